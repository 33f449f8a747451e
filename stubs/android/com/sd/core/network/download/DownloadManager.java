// Stand-in for com.sd.core.network.download.DownloadManager (vendor library com.sd.core, not available).
package com.sd.core.network.download;

import android.app.AppGlobals;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Downloads files by URL into the app's external files dir, reporting to one callback on the main thread. */
public class DownloadManager {

    private static final DownloadManager INSTANCE = new DownloadManager();
    private final Map<String, Thread> mHandlers = new ConcurrentHashMap<String, Thread>();
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private volatile DownLoadCallback mCallback;

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    public void setDownLoadCallback(DownLoadCallback callback) {
        mCallback = callback;
    }

    public void addHandler(final String url) {
        if (url == null || mHandlers.containsKey(url)) {
            return;
        }
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                download(url);
            }
        });
        mHandlers.put(url, t);
        t.start();
    }

    public void deleteHandler(String url) {
        Thread t = mHandlers.remove(url);
        if (t != null) {
            t.interrupt();
        }
    }

    private void download(final String url) {
        File dir = AppGlobals.getInitialApplication().getExternalFilesDir("download");
        final File target = new File(dir, url.substring(url.lastIndexOf('/') + 1));
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            final int total = conn.getContentLength();
            int loaded = 0;
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(target);
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                if (!mHandlers.containsKey(url)) {
                    in.close();
                    out.close();
                    target.delete();
                    return;
                }
                out.write(buf, 0, n);
                loaded += n;
                final int done = loaded;
                post(new Runnable() {
                    public void run() {
                        mCallback.onLoading(url, done, total);
                    }
                });
            }
            in.close();
            out.close();
            post(new Runnable() {
                public void run() {
                    mCallback.onSuccess(url, target.getAbsolutePath());
                }
            });
        } catch (final Exception e) {
            post(new Runnable() {
                public void run() {
                    mCallback.onFailure(url, String.valueOf(e.getMessage()));
                }
            });
        } finally {
            mHandlers.remove(url);
        }
    }

    private void post(Runnable r) {
        if (mCallback != null) {
            mMain.post(r);
        }
    }
}
