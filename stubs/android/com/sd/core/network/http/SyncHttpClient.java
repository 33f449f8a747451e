// Stand-in for the com.sd.core HTTP client held by BaseAction (vendor library com.sd.core, not available).
package com.sd.core.network.http;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/** Blocking HTTP client: JSON body posts and multipart form posts; returns the reply body text. */
public class SyncHttpClient {

    private static final String BOUNDARY = "----sdcore7MA4YWxkTrZu0gW";
    private final Map<String, String> headers = new LinkedHashMap<String, String>();

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    /** Posts jsonBody to url (url parameters, if any, go in the query string). */
    public String post(Context context, String url, RequestParams params, String jsonBody) throws HttpException {
        StringBuilder full = new StringBuilder(url);
        try {
            for (Map.Entry<String, String> e : params.getUrlParams().entrySet()) {
                full.append(full.indexOf("?") < 0 ? '?' : '&').append(URLEncoder.encode(e.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
            byte[] body = jsonBody == null ? new byte[0] : jsonBody.getBytes("UTF-8");
            return send(full.toString(), "application/json;charset=UTF-8", body, null);
        } catch (IOException e) {
            throw new HttpException(e);
        }
    }

    /** Posts params as multipart/form-data, files included. */
    public String post(Context context, String url, RequestParams params) throws HttpException {
        return send(url, "multipart/form-data; boundary=" + BOUNDARY, null, params);
    }

    private String send(String url, String contentType, byte[] body, RequestParams form) throws HttpException {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", contentType);
            for (Map.Entry<String, String> h : headers.entrySet()) {
                if (form == null || !"Content-Type".equalsIgnoreCase(h.getKey())) {
                    conn.setRequestProperty(h.getKey(), h.getValue());
                }
            }
            OutputStream out = conn.getOutputStream();
            if (form == null) {
                out.write(body);
            } else {
                writeMultipart(out, form);
            }
            out.close();
            int code = conn.getResponseCode();
            if (code >= 300) {
                throw new HttpException("HTTP " + code + " " + conn.getResponseMessage());
            }
            return new String(readAll(conn.getInputStream()), "UTF-8");
        } catch (IOException e) {
            throw new HttpException(e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static void writeMultipart(OutputStream out, RequestParams form) throws IOException {
        for (Map.Entry<String, String> e : form.getUrlParams().entrySet()) {
            out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                    + "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes("UTF-8"));
        }
        for (Map.Entry<String, InputStream> e : form.fileParams.entrySet()) {
            out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                    + "\"; filename=\"" + form.fileNames.get(e.getKey())
                    + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
            out.write(readAll(e.getValue()));
            out.write("\r\n".getBytes("UTF-8"));
        }
        out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        in.close();
        return buf.toByteArray();
    }
}
