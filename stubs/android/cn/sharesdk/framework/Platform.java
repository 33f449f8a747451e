// Stand-in for ShareSDK's Platform: one share target. A client app counts as installed when its
// package is; authorize succeeds at once for a platform whose developer info has Enable=true; a
// share is recorded by ShareSDK and reported complete. Listeners are called on the main looper.
package cn.sharesdk.framework;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {

    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_SHARE = 9;

    private final Context context;
    private final String name;
    private PlatformActionListener listener;
    private boolean authorized;

    Platform(Context context, String name) {
        this.context = context;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public boolean isAuthValid() {
        return authorized;
    }

    public void authorize() {
        HashMap<String, Object> info = ShareSDK.devInfos.get(name);
        authorized = info != null && "true".equals(info.get("Enable"));
        report(ACTION_AUTHORIZING, authorized ? null : new IllegalStateException(name + " is not enabled"));
    }

    public boolean isClientValid() {
        String pkg = name.startsWith("Wechat") ? "com.tencent.mm"
                : name.startsWith("Q") ? "com.tencent.mobileqq" : "com.sina.weibo";
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The stand-in signs in without a client app either way. */
    public void SSOSetting(boolean disable) {
    }

    /**
     * Nothing is sent anywhere, unlike ShareSDK's share. The params are copied with the platform
     * name into ShareSDK.shares under the ShareSDK class lock and reported complete.
     */
    public void share(ShareParams params) {
        HashMap<String, Object> record = new HashMap<String, Object>(params.values);
        record.put("platform", name);
        synchronized (ShareSDK.class) {
            ShareSDK.shares.add(record);
        }
        report(ACTION_SHARE, null);
    }

    private void report(final int action, final Throwable error) {
        final PlatformActionListener l = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (l != null && error == null) {
                    l.onComplete(Platform.this, action, new HashMap<String, Object>());
                } else if (l != null) {
                    l.onError(Platform.this, action, error);
                }
            }
        });
    }

    public static class ShareParams {
        final HashMap<String, Object> values = new HashMap<String, Object>();

        public void setText(String text) {
            values.put("text", text);
        }

        public void setTitle(String title) {
            values.put("title", title);
        }

        public void setTitleUrl(String titleUrl) {
            values.put("titleUrl", titleUrl);
        }

        public void setUrl(String url) {
            values.put("url", url);
        }

        public void setImageData(Bitmap image) {
            values.put("imageData", image);
        }

        public void setShareType(int shareType) {
            values.put("shareType", shareType);
        }

        public void setSite(String site) {
            values.put("site", site);
        }
    }
}
