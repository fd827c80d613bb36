/*
 * Shows sellers in a list. Each row holds a picture, name, sales, minimum order price, rating,
 * rest badge, distance and up to two promotions. Every bind first hides the optional parts and
 * then shows only what the bean needs. Tapping a row of a seller whose rest flag is "0" posts the
 * seller id to Http.getSellerInfo through WebUtil. On success, the response is parsed into a
 * SellersBean and ShopProductDetailAc is opened with it as the "sellersBean" extra. The static
 * listMenu keeps the picture views of inflated rows for other code.
 */
package com.fenvobex.ipaotui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.activity.ShopProductDetailAc;
import com.fenvobex.ipaotui.bean.SellersBean;
import com.fenvobex.ipaotui.util.AddressUtil;
import com.fenvobex.ipaotui.util.Http;
import com.fenvobex.ipaotui.util.ToastUtil;
import com.fenvobex.ipaotui.util.WebUtil;
import com.fenvobex.ipaotui.view.ImageViewRoundOval;
import com.fenvobex.ipaotui.view.MyRatingBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LvSellerAdapter extends BaseSimpleAdapter<SellersBean> {

    /**
     * This list is static, so all instances share it, and each new adapter replaces it. Each newly
     * inflated row adds its picture view once, so recycled views are not added again.
     */
    public static List<ImageViewRoundOval> listMenu;

    public LvSellerAdapter(Activity mActivity, List<SellersBean> list) {
        super(mActivity, list);
        listMenu = new ArrayList<>();
    }

    @Override
    public View simpleGetView(int position, View convertView, ViewGroup parent) {
        final ViewHolder mHolder;
        if (convertView == null) {
            convertView = View.inflate(mActivity, R.layout.lv_sellers_item, null);
            mHolder = new ViewHolder(convertView);
            convertView.setTag(mHolder);
            // This runs only in the inflate branch, so each row's picture view is added exactly
            // once however often the row is reused.
            listMenu.add(mHolder.iv_pic);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        final SellersBean bean = list.get(position);
        Log.e("bean", new Gson().toJson(bean).toString());

        // Resetting these three parts first matters because a recycled row may still show a rest
        // badge or promotions from another seller. The code below only turns them back on.
        mHolder.tv_isrest.setVisibility(View.GONE);
        mHolder.ll_newuser.setVisibility(View.GONE);
        mHolder.ll_jian.setVisibility(View.GONE);

        // If the image fails to load, the launcher icon is shown instead.
        Glide.with(mActivity).load(bean.getPic_hd()).error(R.mipmap.ic_launcher).into(mHolder.iv_pic);
        mHolder.tv_name.setText(bean.getSeller_name());
        mHolder.tv_sales.setText("销量" + bean.getSales());
        mHolder.tv_min_price.setText(bean.getMin_price() + "元起送");

        //评分默认5分
        String num;

        if (TextUtils.isEmpty(bean.getService())) {
            num = "5";
        } else {
            //否则就直接取字段值
            num = bean.getService();
        }
        //评分为0时按5分显示
        if (Float.valueOf(num)==0){
            num = "5";
        }
        // The rating falls back to 5 for an empty value or for zero. For example, "" gives 5, "0"
        // gives 5 and "3.5" gives 3.5. Float.valueOf throws NumberFormatException on any other
        // non-numeric text.
        mHolder.rb_server.setRating(Float.valueOf(num));

        // A null rest flag triggers the catch. The badge then stays hidden by the reset above.
        try {
            if (bean.getIs_rest().equals("1")) {
                mHolder.tv_isrest.setVisibility(View.VISIBLE);
            } else {
                mHolder.tv_isrest.setVisibility(View.GONE);
            }
        } catch (NullPointerException e) {

        }


        // Distance needs both coordinates. They are joined as "longitude,latitude" and handed to
        // AddressUtil.juli, which writes into tv_distance.
        if (!TextUtils.isEmpty(bean.getLatitude()) && !TextUtils.isEmpty(bean.getLongitude())
                ) {
            String marker1 = bean.getLongitude() + "," + bean.getLatitude();
            AddressUtil.juli(mHolder.tv_distance, marker1, 2);
        } else {
            // The text is cleared so a reused row does not keep another seller's distance.
            mHolder.tv_distance.setText("");
        }


        // One promotion fills the first slot, and two or more fill both with the first two.
        if (bean.getPromotion() != null) {
            if (bean.getPromotion().size() == 1) {
                mHolder.ll_newuser.setVisibility(View.VISIBLE);
                Glide.with(mActivity).load(bean.getPromotion().get(0).getPic_url()).into(mHolder.iv_newuser);
                mHolder.tv_newuser.setText(bean.getPromotion().get(0).getInfo());
            }
            if (bean.getPromotion().size() >= 2) {
                mHolder.ll_newuser.setVisibility(View.VISIBLE);
                Glide.with(mActivity).load(bean.getPromotion().get(0).getPic_url()).into(mHolder.iv_newuser);
                mHolder.tv_newuser.setText(bean.getPromotion().get(0).getInfo());

                mHolder.ll_jian.setVisibility(View.VISIBLE);
                Glide.with(mActivity).load(bean.getPromotion().get(1).getPic_url()).into(mHolder.iv_jian);
                mHolder.tv_jian.setText(bean.getPromotion().get(1).getInfo());
            }
        }

        // The listener is set again on each bind so it reads the current bean. A rest flag of "1"
        // shows a toast, "0" fetches the seller, and any other value, including null, does
        // nothing.
        mHolder.ll_seller.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("1".equals(bean.getIs_rest())) {
                    ToastUtil.show(mActivity, "店铺正在休息中");
                } else if("0".equals(bean.getIs_rest())){
                    getSellerInfo(bean.getSeller_id());
                }
            }
        });
        return convertView;
    }

    /**
     * The request is asynchronous. The screen opens only from onSuccess, after the server returns
     * the seller's data.
     */
    public void getSellerInfo(String seller_id) {

        HashMap<String, String> map = new HashMap<>();
        map.put("seller_id", seller_id);
        new WebUtil().Post(null, Http.getSellerInfo, map, new WebUtil.MyCallback() {
            @Override
            public void onSuccess(String data) {
                // The detail screen receives the freshly fetched bean, not the list's bean.
                // Passing it through putExtra requires SellersBean to be Serializable or
                // Parcelable.
                SellersBean sellersBean = new Gson().fromJson(data, SellersBean.class);
                Intent intent = new Intent(mActivity, ShopProductDetailAc.class);
                intent.putExtra("sellersBean", sellersBean);
                mActivity.startActivity(intent);
            }

            @Override
            public void onFail(String info, String code) {

            }
        });
    }

    public class ViewHolder {
        ImageViewRoundOval iv_pic;
        TextView tv_name, tv_sales, tv_newuser, tv_jian, tv_min_price, tv_distance, tv_isrest;
        MyRatingBar rb_server;
        LinearLayout ll_newuser, ll_jian, ll_seller;
        ImageView iv_newuser, iv_jian;

        public ViewHolder(View itemView) {
            iv_pic = (ImageViewRoundOval) itemView.findViewById(R.id.iv_pic);
            rb_server = (MyRatingBar) itemView.findViewById(R.id.rb_server);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_sales = (TextView) itemView.findViewById(R.id.tv_sales);
            tv_min_price = (TextView) itemView.findViewById(R.id.tv_min_price);
            tv_newuser = (TextView) itemView.findViewById(R.id.tv_newuser);
            tv_jian = (TextView) itemView.findViewById(R.id.tv_jian);
            tv_isrest = (TextView) itemView.findViewById(R.id.tv_isrest);
            tv_distance = (TextView) itemView.findViewById(R.id.tv_distance);
            ll_newuser = (LinearLayout) itemView.findViewById(R.id.ll_newuser);
            ll_jian = (LinearLayout) itemView.findViewById(R.id.ll_jian);
            ll_seller = (LinearLayout) itemView.findViewById(R.id.ll_seller);
            iv_newuser = (ImageView) itemView.findViewById(R.id.iv_newuser);
            iv_jian = (ImageView) itemView.findViewById(R.id.iv_jian);
            // Rounding is set once per inflated picture view. Since the holder is reused,
            // rebinding never repeats it.
            iv_pic.setType(ImageViewRoundOval.TYPE_ROUND);
            iv_pic.setRoundRadius(18);
        }
    }

}
