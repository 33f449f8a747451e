package com.solveren.weilian.demo.media.params;

/**
 * 热门搜索参数（分页同热门点播）
 */
public class GetHotSearchParams extends GetHotParams {
}
