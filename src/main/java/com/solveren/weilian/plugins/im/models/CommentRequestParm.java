/*
 * Groups the inputs of one comment request with its list position and the listener that receives
 * the result.
 */
package com.solveren.weilian.plugins.im.models;

import com.solveren.weilian.plugins.im.inter.IcommentRequestResultListener;

public class CommentRequestParm {
    public String commentId;
    public String socialId;
    public String commentContent;
    public int requestType;
    public int position;
    public IcommentRequestResultListener commentRequesReuslttList;
}
