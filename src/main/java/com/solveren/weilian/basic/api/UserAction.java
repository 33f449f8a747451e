/*
 * Sends the app's account, profile, contact, upload and weather requests and turns each JSON reply
 * into a response bean. Each method builds a request body, posts it through the inherited
 * httpManager and maps the returned string with jsonToBean. Two body styles are mixed: typed
 * parameter objects serialised by getInputJson or beanTojson, and JSON strings concatenated by
 * hand and posted straight to AppConfig.getWeiLianDomain(). Most methods return null on an empty
 * reply. searchContactor, getUserInfo, getRonLianInfo and getUserInfoList instead cache a
 * successful reply with CacheManager and fall back to that cached object when the reply is empty.
 * Some methods skip the post when NetworkUtils reports no network, which also yields null.
 */
package com.solveren.weilian.basic.api;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.sd.core.common.CacheManager;
import com.sd.core.network.http.HttpException;
import com.sd.core.network.http.RequestParams;
import com.solveren.common.utils.CommonUtils;
import com.solveren.common.utils.NetworkUtils;
import com.solveren.im.Log4j;
import com.solveren.im.utils.MD5Util;
import com.solveren.weilian.AppConfig;
import com.solveren.weilian.Constants;
import com.solveren.weilian.WeiLian;
import com.solveren.weilian.basic.models.ChangePasswordParams;
import com.solveren.weilian.basic.models.FindPasswordParams;
import com.solveren.weilian.basic.models.GetUserInfoParams;
import com.solveren.weilian.basic.models.GetUserInfoParamsData;
import com.solveren.weilian.basic.models.LoginParams;
import com.solveren.weilian.basic.models.LogoutParams;
import com.solveren.weilian.basic.models.RegisterParams;
import com.solveren.weilian.basic.models.RegisterStepOneParams;
import com.solveren.weilian.basic.models.SearchContactorData;
import com.solveren.weilian.basic.models.SearchContactorParams;
import com.solveren.weilian.basic.models.WeatherRequestParams;
import com.solveren.weilian.basic.models.base.BaseResponse;
import com.solveren.weilian.basic.models.response.FindPasswordResponse;
import com.solveren.weilian.basic.models.response.LoginResponse;
import com.solveren.weilian.basic.models.response.RegisterResponse;
import com.solveren.weilian.basic.models.response.RegisterStepOneResponse;
import com.solveren.weilian.basic.models.response.SearchContactorResponse;
import com.solveren.weilian.basic.models.response.UploadFileResponse;
import com.solveren.weilian.basic.models.response.WeatherInfoResponse;
import com.solveren.weilian.plugins.im.models.request.ContactRequestParams;
import com.solveren.weilian.plugins.im.models.request.FetchTipsAfterRegisterRequestParams;
import com.solveren.weilian.plugins.im.models.response.ChangeUserMobileResponse;
import com.solveren.weilian.plugins.im.models.response.RonLianInfoResponse;
import com.solveren.weilian.plugins.im.models.response.UserInfoListResponse;
import com.solveren.weilian.plugins.im.utils.NLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.List;

/**
 * The class keeps no state of its own beyond the static TAG; mContext and httpManager come from
 * BaseAction, and every call builds fresh RequestParams, so one instance can serve any sequence of
 * calls.
 */
@SuppressLint("DefaultLocale")
public class UserAction extends BaseAction
{
    /**
     * Log tag passed to NLog by the messenger lookups below.
     */
    private static final String TAG = UserAction.class.getSimpleName();

    /**
     * The context is handed to BaseAction, which exposes it as mContext; every post and every
     * CommonUtils.getUUID call here uses it.
     */
    public UserAction(Context context)
    {
        super(context);
    }

    /**
     * Logs in through the messenger action endpoint. The URL is the config_weilian_domain property
     * followed directly by config_weilian_action with no separator added, so any slash between
     * them must already be in the property values. The password arrives as plain text and is
     * hashed by MD5Util.encrypt before it goes into CPwd. There is no network check here; an empty
     * or null reply gives null.
     */
    public LoginResponse loginMessenger(String userName, String password) throws HttpException
    {
        LoginResponse response = null;
        GetUserInfoParams input = new GetUserInfoParams();
        input.setMethod("messengerBizAction.login");
        GetUserInfoParamsData data = new GetUserInfoParamsData();
        data.setCUserId(userName);
        data.setCPwd(MD5Util.encrypt(password));
        input.setData(data);
        // getInputJson serialises the whole params object, including the method name set above,
        // into the request body.
        String json = getInputJson(input);
        // An empty RequestParams is passed alongside the JSON body, which carries all of the
        // request data.
        RequestParams params = new RequestParams();
        String url =
            WeiLian.getProperty("config_weilian_domain") + WeiLian.getProperty("config_weilian_action");
        String result = httpManager.post(mContext, url, params, json);

        NLog.e(TAG, "loginMessenger result: " + result);
        if (!TextUtils.isEmpty(result))
        {
            response = jsonToBean(result, LoginResponse.class);
        }
        return response;
    }

    /**
     * Fetches hourly data for a province and city. The URL comes from getURL with the method
     * all.hourDataByArea on the config_business_ariquality domain. It returns null without posting
     * when no network is available, and also returns null when the reply is empty.
     */
    public WeatherInfoResponse getWeatherInfo(String pro, String city) throws HttpException
    {
        WeatherInfoResponse response = null;
        String domain = WeiLian.getProperty("config_business_ariquality");
        String url = getURL("all.hourDataByArea", domain);
        WeatherRequestParams request = new WeatherRequestParams();
        request.setPro(pro);
        request.setCity(city);
        String jsonContent = getInputJson(request);
        String result = null;
        // The network check uses the application instance from WeiLian.getInstance(), not
        // mContext.
        if (NetworkUtils.isNetworkAvailable(WeiLian.getInstance()))
        {
            RequestParams params = new RequestParams();
            result = httpManager.post(mContext, url, params, jsonContent);
        }
        if (!TextUtils.isEmpty(result))
        {
            response = jsonToBean(result, WeatherInfoResponse.class);
        }
        return response;
    }

    /**
     * Looks up a messenger user by CUserId. The body is concatenated by hand instead of coming
     * from a params bean: app key and secret from AppConfig, method
     * messengerBizAction.getUserInfo, sessionId as access_token, and Userid under data.CUserId. It
     * is posted to the bare domain, and the method field inside the body selects the action. This
     * method sends the same body as getRonLianInfo, but it skips the post when offline and never
     * reads or writes the cache.
     */
    @SuppressLint("DefaultLocale")
    public RonLianInfoResponse getVoipFromUserid(String sessionId, String Userid) throws HttpException
    {
        RonLianInfoResponse response = null;
        String domain = AppConfig.getWeiLianDomain();
        RequestParams params = new RequestParams();
        String jsonContent =
            "{app_key:\"" + AppConfig.getWeiLianAppKey() + "\",app_secret:\"" + AppConfig.getWeiLianAppSecret()
                + "\",method: \"messengerBizAction.getUserInfo\",access_token: \"" + sessionId + "\",data: {CUserId: "
                + "\"" + Userid + "\"}}";
        String result = null;
        String key = String.valueOf(jsonContent.hashCode());
        if (NetworkUtils.isNetworkAvailable(WeiLian.getInstance()))
        {
            result = httpManager.post(mContext, domain, params, jsonContent);
        }
        NLog.e(TAG, "getUserInfo result==" + result);
        if (!TextUtils.isEmpty(result))
        {
            response = jsonToBean(result, RonLianInfoResponse.class);
        }
        return response;
    }

    /**
     * Reverse lookup of getVoipFromUserid. It sends COuterUserVopId with the method
     * messengerBizAction.getUserInfoByVopId and has the same offline, logging and empty-reply
     * handling. The reply is parsed into the same RonLianInfoResponse type.
     */
    @SuppressLint("DefaultLocale")
    public RonLianInfoResponse getUserIdFromVOIP(String sessionId, String COuterUserVopId) throws HttpException
    {
        RonLianInfoResponse response = null;
        String domain = AppConfig.getWeiLianDomain();
        RequestParams params = new RequestParams();
        String jsonContent =
            "{app_key:\"" + AppConfig.getWeiLianAppKey() + "\",app_secret:\"" + AppConfig.getWeiLianAppSecret()
                + "\",method: \"messengerBizAction.getUserInfoByVopId\",access_token: \"" + sessionId
                + "\",data: {COuterUserVopId: " + "\"" + COuterUserVopId + "\"}}";
        String result = null;

        String key = String.valueOf(jsonContent.hashCode());

        if (NetworkUtils.isNetworkAvailable(WeiLian.getInstance()))
        {
            result = httpManager.post(mContext, domain, params, jsonContent);
        }
        NLog.e(TAG, "getUserInfo result==" + result);
        if (!TextUtils.isEmpty(result))
        {
            response = jsonToBean(result, RonLianInfoResponse.class);
        }
        return response;
    }

    /**
     * 上传文件
     * 
     * @throws HttpException
     */
    public ChangeUserMobileResponse uploadLlistfile(String authCde, List<File> filelist, String userid,
        String uploadurl) throws HttpException
    {
        // Builds a multipart form rather than a JSON body: the token, the trimmed user id and the
        // app credentials, then one part per file. userid must be non-null, because trim() is
        // called on it directly.
        RequestParams params = new RequestParams();
        params.put("access_token", authCde);
        params.put("CUserId", userid.trim());
        params.put("app_key", AppConfig.getWeiLianAppKey());
        params.put("app_secret", AppConfig.getWeiLianAppSecret());
        // Parts are named theFile plus the list index, so a two-file list yields theFile0 and
        // theFile1. If opening a file throws, the stack trace is printed and the loop ends there.
        // Files added before it stay attached, and the upload still goes ahead.
        try
        {
            for (int i = 0; i < filelist.size(); i++)
            {
                File file = filelist.get(i);
                params.put("theFile" + i, new FileInputStream(file), file.getName());
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        ChangeUserMobileResponse response = null;
        // The three-argument post sends the RequestParams themselves as the request. The JSON
        // calls instead pass an empty RequestParams plus a body string.
        String result = httpManager.post(mContext, uploadurl, params);
        Log4j.info("service upload result :" + result);
        if (!TextUtils.isEmpty(result))
        {
            response = jsonToBean(result, ChangeUserMobileResponse.class);
        }
        return response;
    }

    /**
     * Defaults onlyEmployeey to false, so no type restriction is set on the search.
     */
    public SearchContactorResponse searchContactor(String sessionId, String keyword) throws HttpException
    {
        return searchContactor(sessionId, keyword, false);
    }

    /**
     * Searches users by keyword on personal-api.findUsers. The cache key is the hash code of the
     * serialised request JSON. The same session, keyword and type always map to the same entry. A
     * new sessionId produces a different key and does not see results cached under the old one.
     */
    public SearchContactorResponse searchContactor(String sessionId, String keyword, boolean onlyEmployeey)
        throws HttpException
    {
        SearchContactorResponse response = null;
        String url = getURL("personal-api.findUsers", AppConfig.getSpindleUserDomain());
        SearchContactorParams input = new SearchContactorParams();
        SearchContactorData searchdata = new SearchContactorData();
        searchdata.setKey(keyword);
        // The type field is set only when the search is limited to employees. Otherwise it keeps
        // whatever SearchContactorParams holds by default.
        if (onlyEmployeey)
        {
            input.setType("EMPLOYEE");
        }
        input.setSessionId(sessionId);
        input.setBean(searchdata);
        String json = beanTojson(input);
        RequestParams params = new RequestParams();
        String key = String.valueOf(json.hashCode());
        String result = httpManager.post(mContext, url, params, json);
        if (!TextUtils.isEmpty(result))
        {
            response = jsonToBean(result, SearchContactorResponse.class);
            // Only a reply with status 1 is cached, and the old entry is cleared before the write.
            // A reply with any other status is returned to the caller and leaves the cache as it
            // was.
            if (response.getStatus().equals("1"))
            {
                CacheManager.clearCache(key);
                CacheManager.writeObject(response, key);
            }
        }
        else
        {
            // An empty reply falls back to the object last cached under the same key, so a failed
            // search can return earlier results for the same request.
            response = (SearchContactorResponse)CacheManager.readObject(key);
        }
        return response;
    }

    /**
     * Completes registration with the SMS code. The password is hashed by MD5Util.encrypt before
     * sending, and the enterprise code from AppConfig is added to mobile, code and sessionId.
     */
    public RegisterResponse register(String mobile, String password, String code, String sessionId)
        throws HttpException
    {
        RegisterResponse response = null;
        String url = getURL("personal-api.registerStepTwo", AppConfig.getSpindleUserDomain());
        RegisterParams input = new RegisterParams();
        input.setMobile(mobile);
        input.setPassword(MD5Util.encrypt(password));
        input.setCode(code);
        input.setSessionId(sessionId);
        input.setEnterpriseCode(AppConfig.getSpindleEnterpriseCode());
        String json = getInputJson(input);
        RequestParams params = new RequestParams();
        String result = httpManager.post(mContext, url, params, json);
        if (!TextUtils.isEmpty(result))
        {
            response = jsonToBean(result, RegisterResponse.class);
        }
        return response;
    }

    /**
     * Logs in to personal-api.login with the account and the MD5-hashed password. appSign is sent
     * as an empty string. The clientIp field is filled with the device UUID from
     * CommonUtils.getUUID rather than a network address. Server IP, encrypt code, app code and
     * enterprise code all come from AppConfig.
     */
    public LoginResponse login(String account, String password) throws HttpException
    {
        LoginResponse response = null;
        String url = getURL("personal-api.login", AppConfig.getSpindleUserDomain());
        LoginParams input = new LoginParams();
        input.setAppSign("");
        input.setAccount(account);
        input.setPassword(MD5Util.encrypt(password));
        input.setAppCode(AppConfig.getSpindleAppCode());
        input.setClientIp(CommonUtils.getUUID(mContext));
        input.setServerIp(AppConfig.getSpindleServerIp());
        input.setEncryptCode(AppConfig.getSpindleEncryptCode());
        input.setEnterpriseCode(AppConfig.getSpindleEnterpriseCode());
        String json = getInputJson(input);
        RequestParams params = new RequestParams();
        String result = httpManager.post(mContext, url, params, json);
        if (!TextUtils.isEmpty(result))
        {
            response = jsonToBean(result, LoginResponse.class);
        }
        return response;
    }

    /**
     * Fetches the current user's profile and parses it into a RegisterResponse. appCode is fixed
     * to the text APP here instead of AppConfig.getSpindleAppCode(). The caching rule matches
     * searchContactor: a status of 1 replaces the entry keyed by the JSON's hash code, and an
     * empty reply returns the cached copy.
     */
    public RegisterResponse getUserInfo(String sessionId) throws HttpException
    {
        RegisterResponse response = null;
        String url = getURL("personal-api.getUserInfo", AppConfig.getSpindleUserDomain());
        GetUserInfoParams input = new GetUserInfoParams();
        input.setSessionId(sessionId);
        input.setEnterpriseCode(AppConfig.getSpindleEnterpriseCode());
        input.setAppCode("APP");
        String json = getInputJson(input);
        RequestParams params = new RequestParams();
        String key = String.valueOf(json.hashCode());
        String result = httpManager.post(mContext, url, params, json);
        if (!TextUtils.isEmpty(result))
        {
            response = jsonToBean(result, RegisterResponse.class);
            if (response.getStatus().equals("1"))
            {
                CacheManager.clearCache(key);
                CacheManager.writeObject(response, key);
            }
        }
        else
        {
            response = (RegisterResponse)CacheManager.readObject(key);
        }
        return response;
    }

    /**
     * Uploads one file as a multipart post to the file server. The query string carries
     * domain=user and type=photo; uploadFileWithPic differs only in sending type=pic. The part is
     * named file and labelled with the fileName argument, not file.getName().
     */
    public UploadFileResponse uploadFile(String sessionId, File file, String fileName) throws HttpException
    {
        UploadFileResponse response = null;
        String url = AppConfig.getSpindleFileServer() + "file-api.upload?domain=user&type=photo";
        RequestParams input = new RequestParams();
        input.put("sessionId", sessionId);
        input.put("app_key", AppConfig.getWeiLianAppKey());
        input.put("app_secret", AppConfig.getWeiLianAppSecret());
        // If the file cannot be opened, the stack trace is printed and the request is still sent
        // with the credentials but no file part.
        try
        {
            input.put("file", new FileInputStream(file), fileName);
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        String result = httpManager.post(mContext, url, input);
        if (!TextUtils.isEmpty(result))
        {
            Log4j.info("uploadFile response json: " + result);
            response = jsonToBean(result, UploadFileResponse.class);
        }
        return response;
    }

    /**
     * Sends profile fields in a JSON object. The object is built from the key-value map collected
     * in a RequestParams, so every field, sex included, goes as a string.
     */
    public BaseResponse updateUserInfo(String sessionId, String name, String nick, String sex, String photo,
        String address, String signature, String email, String backgroundImg) throws HttpException
    {
        BaseResponse response = null;
        // sex is normalised to a boolean before sending. The value 男 or the literal text true
        // gives true. Any other value gives false, including null, "1" or "TRUE", because equals
        // is case-sensitive and exact. It is sent as the text "true" or "false".
        boolean usersex = "男".equals(sex) || "true".equals(sex);
        String url = getURL("personal-api.updateUserInfo", AppConfig.getSpindleUserDomain());
        RequestParams input = new RequestParams();
        input.put("sessionId", sessionId);
        input.put("app_key", AppConfig.getWeiLianAppKey());
        input.put("app_secret", AppConfig.getWeiLianAppSecret());
        input.put("name", name);
        input.put("nick", nick);
        input.put("sex", String.valueOf(usersex));
        input.put("photo", photo);
        input.put("address", address);
        input.put("signature", signature);
        input.put("email", email);
        input.put("backgroundImg", backgroundImg);
        input.put("enterpriseCode", AppConfig.getSpindleEnterpriseCode());
        // The RequestParams here serves only as a key-value collector. Its getUrlParams map is
        // serialised with beanTojson and posted as the body, with a fresh empty RequestParams
        // passed alongside.
        String json = beanTojson(input.getUrlParams());
        RequestParams params = new RequestParams();
        String result = httpManager.post(mContext, url, params, json);
        if (!TextUtils.isEmpty(result))
        {
            response = jsonToBean(result, BaseResponse.class);
        }
        return response;
    }

    /**
     * Starts a phone number change on personal-api.updateContactStepOne, sending the new mobile
     * with Constants.SMS_PREFIX and the enterprise code. The body is built the same map-to-JSON
     * way as in updateUserInfo.
     */
    public BaseResponse updatePhoneStepOne(String sessionId, String mobile) throws HttpException
    {
        BaseResponse response = null;
        String url = getURL("personal-api.updateContactStepOne", AppConfig.getSpindleUserDomain());
        RequestParams input = new RequestParams();
        input.put("sessionId", sessionId);
        input.put("app_key", AppConfig.getWeiLianAppKey());
        input.put("app_secret", AppConfig.getWeiLianAppSecret());
        input.put("mobile", mobile);
        input.put("enterpriseCode", AppConfig.getSpindleEnterpriseCode());
        input.put("prefix", Constants.SMS_PREFIX);
        String json = beanTojson(input.getUrlParams());
        RequestParams params = new RequestParams();
        String result = httpManager.post(mContext, url, params, json);
        if (!TextUtils.isEmpty(result))
        {
            response = jsonToBean(result, BaseResponse.class);
        }
        return response;
    }

    /**
     * Posts the mobile together with a code to personal-api.updateContactStepTwo. Unlike step one,
     * no SMS prefix is included.
     */
    public BaseResponse updatePhoneStepTwo(String sessionId, String mobile, String code) throws HttpException
    {
        BaseResponse response = null;
        String url = getURL("personal-api.updateContactStepTwo", AppConfig.getSpindleUserDomain());
        RequestParams input = new RequestParams();
        input.put("sessionId", sessionId);
        input.put("app_key", AppConfig.getWeiLianAppKey());
        input.put("app_secret", AppConfig.getWeiLianAppSecret());
        input.put("mobile", mobile);
        input.put("code", code);
        input.put("enterpriseCode", AppConfig.getSpindleEnterpriseCode());
        String json = beanTojson(input.getUrlParams());
        RequestParams params = new RequestParams();
        String result = httpManager.post(mContext, url, params, json);
        if (!TextUtils.isEmpty(result))
        {
            response = jsonToBean(result, BaseResponse.class);
        }
        return response;
    }

    /**
     * Begins registration for a mobile number. It sends the app code, the device UUID as clientIp,
     * the enterprise code and the SMS prefix. Unlike login, it sends no server IP or encrypt code.
     */
    public RegisterStepOneResponse registerStepOne(String mobile) throws HttpException
    {
        RegisterStepOneResponse response = null;
        String url = getURL("personal-api.registerStepOne", AppConfig.getSpindleUserDomain());
        RegisterStepOneParams input = new RegisterStepOneParams();
        input.setMobile(mobile);
        input.setAppCode(AppConfig.getSpindleAppCode());
        input.setClientIp(CommonUtils.getUUID(mContext));
        input.setEnterpriseCode(AppConfig.getSpindleEnterpriseCode());
        input.setPrefix(Constants.SMS_PREFIX);
        String json = getInputJson(input);
        RequestParams params = new RequestParams();
        String result = httpManager.post(mContext, url, params, json);
        if (!TextUtils.isEmpty(result))
        {
            response = jsonToBean(result, RegisterStepOneResponse.class);
        }
        return response;
    }

    /**
     * Sends the mobile with the SMS prefix, along with the same app code, device UUID, server IP,
     * encrypt code and enterprise code that login sends.
     */
    public FindPasswordResponse findPasswordStepOne(String mobile) throws HttpException
    {
        FindPasswordResponse response = null;
        String url = getURL("personal-api.findPasswordStepOne", AppConfig.getSpindleUserDomain());
        FindPasswordParams input = new FindPasswordParams();
        input.setMobile(mobile);
        input.setAppCode(AppConfig.getSpindleAppCode());
        input.setClientIp(CommonUtils.getUUID(mContext));
        input.setServerIp(AppConfig.getSpindleServerIp());
        input.setEncryptCode(AppConfig.getSpindleEncryptCode());
        input.setEnterpriseCode(AppConfig.getSpindleEnterpriseCode());
        input.setPrefix(Constants.SMS_PREFIX);
        String json = getInputJson(input);
        RequestParams params = new RequestParams();
        String result = httpManager.post(mContext, url, params, json);
        if (!TextUtils.isEmpty(result))
        {
            response = jsonToBean(result, FindPasswordResponse.class);
        }
        return response;
    }

    /**
     * Sends sessionId, mobile, code and newPassword as received, plus the enterprise code from
     * AppConfig, to personal-api.findPasswordStepTwo.
     */
    public FindPasswordResponse findPasswordStepTwo(String sessionId, String mobile, String code, String newPassword)
        throws HttpException
    {
        FindPasswordResponse response = null;
        String url = getURL("personal-api.findPasswordStepTwo", AppConfig.getSpindleUserDomain());
        FindPasswordParams input = new FindPasswordParams();
        input.setSessionId(sessionId);
        input.setMobile(mobile);
        input.setCode(code);
        input.setNewPassword(newPassword);
        input.setEnterpriseCode(AppConfig.getSpindleEnterpriseCode());
        String json = getInputJson(input);
        RequestParams params = new RequestParams();
        String result = httpManager.post(mContext, url, params, json);
        if (!TextUtils.isEmpty(result))
        {
            response = jsonToBean(result, FindPasswordResponse.class);
        }
        return response;
    }

    /**
     * Ends the session on personal-api.logout and parses the reply as a RegisterResponse. It does
     * not clear any CacheManager entries written by the cached lookups.
     */
    public RegisterResponse logout(String sessionId) throws HttpException
    {
        RegisterResponse response = null;
        String url = getURL("personal-api.logout", AppConfig.getSpindleUserDomain());
        LogoutParams input = new LogoutParams();
        input.setSessionId(sessionId);
        input.setEnterpriseCode(AppConfig.getSpindleEnterpriseCode());
        String json = getInputJson(input);
        RequestParams params = new RequestParams();
        String result = httpManager.post(mContext, url, params, json);
        if (!TextUtils.isEmpty(result))
        {
            response = jsonToBean(result, RegisterResponse.class);
        }
        return response;
    }

    /**
     * Sends the same hand-built getUserInfo body as getVoipFromUserid. It has no network check and
     * posts unconditionally. A successful reply is cached, and an empty reply falls back to the
     * cache. Here the status that gets cached is 0, whereas the personal-api lookups cache on 1.
     */
    public RonLianInfoResponse getRonLianInfo(String sessionId, String CUserId) throws HttpException
    {
        RonLianInfoResponse response = null;
        String domain = AppConfig.getWeiLianDomain();
        RequestParams params = new RequestParams();
        String jsonContent =
            "{app_key:\"" + AppConfig.getWeiLianAppKey() + "\",app_secret:\"" + AppConfig.getWeiLianAppSecret()
                + "\",method: \"messengerBizAction.getUserInfo\",access_token: \"" + sessionId + "\",data: {CUserId: "
                + "\"" + CUserId + "\"}}";
        // The key is the hash of the whole body string, which includes sessionId and the app
        // secret. A new session, or a changed key or secret in AppConfig, therefore misses entries
        // cached before the change.
        String key = String.valueOf(jsonContent.hashCode());
        String result = httpManager.post(mContext, domain, params, jsonContent);
        if (!TextUtils.isEmpty(result))
        {
            response = jsonToBean(result, RonLianInfoResponse.class);
            if (response.getStatus().equals("0"))
            {
                CacheManager.clearCache(key);
                CacheManager.writeObject(response, key);
            }
        }
        else
        {
            response = (RonLianInfoResponse)CacheManager.readObject(key);
        }
        return response;
    }

    /**
     * Fetches profiles for several user ids from personal-api.getUserInfos. It caches a status-1
     * reply and falls back to the cache on an empty reply.
     */
    @SuppressLint("DefaultLocale")
    public UserInfoListResponse getUserInfoList(String sessionId, List<Long> CUserIds) throws HttpException
    {
        UserInfoListResponse response = null;
        String url = getURL("personal-api.getUserInfos", AppConfig.getSpindleUserDomain());
        ContactRequestParams input = new ContactRequestParams();
        input.setSessionId(sessionId);
        input.setUserIds(CUserIds);
        String json = beanTojson(input);
        RequestParams params = new RequestParams();
        // The key comes from the id list's string form and does not include sessionId. For a
        // standard list, [3, 7] gives personal_api_getUserInfos_ plus the hash code of "[3, 7]",
        // so [7, 3] is a separate entry. A null list produces the key from the text "null".
        String key = "personal_api_getUserInfos_" + String.valueOf(CUserIds).hashCode();
        String result = httpManager.post(mContext, url, params, json);
        if (!TextUtils.isEmpty(result))
        {
            response = jsonToBean(result, UserInfoListResponse.class);
            if (response.getStatus().equals("1"))
            {
                CacheManager.clearCache(key);
                CacheManager.writeObject(response, key);
            }
        }
        else
        {
            response = (UserInfoListResponse)CacheManager.readObject(key);
        }
        return response;
    }

    /**
     * Mind the argument order: the new password comes before the old one. Both are sent as
     * received, together with the enterprise code, to personal-api.changePassword.
     */
    public BaseResponse changePassword(String sessionId, String newPassword, String oldPassword) throws HttpException
    {
        BaseResponse response = null;
        String url = getURL("personal-api.changePassword", AppConfig.getSpindleUserDomain());
        ChangePasswordParams input = new ChangePasswordParams();
        input.setSessionId(sessionId);
        input.setOldPassword(oldPassword);
        input.setNewPassword(newPassword);
        input.setEnterpriseCode(AppConfig.getSpindleEnterpriseCode());
        String json = getInputJson(input);
        RequestParams params = new RequestParams();
        String result = httpManager.post(mContext, url, params, json);
        if (!TextUtils.isEmpty(result))
        {
            response = jsonToBean(result, BaseResponse.class);
        }
        return response;
    }

    /**
     * Asks the messenger endpoint to run messengerBizAction.sendwelMsg, with the session as
     * access_token. Unlike the other calls to that domain, the body comes from a params bean
     * through getInputJson. It returns null when offline or when the reply is empty.
     */
    public BaseResponse fetchTipsAfterRegister(String sessionId) throws HttpException
    {
        BaseResponse response = null;
        FetchTipsAfterRegisterRequestParams request = new FetchTipsAfterRegisterRequestParams();
        request.setMethod("messengerBizAction.sendwelMsg");
        request.setAccess_token(sessionId);
        String jsonContent = getInputJson(request);
        String result = null;
        if (NetworkUtils.isNetworkAvailable(WeiLian.getInstance()))
        {
            RequestParams params = new RequestParams();
            result = httpManager.post(mContext, AppConfig.getWeiLianDomain(), params, jsonContent);
        }
        if (!TextUtils.isEmpty(result))
        {
            response = jsonToBean(result, BaseResponse.class);
        }
        return response;
    }

    /**
     * Same flow as uploadFile, except the query string sends type=pic instead of type=photo. If
     * the file cannot be opened, the request still goes out without a file part.
     */
    public UploadFileResponse uploadFileWithPic(String sessionId, File file, String fileName) throws HttpException
    {
        UploadFileResponse response = null;
        String url = AppConfig.getSpindleFileServer() + "file-api.upload?domain=user&type=pic";
        RequestParams input = new RequestParams();
        input.put("sessionId", sessionId);
        input.put("app_key", AppConfig.getWeiLianAppKey());
        input.put("app_secret", AppConfig.getWeiLianAppSecret());
        try
        {
            input.put("file", new FileInputStream(file), fileName);
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        String result = httpManager.post(mContext, url, input);
        if (!TextUtils.isEmpty(result))
        {
            Log4j.info("uploadFile response json: " + result);
            response = jsonToBean(result, UploadFileResponse.class);
        }
        return response;
    }
}
