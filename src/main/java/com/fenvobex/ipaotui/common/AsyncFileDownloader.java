/*
 * Downloads one URL to a local file on a background thread, sending a Cookie header, and reports
 * to an IProgressHandler on the UI thread. Progress values double as signals: 0 triggers onStart
 * with the total length, -1 triggers onError with the stored exception, and other values become
 * onUpdate only when the server reported a content length. onPostExecute decides from the final
 * counts and the error state whether to call onEnd, and onCancelled forwards to onCancel. The
 * caller constructs it with a URL, a destination path and a handler, then calls execute; the
 * Integer parameters are never read.
 */
package com.fenvobex.ipaotui.common;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class AsyncFileDownloader extends AsyncTask<Integer, Integer, String> {

    /**
     * Content length from the server, or -1 when it is unknown.
     */
    private int m_totalLength = 0;
    private int m_curLength = 0;
    private String m_strURL = null;
    private String m_destLocalFile = null;
    private String m_cookie = "";

    private IProgressHandler m_progress;

    private Exception err;

    @Override
    protected String doInBackground(Integer... params) {
        InputStream in = null;
        OutputStream out = null;
        byte[] buf = new byte[1024 * 4];
        int readLen = 0;
        try {
            URL url = new URL(m_strURL);
            URLConnection con = url.openConnection();
            con.setRequestProperty("Cookie", m_cookie);
            // Read timeout 5 × 10000 = 50,000 ms; connect timeout 5,000 ms.
            con.setReadTimeout(5 * 10000);
            con.setConnectTimeout(5 * 1000);
            in = con.getInputStream();
            int length = con.getContentLength();
            m_totalLength = length;
            File file = new File(m_destLocalFile);
            // createNewFile does not fail on an existing file, and FileOutputStream then truncates
            // it. The parent directory must already exist.
            file.createNewFile();
            out = new FileOutputStream(file);

            m_curLength = 0;
            publishProgress(m_curLength);

            // With a known length, the loop stops once the counted bytes reach the total and
            // reports after each chunk. If the stream ends early, read returns -1 and write
            // throws, which is reported as an error. With an unknown length, it reads until read
            // returns no bytes and reports nothing until the final publish.
            if (m_totalLength != -1) {
                while (m_curLength < m_totalLength) {
                    readLen = in.read(buf);
                    out.write(buf, 0, readLen);
                    m_curLength += readLen;
                    publishProgress(m_curLength);
                }
            } else {

                readLen = in.read(buf);
                while (readLen > 0) {
                    out.write(buf, 0, readLen);
                    m_curLength += readLen;
                    readLen = in.read(buf);
                }
            }
            out.flush();
            // When the length is unknown, this final count reaches no handler, because
            // onProgressUpdate skips onUpdate.
            publishProgress(m_curLength);
        } catch (Exception ex) {
            // err is stored before publishing -1 because onProgressUpdate reads it on the UI
            // thread.
            err = ex;
            publishProgress(-1);
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                err = e;
                publishProgress(-1);
            }
        }
        // The result is unused; onPostExecute works from the fields.
        return null;
    }

    /**
     * Without a cookie argument, the Cookie header is still set, using the field's default.
     */
    public AsyncFileDownloader(String strURL, String strDestLocalFile, IProgressHandler progress) {
        m_strURL = strURL;
        m_destLocalFile = strDestLocalFile;
        m_progress = progress;
    }

    public AsyncFileDownloader(String strURL, String strDestLocalFile, IProgressHandler progress,String cookie) {
        m_strURL = strURL;
        m_destLocalFile = strDestLocalFile;
        m_progress = progress;
        m_cookie = cookie;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // m_progress must be non-null, since every callback dereferences it without a check.
        m_progress.onCancel();
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // onEnd fires when a nonzero known length was fully counted, or when the length was
        // unknown and no error occurred. A reported length of 0 gets no onEnd.
        if (m_totalLength == m_curLength && m_curLength != 0) {
            m_progress.onEnd();
        } else if (m_totalLength == -1 && err == null) {
            m_progress.onEnd();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // Example with a total of 8192: publishing 0 gives onStart(8192), 4096 gives
        // onUpdate(4096), and 8192 gives onUpdate(8192).
        if (values[0] == 0)
            m_progress.onStart(m_totalLength);
        else if (values[0] == -1)
            m_progress.onError(err);
        else if (m_totalLength != -1)
            m_progress.onUpdate(values[0]);
    }

    /**
     * Every method is invoked on the UI thread.
     */
    public interface IProgressHandler {
        public void onStart(int totalLength);

        public void onUpdate(int curLength);

        public void onEnd();

        public void onCancel();

        public void onError(Exception t);
    }

}
