/*
 * Connects AllShopOrderFM's three view fields to views found by id in the given root, and clears
 * them again on unbind. Each lookup needs the view to exist with the right type, so a layout
 * lacking one fails while the binding is being built.
 */
package com.fenvobex.ipaotui.fragment;

import android.view.View;
import android.widget.TextView;

import android.support.v4.view.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import android.support.design.widget.TabLayout;
import com.fenvobex.ipaotui.R;

public class AllShopOrderFM_ViewBinding implements Unbinder {
  private AllShopOrderFM target;

  public AllShopOrderFM_ViewBinding(AllShopOrderFM target, View source) {
    this.target = target;

    target.tv_date = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tv_date'", TextView.class);
    target.myviewpager = Utils.findRequiredViewAsType(source, R.id.myviewpager, "field 'myviewpager'", ViewPager.class);
    target.tablayout = Utils.findRequiredViewAsType(source, R.id.tablayout, "field 'tablayout'", TabLayout.class);
  }

  @Override
  public void unbind() {
    AllShopOrderFM target = this.target;
    // target is set to null on the first unbind, so a second call throws here instead of clearing
    // the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_date = null;
    target.myviewpager = null;
    target.tablayout = null;
  }
}
