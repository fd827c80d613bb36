/*
 * Binds Qiye_ManQuanXianAc's list and background layout from the inflated view, and sets both
 * fields back to null on unbind.
 */
package com.fenvobex.commonqiye.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvobex.commonqiye.R;

public class Qiye_ManQuanXianAc_ViewBinding implements Unbinder {
  private Qiye_ManQuanXianAc target;

  public Qiye_ManQuanXianAc_ViewBinding(Qiye_ManQuanXianAc target) {
    // The window's decor view is used as the root for the id lookups.
    this(target, target.getWindow().getDecorView());
  }

  public Qiye_ManQuanXianAc_ViewBinding(Qiye_ManQuanXianAc target, View source) {
    this.target = target;

    target.lv = Utils.findRequiredViewAsType(source, R.id.lv, "field 'lv'", ListView.class);
    target.ll_bg = Utils.findRequiredViewAsType(source, R.id.ll_bg, "field 'll_bg'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    Qiye_ManQuanXianAc target = this.target;
    // Calling unbind twice throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lv = null;
    target.ll_bg = null;
  }
}
