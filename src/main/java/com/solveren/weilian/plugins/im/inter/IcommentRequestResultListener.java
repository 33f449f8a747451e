/*
 * Callback that reports a comment request's outcome, with the list position on success.
 */
package com.solveren.weilian.plugins.im.inter;

import com.solveren.weilian.plugins.im.models.ReviewInfo;

public interface IcommentRequestResultListener {
    //回复成功
    void commentSuccess(int position,ReviewInfo reviewInfo,int commentState);
    int position = 0;
    //回复失败
    void commentFaile();
}
