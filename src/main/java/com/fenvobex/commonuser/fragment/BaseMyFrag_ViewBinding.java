/*
 * Copies BaseMyFrag's avatar, nickname, phone and grid views out of the root view into the
 * fragment's fields, then nulls them all in unbind so the fragment stops holding views.
 */
package com.fenvobex.commonuser.fragment;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvobex.commonuser.R;

/**
 * Binds the header and grid views of BaseMyFrag. Subclass bindings extend this and call
 * unbind() here last.
 */
public class BaseMyFrag_ViewBinding implements Unbinder {
  private BaseMyFrag target;

  public BaseMyFrag_ViewBinding(BaseMyFrag target, View source) {
    this.target = target;

    // Butterknife's findRequiredViewAsType throws when no view has the id or the view isn't of the
    // given class, so a layout without any of these four views fails here.
    target.iv_head = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'iv_head'", ImageView.class);
    target.tv_nick = Utils.findRequiredViewAsType(source, R.id.tv_nick, "field 'tv_nick'", TextView.class);
    target.tv_phone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tv_phone'", TextView.class);
    target.gv_my = Utils.findRequiredViewAsType(source, R.id.gv_my, "field 'gv_my'", GridView.class);
  }

  @Override
  public void unbind() {
    BaseMyFrag target = this.target;
    // A second unbind finds target already null and throws, so each binding can be unbound only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_head = null;
    target.tv_nick = null;
    target.tv_phone = null;
    target.gv_my = null;
  }
}
