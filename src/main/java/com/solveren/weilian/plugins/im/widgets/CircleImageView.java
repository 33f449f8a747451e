/*
 * Draws the ImageView's drawable as a filled circle. onDraw turns the drawable into a bitmap and
 * scales it to cover the largest circle that fits inside the padding. It centers the bitmap and
 * paints the circle through a bitmap shader. When no bitmap can be made, it falls back to the
 * normal ImageView drawing; the circle path ignores the scale type.
 */
package com.solveren.weilian.plugins.im.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：图片按中心裁剪后绘制在内切圆内。
 */
public class CircleImageView extends ImageView {

    /**
     * Side length of the bitmap a ColorDrawable is rendered into; the shader stretches it over the
     * whole circle.
     */
    private static final int COLORDRAWABLE_DIMENSION = 2;

    /**
     * Anti-aliasing smooths the circle's edge.
     */
    private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix mShaderMatrix = new Matrix();

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap bitmap = getBitmapFromDrawable(getDrawable());
        if (bitmap == null) {
            super.onDraw(canvas);
            return;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // A view with no room inside its padding draws nothing.
        if (width <= 0 || height <= 0) {
            return;
        }
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        float radius = Math.min(width, height) / 2f;

        // 按中心裁剪（centerCrop）缩放到内切圆
        float diameter = radius * 2;
        // Taking the larger scale makes the bitmap cover the circle, as centerCrop does. Example:
        // a 100 by 100 content area and a 200 by 100 bitmap give scale max(0.5, 1) = 1. The
        // translation is then 50 - 100 = -50 horizontally and 0 vertically, which crops 50 pixels
        // off each side.
        float scale = Math.max(diameter / bitmap.getWidth(), diameter / bitmap.getHeight());
        mShaderMatrix.reset();
        mShaderMatrix.setScale(scale, scale);
        mShaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
        // CLAMP repeats the edge pixels, though with a covering scale the circle never reaches
        // past the bitmap.
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(mShaderMatrix);
        mBitmapPaint.setShader(shader);
        canvas.drawCircle(cx, cy, radius, mBitmapPaint);
    }

    private Bitmap getBitmapFromDrawable(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Other drawables are rendered into a new bitmap at their intrinsic size on each draw. A
        // drawable without an intrinsic size, or running out of memory, gives null and so the
        // plain ImageView drawing.
        try {
            Bitmap bitmap;
            if (drawable instanceof ColorDrawable) {
                bitmap = Bitmap.createBitmap(COLORDRAWABLE_DIMENSION, COLORDRAWABLE_DIMENSION, Bitmap.Config.ARGB_8888);
            } else {
                int w = drawable.getIntrinsicWidth();
                int h = drawable.getIntrinsicHeight();
                if (w <= 0 || h <= 0) {
                    return null;
                }
                bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }
}
