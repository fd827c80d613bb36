/*
 * Binds the form's nine view fields on QiYe_RegisterAc and connects four clickable views (city,
 * photo, back, submit) to its onClick. unbind sets every field to null and removes each listener.
 * tv_city and iv_pic_id are both fields and click targets, so each is looked up once and then
 * cast. iv_back and tv_ok only get listeners.
 */
package com.fenvobex.commonqiye.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import android.support.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenvobex.commonqiye.R;

public class QiYe_RegisterAc_ViewBinding implements Unbinder {
  private QiYe_RegisterAc target;

  /**
   * The four stored click views exist so that unbind can detach their listeners.
   */
  private View viewTvCity;

  private View viewIvPicId;

  private View viewIvBack;

  private View viewTvOk;

  @UiThread
  public QiYe_RegisterAc_ViewBinding(QiYe_RegisterAc target) {
    // Looks up views from the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public QiYe_RegisterAc_ViewBinding(final QiYe_RegisterAc target, View source) {
    this.target = target;

    View view;
    target.ll_mytitle = Utils.findRequiredViewAsType(source, R.id.ll_mytitle, "field 'll_mytitle'", RelativeLayout.class);
    target.ll_login = Utils.findRequiredViewAsType(source, R.id.ll_login, "field 'll_login'", LinearLayout.class);
    target.et_enterprise_name = Utils.findRequiredViewAsType(source, R.id.et_enterprise_name, "field 'et_enterprise_name'", EditText.class);
    target.et_cr_name = Utils.findRequiredViewAsType(source, R.id.et_cr_name, "field 'et_cr_name'", EditText.class);
    target.et_cr_phone = Utils.findRequiredViewAsType(source, R.id.et_cr_phone, "field 'et_cr_phone'", EditText.class);
    // A single lookup serves both the tv_city field and its click handler; castView checks that
    // the view is a TextView.
    view = Utils.findRequiredView(source, R.id.tv_city, "field 'tv_city' and method 'onClick'");
    target.tv_city = Utils.castView(view, R.id.tv_city, "field 'tv_city'", TextView.class);
    viewTvCity = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Same pattern for the licence photo: one lookup, cast to ImageView, with a listener attached.
    view = Utils.findRequiredView(source, R.id.iv_pic_id, "field 'iv_pic_id' and method 'onClick'");
    target.iv_pic_id = Utils.castView(view, R.id.iv_pic_id, "field 'iv_pic_id'", ImageView.class);
    viewIvPicId = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.iv_qiyelizi = Utils.findRequiredViewAsType(source, R.id.iv_qiyelizi, "field 'iv_qiyelizi'", ImageView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    // iv_back is not a field on the activity, so it is only found and given a listener.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    viewIvBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_ok, "method 'onClick'");
    viewTvOk = view;
    // Debounced like the other listeners, so a fast double tap runs the submit handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    QiYe_RegisterAc target = this.target;
    // Calling unbind twice throws, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_mytitle = null;
    target.ll_login = null;
    target.et_enterprise_name = null;
    target.et_cr_name = null;
    target.et_cr_phone = null;
    target.tv_city = null;
    target.iv_pic_id = null;
    target.iv_qiyelizi = null;
    target.tv_title = null;

    // Listeners are removed before the references are dropped, so later clicks no longer reach the
    // activity.
    viewTvCity.setOnClickListener(null);
    viewTvCity = null;
    viewIvPicId.setOnClickListener(null);
    viewIvPicId = null;
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewTvOk.setOnClickListener(null);
    viewTvOk = null;
  }
}
