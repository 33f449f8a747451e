package com.solveren.weilian.plugins.video.event;

/**
 * 刷新历史纪录事件
 */
public class RefreshHistoryEvent {

}
