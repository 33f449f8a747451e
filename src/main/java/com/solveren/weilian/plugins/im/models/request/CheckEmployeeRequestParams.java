/*
 * Parameter type that adds no fields to BaseParams, only its own serialVersionUID.
 */
package com.solveren.weilian.plugins.im.models.request;

import com.solveren.weilian.basic.models.base.BaseParams;

/**
 * 检测员工请求参数
 */
public class CheckEmployeeRequestParams extends BaseParams {

    private static final long serialVersionUID = 1L;

}
