/*
 * Callback reporting a like request's outcome, carrying the list position in both cases.
 */
package com.solveren.weilian.plugins.im.inter;

import com.solveren.weilian.plugins.im.models.ReviewInfo;

public interface IdigRequestResultListener {
    void digSuccess(int position,ReviewInfo reviewInfo,String resultMsg);
    int position = 0;
    //点赞失败
    void digFaile(int position);
}
