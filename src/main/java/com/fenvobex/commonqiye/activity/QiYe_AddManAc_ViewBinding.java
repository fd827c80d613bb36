/*
 * Binds QiYe_AddManAc's views in the form ButterKnife uses. The constructor looks up tv_ok,
 * et_nick, et_phone and tv_phonelist in the source view, stores three of them as fields on the
 * activity, and routes clicks on tv_ok and tv_phonelist to its onClick. unbind reverses this.
 */
package com.fenvobex.commonqiye.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenvobex.commonqiye.R;

/**
 * Keeps the clickable views so unbind can detach their listeners.
 */
public class QiYe_AddManAc_ViewBinding implements Unbinder {
  private QiYe_AddManAc target;

  private View viewTvOk;
  private View viewTvPhonelist;

  public QiYe_AddManAc_ViewBinding(QiYe_AddManAc target) {
    // The one-argument form searches from the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public QiYe_AddManAc_ViewBinding(final QiYe_AddManAc target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, using the quoted text to name what needed it.
    view = Utils.findRequiredView(source, R.id.tv_ok, "field 'tv_ok' and method 'onClick'");
    target.tv_ok = Utils.castView(view, R.id.tv_ok, "field 'tv_ok'", TextView.class);
    viewTvOk = view;
    // DebouncingOnClickListener ignores a further click that arrives before the previous one has
    // been processed.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.et_nick = Utils.findRequiredViewAsType(source, R.id.et_nick, "field 'et_nick'", EditText.class);
    target.et_phone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'et_phone'", EditText.class);
    // tv_phonelist has no field on the activity, so only its listener is bound.
    view = Utils.findRequiredView(source, R.id.tv_phonelist, "method 'onClick'");
    viewTvPhonelist = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    QiYe_AddManAc target = this.target;
    // A second unbind throws here instead of nulling fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_ok = null;
    target.et_nick = null;
    target.et_phone = null;

    // Removing the listeners drops the anonymous classes' captured reference to the activity.
    viewTvOk.setOnClickListener(null);
    viewTvOk = null;
    viewTvPhonelist.setOnClickListener(null);
    viewTvPhonelist = null;
  }
}
