/*
 * Runs a runtime permission request for PermissionsUtil from a fragment that has no view.
 * newInstance stores the permission names in the arguments and setListener attaches the callback.
 * request() may run only after the fragment is attached. When the system answers,
 * onRequestPermissionsResult folds all results into one granted-or-denied verdict and calls the
 * listener once with the permissions array the system returned. It then removes the fragment from
 * its manager.
 */
package com.fenvobex.commonlib.permissions;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

/**
 * 不显示的Fragment，替PermissionsUtil申请权限，收到结果后通知监听并移除自己。
 */
public class PermissionFragment extends Fragment {

    /**
     * Marks this fragment's own request; results carrying any other code are ignored in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE = 42;
    /**
     * Arguments key under which newInstance stores the permission names and request() reads them
     * back.
     */
    private static final String ARG_PERMISSIONS = "permissions";

    /**
     * Held only as a field, not in the arguments. If it is null the result is dropped, but the
     * fragment still removes itself.
     */
    private PermissionListener listener;

    static PermissionFragment newInstance(String[] permissions) {
        PermissionFragment fragment = new PermissionFragment();
        Bundle args = new Bundle();
        args.putStringArray(ARG_PERMISSIONS, permissions);
        fragment.setArguments(args);
        return fragment;
    }

    void setListener(PermissionListener listener) {
        this.listener = listener;
    }

    /**
     * Fragment.requestPermissions needs an attached fragment, so this is called only after the add
     * transaction has been committed.
     */
    void request() {
        requestPermissions(getArguments().getStringArray(ARG_PERMISSIONS), REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        // Starts true only if at least one result came back, so an empty result array counts as
        // denied. Any single non-granted entry, e.g. [GRANTED, DENIED], also makes it false.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (listener != null) {
            if (granted) {
                listener.permissionGranted(permissions);
            } else {
                listener.permissionDenied(permissions);
            }
        }
        // Removal allows state loss because the result can arrive after the activity saved its
        // state; the null check covers a fragment that is already detached.
        if (getFragmentManager() != null) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
