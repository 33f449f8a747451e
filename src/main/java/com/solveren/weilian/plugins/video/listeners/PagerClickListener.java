/*
 * Callback that receives the int position of a clicked page.
 */
package com.solveren.weilian.plugins.video.listeners;

public interface PagerClickListener
{
    public void pageClick(int position);
}
