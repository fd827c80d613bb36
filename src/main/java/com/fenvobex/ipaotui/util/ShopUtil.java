/*
 * Provides the shop screens' fixed category, sort and filter lists, plus dialogs and requests
 * around orders: a price breakdown dialog, a reward-amount dialog with its request, and a chooser
 * that hands a destination to an external map app. The static helpers take the Activity on each
 * call. The reward flow needs an instance built with the Activity, because addRewardOrder shows
 * the input dialog and, on a valid amount, calls DaShang, which posts the reward and then sets the
 * result on that same Activity. getSellerInfo posts a seller id and opens the product detail
 * screen for result code 300.
 */
package com.fenvobex.ipaotui.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps2d.model.LatLng;
import com.google.gson.Gson;
import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.activity.ShopProductDetailAc;
import com.fenvobex.ipaotui.bean.GVBean;
import com.fenvobex.ipaotui.bean.OrderInfoBean;
import com.fenvobex.ipaotui.bean.PriceBean;
import com.fenvobex.ipaotui.bean.SellersBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShopUtil {
    /**
     * Only the instance methods addRewardOrder and DaShang read this field; the static methods
     * take their own Activity parameter, which shadows it.
     */
    Activity mActivity;

    /**
     * Parallel to txt: getAll reads img[i] for every index of txt, so both arrays must keep the
     * same order, and img must be at least as long as txt or getAll throws
     * ArrayIndexOutOfBoundsException.
     */
    public static int[] img = new int[]{
            R.mipmap.bdtc,
            R.mipmap.mswm,
            R.mipmap.xhdg,
            R.mipmap.gssx,
            R.mipmap.csbl,
            R.mipmap.jkcp,
            R.mipmap.yhhd,
            R.mipmap.yiyao,
            R.mipmap.dianyingpiao,
            R.mipmap.meizhuang,
            R.mipmap.qbfl
    };

    public static String[] txt = new String[]{
            "本地特产",
            "美食外卖",
            "鲜花蛋糕",
            "果蔬生鲜",
            "超市便利",
            "进口产品",
            "优惠活动",
            "保健医药",
            "电影票",
            "美妆",
            "其它产品"
    };

    /**
     * Builds a new list with one GVBean per txt entry, each given a 1-based string id; for
     * example, the third entry gets id "3" and the image at img[2].
     */
    public static List<GVBean> getAll() {
        List<GVBean> listAll = new ArrayList<GVBean>();
        for (int i = 0; i < txt.length; i++) {
            GVBean bean = new GVBean();
            bean.setTxt(txt[i]);
            bean.setId("" + (i + 1));
            bean.setImg(img[i]);
            listAll.add(bean);
        }
        return listAll;
    }

    /**
     * Sort options, with ids counting from "0", unlike the 1-based category ids from getAll.
     */
    public static List<GVBean> getPaiXu() {
        List<GVBean> listPaiXu = new ArrayList<GVBean>();
        GVBean bean5 = new GVBean();
        bean5.setTxt("默认排序");
        bean5.setId("0");

        GVBean bean6 = new GVBean();
        bean6.setTxt("距离最近");
        bean6.setId("1");

        GVBean bean7 = new GVBean();
        bean7.setTxt("销量最高");
        bean7.setId("2");

        listPaiXu.add(bean5);
        listPaiXu.add(bean6);
        listPaiXu.add(bean7);
        return listPaiXu;
    }

    /**
     * Filter options, with ids "0" to "3" in display order.
     */
    public static List<GVBean> getShaiXuan() {
        List<GVBean> listShaiSuan = new ArrayList<GVBean>();
        GVBean bean1 = new GVBean();
        bean1.setTxt("全部商家");
        bean1.setId("0");

        GVBean bean2 = new GVBean();
        bean2.setTxt("免费配送");
        bean2.setId("1");

        GVBean bean3 = new GVBean();
        bean3.setTxt("新用户优惠");
        bean3.setId("2");

        GVBean bean4 = new GVBean();
        bean4.setTxt("下单立减");
        bean4.setId("3");

        listShaiSuan.add(bean1);
        listShaiSuan.add(bean2);
        listShaiSuan.add(bean3);
        listShaiSuan.add(bean4);
        return listShaiSuan;
    }


    /**
     * On success the response is parsed into a SellersBean and passed to ShopProductDetailAc with
     * BuyForMe set to 1, so the caller receives the outcome in onActivityResult under request code
     * 300. onFail is empty, so on failure no screen opens and nothing is shown.
     */
    public static void getSellerInfo(final Activity mActivity, String seller_id) {
        HashMap<String, String> map = new HashMap<>();
        map.put("seller_id", seller_id);
        new WebUtil().Post(null, Http.getSellerInfo, map, new WebUtil.MyCallback() {
            @Override
            public void onSuccess(String data) {
                SellersBean bean = new Gson().fromJson(data, SellersBean.class);
                Intent intent = new Intent(mActivity, ShopProductDetailAc.class);
                intent.putExtra("sellersBean", bean);
                intent.putExtra("BuyForMe",1);
                mActivity.startActivityForResult(intent,300);
            }

            @Override
            public void onFail(String info, String code) {

            }
        });
    }




    /**
     * Shows the fee rules and a per-item fee breakdown for priceBean; num is the number of stores
     * visited and must parse as an integer. Every empty numeric field is treated as "0" before
     * parsing.
     */
    public static void PopPrice(Activity mActivity, PriceBean priceBean,String num) {

        final AlertDialog dialog = new AlertDialog.Builder(mActivity).create();
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        // The views are looked up only after setContentView replaces the dialog's content, which
        // itself follows show().
        Window view = dialog.getWindow();
        view.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setContentView(R.layout.pop_price);
        final TextView tv_description2 = (TextView) view.findViewById(R.id.tv_description2);
        final TextView btn_ok = (TextView) view.findViewById(R.id.btn_ok);
        final TextView tv_price = (TextView) view.findViewById(R.id.tv_price);
        final TextView tv_length = (TextView) view.findViewById(R.id.tv_length);
        final TextView tv_totalprice = (TextView) view.findViewById(R.id.tv_totalprice);
        btn_ok.setText("关闭");

        String startprice = TextUtils.isEmpty(priceBean.getStart_price()) ? "0" : priceBean.getStart_price();
        String Incprice = TextUtils.isEmpty(priceBean.getIncprice()) ? "0" : priceBean.getIncprice();
        float Every_price = Float.valueOf(TextUtils.isEmpty(priceBean.getEvery_price()) ? "0" : priceBean.getEvery_price());
        float Beyond_price = Float.valueOf(TextUtils.isEmpty(priceBean.getBeyond_price()) ? "0" : priceBean.getBeyond_price());

        float length=0;
        // The distance may be a comma-separated list of legs, which are summed; for example,
        // "2.5,3" gives 5.5. A single value is parsed directly.
        if (!TextUtils.isEmpty(priceBean.getLength())) {
            String[] len = priceBean.getLength().split(",");
            Log.e("len", len.length + "//");
            if (len.length > 1) {
                for (int i = 0; i < len.length; i++) {
                    length = length + Float.valueOf(len[i]);
                }
            } else {
                length= Float.valueOf(TextUtils.isEmpty(priceBean.getLength()) ? "0" : priceBean.getLength());
            }
        }else {
            length=0;
        }
        float Start_length = Float.valueOf(TextUtils.isEmpty(priceBean.getStart_length()) ? "0" : priceBean.getStart_length());
        float Beyond_length = Float.valueOf(TextUtils.isEmpty(priceBean.getBeyond_length()) ? "0" : priceBean.getBeyond_length());

        float Shangpinfei = Float.valueOf(TextUtils.isEmpty(priceBean.getShangpinfei()) ? "0" : priceBean.getShangpinfei());

        String shopnum="";
        tv_description2.setText(
                priceBean.getStart_length() + "公里内，起步价" + startprice + "元\n"
                        + "超出" + Start_length + "公里，每公里加价" + Every_price + "元\n"
                        + "超出" + Beyond_length + "公里，每公里加价" + Beyond_price + "元\n"
                        + "恶劣天气加价" + Incprice + "元"
        );
        tv_length.setText("本次距离：" + priceBean.getLength() + "公里");
        String other;
        float otherprice;
        // Distance is charged in three tiers. Example: with Start_length 3, Beyond_length 10,
        // Every_price 2, Beyond_price 3 and length 12, the third branch gives (10-3)*2 + (12-10)*3
        // = 20.
        if (length - Start_length <= 0) {
            other = "";
            otherprice = 0;
        } else if (length - Beyond_length <= 0) {
            other = "(" + length + "-" + Start_length + ") *" + Every_price;
            otherprice = (length - Start_length) * Every_price;
        } else {
            other = "(" + Beyond_length + "-" + Start_length + ") *" + Every_price + "+ "
                    + "(" + length + "-" + Beyond_length + ") *" + Beyond_price;
            otherprice = (Beyond_length - Start_length) * Every_price + (length - Beyond_length) * Beyond_price;
        }
        // A positive fee is cut to its integer part and then 1 is added; for example, 14.6 becomes
        // 15.
        if (otherprice>0) {
            if ((otherprice + "").contains(".")) {
                otherprice=(int)otherprice+1;
            }
        }
        // The fee line and its rounding note appear only when the distance exceeded Start_length.
        if (!TextUtils.isEmpty(other)) {
            other = otherprice + "=" + other + "\n(超出距离费用,不足1元按1元算)\n";
        } else {
            other = "";
        }
        // The weather surcharge line is dropped only when the string is exactly "0", which
        // includes an empty value defaulted above.
        if (Incprice.equals("0")) {
            Incprice = "";
        } else {
            Incprice = Incprice + "(恶劣天气加价)\n";
        }

        // Each store beyond the first is charged Every_price. For example, num "3" with
        // Every_price 2 gives n = 2 and the line "4.0=...".
        if (!num.equals("1")) {
            int n = Integer.valueOf(num) - 1;
            shopnum = (n * Every_price) + "=(多跑了" + n + "个门店,每个门店" + Every_price + "元)\n";
        }
        tv_price.setText("本次计费：\n"
                + Shangpinfei + "(商品费)\n"
                + startprice + "(起步价)\n"
                + Incprice
                + shopnum
                + other

        );


        // The total shown comes from priceBean.getTotal(), not from the lines computed above.
        tv_totalprice.setText("合计：" + priceBean.getTotal() + "元");


        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }


    /**
     * Stores the Activity that the reward dialog, its toasts and the result setting all use.
     */
    public ShopUtil(Activity mActivity) {
        this.mActivity = mActivity;
    }

    /**
     * The dialog ignores both the back key and outside touches, so it closes only through the
     * close icon or a submitted valid amount. type is passed through to DaShang.
     */
    public void addRewardOrder(final OrderInfoBean bean, final String type) {
        final AlertDialog dialog = new AlertDialog.Builder(mActivity).create();
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        window.setContentView(R.layout.pop_dashang);

        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.CENTER;
        window.setAttributes(wl);

        window.setWindowAnimations(R.style.mystyle);
        // Clearing this flag lets the soft keyboard appear for the amount field in this
        // AlertDialog.
        dialog.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);


        ImageView iv_close = (ImageView) window.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        final EditText et_price = (EditText) window.findViewById(R.id.et_price);
        Button btn_ok = (Button) window.findViewById(R.id.btn_ok);

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field shows a prompt. An amount up to 20 is accepted: "20" passes and
                // "20.5" is rejected. Non-numeric text makes Float.valueOf throw.
                if (!et_price.getText().toString().equals("")) {
                    if (Float.valueOf(et_price.getText().toString()) <= 20) {
                        dialog.dismiss();
                        DaShang(et_price.getText().toString(), bean, type);
                    } else {
                        ToastUtil.show(mActivity, "打赏金额最多20元");
                    }
                } else {
                    ToastUtil.show(mActivity, "输入金额");
                }
            }
        });


    }


    /**
     * Posts order_id and money. On success it shows a toast and sets RESULT_OK on mActivity, but
     * finishes the Activity only when type is "order_detail"; other callers stay open. onFail is
     * empty, so a failed reward shows nothing.
     */
    private void DaShang(String price, OrderInfoBean bean, final String type) {
        HashMap<String, String> map = new HashMap<>();
        map.put("order_id", bean.getOrder_id());
        map.put("money", price);
        new WebUtil().Post(null, Http.addRewardOrder, map, new WebUtil.MyCallback() {
            @Override
            public void onSuccess(String data) {
                ToastUtil.show(mActivity, "打赏成功");
                Intent intent = new Intent();
                mActivity.setResult(Activity.RESULT_OK, intent);
                if (type.equals("order_detail")) {
                    ActivityUtil.FinishActivity(mActivity);
                }
            }

            @Override
            public void onFail(String info, String code) {

            }
        });
    }




    /**
     * Offers two external map apps for routing to latLng, plus a cancel option. ll_road is hidden,
     * so only these three choices show.
     */
    public static void SelectCamera(final Activity mActivity, final LatLng latLng, final String address) {

        final AlertDialog dialog = new AlertDialog.Builder(mActivity).create();
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        Window view = dialog.getWindow();
        view.setContentView(R.layout.pop_daohang);
        WindowManager.LayoutParams wl = view.getAttributes();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.gravity = Gravity.CENTER;
        view.setAttributes(wl);
        view.setWindowAnimations(R.style.mystyle);
        LinearLayout ll_road = (LinearLayout) view.findViewById(R.id.ll_road);
        TextView tv_gaode = (TextView) view.findViewById(R.id.tv_gaode);
        TextView tv_baidu = (TextView) view.findViewById(R.id.tv_baidu);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        // mutate() gives each view its own drawable, so changing the alpha does not alter other
        // views that share the same background resource.
        tv_gaode.getBackground().mutate().setAlpha(255);
        tv_baidu.getBackground().mutate().setAlpha(255);
        tv_cancel.getBackground().mutate().setAlpha(255);
        ll_road.setVisibility(View.GONE);
        tv_gaode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This option launches only if its package is installed. The point is converted
                // from GCJ to WGS coordinates and sent, with address as poiname, in a VIEW intent
                // addressed to that package.
                if (ActivityUtil.isInstallByRead(mActivity, "com.autonavi.minimap")) {
                    double[] wgs = CoordinateConvert.GCJToWGS(latLng.latitude, latLng.longitude);
                    double WGS_Latitude = wgs[0];
                    double WGS_Longitude = wgs[1];
                    String dat = "androidamap://navi" + "?sourceApplication=" + "com.fenvobex.ipaotui" + "&poiname="
                            + address + "&lat=" + WGS_Latitude + "&lon=" + WGS_Longitude + "&dev=1" + "&style=" + "2";
                    String pkg = "com.autonavi.minimap";
                    Log.e("dat", dat);
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri uri = Uri.parse(dat);
                    intent.setPackage(pkg);
                    intent.setData(uri);
                    mActivity.startActivity(intent);
                    dialog.dismiss();
                } else {
                    ToastUtil.show(mActivity, "没有安装高德地图APP");
                }
            }
        });

        tv_baidu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The start point comes from the stored "gps" preference, which must contain a
                // comma. Both it and the destination returned by LatLngUtils.GDToBD have their two
                // comma-separated parts swapped, so "a,b" becomes "b,a" before the URI is built.
                if (ActivityUtil.isInstallByRead(mActivity, "com.baidu.BaiduMap")) {
                    String starLatlng = SharedUtil.getString("gps");
                    String[] gps2 = starLatlng.split(",");
                    starLatlng =gps2[1] + "," + gps2[0];
                    String[] gps4 = LatLngUtils.GDToBD(latLng.latitude, latLng.longitude).split(",");
                    String endLatlng = gps4[1] + "," + gps4[0];
                    Intent intent = new Intent();
                    // No package is set on this intent, so the system resolves the scheme URI on
                    // its own.
                    intent.setData(Uri.parse("baidumap://map/bikenavi?origin="+starLatlng+"&destination="+endLatlng));
                    mActivity.startActivity(intent);
                    dialog.dismiss();
                } else {
                    ToastUtil.show(mActivity, "没有安装百度地图APP");
                }
            }
        });
        // Cancel only dismisses the dialog and starts nothing.
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

}
