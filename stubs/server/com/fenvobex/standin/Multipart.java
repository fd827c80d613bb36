// Stand-in for the app's backend (the real server can't be had): reads multipart/form-data bodies.
package com.fenvobex.standin;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Splits a multipart/form-data body on its boundary: text parts become request fields, parts with
 * a filename become {@link Request.Upload}s (name, type, bytes).
 */
final class Multipart {

    private Multipart() {
    }

    static void parse(byte[] body, String boundary, Charset cs, Request req) {
        if (boundary.isEmpty()) throw new Fail("multipart body without boundary");
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            // "--" after the boundary ends the body
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start = skipLineEnd(body, start);
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            // the part ends before the line break that precedes the next boundary
            int end = next;
            if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') end -= 2;
            else if (end >= 1 && body[end - 1] == '\n') end -= 1;
            part(Arrays.copyOfRange(body, start, Math.max(start, end)), cs, req);
            pos = next;
        }
    }

    private static void part(byte[] part, Charset cs, Request req) {
        int headerEnd = indexOf(part, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
        int bodyStart = headerEnd + 4;
        if (headerEnd < 0) {
            headerEnd = indexOf(part, "\n\n".getBytes(StandardCharsets.ISO_8859_1), 0);
            bodyStart = headerEnd + 2;
        }
        if (headerEnd < 0) return;
        String headers = new String(part, 0, headerEnd, cs);
        String name = "", fileName = null, type = "application/octet-stream";
        Charset partCs = cs;
        for (String line : headers.split("\r?\n")) {
            int colon = line.indexOf(':');
            if (colon < 0) continue;
            String h = line.substring(0, colon).trim().toLowerCase();
            String v = line.substring(colon + 1).trim();
            if (h.equals("content-disposition")) {
                name = StandInServer.headerParam(v, "name");
                if (v.toLowerCase().contains("filename=")) fileName = StandInServer.headerParam(v, "filename");
            } else if (h.equals("content-type")) {
                type = v;
                if (!StandInServer.headerParam(v, "charset").isEmpty()) partCs = StandInServer.charset(v);
            }
        }
        byte[] content = Arrays.copyOfRange(part, bodyStart, part.length);
        if (fileName != null) {
            req.files.put(name, new Request.Upload(name, fileName, type, content));
        } else {
            req.params.put(name, new String(content, partCs));
        }
    }

    private static int skipLineEnd(byte[] b, int i) {
        if (i < b.length && b[i] == '\r') i++;
        if (i < b.length && b[i] == '\n') i++;
        return i;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
