/*
 * Single-method callback that requests video information for one string id.
 */
package com.solveren.weilian.plugins.video.listeners;

public interface GetVideoInfoListener
{
    public void getVideoInfoWithId(String id);
}
