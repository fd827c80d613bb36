/*
 * Checks and requests runtime permissions and reports through PermissionListener.
 * requestPermission answers at once when everything is already granted, or when the context is not
 * a FragmentActivity, which is reported as denied. Otherwise it adds a fresh PermissionFragment,
 * commits the add synchronously and only then triggers the request, so the answer comes back
 * through that fragment.
 */
package com.fenvobex.commonlib.permissions;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

/**
 * 检查和申请运行时权限，结果交给PermissionListener。申请要借页面：context是FragmentActivity时
 * 挂一个不显示的PermissionFragment来申请并接收结果；不是页面又缺权限时直接按拒绝回调。
 */
public class PermissionsUtil {

    /** 发短信 */
    public static final String[] SMSPermissions = new String[]{Manifest.permission.SEND_SMS};

    /**
     * Tag for the request fragment; each request adds a new fragment under this same tag.
     */
    private static final String FRAGMENT_TAG = "commonlib.permissions";

    /**
     * Stops at the first permission that is not granted; with no permissions passed it returns
     * true.
     */
    public static boolean hasPermission(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermission(Context context, PermissionListener listener, String... permissions) {
        if (hasPermission(context, permissions)) {
            listener.permissionGranted(permissions);
            return;
        }
        if (!(context instanceof FragmentActivity)) {
            listener.permissionDenied(permissions);
            return;
        }
        FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
        PermissionFragment fragment = PermissionFragment.newInstance(permissions);
        fragment.setListener(listener);
        // commitNow attaches the fragment before request() runs on the next line, which the
        // request needs.
        fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitNowAllowingStateLoss();
        fragment.request();
    }
}
