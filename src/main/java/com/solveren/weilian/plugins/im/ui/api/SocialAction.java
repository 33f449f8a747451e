/*
 * Calls the social feed API to publish posts, fetch three kinds of paged post lists, delete posts,
 * add or delete reviews, and add or remove favors. Every method fills a request bean with an
 * operation name, the app key and secret from AppConfig and the caller's token, attaches a data
 * object, serialises it with beanTojson and posts it to the single WeiLian domain, so the server
 * picks the operation from the method field rather than from the URL. A non-empty reply is decoded
 * into the method's response type. An empty one leaves the result null, and nothing is cached. No
 * method here stores anything between calls.
 */
package com.solveren.weilian.plugins.im.ui.api;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.sd.core.network.http.HttpException;
import com.sd.core.network.http.RequestParams;
import com.solveren.im.Log4j;
import com.solveren.weilian.AppConfig;
import com.solveren.weilian.basic.api.BaseAction;
import com.solveren.weilian.basic.models.base.BaseResponse;
import com.solveren.weilian.plugins.im.models.request.PublicSocialRequestRowData;
import com.solveren.weilian.plugins.im.models.request.SocialDeleteRequest;
import com.solveren.weilian.plugins.im.models.request.SocialDigRequest;
import com.solveren.weilian.plugins.im.models.request.SocialListRequest;
import com.solveren.weilian.plugins.im.models.request.SocialReplyRequest;
import com.solveren.weilian.plugins.im.models.request.SocialRequest;
import com.solveren.weilian.plugins.im.models.response.DigOrBbsResponse;
import com.solveren.weilian.plugins.im.models.response.SocialListResponse;
import com.solveren.weilian.plugins.im.models.response.SocialResponse;
import com.solveren.weilian.plugins.map.beans.LocationInfo;

import java.util.List;

/**
 * Social Action
 * 
 */
@SuppressLint("DefaultLocale")
public class SocialAction extends BaseAction {
    public SocialAction(Context c) {
        super(c);
    }


    /************ 发表图片、文本或者转发  ************/
    @SuppressLint("DefaultLocale")
    public SocialResponse publicSocial(String authCde, String tltle,
                                       String type, List<String> url, List<String> cimg,
                                       LocationInfo locialInfo, String publicType, List<String> userids)
            throws HttpException {
        // Stays null when the server reply is empty, so callers must check for null.
        SocialResponse result = null;
        // Left empty; every field is carried inside the JSON body.
        RequestParams params = new RequestParams();
        SocialRequest requestParams = new SocialRequest();
        // This name tells the server which operation to run; both publicSocial overloads use the
        // same one.
        requestParams.setMethod("distributeBizAction.createDistribution");
        requestParams.setApp_key(AppConfig.getWeiLianAppKey());
        requestParams.setApp_secret(AppConfig.getWeiLianAppSecret());
        requestParams.setAccess_token(authCde);
        PublicSocialRequestRowData requestData = new PublicSocialRequestRowData();
        requestData.setCTitle(tltle);
        requestData.setCType(type);
        requestData.setCUrl(url);
        requestData.setCImg(cimg);
        // Location fields are filled only when a LocationInfo is given; otherwise they stay unset
        // in the data object.
        if (locialInfo != null) {
            // Coordinates are sent as strings, so a latitude of 31.25 goes out as "31.25".
            requestData.setCLatitude(String.valueOf(locialInfo.getLatitude()));
            requestData.setCLongitude(String.valueOf(locialInfo.getLongtidude()));
            requestData.setCLocation(locialInfo.getName());
            requestData.setCDescription(locialInfo.getDesc());
            // The boolean flag is sent as the text "true" or "false".
            requestData.setCHasLav(String.valueOf(locialInfo.isHasLav()));
            requestData.setCCity(locialInfo.getCity());
        }
        requestData.setCPublicType(publicType);
        requestData.setCUserIds(userids);
        requestParams.setData(requestData);
        String jsonContent = this.beanTojson(requestParams);
        // Every call in this class posts to the domain root; only the method field in the body
        // differs.
        String json = httpManager.post(mContext, AppConfig.getWeiLianDomain(), params,
                jsonContent);
        if (!TextUtils.isEmpty(json)) {
            result = jsonToBean(json, SocialResponse.class);
        }
        return result;
    }

    /***
     * 转发
     *
     * @param authCde
     * @param tltle
     * @param type
     * @param url
     * @param cimg
     * @param locialInfo
     * @param publicType
     * @param userids
     * @param rUserids
     * @return
     * @throws HttpException
     */
    @SuppressLint("DefaultLocale")
    public SocialResponse publicSocial(String authCde, String tltle,
                                       String type, List<String> url, List<String> cimg,
                                       LocationInfo locialInfo, String publicType, List<String> userids,
                                       List<String> rUserids) throws HttpException {
        // Builds exactly the same request as the shorter overload, plus the rUserIds list.
        SocialResponse result = null;
        RequestParams params = new RequestParams();
        SocialRequest requestParams = new SocialRequest();
        requestParams.setMethod("distributeBizAction.createDistribution");
        requestParams.setApp_key(AppConfig.getWeiLianAppKey());
        requestParams.setApp_secret(AppConfig.getWeiLianAppSecret());
        requestParams.setAccess_token(authCde);
        PublicSocialRequestRowData requestData = new PublicSocialRequestRowData();
        requestData.setCTitle(tltle);
        requestData.setCType(type);
        requestData.setCUrl(url);
        requestData.setCImg(cimg);
        if (locialInfo != null) {
            requestData.setCLatitude(String.valueOf(locialInfo.getLatitude()));
            requestData.setCLongitude(String.valueOf(locialInfo.getLongtidude()));
            requestData.setCLocation(locialInfo.getName());
            requestData.setCDescription(locialInfo.getDesc());
            requestData.setCHasLav(String.valueOf(locialInfo.isHasLav()));
            requestData.setCCity(locialInfo.getCity());
        }
        requestData.setCPublicType(publicType);
        requestData.setCUserIds(userids);
        // This is the only field this overload adds to the request.
        requestData.setrUserIds(rUserids);
        requestParams.setData(requestData);
        String jsonContent = this.beanTojson(requestParams);
        String json = httpManager.post(mContext, AppConfig.getWeiLianDomain(), params,
                jsonContent);
        if (!TextUtils.isEmpty(json)) {
            result = jsonToBean(json, SocialResponse.class);
        }
        return result;
    }

    /**
     * 朋友圈列表
     *
     * @param pageNo   页数
     * @param pageSize 每页显示多少条
     * @return
     * @throws HttpException
     */
    public SocialListResponse getSocialList(String sessionid, int pageNo,
                                            int pageSize, String userid) throws HttpException {
        SocialListResponse result = null;
        RequestParams params = new RequestParams();
        SocialListRequest requestParams = new SocialListRequest();
        // Shares its operation name with getSocialRemindList; the two differ only in the
        // selectType sent in the data.
        requestParams.setMethod("distributeBizAction.getDistributeList");
        requestParams.setApp_key(AppConfig.getWeiLianAppKey());
        requestParams.setApp_secret(AppConfig.getWeiLianAppSecret());
        requestParams.setAccess_token(sessionid);
        // Paging values go out as strings, so pageNo 2 with pageSize 20 becomes "2" and "20".
        requestParams.setPage_no(String.valueOf(pageNo));
        requestParams.setPage_size(String.valueOf(pageSize));
        SocialListRequest.SocialListRequestData requestRowData = new SocialListRequest.SocialListRequestData();
        // The user id goes inside the data object, not at the top level beside the paging fields.
        requestRowData.setCUserId(userid);
        requestParams.setData(requestRowData);
        String jsonContent = this.beanTojson(requestParams);
        String json = httpManager.post(mContext, AppConfig.getWeiLianDomain(), params,
                jsonContent);
        // Logs the raw reply before the empty check; string concatenation writes a null reply as
        // "null".
        Log4j.info("SocialFragemnt serviceJsonData :" + json);
        if (!TextUtils.isEmpty(json)) {
            // Only a non-empty reply is decoded; otherwise the method returns null.
            result = jsonToBean(json, SocialListResponse.class);
        }
        return result;
    }

    /**
     * 提醒列表
     *
     * @param pageNo   页数
     * @param pageSize 每页显示多少条
     * @return
     * @throws HttpException
     */
    public SocialListResponse getSocialRemindList(String sessionid, int pageNo,
                                                  int pageSize, String userid) throws HttpException {
        SocialListResponse result = null;
        RequestParams params = new RequestParams();
        SocialListRequest requestParams = new SocialListRequest();
        // Same operation as the plain list; the selectType set below narrows it to the remind
        // list.
        requestParams.setMethod("distributeBizAction.getDistributeList");
        requestParams.setApp_key(AppConfig.getWeiLianAppKey());
        requestParams.setApp_secret(AppConfig.getWeiLianAppSecret());
        requestParams.setAccess_token(sessionid);
        requestParams.setPage_no(String.valueOf(pageNo));
        requestParams.setPage_size(String.valueOf(pageSize));
        SocialListRequest.SocialListRequestData requestRowData = new SocialListRequest.SocialListRequestData();
        requestRowData.setCUserId(userid);
        // Setting selectType to "remind" is the only difference from getSocialList.
        requestRowData.setSelectType("remind");
        requestParams.setData(requestRowData);
        String jsonContent = this.beanTojson(requestParams);
        String json = httpManager.post(mContext, AppConfig.getWeiLianDomain(), params,
                jsonContent);
        Log4j.info("SocialFragemnt serviceJsonData :" + json);
        if (!TextUtils.isEmpty(json)) {
            result = jsonToBean(json, SocialListResponse.class);
        }
        return result;
    }


    /**
     * 与我相关的动态列表
     *
     * @param pageNo   页数
     * @param pageSize 每页显示多少条
     * @return
     * @throws HttpException
     */
    public SocialListResponse getSocialAboutMeList(String sessionid, int pageNo,
                                                  int pageSize, String userid) throws HttpException {
        SocialListResponse result = null;
        RequestParams params = new RequestParams();
        SocialListRequest requestParams = new SocialListRequest();
        // Uses a different operation, getMyDistributes, with the same paging fields and user id as
        // the other lists.
        requestParams.setMethod("distributeBizAction.getMyDistributes");
        requestParams.setApp_key(AppConfig.getWeiLianAppKey());
        requestParams.setApp_secret(AppConfig.getWeiLianAppSecret());
        requestParams.setAccess_token(sessionid);
        requestParams.setPage_no(String.valueOf(pageNo));
        requestParams.setPage_size(String.valueOf(pageSize));
        SocialListRequest.SocialListRequestData requestRowData = new SocialListRequest.SocialListRequestData();
        requestRowData.setCUserId(userid);
        requestParams.setData(requestRowData);
        String jsonContent = this.beanTojson(requestParams);
        String json = httpManager.post(mContext, AppConfig.getWeiLianDomain(), params,
                jsonContent);
        // The log tag differs from the other lists so that about-me replies can be told apart in
        // the log.
        Log4j.info("SocialFragemnt about me serviceJsonData :" + json);
        if (!TextUtils.isEmpty(json)) {
            result = jsonToBean(json, SocialListResponse.class);
        }
        return result;
    }

    /**
     * 删除动态
     *
     * @param sessionid
     * @param CDistributionId
     * @return
     * @throws HttpException
     */
    public BaseResponse delSocial(String sessionid, String CDistributionId)
            throws HttpException {
        RequestParams params = new RequestParams();
        // Stays null unless the server replies with non-empty text.
        BaseResponse result = null;
        SocialDeleteRequest requestParams = new SocialDeleteRequest();
        requestParams.setMethod("distributeBizAction.delDistribute");
        requestParams.setApp_key(AppConfig.getWeiLianAppKey());
        requestParams.setApp_secret(AppConfig.getWeiLianAppSecret());
        requestParams.setAccess_token(sessionid);
        SocialDeleteRequest.SocialDeleteData requestData = new SocialDeleteRequest.SocialDeleteData();
        // The post to delete is identified only by its distribution id.
        requestData.setCDistributionId(CDistributionId);
        requestParams.setData(requestData);
        String jsonContent = this.beanTojson(requestParams);
        String json = httpManager.post(mContext, AppConfig.getWeiLianDomain(), params,
                jsonContent);
        if (!TextUtils.isEmpty(json)) {
            // Lowercases the whole reply, keys and values alike, with the default locale, so
            // BaseResponse is filled from lowercased keys and any text value also arrives
            // lowercased.
            json = json.toLowerCase();
            result = jsonToBean(json, BaseResponse.class);
        }
        return result;
    }

    /**
     * 评论动态
     *
     * @param authCde
     * @param CDistributionId
     * @param CCnt
     * @return
     * @throws HttpException
     */
    public DigOrBbsResponse createReview(String authCde,
                                         String CDistributionId, String CCnt) throws HttpException {
        RequestParams params = new RequestParams();
        DigOrBbsResponse result = null;
        SocialReplyRequest requestParams = new SocialReplyRequest();
        requestParams.setApp_key(AppConfig.getWeiLianAppKey());
        requestParams.setApp_secret(AppConfig.getWeiLianAppSecret());
        requestParams.setMethod("distributeBizAction.createReview");
        requestParams.setAccess_token(authCde);
        // Only the content and the distribution id are sent, so the review is attached to the post
        // itself rather than to a particular person.
        SocialReplyRequest.SocialReplyRequestData requestData = new SocialReplyRequest.SocialReplyRequestData();
        requestData.setCCnt(CCnt);
        requestData.setCDistributionId(CDistributionId);
        requestParams.setData(requestData);
        String jsonContent = this.beanTojson(requestParams);
        String json = httpManager.post(mContext, AppConfig.getWeiLianDomain(), params,
                jsonContent);
        if (!TextUtils.isEmpty(json)) {
            result = jsonToBean(json, DigOrBbsResponse.class);
        }
        return result;
    }

    /**
     * 回复评论 针对个人
     *
     * @param authCde
     * @param CDistributionId
     * @param toReplyerId
     * @param CCnt
     * @return
     * @throws HttpException
     */
    public DigOrBbsResponse createReview(String authCde,
                                         String CDistributionId, String toReplyerId, String CCnt)
            throws HttpException {
        RequestParams params = new RequestParams();
        DigOrBbsResponse result = null;
        SocialReplyRequest requestParams = new SocialReplyRequest();
        requestParams.setApp_key(AppConfig.getWeiLianAppKey());
        requestParams.setApp_secret(AppConfig.getWeiLianAppSecret());
        requestParams.setMethod("distributeBizAction.createReview");
        requestParams.setAccess_token(authCde);
        SocialReplyRequest.SocialReplyRequestData requestData = new SocialReplyRequest.SocialReplyRequestData();
        requestData.setCCnt(CCnt);
        requestData.setCDistributionId(CDistributionId);
        // This field is what turns a plain review into a reply aimed at one person.
        requestData.setReCUserId(toReplyerId);
        requestParams.setData(requestData);
        String jsonContent = this.beanTojson(requestParams);
        String json = httpManager.post(mContext, AppConfig.getWeiLianDomain(), params,
                jsonContent);
        if (!TextUtils.isEmpty(json)) {
            result = jsonToBean(json, DigOrBbsResponse.class);
        }
        return result;
    }

    /**
     * 删除评论
     *
     * @param authCde
     * @param CDistributionId
     * @param reviewId
     * @return
     * @throws HttpException
     */
    public DigOrBbsResponse deldetReview(String authCde,
                                         String CDistributionId, String reviewId) throws HttpException {
        RequestParams params = new RequestParams();
        DigOrBbsResponse result = null;
        SocialReplyRequest requestParams = new SocialReplyRequest();
        requestParams.setApp_key(AppConfig.getWeiLianAppKey());
        requestParams.setApp_secret(AppConfig.getWeiLianAppSecret());
        // Deletes a review. It reuses the reply request bean but fills the review id instead of
        // content.
        requestParams.setMethod("distributeBizAction.delReview");
        requestParams.setAccess_token(authCde);
        SocialReplyRequest.SocialReplyRequestData requestData = new SocialReplyRequest.SocialReplyRequestData();
        requestData.setCDistributionId(CDistributionId);
        // The review id and distribution id together identify the review; CCnt is left unset.
        requestData.setCReviewId(reviewId);
        requestParams.setData(requestData);
        String jsonContent = this.beanTojson(requestParams);
        String json = httpManager.post(mContext, AppConfig.getWeiLianDomain(), params,
                jsonContent);
        if (!TextUtils.isEmpty(json)) {
            result = jsonToBean(json, DigOrBbsResponse.class);
        }
        // Returns null on an empty reply, like every other call here.
        return result;
    }

    /**
     * 点赞/取消点赞
     * <p/>
     * 1.点赞，2.取消赞
     *
     * @return
     * @throws HttpException
     */
    public DigOrBbsResponse createFavor(String authCde, String CDistributionId,
                                        String CType, String CFavorId) throws HttpException {
        RequestParams params = new RequestParams();
        DigOrBbsResponse result = null;
        SocialDigRequest requestParams = new SocialDigRequest();
        requestParams.setApp_key(AppConfig.getWeiLianAppKey());
        requestParams.setApp_secret(AppConfig.getWeiLianAppSecret());
        // Only CType "1" selects createFavor; any other value, null included, selects delFavor.
        if ("1".equals(CType)) {
            requestParams.setMethod("distributeBizAction.createFavor");
        } else {
            requestParams.setMethod("distributeBizAction.delFavor");
        }
        requestParams.setAccess_token(authCde);
        SocialDigRequest.SocialDigRequestData requestData = new SocialDigRequest.SocialDigRequestData();
        // CType is sent in the data object as well as being used to choose the operation.
        requestData.setCType(CType);
        requestData.setCDistributionId(CDistributionId);
        // The favor id is sent only for "2"; a CType outside "1" and "2" takes the delFavor branch
        // without a favor id.
        if ("2".equals(CType)) {
            requestData.setCFavorId(CFavorId);
        }
        requestParams.setData(requestData);
        String jsonContent = this.beanTojson(requestParams);
        String json = httpManager.post(mContext, AppConfig.getWeiLianDomain(), params,
                jsonContent);
        if (!TextUtils.isEmpty(json)) {
            // createFavor and delFavor replies are both decoded into DigOrBbsResponse.
            result = jsonToBean(json, DigOrBbsResponse.class);
        }
        return result;
    }

}
