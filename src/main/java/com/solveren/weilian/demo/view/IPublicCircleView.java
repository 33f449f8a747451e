/*
 * Callback reporting whether publishing a post succeeded, with result.
 */
package com.solveren.weilian.demo.view;

/**
 * Desc: 发布动态
 */

public interface IPublicCircleView {
    void publicCircleUpdate(boolean isSuccess, Object value, String msg);
}
