package com.solveren.weilian.demo.model;

import com.solveren.weilian.plugins.map.beans.LocationInfo;

import java.io.File;
import java.util.List;

public interface ICircleModel {
	
	
	
	/**
	 * userId is parsed as a long, so it must be numeric.
	 */
	public void getUserInfoData( String sessionId,
			String userId, CircleModel.ILoadDatasListener listener);
	/**
	 * 
	 * <p>
	 * Title: loadDatas
	 * </p>
	 * <p>
	 * Description: 加载朋友圈数据
	 * </p>
	 * 
	 * @param loadType
	 * @param sessionId
	 * @param pageNo
	 * @param pageSize
	 * @param userid
	 * @param listener
	 */
	public void loadDatas(int loadType, String sessionId, int pageNo,
			int pageSize, String userid, CircleModel.ILoadDatasListener listener);

	/**
	 * 
	 * <p>
	 * Title: publicCircle
	 * </p>
	 * <p>
	 * Description: 发布一条朋友圈
	 * </p>
	 * 
	 * @param listener
	 */
	public void publicCircle( String sessionId,
			String contentTitle, String type, List<String> urllist,
			List<String> imglist,LocationInfo locationinfo,String publictype,List<String> userids,List<String> rUserids, CircleModel.ILoadDatasListener listener);
	
	
	/**
	 * <p>
	 * Title: addFavorite
	 * </p>
	 * <p>
	 * Description: 点赞功能
	 * </p>
	 * 
	 * @param socialId
	 * @param listener
	 */
	public void addFavorite( String sessionId,
			String socialId,String cFavorId, CircleModel.ILoadDatasListener listener);

	/**
	 * 
	 * <p>
	 * Title: deleteFavorite
	 * </p>
	 * <p>
	 * Description: 取消点赞功能
	 * </p>
	 * 
	 * @param socialId
	 * @param listener
	 */
	public void deleteFavorite( String sessionId,
			String socialId, String cFavorId, CircleModel.ILoadDatasListener listener);

	/**
	 * 
	 * <p>
	 * Title: addComment
	 * </p>
	 * <p>
	 * Description: 评论功能
	 * </p>
	 * 
	 * @param socialId
	 * @param listener
	 */
	public void addComment(String sessionId,
			String socialId, String content, CircleModel.ILoadDatasListener listener);

	/**
	 * clickUserId is the reply target; an empty string marks a top-level comment.
	 */
	public void addComment(String sessionId,
			String socialId, String clickUserId,
			String content, CircleModel.ILoadDatasListener listener);

	/**
	 * 
	 * <p>
	 * Title: deleteComment
	 * </p>
	 * <p>
	 * Description: 删除评论
	 * </p>
	 * 
	 * @param socialId
	 * @param listener
	 */
	public void deleteComment( String sessionId,
			String socialId, String commentId, CircleModel.ILoadDatasListener listener);
	
	public void deleteSocial(String sessionId, String socialId, CircleModel.ILoadDatasListener listener);
	
	/**
	 * The upload target is given as uploadurl for each call, not fixed by the model.
	 */
	public void uploadPhoto(String sessionId, List<File> filelist, String userid,String uploadurl,CircleModel.ILoadDatasListener listener);
}
