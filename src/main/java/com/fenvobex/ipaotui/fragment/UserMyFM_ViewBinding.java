/*
 * Attaches click handling to four header rows of UserMyFM after the base binding has bound its own
 * views. Each row gets a debouncing listener that forwards the tapped view to onClick. unbind
 * removes those listeners, drops the references and then lets the base binding clean up.
 */
package com.fenvobex.ipaotui.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenvobex.commonuser.fragment.BaseMyFrag_ViewBinding;
import com.fenvobex.ipaotui.R;

public class UserMyFM_ViewBinding extends BaseMyFrag_ViewBinding {
  private UserMyFM target;

  private View llMyinfoView;

  private View llMessageView;

  private View llDaijinquanView;

  private View llBlanceView;

  public UserMyFM_ViewBinding(final UserMyFM target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView fails when the id is absent from the inflated layout, so all four rows must
    // exist in frag_usermy or in what the base inflates around it.
    view = Utils.findRequiredView(source, R.id.ll_myinfo, "method 'onClick'");
    llMyinfoView = view;
    // The debouncing listener drops rapid repeat taps, so a double tap does not start the same
    // screen or login twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_message, "method 'onClick'");
    llMessageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_daijinquan, "method 'onClick'");
    llDaijinquanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_blance, "method 'onClick'");
    llBlanceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // target is nulled first, so a second unbind throws before any listener or reference is
    // touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    llMyinfoView.setOnClickListener(null);
    llMyinfoView = null;
    llMessageView.setOnClickListener(null);
    llMessageView = null;
    llDaijinquanView.setOnClickListener(null);
    llDaijinquanView = null;
    llBlanceView.setOnClickListener(null);
    llBlanceView = null;

    // The base cleanup runs last, after this class has removed its own listeners and references.
    super.unbind();
  }
}
