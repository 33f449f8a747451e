/*
 * ImageView that loads a web image into itself through the shared Universal Image Loader instance.
 */
package com.solveren.weilian.plugins.video.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 *  显示网络图片的ImageView
 *
 */
public class WLVideoImageView extends ImageView {

	public WLVideoImageView(Context context) {
		super(context);
	}
	
	public WLVideoImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public synchronized void setImageHttpUrl(String url){
		// Needs the global ImageLoader configured beforehand; displayImage loads the image
		// asynchronously and binds it to this view.
		ImageLoader imageLoader=ImageLoader.getInstance();
		imageLoader.displayImage(url, this);
	}
}
