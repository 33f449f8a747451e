package com.solveren.weilian.basic.location;

/**
 * 获取定位数据事件
 */
public class GetLocationEvent {
}
