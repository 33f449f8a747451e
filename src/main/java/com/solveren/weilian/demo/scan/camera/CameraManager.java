package com.solveren.weilian.demo.scan.camera;

import android.content.Context;

/**
 * 扫码用的相机管理,应用启动时初始化,不打开相机
 */
public final class CameraManager {

    private static CameraManager cameraManager;
    private final Context context;

    private CameraManager(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        if (cameraManager == null) {
            cameraManager = new CameraManager(context);
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }
}
