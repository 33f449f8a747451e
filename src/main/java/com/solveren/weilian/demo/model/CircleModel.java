package com.solveren.weilian.demo.model;

import android.content.Context;

import com.sd.core.network.async.AsyncTaskManager;
import com.sd.core.network.async.OnDataListener;
import com.sd.core.network.http.HttpException;
import com.solveren.weilian.basic.api.UserAction;
import com.solveren.weilian.plugins.im.ui.api.SocialAction;
import com.solveren.weilian.plugins.map.beans.LocationInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CircleModel implements ICircleModel {

    private UserAction userAction;
    private SocialAction socialAction;
    /**
     * Shared request-code counter, starting at 1000 and incremented before every request, so the
     * first request uses 1001. It is a plain int with no synchronization, so calls must come from
     * one thread to keep codes distinct.
     */
    private int requsetCode = 1000;
    private AsyncTaskManager mAsyncTaskManager;
    
    public CircleModel(Context context){
    	socialAction = new SocialAction(context);
    	userAction = new UserAction(context);
    	mAsyncTaskManager = AsyncTaskManager.getInstance(context);
    	
    }
    
	/**
	 * <p>
	 * Title: getUserInfoData
	 * </p>
	 * <p>
	 * Description: 获取用户头像信息接口
	 * </p>
	 * 
	 * @param sessionId
	 * @param userId
	 * @param listener
	 */
	@Override
	public void getUserInfoData(final String sessionId, final String userId,
			ILoadDatasListener listener) {
		// Each request needs its own code for AsyncTaskManager, so the counter advances before
		// every call.
		requsetCode++;
		mAsyncTaskManager.request(requsetCode,
				new BaseOnDataRequest(listener) {

					@Override
					public Object AbstractDoInBackground(int requsetCode)
							throws HttpException {
						List<Long> temp = new ArrayList<Long>();
						// userId must be a decimal long; a null or non-numeric value throws
						// NumberFormatException inside the background task rather than here.
						temp.add(Long.parseLong(userId));
						return userAction.getUserInfoList(sessionId, temp);
					}
				});
		
	}

	/**
	 * <p>
	 * Title: loadDatas
	 * </p>
	 * <p>
	 * Description:  加载数据
	 * </p> 
	 * @param loadType  请求类型
	 * @param sessionId 用户session
	 * @param pageNo   查询页数
	 * @param pageSize 每页查询条数
	 * @param userid  
	 * @param listener
	 */
	@Override
	public void loadDatas(int loadType, final String sessionId, final int pageNo,
			final int pageSize, final String userid, ILoadDatasListener listener) {
		requsetCode++;
		mAsyncTaskManager.request(requsetCode,
				new BaseOnDataRequest(loadType, listener) {

					@Override
					public Object AbstractDoInBackground(int requsetCode)
							throws HttpException {
					    // The sentinel userid values pick the endpoint: "-1" selects the about-me
					    // list, "-2" the remind list, and any other value is passed on as the user
					    // filter. Both sentinels send an empty filter string.
					    if ("-1".equals(userid)) {//查询关于我的社交
					    	return socialAction.getSocialAboutMeList(sessionId, pageNo, pageSize, "");
					    } else if("-2".equals(userid)) {//查询提醒我的社交
					    	return socialAction.getSocialRemindList(sessionId, pageNo, pageSize, "");
					    }
					    return socialAction.getSocialList(sessionId, pageNo, pageSize, userid);
					}
				});
	}

	/**
	 * <p>
	 * Title: addFavorite
	 * </p>
	 * <p>
	 * Description: 添加点赞功能.
	 * </p>
	 * 
	 * @param sessionId
	 * @param socialId
	 * @param listener
	 */
	@Override
	public void addFavorite(final String sessionId,
			final String socialId, final String cFavorId, ILoadDatasListener listener) {
		requsetCode++;
		mAsyncTaskManager.request(requsetCode,
				new BaseOnDataRequest( listener) {

					@Override
					public Object AbstractDoInBackground(int requsetCode)
							throws HttpException {
						// Liking and unliking share createFavor; the third argument "1" marks an
						// add and "2" a removal.
						return socialAction.createFavor(sessionId,
								socialId, "1", cFavorId);
					}
				});
	}

	/**
	 * <p>
	 * Title: deleteFavorite
	 * </p>
	 * <p>
	 * Description: 取消点赞功能
	 * </p>
	 * 
	 * @param sessionId
	 * @param socialId
	 * @param listener
	 */
	@Override
	public void deleteFavorite(final String sessionId,
			final String socialId, final String cFavorId, ILoadDatasListener listener) {
		requsetCode++;
		mAsyncTaskManager.request(requsetCode,
				new BaseOnDataRequest( listener) {

					@Override
					public Object AbstractDoInBackground(int requsetCode)
							throws HttpException {
						// Same call as addFavorite, with "2" in place of "1" to remove the like.
						return socialAction.createFavor(sessionId,
								socialId, "2", cFavorId);
					}
				});
	}

	/**
	 * <p>
	 * Title: addComment
	 * </p>
	 * <p>
	 * Description: 评论一级接口
	 * </p>
	 * 
	 * @param sessionId
	 * @param socialId
	 * @param listener
	 */
	@Override
	public void addComment(final String sessionId,
			final String socialId, final String content,
			ILoadDatasListener listener) {
		requsetCode++;
		mAsyncTaskManager.request(requsetCode,
				new BaseOnDataRequest( listener) {

					@Override
					public Object AbstractDoInBackground(int requsetCode)
							throws HttpException {
						return socialAction.createReview(sessionId,
								socialId, content);
					}
				});
	}

	/**
	 * <p>
	 * Title: addComment
	 * </p>
	 * <p>
	 * Description: 评论二级接口
	 * </p>
	 * 
	 * @param sessionId
	 * @param socialId
	 * @param toReplyerId
	 * @param content
	 * @param listener
	 */
	@Override
	public void addComment(final String sessionId,
			final String socialId, final String toReplyerId,
			final String content, ILoadDatasListener listener) {
		requsetCode++;
		mAsyncTaskManager.request(requsetCode,
				new BaseOnDataRequest( listener) {

					@Override
					public Object AbstractDoInBackground(int requsetCode)
							throws HttpException {
						return socialAction.createReview(sessionId,
								socialId, toReplyerId, content);
					}
				});
	}

	/**
	 * <p>
	 * Title: deleteComment
	 * </p>
	 * <p>
	 * Description: 删除评论
	 * </p>
	 * 
	 * @param sessionId
	 * @param socialId
	 * @param commentId
	 * @param listener
	 */
	@Override
	public void deleteComment(final String sessionId,
			final String socialId, final String commentId,
			ILoadDatasListener listener) {
		requsetCode++;
		mAsyncTaskManager.request(requsetCode,
				new BaseOnDataRequest( listener) {

					@Override
					public Object AbstractDoInBackground(int requsetCode)
							throws HttpException {
						return socialAction.deldetReview(sessionId,
								socialId, commentId);
					}
				});
	}

	/**
	 * <p>
	 * Title: deleteSocial
	 * </p>
	 * <p>
	 * Description: 删除朋友圈
	 * </p>
	 * 
	 * @param sessionId
	 * @param socialId
	 * @param listener
	 */
	@Override
	public void deleteSocial(final String sessionId,
			final String socialId, ILoadDatasListener listener) {
		requsetCode++;
		mAsyncTaskManager.request(requsetCode,
				new BaseOnDataRequest( listener) {

					@Override
					public Object AbstractDoInBackground(int requsetCode)
							throws HttpException {
						return socialAction.delSocial(sessionId,
								socialId);
					}
				});
	}

	/**
	 * <p>
	 * Title: publicCircle
	 * </p>
	 * <p>
	 * Description: 发布朋友圈
	 * </p>
	 * 
	 * @param sessionId
	 * @param type
	 * @param urllist
	 * @param imglist
	 * @param listener
	 */
	@Override
	public void publicCircle(final String sessionId,
			final String contentTitle, final String type,
			final List<String> urllist, final List<String> imglist,LocationInfo locationinfo,
			String publictype,List<String> userids,List<String> rUserids,ILoadDatasListener listener) {
		requsetCode++;
		mAsyncTaskManager.request(requsetCode,
				new BaseOnDataRequest( listener) {

					@Override
					public Object AbstractDoInBackground(int requsetCode)
							throws HttpException {
						return socialAction.publicSocial(sessionId,
								contentTitle, type, urllist, imglist,locationinfo,publictype,userids,rUserids);
					}
				});
	}

	@Override
	public void uploadPhoto(final String sessionId, final List<File> filelist,
			final String userid, final String uploadurl,ILoadDatasListener listener) {
		requsetCode++;
		mAsyncTaskManager.request(requsetCode,
				new BaseOnDataRequest( listener) {

					@Override
					public Object AbstractDoInBackground(int requsetCode)
							throws HttpException {
						return userAction.uploadLlistfile(
								sessionId, filelist, userid,uploadurl);
					}
				});
		
	}
	

	
	// -----------------------------------------------ILoadDatasListener------------------------------------------
	public interface ILoadDatasListener {
		/**
		 * 
		 * <p>
		 * Title: loadSuccess
		 * </p>
		 * <p>
		 * Description: 数据加载成功
		 * </p>
		 * 
		 * @param loadType
		 * @param result
		 */
		public void loadSuccess(int loadType, Object result);

		/**
		 * 
		 * <p>
		 * Title: loadFaile
		 * </p>
		 * <p>
		 * Description: 数据加载失败
		 * </p>
		 * 
		 * @param loadType
		 * @param result
		 */
		public void loadFaile(int loadType, Object result);
	}


	/**
	 * Adapts OnDataListener to ILoadDatasListener: subclasses supply only the background work, and
	 * every outcome is forwarded with the stored loadType. It is an inner class, so each instance
	 * holds a reference to its CircleModel.
	 */
	public abstract class BaseOnDataRequest implements OnDataListener {
		private ILoadDatasListener listener;
		private int loadType = 0;

		public BaseOnDataRequest(int loadType, ILoadDatasListener list) {
			this.loadType = loadType;
			this.listener = list;
		};

		public BaseOnDataRequest(ILoadDatasListener list) {
			this.listener = list;
		};

		@Override
		public boolean interceptBeforeFailure(int requestCode, int state,
				Object result) {
			// Returning false from both intercept hooks means the result is never consumed early,
			// so onSuccess or onFailure still runs.
			return false;
		}

		@Override
		public boolean interceptBeforeSuccess(int requestCode, Object result) {
			return false;
		}

		@Override
		public Object doInBackground(int requsetCode) throws HttpException {
			return AbstractDoInBackground(requsetCode);
		}

		@Override
		public void onSuccess(int requestCode, Object result) {
			// A null listener is allowed: the request still runs, and its result is dropped.
			if (listener != null) {
				listener.loadSuccess(loadType, result);
			}
		}

		@Override
		public void onFailure(int requestCode, int state, Object result) {
			if (listener != null) {
				listener.loadFaile(loadType, result);
			}
		}

		public abstract Object AbstractDoInBackground(int requsetCode)
				throws HttpException;
	}
}
