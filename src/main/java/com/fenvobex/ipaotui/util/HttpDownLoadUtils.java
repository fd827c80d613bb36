/*
 * Downloads a URL to an exact file path through xUtils. It creates the parent directories first
 * and returns the Cancelable from x.http().get, with progress and the result going to the caller's
 * callback.
 */
package com.fenvobex.ipaotui.util;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;

/**
 * 用xUtils把网址下载到指定文件，进度和结果交给回调。
 */
public class HttpDownLoadUtils {

    /**
     * @param url      下载地址
     * @param savePath 保存的完整路径，已有的同名文件被覆盖
     * @return 可用来取消下载
     */
    public static Callback.Cancelable DownLoadFile(String url, String savePath, Callback.ProgressCallback<File> callback) {
        // A bare file name has no parent, and then nothing is created.
        File parent = new File(savePath).getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        RequestParams params = new RequestParams(url);
        params.setSaveFilePath(savePath);
        // With auto-rename off, the file keeps exactly savePath instead of a name taken from the
        // response.
        params.setAutoRename(false);
        // Auto-resume off means a partial file is not continued; the download starts over.
        params.setAutoResume(false);
        // The returned handle is what the caller uses to cancel the download.
        return x.http().get(params, callback);
    }
}
