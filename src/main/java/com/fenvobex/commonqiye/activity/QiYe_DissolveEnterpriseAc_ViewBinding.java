/*
 * Binds QiYe_DissolveEnterpriseAc's views in the form ButterKnife uses. The constructor sets
 * et_phone, et_yzm, tv_yzm and btn_login on the activity and routes clicks on tv_yzm, btn_login
 * and iv_back to its onClick. unbind clears those fields and listeners. Binding throws if any of
 * the five ids is missing from the layout.
 */
package com.fenvobex.commonqiye.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenvobex.commonqiye.R;

/**
 * Holds the target and each clickable view until unbind.
 */
public class QiYe_DissolveEnterpriseAc_ViewBinding implements Unbinder {
  private QiYe_DissolveEnterpriseAc target;

  private View viewTvYzm;
  private View viewBtnLogin;
  private View viewIvBack;

  public QiYe_DissolveEnterpriseAc_ViewBinding(QiYe_DissolveEnterpriseAc target) {
    // Uses the window's decor view as the root to search.
    this(target, target.getWindow().getDecorView());
  }

  public QiYe_DissolveEnterpriseAc_ViewBinding(final QiYe_DissolveEnterpriseAc target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType finds and casts in one step, throwing if the id is absent or the view
    // has another type.
    target.et_phone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'et_phone'", EditText.class);
    target.et_yzm = Utils.findRequiredViewAsType(source, R.id.et_yzm, "field 'et_yzm'", EditText.class);
    // tv_yzm is both a field and a click source, so it is found once, cast for the field, and kept
    // in viewTvYzm for unbind.
    view = Utils.findRequiredView(source, R.id.tv_yzm, "field 'tv_yzm' and method 'onClick'");
    target.tv_yzm = Utils.castView(view, R.id.tv_yzm, "field 'tv_yzm'", TextView.class);
    viewTvYzm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_login, "field 'btn_login' and method 'onClick'");
    target.btn_login = Utils.castView(view, R.id.btn_login, "field 'btn_login'", Button.class);
    viewBtnLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // iv_back is bound only for clicks, since the activity has no field for it.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    viewIvBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    QiYe_DissolveEnterpriseAc target = this.target;
    // Unbinding a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first, so any later call sees the cleared state.
    this.target = null;

    target.et_phone = null;
    target.et_yzm = null;
    target.tv_yzm = null;
    target.btn_login = null;

    // Detaching the listeners drops their captured reference to the activity.
    viewTvYzm.setOnClickListener(null);
    viewTvYzm = null;
    viewBtnLogin.setOnClickListener(null);
    viewBtnLogin = null;
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
  }
}
