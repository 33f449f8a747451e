/*
 * A bottom-anchored, full-width dialog that lists share targets. onCreate inflates the layout
 * before it wires the click handlers. onClick maps each target view to a platform type constant,
 * checks that the matching app package is installed, and passes the constant to the ShareListener
 * set through setmShareListener; if the app is missing, a short toast is shown instead. The close
 * button and the top area of the layout both just dismiss.
 */
package com.solveren.weilian.plugins.video.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.solveren.huanjing.R;
import com.solveren.weilian.plugins.video.listeners.ShareListener;

import java.util.List;

public class VideoShareDialog extends Dialog implements View.OnClickListener {

    public static final int TYPE_ITEM_WX_FRIEND = 4;
    public static final int TYPE_ITEM_QQ_FRIEND = 5;

    private static final int MSG_TOAST = 1;
    private static final int MSG_ACTION_CCALLBACK = 2;
    private static final int MSG_CANCEL_NOTIFY = 3;
    public static final int TYPE_ITEM_WX = 1;
    public static final int TYPE_ITEM_QQ = 2;
    public static final int TYPE_ITEM_WB = 3;
    public static final int TYPE_ITEM_CLOSE = 4;
    /**
     * Package names checked by isAvilible; they are public fields, so callers can point a target
     * at a different package before a click.
     */
    public String qqPackage = "com.tencent.mobileqq";
    public String wxPackage = "com.tencent.mm";
    public String wbPackage = "com.sina.weibo";
    private OnItemClickListener onItemClickListener;
    private ShareListener mShareListener;
    private Context mContext;

    /**
     * No share listener is taken here; setmShareListener must be called before the user taps a
     * target, or taps on installed targets do nothing.
     */
    public VideoShareDialog(Context context) {
        super(context);
        mContext = context;
    }

    public VideoShareDialog(Context context, OnItemClickListener onItemClickListener) {
        super(context);
        mContext = context;
        this.onItemClickListener = onItemClickListener;
    }

    public ShareListener getmShareListener() {
        return mShareListener;
    }

    public void setmShareListener(ShareListener mShareListener) {
        this.mShareListener = mShareListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The content view must be set before initView, since findViewById returns null until the
        // layout is inflated and the setOnClickListener calls would then throw.
        setContentView(R.layout.video_view_share_window);

        initWindowParams();

        initView();
    }

    private void initWindowParams() {
        final Window window = getWindow();
        // A transparent background removes the default dialog frame, and MATCH_PARENT width with
        // WRAP_CONTENT height makes the sheet span the screen width and size itself to its
        // content.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setGravity(Gravity.BOTTOM); // dialog显示在底部
        window.setWindowAnimations(R.style.AnimBottom); // 添加动画
        WindowManager.LayoutParams lp = window.getAttributes(); // 获取对话框当前的参数值
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        window.setAttributes(lp);
    }

    public void initView() {
        View topView = findViewById(R.id.video_share_top_layout);
        TextView wxTv = (TextView) findViewById(R.id.video_share_wx_tv);
        TextView qqTv = (TextView) findViewById(R.id.video_share_qq_tv);
        TextView wbTv = (TextView) findViewById(R.id.video_share_wb_tv);
        TextView wxFriendTv = (TextView) findViewById(R.id.video_share_wx_friend_tv);
        TextView qqFriendTv = (TextView) findViewById(R.id.video_share_qq_friend_tv);

        Button closeBtn = (Button) findViewById(R.id.video_close_share_btn);
        closeBtn.setOnClickListener(this);
        wbTv.setOnClickListener(this);
        qqTv.setOnClickListener(this);
        wxTv.setOnClickListener(this);
        // The top layout takes clicks so that tapping the area above the buttons closes the
        // dialog, through the video_share_top_layout case in onClick.
        topView.setOnClickListener(this);

        wxFriendTv.setOnClickListener(this);
        qqFriendTv.setOnClickListener(this);
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onClick(View v) {
        // Both friend targets reuse the package check of their base app (wxPackage or qqPackage)
        // and differ only in the type constant sent. With no listener set, a tap on an installed
        // target does nothing, and no share branch dismisses the dialog.
        switch (v.getId()) {
            case R.id.video_share_wx_tv: {
                if (isAvilible(mContext, wxPackage)) {
                    if (mShareListener != null) {
                        mShareListener.sharePlatform(TYPE_ITEM_WX);
                    }
                } else {
                    Toast.makeText(mContext, "应用未安装!", Toast.LENGTH_SHORT).show();
                }
            }
            break;
            case R.id.video_share_qq_tv: {
                if (isAvilible(mContext, qqPackage)) {
                    if (mShareListener != null) {
                        mShareListener.sharePlatform(TYPE_ITEM_QQ);
                    }
                } else {
                    Toast.makeText(mContext, "应用未安装!", Toast.LENGTH_SHORT).show();
                }
            }
            break;
            case R.id.video_share_wb_tv: {
                if (isAvilible(mContext, wbPackage)) {
                    if (mShareListener != null) {
                        mShareListener.sharePlatform(TYPE_ITEM_WB);
                    }
                } else {
                    // This branch shows a different toast text from the other not-installed
                    // branches.
                    Toast.makeText(mContext, "分享失败!", Toast.LENGTH_SHORT).show();
                }
            }
            break;
            case R.id.video_share_wx_friend_tv: {
                if (isAvilible(mContext, wxPackage)) {
                    if (mShareListener != null) {
                        mShareListener.sharePlatform(TYPE_ITEM_WX_FRIEND);
                    }
                } else {
                    Toast.makeText(mContext, "应用未安装!", Toast.LENGTH_SHORT).show();
                }
            }
            break;
            case R.id.video_share_qq_friend_tv: {
                if (isAvilible(mContext, qqPackage)) {
                    if (mShareListener != null) {
                        mShareListener.sharePlatform(TYPE_ITEM_QQ_FRIEND);
                    }
                } else {
                    Toast.makeText(mContext, "应用未安装!", Toast.LENGTH_SHORT).show();
                }
            }
            break;
            case R.id.video_close_share_btn: {
                dismiss();
            }
            break;
            case R.id.video_share_top_layout: {
                dismiss();
            }
            break;
            default:
                break;
        }
    }

    public interface OnItemClickListener {
        public void itemClick(int itemClickType);
    }

    /**
     * Fetches every installed package visible to this app on each call and compares names
     * case-insensitively, returning at the first match. On recent Android versions that list is
     * limited by package visibility rules, so an installed app may not appear unless it is
     * declared visible.
     */
    private boolean isAvilible(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        for (int i = 0; i < pinfo.size(); i++) {
            if (pinfo.get(i).packageName.equalsIgnoreCase(packageName))
                return true;
        }
        return false;
    }

}
