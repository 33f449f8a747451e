/*
 * Connects the circle screens to CircleModel: each request method forwards its arguments to the
 * model along with an anonymous ILoadDatasListener. When the asynchronous request finishes, that
 * listener calls the view with a true or false flag, the raw result and a fixed status message.
 * One constructor binds a list view and the other a publishing view, so only the matching group of
 * methods has a target while the other view field stays null. Values such as the row position, the
 * comment text and the reply target are captured by the listener, so the view gets them back
 * together with the server result.
 */
package com.solveren.weilian.demo.presenter;

import android.content.Context;

import com.solveren.weilian.basic.models.ReCuserIdInfo;
import com.solveren.weilian.demo.model.CircleModel;
import com.solveren.weilian.demo.model.ICircleModel;
import com.solveren.weilian.demo.view.ICircleListView;
import com.solveren.weilian.demo.view.IPublicCircleView;
import com.solveren.weilian.demo.view.IPublicPhotoCircleView;
import com.solveren.weilian.plugins.map.beans.LocationInfo;

import java.io.File;
import java.util.List;

public class CirclePresenter {

	/**
	 * Each constructor creates its own CircleModel on the given context, so every presenter has a
	 * separate model with its own request-code counter.
	 */
	private ICircleModel mCircleModel;
	/**
	 * Set only by the list-view constructor. It is null on a presenter built for publishing, and
	 * every list-view callback except the user-info and deleteSocial ones uses it without a null
	 * check.
	 */
	private ICircleListView mCircleListView;
	/**
	 * Set only by the publishing constructor. uploadPhoto casts it to IPublicPhotoCircleView, so
	 * that path needs a view that implements that subtype.
	 */
	private IPublicCircleView mPublicCircleView;

	/**
	 * Binds the list view, so publicCircle and uploadPhoto have no view to report to on this
	 * instance.
	 */
	public CirclePresenter(Context context, ICircleListView view) {
		this.mCircleListView = view;
		mCircleModel = new CircleModel(context);
	}

	public CirclePresenter(Context context, IPublicCircleView view) {
		this.mPublicCircleView = view;
		mCircleModel = new CircleModel(context);
	}

	/**
	 * 
	 * <p>
	 * Title: getUserInfoDatas
	 * </p>
	 * <p>
	 * Description: 获取用户信息
	 * </p>
	 * 
	 * @param sessionId
	 * @param userId
	 */
	public void getUserInfoDatas(String sessionId, String userId) {
		// The model parses userId as a long and wraps it in a one-element list for the lookup, so
		// userId must be a decimal number.
		mCircleModel.getUserInfoData(sessionId, userId,
				new CircleModel.ILoadDatasListener() {

					@Override
					public void loadSuccess(int loadType, Object result) {
						String msg = "获取用户信息成功";
						if (mCircleListView != null) {
							mCircleListView
									.getUserInfoUpdate(true, result, msg);
						}
					}

					@Override
					public void loadFaile(int loadType, Object result) {
						String msg = "获取用户信息失败";
						if (mCircleListView != null) {
							mCircleListView
									.getUserInfoUpdate(false, result, msg);
						}
					}
				});
	}
	/**
	 * position is not sent to the model. It is captured and returned to the view so the view can
	 * match the result to the right row.
	 */
	public void deleteSocial(int position,String sessionId,String socialId){
		mCircleModel.deleteSocial(sessionId, socialId, new CircleModel.ILoadDatasListener() {
			
			@Override
			public void loadSuccess(int loadType, Object result) {
				String msg = "删除成功";
				if (mCircleListView != null) {
					mCircleListView.deleteSocialUpdate(true,position, msg, result);
				}
			}
			
			@Override
			public void loadFaile(int loadType, Object result) {
				String msg = "删除失败";
				if (mCircleListView != null) {
					mCircleListView.deleteSocialUpdate(false,position, msg, result);
				}
			}
		});
	}
	/**
	 * <p>
	 * Title: loadCircleDatas
	 * </p>
	 * <p>
	 * Description: 数据加载
	 * </p>
	 * 
	 * @param loadtype
	 * @param sessionId
	 * @param pageNo
	 * @param pageSize
	 * @param userid
	 */
	public void loadCircleDatas(int loadtype, String sessionId, int pageNo,
			int pageSize, String userid) {
		// The model passes loadtype through unchanged to both callbacks, so loads of different
		// types can be told apart. The userid value "-1" fetches the about-me list, "-2" fetches
		// the remind list, and any other value fetches that user's social list.
		mCircleModel.loadDatas(loadtype, sessionId, pageNo, pageSize, userid,
				new CircleModel.ILoadDatasListener() {

					@Override
					public void loadSuccess(int loadType, Object result) {
						String msg = "获取数据成功";
						mCircleListView.getListDatasUpdate(true, loadType,
								result, msg);
					}

					@Override
					public void loadFaile(int loadType, Object result) {
						String msg = "获取数据失败";
						mCircleListView.getListDatasUpdate(false, loadType,
								result, msg);
					}
				});
	}

	/**
	 * <p>
	 * Title: addFavorite
	 * </p>
	 * <p>
	 * Description: 点赞
	 * </p>
	 * 
	 * @param sessionId
	 * @param socialId
	 */
	public void addFavorite(final int position,String sessionId,
			 String socialId, String cFavorId) {
		// The model sends action code "1" for this call and "2" for deleteFavorite, passing
		// cFavorId unchanged in both cases.
		mCircleModel.addFavorite( sessionId, socialId, cFavorId,
				new CircleModel.ILoadDatasListener() {

					@Override
					public void loadSuccess(int loadType, Object result) {
						String msg = "点赞成功";
						mCircleListView.addFavoriteUpdate(true, position,
								result, msg);
					}
					@Override
					public void loadFaile(int loadType, Object result) {
						String msg = "点赞失败";
						mCircleListView.addFavoriteUpdate(false, position,
								result, msg);
					}
				});
	}

	/**
	 * <p>
	 * Title: deleteFavorite
	 * </p>
	 * <p>
	 * Description: 取消点赞
	 * </p>
	 * 
	 * @param sessionId
	 * @param socialId
	 */
	public void deleteFavorite(final int position,String sessionId,
			 String socialId, String cFavorId) {
		mCircleModel.deleteFavorite( sessionId, socialId, cFavorId,
				new CircleModel.ILoadDatasListener() {

					@Override
					public void loadSuccess(int loadType, Object result) {
						String msg = "取消成功";
						mCircleListView.deleteFavoriteUpdate(true, position,
								result, msg);
					}
					@Override
					public void loadFaile(int loadType, Object result) {
						String msg = "取消失败";
						mCircleListView.deleteFavoriteUpdate(false, position,
								result, msg);
					}
				});
	}

	/**
	 * <p>
	 * Title: addComment
	 * </p>
	 * <p>
	 * Description: 评论
	 * </p>
	 * 
	 * @param sessionId
	 * @param socialId
	 * @param reCuserIdInfo
	 * @param content
	 */
	public void addComment(final int position, final String sessionId,
			final String socialId, final ReCuserIdInfo reCuserIdInfo, final String content) {
		// When there is no reply target, an empty id is sent. The reply-to overload of addComment
		// is therefore used for both top-level comments and replies.
		String toReplyerId = "";
		if (reCuserIdInfo != null) {
			toReplyerId = reCuserIdInfo.getCUserId();
		}
		mCircleModel.addComment(sessionId, socialId, toReplyerId, content,
				new CircleModel.ILoadDatasListener() {

					@Override
					public void loadSuccess(int loadType, Object result) {
						String msg = "评论成功";
						// The view also receives the content and the original reCuserIdInfo, which
						// may be null, so it has the text and reply target that were sent.
						mCircleListView.addCommentUpdate(true, position,
								result, msg,content,reCuserIdInfo);
					}
					@Override
					public void loadFaile(int loadType, Object result) {
						String msg = "评论失败";
						mCircleListView.addCommentUpdate(false, position,
								result, msg,content,reCuserIdInfo);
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
	 */
	public void deleteComment(final int position,String sessionId,
			String socialId,final String commentId) {
		// commentId is captured together with position so the view knows which comment under which
		// row the result refers to.
		mCircleModel.deleteComment( sessionId, socialId,
				commentId, new CircleModel.ILoadDatasListener() {

					@Override
					public void loadSuccess(int loadType, Object result) {
						String msg = "删除成功";
						mCircleListView.deleteCommentUpdate(true, position,commentId,
								result,msg);
					}
					@Override
					public void loadFaile(int loadType, Object result) {
						String msg = "删除失败";
						mCircleListView.deleteCommentUpdate(false, position,commentId,
								result,msg);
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
	 * @param sessionId
	 * @param contentTitle
	 * @param type
	 * @param urllist
	 * @param imglist
	 * @param locationinfo
	 * @param publictype
	 * @param userids
	 * @param rUserids
	 */
	public void publicCircle(String sessionId,String contentTitle,String type,
			final List<String> urllist, final List<String> imglist,LocationInfo locationinfo,
			String publictype,List<String> userids,List<String> rUserids) {
		// The lists and the location are passed to the model unchanged. The outcome goes only to
		// mPublicCircleView, so this method needs the publishing constructor.
		mCircleModel.publicCircle(sessionId,contentTitle, type,urllist,imglist,locationinfo,publictype,userids,rUserids, new CircleModel.ILoadDatasListener() {
			
			@Override
			public void loadSuccess(int loadType, Object result) {
				String msg = "发布成功";
				mPublicCircleView.publicCircleUpdate(true, result, msg);
			}
			@Override
			public void loadFaile(int loadType, Object result) {
				String msg = "发布失败";
				mPublicCircleView.publicCircleUpdate(false,result,msg);
			}
		});
	}
	public void uploadPhoto(String sessionId,List<File> filelist,String userid,String uploadurl){
		// The model uploads the whole file list in one request to the given uploadurl, together
		// with userid.
		mCircleModel.uploadPhoto(sessionId, filelist, userid, uploadurl, new CircleModel.ILoadDatasListener() {
			
			@Override
			public void loadSuccess(int loadType, Object result) {
				// The cast is required because uploadPhotoUpdate is declared on
				// IPublicPhotoCircleView. A publishing view of any other type makes it throw
				// ClassCastException inside the callback.
				String msg = "上传成功";
				((IPublicPhotoCircleView)mPublicCircleView).uploadPhotoUpdate(true, msg, result);
			}
			
			@Override
			public void loadFaile(int loadType, Object result) {
				String msg = "上传失败";
				((IPublicPhotoCircleView)mPublicCircleView).uploadPhotoUpdate(false, msg, result);
			}
		});
	}

	/**
	 * No request is made here. The post id, row position and optional reply target go straight to
	 * the list view.
	 */
	public void openMessageBar(String sessionId,String socialId, int position,ReCuserIdInfo reCuserIdInfo) {
		mCircleListView.showMessageBar(sessionId, socialId, position, reCuserIdInfo);
	}

}
