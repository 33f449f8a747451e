package com.solveren.weilian.plugins.im.control;

/**
 * Called once when a request ends, whether it succeeded or failed.
 */
public interface DataUtilStatusListener
{

    /**
     * 描述：状态改变
     * @param status 状态（true：成功；false：失败）
     */
    void onStatusChange(boolean status);

}
