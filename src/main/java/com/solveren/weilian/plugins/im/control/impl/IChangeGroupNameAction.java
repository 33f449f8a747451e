/*
 * View callbacks that let a rename-group screen close itself or dismiss its inner dialog.
 */
package com.solveren.weilian.plugins.im.control.impl;

public interface IChangeGroupNameAction {

	void finishWindow();

	void hideInnerDialog();

}
