/*
 * Turns a video's title, remark and image into a CircleShareAction share. With a null video the
 * title and text are empty and there is no image url, so the app logo is used.
 */
package com.solveren.weilian.basic.share.action;

import android.content.Context;

import com.solveren.weilian.demo.media.beans.NewVideoInfo;

/**
 * 分享视频：标题、简介、海报取自视频信息，链接为播放地址
 */
public class VideoShareAction extends CircleShareAction {

    public VideoShareAction(Context context, NewVideoInfo videoInfo, String url) {
        super(context, url,
                videoInfo == null ? "" : videoInfo.title,
                videoInfo == null ? "" : videoInfo.remark,
                videoInfo == null ? null : videoInfo.image);
    }
}
