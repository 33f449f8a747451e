/*
 * Scans QR codes from the camera preview and routes the decoded text to another screen. Frames are
 * requested one at a time: CameraManager posts a landscape frame to decodeHandler on a background
 * HandlerThread, decode rotates it to portrait and runs ZXing, and the outcome is posted to
 * mainHandler on the UI thread. A failed frame just asks for the next one, while a success goes to
 * handleDecode, which either starts a web, group, contact or login screen and finishes, or shows a
 * toast and asks for another frame. onResume builds the decode thread before the camera opens, and
 * onPause stops the camera before quitting that thread.
 */
package com.solveren.weilian.demo.scan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.solveren.huanjing.R;
import com.solveren.im.utils.SEIMSdkHelper;
import com.solveren.weilian.WeiLian;
import com.solveren.weilian.basic.ui.activity.QRCodeWebActivity;
import com.solveren.weilian.basic.ui.activity.login.LoginActivity;
import com.solveren.weilian.demo.scan.camera.CameraManager;
import com.solveren.weilian.plugins.im.ui.activity.contactor.ContactorDetailActivity;
import com.solveren.weilian.plugins.im.ui.activity.gchat.JoinGroupActivity;

import java.io.IOException;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * 二维码扫描
 * 相机预览帧在后台线程用zxing解码, 结果按内容跳转:
 * 网址 -> 网页, 群组房间 -> 加入群组, 用户id -> 联系人详情(未登录先登录), 其他提示未识别并继续扫描
 */
public class ScanQRActivity extends Activity implements SurfaceHolder.Callback, View.OnClickListener {

    private SurfaceView previewView;
    /**
     * Set and cleared by the surface callbacks; onResume opens the camera at once when it is true
     * instead of waiting for surfaceCreated.
     */
    private boolean hasSurface = false;
    // 解码线程
    private HandlerThread decodeThread;
    private Handler decodeHandler;
    /**
     * Configured once in onCreate, then used by decode on the background thread and reset after
     * every frame.
     */
    private final MultiFormatReader multiFormatReader = new MultiFormatReader();
    /**
     * Set once a recognised code starts navigation so later results are ignored; cleared on resume
     * and when the text matches no route.
     */
    private boolean handled = false;

    // 界面线程: 对焦、解码结果
    private final Handler mainHandler = new Handler(Looper.getMainLooper()) {
        // Runs on the main looper, so handleDecode, toasts and startActivity all happen on the UI
        // thread.
        @Override
        public void handleMessage(Message msg) {
            // An auto_focus message arrives after each focus attempt, already delayed by
            // CameraManager; asking again keeps focusing in a loop while previewing.
            if (msg.what == R.id.auto_focus) {
                CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
            } else if (msg.what == R.id.decode_succeeded) {
                handleDecode((String) msg.obj);
            } else if (msg.what == R.id.decode_failed) {
                // A failed frame immediately arms the next one-shot frame, so decoding continues
                // as a chain of single frames.
                CameraManager.get().requestPreviewFrame(decodeHandler, R.id.decode);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.demo_activity_scan_qr);
        // init only builds the singleton on its first call; the Application object, not this
        // activity, is what it keeps.
        CameraManager.init(getApplication());
        previewView = (SurfaceView) findViewById(R.id.preview_view);
        findViewById(R.id.scan_back).setOnClickListener(this);

        // Hints restrict the reader to QR codes and read text as UTF-8; decodeWithState later
        // reuses them for every frame.
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        multiFormatReader.setHints(hints);
    }

    @Override
    protected void onResume() {
        super.onResume();
        handled = false;
        // A fresh decode thread is made on each resume because onPause quits the old one;
        // decodeHandler must exist before initCamera passes it to requestPreviewFrame.
        decodeThread = new HandlerThread("scan-decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == R.id.decode) {
                    decode((byte[]) msg.obj, msg.arg1, msg.arg2);
                }
            }
        };
        SurfaceHolder holder = previewView.getHolder();
        // If the surface survived the pause, the camera opens now; otherwise surfaceCreated opens
        // it once the surface exists.
        if (hasSurface) {
            initCamera(holder);
        } else {
            holder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        // Pending focus and decode messages are dropped so none is handled after the pause.
        mainHandler.removeCallbacksAndMessages(null);
        // Preview stops before the driver closes; stopPreview also clears the one-shot frame and
        // focus callbacks.
        CameraManager.get().stopPreview();
        CameraManager.get().closeDriver();
        if (decodeThread != null) {
            // Quitting ends the thread's looper; onResume makes a new thread and handler.
            decodeThread.quit();
            decodeThread = null;
        }
        // The callback is removed only if the surface never appeared; once hasSurface is true it
        // stays registered so surfaceDestroyed can clear the flag.
        if (!hasSurface) {
            previewView.getHolder().removeCallback(this);
        }
        super.onPause();
    }

    /**
     * Opens the camera on holder and, on success, starts preview, asks for the first frame and
     * starts the focus loop; both requests do nothing unless the camera is open and previewing,
     * hence this order.
     */
    private void initCamera(SurfaceHolder holder) {
        try {
            CameraManager.get().openDriver(holder);
        } catch (IOException | RuntimeException e) {
            Toast.makeText(this, R.string.demo_scan_camera_error, Toast.LENGTH_LONG).show();
            return;
        }
        CameraManager.get().startPreview();
        CameraManager.get().requestPreviewFrame(decodeHandler, R.id.decode);
        CameraManager.get().requestAutoFocus(mainHandler, R.id.auto_focus);
    }

    /**
     * 在解码线程中执行: 预览帧为横向, 先把亮度数据转为竖向再解码
     */
    private void decode(byte[] data, int width, int height) {
        // Only the first width*height bytes of data are read; source pixel (x, y) lands at row x,
        // column height-1-y of a height-wide image, a 90° clockwise turn. With width 4 and height
        // 3, (0,0) goes to index 2 and (3,2) to index 9.
        byte[] rotated = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                rotated[x * height + height - y - 1] = data[x + y * width];
            }
        }
        Result rawResult = null;
        try {
            // Width and height are passed swapped because the rotated buffer is height pixels wide
            // and width pixels tall.
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(
                    CameraManager.get().buildLuminanceSource(rotated, height, width)));
            rawResult = multiFormatReader.decodeWithState(bitmap);
        } catch (ReaderException e) {
            // 本帧未识别
        } finally {
            // Runs whether or not a code was found, clearing the reader's per-image state before
            // the next frame.
            multiFormatReader.reset();
        }
        if (rawResult != null) {
            // Only the decoded text is sent to the UI thread, as the message object.
            Message.obtain(mainHandler, R.id.decode_succeeded, rawResult.getText()).sendToTarget();
        } else {
            Message.obtain(mainHandler, R.id.decode_failed).sendToTarget();
        }
    }

    /**
     * 按扫描结果跳转
     */
    public void handleDecode(String text) {
        // Drops any result that arrives after one has already started navigation.
        if (handled) {
            return;
        }
        // Empty text counts as a miss: handled stays false and the next frame is requested.
        if (TextUtils.isEmpty(text)) {
            Toast.makeText(this, R.string.demo_scan_failed, Toast.LENGTH_SHORT).show();
            CameraManager.get().requestPreviewFrame(decodeHandler, R.id.decode);
            return;
        }
        // Set before routing so a second result arriving before finish is ignored; the fallback
        // branch below clears it again.
        handled = true;
        text = text.trim();
        Intent intent = new Intent();
        // Routes are tried in order: web link, then room JID, then all digits. The lowered copy
        // makes the scheme check case-insensitive, but the trimmed original text is what is passed
        // on.
        String lower = text.toLowerCase();
        if (lower.startsWith("http://") || lower.startsWith("https://")) {
            // 网页链接
            intent.setClass(this, QRCodeWebActivity.class);
            intent.putExtra("url", text);
        } else if (SEIMSdkHelper.isRoomJid(text)) {
            // 群组
            intent.setClass(this, JoinGroupActivity.class);
            intent.putExtra("roomid", text);
        } else if (text.matches("\\d+")) {
            // 用户: 本应用名片中是用户id
            String userJid = SEIMSdkHelper.getFullJid(text);
            // Logged in opens the contact details marked as not a friend; otherwise LoginActivity
            // receives a from-scan flag and the same JID.
            if (WeiLian.isLogin()) {
                intent.setClass(this, ContactorDetailActivity.class);
                intent.putExtra("userJid", userJid);
                intent.putExtra("isFriend", false);
                intent.putExtra("showPosition", false);
            } else {
                intent.setClass(this, LoginActivity.class);
                intent.putExtra(LoginActivity.EXTRA_FROM_SCAN, true);
                intent.putExtra(LoginActivity.EXTRA_USER_JID, userJid);
            }
        } else {
            // 不是本应用的二维码, 继续扫描
            handled = false;
            // handled was just cleared above, so the frame requested here can still be acted on.
            Toast.makeText(this, R.string.demo_scan_failed, Toast.LENGTH_SHORT).show();
            CameraManager.get().requestPreviewFrame(decodeHandler, R.id.decode);
            return;
        }
        // Only the three recognised routes reach here; the scanner closes after starting the
        // target.
        startActivity(intent);
        finish();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The guard keeps a repeated surfaceCreated from opening the camera again while the flag
        // is still set.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // With the flag cleared, the next onResume registers for surfaceCreated instead of opening
        // the camera at once.
        hasSurface = false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.scan_back) {
            finish();
        }
    }
}
