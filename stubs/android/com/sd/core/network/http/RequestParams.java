// Stand-in for com.sd.core.network.http.RequestParams (vendor library com.sd.core, not available).
package com.sd.core.network.http;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/** Form fields and file streams of one request; null values are ignored. */
public class RequestParams {

    private final Map<String, String> urlParams = new LinkedHashMap<String, String>();
    final Map<String, InputStream> fileParams = new LinkedHashMap<String, InputStream>();
    final Map<String, String> fileNames = new LinkedHashMap<String, String>();

    public void put(String key, String value) {
        if (key != null && value != null) {
            urlParams.put(key, value);
        }
    }

    public void put(String key, InputStream stream, String fileName) {
        if (key != null && stream != null) {
            fileParams.put(key, stream);
            fileNames.put(key, fileName);
        }
    }

    public Map<String, String> getUrlParams() {
        return urlParams;
    }
}
