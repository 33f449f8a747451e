/*
 * Callback through which a single BDLocation is handed to an implementer.
 */
package com.solveren.weilian.plugins.map.listeners;

import com.baidu.location.BDLocation;

/**
 * 获取地址监听器
 */
public interface OnGetLocationListener {
    void getLocation(BDLocation bdLocation);
}
