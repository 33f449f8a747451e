package com.solveren.weilian.plugins.video.event;

/**
 * 选中相关内容事件
 * 
 */
public class SelectRelateEvent {

}
