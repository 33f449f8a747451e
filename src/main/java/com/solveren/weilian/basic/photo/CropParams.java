/*
 * Bundles the settings of one image crop request as public fields that callers may change after
 * construction. The constructor sets a 1:1 aspect, a 300 by 300 output, JPEG output, scaling and
 * scale-up on, face detection off and no returned data, and asks CropHelper.buildUri for the
 * target uri.
 */
package com.solveren.weilian.basic.photo;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * 裁剪参数：裁剪结果写入 uri（拍照也写到同一个 uri）
 */
public class CropParams {

    public static final String CROP_TYPE = "image/*";
    public static final String OUTPUT_FORMAT = Bitmap.CompressFormat.JPEG.toString();

    public static final int DEFAULT_ASPECT = 1;
    public static final int DEFAULT_OUTPUT = 300;

    public Uri uri;

    public String type;
    public String outputFormat;
    public String crop;

    public boolean scale;
    public boolean returnData;
    public boolean noFaceDetection;
    public boolean scaleUpIfNeeded;

    public int aspectX;
    public int aspectY;

    public int outputX;
    public int outputY;

    public CropParams() {
        uri = CropHelper.buildUri();
        type = CROP_TYPE;
        outputFormat = OUTPUT_FORMAT;
        // The crop switch is held as the string "true" rather than a boolean, which is why the
        // field is a String.
        crop = "true";
        scale = true;
        returnData = false;
        noFaceDetection = true;
        scaleUpIfNeeded = true;
        aspectX = DEFAULT_ASPECT;
        aspectY = DEFAULT_ASPECT;
        outputX = DEFAULT_OUTPUT;
        outputY = DEFAULT_OUTPUT;
    }
}
