/*
 * Checks and requests this app's runtime permissions for one Activity. lacksPermissions reports
 * whether any entry of PERMISSIONS is denied, and SetPer asks for the whole list in one system
 * request. SetPer re-requests every entry, including ones already granted.
 */
package com.fenvobex.ipaotui.permissions;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

public class PermissionsChecker {
    Activity mActivity;
    /**
     * Request code sent with every SetPer call; the Activity's onRequestPermissionsResult receives
     * this value, so it can match the answer to this request.
     */
    private final int REQUEST_EXTERNAL_STORAGE = 1;

    public PermissionsChecker(Activity mActivity) {
        this.mActivity = mActivity;
    }

    //所需的全部权限
    static final String[] PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,//获取位置权限
            Manifest.permission.READ_PHONE_STATE,//获取电话权限
            Manifest.permission.WRITE_EXTERNAL_STORAGE,//存储卡读写权限
            Manifest.permission.CAMERA,//拍照
            Manifest.permission.READ_CONTACTS, //读取通讯录权限
            Manifest.permission.RECORD_AUDIO//录音权限
    };

    /**
     * 判断是否缺少权限
     */
    public boolean lacksPermissions() {
        boolean i = false;
        // Stops at the first denied entry and logs only that one. If location is granted but
        // READ_PHONE_STATE is denied, it logs READ_PHONE_STATE and returns true.
        for (String permission : PERMISSIONS) {
            if (lacksPermission(permission)) {
                Log.e("permission", "" + permission);
                i = true;
                break;
            }
        }
        return i;
    }

    public void SetPer() {
        ActivityCompat.requestPermissions(mActivity, PERMISSIONS, REQUEST_EXTERNAL_STORAGE);
    }

    private boolean lacksPermission(String permission) {
        // Only an exact PERMISSION_DENIED counts as lacking; any other result counts as held.
        return ContextCompat.checkSelfPermission(mActivity, permission) ==
                PackageManager.PERMISSION_DENIED;
    }
}
