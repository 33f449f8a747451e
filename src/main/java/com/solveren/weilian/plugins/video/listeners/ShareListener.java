/*
 * Callback that receives an int flag choosing the platform to share to.
 */
package com.solveren.weilian.plugins.video.listeners;

public interface ShareListener
{
    public void sharePlatform(int flag);
}
