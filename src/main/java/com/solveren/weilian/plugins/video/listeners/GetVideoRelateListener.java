/*
 * Single-method callback that requests related videos for one string id.
 */
package com.solveren.weilian.plugins.video.listeners;

public interface GetVideoRelateListener
{
    public void getVideoRelate(String id);
}
