/*
 * Wraps three favorite-api calls (check, save, and delete by URL), each built the same way. It
 * resolves the endpoint from a method name and the configured domain, fills a params bean,
 * serializes it to JSON and posts it as the body with an empty RequestParams. Each call takes the
 * app code and enterprise code from AppConfig, not from its caller. A non-empty reply is
 * lowercased and parsed into a CollectResponse. Exceptions from the post or the parse are caught
 * inside, so those failures come back as null instead of being thrown.
 */
package com.solveren.weilian.plugins.video.api;

import android.content.Context;
import android.text.TextUtils;

import com.sd.core.network.http.HttpException;
import com.sd.core.network.http.RequestParams;
import com.sd.core.utils.NLog;
import com.solveren.weilian.AppConfig;
import com.solveren.weilian.basic.api.BaseAction;
import com.solveren.weilian.plugins.video.models.AddCollectParams;
import com.solveren.weilian.plugins.video.models.CheckCollectParams;
import com.solveren.weilian.plugins.video.models.DelCollectParams;
import com.solveren.weilian.plugins.video.response.CollectResponse;

public class VideoCollectAction extends BaseAction {

    private final static String TAG = VideoCollectAction.class.getSimpleName();

    /**
     * Remote method names; getURL combines one of these with the configured domain to form the
     * endpoint address.
     */
    private static final String METHOD_CHECK_ADDED_FACOURATE = "favorite-api.checkFavorite";
    private static final String METHOD_ADD_FAVOURATE = "favorite-api.saveFavorite";
    private static final String METHOD_DEL_FAVOURATE = "favorite-api.deleteFavoriteByUrl";

    public VideoCollectAction(Context context) {
        super(context);
    }

    /**
     * Asks the server to remove the favorite whose URL matches url for this session. Returns null
     * on an empty reply, or when posting or parsing throws, because the catch below swallows the
     * exception without logging it.
     */
    public CollectResponse delFavourate(String sessionId, String url, String appCode) throws HttpException {
        CollectResponse response = null;
        // 拼获取接口
        String remoteAddress = getURL(METHOD_DEL_FAVOURATE, AppConfig.getSpindleDomain());
        // 封装参数

        DelCollectParams delCollectParams = new DelCollectParams();
        delCollectParams.setSessionId(sessionId);
        delCollectParams.setAppCode(AppConfig.getSpindleAppCode());
        delCollectParams.setUrl(url);
        delCollectParams.setEnterpriseCode(AppConfig.getSpindleEnterpriseCode());

        String requestParam = beanTojson(delCollectParams);

        // Left empty on purpose: all request data travels in the JSON body requestParam.
        RequestParams params = new RequestParams();
        // 请求接口
        String result;
        try {
            result = httpManager.post(mContext, remoteAddress, params, requestParam);
            NLog.e(TAG, "result ==" + result);
            if (!TextUtils.isEmpty(result)) {
                // The whole reply is lowercased before parsing, values included, so any string
                // field read from the CollectResponse arrives in lower case.
                result = result.toLowerCase();
                response = jsonToBean(result, CollectResponse.class);
            }
        } catch (Exception e) {

        }
        return response;
    }

    /**
     * Asks whether urls is already a favorite for this session. It has the same request shape and
     * null-on-failure result as delFavourate, except that a caught exception is printed.
     */
    public CollectResponse checkAddedFavourate(String sessionId, String appCode, String urls) throws HttpException {
        CollectResponse response = null;
        // 拼获取接口
        String remoteAddress = getURL(METHOD_CHECK_ADDED_FACOURATE, AppConfig.getSpindleDomain());
        // 封装参数

        CheckCollectParams checkCollectParams = new CheckCollectParams();
        checkCollectParams.setUrl(urls);
        checkCollectParams.setAppCode(AppConfig.getSpindleAppCode());
        checkCollectParams.setSessionId(sessionId);
        checkCollectParams.setEnterpriseCode(AppConfig.getSpindleEnterpriseCode());

        String requestParam = beanTojson(checkCollectParams);

        RequestParams params = new RequestParams();
        // 请求接口
        String result;
        try {
            result = httpManager.post(mContext, remoteAddress, params, requestParam);
            NLog.e(TAG, "result ==" + result);
            if (!TextUtils.isEmpty(result)) {
                result = result.toLowerCase();
                response = jsonToBean(result, CollectResponse.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * 添加收藏
     * 
     * @param sessionId
     * @param appCode
     * @param urlType
     * @param urls
     * @param typeCode
     * @param name
     * @param icon
     * @param remark
     * @param isLive
     * @return
     * @throws HttpException
     */
    public CollectResponse addFavourate(String sessionId, String appCode, String urlType, String urls, String typeCode,
            String name, String icon, String remark, boolean isLive) throws HttpException {

        // 备注最多保留200个字符
        if (!TextUtils.isEmpty(remark) && remark.length() > 200) {
            // Keeps only the first 200 characters. For example, a 250-character remark is sent as
            // characters 0 to 199; a null or shorter remark passes through unchanged.
            remark = remark.substring(0, 200);
        }

        CollectResponse response = null;
        // 拼获取接口
        String remoteAddress = getURL(METHOD_ADD_FAVOURATE, AppConfig.getSpindleDomain());

        AddCollectParams addCollectParams = new AddCollectParams();
        addCollectParams.setUrl(urls);
        addCollectParams.setUrlType(urlType);
        addCollectParams.setTypeCode(typeCode);
        addCollectParams.setAppCode(AppConfig.getSpindleAppCode());
        addCollectParams.setName(name);
        addCollectParams.setRemark(remark);
        addCollectParams.setSessionId(sessionId);

        // A null or empty icon is replaced by the literal placeholder "无", so this field is never
        // blank in the request.
        addCollectParams.setIcon(TextUtils.isEmpty(icon) ? "无" : icon);
        addCollectParams.setEnterpriseCode(AppConfig.getSpindleEnterpriseCode());

        String requestParam = beanTojson(addCollectParams);

        RequestParams params = new RequestParams();
        // 请求接口
        String result;
        try {
            result = httpManager.post(mContext, remoteAddress, params, requestParam);
            NLog.e(TAG, "result ==" + result);
            if (!TextUtils.isEmpty(result)) {
                result = result.toLowerCase();
                response = jsonToBean(result, CollectResponse.class);
            }
        } catch (Exception e) {
            // Failures are logged and swallowed here, so the method returns null instead of
            // throwing.
            NLog.e(TAG, "Exception ==" + e.getLocalizedMessage());
        }
        return response;
    }

}
