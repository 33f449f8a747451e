/*
 * Callback with no arguments, called for a back click on a top bar.
 */
package com.solveren.weilian.plugins.video.listeners;

public interface TopBarClickBackListener
{
    public void clickBack();
}
