/*
 * Lets library pages post to the app's server through one shared instance. Post copies the
 * parameters and hands them, with the full address, to the app's own WebUtil.
 */
package com.fenvobex.commonlib.util;

import com.fenvobex.ipaotui.view.ZProgressHUD;

import java.util.HashMap;
import java.util.Map;

/**
 * 库里页面用的请求入口：接口地址写成相对的"Api&c=..&a=.."，接到基地址Http.ip后面，
 * 由com.fenvobex.ipaotui.util.WebUtil发出（同样的会话字段、证书和错误处理）。
 */
public class WebUtil {

    /** 与com.fenvobex.ipaotui.util.WebUtil的回调相同 */
    public interface MyCallback extends com.fenvobex.ipaotui.util.WebUtil.MyCallback {
    }

    private static WebUtil instance;

    public static WebUtil getInstance() {
        if (instance == null) {
            instance = new WebUtil();
        }
        return instance;
    }

    /**
     * @param pop  加载框，可为null
     * @param path 相对基地址的接口，如"Api&c=User&a=getUserInfo"
     */
    public void Post(ZProgressHUD pop, String path, Map<String, String> map, MyCallback callback) {
        // Copies the caller's map into a new HashMap, so the caller's map itself is not passed on;
        // a null map stays null.
        HashMap<String, String> params = map == null ? null : new HashMap<String, String>(map);
        // A new app WebUtil is made per call. The path is appended as-is to the base address, e.g.
        // Http.ip + "Api&c=User&a=getUserInfo".
        new com.fenvobex.ipaotui.util.WebUtil().Post(pop, com.fenvobex.ipaotui.util.Http.ip + path, params, callback);
    }
}
