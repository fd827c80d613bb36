/*
 * Connects QiYe_IndexAc's fields and click handler to the views in its layout. The constructor
 * finds each required view by id and assigns it to the activity field. For each clickable id it
 * installs a DebouncingOnClickListener that forwards to target.onClick. It keeps its own
 * references to the clickable views so unbind can detach their listeners after nulling the
 * activity's fields. unbind works once, and a second call throws IllegalStateException because
 * target is already null.
 */
package com.fenvobex.commonqiye.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenvobex.commonqiye.R;

public class QiYe_IndexAc_ViewBinding implements Unbinder {
  /**
   * Held until unbind, where null marks the bindings as cleared.
   */
  private QiYe_IndexAc target;

  /**
   * The clickable views are kept here, including ones with no field on the activity such as
   * ll_exit and ll_man, so unbind can remove their listeners.
   */
  private View viewTvOk2;

  private View viewTvCity;

  private View viewIvPicId;

  private View viewLlExit;

  private View viewLlMan;

  private View viewLlQuanxian;

  private View viewTvOk;

  private View viewLlOrder;

  private View viewLlChongzhi;

  public QiYe_IndexAc_ViewBinding(QiYe_IndexAc target) {
    // Searches the whole window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public QiYe_IndexAc_ViewBinding(final QiYe_IndexAc target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing or the view has another type, with the quoted description naming
    // the field in the message.
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.ll_company = Utils.findRequiredViewAsType(source, R.id.ll_company, "field 'll_company'", LinearLayout.class);
    target.tv_blance = Utils.findRequiredViewAsType(source, R.id.tv_blance, "field 'tv_blance'", TextView.class);
    target.tv_free = Utils.findRequiredViewAsType(source, R.id.tv_free, "field 'tv_free'", TextView.class);
    target.tv_subcount = Utils.findRequiredViewAsType(source, R.id.tv_subcount, "field 'tv_subcount'", TextView.class);
    target.ll_enterprise_state = Utils.findRequiredViewAsType(source, R.id.ll_enterprise_state, "field 'll_enterprise_state'", LinearLayout.class);
    target.tv_enterprise_state = Utils.findRequiredViewAsType(source, R.id.tv_enterprise_state, "field 'tv_enterprise_state'", TextView.class);
    target.ll_state0 = Utils.findRequiredViewAsType(source, R.id.ll_state0, "field 'll_state0'", LinearLayout.class);
    target.ll_state1 = Utils.findRequiredViewAsType(source, R.id.ll_state1, "field 'll_state1'", LinearLayout.class);
    // tv_ok2 is both a field and a click target, so it is found once, cast for the field, and
    // given a listener.
    view = Utils.findRequiredView(source, R.id.tv_ok2, "field 'tv_ok2' and method 'onClick'");
    target.tv_ok2 = Utils.castView(view, R.id.tv_ok2, "field 'tv_ok2'", TextView.class);
    viewTvOk2 = view;
    // The debouncing listener drops a click that arrives before the previously accepted click has
    // been handled, so rapid double taps do not start two screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.iv_qiyelizi = Utils.findRequiredViewAsType(source, R.id.iv_qiyelizi, "field 'iv_qiyelizi'", ImageView.class);
    target.et_enterprise_name = Utils.findRequiredViewAsType(source, R.id.et_enterprise_name, "field 'et_enterprise_name'", EditText.class);
    target.et_cr_name = Utils.findRequiredViewAsType(source, R.id.et_cr_name, "field 'et_cr_name'", EditText.class);
    target.et_cr_phone = Utils.findRequiredViewAsType(source, R.id.et_cr_phone, "field 'et_cr_phone'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_city, "field 'tv_city' and method 'onClick'");
    target.tv_city = Utils.castView(view, R.id.tv_city, "field 'tv_city'", TextView.class);
    viewTvCity = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_pic_id, "field 'iv_pic_id' and method 'onClick'");
    target.iv_pic_id = Utils.castView(view, R.id.iv_pic_id, "field 'iv_pic_id'", ImageView.class);
    viewIvPicId = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // ll_exit only needs the click handler, so it is looked up without casting or assigning a
    // field.
    view = Utils.findRequiredView(source, R.id.ll_exit, "method 'onClick'");
    viewLlExit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_man, "method 'onClick'");
    viewLlMan = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_quanxian, "method 'onClick'");
    viewLlQuanxian = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_ok, "method 'onClick'");
    viewTvOk = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_order, "method 'onClick'");
    viewLlOrder = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_chongzhi, "method 'onClick'");
    viewLlChongzhi = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    QiYe_IndexAc target = this.target;
    // Guards against a second unbind, which would otherwise null fields on a stale reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_name = null;
    target.ll_company = null;
    target.tv_blance = null;
    target.tv_free = null;
    target.tv_subcount = null;
    target.ll_enterprise_state = null;
    target.tv_enterprise_state = null;
    target.ll_state0 = null;
    target.ll_state1 = null;
    target.tv_ok2 = null;
    target.iv_qiyelizi = null;
    target.et_enterprise_name = null;
    target.et_cr_name = null;
    target.et_cr_phone = null;
    target.tv_city = null;
    target.iv_pic_id = null;

    // The anonymous listeners capture the activity, so clearing them stops the views from keeping
    // it reachable after unbinding.
    viewTvOk2.setOnClickListener(null);
    viewTvOk2 = null;
    viewTvCity.setOnClickListener(null);
    viewTvCity = null;
    viewIvPicId.setOnClickListener(null);
    viewIvPicId = null;
    viewLlExit.setOnClickListener(null);
    viewLlExit = null;
    viewLlMan.setOnClickListener(null);
    viewLlMan = null;
    viewLlQuanxian.setOnClickListener(null);
    viewLlQuanxian = null;
    viewTvOk.setOnClickListener(null);
    viewTvOk = null;
    viewLlOrder.setOnClickListener(null);
    viewLlOrder = null;
    viewLlChongzhi.setOnClickListener(null);
    viewLlChongzhi = null;
  }
}
