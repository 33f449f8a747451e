package com.solveren.util.http.task;

/**
 * 线程池中的任务优先级
 *
 */
public enum Priority {
    /**
     * The UI_ values come before DEFAULT and the BG_ values after it, so code that uses ordinal()
     * depends on this order.
     */
    UI_TOP, // UI线程,优先级:前置（最高）
    UI_NORMAL, // UI线程,优先级:中置
    UI_LOW, // UI线程,优先级:后置（最低）
    DEFAULT, // 默认
    BG_TOP, // 后台线程(即非UI线程),优先级:前置（最高）
    BG_NORMAL, // 后台线程,优先级:中置
    BG_LOW; // 后台线程,优先级:后置（最低）
}
