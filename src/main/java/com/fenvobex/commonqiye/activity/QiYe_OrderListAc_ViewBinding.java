/*
 * Binds the activity's status layout, RecyclerView and refresh layout by id and sends clicks on
 * tv_title02 to the activity's onClick. unbind reverses this and removes the click listener.
 */
package com.fenvobex.commonqiye.activity;

import android.view.View;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.fenvobex.commonlib.view.MultipleLayout;
import com.fenvobex.commonqiye.R;

public class QiYe_OrderListAc_ViewBinding implements Unbinder {
  private QiYe_OrderListAc target;

  /**
   * Kept so that unbind can remove the listener it sets.
   */
  private View viewTvTitle02;

  @UiThread
  public QiYe_OrderListAc_ViewBinding(QiYe_OrderListAc target) {
    // Uses the window's decor view as the root for all id lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public QiYe_OrderListAc_ViewBinding(final QiYe_OrderListAc target, View source) {
    this.target = target;

    View view;
    target.mLlStateful = Utils.findRequiredViewAsType(source, R.id.mLlStateful, "field 'mLlStateful'", MultipleLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.mRefreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_title02, "method 'onClick'");
    viewTvTitle02 = view;
    // DebouncingOnClickListener drops clicks that arrive too close together.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    QiYe_OrderListAc target = this.target;
    // A second unbind throws, because target is cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLlStateful = null;
    target.mRecyclerView = null;
    target.mRefreshLayout = null;

    viewTvTitle02.setOnClickListener(null);
    viewTvTitle02 = null;
  }
}
