/*
 * Callbacks through which photo cropping gets its parameters and host activity and reports its
 * outcome.
 */
package com.solveren.weilian.basic.photo;

import android.app.Activity;
import android.net.Uri;

public interface CropHandler {
    CropParams getCropParams();
    Activity getContext();
    void onPhotoCropped(Uri uri);
    void onCropCancel();
    void onCropFailed(String message);
}
