/*
 * Shows one group-buy or flash-sale item passed in as JSON and turns a purchase into a single-item
 * order for the order confirmation page. initView parses the item, then showGoods fills the page
 * and hides the spec card. A buy click sets buyAlone, which decides the unit price. Items without
 * specs then go straight to toOrder; items with specs go through showCard and its confirm button.
 * num counts items without specs on the page. num2 and selected belong to the spec card and are
 * reset each time it opens.
 */
package com.fenvobex.commonmall.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.fenvobex.commonlib.base.MyBaseActivity;
import com.fenvobex.commonlib.view.CycleViewPager;
import com.fenvobex.commonlib.view.MyRoundOvalImageView;
import com.fenvobex.commonmall.R;
import com.fenvobex.ipaotui.activity.OrderOKAc;
import com.fenvobex.ipaotui.bean.AdvertPicBean;
import com.fenvobex.ipaotui.bean.GoodsListBean;
import com.fenvobex.ipaotui.bean.QuasiOrderBean;
import com.fenvobex.ipaotui.bean.SubGoodsBean;
import com.fenvobex.ipaotui.util.ActivityUtil;
import com.fenvobex.ipaotui.util.DateUtils;
import com.fenvobex.ipaotui.util.Http;
import com.fenvobex.ipaotui.util.SharedUtil;
import com.fenvobex.ipaotui.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 拼团/秒杀商品详情。extra "goods" 是列表页(PinTuanAc/MiaoShaAc)那一行商品的 JSON，
 * extra "type" 是 "pintuan" 或 "miaosha"。拼团可以单独购买(原价)或发起拼团(拼团价)，
 * 秒杀只能按秒杀价抢购。有规格的商品先在底部弹出的规格框里选规格和数量，
 * 然后和商城下单一样进入订单确认页(OrderOKAc)。
 * 视图字段和 onClick 由 PTGoodsAc_ViewBinding 绑定。
 */
public class PTGoodsAc extends MyBaseActivity {

    CycleViewPager home_iv_head;
    TextView tv_price;
    TextView tv_original_price;
    TextView tv_detail;
    TextView tv_pack_fee;
    TextView tv_seller_name;
    TextView tv_name;
    TextView tv_goodscount;
    TextView tv_ptcount;
    LinearLayout ll_ptinginfo;
    TextView tv_only;
    TextView tv_buy;
    LinearLayout ll_num;
    ImageView iv_jian;
    TextView tv_num;
    ImageView iv_jia;
    LinearLayout ll_deslist;
    FrameLayout fl_car;
    View bg_layout;
    LinearLayout cardShopLayout;
    ListView lv_subgoods;
    MyRoundOvalImageView iv_goods_show;
    TextView tv_price2;
    TextView tv_select;
    ImageView iv_jian2;
    TextView tv_num2;
    ImageView iv_jia2;

    /**
     * 商品分享页地址，后面接 goods_id
     */
    public static final String shareUrl = "http://m.mall.example/mall/goods?id=";

    /**
     * Item parsed from the goods extra; when it is null, initView closes the page.
     */
    PTGoodsBean bean;
    /**
     * Either "pintuan" or "miaosha"; any value other than "miaosha" is treated as group buy by the
     * checks below.
     */
    String type;
    /**
     * true 为单独购买(按原价)，false 为拼团/秒杀(按活动价)
     */
    boolean buyAlone;
    /**
     * Quantity chosen on the page for items without specs, while num2 is the quantity inside the
     * spec card; the minus buttons keep both at 1 or more.
     */
    int num = 1;
    int num2 = 1;
    /**
     * 规格框里选中的规格下标，-1 为还没选
     */
    int selected = -1;

    @Override
    public int getLayout() {
        return R.layout.mall_ac_ptgoods;
    }

    @Override
    public void initView() {
        // A missing type defaults to group buy.
        type = getIntent().getStringExtra("type");
        if (TextUtils.isEmpty(type)) {
            type = "pintuan";
        }
        String goods = getIntent().getStringExtra("goods");
        bean = TextUtils.isEmpty(goods) ? null : new Gson().fromJson(goods, PTGoodsBean.class);
        // Finish and return before showGoods, which reads bean throughout.
        if (bean == null) {
            ToastUtil.show(mActivity, "商品不存在");
            ActivityUtil.FinishActivity(mActivity);
            return;
        }
        showGoods();
    }

    private void showGoods() {
        List<AdvertPicBean> pics = new ArrayList<>();
        // Carousel images come from goods_img. The single pic_url is used only when that list
        // gives nothing, and an empty list is passed when both are absent.
        if (bean.getGoods_img() != null) {
            for (String url : bean.getGoods_img()) {
                AdvertPicBean pic = new AdvertPicBean();
                pic.setAdverticonurl(url);
                pics.add(pic);
            }
        }
        if (pics.isEmpty() && !TextUtils.isEmpty(bean.getPic_url())) {
            AdvertPicBean pic = new AdvertPicBean();
            pic.setAdverticonurl(bean.getPic_url());
            pics.add(pic);
        }
        home_iv_head.setData(pics, null);

        tv_name.setText(bean.getGoods_name());
        tv_price.setText(Http.RMB + price(bean.getPrice()));
        tv_original_price.setText(Http.RMB + price(bean.getOriginal_price()));
        // setFlags replaces the paint's existing flags, so anti-alias is set together with the
        // strike-through.
        tv_original_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        tv_detail.setText(TextUtils.isEmpty(bean.getDetail()) ? "" : bean.getDetail());
        tv_pack_fee.setText("包装费\t" + Http.RMB + price(bean.getPacking_fee()));
        tv_seller_name.setText(TextUtils.isEmpty(bean.getSeller_name()) ? "" : bean.getSeller_name());

        // A missing sales count shows as 0.
        String count = "已售" + (TextUtils.isEmpty(bean.getSales()) ? "0" : bean.getSales()) + "件";
        if (type.equals("miaosha")) {
            ll_ptinginfo.setVisibility(View.GONE);
            tv_only.setVisibility(View.GONE);
            tv_buy.setText("立即抢购");
            // The deadline is shown only when end_time is present, formatted by DateUtils.
            if (!TextUtils.isEmpty(bean.getEnd_time())) {
                count = count + "\t\t抢购截止 " + DateUtils.TimeToData(bean.getEnd_time());
                // 秒杀过了截止时间就不能再买
                if (isEnded()) {
                    tv_buy.setText("秒杀已结束");
                    tv_buy.setEnabled(false);
                }
            }
        } else {
            ll_ptinginfo.setVisibility(View.VISIBLE);
            // An empty pt_num shows a plain group-buy label; otherwise the number gets the
            // people-per-group suffix, e.g. "3" gives "3人团".
            tv_ptcount.setText(TextUtils.isEmpty(bean.getPt_num()) ? "拼团" : bean.getPt_num() + "人团");
            tv_only.setVisibility(View.VISIBLE);
            tv_only.setText("单独购买\n" + Http.RMB + price(bean.getOriginal_price()));
            tv_buy.setText("发起拼团\n" + Http.RMB + price(bean.getPrice()));
        }
        tv_goodscount.setText(count);

        // 有规格的商品在规格框里选数量
        ll_num.setVisibility(hasSub() ? View.GONE : View.VISIBLE);
        tv_num.setText("" + num);

        // Cleared first so running showGoods again does not duplicate the detail images.
        ll_deslist.removeAllViews();
        if (bean.getDes_img() != null) {
            for (String url : bean.getDes_img()) {
                ImageView iv = new ImageView(mActivity);
                iv.setAdjustViewBounds(true);
                ll_deslist.addView(iv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                Glide.with(mActivity).load(url).into(iv);
            }
        }
        // The spec card starts hidden.
        hideCard();
    }

    private boolean hasSub() {
        // A null or an empty sub_goods both mean the item has no specs.
        return bean.getSub_goods() != null && !bean.getSub_goods().isEmpty();
    }

    private boolean isEnded() {
        try {
            // end_time is read as epoch seconds, so the milliseconds are divided by 1000 first;
            // e.g. end_time "100" with the clock at 101 s counts as ended. Text that is not a
            // number, null included, counts as not ended.
            return System.currentTimeMillis() / 1000 > Long.parseLong(bean.getEnd_time());
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static String price(String p) {
        // A null or empty price displays and orders as "0".
        return TextUtils.isEmpty(p) ? "0" : p;
    }

    /**
     * 本次购买的单价：单独购买按原价，其余按活动价
     */
    private String unitPrice() {
        return price(buyAlone ? bean.getOriginal_price() : bean.getPrice());
    }

    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            ActivityUtil.FinishActivity(mActivity);
        } else if (id == R.id.iv_share) {
            // The shared link is shareUrl with goods_id appended, titled with the goods name.
            new SharedUtil().FenXiang(mActivity, shareUrl + bean.getGoods_id(), bean.getGoods_name(), Http.content,
                    R.mipmap.ic_launcher);
        } else if (id == R.id.iv_jian) {
            // Minus stops at 1; plus has no upper bound here.
            if (num > 1) {
                num--;
            }
            tv_num.setText("" + num);
        } else if (id == R.id.iv_jia) {
            num++;
            tv_num.setText("" + num);
        } else if (id == R.id.tv_only) {
            // The flag is set before toBuy because the card price and the order price both read it
            // through unitPrice.
            buyAlone = true;
            toBuy();
        } else if (id == R.id.tv_buy) {
            buyAlone = false;
            toBuy();
        } else if (id == R.id.iv_jian2) {
            if (num2 > 1) {
                num2--;
            }
            tv_num2.setText("" + num2);
        } else if (id == R.id.iv_jia2) {
            num2++;
            tv_num2.setText("" + num2);
        } else if (id == R.id.tv_ok) {
            // Confirm needs a spec picked in the card; selected was reset to -1 when the card
            // opened.
            if (selected < 0) {
                ToastUtil.show(mActivity, "请选择规格");
                return;
            }
            hideCard();
            toOrder(bean.getSub_goods().get(selected), num2);
        } else if (id == R.id.iv_close) {
            hideCard();
        }
    }

    private void toBuy() {
        // The deadline is checked again at buy time because the page may have stayed open past it.
        if (type.equals("miaosha") && isEnded()) {
            ToastUtil.show(mActivity, "秒杀已结束");
            return;
        }
        // Items with specs go through the card; the others order num items directly.
        if (hasSub()) {
            showCard();
        } else {
            toOrder(null, num);
        }
    }

    /**
     * 弹出规格框：列出规格，选中后显示在 tv_select
     */
    private void showCard() {
        final List<SubGoodsBean> subs = bean.getSub_goods();
        List<String> names = new ArrayList<>();
        for (SubGoodsBean sub : subs) {
            names.add(sub.getSub_name());
        }
        // The adapter and click listener are rebuilt every time the card opens. selected, num2 and
        // the label are reset below, so a reopened card starts with no choice.
        lv_subgoods.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        lv_subgoods.setAdapter(new ArrayAdapter<>(mActivity, android.R.layout.simple_list_item_single_choice, names));
        lv_subgoods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes subs, the list names was built from, so it also indexes
                // bean.getSub_goods() in toOrder.
                selected = position;
                tv_select.setText("已选:" + subs.get(position).getSub_name());
            }
        });
        selected = -1;
        tv_select.setText("请选择规格");
        num2 = 1;
        tv_num2.setText("" + num2);
        // The card price follows buyAlone: the original price when buying alone, otherwise the
        // activity price.
        tv_price2.setText(Http.RMB + unitPrice());
        Glide.with(mActivity).load(bean.getPic_url()).into(iv_goods_show);
        bg_layout.setVisibility(View.VISIBLE);
        cardShopLayout.setVisibility(View.VISIBLE);
    }

    private void hideCard() {
        bg_layout.setVisibility(View.GONE);
        cardShopLayout.setVisibility(View.GONE);
    }

    /**
     * 和商家点菜一样，把这一件商品交给订单确认页
     */
    private void toOrder(SubGoodsBean sub, int count) {
        QuasiOrderBean quasiOrderBean = new QuasiOrderBean();
        quasiOrderBean.setGoods_id(bean.getGoods_id());
        // The spec name is appended in brackets, e.g. "Tea" with spec "Large" gives "Tea(Large)".
        // Without a spec, the item's own sub_id is used.
        quasiOrderBean.setGoods_name(sub == null ? bean.getGoods_name() : bean.getGoods_name() + "(" + sub.getSub_name() + ")");
        quasiOrderBean.setSub_id(sub == null ? bean.getSub_id() : sub.getSub_id());
        quasiOrderBean.setPrice(unitPrice());
        // The quantity, like the price, is sent as a string.
        quasiOrderBean.setNum("" + count);
        ArrayList<QuasiOrderBean> newList = new ArrayList<>();
        newList.add(quasiOrderBean);
        Intent intent = new Intent(mActivity, OrderOKAc.class);
        intent.putExtra("seller_id", bean.getSeller_id());
        intent.putExtra("seller_name", bean.getSeller_name());
        // A one-element list is sent, together with the seller id and name.
        intent.putExtra("newList", newList);
        startActivity(intent);
    }

    /**
     * 拼团/秒杀商品：商品列表字段之外，还有商家名、原价、包装费、成团人数、秒杀截止时间和详情图
     */
    public static class PTGoodsBean extends GoodsListBean {
        private String seller_name;
        private String original_price;
        private String packing_fee;
        private String pt_num;
        private String end_time;
        private List<String> des_img;

        public String getSeller_name() {
            return seller_name;
        }

        public String getOriginal_price() {
            return original_price;
        }

        public String getPacking_fee() {
            return packing_fee;
        }

        public String getPt_num() {
            return pt_num;
        }

        public String getEnd_time() {
            return end_time;
        }

        public List<String> getDes_img() {
            return des_img;
        }
    }
}
