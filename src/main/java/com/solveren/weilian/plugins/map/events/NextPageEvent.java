package com.solveren.weilian.plugins.map.events;

/**
 * 下一页事件
 */
public class NextPageEvent {
}
