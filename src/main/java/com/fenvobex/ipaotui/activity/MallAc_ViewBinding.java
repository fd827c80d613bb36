/*
 * ButterKnife binding for MallAc. It finds the ViewPager by its id under a root view, which is the
 * window's decor view by default, and stores it in MallAc's field. unbind clears both the field
 * and the saved target.
 */
package com.fenvobex.ipaotui.activity;

import android.view.View;

import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvobex.ipaotui.R;

public class MallAc_ViewBinding implements Unbinder {
    private MallAc target;


    @UiThread
    public MallAc_ViewBinding(MallAc target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MallAc_ViewBinding(MallAc target, View source) {
        this.target = target;


        // findRequiredViewAsType throws if the id is missing or the view is not a ViewPager.
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        MallAc target = this.target;
        // A second unbind call throws, because the first call sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;


        target.viewPager = null;
    }
}
