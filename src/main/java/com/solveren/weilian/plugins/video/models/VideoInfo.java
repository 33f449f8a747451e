/*
 * Holds one course video's metadata as plain strings, together with the series it belongs to, an
 * optional product-package path and a list of ImageInfo entries. Every field is public, so the
 * getters and setters are a convenience and not the only way in. The class is Serializable and so
 * is ImageInfo, so a whole VideoInfo with its images can be serialized as one object graph.
 * VideoInfoEvent carries an instance together with a playback position.
 */
package com.solveren.weilian.plugins.video.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 课程的详情内容,主要应用于获取当前课程的信息，课程的扩展信息需要在使用直接获取可保存到此单独处理
 * 
 */
public class VideoInfo implements Serializable
{
    /**
     * A fixed serialVersionUID keeps instances that were serialized earlier readable after
     * compatible field changes. Changing this value makes those streams fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -2238149537766273521L;
    /**
     * 当前课程的ID
     */
    public String videoId;
    /**
     * 当前课程的名字
     */
    public String videoName;
    /**
     * 当前课程的主标题
     */
    public String videoTitle;
    /**
     * 当前课程的视频时长 单位minute
     */
    public String videoTimeLength;
    /**
     * 当前课程的类型
     */
    public String videoType;
    /**
     * 当前课程的具体描述
     */
    public String videoDescribe;
    /**
     * 当前课程的审核状态
     */
    public String videoCheckStatus;
    /**
     * 当前课程的来源类型（1-外链,2-云端上传,3-本地上传）
     */
    public String videoSourceType;
    /**
     * 当前课程的来源地址
     */
    public String videoSourcePath;
    /**
     * 当前课程的发布状态
     */
    public String videoStatus;
    /**
     * 当前课程的浏览量
     */
    public String videoViews;
    /**
     * 当前课程的创建时间
     */
    public String creationDate;
    /**
     * 当前课程的封面图片地址
     */
    public String videoImgPath;
    /**
     * 当前课程的平均分
     */
    public String videoAvgScore;

    /**
     * 当前课程的主讲人
     */
    public String leadingRole;

    /**
     * 当前课程在目录里面的序列号
     */
    public String videoOrder;

    /**
     * 此视频所属于的系列ID
     */
    public String programId;

    /**
     * 视频如果是从外发的产品包获取信息，此时需要记录对应的产品包地址信息
     */
    public String productPath;

    /**
     * 此课程对应的图片
     */
    public List<ImageInfo> imageList = new ArrayList<ImageInfo>();

    public String getVideoId()
    {
        return videoId;
    }

    public void setVideoId(String videoId)
    {
        this.videoId = videoId;
    }

    public String getVideoName()
    {
        return videoName;
    }

    public void setVideoName(String videoName)
    {
        this.videoName = videoName;
    }

    public String getVideoTitle()
    {
        return videoTitle;
    }

    public void setVideoTitle(String videoTitle)
    {
        this.videoTitle = videoTitle;
    }

    /**
     * Returns the duration string as stored, with no parsing. Callers that need a number must
     * parse it and handle null or non-numeric text themselves.
     */
    public String getVideoTimeLength()
    {
        return videoTimeLength;
    }

    public void setVideoTimeLength(String videoTimeLength)
    {
        this.videoTimeLength = videoTimeLength;
    }

    public String getVideoType()
    {
        return videoType;
    }

    public void setVideoType(String videoType)
    {
        this.videoType = videoType;
    }

    public String getVideoDescribe()
    {
        return videoDescribe;
    }

    public void setVideoDescribe(String videoDescribe)
    {
        this.videoDescribe = videoDescribe;
    }

    public String getVideoCheckStatus()
    {
        return videoCheckStatus;
    }

    public void setVideoCheckStatus(String videoCheckStatus)
    {
        this.videoCheckStatus = videoCheckStatus;
    }

    public String getVideoSourceType()
    {
        return videoSourceType;
    }

    public void setVideoSourceType(String videoSourceType)
    {
        this.videoSourceType = videoSourceType;
    }

    public String getVideoSourcePath()
    {
        return videoSourcePath;
    }

    public void setVideoSourcePath(String videoSourcePath)
    {
        this.videoSourcePath = videoSourcePath;
    }

    public String getVideoStatus()
    {
        return videoStatus;
    }

    public void setVideoStatus(String videoStatus)
    {
        this.videoStatus = videoStatus;
    }

    /**
     * Counts such as views, the average score and the catalogue order are also kept as strings.
     * None of these accessors convert or validate them.
     */
    public String getVideoViews()
    {
        return videoViews;
    }

    public void setVideoViews(String videoViews)
    {
        this.videoViews = videoViews;
    }

    public String getCreationDate()
    {
        return creationDate;
    }

    public void setCreationDate(String creationDate)
    {
        this.creationDate = creationDate;
    }

    public String getVideoImgPath()
    {
        return videoImgPath;
    }

    public void setVideoImgPath(String videoImgPath)
    {
        this.videoImgPath = videoImgPath;
    }

    public String getVideoAvgScore()
    {
        return videoAvgScore;
    }

    public void setVideoAvgScore(String videoAvgScore)
    {
        this.videoAvgScore = videoAvgScore;
    }

    public String getLeadingRole()
    {
        return leadingRole;
    }

    public void setLeadingRole(String leadingRole)
    {
        this.leadingRole = leadingRole;
    }

    public String getVideoOrder()
    {
        return videoOrder;
    }

    public void setVideoOrder(String videoOrder)
    {
        this.videoOrder = videoOrder;
    }

    public String getProgramId()
    {
        return programId;
    }

    public void setProgramId(String programId)
    {
        this.programId = programId;
    }

    public String getProductPath()
    {
        return productPath;
    }

    public void setProductPath(String productPath)
    {
        this.productPath = productPath;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing entries through it changes
     * this object. It starts as an empty ArrayList and is null only after setImageList(null).
     */
    public List<ImageInfo> getImageList()
    {
        return imageList;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list show up
     * here. The list implementation passed in must itself be serializable for this VideoInfo to
     * serialize.
     */
    public void setImageList(List<ImageInfo> imageList)
    {
        this.imageList = imageList;
    }

}
