/*
 * Parameter holder for posting a comment on a video: the caller's session id, the target video id,
 * the comment text and a numeric score.
 */
package com.solveren.weilian.demo.media.params;

/**
 * 添加评论参数
 */
public class CommentAddParams {

    public String sessionId;
    public String videoId;
    public String comment;
    /**
     * A primitive int, so it is 0 when never set; no range is enforced here.
     */
    public int score;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }
}
