package com.fenvobex.commonlib.permissions;

/**
 * 权限申请的结果。
 */
public interface PermissionListener {
    /** 申请的权限全部已授予 */
    void permissionGranted(String[] permissions);

    /** 有权限没有授予 */
    void permissionDenied(String[] permissions);
}
