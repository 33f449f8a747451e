package com.solveren.weilian.demo.media.beans;

import java.io.Serializable;

/**
 * 视频评论
 */
public class CommentInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * nick and userName are separate fields, and both may be null.
     */
    public String nick;
    public String userName;
    public String comment;
    /**
     * Kept as the raw string received; nothing here parses it or applies a time zone.
     */
    public String createTime;

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
