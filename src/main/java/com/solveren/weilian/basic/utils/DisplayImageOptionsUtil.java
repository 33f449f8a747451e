/*
 * Builds Universal Image Loader display options for different kinds of image views, and each call
 * returns a new DisplayImageOptions object from its own builder chain. Every option set caches
 * decoded images in memory and on disk. The avatar and message sets differ only in the placeholder
 * drawable shown for an empty URI or a failed load. The last set also shows a loading placeholder
 * and sets an exact scale type.
 */
package com.solveren.weilian.basic.utils;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.solveren.huanjing.R;

/**
 * ImageLoader DisplayImageOptions实例类
 *
 */
public class DisplayImageOptionsUtil {

    /**
     * RGB_565 stores 2 bytes per pixel instead of 4, which halves bitmap memory but drops
     * transparency. No placeholders are set here, so an empty URI or a failed load gets no
     * substitute image.
     */
    public static  DisplayImageOptions getDefaultDisplayIO() {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**带圆角的图片ImageLoader实例*/
    public static  DisplayImageOptions getCornerDisplayIO() {
        // Same as the default set, plus RoundedBitmapDisplayer, which draws the bitmap with
        // corners rounded to a radius of 10 pixels.
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(10))
                .build();
    }

    /**用户默认头像(首页)ImageLoader实例*/
    public static  DisplayImageOptions getUserAvatarHomePageDisplayIO() {
        // Avatar sets keep the library's default bitmap config, so transparent avatar images keep
        // their alpha. They use one drawable for both the empty-URI case and the failure case.
        return new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.basic_skin_icon_default_avatar_homepage)
                .showImageOnFail(R.drawable.basic_skin_icon_default_avatar_homepage)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    /**用户默认头像(SMALL)ImageLoader实例*/
    public static  DisplayImageOptions getUserAvatarSmallDisplayIO() {
        return new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.basic_skin_icon_default_avatar_small)
                .showImageOnFail(R.drawable.basic_skin_icon_default_avatar_small)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    /**用户默认头像(NORMAL)ImageLoader实例*/
    public static  DisplayImageOptions getUserAvatarNormalDisplayIO() {
        return new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.basic_skin_icon_default_avatar_normal)
                .showImageOnFail(R.drawable.basic_skin_icon_default_avatar_normal)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    /**用户默认头像(LARGE)ImageLoader实例*/
    public static  DisplayImageOptions getUserAvatarLargeDisplayIO() {
        // Only the placeholder drawable distinguishes the size variants; their caching behaviour
        // is the same.
        return new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.basic_skin_icon_default_avatar_large)
                .showImageOnFail(R.drawable.basic_skin_icon_default_avatar_large)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    /**用户默认头像(XLARGE)ImageLoader实例*/
    public static  DisplayImageOptions getUserAvatarXLargeDisplayIO() {
        return new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.basic_skin_icon_default_avatar_xlarge)
                .showImageOnFail(R.drawable.basic_skin_icon_default_avatar_xlarge)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    /** im图片上默认图标 (MessageImgFile)ImageLoader实例 */
    public static  DisplayImageOptions getMessageImageFileDisplayIO() {
        // Message images use the load-failed icon both for a missing URI and for a failed load.
        return new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.im_skin_icon_imageload_failed)
                .showImageOnFail(R.drawable.im_skin_icon_imageload_failed)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    /** 图片默认图标 (LoadImg)ImageLoader实例 */
    public static  DisplayImageOptions getImageLoadDisplayIO() {
        // The only set with a loading placeholder. EXACTLY makes the decoder scale the image down
        // to the exact target size instead of a power-of-two approximation.
        return new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.im_skin_icon_imageload_failed)
                .showImageOnLoading(R.drawable.im_skin_icon_imageload_default)
                .showImageOnFail(R.drawable.im_skin_icon_imageload_failed)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
    }
}
