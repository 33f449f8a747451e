// Part of the backend stand-in (see BackendServer): reads a multipart/form-data body.
package com.solveren.stubs.server;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Splits a multipart/form-data body at its boundary into a map of field values.
 */
final class Multipart {

    private Multipart() {
    }

    /** Text fields as String; file fields as byte[] with their file name under "name#name". */
    static Map<String, Object> parse(byte[] body, String contentType) {
        Map<String, Object> form = new HashMap<>();
        // Everything after boundary= becomes the delimiter, so a quoted boundary (which RFC 2046
        // allows) or a later parameter ends up inside it.
        byte[] delimiter = ("--" + contentType.substring(contentType.indexOf("boundary=") + 9).trim())
                .getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length + 2;
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] content = new byte[next - 2 - (headerEnd + 4)];
            System.arraycopy(body, headerEnd + 4, content, 0, content.length);
            String name = attribute(headers, "name");
            String fileName = attribute(headers, "filename");
            if (fileName != null) {
                form.put(name, content);
                form.put(name + "#name", fileName);
            } else {
                form.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
        return form;
    }

    private static String attribute(String headers, String key) {
        int i = headers.indexOf(" " + key + "=\"");
        if (i < 0) {
            i = headers.indexOf(";" + key + "=\"");
        }
        if (i < 0) {
            return null;
        }
        int start = i + key.length() + 3;
        return headers.substring(start, headers.indexOf('"', start));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
