package com.fenvobex.ipaotui.adapter;

import android.app.Activity;

import java.util.List;

/**
 * The app's list adapters use this name; the work is done by commonlib's BaseSimpleAdapter.
 */
public abstract class BaseSimpleAdapter<T> extends com.fenvobex.commonlib.base.BaseSimpleAdapter<T> {

    public BaseSimpleAdapter(Activity mActivity, List<T> list) {
        super(mActivity, list);
    }
}
