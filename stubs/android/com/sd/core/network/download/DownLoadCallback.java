// Stand-in for com.sd.core.network.download.DownLoadCallback (vendor library com.sd.core, not available).
package com.sd.core.network.download;

public interface DownLoadCallback {

    void onLoading(String url, int loadedSize, int totalSize);

    void onSuccess(String url, String filePath);

    void onFailure(String url, String strMsg);
}
