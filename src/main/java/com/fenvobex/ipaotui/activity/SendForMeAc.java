/*
 * Builds the order form for sending or fetching an item. The user picks one of six mode tabs, a
 * start address, one end address or several, the goods details, a pickup time and optionally a
 * runner. The screen then asks the server for a price quote, submits the order, and hands the
 * reply to the payment screen. Shared fields (addresses, weight, transport, type, priceBean) are
 * read by getPriceCalc, data, addOrder and the fee-rules dialog. tvChange sets type and always
 * ends by requesting a new quote, and each picker returns through onActivityResult, which updates
 * the fields and usually re-quotes. In mode 4, pictures are uploaded first, and the handler calls
 * addOrder once every picture has an id.
 */
package com.fenvobex.ipaotui.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.adapter.AddPicAdapter;
import com.fenvobex.ipaotui.adapter.BindAdapter;
import com.fenvobex.ipaotui.bean.BindInfoBean;
import com.fenvobex.ipaotui.bean.MoreAddressBean;
import com.fenvobex.ipaotui.bean.MyAddressBean;
import com.fenvobex.ipaotui.bean.OrderBean;
import com.fenvobex.ipaotui.bean.OrderInfoBean;
import com.fenvobex.ipaotui.bean.PriceBean;
import com.fenvobex.ipaotui.util.ActivityUtil;
import com.fenvobex.ipaotui.util.AnimatorUtil;
import com.fenvobex.ipaotui.util.DateUtils;
import com.fenvobex.ipaotui.util.Http;
import com.fenvobex.ipaotui.util.PhotoUtil;
import com.fenvobex.ipaotui.util.SharedUtil;
import com.fenvobex.ipaotui.util.TimeSelectUtil;
import com.fenvobex.ipaotui.util.ToastUtil;
import com.fenvobex.ipaotui.util.WebUtil;
import com.fenvobex.ipaotui.view.MyGridView;
import com.fenvobex.ipaotui.view.ZProgressHUD;
import com.fenvobex.ipaotui.view.dialog.BaseAlertDialog;
import com.fenvobex.ipaotui.view.mydialog.DoOk;
import com.fenvobex.ipaotui.view.mydialog.MyDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.ac_sendforme)
public class SendForMeAc extends BaseActivity {

    /**
     * The value is the index of the selected tab in textViewList, set by tvChange. The list order
     * tv_send, tv_get, tv_one_key, tv_more, tv_zhuan, tv_shun must therefore match these numbers.
     */
    int type = 0;//选择 0，代送达   1，代送回    2，一键寄件    3，多点寄  4,专单 5,顺路单
    @ViewInject(R.id.ll_order)
    RelativeLayout ll_order;

    @ViewInject(R.id.ll_end_address)
    LinearLayout ll_end_address;
    @ViewInject(R.id.ll_start_address)
    LinearLayout ll_start_address;
    @ViewInject(R.id.ll_map)
    LinearLayout ll_map;
    @ViewInject(R.id.tv_map)
    TextView tv_map;
    @ViewInject(R.id.tv_start)
    TextView tv_start;
    @ViewInject(R.id.tv_end)
    TextView tv_end;
    @ViewInject(R.id.tv_start_name)
    TextView tv_start_name;
    @ViewInject(R.id.tv_start_address)
    TextView tv_start_address;
    @ViewInject(R.id.tv_start_phone)
    TextView tv_start_phone;
    @ViewInject(R.id.tv_end_name)
    TextView tv_end_name;
    @ViewInject(R.id.tv_end_address)
    TextView tv_end_address;
    @ViewInject(R.id.tv_end_phone)
    TextView tv_end_phone;
    /**
     * Last address returned by the start or end picker (request codes 100 and 102); each pick
     * overwrites it.
     */
    MyAddressBean myAddressBean;

    @ViewInject(R.id.tv_qutime)
    TextView tv_qutime;
    @ViewInject(R.id.tv_goodsinfo)
    TextView tv_goodsinfo;
    @ViewInject(R.id.tv_weight)
    TextView tv_weight;
    @ViewInject(R.id.tv_remark)
    TextView tv_remark;
    @ViewInject(R.id.tv_konwprice)
    TextView tv_konwprice;
    //价格
    @ViewInject(R.id.tv_price)
    EditText tv_price;
    @ViewInject(R.id.tv_shun)
    TextView tv_shun;

    @ViewInject(R.id.ll_incprice)
    LinearLayout ll_incprice;
    @ViewInject(R.id.tv_incprice)
    TextView tv_incprice;
    @ViewInject(R.id.tv_totalprice)
    TextView tv_totalprice;
    @ViewInject(R.id.tv_shunludan)
    TextView tv_shunludan;

    @ViewInject(R.id.tv_pay)
    TextView tv_pay;


    //是否切换地址
    boolean isAddressSwapped = false;
    double totalprice = 0;
    /**
     * Surcharge from the last quote. data() shows it only when it is non-empty and not "0", and
     * the fee watcher adds it to an edited fee.
     */
    String incprice = "0";

    int num = 0;//1表示已选择终点,默认是0
    /**
     * Set only when the route-order row is tapped while in mode 1. It makes ToStart keep the rows
     * swapped on the switch to mode 5, and ToStart clears it once the rows return.
     */
    boolean isWayOrderFromSendBack = false;
    /**
     * End points for multi-point mode. They come from a transferred order or from the
     * multi-address picker (code 101), and getPriceCalc serialises them into end_addrs.
     */
    ArrayList<MoreAddressBean> morelist = new ArrayList<>();

    boolean isMapSelect = false;  //判断终点是否是地图选择

    /**
     * Paths returned by the gallery under request code 20000.
     */
    ArrayList<String> mSelectPath;
    /**
     * Set by getPrec from the server's coefficient, defaulting to 1 when absent. data() offers the
     * route-order discount only when it is below 1 and shows it as perc*10, so 0.8 reads as 8.0.
     */
    double perc = 0;//系数

    String good_info = "生活用品";

    /**
     * Display form until weight() runs; weight() rewrites this and transport in place into the
     * forms the server takes.
     */
    String weight = "3kg";
    //电瓶车电动车=0和货车两种
    String transport = "电瓶车";
    String jiazhi = "100元以下";


    @ViewInject(R.id.tv_shunluprec)
    TextView tv_shunluprec;
    @ViewInject(R.id.img_search)
    ImageView img_search;
    //顺路单
    @ViewInject(R.id.ll_shunludan)
    LinearLayout ll_shunludan;

    //快速计价
    @ViewInject(R.id.tv_zhuan)
    TextView tv_zhuan;
    @ViewInject(R.id.tv_send)
    TextView tv_send;
    @ViewInject(R.id.tv_get)
    TextView tv_get;
    @ViewInject(R.id.tv_more)
    TextView tv_more;
    @ViewInject(R.id.tv_one_key)
    TextView tv_one_key;
    @ViewInject(R.id.ll_one_key)
    LinearLayout ll_one_key;

    List<TextView> textViewList;

    String weight_tip = "    (为保证服务质量,请确认物品重量)";
    /**
     * Id of a chosen runner. When non-empty, paying asks for confirmation first, and the id is
     * sent with the order.
     */
    String receive_specify = "";
    String receive_specifyName = "";
    String price = "";
    String district_name = "";
    String voice_id = "";
    String seller_id = "";
    //物品价值
    @ViewInject(R.id.tv_shangpingfei)
    EditText tv_advance_price;
    String advance_price = "";
    //地址
    //寄件人
    String sender_name = "";//寄件人
    String send_start_phones = "";
    String start_address = "";
    String start_location = "";


    String start_city = "";
    String township = "";
    //收件人
    String consignee_name = "";//收件人
    String send_finish_key_phones = "";
    String end_address = "";
    String end_location = "";
    String end_city = "";

    String qutime = "";
    /**
     * Fee from the last quote or from a transferred order. The fee watcher compares the typed fee
     * against it to decide price_change.
     */
    String errands_price = "0";//原始价格

    /**
     * JSON of morelist, built only in multi-point mode; code 101 empties it before recalculating.
     */
    String end_addrs = "";
    /**
     * "1" when the user typed a fee different from errands_price, otherwise "0"; it is sent with
     * the order.
     */
    String price_change = "0";
    //所选优惠券, 支付时抵扣
    String user_coupon_id = "";

    //图片
    @ViewInject(R.id.gv_pic)
    MyGridView gv_pic;

    @ViewInject(R.id.tv_paotuinear)
    TextView tv_paotuinear;

    @ViewInject(R.id.ll_fujian0)
    LinearLayout ll_fujian0;

    @ViewInject(R.id.lv_bind)
    ListView lv_bind;//绑定的地址
    //跑腿费
    @ViewInject(R.id.ll_paotuifei)
    LinearLayout ll_paotuifei;
    @ViewInject(R.id.tv_prec)
    TextView tv_prec;
    List<BindInfoBean> bindInfoBeanList;
    AddPicAdapter adapter1;
    /**
     * Server ids of uploaded pictures. Each upload message replaces the list, and addOrder joins
     * the ids into pro_img.
     */
    List<String> imgIDList = new ArrayList<>();
    String imgIds = "";

    /**
     * Progress overlay shown during picture upload and order submission.
     */
    ZProgressHUD pop;

    String imgpath1 = "";
    //接收转单的信息
    OrderInfoBean bean;
    //接收价格计算
    PriceBean priceBean;
    /**
     * Creates the progress overlay before init runs, since uploads and order submission show it.
     */
    @Override
    public void initView() {
        pop = new ZProgressHUD(this);

        SetTitle("代我送/取");
        init();
    }

    /**
     * Seeds the sender from stored location and profile values, sets the default goods text, and
     * builds the tab list and picture grid. It then either loads a transferred order from the
     * intent extra "bean", or requests a quote and reads any preselected runner. Finally it loads
     * bound addresses, measures the start row after layout and fetches the route-order
     * coefficient.
     */
    private void init() {
        img_search.setImageResource(R.mipmap.wenhao2);
        img_search.setVisibility(View.VISIBLE);
        ll_fujian0.setVisibility(View.GONE);

        start_location = SharedUtil.getString("gps");
        start_address = SharedUtil.getString("poi");
        start_city = SharedUtil.getString("cityid");
        township = SharedUtil.getString("township");
        send_start_phones = SharedUtil.getString("bound_phone");
        sender_name = SharedUtil.getString("nick");
        district_name = SharedUtil.getString("district_name");

        // The sender row is filled only when a stored GPS location exists.
        if (!TextUtils.isEmpty(start_location)) {
            tv_start_name.setText("" + sender_name);
            tv_start_phone.setText("" + send_start_phones);
            tv_start_address.setText("" + start_address);
        }

        tv_weight.setText("(默认):" + weight + weight_tip);
        tv_goodsinfo.setText(good_info + "/价值:" + jiazhi + "/配送:" + transport);
        // initData2 must run before anything calls tvChange, because tvChange walks textViewList.
        initData2();
        initPic();

        //接收转单的数据
        bean = getIntent().getParcelableExtra("bean");
        if (bean != null) {
            SetDataBean();
        } else {
            getPriceCalc();
            receive_specify = getIntent().getStringExtra("receive_specify");
            receive_specifyName = getIntent().getStringExtra("receive_specifyName");
            if (!TextUtils.isEmpty(receive_specifyName)) {
                tv_paotuinear.setText("" + receive_specifyName);

            }
        }
        getBindInfo();
        //布局完成后记录起点栏高度，用于起终点互换动画
        ll_start_address.post(new Runnable() {
            @Override
            public void run() {
                // Runs after layout, when getWidth and getHeight return real sizes. The height
                // plus 10 is kept in ll_height for ToEnd, so a 120-pixel row gives 130.
                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) ll_start_address.getLayoutParams();
                linearParams.width = ll_start_address.getWidth();
                linearParams.height = ll_start_address.getHeight();
                int ll_width = linearParams.width;
                ll_height = linearParams.height + 10;
                Log.e(TAG, "ll_width=" + ll_width + "----ll_height=" + ll_height);
            }
        });
        // Fetched once at start, using the start point as both ends, to learn perc.
        getPrec();
    }

    /*转单用的*/
    String orderType;

    /**
     * Loads an order passed in for transfer. orderType "10" selects mode 4, more than one end
     * address selects mode 3 and keeps its list, and anything else selects mode 0. tvChange runs
     * before the bean's fields are copied, so the final getPriceCalc is the one that quotes with
     * the transferred addresses. num is set to 1 so that this quote is displayed.
     */
    private void SetDataBean() {
        Log.e("orderType", orderType + "//bean=" + new Gson().toJson(bean).toString());
        orderType = getIntent().getStringExtra("orderType");

        //多个地址
        int End_addr_count = Integer.valueOf(TextUtils.isEmpty(bean.getEnd_addr_count()) ? "0" : bean.getEnd_addr_count());

        if (orderType.equals("10")) {
            tvChange(tv_zhuan);
        } else if (End_addr_count > 1) {
            tvChange(tv_more);
            morelist = bean.getEnd_addrs();
            if (morelist == null) {
                morelist = new ArrayList<>();
            }
        } else {
            tvChange(tv_send);
        }

        //对象赋值
        start_location = bean.getStart_location();
        start_address = bean.getStart_address();
        start_city = bean.getStart_city();
        end_location = bean.getEnd_location();
        end_address = bean.getEnd_address();
        end_city = bean.getEnd_city();
        sender_name = bean.getSender_name();
        send_start_phones = bean.getSend_start_phones();
        consignee_name = bean.getConsignee_name();
        send_finish_key_phones = bean.getSend_finish_key_phones();
        // 原订单已有终点
        num = 1;

        tv_start_name.setText("" + bean.getRelease_nick());
        tv_start_phone.setText("" + bean.getRelease_phone());
        tv_start_address.setText("" + start_address);

        tv_end_name.setText("" + bean.getReceive_nick());
        tv_end_phone.setText("" + bean.getSend_finish_key_phones());
        tv_end_address.setText("" + end_address);

        tv_goodsinfo.setText("" + bean.getGood_info());

        tv_remark.setText("" + bean.getContent());
        // A runner named in the transferred order becomes the chosen runner, labelled with the
        // order's receive nick.
        if (!TextUtils.isEmpty(bean.getReceive_specify())) {
            receive_specify = bean.getReceive_specify();
            receive_specifyName = bean.getReceive_nick();
            tv_paotuinear.setText(receive_specifyName);

        }
        // A missing fee or goods value falls back to "0". getPriceCalc below clears the fee fields
        // again until its quote arrives.
        errands_price = TextUtils.isEmpty(bean.getErrands_price()) ? "0" : bean.getErrands_price();
        tv_price.setText(errands_price);
        advance_price = TextUtils.isEmpty(bean.getAdvance_price()) ? "0" : bean.getAdvance_price();
        tv_advance_price.setText(advance_price);
        tv_advance_price.setText("" + advance_price);
        tv_totalprice.setText("" + errands_price);
        // A transferred order restarts with the immediate pickup label, which pickupTime sends as
        // an empty string.
        qutime = "立即";
        tv_qutime.setText(qutime);
        tv_remark.setText("" + bean.getContent());

        getPriceCalc();
    }

    /**
     * The order of additions fixes the type numbers, because tvChange stores the index of the
     * tapped view as type. Ending with tvChange(tv_send) starts in mode 0 and requests a quote.
     */
    public void initData2() {
        textViewList = new ArrayList<>();
        textViewList.add(tv_send);
        textViewList.add(tv_get);
        textViewList.add(tv_one_key);
        textViewList.add(tv_more);
        textViewList.add(tv_zhuan);
        textViewList.add(tv_shun);

        tvChange(tv_send);
    }

    /**
     * Posts with no parameters and shows the returned bound entries in lv_bind. A failure leaves
     * the list without an adapter.
     */
    private void getBindInfo() {
        WebUtil webUtil = new WebUtil();
        webUtil.Post(null, Http.getBindInfo, null, new WebUtil.MyCallback() {
            @Override
            public void onSuccess(String data) {
                // The reply is parsed as a JSON array of BindInfoBean; the adapter shares the
                // parsed list.
                bindInfoBeanList = new Gson().fromJson(data, new TypeToken<List<BindInfoBean>>() {
                }.getType());
                BindAdapter bindAdapter = new BindAdapter(mActivity, bindInfoBeanList);
                lv_bind.setAdapter(bindAdapter);
            }

            @Override
            public void onFail(String info, String code) {

            }
        });
    }

    /**
     * Single click handler for every listed view. Pickers are started with request codes that
     * onActivityResult dispatches on, and the tab views go through tvChange.
     */
    @Event(value = {R.id.ll_xieyi, R.id.ll_qutime, R.id.ll_paotuifei, R.id.ll_leftprice, R.id.ll_quan, R.id.img_search, R.id.ll_end_address,
            R.id.tv_collage, R.id.ll_goodsinfo, R.id.tv_shun, R.id.tv_one_key, R.id.tv_more, R.id.tv_get, R.id.tv_send, R.id.ll_remark,
            R.id.ll_start_address, R.id.tv_shunludan, R.id.tv_pay, R.id.tv_map, R.id.tv_paotuinear, R.id.tv_zhuan,
            R.id.tv_phonelist})
    private void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_phonelist:
                // Opens the contacts picker with request code 3.
                phone(3);
                break;
            case R.id.tv_paotuinear:
                // The runner map returns the chosen runner under request code 10.
                intent = new Intent(mActivity, MapNearRunnerAc.class);
                intent.putExtra("role", "user");
                intent.putExtra("from", "buyforme");
                startActivityForResult(intent, 10);
                break;
            // imgIds is reset before each submission. With a runner chosen, the user must confirm
            // first. In both branches, mode 4 uploads pictures before ordering and the other modes
            // submit at once.
            case R.id.tv_pay:
                imgIds = "";
                if (!TextUtils.isEmpty(receive_specify)) {
                    String Content = "您确定对" + receive_specifyName + "下单吗？";
                    final MyDialog dialog = new MyDialog(mContext);
                    dialog.show();
                    dialog.setmContent(Content);
                    dialog.setokClick(new DoOk() {
                        @Override
                        public void doOk() {
                            dialog.dismiss();
                            if (type == 4) {
                                //专单先上传图片
                                UploadResult();
                            } else {
                                addOrder();
                            }
                        }
                    });
                } else {
                    if (type == 4) {
                        UploadResult();
                    } else {
                        addOrder();
                    }
                }
                break;
            case R.id.tv_zhuan:
                tvChange(tv_zhuan);
                break;
            case R.id.ll_xieyi:
                //服务协议
                intent = new Intent(mActivity, ShuoMingAc.class);
                intent.putExtra("title", "代送服务协议");
                intent.putExtra("url", "https://www.errand.example/index.php?m=Wap&c=Index&a=rules_buy");
                intent.putExtra("type",13);
                startActivity(intent);
                break;
            case R.id.ll_remark:
                //备注
                intent = new Intent(mActivity, EditAc.class);
                // The current remark is passed in for editing and comes back under code 1.
                intent.putExtra("edit", "" + tv_remark.getText().toString());
                startActivityForResult(intent, 1);

                break;
            case R.id.ll_quan:
                //优惠券
                intent = new Intent(mActivity, YouHuiQuanAc.class);
                startActivityForResult(intent, 50);
                break;
            case R.id.img_search:
                //说明
                intent = new Intent(mActivity, ShuoMingAc.class);
                intent.putExtra("type", 2);
                startActivity(intent);
                break;
            case R.id.tv_send:
                tvChange(tv_send);
                break;
            case R.id.tv_get:
                tvChange(tv_get);
                break;
            case R.id.tv_one_key:
                tvChange(tv_one_key);
                break;
            case R.id.tv_more:
                tvChange(tv_more);
                break;
            case R.id.tv_shun:////顺路单
                tvChange(tv_shun);
                break;
            case R.id.ll_goodsinfo:
                //商品信息
                intent = new Intent(mActivity, GoodsInfoAc.class);
                // The goods screen gets the current values; after the first quote, weight and
                // transport hold the converted forms written by weight().
                intent.putExtra("weight", weight);
                intent.putExtra("jiazhi", jiazhi);
                intent.putExtra("good_info", good_info);
                intent.putExtra("transport", transport);
                startActivityForResult(intent, 5);
                break;
            case R.id.ll_start_address:
                intent = new Intent(mActivity, SelectAddressAc.class);
                intent.putExtra("form", "buy");
                startActivityForResult(intent, 100);
                break;
            case R.id.ll_end_address:
                // Multi-point mode opens the multi-address picker with the current list so it can
                // be edited. Other modes pick a single end with code 102.
                if (type == 3) {
                    intent = new Intent(mActivity, SelectMoreAddressAc.class);
                    intent.putParcelableArrayListExtra("morelist", morelist);
                    startActivityForResult(intent, 101);
                } else {
                    intent = new Intent(mActivity, SelectAddressAc.class);
                    intent.putExtra("form", "buy");
                    startActivityForResult(intent, 102);
                }
                break;

            case R.id.tv_map:
                intent = new Intent(mActivity, MapGetAddressAc.class);
                startActivityForResult(intent, 99);
                break;
            // Same single-end picker as ll_end_address, but it does nothing in multi-point mode.
            case R.id.tv_collage:
                if (type != 3) {
                    intent = new Intent(mActivity, SelectAddressAc.class);
                    intent.putExtra("form", "buy");
                    startActivityForResult(intent, 102);
                }
                break;
            // Switching from mode 1 sets isWayOrderFromSendBack first, so the ToStart call inside
            // tvChange leaves the rows swapped for the route order.
            case R.id.tv_shunludan:
                //选择顺路单
                if (type == 1) {
                    isWayOrderFromSendBack = true;
                }
                tvChange(tv_shun);
                break;
            // TimeSelectUtil writes the chosen time into tv_qutime, and addOrder reads it back
            // from there.
            case R.id.ll_qutime:
                TimeSelectUtil timeSelectUtil = new TimeSelectUtil(mActivity, tv_qutime);
                timeSelectUtil.setNum(1);
                timeSelectUtil.ShowDate();
                break;
            // The fee-rules dialog reads priceBean, so it opens only after a quote has arrived.
            case R.id.ll_leftprice:
                //计费规则
                if (priceBean == null) {
                    break;
                }
                JiFeiDialog jiFeiDialog = new JiFeiDialog(mContext);
                jiFeiDialog.show();
                break;
        }
    }

    /**
     * Start row height plus 10, set after layout in init. ToEnd moves the rows by this many
     * pixels; before layout it is 0.
     */
    int ll_height;


    /**
     * Highlights the tapped tab, sets type to its index, resets the mode-specific rows, refills
     * both address rows from the fields and clears the shown prices. It then applies the mode: 1
     * swaps the rows, 2 hides the order form behind the one-key panel, 3 hides the end name, phone
     * and map row, and 4 shows the attachments. Modes 0, 3, 4 and 5 move the rows back. It always
     * ends with a fresh quote.
     */
    private void tvChange(TextView tv) {
        isMapSelect = false;
        // A view not in the list leaves type unchanged; every tab other than the tapped one gets
        // the unselected colours.
        for (int i = 0; i < textViewList.size(); i++) {
            if (tv.equals(textViewList.get(i))) {
                tv.setTextColor(getResources().getColor(R.color.txt333));
                tv.setBackgroundResource(R.drawable.yuanjiao_bg_blue_white);
                type = i;
            } else {
                textViewList.get(i).setTextColor(getResources().getColor(R.color.white));
                textViewList.get(i).setBackgroundResource(R.color.btn_blue_normal);
            }
        }
        tv_pay.setVisibility(View.GONE);
        ll_shunludan.setVisibility(View.GONE);
        ll_incprice.setVisibility(View.GONE);
        ll_fujian0.setVisibility(View.GONE);
        ll_one_key.setVisibility(View.GONE);
        ll_order.setVisibility(View.VISIBLE);
        tv_end_name.setVisibility(View.VISIBLE);
        tv_end_phone.setVisibility(View.VISIBLE);

        tv_start_name.setText("" + sender_name);
        tv_start_phone.setText("" + send_start_phones);
        tv_start_address.setText(start_address);

        tv_end_name.setText("" + consignee_name);
        tv_end_phone.setText("" + send_finish_key_phones);
        tv_end_address.setText(end_address);


        // The hint and prices are cleared so the previous mode's values are not left showing; mode
        // 3 sets its own hint below.
        tv_end_address.setHint("");
        tv_price.setText("");
        tv_totalprice.setText("");

        if (type == 0) {
            ToStart();
        }
        if (type == 1) {
            //地址互换
            ToEnd();
        }
        if (type == 2) {
            ll_one_key.setVisibility(View.VISIBLE);
            ll_order.setVisibility(View.GONE);
        }
        if (type == 3) {
            //选择多个哦
            tv_end_address.setText("");
            tv_end_address.setHint("选择多地址");
            ll_map.setVisibility(View.GONE);
            tv_end_name.setVisibility(View.GONE);
            tv_end_phone.setVisibility(View.GONE);
            ToStart();
        }
        if (type == 4) {
            ll_fujian0.setVisibility(View.VISIBLE);
            ToStart();
        }
        if (type == 5) {
            ToStart();
        }
        getPriceCalc();

    }

    /**
     * isAddressSwapped records whether the start and end rows are visually swapped, so repeated
     * calls do not move them twice. The distance is ll_height, which is set only after layout (see
     * init).
     */
    private void ToEnd() {
        if (!isAddressSwapped) {
            // The end row moves up and the start row down by ll_height over one second, for
            // example -130 and +130 pixels. The two markers swap labels and backgrounds to match.
            ObjectAnimator.ofFloat(ll_end_address, "TranslationY", -ll_height).setDuration(1000).start();
            ObjectAnimator.ofFloat(ll_start_address, "TranslationY", ll_height).setDuration(1000).start();
            isAddressSwapped = true;
            tv_start.setText("终");
            tv_end.setText("起");
            tv_start.setBackground(getResources().getDrawable(R.drawable.yuan_red));
            tv_end.setBackground(getResources().getDrawable(R.drawable.yuan_blue2));
        }
    }

    /**
     * When route order is entered from send back through tv_shunludan, isWayOrderFromSendBack keeps
     * the rows swapped instead of animating them back.
     */
    private void ToStart() {
        // Only the route order reached from send back skips the move back, which keeps the mode-1
        // layout.
        if (type == 5 && isWayOrderFromSendBack) {
            return;
        }
        if (isAddressSwapped) {
            ObjectAnimator.ofFloat(ll_start_address, "TranslationY", 0f).setDuration(1000).start();
            ObjectAnimator.ofFloat(ll_end_address, "TranslationY", 0f).setDuration(1000).start();
            isAddressSwapped = false;
            tv_start.setText("起");
            tv_end.setText("终");
            tv_start.setBackground(getResources().getDrawable(R.drawable.yuan_blue2));
            tv_end.setBackground(getResources().getDrawable(R.drawable.yuan_red));
            if (type == 5) {
                isWayOrderFromSendBack = false;
            }
        }
    }

    /**
     * Opens the system contacts list; the pick returns to onActivityResult under request code num.
     */
    private void phone(int num) {
        intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(intent, num);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes: 1 remark, 5 goods info, 10 chosen runner, 50 coupon, 99 map point, 100 start, 101
        // multiple ends, 102 end, 200 payment, 10000 camera, 20000 gallery. Results other than
        // RESULT_OK are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // Remark text returned by EditAc under "edit".
                    String str = data.getExtras().getString("edit");
                    tv_remark.setText(str);
                    break;
                case 5:
                    // Goods details come back in display form. tv_weight switches from the default
                    // prefix to the chosen weight, and a new quote follows because weight and
                    // transport are part of the price request.
                    good_info = data.getStringExtra("good_info");
                    weight = data.getStringExtra("weight");
                    transport = data.getStringExtra("transport");
                    jiazhi = data.getStringExtra("jiazhi");
                    tv_weight.setText("重量:" + weight + weight_tip);
                    tv_goodsinfo.setText(good_info + "/价值:" + jiazhi + "/配送:" + transport);
                    getPriceCalc();
                    break;
                case 50:
                    // The coupon id is only stored. It is sent with the order and does not change
                    // the quote.
                    user_coupon_id = data.getStringExtra("user_coupon_id");
                    break;
                case 10:
                    receive_specify = data.getExtras().getString("receive_specify");
                    receive_specifyName = data.getExtras().getString("receive_specifyName");
                    if (!TextUtils.isEmpty(receive_specifyName)) {
                        tv_paotuinear.setText(receive_specifyName);
                    }
                    break;
                case 99:
                    // A map point has an address and location but no contact. The name and phone
                    // are cleared, and the phone field gets an outline drawable that a later code
                    // 102 pick replaces with white.
                    isMapSelect = true;
                    num = 1;
                    end_address = data.getStringExtra("address");
                    end_location = data.getStringExtra("gps");
                    end_city = data.getStringExtra("cityid");

                    tv_end_address.setText(end_address);

                    tv_end_name.setText("");
                    tv_end_phone.setText("");
                    tv_end_phone.setBackground(getResources().getDrawable(R.drawable.yuanjiao_redkuang));
                    getPriceCalc();
                    break;
                case 100://起点地址
                    myAddressBean = data.getParcelableExtra("bean");
                    if (myAddressBean != null) {
                        // A NullPointerException inside is swallowed, and fields set before it
                        // keep their new values.
                        try {
                            sender_name = myAddressBean.getReceiver();
                            send_start_phones = myAddressBean.getPhone();
                            start_address = myAddressBean.getAddr();
                            // Locations are kept as "longitude,latitude", e.g. "120.1,30.2", the
                            // form sent as start_location.
                            start_location = myAddressBean.getLongitude() + "," + myAddressBean.getLatitude();
                            start_city = myAddressBean.getCity_id();
                            tv_start_name.setText("" + sender_name);
                            tv_start_phone.setText("" + send_start_phones);
                            tv_start_address.setText(start_address);
                            township = myAddressBean.getTownship_name();
                            district_name = myAddressBean.getDistrict_name();
                            getPriceCalc();
                        } catch (NullPointerException e) {

                        }

                    }
                    break;

                case 101:
                    //多个
                    num = 1;
                    // The single-end fields are cleared. getPriceCalc refills them from the last
                    // entry of the new list and rebuilds end_addrs.
                    end_addrs = "";
                    end_address = "";
                    end_city = "";

                    morelist = data.getParcelableArrayListExtra("morelist");
                    getPriceCalc();
                    break;
                case 102:
                    //终点地址
                    num = 1;
                    myAddressBean = data.getParcelableExtra("bean");
                    if (myAddressBean != null) {
                        try {
                            consignee_name = myAddressBean.getReceiver();
                            send_finish_key_phones = myAddressBean.getPhone();
                            end_address = myAddressBean.getAddr();
                            end_location = myAddressBean.getLongitude() + "," + myAddressBean.getLatitude();
                            end_city = myAddressBean.getCity_id();
                            tv_end_name.setText("" + consignee_name);
                            tv_end_phone.setText("" + send_finish_key_phones);
                            tv_end_address.setText(end_address);

                            // A picked contact address replaces the outline left by a map pick
                            // with a white background.
                            tv_end_phone.setBackgroundColor(getResources().getColor(R.color.white));
                            getPriceCalc();
                        } catch (NullPointerException e) {

                        }
                    }
                    break;
                case 200:
                    // Code 200 is the payment screen started by toPay; a successful payment closes
                    // this form.
                    ActivityUtil.FinishActivity(mActivity);
                    break;
                case 10000:
                    // The camera's photo path is read from the stored "imgpath". The file is
                    // decoded only to check that it yields a bitmap, which is recycled at once
                    // before its path is added to the grid.
                    imgpath1 = SharedUtil.getString("imgpath");
                    Bitmap bitmap = BitmapFactory.decodeFile(imgpath1);
                    if (bitmap != null) {
                        bitmap.recycle();
                        adapter1.add(imgpath1);
                    }
                    break;
                case 20000:
                    // Gallery results arrive as a list of paths under "select_result".
                    if (data != null) {
                        mSelectPath = data.getStringArrayListExtra("select_result");
                        adapter1.addAll(mSelectPath);
                    }
                    break;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /*
    计算价格
     */
    private void getPriceCalc() {
        // Builds the quote request from the current fields and posts it, to the special-order
        // endpoint in mode 4. The answer is stored in priceBean, but data() shows it only once an
        // end is chosen (num 1) or in mode 4. Multi-point mode with no ends returns without
        // asking.
        String beg = "", end = "";

        if (num == 0) {
            //默认起点为终点
            end_location = start_location;
            end_city = start_city;
        }
        // In mode 4 the end may be left out. The start is used as the end whenever the end row is
        // blank, even after num is 1.
        if (type == 4) {
            //默认起点为终点
            if (tv_end_address.getText().toString().equals("")) {
                end_location = start_location;
                end_city = start_city;
            }
        }

        // Multi-point mode sends one start per end, joined with "|": start s with ends a and b
        // gives start_location "s|s" and end_location "a|b". The single end fields end up holding
        // the last entry.
        if (type == 3) {
            if (morelist != null && morelist.size() > 0) {
                for (int i = 0; i < morelist.size(); i++) {
                    beg += start_location + "|";
                    String gps = morelist.get(i).getEnd_location();
                    end += gps + "|";
                    end_city = morelist.get(i).getEnd_city();
                    end_address = morelist.get(i).getEnd_address();
                    end_location = morelist.get(i).getEnd_location();
                }
                // The trailing "|" is cut off; the list is non-empty here, so both strings have
                // one.
                end = end.substring(0, end.length() - 1);
                beg = beg.substring(0, beg.length() - 1);
                end_addrs = new Gson().toJson(morelist);
                tv_end_address.setText(morelist.size() + "个地址");
            } else {
                return;
            }
        } else {
            beg = start_location;
            end = end_location;
        }
        // The prices shown are cleared until this quote comes back, so a failed quote leaves none.
        tv_price.setText("");
        tv_totalprice.setText("");
        Log.e("getPriceCalc", "进来了");
        HashMap<String, String> map = new HashMap<>();
        map.put("start_city", start_city);
        map.put("end_city", end_city);
        //多点寄时起点是多个的，用|分割
        map.put("start_location", beg);
        map.put("end_location", end);
        map.put("district_name", district_name);
        // weight() must run before the values are read. It strips the unit from weight and turns
        // transport into "0" or "1", and both transport and need_car carry that code.
        weight();
        map.put("weight", weight);
        map.put("transport", transport);
        map.put("need_car", transport);

        String url = Http.getPriceCalc;
        if (type == 4) {
            url = Http.getPriceCalc_pro;
        }
        if (type == 5) {
            map.put("is_wayorder", "1");//true 顺路单
        }
        WebUtil webUtil = new WebUtil();
        webUtil.Post(null, url, map, new WebUtil.MyCallback() {
            @Override
            public void onSuccess(String data) {
                priceBean = new Gson().fromJson(data, PriceBean.class);

                // Without an end chosen, outside mode 4, the quote is kept only for the fee-rules
                // dialog.
                if (num == 1) {
                    data();
                }
                if (type == 4) {
                    data();
                }
            }

            @Override
            public void onFail(String info, String code) {

            }
        });
    }

    /**
     * Asks for a route-order quote with start and end both set to the start point, only to read
     * perc. A missing coefficient becomes 1, so no discount is offered.
     */
    private void getPrec() {
        HashMap<String, String> map = new HashMap<>();
        map.put("city_id", start_city);
        map.put("district_name", district_name);
        map.put("start_city", start_city);

        map.put("end_city", start_city);
        map.put("end_location", "" + start_location);
        map.put("start_location", start_location);

        map.put("is_wayorder", "1");
        WebUtil webUtil = new WebUtil();
        webUtil.Post(null, Http.getPriceCalc, map, new WebUtil.MyCallback() {
            @Override
            public void onSuccess(String data) {
                // The result goes into a local variable, so the priceBean field used by data() and
                // the dialog is left alone.
                PriceBean priceBean = new Gson().fromJson(data, PriceBean.class);
                perc = Double.valueOf(TextUtils.isEmpty(priceBean.getPerc()) ? "1" : priceBean.getPerc());

            }

            @Override
            public void onFail(String info, String code) {

            }
        });
    }

    /**
     * Rewrites weight and transport in place into server form: "3kg" becomes "3" and "5kg(及以下)"
     * becomes "5", while the two vehicle labels map to "0" and "1". A second run leaves the
     * converted values unchanged, since they match none of the patterns. Afterwards the dialog and
     * later requests see the codes, not the labels.
     */
    private void weight() {
        if (weight.contains("kg")) {
            weight = weight.replace("kg", "");
        }
        if (weight.contains("(及以下)")) {
            weight = weight.replace("(及以下)", "");
        }
        if (transport.equals("电瓶车")) {
            transport = "0";
        } else if (transport.equals("货车")) {
            transport = "1";
        }
    }

    /**
     * Shows the quote held in priceBean: fee and total, the surcharge row and the pay button. When
     * perc is below 1, it also shows the route-order offer in modes 0 and 1 and the route-order
     * note in mode 5. The fee is editable in mode 4 and whenever the quote's business field is
     * "0"; in the latter case a watcher recomputes the total from the typed fee.
     */
    private void data() {
        //返回的数据
        errands_price = "" + priceBean.getPrice();

        tv_price.setText(errands_price);
        tv_totalprice.setText(errands_price);

        tv_pay.setVisibility(View.VISIBLE);
        ll_incprice.setVisibility(View.GONE);
        incprice = priceBean.getIncprice();
        if (!TextUtils.isEmpty(incprice) && !incprice.equals("0")) {
            ll_incprice.setVisibility(View.VISIBLE);
            tv_incprice.setText(incprice);
        }
        ll_shunludan.setVisibility(View.GONE);
        // tv_prec is animated out if showing and then forced gone, so mode 5 can animate it back
        // in below.
        if (tv_prec.getVisibility() == View.VISIBLE) {
            AnimatorUtil.HideAnimator(tv_prec);
        }
        tv_prec.setVisibility(View.GONE);
        // perc 0.8 gives 8.0 in this text.
        String shun = "可享受" + (perc * 10) + "折优惠。";

        if (type == 0 || type == 1) {
            //同一个地址的两种情况
            if (perc < 1) {
                ll_shunludan.setVisibility(View.VISIBLE);
                tv_shunluprec.setText("转顺路单," + shun);
            }
        }

        if (type == 5 && perc < 1) {//是顺路单
            tv_prec.setText("顺路单,五小时内送达," + shun);
            if (tv_prec.getVisibility() == View.GONE) {
                AnimatorUtil.ShowAnimator(tv_prec);
            }
        }

        // The fee is read-only by default; mode 4 and business "0" re-enable it below.
        tv_price.setEnabled(false);
        if (type == 4) {
            tv_price.setEnabled(true);
        }
        if (!TextUtils.isEmpty(priceBean.getBusiness()) && priceBean.getBusiness().equals("0")) {
            tv_price.setEnabled(true);
            //价格改变的时候
            tv_price.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {


                }

                @Override
                public void afterTextChanged(Editable s) {
                    String paotuifei = tv_price.getText().toString();
                    // Typing a fee other than the quote, e.g. 15 with incprice 2, sets
                    // price_change to "1" and the total to "17.00". Locale.US keeps a dot as the
                    // decimal mark. An empty or unchanged fee only resets price_change to "0" and
                    // leaves the total as it is.
                    if (!TextUtils.isEmpty(paotuifei) && !paotuifei.equals(errands_price)) {

                        price_change = "1";
                        price = String.format(Locale.US, "%.2f", Double.valueOf(paotuifei) + Double.valueOf(TextUtils.isEmpty(incprice) ? "0" : incprice));
                        tv_totalprice.setText(price);
                    } else {
                        price_change = "0";
                    }
                }
            });
        }

    }

    /**
     * Reads the pickup time, total and goods value back from the views and validates them. A blank
     * or non-positive total, a blank start row, or a blank end outside mode 4 shows an error toast
     * and returns false.
     */
    private boolean check() {
        qutime = tv_qutime.getText().toString();
        price = tv_totalprice.getText().toString();
        advance_price = tv_advance_price.getText().toString();
        if (TextUtils.isEmpty(price)) {
            ToastUtil.ErrorOrRight(mActivity, "价格不能为空", 1);
            return false;
        }
        if (Double.valueOf(price) <= 0) {
            ToastUtil.ErrorOrRight(mActivity, "价格不能小于0元", 1);
            return false;
        }
        if (TextUtils.isEmpty(tv_start_address.getText().toString())) {
            ToastUtil.ErrorOrRight(mActivity, "请选择起点", 1);
            if (type == 0) {
                return false;
            }
            return false;
        }
        if (TextUtils.isEmpty(end_address) && type != 4) {
            ToastUtil.ErrorOrRight(mActivity, "请选择终点", 1);
            return false;
        }
        return true;
    }

    /**
     * Collects every order field from the shared state and the views and posts it. The endpoint
     * depends on the mode: special order for 4, route order for 5, default otherwise. Mode 1 swaps
     * the sender and receiver sides, and mode 4 needs an end or at least one uploaded picture. On
     * success the reply goes to toPay.
     */
    private void addOrder() {
        qutime = tv_qutime.getText().toString();
        price = tv_totalprice.getText().toString();
        advance_price = tv_advance_price.getText().toString();
        advance_price = TextUtils.isEmpty(advance_price) ? "0" : advance_price;

        //默认代送
        HashMap<String, String> map = new HashMap<>();
        // pickup_time goes out as an empty string for immediate pickup, otherwise as the DateUtils
        // value divided by 1000.
        qutime = pickupTime(qutime);
        map.put("good_info", good_info);
        map.put("township", township);
        map.put("send_start_phones", send_start_phones);
        map.put("start_address", start_address);
        map.put("start_city", start_city);
        map.put("start_location", "" + start_location);

        map.put("sender_name", sender_name);//寄件人
        //收
        map.put("end_city", end_city);
        map.put("end_address", end_address);
        map.put("end_location", "" + end_location);
        map.put("send_finish_key_phones", send_finish_key_phones);

        map.put("end_addrs", end_addrs);

        map.put("consignee_name", consignee_name);
        // The start and end keys written above are overwritten, so the sender side gets the end
        // fields and the receiver side the start fields; end_addrs is blanked.
        if (type == 1) {
            //代送回，起点终点互换
            map.put("send_start_phones", send_finish_key_phones);
            map.put("start_address", end_address);
            map.put("start_city", end_city);
            map.put("start_location", "" + end_location);
            map.put("sender_name", consignee_name);
            map.put("end_city", start_city);

            map.put("end_address", start_address);
            map.put("end_location", "" + start_location);
            map.put("send_finish_key_phones", send_start_phones);
            map.put("consignee_name", sender_name);
            map.put("end_addrs", "");
        }

        map.put("price", price);
        map.put("content", tv_remark.getText().toString());
        map.put("pickup_time", qutime);
        map.put("receive_specify", receive_specify);
        map.put("user_coupon_id", user_coupon_id);
        map.put("advance_price", advance_price);
        map.put("district_name", district_name);

        map.put("errands_price", errands_price);
        map.put("incprice", incprice);
        map.put("price_change", price_change);
        // weight() runs again here and leaves values it already converted unchanged.
        weight();
        map.put("weight", weight);

        map.put("transport", transport);
        map.put("need_car", transport);


        map.put("deadline_time", "");//送达时间

        map.put("pay_type", "0");

        map.put("finish_type", "0");//0,默认
        map.put("route_id", "0");
        map.put("voice_id", voice_id);
        map.put("seller_id", seller_id);
        map.put("type", "0");
        imgIds = "";
        String url;
        if (type == 4) {
            // This check comes before the overlay is shown, so returning here changes nothing but
            // the toast.
            if (tv_end_address.getText().toString().equals("") && imgIDList.size() == 0) {
                ToastUtil.show(mActivity, "专单，终点或图片必须选择一项");
                return;
            } else {
                // Ids are joined with commas, so 12 and 34 give "12,34", and the trailing comma is
                // cut.
                if (imgIDList.size() > 0) {
                    for (int i = 0; i < imgIDList.size(); i++) {
                        imgIds += imgIDList.get(i) + ",";
                    }
                    imgIds = imgIds.substring(0, imgIds.length() - 1);
                    map.put("pro_img", imgIds);
                }
            }
            // Without an end, mode 4 sends empty end fields instead of the start-as-end values
            // getPriceCalc may have filled in.
            if (tv_end_address.getText().toString().equals("")) {
                //没有终点
                map.put("end_city", "");
                map.put("end_address", "");
                map.put("end_location", "");
            }
            url = Http.addOrder_pro;
        } else if (type == 5) {
            //顺路单
            url = Http.addOrder_way;
        } else {
            url = Http.addOrder;
        }
        // The overlay is shown here and also passed to WebUtil.Post with the request.
        pop.setMessage("正在提交数据");
        pop.show();
        WebUtil webUtil = new WebUtil();
        webUtil.Post(pop, url, map, new WebUtil.MyCallback() {
            @Override
            public void onSuccess(String data) {
                toPay(mActivity, data);
            }

            @Override
            public void onFail(String info, String code) {

            }
        });

    }

    /**
     * 取件时间: "立即" 发空串, 其余把所选时间换成秒 (代我买、代我办共用)
     */
    static String pickupTime(String qutime) {
        // Only the exact immediate label gives the empty string. Any other text goes through
        // DateUtils.getdaytime and is divided by 1000, so 90000 becomes "90".
        if (qutime.equals("立即")) {
            return "";
        }
        return (DateUtils.getdaytime(qutime) / 1000) + "";
    }

    /**
     * 下单成功后去支付, 请求码 200 (代我买、代我办共用)
     */
    static void toPay(Activity activity, String data) {
        // Parses the order reply and passes its order_info to PayAc with the pay operation and
        // order type 1. The result comes back to the calling activity under request code 200.
        OrderBean bean = new Gson().fromJson(data, OrderBean.class);
        Intent intent = new Intent(activity, PayAc.class);
        intent.putExtra("orderInfoBean", bean.getOrder_info());
        intent.putExtra("operate", "pay_order");
        intent.putExtra("price_add", "");
        intent.putExtra("order_type", 1);
        activity.startActivityForResult(intent, 200);
    }

    /**
     * Caps picture selection at three through the shared PhotoUtil.selectNum. It gives the adapter
     * the camera and gallery request codes 10000 and 20000 that onActivityResult handles.
     */
    private void initPic() {
        //添加图像选择
        PhotoUtil.selectNum = 3;
        adapter1 = new AddPicAdapter(mActivity, 10000, 20000, PhotoUtil.selectNum);
        gv_pic.setAdapter(adapter1);
    }


    /*
        上传图片
         */
    private void UploadResult() {
        // With pictures in the grid, it shows the overlay and starts uploading them, with the
        // handler as callback. With none, it submits the order directly. imgIDList is reset first,
        // so ids from an earlier attempt are not counted.
        Log.e("getList", adapter1.getList().size() + "==");
        imgIDList = new ArrayList<>();
        if (adapter1.getList().size() > 0) {
            pop.setMessage("正在上传");
            pop.show();
            PhotoUtil photoUtil = new PhotoUtil(mActivity, handler, 1, adapter1.getList(), 8);
            photoUtil.UploadImg();
        } else {
            addOrder();
        }
    }


    /**
     * Receives upload progress on the main thread. Message 1 carries the ids so far, and only when
     * their count equals the number of grid pictures are the overlay closed and the order
     * submitted. Message 9999 closes the overlay and reports an upload error.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    imgIDList = (List<String>) msg.obj;
                    if (imgIDList.size() == adapter1.getList().size()) {
                        //上传完成，上传数据
                        pop.dismiss();
                        addOrder();
                    }
                    break;
                case 9999:
                    pop.dismiss();
                    ToastUtil.show(mActivity, "图片上传错误");
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Fee-rules dialog built from the current priceBean, nearly full screen width; onClick opens
     * it only after a quote exists.
     */
    private class JiFeiDialog extends BaseAlertDialog {
        Context mContext;
        public JiFeiDialog(Context context) {
            super(context);
            mContext = context;
            setmWidthScale(0.99f);
        }

        /**
         * Fills the rule table from priceBean, treating missing numbers as 0. When an end is
         * chosen (num 1), it also adds this order's price breakdown.
         */
        @Override
        public View initView() {
            view = View.inflate(mContext, R.layout.dialog_jifei_send, null);

            ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
            iv_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JiFeiDialog.this.dismiss();
                }
            });

            TextView tv_jifei_role = (TextView) view.findViewById(R.id.tv_jifei_role);
            String role = "";
                // transport is "0" or "1" here because getPriceCalc has run weight(); any value
                // other than "0" is shown as the truck label.
                if (transport.equals("0")) {
                    role = "电瓶车";
                } else {
                    role = "货车";
                }

            tv_jifei_role.setText("计费规则(" + role + ")");
            TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
            // A NullPointerException during the time lookup is swallowed, leaving the time header
            // as laid out.
            try {
                String starttime = "", endtime = "";
                starttime = TextUtils.isEmpty(priceBean.getStart_time()) ? "" : priceBean.getStart_time();
                endtime = TextUtils.isEmpty(priceBean.getEnd_time()) ? "" : priceBean.getEnd_time();
                if (!TextUtils.isEmpty(starttime) && !TextUtils.isEmpty(endtime)) {
                    // Times are cut to five characters, so "08:00:00" shows as "08:00".
                    tv_time.setText("详情-(服务时间:" + starttime.substring(0, 5) + "--" + endtime.substring(0, 5) + ")");
                }
            } catch (NullPointerException e) {

            }


            float Start_price = Float.valueOf(TextUtils.isEmpty(priceBean.getStart_price()) ? "0" : priceBean.getStart_price());
            float Start_length = Float.valueOf(TextUtils.isEmpty(priceBean.getStart_length()) ? "0" : priceBean.getStart_length());

            float Beyond_length = Float.valueOf(TextUtils.isEmpty(priceBean.getBeyond_length()) ? "0" : priceBean.getBeyond_length());
            float Every_price = Float.valueOf(TextUtils.isEmpty(priceBean.getEvery_price()) ? "0" : priceBean.getEvery_price());
            float Beyond_price = Float.valueOf(TextUtils.isEmpty(priceBean.getBeyond_price()) ? "0" : priceBean.getBeyond_price());


            TextView tv_start_price = (TextView) view.findViewById(R.id.tv_start_price);
            TextView tv_start_length = (TextView) view.findViewById(R.id.tv_start_length);
            TextView tv_every_length = (TextView) view.findViewById(R.id.tv_every_length);
            TextView tv_every_price = (TextView) view.findViewById(R.id.tv_every_price);
            TextView tv_beyond_length = (TextView) view.findViewById(R.id.tv_beyond_length);
            TextView tv_beyond_price = (TextView) view.findViewById(R.id.tv_beyond_price);

            tv_start_length.setText("起步价(" + Start_length + "km内)");
            tv_start_price.setText(Start_price + "元");

            tv_every_length.setText(Start_length + "--" + Beyond_length + "km");
            tv_every_price.setText(Every_price + "元/km");
            tv_beyond_length.setText("超出" + Beyond_length + "km");
            tv_beyond_price.setText(Beyond_price + "元/km");


            TextView tv_free_weight = (TextView) view.findViewById(R.id.tv_free_weight);

            TextView tv_chao_free_weight = (TextView) view.findViewById(R.id.tv_chao_free_weight);
            TextView tv_weight_every_price = (TextView) view.findViewById(R.id.tv_weight_every_price);

            float Free_weight = Float.valueOf(TextUtils.isEmpty(priceBean.getFree_weight()) ? "0" : priceBean.getFree_weight());
            float Weight_every_price = Float.valueOf(TextUtils.isEmpty(priceBean.getWeight_every_price()) ? "0" : priceBean.getWeight_every_price());
            float Weight_price = Float.valueOf(TextUtils.isEmpty(priceBean.getWeight_price()) ? "0" : priceBean.getWeight_price());


            tv_free_weight.setText(Free_weight + "kg及以下");
            tv_chao_free_weight.setText("超出" + Free_weight + "kg");

            tv_weight_every_price.setText(Weight_every_price + "元/kg");

            TextView tv_incprice = (TextView) view.findViewById(R.id.tv_incprice);

            float Incprice = Float.valueOf(TextUtils.isEmpty(priceBean.getIncprice()) ? "0" : priceBean.getIncprice());
            float Car_add_price = Float.valueOf(TextUtils.isEmpty(priceBean.getCar_add_price()) ? "0" : priceBean.getCar_add_price());

            tv_incprice.setText(Incprice + "元");


            LinearLayout ll_car_add_price = (LinearLayout) view.findViewById(R.id.ll_car_add_price);
            TextView tv_car_add_price = (TextView) view.findViewById(R.id.tv_car_add_price);


            // The vehicle surcharge row appears only for transport "1" with a positive amount.
            if (transport.equals("1")) {
                if (Car_add_price > 0) {
                    ll_car_add_price.setVisibility(View.VISIBLE);
                    tv_car_add_price.setText("" + Car_add_price + "元");
                }
            }


            //num=1意味着已经计算了，这让呈现一下
            LinearLayout ll_thisorder = (LinearLayout) view.findViewById(R.id.ll_thisorder);
            if (num == 1) {
                ll_thisorder.setVisibility(View.VISIBLE);

                TextView tv_order_length = (TextView) view.findViewById(R.id.tv_order_length);
                TextView tv_order_weight = (TextView) view.findViewById(R.id.tv_order_weight);
                TextView tv_order_other = (TextView) view.findViewById(R.id.tv_order_other);

                tv_order_weight.setText(weight + "kg");
                String other = "";
                if (type != 3) {
                    float Length = Float.valueOf(TextUtils.isEmpty(priceBean.getLength()) ? "0" : priceBean.getLength());
                    tv_order_length.setText(Length + "km");

                    // With a start price of 8 for 3 km, 2 per km up to 10 km and 3 per km beyond,
                    // 12 km gives "8.0+(10.0-3.0) *2.0+ (12.0-10.0) *3.0" and 5 km gives
                    // "8.0+(5.0-3.0) *2.0". A distance of 3 km or less leaves the start price
                    // alone.
                    other += Start_price + "";
                    if (Length - Start_length > 0) {
                        if (Length - Beyond_length > 0) {
                            other += "+(" + Beyond_length + "-" + Start_length + ") *" + Every_price + "+ " + "(" + Length + "-" + Beyond_length + ") *" + Beyond_price;
                        } else {
                            other += "+(" + Length + "-" + Start_length + ") *" + Every_price;
                        }
                    }
                }else {
                    tv_order_length.setText(priceBean.getLength() + "km");

                    // In multi-point mode the length is a comma list with one distance per leg,
                    // and each leg adds its own start price. With the rates above, "2,5" gives
                    // "8.0+8.0+(5.0-3.0) *2.0" once the trailing "+" is cut.
                    String[] lengths=priceBean.getLength().split(",");
                    for (int i=0;i<lengths.length;i++){
                        float LengthMore = Float.valueOf(lengths[i]);
                        other += Start_price + "+";
                        if (LengthMore - Start_length > 0) {
                            if (LengthMore - Beyond_length > 0) {
                                other += "(" + Beyond_length + "-" + Start_length + ") *" + Every_price + "+ " + "(" + LengthMore + "-" + Beyond_length + ") *" + Beyond_price + "+";
                            } else {
                                other += "(" + LengthMore + "-" + Start_length + ") *" + Every_price + "+";
                            }
                        }
                    }

                    if (other.contains("+")) {
                        other = other.substring(0, other.length() - 1);
                    }

                }




                // The weight term uses the weight string as last converted, e.g. "+(5-3.0)*2.0",
                // and appears only when the quote has a positive weight price.
                if (Weight_price > 0) {
                    other += "+(" + weight + "-" + Free_weight + ")*" + Weight_every_price;
                }
                if (Incprice > 0) {
                    other += "+" + Incprice;
                }
                if (transport.equals("1") && Car_add_price > 0) {
                    other += "+" + Car_add_price;
                }
                // The breakdown is written, with a trailing "=", only when it has a "+"; otherwise
                // tv_order_other keeps its layout text.
                if (other.contains("+")) {
                    tv_order_other.setText(other + "=");
                }
                TextView tv_totalprice = (TextView) view.findViewById(R.id.tv_totalprice);
                // The total comes straight from the quote, not from the breakdown terms shown
                // above it.
                tv_totalprice.setText("合计:¥\t" + priceBean.getPrice() + "\n注:超出部分,不足1元按1元算");
            }


            return view;
        }
    }

}
