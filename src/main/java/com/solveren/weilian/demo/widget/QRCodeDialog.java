/*
 * Dialog that shows a title, a QR code image and a caption, the image encoding the given content
 * string with ZXing. Callers pass either a plain account, which the short constructor gives type
 * 1, or a room JID with type 2; the type only picks the default title and caption when none are
 * given. The code's side is 60% of the screen width in pixels, and when content is empty or
 * encoding fails the image view keeps whatever its layout shows.
 */
package com.solveren.weilian.demo.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.solveren.huanjing.R;
import com.solveren.im.Log4j;

import java.util.HashMap;
import java.util.Map;

/**
 * 二维码名片对话框：标题、二维码图片和说明文字。
 * 二维码内容就是传入的账号（个人名片）或群/讨论组的房间JID，扫一扫按此内容区分用户和群。
 */
public class QRCodeDialog extends Dialog {

    //群、讨论组二维码
    private static final int TYPE_ROOM = 2;
    //二维码边长占屏幕宽度的比例
    private static final float QRCODE_SIZE_RATIO = 0.6f;

    /**
     * 个人二维码名片
     *
     * @param account 当前用户的账号
     */
    public QRCodeDialog(Context context, String account) {
        // 1 is simply a non-room type, so it selects the personal default title and caption.
        this(context, account, null, null, 1);
    }

    /**
     * @param content 二维码内容（账号或房间JID）
     * @param title   标题，为空时按type显示默认标题
     * @param info    二维码下方的说明，为空时按type显示默认说明
     * @param type    2为群/讨论组，其他为个人
     */
    public QRCodeDialog(Context context, String content, String title, String info, int type) {
        super(context, R.style.basic_dialog_style);
        setContentView(R.layout.demo_dialog_qrcode);
        // Touching outside the dialog dismisses it.
        setCanceledOnTouchOutside(true);
        TextView titleTv = (TextView) findViewById(R.id.qrcode_title);
        TextView infoTv = (TextView) findViewById(R.id.qrcode_info);
        ImageView qrcodeIv = (ImageView) findViewById(R.id.qrcode_image);
        // An empty title falls back to the default for type just as a null one does.
        if (TextUtils.isEmpty(title)) {
            title = context.getString(type == TYPE_ROOM ? R.string.demo_qrcode_room_title : R.string.demo_qrcode_user_title);
        }
        if (TextUtils.isEmpty(info)) {
            info = context.getString(type == TYPE_ROOM ? R.string.demo_qrcode_room_info : R.string.demo_qrcode_user_info);
        }
        titleTv.setText(title);
        infoTv.setText(info);
        // On a 1080-pixel-wide screen this is (int)(1080 * 0.6) = 648 pixels per side.
        int size = (int) (context.getResources().getDisplayMetrics().widthPixels * QRCODE_SIZE_RATIO);
        Bitmap bitmap = createQRCode(content, size);
        if (bitmap != null) {
            qrcodeIv.setImageBitmap(bitmap);
        }
    }

    /**
     * 生成边长为size像素的黑白二维码图片，内容为空或编码失败时返回null
     */
    private static Bitmap createQRCode(String content, int size) {
        // Empty content or a non-positive size returns null before any encoding.
        if (TextUtils.isEmpty(content) || size <= 0) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // A margin of 1 narrows the white border around the code to one module.
        hints.put(EncodeHintType.MARGIN, 1);
        try {
            // QRCodeWriter scales the modules to fit and the matrix can come back larger than
            // requested, so width and height are read from it rather than assumed.
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Row-major fill: the module at column x, row y goes to index y * width + x.
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            Log4j.printStackTrace(e);
            return null;
        }
    }

}
