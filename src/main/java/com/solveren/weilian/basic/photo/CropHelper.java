/*
 * Runs the flow of taking a photo or picking one, then cropping it, with results sent back through
 * a CropHandler. The caller starts buildCaptureIntent with request code 128, or a crop or gallery
 * intent with 127, and passes each onActivityResult to handleResult. A camera result relaunches as
 * a crop of cropParams.uri under 127. A 127 result reports that same uri as the cropped photo, so
 * the crop output must land at the uri the params name. decodeUriAsBitmap then turns that uri into
 * a Bitmap.
 */
package com.solveren.weilian.basic.photo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * 拍照/相册选图并裁剪：调用方用 127（裁剪）、128（拍照）作为请求码，
 * 在 onActivityResult 中交给 handleResult，结果回调到 CropHandler
 */
public class CropHelper {

    public static final String TAG = "CropHelper";

    /** 裁剪（相册选图直接裁剪，或拍照后裁剪） */
    public static final int REQUEST_CROP = 127;
    /** 拍照 */
    public static final int REQUEST_CAMERA = 128;

    /**
     * File name used by buildUri. Since the name is fixed, each crop overwrites the previous file.
     */
    public static final String CROP_CACHE_FILE_NAME = "crop_cache_file.jpg";

    /**
     * 裁剪结果的缓存文件
     */
    public static Uri buildUri() {
        // Resolves to the fixed file name at the root of external storage. For example, on a
        // device whose external directory is /storage/emulated/0, it yields
        // /storage/emulated/0/crop_cache_file.jpg.
        return Uri.fromFile(Environment.getExternalStorageDirectory())
                .buildUpon()
                .appendPath(CROP_CACHE_FILE_NAME)
                .build();
    }

    public static void handleResult(CropHandler handler, int requestCode, int resultCode, Intent data) {
        // With no handler, the result is dropped without any callback, including a cancel.
        if (handler == null) {
            return;
        }
        // Result codes other than canceled and OK match neither branch, so the handler gets no
        // callback.
        if (resultCode == Activity.RESULT_CANCELED) {
            handler.onCropCancel();
        } else if (resultCode == Activity.RESULT_OK) {
            CropParams cropParams = handler.getCropParams();
            // Checked before the switch because both branches read uri from the params.
            if (cropParams == null) {
                handler.onCropFailed("CropHandler's params MUST NOT be null!");
                return;
            }
            switch (requestCode) {
                case REQUEST_CROP:
                    Log.d(TAG, "Photo cropped!");
                    // Reports the params uri and ignores the data intent. The crop intent named
                    // this uri as EXTRA_OUTPUT, so the image is expected there.
                    handler.onPhotoCropped(cropParams.uri);
                    break;
                case REQUEST_CAMERA:
                    // 拍照完成，裁剪拍到的照片
                    Intent intent = buildCropFromUriIntent(cropParams);
                    Activity context = handler.getContext();
                    if (context != null) {
                        // Request code 127 makes the crop's result come back through the
                        // REQUEST_CROP branch of this method.
                        context.startActivityForResult(intent, REQUEST_CROP);
                    } else {
                        handler.onCropFailed("CropHandler's context MUST NOT be null!");
                    }
                    break;
                default:
                    // An OK result with any other request code is ignored.
                    break;
            }
        }
    }

    public static Intent buildCropFromUriIntent(CropParams params) {
        return buildCropIntent("com.android.camera.action.CROP", params);
    }

    /**
     * Uses the same crop extras as a direct crop but asks for content with the ACTION_GET_CONTENT
     * action, so picking and cropping happen in one activity.
     */
    public static Intent buildCropFromGalleryIntent(CropParams params) {
        return buildCropIntent(Intent.ACTION_GET_CONTENT, params);
    }

    public static Intent buildCaptureIntent(Uri uri) {
        // The camera writes the full photo to uri. Passing the params uri here lets the later crop
        // read it from there.
        return new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, uri);
    }

    public static Intent buildCropIntent(String action, CropParams params) {
        // params.uri is both the data and the EXTRA_OUTPUT. params.type sets the MIME type, and
        // the remaining extras copy the CropParams fields one for one.
        return new Intent(action, null)
                .setDataAndType(params.uri, params.type)
                .putExtra("crop", params.crop)
                .putExtra("scale", params.scale)
                .putExtra("aspectX", params.aspectX)
                .putExtra("aspectY", params.aspectY)
                .putExtra("outputX", params.outputX)
                .putExtra("outputY", params.outputY)
                .putExtra("return-data", params.returnData)
                .putExtra("outputFormat", params.outputFormat)
                .putExtra("noFaceDetection", params.noFaceDetection)
                .putExtra("scaleUpIfNeeded", params.scaleUpIfNeeded)
                .putExtra(MediaStore.EXTRA_OUTPUT, params.uri);
    }

    public static Bitmap decodeUriAsBitmap(Context context, Uri uri) {
        // Returns null without throwing when either argument is null.
        if (context == null || uri == null) {
            return null;
        }
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            // BitmapFactory.decodeStream returns null when the stream holds no decodable image, so
            // callers must check for null.
            return BitmapFactory.decodeStream(in);
        } catch (FileNotFoundException e) {
            Log.e(TAG, "decodeUriAsBitmap: " + e.getMessage());
            // A missing file gives null, the same result as an undecodable one.
            return null;
        } finally {
            if (in != null) {
                try {
                    // A failure to close is ignored, because the bitmap has already been decoded
                    // or the method has already failed.
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
