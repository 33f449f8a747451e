/*
 * Wraps the video service's POST endpoints for the media demo. Each public method fills a params
 * bean, serializes it with beanTojson, posts it to a URL that getURL builds from an endpoint name
 * and AppConfig's video domain, and parses the reply with jsonToBean into the matching response
 * type. Listing and detail calls keep an offline fallback: a non-empty reply replaces the
 * CacheManager entry keyed by a hash of the request, and a missing or empty reply returns the
 * cached object instead. Comment posting, search registration, source lookup and the live menu
 * skip the cache and return null when there is no reply body. All methods share the inherited
 * httpManager and mContext, plus the process-wide cache.
 */
package com.solveren.weilian.demo.media.actions;

import android.content.Context;
import android.text.TextUtils;

import com.sd.core.common.CacheManager;
import com.sd.core.network.http.HttpException;
import com.sd.core.network.http.RequestParams;
import com.solveren.common.utils.NetworkUtils;
import com.solveren.weilian.AppConfig;
import com.solveren.weilian.basic.api.BaseAction;
import com.solveren.weilian.demo.media.ResponseBeans.AddCommentResponse;
import com.solveren.weilian.demo.media.ResponseBeans.AddSearchResponse;
import com.solveren.weilian.demo.media.ResponseBeans.CommentInfosResponse;
import com.solveren.weilian.demo.media.ResponseBeans.GetLiveVideoMenuResponse;
import com.solveren.weilian.demo.media.ResponseBeans.GetProgramInfosResponse;
import com.solveren.weilian.demo.media.ResponseBeans.GetRelateVideoResponse;
import com.solveren.weilian.demo.media.ResponseBeans.GetVideoInfoResponse;
import com.solveren.weilian.demo.media.ResponseBeans.GetVideoSourceResponse;
import com.solveren.weilian.demo.media.ResponseBeans.HotOrNewResponse;
import com.solveren.weilian.demo.media.ResponseBeans.ProgramsResponse;
import com.solveren.weilian.demo.media.ResponseBeans.TopCategorysResponse;
import com.solveren.weilian.demo.media.params.AddSearchParams;
import com.solveren.weilian.demo.media.params.CommentAddParams;
import com.solveren.weilian.demo.media.params.GetCommentByIdParams;
import com.solveren.weilian.demo.media.params.GetHotParams;
import com.solveren.weilian.demo.media.params.GetHotSearchParams;
import com.solveren.weilian.demo.media.params.GetLiveVideoMenuParams;
import com.solveren.weilian.demo.media.params.GetProgramInfosParams;
import com.solveren.weilian.demo.media.params.GetProgramsByCategoryParams;
import com.solveren.weilian.demo.media.params.GetRelateVideoParams;
import com.solveren.weilian.demo.media.params.GetTopCategorysParams;
import com.solveren.weilian.demo.media.params.GetVideoInfoParams;
import com.solveren.weilian.demo.media.params.GetVideoSourceParams;
import com.solveren.weilian.demo.media.params.SearchKeywordParams;
import com.solveren.weilian.plugins.video.utils.Utility;

/**
 * Declares no fields of its own; httpManager, mContext, getURL, beanTojson and jsonToBean all come
 * from BaseAction, so every instance shares that setup.
 */
public class MediaAction extends BaseAction {

	public MediaAction(Context context) {
		super(context);
		// The guard skips the header when BaseAction left httpManager null; otherwise the header
		// is set once here and carried by every post this instance makes.
		if (httpManager != null) {
			httpManager.addHeader("Content-Type", "text/html");
		}
	}

	/**
	 * 获取电视频道分类
	 * 
	 * @param enterpriseCode
	 * @return
	 * @throws HttpException
	 */
	public TopCategorysResponse getTopCategorys(String enterpriseCode) throws HttpException {
		TopCategorysResponse result = null;
		// Every request method in this class resolves its endpoint against the same AppConfig
		// video domain, so changing that domain moves all of them together.
		String url = getURL("category-api.topCategorys", AppConfig.getVideoDomain());
		GetTopCategorysParams intput = new GetTopCategorysParams();
		intput.setEnterpriseCode(enterpriseCode);
		// TextUtils.isEmpty treats both null and "" as empty, so the flag is only sent when
		// configured; a non-numeric value makes Integer.parseInt throw NumberFormatException,
		// which is unchecked and escapes this method.
		if (!TextUtils.isEmpty(AppConfig.getSourceFlag()))
			intput.setSourceFlag(Integer.parseInt(AppConfig.getSourceFlag()));
		String json = beanTojson(intput);
		String value = null;
		RequestParams params = new RequestParams();
		// The key is the decimal text of the JSON's int hash, so it may start with a minus sign (a
		// hash of -1234 gives "-1234"); identical requests map to the same cache entry.
		final String key = String.valueOf(json.hashCode());
		if (NetworkUtils.isNetworkAvailable(mContext)) {
			// If the post throws HttpException it propagates straight to the caller, and the
			// cached copy below is not consulted in that case.
			value = httpManager.post(mContext, url, params, json);
		}
		// This one check covers both the offline case, where value is still null, and an empty
		// reply body; either way the code falls through to the cache.
		if (!TextUtils.isEmpty(value)) {
			result = jsonToBean(value, TopCategorysResponse.class);
			// The old entry is cleared before the fresh one is written, so the cache holds only
			// the latest parsed response for these exact request parameters.
			CacheManager.clearCache(key);
			CacheManager.writeObject(result, key);
		} else {
			// The cast relies on only objects of this response type being written under this key;
			// an offline call with no earlier successful fetch returns whatever
			// CacheManager.readObject gives for an unknown key.
			result = (TopCategorysResponse) CacheManager.readObject(key);
		}

		return result;
	}

	/**
	 * 根据分类Id获取频道列表
	 * 
	 * @param title
	 * @param enterpriseCode
	 * @param categoryId
	 * @param pageNo
	 * @param pageSize
	 * @return
	 * @throws HttpException
	 */
	public ProgramsResponse getProgramsByCategory(String title, String enterpriseCode, String categoryId, int pageNo,
			int pageSize) throws HttpException {
		ProgramsResponse result = null;
		// Same fetch-or-cache pattern as getTopCategorys, with a different endpoint and response
		// type.
		String url = getURL("program-api.loadByCategory", AppConfig.getVideoDomain());
		GetProgramsByCategoryParams intput = new GetProgramsByCategoryParams();
		intput.setCategoryId(categoryId);
		intput.setPageNumber(pageNo);
		intput.setPageSize(pageSize);
		String json = beanTojson(intput);
		String value = null;
		RequestParams params = new RequestParams();
		// The JSON here carries the category id, page number and page size, so each page of each
		// category gets its own entry; page 1 and page 2 of one category serialize differently and
		// so produce different keys.
		final String key = String.valueOf(json.hashCode());
		if (NetworkUtils.isNetworkAvailable(mContext)) {
			value = httpManager.post(mContext, url, params, json);
		}
		if (!TextUtils.isEmpty(value)) {
			result = jsonToBean(value, ProgramsResponse.class);
			CacheManager.clearCache(key);
			CacheManager.writeObject(result, key);
		} else {
			result = (ProgramsResponse) CacheManager.readObject(key);
		}
		return result;
	}

	/**
	 * 根据频道Id获取频道下节目
	 * 
	 * @param programId
	 * @return
	 * @throws HttpException
	 */
	public GetProgramInfosResponse getVideosByProgramId(String programId) throws HttpException {
		GetProgramInfosResponse result = null;
		String url = getURL("video-api.getByProgram", AppConfig.getVideoDomain());
		GetProgramInfosParams intput = new GetProgramInfosParams();
		intput.setProgramId(programId);
		String json = beanTojson(intput);
		String value = null;
		RequestParams params = new RequestParams();
		// Keyed by the program id alone, so offline a program's episode list appears as it was at
		// its last successful fetch.
		final String key = String.valueOf(json.hashCode());
		if (NetworkUtils.isNetworkAvailable(mContext)) {
			value = httpManager.post(mContext, url, params, json);
		}
		if (!TextUtils.isEmpty(value)) {
			result = jsonToBean(value, GetProgramInfosResponse.class);
			CacheManager.clearCache(key);
			CacheManager.writeObject(result, key);
		} else {
			result = (GetProgramInfosResponse) CacheManager.readObject(key);
		}
		return result;
	}

	/**
	 * 根据视频id获取与其相关的视频
	 * 
	 * @param videoId
	 * @return
	 * @throws HttpException
	 */
	public GetRelateVideoResponse getRelateVideoByVideoId(String videoId) throws HttpException {
		GetRelateVideoResponse result = null;
		String url = getURL("video-api.getRelates", AppConfig.getVideoDomain());
		GetRelateVideoParams intput = new GetRelateVideoParams();
		intput.setVideoId(videoId);
		String json = beanTojson(intput);
		String value = null;
		RequestParams params = new RequestParams();
		// Related videos are cached per video id; two calls for the same id share one entry.
		final String key = String.valueOf(json.hashCode());
		if (NetworkUtils.isNetworkAvailable(mContext)) {
			value = httpManager.post(mContext, url, params, json);
		}
		if (!TextUtils.isEmpty(value)) {
			result = jsonToBean(value, GetRelateVideoResponse.class);
			CacheManager.clearCache(key);
			CacheManager.writeObject(result, key);
		} else {
			result = (GetRelateVideoResponse) CacheManager.readObject(key);
		}
		return result;
	}

	/**
	 * 根据视频id查找评论
	 * 
	 * @param videoId
	 * @param pageNum
	 * @param pageSize
	 * @return
	 * @throws HttpException
	 */
	public CommentInfosResponse getCommentByVideoId(String videoId, int pageNum, int pageSize) throws HttpException {
		CommentInfosResponse result = null;
		// Comments are read through the cache, so a comment added since the last online fetch of a
		// page is not visible offline.
		String url = getURL("comment-api.find", AppConfig.getVideoDomain());
		GetCommentByIdParams intput = new GetCommentByIdParams();
		intput.setPageNumber(pageNum);
		intput.setPageSize(pageSize);
		intput.setVideoId(videoId);
		String json = beanTojson(intput);
		String value = null;
		RequestParams params = new RequestParams();
		// The key covers video id, page number and page size, so each page of each video's
		// comments is cached separately.
		final String key = String.valueOf(json.hashCode());
		if (NetworkUtils.isNetworkAvailable(mContext)) {
			value = httpManager.post(mContext, url, params, json);
		}
		if (!TextUtils.isEmpty(value)) {
			result = jsonToBean(value, CommentInfosResponse.class);
			CacheManager.clearCache(key);
			CacheManager.writeObject(result, key);
		} else {
			result = (CommentInfosResponse) CacheManager.readObject(key);
		}
		return result;
	}

	/**
	 * 根据视频id评论视频
	 * 
	 * @param sessionId
	 * @param videoId
	 * @param comment
	 * @param score
	 * @return
	 * @throws HttpException
	 */
	public AddCommentResponse addCommentForVideo(String sessionId, String videoId, String comment, int score)
			throws HttpException {
		AddCommentResponse result = null;
		String url = getURL("comment-api.add", AppConfig.getVideoDomain());
		CommentAddParams intput = new CommentAddParams();
		intput.setComment(comment);
		intput.setScore(score);
		intput.setSessionId(sessionId);
		intput.setVideoId(videoId);
		String json = beanTojson(intput);
		String value = null;
		RequestParams params = new RequestParams();
		// No cache key is built here: a comment attempted offline is neither sent nor stored, and
		// the method returns null.
		if (NetworkUtils.isNetworkAvailable(mContext)) {
			value = httpManager.post(mContext, url, params, json);
		}
		// A null result means either no network or an empty reply body; callers cannot tell these
		// apart from the return value.
		if (!TextUtils.isEmpty(value)) {
			result = jsonToBean(value, AddCommentResponse.class);
		}
		return result;
	}

	/**
	 * 根据供应商视频id获取本平台视频id
	 * 
	 * @param videoId
	 * @return
	 * @throws HttpException
	 */
	public GetVideoSourceResponse getVideoSourceById(String videoId) throws HttpException {
		GetVideoSourceResponse result = null;
		String url = getURL("source-api.find", AppConfig.getVideoDomain());
		GetVideoSourceParams intput = new GetVideoSourceParams();
		intput.setVideoId(videoId);
		String json = beanTojson(intput);
		String value = null;
		RequestParams params = new RequestParams();
		// Source lookups are never cached, so this returns null whenever the device is offline.
		if (NetworkUtils.isNetworkAvailable(mContext)) {
			value = httpManager.post(mContext, url, params, json);
		}
		if (!TextUtils.isEmpty(value)) {
			result = jsonToBean(value, GetVideoSourceResponse.class);
		}
		return result;
	}

	/**
	 * 根据直播电视视频id获取直播节目单
	 * 
	 * @param videoId
	 * @return
	 * @throws HttpException
	 */
	public GetLiveVideoMenuResponse getLiveVideoMenuById(String videoId) throws HttpException {
		GetLiveVideoMenuResponse result = null;
		String url = getURL("menu-api.get", AppConfig.getVideoDomain());
		GetLiveVideoMenuParams intput = new GetLiveVideoMenuParams();
		// The date comes from Utility.getDay at call time, so each call asks for the menu of the
		// day it runs; because nothing is cached, an offline call returns null rather than an
		// older day's menu.
		String date = Utility.getDay();
		intput.setVideoId(videoId);
		intput.setPalyData(date);
		String json = beanTojson(intput);
		String value = null;
		RequestParams params = new RequestParams();
		if (NetworkUtils.isNetworkAvailable(mContext)) {
			value = httpManager.post(mContext, url, params, json);
		}
		if (!TextUtils.isEmpty(value)) {
			result = jsonToBean(value, GetLiveVideoMenuResponse.class);
		}
		return result;
	}

	/**
	 * 根据搜索获取视频列表
	 * 
	 * @param title
	 * @param enterpriseCode
	 * @param categoryId
	 * @param pageNo
	 * @param pageSize
	 * @return
	 * @throws HttpException
	 */
	public ProgramsResponse searchWithKeyword(String title, String enterpriseCode, String categoryId, int pageNo,
			int pageSize) throws HttpException {
		ProgramsResponse result = null;
		// Same ProgramsResponse type as getProgramsByCategory, but a different endpoint, and the
		// request also carries the keyword and enterprise code.
		String url = getURL("program-api.find", AppConfig.getVideoDomain());
		SearchKeywordParams intput = new SearchKeywordParams();
		intput.setCategoryId(categoryId);
		intput.setEnterpriseCode(enterpriseCode);
		intput.setPageNumber(pageNo);
		intput.setPageSize(pageSize);
		intput.setName(title);
		String json = beanTojson(intput);
		String value = null;
		RequestParams params = new RequestParams();
		// Name, category id, enterprise code and paging all go into the JSON, so every distinct
		// keyword and page gets its own cache entry and offline searches only find keywords
		// searched before.
		final String key = String.valueOf(json.hashCode());
		if (NetworkUtils.isNetworkAvailable(mContext)) {
			value = httpManager.post(mContext, url, params, json);
		}
		if (!TextUtils.isEmpty(value)) {
			result = jsonToBean(value, ProgramsResponse.class);
			CacheManager.clearCache(key);
			CacheManager.writeObject(result, key);
		} else {
			result = (ProgramsResponse) CacheManager.readObject(key);
		}
		return result;
	}

	/**
	 * 根据频道id添加搜索信息
	 * 
	 * @param programId
	 * @return
	 * @throws HttpException
	 */
	public AddSearchResponse addSearch(String programId) throws HttpException {
		AddSearchResponse result = null;
		// Records a search against the program; the reply is parsed but not cached, so this
		// returns null offline.
		String url = getURL("program-api.addSearch", AppConfig.getVideoDomain());
		AddSearchParams intput = new AddSearchParams();
		intput.setProgramId(programId);
		String json = beanTojson(intput);
		String value = null;
		RequestParams params = new RequestParams();
		if (NetworkUtils.isNetworkAvailable(mContext)) {
			value = httpManager.post(mContext, url, params, json);
		}
		if (!TextUtils.isEmpty(value)) {
			result = jsonToBean(value, AddSearchResponse.class);
		}
		return result;
	}

	/**
	 * 查找热门搜索列表
	 * 
	 * @param pageNo
	 * @param pageSize
	 * @return
	 * @throws HttpException
	 */
	public ProgramsResponse getHotSearchVideos(int pageNo, int pageSize) throws HttpException {
		ProgramsResponse result = null;
		// Returns the same ProgramsResponse type as the category and keyword listings, although
		// the request bean differs.
		String url = getURL("program-api.getSearch", AppConfig.getVideoDomain());
		GetHotSearchParams intput = new GetHotSearchParams();
		intput.setPageNumber(pageNo);
		intput.setPageSize(pageSize);
		String json = beanTojson(intput);
		String value = null;
		RequestParams params = new RequestParams();
		// The hot-search list is cached per page. An offline read returns the list as it was at
		// the last successful fetch of that page. The key includes the URL, because the hot and
		// newest lists send the same JSON for the same page.
		final String key = String.valueOf((url + json).hashCode());
		if (NetworkUtils.isNetworkAvailable(mContext)) {
			// Uses the same availability check as the other methods; when offline, value stays
			// null and the cached page below is returned.
			value = httpManager.post(mContext, url, params, json);
		}
		if (!TextUtils.isEmpty(value)) {
			result = jsonToBean(value, ProgramsResponse.class);
			CacheManager.clearCache(key);
			CacheManager.writeObject(result, key);
		} else {
			result = (ProgramsResponse) CacheManager.readObject(key);
		}
		return result;
	}

	/**
	 * 查找热门点播
	 * 
	 * @param pageNo
	 * @param pageSize
	 * @return
	 * @throws HttpException
	 */
	public HotOrNewResponse getHotVideos(int pageNo, int pageSize) throws HttpException {
		HotOrNewResponse result = null;
		String url = getURL("video-api.getHot", AppConfig.getVideoDomain());
		GetHotParams intput = new GetHotParams();
		intput.setPageNumber(pageNo);
		intput.setPageSize(pageSize);
		String json = beanTojson(intput);
		String value = null;
		RequestParams params = new RequestParams();
		// Here the key is the hash of the JSON alone, and that JSON holds only the page number and
		// size.
		final String key = String.valueOf(json.hashCode());
		if (NetworkUtils.isNetworkAvailable(mContext)) {
			value = httpManager.post(mContext, url, params, json);
		}
		if (!TextUtils.isEmpty(value)) {
			// Parsed into HotOrNewResponse, the type getNewVideos also returns, so both lists can
			// be handled by the same caller code.
			result = jsonToBean(value, HotOrNewResponse.class);
			CacheManager.clearCache(key);
			CacheManager.writeObject(result, key);
		} else {
			result = (HotOrNewResponse) CacheManager.readObject(key);
		}
		return result;
	}

	/**
	 * 查找最新点播
	 * 
	 * @param pageNo
	 * @param pageSize
	 * @return
	 * @throws HttpException
	 */
	public HotOrNewResponse getNewVideos(int pageNo, int pageSize) throws HttpException {
		HotOrNewResponse result = null;
		String url = getURL("video-api.getNewest", AppConfig.getVideoDomain());
		// This uses the same GetHotParams class as getHotVideos. With the same page values, both
		// methods produce identical JSON, so the cache key here also includes the URL to keep
		// the newest list apart from the hot list.
		GetHotParams intput = new GetHotParams();
		intput.setPageNumber(pageNo);
		intput.setPageSize(pageSize);
		String json = beanTojson(intput);
		String value = null;
		RequestParams params = new RequestParams();
		final String key = String.valueOf((url + json).hashCode());
		// Apart from the endpoint and the URL-based key, the flow matches getHotVideos.
		if (NetworkUtils.isNetworkAvailable(mContext)) {
			value = httpManager.post(mContext, url, params, json);
		}
		if (!TextUtils.isEmpty(value)) {
			result = jsonToBean(value, HotOrNewResponse.class);
			CacheManager.clearCache(key);
			CacheManager.writeObject(result, key);
		} else {
			// An offline call for a page that was never fetched online has no entry under this key
			// and falls to CacheManager.readObject's behaviour for a missing key.
			result = (HotOrNewResponse) CacheManager.readObject(key);
		}
		return result;
	}

	/**
	 * 根据视频id获取该视频信息
	 * 
	 * @param videoId
	 * @return
	 * @throws HttpException
	 */
	public GetVideoInfoResponse getVideoInfoByVideoId(String videoId) throws HttpException {
		GetVideoInfoResponse result = null;
		// Video details are cached per video id, so offline playback screens can still show the
		// last fetched info for that video. The key includes the URL, because the related-videos
		// request sends the same JSON for the same video id.
		String url = getURL("video-api.getUsableVideo", AppConfig.getVideoDomain());
		GetVideoInfoParams intput = new GetVideoInfoParams();
		intput.setVideoId(videoId);
		String json = beanTojson(intput);
		String value = null;
		RequestParams params = new RequestParams();
		final String key = String.valueOf((url + json).hashCode());
		if (NetworkUtils.isNetworkAvailable(mContext)) {
			value = httpManager.post(mContext, url, params, json);
		}
		// On success the parsed details overwrite the cached ones for this video id, so the
		// offline copy always reflects the most recent non-empty reply.
		if (!TextUtils.isEmpty(value)) {
			result = jsonToBean(value, GetVideoInfoResponse.class);
			CacheManager.clearCache(key);
			CacheManager.writeObject(result, key);
		} else {
			result = (GetVideoInfoResponse) CacheManager.readObject(key);
		}
		// The returned object may be a fresh parse or the cached copy; callers get no flag saying
		// which, so offline data can be older than it looks.
		return result;
	}

}
