/*
 * Base for API classes: holds the context and a SyncHttpClient made per instance, joins request
 * URLs, and converts between beans and JSON through JsonMananger. getInputJson adds the app key
 * and secret before serializing.
 */
package com.solveren.weilian.basic.api;

import android.content.Context;

import com.sd.core.common.parse.JsonMananger;
import com.sd.core.network.http.HttpException;
import com.sd.core.network.http.SyncHttpClient;
import com.solveren.weilian.AppConfig;
import com.solveren.weilian.basic.models.base.BaseParams;
import com.solveren.weilian.basic.models.base.BaseRequest;

/**
 * 接口请求基类：HTTP 客户端、地址拼接与 JSON 转换
 */
public class BaseAction {

    protected Context mContext;

    protected SyncHttpClient httpManager;

    public BaseAction(Context context) {
        this.mContext = context;
        this.httpManager = new SyncHttpClient();
    }

    /**
     * 接口地址 = 域名 + 方法名
     */
    public String getURL(String method, String domain) {
        // Plain concatenation with no separator: domain "api/" with method "login" gives
        // "api/login", while "api" gives "apilogin".
        return domain + method;
    }

    /**
     * The HttpException here is the one from com.sd.core, not
     * com.solveren.util.http.HttpException.
     */
    public <T> T jsonToBean(String json, Class<T> cls) throws HttpException {
        return JsonMananger.jsonToBean(json, cls);
    }

    public String beanTojson(Object bean) throws HttpException {
        return JsonMananger.beanToJson(bean);
    }

    /**
     * 填入 app_key / app_secret 后转成 JSON
     */
    public String getInputJson(Object bean) throws HttpException {
        // Writes the key and secret into the bean itself, so the caller's object changes; beans of
        // any other type are serialized without them.
        if (bean instanceof BaseParams) {
            ((BaseParams) bean).setApp_key(AppConfig.getWeiLianAppKey());
            ((BaseParams) bean).setApp_secret(AppConfig.getWeiLianAppSecret());
        } else if (bean instanceof BaseRequest) {
            ((BaseRequest) bean).setApp_key(AppConfig.getWeiLianAppKey());
            ((BaseRequest) bean).setApp_secret(AppConfig.getWeiLianAppSecret());
        }
        return beanTojson(bean);
    }
}
