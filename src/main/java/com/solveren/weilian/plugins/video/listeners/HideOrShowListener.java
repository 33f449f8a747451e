/*
 * Contract for something that reports whether it is visible and can hide or show, either at once
 * or animated.
 */
package com.solveren.weilian.plugins.video.listeners;

public interface HideOrShowListener
{
    public boolean isVisible();
    public void hide();
    public void animateHide();
    public void show();
    public void animateShow();
}
