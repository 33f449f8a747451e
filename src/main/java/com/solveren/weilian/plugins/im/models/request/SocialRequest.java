/*
 * Request that wraps one PublicSocialRequestRowData payload in its data field, next to what
 * BaseRequest carries.
 */
package com.solveren.weilian.plugins.im.models.request;

import com.solveren.weilian.basic.models.base.BaseRequest;

/**
 * 发表动态请求
 */
public class SocialRequest extends BaseRequest {

    private static final long serialVersionUID = 1L;

    /**
     * Stays null until setData is called, and nothing here checks it.
     */
    private PublicSocialRequestRowData data;

    public PublicSocialRequestRowData getData() {
        return data;
    }

    public void setData(PublicSocialRequestRowData data) {
        this.data = data;
    }
}
