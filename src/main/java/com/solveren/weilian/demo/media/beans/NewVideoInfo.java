package com.solveren.weilian.demo.media.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 视频信息，videoType 为 "LIVE" 表示直播频道
 */
public class NewVideoInfo implements Serializable, Parcelable {

    /**
     * This class is both Serializable and Parcelable, so a new field also has to be added to the
     * Parcel constructor and to writeToParcel.
     */
    private static final long serialVersionUID = 1L;

    public String videoId;
    public String title;
    public String remark;
    public String image;
    public String videoType;
    public String actor;
    public String score;
    public String duration;

    /**
     * The no-arg constructor is used when the fields are filled one by one.
     */
    public NewVideoInfo() {
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them. Adding or reordering a field
     * means changing both methods together.
     */
    protected NewVideoInfo(Parcel in) {
        videoId = in.readString();
        title = in.readString();
        remark = in.readString();
        image = in.readString();
        videoType = in.readString();
        actor = in.readString();
        score = in.readString();
        duration = in.readString();
    }

    /**
     * Parcelable requires this field, and the framework looks it up by the name CREATOR.
     */
    public static final Creator<NewVideoInfo> CREATOR = new Creator<NewVideoInfo>() {
        @Override
        public NewVideoInfo createFromParcel(Parcel in) {
            return new NewVideoInfo(in);
        }

        @Override
        public NewVideoInfo[] newArray(int size) {
            return new NewVideoInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written to the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(videoId);
        dest.writeString(title);
        dest.writeString(remark);
        dest.writeString(image);
        dest.writeString(videoType);
        dest.writeString(actor);
        dest.writeString(score);
        dest.writeString(duration);
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getVideoType() {
        return videoType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public String getActor() {
        return actor;
    }

    public void setActor(String actor) {
        this.actor = actor;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    @Override
    public String toString() {
        // Prints only id, title and type; the other fields are left out.
        return "NewVideoInfo [videoId=" + videoId + ", title=" + title + ", videoType=" + videoType + "]";
    }
}
