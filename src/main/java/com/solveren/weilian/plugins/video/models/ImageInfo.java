/*
 * Holds one image's local file name, display path and type tag as public strings. It is
 * Serializable so that a VideoInfo, which keeps a list of these, can be serialized together with
 * its images.
 */
package com.solveren.weilian.plugins.video.models;

import java.io.Serializable;

/**
 * 课程对应的全部图片信息
 * 
 */
public class ImageInfo implements Serializable
{
    private static final long serialVersionUID = 1L;
    // 图片的命名名字，用于存本地
    public String imageNewName;
    // 图片显示的地址，应该是网络或者本地地址
    public String showImagePath;
    // 图片的类型，主要用于区分是默认的图片Default 还是用户封面Cover
    public String imageType;

    public String getImageNewName()
    {
        return imageNewName;
    }

    public void setImageNewName(String imageNewName)
    {
        this.imageNewName = imageNewName;
    }

    public String getShowImagePath()
    {
        return showImagePath;
    }

    public void setShowImagePath(String showImagePath)
    {
        this.showImagePath = showImagePath;
    }

    public String getImageType()
    {
        return imageType;
    }

    public void setImageType(String imageType)
    {
        this.imageType = imageType;
    }

    @Override
    public String toString()
    {
        // Prints all three fields and shows a null field as the text null, so it is safe to call
        // for logging on a partly filled object.
        return "ImageInfo [imageNewName=" + imageNewName + ", showImagePath=" + showImagePath + ", imageType="
                + imageType + "]";
    };

}
