/*
 * View callback through which a chat room screen receives its title text.
 */
package com.solveren.weilian.plugins.im.control.impl;

public interface IChatRoomAction {
    /**
     * 设置title的名称
     *
     * @param string
     */
    public void setTitle(String string);

}
