/*
 * Binds the views of a PTGoodsAc screen to that activity's fields and routes their clicks to its
 * onClick method. A constructor looks up every view by resource id under a root view, casts each
 * to its field's type, and stores the ten clickable views locally. unbind later clears those
 * fields and detaches the listeners, and may run only once per binding. Any missing or mistyped
 * view makes construction fail rather than leaving a field null.
 */
package com.fenvobex.commonmall.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenvobex.commonlib.view.CycleViewPager;
import com.fenvobex.commonlib.view.MyRoundOvalImageView;
import com.fenvobex.commonmall.R;

/**
 * Holds the activity so unbind can clear its fields; the ten View fields below exist only so
 * unbind can remove the click listeners again.
 */
public class PTGoodsAc_ViewBinding implements Unbinder {
  private PTGoodsAc target;

  private View tvOnlyView;
  private View tvBuyView;
  private View ivJianView;
  private View ivJiaView;
  private View ivJian2View;
  private View ivJia2View;
  private View ivBackView;
  private View tvOkView;
  private View ivShareView;
  private View ivCloseView;

  /**
   * Uses the window's decor view as the search root, so lookups cover the whole window; call it
   * after the content view is set, or the required lookups fail.
   */
  public PTGoodsAc_ViewBinding(PTGoodsAc target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each findRequired call throws IllegalStateException if the id is absent under source, and the
   * quoted text names the field or method in that error, so a layout change shows up at bind time.
   */
  public PTGoodsAc_ViewBinding(final PTGoodsAc target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType looks up and casts in one step; a view of another class fails here
    // instead of at first use.
    target.home_iv_head = Utils.findRequiredViewAsType(source, R.id.home_iv_head, "field 'home_iv_head'", CycleViewPager.class);
    target.tv_price = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tv_price'", TextView.class);
    target.tv_original_price = Utils.findRequiredViewAsType(source, R.id.tv_original_price, "field 'tv_original_price'", TextView.class);
    target.tv_detail = Utils.findRequiredViewAsType(source, R.id.tv_detail, "field 'tv_detail'", TextView.class);
    target.tv_pack_fee = Utils.findRequiredViewAsType(source, R.id.tv_pack_fee, "field 'tv_pack_fee'", TextView.class);
    target.tv_seller_name = Utils.findRequiredViewAsType(source, R.id.tv_seller_name, "field 'tv_seller_name'", TextView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_goodscount = Utils.findRequiredViewAsType(source, R.id.tv_goodscount, "field 'tv_goodscount'", TextView.class);
    target.tv_ptcount = Utils.findRequiredViewAsType(source, R.id.tv_ptcount, "field 'tv_ptcount'", TextView.class);
    target.ll_ptinginfo = Utils.findRequiredViewAsType(source, R.id.ll_ptinginfo, "field 'll_ptinginfo'", LinearLayout.class);
    // Clickable fields take two steps, a plain lookup then castView, so the same untyped view can
    // be both assigned and kept for the listener.
    view = Utils.findRequiredView(source, R.id.tv_only, "field 'tv_only' and method 'onClick'");
    target.tv_only = Utils.castView(view, R.id.tv_only, "field 'tv_only'", TextView.class);
    tvOnlyView = view;
    // DebouncingOnClickListener drops rapid repeat clicks before doClick runs, so one tap gives at
    // most one onClick call; all ten listeners forward to the same target.onClick, which receives
    // v as its only hint of which control fired.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_buy, "field 'tv_buy' and method 'onClick'");
    target.tv_buy = Utils.castView(view, R.id.tv_buy, "field 'tv_buy'", TextView.class);
    tvBuyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.ll_num = Utils.findRequiredViewAsType(source, R.id.ll_num, "field 'll_num'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_jian, "field 'iv_jian' and method 'onClick'");
    target.iv_jian = Utils.castView(view, R.id.iv_jian, "field 'iv_jian'", ImageView.class);
    ivJianView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tv_num = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'tv_num'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_jia, "field 'iv_jia' and method 'onClick'");
    target.iv_jia = Utils.castView(view, R.id.iv_jia, "field 'iv_jia'", ImageView.class);
    ivJiaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.ll_deslist = Utils.findRequiredViewAsType(source, R.id.ll_deslist, "field 'll_deslist'", LinearLayout.class);
    target.fl_car = Utils.findRequiredViewAsType(source, R.id.fl_car, "field 'fl_car'", FrameLayout.class);
    // No type is passed, so bg_layout stays a plain View.
    target.bg_layout = Utils.findRequiredView(source, R.id.bg_layout, "field 'bg_layout'");
    target.cardShopLayout = Utils.findRequiredViewAsType(source, R.id.cardShopLayout, "field 'cardShopLayout'", LinearLayout.class);
    target.lv_subgoods = Utils.findRequiredViewAsType(source, R.id.lv_subgoods, "field 'lv_subgoods'", ListView.class);
    target.iv_goods_show = Utils.findRequiredViewAsType(source, R.id.iv_goods_show, "field 'iv_goods_show'", MyRoundOvalImageView.class);
    target.tv_price2 = Utils.findRequiredViewAsType(source, R.id.tv_price2, "field 'tv_price2'", TextView.class);
    target.tv_select = Utils.findRequiredViewAsType(source, R.id.tv_select, "field 'tv_select'", TextView.class);
    // iv_jian2 and iv_jia2 follow the same pattern as iv_jian and iv_jia, bound to separate ids
    // and separate target fields.
    view = Utils.findRequiredView(source, R.id.iv_jian2, "field 'iv_jian2' and method 'onClick'");
    target.iv_jian2 = Utils.castView(view, R.id.iv_jian2, "field 'iv_jian2'", ImageView.class);
    ivJian2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tv_num2 = Utils.findRequiredViewAsType(source, R.id.tv_num2, "field 'tv_num2'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_jia2, "field 'iv_jia2' and method 'onClick'");
    target.iv_jia2 = Utils.castView(view, R.id.iv_jia2, "field 'iv_jia2'", ImageView.class);
    ivJia2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // From here the views are bound for clicks only; the activity gets no field for them, so this
    // class's fields are the only reference kept.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_ok, "method 'onClick'");
    tvOkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_share, "method 'onClick'");
    ivShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onClick'");
    ivCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Throws IllegalStateException on a second call, because the first call sets target to null.
   */
  @Override
  public void unbind() {
    // Copied to a local because the field is cleared on the next line but the activity is still
    // needed to null its views.
    PTGoodsAc target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field lets the activity drop its references to the view tree after the
    // binding ends.
    target.home_iv_head = null;
    target.tv_price = null;
    target.tv_original_price = null;
    target.tv_detail = null;
    target.tv_pack_fee = null;
    target.tv_seller_name = null;
    target.tv_name = null;
    target.tv_goodscount = null;
    target.tv_ptcount = null;
    target.ll_ptinginfo = null;
    target.tv_only = null;
    target.tv_buy = null;
    target.ll_num = null;
    target.iv_jian = null;
    target.tv_num = null;
    target.iv_jia = null;
    target.ll_deslist = null;
    target.fl_car = null;
    target.bg_layout = null;
    target.cardShopLayout = null;
    target.lv_subgoods = null;
    target.iv_goods_show = null;
    target.tv_price2 = null;
    target.tv_select = null;
    target.iv_jian2 = null;
    target.tv_num2 = null;
    target.iv_jia2 = null;

    // Each listener captures target, so clearing it removes the link from the views back to the
    // activity; the view field is then nulled too.
    tvOnlyView.setOnClickListener(null);
    tvOnlyView = null;
    tvBuyView.setOnClickListener(null);
    tvBuyView = null;
    ivJianView.setOnClickListener(null);
    ivJianView = null;
    ivJiaView.setOnClickListener(null);
    ivJiaView = null;
    ivJian2View.setOnClickListener(null);
    ivJian2View = null;
    ivJia2View.setOnClickListener(null);
    ivJia2View = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    tvOkView.setOnClickListener(null);
    tvOkView = null;
    ivShareView.setOnClickListener(null);
    ivShareView = null;
    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
  }
}
