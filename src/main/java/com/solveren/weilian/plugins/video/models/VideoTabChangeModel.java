package com.solveren.weilian.plugins.video.models;

/**
 * 视频页签切换事件
 */
public class VideoTabChangeModel {

}
