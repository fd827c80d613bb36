/*
 * Binds QiYe_SubManList's three view fields from the layout, and routes clicks on tv_title02 to
 * its onClick. unbind clears those fields and the listener, and can run only once per binding.
 */
package com.fenvobex.commonqiye.activity;

import android.view.View;

import android.support.v7.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.fenvobex.commonlib.view.MultipleLayout;
import com.fenvobex.commonqiye.R;

public class QiYe_SubManList_ViewBinding implements Unbinder {
  private QiYe_SubManList target;

  private View titleRightView;

  public QiYe_SubManList_ViewBinding(QiYe_SubManList target) {
    // With no root view given, the activity window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  public QiYe_SubManList_ViewBinding(final QiYe_SubManList target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails at once if the id is missing from the layout or its view has
    // another type.
    target.mLlStateful = Utils.findRequiredViewAsType(source, R.id.mLlStateful, "field 'mLlStateful'", MultipleLayout.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.mRefreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_title02, "method 'onClick'");
    titleRightView = view;
    // DebouncingOnClickListener ignores rapid repeat taps, so a double tap does not open the add
    // screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    QiYe_SubManList target = this.target;
    // A second unbind throws, because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLlStateful = null;
    target.mRefreshLayout = null;
    target.mRecyclerView = null;

    // Removing the listener stops the title view from keeping a reference to the activity.
    titleRightView.setOnClickListener(null);
    titleRightView = null;
  }
}
