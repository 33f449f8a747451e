/*
 * Lays out a list of image URLs as ImageViews inside nested horizontal rows. setList either
 * arranges them at once for a known width or defers until onMeasure supplies one, and layoutImages
 * picks the grid shape. Each ImageView loads its URL through ImageLoader and, on click, opens
 * PhotoViewActivity with the full list and its own index. The static MAX_WIDTH is shared by all
 * instances and is fixed by the first positive measured width.
 */
package com.solveren.weilian.basic.widgets;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.solveren.mis.PhotoViewActivity;
import com.solveren.weilian.basic.utils.DisplayImageOptionsUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 朋友圈多图显示：一张图时显示为宽度2/3的大图，四张时两列，其余三列九宫格；
 * 点击图片进入图片浏览，从所点的图片开始。
 */
public class MultiImageView extends LinearLayout
{

	/**
	 * 图片区域的最大宽度（像素），由首次测量得到，此前为0
	 */
	public static int MAX_WIDTH = 0;

	//图片间距(dp)
	private static final int IMAGE_PADDING_DP = 3;

	private List<String> imagesList;

	//宽度未知时，等测量后再排列图片
	private boolean needLayoutImages = false;

	private int pxImagePadding;

	private DisplayImageOptions options = DisplayImageOptionsUtil.getDefaultDisplayIO();

	public MultiImageView(Context context)
	{
		super(context);
		init(context);
	}

	public MultiImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	private void init(Context context)
	{
		setOrientation(VERTICAL);
		// Converts dp to px with rounding: at density 2.0, 3 dp gives 6.5, then 6 px.
		pxImagePadding = (int) (IMAGE_PADDING_DP * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * 显示图片
	 * 
	 * @param lists 图片地址
	 * @param maxWidth 图片区域宽度，为0时按测量到的控件宽度排列
	 */
	public void setList(List<String> lists, int maxWidth)
	{
		imagesList = lists;
		removeAllViews();
		// A null or empty list leaves the view blank and cancels any pending deferred layout.
		if (imagesList == null || imagesList.isEmpty())
		{
			needLayoutImages = false;
			return;
		}
		if (maxWidth > 0)
		{
			needLayoutImages = false;
			layoutImages(maxWidth);
		} else
		{
			needLayoutImages = true;
			// requestLayout makes onMeasure run again, where the pending layout is carried out
			// with the measured width.
			requestLayout();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		if (MAX_WIDTH == 0 && width > 0)
		{
			MAX_WIDTH = width;
		}
		if (needLayoutImages && width > 0)
		{
			needLayoutImages = false;
			layoutImages(width);
		}
		// Children added just above are measured by this super call in the same pass.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private void layoutImages(int width)
	{
		removeAllViews();
		int count = imagesList.size();
		if (count == 1)
		{
			// Example: a width of 300 gives a single 200 by 200 image.
			int size = width * 2 / 3;
			addView(createImageView(0), new LayoutParams(size, size));
			return;
		}
		int columns = count == 4 ? 2 : 3;
		// The cell size always assumes three columns, so with 3 px padding and a width of 300,
		// each cell is (300 - 6) / 3 = 98 px, even in the two-column layout used for four images.
		int cell = (width - pxImagePadding * 2) / 3;
		LinearLayout row = null;
		for (int i = 0; i < count; i++)
		{
			// A new row starts every columns items; rows after the first get a top gap, and items
			// after the first in a row get a left gap.
			if (i % columns == 0)
			{
				row = new LinearLayout(getContext());
				row.setOrientation(HORIZONTAL);
				LayoutParams rowParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				if (i > 0)
				{
					rowParams.topMargin = pxImagePadding;
				}
				addView(row, rowParams);
			}
			LayoutParams params = new LayoutParams(cell, cell);
			if (i % columns > 0)
			{
				params.leftMargin = pxImagePadding;
			}
			row.addView(createImageView(i), params);
		}
	}

	private ImageView createImageView(final int position)
	{
		ImageView imageView = new ImageView(getContext());
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(getContext(), PhotoViewActivity.class);
				// The list is copied into the ArrayList that the extra requires, at click time, so
				// it reflects the current images.
				intent.putStringArrayListExtra("picUrls", new ArrayList<String>(imagesList));
				intent.putExtra("initIndex", position);
				getContext().startActivity(intent);
			}
		});
		ImageLoader.getInstance().displayImage(imagesList.get(position), imageView, options);
		return imageView;
	}

}
