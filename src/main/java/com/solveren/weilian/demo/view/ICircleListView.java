/*
 * Callback contract for a list view of circle posts; each method reports whether an operation on
 * the list succeeded, with the row position, ids and result object. The two constants are values
 * for the refreshType argument.
 */
package com.solveren.weilian.demo.view;

import com.solveren.weilian.basic.models.ReCuserIdInfo;

public interface ICircleListView {
    static final int REFRESH_DOWN_LOAD = 1;
    static final int REFRESH_UP_LOAD = 2;

    void getListDatasUpdate(boolean isSuccess, int refreshType, Object datas, String msg);
    void getUserInfoUpdate(boolean isSuccess, Object userInfo, String msg);
    void deleteSocialUpdate(boolean isSuccess, int position, String messageId, Object obj);
    void deleteCommentUpdate(boolean isSuccess, int position, String type, Object obj, String msg);
    void addCommentUpdate(boolean isSuccess, int position, Object obj, String messageId, String commentID, ReCuserIdInfo userInfo);
    void addFavoriteUpdate(boolean isSuccess, int position, Object obj, String msg);
    void deleteFavoriteUpdate(boolean isSuccess, int position, Object obj, String msg);
    void showMessageBar(String toUid, String toUName, int position, ReCuserIdInfo userInfo);
}
