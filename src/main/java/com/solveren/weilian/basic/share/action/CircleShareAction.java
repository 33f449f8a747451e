/*
 * Shares one link with a title, text and image through ShareSDK to WeChat, WeChat Moments, QQ,
 * QZone or Weibo, or copies the link to the clipboard. sharePlatform initialises the SDK and
 * handles copying and an empty link directly. Otherwise it loads the image and runs the platform
 * method from the loader callback. Each platform method registers developer info, builds that
 * platform's ShareParams and reports results to the shared DefaultPlatformActionListener. A loaded
 * bitmap is kept in mImage for later shares, and getImage falls back to the app logo.
 */
package com.solveren.weilian.basic.share.action;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.solveren.huanjing.R;

import java.util.HashMap;

/**
 * 分享一个带图片的链接（朋友圈动态、H5页面）：图片取自 imgUrl，取不到时用应用图标
 */
public class CircleShareAction extends AbstractShareAction {

    private String mUrl;
    private String mTitle;
    private String mContent;
    private String mImgUrl;
    /** 已加载的分享图片 */
    private Bitmap mImage;

    public CircleShareAction(Context context, String url, String title, String content, String imgUrl) {
        super(context);
        mUrl = url;
        mTitle = title;
        // An empty content falls back to the title, so platforms that show text still get some.
        mContent = TextUtils.isEmpty(content) ? title : content;
        mImgUrl = imgUrl;
        // Lets the listener call shareSinaWeibo again once Weibo authorisation completes.
        mDefautPlatformActionListener.setmShareAction(this);
    }

    @Override
    public void sharePlatform(final int platformId) {
        // The SDK is initialised on every call, before any platform lookup below.
        ShareSDK.initSDK(mContext, "YOUR_SHARESDK_APP_KEY");
        // Copying needs no image, so it runs before the link check and the image load; copyLink
        // does its own empty-link check.
        if (platformId == PLATFORM_COPY_LINK) {
            copyLink();
            return;
        }
        if (TextUtils.isEmpty(mUrl)) {
            Toast.makeText(mContext, "分享失败，无效链接地址", Toast.LENGTH_SHORT).show();
            return;
        }
        // 先取分享图片，再分享
        loadImage(new Runnable() {
            @Override
            public void run() {
                // Runs either at once or from the image loader callback; a number with no case
                // falls to default and shares nothing.
                switch (platformId) {
                    case PLATFORM_WECHAT:
                        shareWeChat(Wechat.NAME);
                        break;
                    case PLATFORM_WECHAT_MOMENTS:
                        shareWeChat(WechatMoments.NAME);
                        break;
                    case PLATFORM_QQ:
                        shareQQ(QQ.NAME);
                        break;
                    case PLATFORM_QZONE:
                        shareQQ(QZone.NAME);
                        break;
                    case PLATFORM_SINA_WEIBO:
                        shareSinaWeibo();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void loadImage(final Runnable then) {
        // Loading is skipped when an image is already cached, when there is no image url, or when
        // the loader was never initialised. In each of these cases the share still runs, and
        // getImage supplies the logo if nothing is cached.
        if (mImage != null || TextUtils.isEmpty(mImgUrl) || !ImageLoader.getInstance().isInited()) {
            then.run();
            return;
        }
        String uri = mImgUrl.startsWith("/") ? "file://" + mImgUrl : mImgUrl;
        ImageLoader.getInstance().loadImage(uri, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                mImage = loadedImage;
                then.run();
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // A failed load still shares, with the logo from getImage in place of the image.
                then.run();
            }
        });
    }

    private Bitmap getImage() {
        if (mImage != null) {
            return mImage;
        }
        // The logo is decoded anew each time no image was loaded; it is never stored in mImage.
        return BitmapFactory.decodeResource(mContext.getResources(), R.drawable.base_about_logo);
    }

    private void copyLink() {
        if (TextUtils.isEmpty(mUrl)) {
            Toast.makeText(mContext, "复制失败，无效链接地址", Toast.LENGTH_SHORT).show();
            return;
        }
        ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setPrimaryClip(ClipData.newPlainText("", mUrl));
        Toast.makeText(mContext, "已复制到剪切板", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void shareSinaWeibo() {
        if (TextUtils.isEmpty(mUrl)) {
            Toast.makeText(mContext, "分享失败，无效链接地址", Toast.LENGTH_SHORT).show();
            return;
        }
        Platform weibo = ShareSDK.getPlatform(mContext, SinaWeibo.NAME);
        weibo.setPlatformActionListener(mDefautPlatformActionListener);
        // Without valid authorisation this call only starts authorize. The share happens when
        // DefaultPlatformActionListener sees the finished authorisation and calls this method
        // again.
        if (!weibo.isAuthValid()) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("AppKey", "YOUR_WEIBO_APP_KEY");
            map.put("AppSecret", "YOUR_WEIBO_APP_SECRET");
            map.put("RedirectUrl", "https://api.weibo.com/oauth2/default.html");
            map.put("ShareByAppClient", "false");
            map.put("Enable", "true");
            ShareSDK.setPlatformDevInfo(SinaWeibo.NAME, map);
            // 授权完成后回调再次调用本方法
            weibo.authorize();
        } else {
            SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
            sp.setText(mContent + "\r\n链接地址：" + mUrl);
            sp.setShareType(1);
            sp.setImageData(getImage());
            weibo.share(sp);
        }
    }

    private void shareWeChat(String name) {
        Platform platform = ShareSDK.getPlatform(mContext, name);
        // The client check comes first, so with no WeChat app installed nothing is registered and
        // the user only sees a message.
        if (!platform.isClientValid()) {
            Toast.makeText(mContext, "分享失败，请先安装微信", Toast.LENGTH_SHORT).show();
            return;
        }
        platform.setPlatformActionListener(mDefautPlatformActionListener);
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("AppId", "YOUR_WECHAT_APP_ID");
        map.put("AppSecret", "YOUR_WECHAT_APP_SECRET");
        map.put("Enable", "true");
        map.put("BypassApproval", "false");
        ShareSDK.setPlatformDevInfo(name, map);
        // Any name other than Wechat.NAME gets Moments parameters; only the two WeChat names are
        // passed in.
        Platform.ShareParams sp = Wechat.NAME.equals(name) ? new Wechat.ShareParams() : new WechatMoments.ShareParams();
        sp.setShareType(4);
        sp.setTitle(mTitle);
        sp.setText(mContent);
        sp.setImageData(getImage());
        sp.setUrl(mUrl);
        platform.share(sp);
    }

    private void shareQQ(String name) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("AppId", "YOUR_QQ_APP_ID");
        map.put("AppKey", "YOUR_QQ_APP_KEY");
        map.put("ShareByAppClient", "true");
        map.put("Enable", "true");
        // Unlike the WeChat path, developer info is registered before the platform is fetched, and
        // no installed-client check is made.
        ShareSDK.setPlatformDevInfo(name, map);
        Platform platform = ShareSDK.getPlatform(mContext, name);
        platform.SSOSetting(false);
        platform.setPlatformActionListener(mDefautPlatformActionListener);
        Platform.ShareParams sp = QQ.NAME.equals(name) ? new QQ.ShareParams() : new QZone.ShareParams();
        // Only QZone gets a share type and a site name, which is taken from the app name string.
        if (QZone.NAME.equals(name)) {
            sp.setShareType(2);
            sp.setSite(mContext.getResources().getString(com.sd.core.R.string.app_name));
        }
        sp.setTitle(mTitle);
        sp.setTitleUrl(mUrl);
        sp.setText(mContent);
        sp.setImageData(getImage());
        platform.share(sp);
    }
}
