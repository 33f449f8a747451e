/*
 * Adds no fields; a separate type carrying CheckCollectParams' four strings.
 */
package com.solveren.weilian.plugins.video.models;

/**
 * 取消收藏请求参数（字段同检查收藏）
 */
public class DelCollectParams extends CheckCollectParams {

    private static final long serialVersionUID = 1L;
}
