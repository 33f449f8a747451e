/*
 * Process-wide singleton wrapping android.hardware.Camera for the scanner. init stores a context
 * on its first call and get returns the instance, which is null before init. openDriver opens the
 * camera onto a surface, startPreview and stopPreview toggle preview, and requestPreviewFrame and
 * requestAutoFocus each arm a one-shot callback that posts a single message to the given handler.
 * Both request methods do nothing unless the camera is open and previewing, and each callback
 * forgets its handler after posting, so the caller has to ask again for every frame and every
 * focus cycle.
 */
package com.solveren.weilian.demo.scan.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;

/**
 * 扫码用的相机管理,应用启动时初始化,不打开相机
 */
public final class CameraManager {

    // 自动对焦间隔
    private static final long AUTO_FOCUS_INTERVAL_MS = 1500L;

    /**
     * The single instance, created by init; get hands it out.
     */
    private static CameraManager cameraManager;
    private final Context context;

    /**
     * Null means closed; only openDriver and closeDriver change it.
     */
    private Camera camera;
    private boolean previewing;
    // 相机预览尺寸(横向)
    private Point previewResolution;

    /**
     * Target of the next frame; the preview callback clears it after one delivery, so nothing more
     * is sent until another request.
     */
    private Handler previewHandler;
    private int previewMessage;
    private Handler autoFocusHandler;
    private int autoFocusMessage;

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

    /**
     * 打开相机并把预览输出到holder, 竖屏显示
     */
    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            // Camera.open() with no argument opens the first back-facing camera and returns null
            // when there is none, which becomes an IOException here.
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no camera");
            }
            camera.setPreviewDisplay(holder);
            Camera.Parameters parameters = camera.getParameters();
            // The camera's current preview size is read, not changed, and kept as landscape width
            // and height for the frame callback to report.
            Camera.Size size = parameters.getPreviewSize();
            previewResolution = new Point(size.width, size.height);
            // Only the on-screen display turns 90°; frame bytes still arrive landscape, which is
            // why the scanner rotates them.
            camera.setDisplayOrientation(90);
        }
    }

    public void closeDriver() {
        if (camera != null) {
            // Releasing frees the camera for other apps; with camera null, every request method
            // does nothing.
            camera.release();
            camera = null;
        }
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            // The one-shot callback and focus are cancelled before stopping, and both handlers are
            // forgotten, so no late frame or focus result is posted.
            camera.setOneShotPreviewCallback(null);
            camera.cancelAutoFocus();
            camera.stopPreview();
            previewHandler = null;
            autoFocusHandler = null;
            previewing = false;
        }
    }

    /**
     * 请求一帧预览数据, 数据以 message(what, 宽, 高, byte[]) 发给handler
     */
    public void requestPreviewFrame(Handler handler, int message) {
        if (camera != null && previewing) {
            previewHandler = handler;
            previewMessage = message;
            // One-shot: the camera calls back for the next frame only and must be armed again for
            // another.
            camera.setOneShotPreviewCallback(previewCallback);
        }
    }

    /**
     * 请求一次自动对焦, 完成后间隔一段时间向handler发送message
     */
    public void requestAutoFocus(Handler handler, int message) {
        if (camera != null && previewing) {
            autoFocusHandler = handler;
            autoFocusMessage = message;
            try {
                // autoFocus can throw RuntimeException; the failure is swallowed, so no focus
                // message is posted and the focus loop stops.
                camera.autoFocus(autoFocusCallback);
            } catch (RuntimeException e) {
                // 不支持自动对焦的相机
            }
        }
    }

    /**
     * 从一帧(已转为竖屏的)亮度数据中取中央方形区域
     */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        // Crops a centred square three quarters of the shorter side. For a 480×640 portrait frame,
        // side is 480*3/4 = 360, left is (480-360)/2 = 60 and top is (640-360)/2 = 140.
        int side = Math.min(width, height) * 3 / 4;
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        // The final false leaves the image unmirrored.
        return new PlanarYUVLuminanceSource(data, width, height, left, top, side, side, false);
    }

    private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            // previewResolution is set by openDriver; arg1 and arg2 carry the landscape width and
            // height, and the frame bytes go as the object.
            if (previewHandler != null && previewResolution != null) {
                Message message = previewHandler.obtainMessage(previewMessage,
                        previewResolution.x, previewResolution.y, data);
                message.sendToTarget();
                // Cleared so frames that arrive before the next request are not sent.
                previewHandler = null;
            }
        }
    };

    private final Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            if (autoFocusHandler != null) {
                // success travels as the message object, held back by the interval; the receiver
                // decides whether to focus again.
                Message message = autoFocusHandler.obtainMessage(autoFocusMessage, success);
                autoFocusHandler.sendMessageDelayed(message, AUTO_FOCUS_INTERVAL_MS);
                autoFocusHandler = null;
            }
        }
    };
}
