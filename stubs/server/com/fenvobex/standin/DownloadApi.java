// Stand-in for the app's backend (the real server can't be had): the app packages it offers for download.
package com.fenvobex.standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * GET /download/...: the package of the published app version whose download_url is that path (the
 * URL that Common/checkUpdate and Common/getSystemInfo offer). The stand-in holds no real package,
 * so the file is a zip archive naming the app and the version it stands for; an installer refuses it.
 */
final class DownloadApi {

    private DownloadApi() {
    }

    static void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = null;
            Store s = StandInServer.store();
            synchronized (s) {
                for (Map.Entry<String, Map<String, Object>> app : s.apps.entrySet()) {
                    if (path.equals(Store.str(app.getValue().get("download_url")))) {
                        body = pack(app.getKey(), Store.str(app.getValue().get("vesion")));
                    }
                }
            }
            int status = body == null ? 404 : 200;
            if (body == null) body = ("no such file: " + path).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", status == 200
                    ? "application/vnd.android.package-archive" : "text/plain; charset=utf-8");
            ex.sendResponseHeaders(status, body.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        } finally {
            ex.close();
        }
    }

    /** A zip archive with one entry, version.properties: app=..., vesion=... */
    static byte[] pack(String app, String version) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("version.properties"));
            zip.write(("app=" + app + "\nvesion=" + version + "\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }
}
