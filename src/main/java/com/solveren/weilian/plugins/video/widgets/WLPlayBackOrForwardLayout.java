/*
 * A seek overlay with a direction icon, the played time and the total time, which every
 * constructor inflates into itself through init. Callers update it through setProgressTv and
 * setBFImg, and the strings are shown as given with no formatting here.
 */
package com.solveren.weilian.plugins.video.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solveren.huanjing.R;

@SuppressLint("NewApi")
public class WLPlayBackOrForwardLayout extends RelativeLayout {
    private TextView playedTv;
    private TextView wholeTv;
    private ImageView bFImg;
    private Context mContext;

    public WLPlayBackOrForwardLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    public WLPlayBackOrForwardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public WLPlayBackOrForwardLayout(Context context) {
        super(context);
        mContext = context;
        init();

    }

    public void setProgressTv(String progressString, String wholeString) {
        playedTv.setText(progressString);
        wholeTv.setText(wholeString);
    }

    public void setBFImg(int id) {

        // id must be a drawable resource; it becomes the image view's background, not its source
        // image.
        bFImg.setBackgroundDrawable(null);
        bFImg.setBackgroundResource(id);
    }

    private void init() {
        // Reassigns mContext from getContext(), replacing the value each constructor stored.
        mContext = getContext();
        View v = LayoutInflater.from(mContext).inflate(R.layout.video_view_playback_or_forward_layout, this);
        bFImg = (ImageView) v.findViewById(R.id.next_flag);
        playedTv = (TextView) v.findViewById(R.id.played_time);
        wholeTv = (TextView) v.findViewById(R.id.whole_time);
    }
}
