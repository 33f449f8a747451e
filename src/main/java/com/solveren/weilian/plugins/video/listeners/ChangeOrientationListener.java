/*
 * Single-method callback, with no arguments, for a request to change screen orientation.
 */
package com.solveren.weilian.plugins.video.listeners;

public interface ChangeOrientationListener
{
    public void changeScreenOrientation();
}
