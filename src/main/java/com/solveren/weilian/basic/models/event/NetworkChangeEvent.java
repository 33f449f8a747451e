package com.solveren.weilian.basic.models.event;

/**
 * 
 * 类名 ： 监听网络变化
 * 描述 : 监听网络的变化
 **/

public class NetworkChangeEvent {
}
