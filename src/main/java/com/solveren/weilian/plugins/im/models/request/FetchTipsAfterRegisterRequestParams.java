/*
 * Request type that extends BaseRequest and adds nothing beyond its serialVersionUID.
 */
package com.solveren.weilian.plugins.im.models.request;

import com.solveren.weilian.basic.models.base.BaseRequest;

/**
 * 注册后欢迎消息请求
 */
public class FetchTipsAfterRegisterRequestParams extends BaseRequest {

    private static final long serialVersionUID = 1L;

}
