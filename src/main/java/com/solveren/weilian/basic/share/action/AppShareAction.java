/*
 * Shares one link, with a title and text, to WeChat friends, WeChat Moments, QQ, QZone or Sina
 * Weibo through ShareSDK, or copies it to the clipboard. sharePlatform initialises ShareSDK and
 * then dispatches on a platform id to one helper per target. Each helper shows a failure toast and
 * stops when the URL is null or empty; otherwise it registers the platform's developer info,
 * builds that platform's ShareParams with the app logo as image, and hands results to the
 * inherited action listener. The fields set by the four-argument constructor are the shared state
 * for all of them.
 */
package com.solveren.weilian.basic.share.action;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.solveren.huanjing.R;

import java.util.HashMap;

public class AppShareAction extends AbstractShareAction {
    private String mUrl;
    private String mTitle;
    private String mContent;

    public AppShareAction(Context context) {
        super(context);
    }

    /**
     * Only this constructor links the inherited listener back to this action; with the
     * one-argument constructor the fields stay null, so every share path stops at the invalid-link
     * toast.
     */
    public AppShareAction(Context context, String url, String title, String content) {
        this(context);
        mUrl = url;
        mTitle = title;
        mContent = content;
        mDefautPlatformActionListener.setmShareAction(this);
    }

    @Override
    public void sharePlatform(int platformId) {
        // ShareSDK is initialised on every call, before any platform is looked up, so each helper
        // can assume it is ready.
        ShareSDK.initSDK(mContext, "YOUR_SHARESDK_APP_KEY");
        switch (platformId) {
            case PLATFORM_WECHAT://微信好友
                shareWeChatFriend();
                break;
            case PLATFORM_WECHAT_MOMENTS://微信朋友圈
                shareWXCircle();
                break;
            case PLATFORM_QQ://QQ好友
                shareQQFriend();
                break;
            case PLATFORM_QZONE://QQ空间
                shareQZone();
                break;
            case PLATFORM_SINA_WEIBO://新浪微博
                shareSinaWeibo();
                break;
            // The case has no break, but the empty default that follows does nothing, so the copy
            // ends the switch.
            case PLATFORM_COPY_LINK://复制链接
                ClipboardManager cmb = (ClipboardManager) mContext
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("", mUrl);
                cmb.setPrimaryClip(clip);
                Toast.makeText(mContext, "已复制到剪切板", Toast.LENGTH_SHORT).show();
            default:
        }
    }

    @Override
    public void shareSinaWeibo() {
        if (!TextUtils.isEmpty(mUrl)) {
            Platform weibo = ShareSDK.getPlatform(mContext, SinaWeibo.NAME);
            weibo.setPlatformActionListener(mDefautPlatformActionListener);
            if (!weibo.isAuthValid()) {
                final HashMap<String, Object> weixinMap = new HashMap<String, Object>();
                weixinMap.put("AppKey", "YOUR_WEIBO_APP_KEY");
                weixinMap.put("AppSecret", "YOUR_WEIBO_APP_SECRET");
                weixinMap.put("RedirectUrl", "https://api.weibo.com/oauth2/default.html");
                weixinMap.put("ShareByAppClient", "false");
                weixinMap.put("Enable", "true");
                ShareSDK.setPlatformDevInfo(SinaWeibo.NAME, weixinMap);
                weibo.authorize();
            } else {
                SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
                // The fallback writes mTitle into the field, so later shares from this object to
                // other platforms also see the title as content.
                if (TextUtils.isEmpty(mContent))
                    mContent = mTitle;
                // The URL is appended to the text body, for example content "Hi" and URL "u" give
                // "Hi", a line break, the link label and "u".
                sp.setText(mContent + "\r\n链接地址：" + mUrl);
                sp.setShareType(1);
                Bitmap bitmap = BitmapFactory.decodeResource(
                        mContext.getResources(), R.drawable.base_about_logo);
                sp.setImageData(bitmap);
                weibo.share(sp);
            }
        } else {
            Toast.makeText(mContext, "分享失败，无效链接地址", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Unlike Weibo, QQ needs no authorisation check here: the developer info is registered on each
     * call and the share is sent at once.
     */
    private void shareQQFriend() {
        if (!TextUtils.isEmpty(mUrl)) {
            HashMap<String, Object> qqmap = new HashMap<String, Object>();
            qqmap.put("Id", "7");
            qqmap.put("SortId", "7");
            qqmap.put("AppId", "YOUR_QQ_APP_ID");
            qqmap.put("AppKey", "YOUR_QQ_APP_KEY");
            qqmap.put("ShareByAppClient", "true");
            qqmap.put("Enable", "true");
            Platform circle = ShareSDK.getPlatform(mContext, QQ.NAME);
            circle.SSOSetting(false);
            circle.setPlatformActionListener(mDefautPlatformActionListener);
            // Developer info is set after the platform is fetched but before share, the step that
            // uses it.
            ShareSDK.setPlatformDevInfo(QQ.NAME, qqmap);
            QQ.ShareParams sp = new QQ.ShareParams();
            sp.setTitle(mTitle);
            sp.setTitleUrl(mUrl); // 标题的超链接
            // Same fallback as Weibo: an empty content is replaced by the title and that change
            // persists in the field.
            if (TextUtils.isEmpty(mContent))
                mContent = mTitle;
            sp.setText(mContent);
            Bitmap bitmap = BitmapFactory.decodeResource(
                    mContext.getResources(), R.drawable.base_about_logo);
            sp.setImageData(bitmap);
            circle.share(sp);
        } else {
            Toast.makeText(mContext, "分享失败，无效链接地址", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The share only proceeds when the platform reports a valid client; otherwise a toast tells
     * the user to install the app and nothing is sent.
     */
    private void shareWeChatFriend() {
        if (!TextUtils.isEmpty(mUrl)) {
            Platform circle = ShareSDK.getPlatform(mContext, Wechat.NAME);
            if (!circle.isClientValid()) {
                Toast.makeText(mContext, "分享失败，请先安装微信", Toast.LENGTH_SHORT).show();
            } else {
                circle.setPlatformActionListener(mDefautPlatformActionListener);
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("AppId", "YOUR_WECHAT_APP_ID");
                map.put("AppSecret", "YOUR_WECHAT_APP_SECRET");
                map.put("Enable", "true");
                map.put("BypassApproval", "false");
                ShareSDK.setPlatformDevInfo(Wechat.NAME, map);

                Wechat.ShareParams sp = new Wechat.ShareParams();
                sp.setShareType(4);
                sp.setTitle(mTitle);//标题
                // No title fallback is applied here, so mContent goes out as given unless an
                // earlier QQ or Weibo share already replaced it with the title.
                sp.setText(mContent);
                Bitmap bitmap = BitmapFactory.decodeResource(
                        mContext.getResources(), R.drawable.base_about_logo);
                sp.setImageData(bitmap);
                sp.setUrl(mUrl);
                circle.share(sp);
            }
        } else {
            Toast.makeText(mContext, "分享失败，无效链接地址", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Mirrors shareWeChatFriend but targets the Moments platform, with its own developer info and
     * ShareParams type.
     */
    private void shareWXCircle() {
        if (!TextUtils.isEmpty(mUrl)) {
            Platform circle = ShareSDK.getPlatform(mContext, WechatMoments.NAME);
            if (!circle.isClientValid()) {
                Toast.makeText(mContext, "分享失败，请先安装微信", Toast.LENGTH_SHORT).show();
            } else {
                circle.setPlatformActionListener(mDefautPlatformActionListener);
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("AppId", "YOUR_WECHAT_APP_ID");
                map.put("AppSecret", "YOUR_WECHAT_APP_SECRET");
                map.put("Enable", "true");
                map.put("BypassApproval", "fasle");
                ShareSDK.setPlatformDevInfo(WechatMoments.NAME, map);
                WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
                sp.setShareType(4);
                sp.setTitle(mTitle);//标题
                // As for WeChat friends, the content is passed unchanged without a title fallback.
                sp.setText(mContent);
                Bitmap bitmap = BitmapFactory.decodeResource(
                        mContext.getResources(), R.drawable.base_about_logo);
                sp.setImageData(bitmap);
                sp.setUrl(mUrl);
                circle.share(sp);
            }
        } else {
            Toast.makeText(mContext, "分享失败，无效链接地址", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Here the developer info is registered before the platform is fetched, the reverse of the QQ
     * order.
     */
    private void shareQZone() {
        if (!TextUtils.isEmpty(mUrl)) {
            final HashMap<String, Object> qqzonemap = new HashMap<String, Object>();
            qqzonemap.put("Id", "3");
            qqzonemap.put("Sort", "3");
            qqzonemap.put("AppId", "YOUR_QQ_APP_ID");
            qqzonemap.put("AppKey", "YOUR_QQ_APP_KEY");
            qqzonemap.put("ShareByAppClient", "true");
            qqzonemap.put("Enable", "true");
            ShareSDK.setPlatformDevInfo(QZone.NAME, qqzonemap);
            Platform qZone = ShareSDK.getPlatform(mContext, QZone.NAME);
            qZone.setPlatformActionListener(mDefautPlatformActionListener);
            QZone.ShareParams paramsToQZone = new QZone.ShareParams();
            paramsToQZone.setShareType(2);
            paramsToQZone.setTitle(mTitle);
            paramsToQZone.setTitleUrl(mUrl);
            // Empty content is sent as is; the title fallback used for QQ and Weibo is not
            // applied.
            paramsToQZone.setText(mContent);
            Bitmap bitmap = BitmapFactory.decodeResource(
                    mContext.getResources(), R.drawable.base_about_logo);
            paramsToQZone.setImageData(bitmap);
            // The site name comes from the app_name string in com.sd.core's resources, not from
            // this module's R.
            paramsToQZone.setSite(mContext.getResources().getString(com.sd.core.R.string.app_name));
            qZone.share(paramsToQZone);
        } else {
            Toast.makeText(mContext, "分享失败，无效链接地址", Toast.LENGTH_SHORT).show();
        }
    }
}
