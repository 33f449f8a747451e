// Stand-in for com.sd.core.network.async.OnDataListener (vendor library com.sd.core, not available).
package com.sd.core.network.async;

import com.sd.core.network.http.HttpException;

public interface OnDataListener {

    /** Runs off the main thread; its result goes to onSuccess. */
    Object doInBackground(int requestCode) throws HttpException;

    void onSuccess(int requestCode, Object result);

    void onFailure(int requestCode, int state, Object result);

    /** Called before onSuccess; true swallows the result. */
    boolean interceptBeforeSuccess(int requestCode, Object result);

    /** Called before onFailure; true swallows the failure. */
    boolean interceptBeforeFailure(int requestCode, int state, Object result);
}
