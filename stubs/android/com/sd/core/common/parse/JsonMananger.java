// Stand-in for com.sd.core.common.parse.JsonMananger (vendor library com.sd.core, not available); hands on to fastjson.
package com.sd.core.common.parse;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.util.TypeUtils;
import com.sd.core.network.http.HttpException;

/** JSON to beans and back; reply fields are matched to bean fields ignoring case. */
public class JsonMananger {

    static {
        // getCUserId() is written as "CUserId", as java.beans names it
        TypeUtils.compatibleWithJavaBean = true;
    }

    public static <T> T jsonToBean(String json, Class<T> cls) throws HttpException {
        try {
            return JSON.parseObject(json, cls);
        } catch (RuntimeException e) {
            throw new HttpException(e);
        }
    }

    public static String beanToJson(Object obj) throws HttpException {
        try {
            return JSON.toJSONString(obj);
        } catch (RuntimeException e) {
            throw new HttpException(e);
        }
    }
}
