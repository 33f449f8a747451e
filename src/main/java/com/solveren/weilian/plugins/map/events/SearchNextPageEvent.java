/*
 * Marker event with no data; its type alone is the signal.
 */
package com.solveren.weilian.plugins.map.events;

/**
 *搜索Fragment下一页事件
 */
public class SearchNextPageEvent {
    public SearchNextPageEvent() {
    }
}
