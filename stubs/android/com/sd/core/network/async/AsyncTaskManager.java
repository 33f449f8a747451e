// Stand-in for com.sd.core.network.async.AsyncTaskManager (vendor library com.sd.core, not available).
package com.sd.core.network.async;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.sd.core.network.http.HttpException;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs OnDataListener.doInBackground on a thread pool and reports on the main thread.
 * States: 200 success, -999 request error, -200 HTTP error, -400 no network.
 */
public class AsyncTaskManager {

    private static final int REQUEST_SUCCESS_CODE = 200;
    private static final int REQUEST_ERROR_CODE = -999;
    private static final int HTTP_ERROR_CODE = -200;
    private static final int HTTP_NULL_CODE = -400;

    private static final ExecutorService POOL = Executors.newCachedThreadPool();
    private static final Map<Context, AsyncTaskManager> INSTANCES = new WeakHashMap<Context, AsyncTaskManager>();

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /** Bumped by cancelRequest; a result of an earlier generation is dropped. */
    private volatile int mGeneration;

    private AsyncTaskManager(Context context) {
        mContext = context;
    }

    public static synchronized AsyncTaskManager getInstance(Context context) {
        AsyncTaskManager manager = INSTANCES.get(context);
        if (manager == null) {
            manager = new AsyncTaskManager(context);
            INSTANCES.put(context, manager);
        }
        return manager;
    }

    public void request(int requestCode, OnDataListener listener) {
        request(requestCode, true, listener);
    }

    public void request(final int requestCode, boolean isCheckNetwork, final OnDataListener listener) {
        final int generation = mGeneration;
        if (isCheckNetwork && !isNetworkAvailable()) {
            deliver(generation, requestCode, HTTP_NULL_CODE, null, listener);
            return;
        }
        POOL.execute(new Runnable() {
            @Override
            public void run() {
                int state = REQUEST_SUCCESS_CODE;
                Object result;
                try {
                    result = listener.doInBackground(requestCode);
                } catch (HttpException e) {
                    state = HTTP_ERROR_CODE;
                    result = e;
                } catch (Exception e) {
                    state = REQUEST_ERROR_CODE;
                    result = e;
                }
                deliver(generation, requestCode, state, result, listener);
            }
        });
    }

    public void cancelRequest() {
        mGeneration++;
    }

    private void deliver(final int generation, final int requestCode, final int state, final Object result,
            final OnDataListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (generation != mGeneration) {
                    return;
                }
                if (state == REQUEST_SUCCESS_CODE) {
                    if (!listener.interceptBeforeSuccess(requestCode, result)) {
                        listener.onSuccess(requestCode, result);
                    }
                } else if (!listener.interceptBeforeFailure(requestCode, state, result)) {
                    listener.onFailure(requestCode, state, result);
                }
            }
        });
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
