package com.solveren.weilian.plugins.video.event;

/**
 * 保存播放记录事件
 */

public class SavePlayHistoryEvent {

}
