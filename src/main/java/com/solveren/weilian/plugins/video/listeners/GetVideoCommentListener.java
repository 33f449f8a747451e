/*
 * Callback that asks for a video's comments, given a program id and a video id.
 */
package com.solveren.weilian.plugins.video.listeners;

public interface GetVideoCommentListener
{
    public void GetVideoCommentWithId(String programId, String videoId);
}
