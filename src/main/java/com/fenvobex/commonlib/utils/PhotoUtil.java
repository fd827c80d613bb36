/*
 * Adds an upload-address parameter to the app's PhotoUtil.
 */
package com.fenvobex.commonlib.utils;

import android.app.Activity;
import android.os.Handler;

import java.util.List;

/**
 * 库里页面用的名字，上传逻辑在com.fenvobex.ipaotui.util.PhotoUtil；多一个上传地址参数。
 */
public class PhotoUtil extends com.fenvobex.ipaotui.util.PhotoUtil {

    /**
     * @param url 上传接口地址，null时用默认的图片上传接口
     */
    public PhotoUtil(Activity mActivity, Handler handler, int what, List<String> pathList, int type, String url) {
        super(mActivity, handler, what, pathList, type);
        if (url != null) {
            // Set after super() so it replaces the address the parent constructor left; null keeps
            // that address.
            uploadUrl = url;
        }
    }
}
