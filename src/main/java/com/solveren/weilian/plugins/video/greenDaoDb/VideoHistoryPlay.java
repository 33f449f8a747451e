/*
 * Holds one row of the video play history table as plain fields with getters and setters. DBTools
 * fills it through the setters, and every value except id is stored as a String, including times
 * and counts.
 */
package com.solveren.weilian.plugins.video.greenDaoDb;

public class VideoHistoryPlay {

    /**
     * DBTools never sets it and finds rows by videoProgramId instead of by id.
     */
    private Long id;
    private String videoName;
    private String videoId;
    private String videoTitle;
    
    /**
     * DBTools looks rows up by this value, so in practice it acts as the unique key of play
     * history.
     */
    private String videoProgramId;
    private String videoImage;
    /** 最后播放时间 */
    private String videoLastPlayedTime;
    /** 已经播放时间 */
    private String videoPlayedTime;
    /** 已经播放多少次 */
    private String videoPlayTimes;
    /** 当前播放源是专题还是单个视频 */
    private String videoAnthologyType;

    /**
     * DBTools uses this constructor and then sets the fields one by one.
     */
    public VideoHistoryPlay() {
    }

    /**
     * Sets only the key; all other fields stay null.
     */
    public VideoHistoryPlay(Long id) {
        this.id = id;
    }

    /**
     * Arguments follow the field order above. Because all of them except id are Strings, swapping
     * two arguments still compiles but stores the values in the wrong columns.
     */
    public VideoHistoryPlay(Long id, String videoName, String videoId, String videoTitle, String videoProgramId, String videoImage, String videoLastPlayedTime, String videoPlayedTime, String videoPlayTimes, String videoAnthologyType) {
        this.id = id;
        this.videoName = videoName;
        this.videoId = videoId;
        this.videoTitle = videoTitle;
        this.videoProgramId = videoProgramId;
        this.videoImage = videoImage;
        this.videoLastPlayedTime = videoLastPlayedTime;
        this.videoPlayedTime = videoPlayedTime;
        this.videoPlayTimes = videoPlayTimes;
        this.videoAnthologyType = videoAnthologyType;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    public String getVideoProgramId() {
        return videoProgramId;
    }

    public void setVideoProgramId(String videoProgramId) {
        this.videoProgramId = videoProgramId;
    }

    public String getVideoImage() {
        return videoImage;
    }

    public void setVideoImage(String videoImage) {
        this.videoImage = videoImage;
    }

    public String getVideoLastPlayedTime() {
        return videoLastPlayedTime;
    }

    public void setVideoLastPlayedTime(String videoLastPlayedTime) {
        this.videoLastPlayedTime = videoLastPlayedTime;
    }

    public String getVideoPlayedTime() {
        return videoPlayedTime;
    }

    public void setVideoPlayedTime(String videoPlayedTime) {
        this.videoPlayedTime = videoPlayedTime;
    }

    public String getVideoPlayTimes() {
        return videoPlayTimes;
    }

    public void setVideoPlayTimes(String videoPlayTimes) {
        this.videoPlayTimes = videoPlayTimes;
    }

    public String getVideoAnthologyType() {
        return videoAnthologyType;
    }

    public void setVideoAnthologyType(String videoAnthologyType) {
        this.videoAnthologyType = videoAnthologyType;
    }

}
