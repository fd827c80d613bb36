// Stand-in for the app's backend (the real server can't be had): one parsed request.
package com.fenvobex.standin;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The query fields (m, c, a, ...) and the body fields of a request, body over query, plus the files
 * of a multipart body.
 */
public class Request {

    /** One uploaded file of a multipart body. */
    public static class Upload {
        public final String field;
        public final String fileName;
        public final String contentType;
        public final byte[] bytes;

        Upload(String field, String fileName, String contentType, byte[] bytes) {
            this.field = field;
            this.fileName = fileName;
            this.contentType = contentType;
            this.bytes = bytes;
        }

        public int size() {
            return bytes.length;
        }
    }

    public final Map<String, String> params = new LinkedHashMap<>();
    public final Map<String, Upload> files = new LinkedHashMap<>();

    /** The field, trimmed; "" when absent. */
    public String get(String name) {
        String v = params.get(name);
        return v == null ? "" : v.trim();
    }

    /** The first of the names that is present and not empty; "" when none. */
    public String first(String... names) {
        for (String n : names) {
            if (!get(n).isEmpty()) return get(n);
        }
        return "";
    }

    /** The field, or a Fail with the message when it is empty. */
    public String require(String name, String messageIfEmpty) {
        String v = get(name);
        if (v.isEmpty()) throw new Fail(messageIfEmpty);
        return v;
    }

    /** "Api/Common/checkMSG" from m, c and a. */
    public String route() {
        return get("m") + "/" + get("c") + "/" + get("a");
    }
}
