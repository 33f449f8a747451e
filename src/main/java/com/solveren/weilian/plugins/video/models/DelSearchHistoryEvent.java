package com.solveren.weilian.plugins.video.models;

/***
 * 清空搜索记录
 *
 */
public class DelSearchHistoryEvent
{

}
