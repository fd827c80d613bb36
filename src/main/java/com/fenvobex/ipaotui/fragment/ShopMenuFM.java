/*
 * Loads one shop's menu from the server and shows it as a category list on the left, linked both
 * ways to a sticky-header goods list on the right, with a goods detail panel, a spec and property
 * picker dialog, and a cart. The right list's adapter, the cart dialog and the detail panel all
 * report plus, minus and spec actions back into addGoods, jianGoods, subGoods, OkAddGood and
 * OkJianGoods. Each of those ends in okPrice, which changes the static raw cart
 * quasiOrderBeanList, regroups it into newList with groupByName, and redraws the cart bar.
 * initData must run after xUtils has injected the views, and the menu request fills cateList and
 * menuList asynchronously, so listeners that read them depend on that request having succeeded.
 * Checkout either returns sellersBean to the caller or opens the order confirmation screen with
 * newList.
 */
package com.fenvobex.ipaotui.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.activity.OrderOKAc;
import com.fenvobex.ipaotui.activity.PhotoShowActivity;
import com.fenvobex.ipaotui.activity.ShopYHQAc;
import com.fenvobex.ipaotui.adapter.MyOnClickListenr;
import com.fenvobex.ipaotui.adapter.OkGoodsAdapter;
import com.fenvobex.ipaotui.adapter.SubGoodsAdapter;
import com.fenvobex.ipaotui.adapter.SubPropertyAdapter;
import com.fenvobex.ipaotui.bean.GoodsListBean;
import com.fenvobex.ipaotui.bean.LeftBean;
import com.fenvobex.ipaotui.bean.MenuListBean;
import com.fenvobex.ipaotui.bean.PropertyBean;
import com.fenvobex.ipaotui.bean.PropertyNameId;
import com.fenvobex.ipaotui.bean.QuasiOrderBean;
import com.fenvobex.ipaotui.bean.SellersBean;
import com.fenvobex.ipaotui.bean.SubGoodsBean;
import com.fenvobex.ipaotui.util.ActivityUtil;
import com.fenvobex.ipaotui.util.DipPxUtil;
import com.fenvobex.ipaotui.util.Http;
import com.fenvobex.ipaotui.util.SharedUtil;
import com.fenvobex.ipaotui.util.ToastUtil;
import com.fenvobex.ipaotui.util.WebUtil;
import com.fenvobex.ipaotui.view.FullyLinearLayoutManager;
import com.fenvobex.ipaotui.view.LinkedListView.LeftMenuAdapter;
import com.fenvobex.ipaotui.view.LinkedListView.RightGoodsListAdapter;
import com.fenvobex.ipaotui.view.LinkedListView.StickyListHeadersListView;
import com.fenvobex.ipaotui.view.ZProgressHUD;
import com.fenvobex.ipaotui.view.dialog.BaseAlertDialog;
import com.fenvobex.ipaotui.view.pictureselect.PictureSlideFragment;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/** 店铺菜单
 * A simple {@link Fragment} subclass.
 */
@ContentView(R.layout.frag_shopmenu)
public class ShopMenuFM extends Fragment implements RightGoodsListAdapter.AddJianGoods,OkGoodsAdapter.OkGoods {
    static String TAG = "ShopMenuFM";
    SellersBean sellersBean;
    @ViewInject(R.id.lv_left)
    ListView lv_left;
    @ViewInject(R.id.lv_right)
    StickyListHeadersListView lv_right;
    @ViewInject(R.id.tv_ok)
    TextView tv_ok;
    @ViewInject(R.id.ll_menu)
    LinearLayout ll_menu;
    /**
     * Not injected: initData looks it up in the host activity's layout, so it belongs to the
     * activity rather than to this fragment's view.
     */
    LinearLayout ll_shoptitle;
    @ViewInject(R.id.ll_goods)
    LinearLayout ll_goods;
    @ViewInject(R.id.iv_jia)
    ImageView iv_jia;
    @ViewInject(R.id.tv_num)
    TextView tv_num;
    @ViewInject(R.id.iv_jian)
    ImageView iv_jian;
    @ViewInject(R.id.tv_sub)
    TextView tv_sub;
    /**
     * Progress HUD shown at the start of initData; only the menu request's callbacks dismiss it.
     */
    ZProgressHUD pop;
    LeftMenuAdapter cateAdapter;
    RightGoodsListAdapter dishesAdapter;
    /**
     * One entry per menu category; shopMenu sets each id to the category's index, so ids run
     * 0..n-1.
     */
    List<LeftBean> cateList;
    /**
     * Flat list of every goods in category order; each goods' id is overwritten with its category
     * index so it can be matched against cateList ids.
     */
    List<GoodsListBean> menuList;
    View footerView;
    /**
     * While true, the sticky header fades as it is pushed off the top of the list.
     */
    boolean fadeHeader = true;
    @ViewInject(R.id.iv_shoppingcart)
    ImageView iv_shoppingcart;
    /**
     * Raw cart holding one entry per unit added, so two taps on plus give two entries. It is
     * static so the static groupByName can read it; initData replaces it and okPrice resets it
     * when the total reaches zero.
     */
    public static List<QuasiOrderBean> quasiOrderBeanList;
    /**
     * Cart dialog adapter, created anew in GoodsDailog.initView; OkJianGoods removes rows through
     * it, so it is null until the cart dialog has been opened once.
     */
    OkGoodsAdapter adapter;
    /**
     * Read from the intent, default 0; the value 1 makes checkout hand sellersBean back to the
     * caller instead of opening the order screen.
     */
    int BuyForMe;
    Intent intent;
    /**
     * Minimum order amount as text; "0" when the seller gives none. okPrice and the checkout click
     * both parse it with Float.valueOf.
     */
    String minPrice = "0";
    @ViewInject(R.id.tv_menunum)
    TextView tv_menunum;
    @ViewInject(R.id.tv_price)
    TextView tv_price;
    @ViewInject(R.id.tv_detail)
    TextView tv_detail;
    @ViewInject(R.id.tv_sales)
    TextView tv_sales;
    @ViewInject(R.id.tv_pic_num)
    TextView tv_pic_num;
    @ViewInject(R.id.tv_title)
    TextView tv_title;
    @ViewInject(R.id.img_search)
    ImageView img_search;
    @ViewInject(R.id.iv_pic)
    ImageView iv_pic;
    @ViewInject(R.id.rl_pic)
    RelativeLayout rl_pic;
    @ViewInject(R.id.tv_goodsprice)
    TextView tv_goodsprice;
    /**
     * Image URLs of the goods open in the detail panel; setGoodsData rebuilds it, and the image
     * viewer intent and the pager adapter read it.
     */
    ArrayList<String> listImgUrls;
    /**
     * Spec chosen in SubDailog, or null when the goods has no specs; subGoods reads it on confirm.
     */
    SubGoodsBean subGoodsBean;
    /**
     * One PropertyBean per property group in the open SubDailog, each listing the chosen option.
     */
    List<PropertyBean> propertyBeanList_select;
    /**
     * Prefix to which a goods_id is appended to form the share link.
     */
    String shareUrl = "http://m.mall.example/mall/goods?id=";
    /**
     * Cart grouped by goods name with per-name counts; produced by groupByName, shown in the cart
     * dialog and sent to the order screen.
     */
    ArrayList<QuasiOrderBean> newList;
    /**
     * Total units in the cart; okPrice recomputes it from newList on every change.
     */
    int sum = 0;
    public Activity mActivity;
    /**
     * Total cart price; okPrice recomputes it from newList on every change.
     */
    float totalprice = 0;
    /**
     * Spacer in the right list's footer, sized by setFooterLayoutParam.
     */
    TextView tv_footer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // xUtils inflates the @ContentView layout and fills every @ViewInject field; those fields
        // are null until this returns.
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached here because callbacks that run later use mActivity instead of calling
        // getActivity again.
        mActivity = getActivity();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView has injected the views and once the activity exists, so intent
        // extras and the activity-level ll_shoptitle are available.
        initData();
    }
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void initData() {
        pop = new ZProgressHUD(mActivity);
        pop.show();

        // Looked up in the activity, not in this fragment's view, because the title bar lives in
        // the host layout.
        ll_shoptitle=(LinearLayout)getActivity().findViewById(R.id.ll_shoptitle);
        // The host intent must carry sellersBean: the next lines and both server requests
        // dereference it straight away.
        sellersBean = mActivity.getIntent().getParcelableExtra("sellersBean");
        BuyForMe = mActivity.getIntent().getIntExtra("BuyForMe", 0);
        Log.e("BuyForMe", "" + BuyForMe);
        totalprice = 0;
        // Both cart lists are reset each time the activity is created, so the static list cannot
        // carry items over from an earlier shop.
        quasiOrderBeanList = new ArrayList<QuasiOrderBean>();
        newList = new ArrayList<QuasiOrderBean>();
        // Example: min_price "" becomes "0", and the button then reads "0元起送".
        minPrice = TextUtils.isEmpty(sellersBean.getMin_price()) ? "0" : sellersBean.getMin_price();
        tv_ok.setText(minPrice + "元起送");
        // Asynchronous; cateList and menuList stay null until this request succeeds, and the list
        // listeners below use them.
        shopMenu();
        lv_left.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LeftBean categoryBean = cateList.get(position);
                for (int i = 0; i < menuList.size(); i++) {
                    GoodsListBean dishBean = menuList.get(i);
                    // Jumps to the first goods whose id equals the tapped category's id. Example:
                    // the first goods of category 2 sits at index 5 and one coupon header is
                    // present, so setSelection(6) is called.
                    if (categoryBean.getId() == dishBean.getId()) {
                        lv_right.setSelection(i + lv_right.getHeaderViewsCount());
                        break;
                    }
                }
            }
        });
        // Called before the right list gets its adapter in shopMenu's callback.
        isAddFooter();


//        单击响应事件
        lv_right.setOnHeaderClickListener(new StickyListHeadersListView.OnHeaderClickListener() {
            @Override
            public void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId, boolean currentlySticky) {
            }
        });
//        菜单改变
        lv_right.setOnStickyHeaderChangedListener(new StickyListHeadersListView.OnStickyHeaderChangedListener() {
            @Override
            public void onStickyHeaderChanged(StickyListHeadersListView l, View header, int itemPosition, long headerId) {


                // itemPosition indexes menuList directly; the goods' id is its category index,
                // which getCateId maps back to a left-list row to scroll to and highlight.
                GoodsListBean dishBean = menuList.get(itemPosition);
                long id = dishBean.getId();
                int position = getCateId(id);
                Log.e("id", id + "==position" + position);
                // getCateId returns -1 when no category has this id; the left list is then left
                // alone.
                if (position != -1) {
                    lv_left.setSelection(position);
                    notifyLeftAdapter(position);
                }
            }
        });
        lv_right.setOnStickyHeaderOffsetChangedListener(new StickyListHeadersListView.OnStickyHeaderOffsetChangedListener() {
            @Override
            public void onStickyHeaderOffsetChanged(StickyListHeadersListView l, View header, int offset) {
                if (fadeHeader && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    // Alpha drops linearly with the push offset. Example: an offset of 25 on a
                    // header measured at 100 px gives an alpha of 1 - 0.25 = 0.75.
                    header.setAlpha(1 - (float) offset / header.getMeasuredHeight());
                }
            }
        });

        lv_right.setDrawingListUnderStickyHeader(true);
        lv_right.setAreHeadersSticky(true);
        lv_right.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions count header views such as the coupon header, so these are
                // subtracted to get a menuList index; a tap on a header gives a negative index and
                // is ignored.
                int index = position - ((ListView) parent).getHeaderViewsCount();
                if (index < 0) {
                    return;
                }
                // Switches from the menu to the detail panel; iv_back and the "GoodsDetail"
                // broadcast switch back.
                ll_shoptitle.setVisibility(View.GONE);
                ll_menu.setVisibility(View.GONE);
                ll_goods.setVisibility(View.VISIBLE);


                final GoodsListBean goodsListBean=menuList.get(index);
                setGoodsData(goodsListBean);

            }
        });

//        查询店铺是否满足领取优惠券
        userWhetherGetCouponInShop();
        // Registered on the activity; onDestroyView unregisters it, and xgtReceiver is non-null
        // only after this line has run.
        xgtReceiver = new XGTReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("GoodsDetail");
        mActivity.registerReceiver(xgtReceiver, filter);
    }

    /**
     * Fills the shared detail panel for one goods and rewires its buttons. Because it runs on
     * every row tap, each listener is replaced and captures the goods currently shown.
     */
    private void setGoodsData(final GoodsListBean goodsListBean) {
        tv_title.setText(goodsListBean.getGoods_name());
        img_search.setImageResource(R.mipmap.fenxiang_shade);
        img_search.setVisibility(View.VISIBLE);
//        分享
        img_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(TextUtils.isEmpty(shareUrl+goodsListBean.getGoods_id())){
                    ToastUtil.show(mActivity,"分享地址出错");
                }else{
                    SharedUtil shareUtil= new SharedUtil();
                    // The shared link is shareUrl followed by the goods_id.
                    shareUtil.FenXiang(mActivity,shareUrl+goodsListBean.getGoods_id(),"人人爱跑腿 跑腿为人人","好货不用等 60分钟内送达",R.mipmap.ic_launcher);}
            }
        });

        tv_sales.setText(goodsListBean.getSales());
        tv_detail.setText(goodsListBean.getDetail());
        // Rebuilt for each goods, so the viewer shows only this goods' pictures.
        listImgUrls = new ArrayList<String>();
        if (!TextUtils.isEmpty(goodsListBean.getPic_url())) {
            String str = goodsListBean.getPic_url();
            Log.e("pic", str);
            // pic_url is kept only if it contains one of the listed extensions, in these exact
            // case forms. Example: "a/b.JPG" is kept and "a/b.gif" is dropped. goods_img entries
            // below are added without this check.
            if (str.contains(".png") || str.contains(".PNG") || str.contains(".jpg") || str.contains(".jpeg") || str.contains(".JPG") || str.contains(".JPEG")) {
                listImgUrls.add(str);
            }
        }
        if (goodsListBean.getGoods_img() != null) {
            for (int i = 0; i < goodsListBean.getGoods_img().size(); i++) {
                String str = goodsListBean.getGoods_img().get(i);
                Log.e("pic---", str);
                listImgUrls.add(str);

            }
        }
        // With no images the whole picture area is hidden and no image listeners are set.
        if (listImgUrls.size() == 0) {
            rl_pic.setVisibility(View.GONE);
        } else {
            rl_pic.setVisibility(View.VISIBLE);
            Glide.with(mActivity).load(listImgUrls.get(0)).into(iv_pic);
            // The counter always starts on the first image. Example: three URLs give "1/3".
            tv_pic_num.setText("1/" + listImgUrls.size());
            iv_pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    intent = new Intent(mActivity, PhotoShowActivity.class);
                    intent.putStringArrayListExtra("ImgUrls", listImgUrls);
                    // The start index is passed as the string "0", not as an int.
                    intent.putExtra("position", "0");
                    startActivity(intent);
                }
            });
            iv_pic.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    Log.e(TAG, "触摸");
                    // Other touch actions return false, so the view's own touch handling still
                    // receives them.
                    if (event.getAction() != MotionEvent.ACTION_UP) {
                        return false;
                    }
                    intent = new Intent(mActivity, PhotoShowActivity.class);
                    intent.putStringArrayListExtra("ImgUrls", listImgUrls);
                    intent.putExtra("position", "0");
                    startActivity(intent);
                    // Consuming the up event keeps the click listener from opening it a second time.
                    return true;
                }
            });
        }


        // The panel is reused for every goods, so all quantity controls are reset before the
        // branch below decides which ones to show.
        iv_jia.setVisibility(View.GONE);
        tv_num.setText("0");
        tv_num.setVisibility(View.GONE);
        iv_jian.setVisibility(View.GONE);
        tv_sub.setVisibility(View.GONE);
        tv_goodsprice.setText("¥\t"+goodsListBean.getPrice() + "元/份");

        // Goods with a non-empty sub_goods or property list show tv_sub, which opens SubDailog.
        // Otherwise the plus and minus buttons appear with getNum as the count. Example: sub_goods
        // empty and property null shows plus and minus.
        if (goodsListBean.getSub_goods() != null) {
            if (goodsListBean.getSub_goods().size() > 0) {
                tv_sub.setVisibility(View.VISIBLE);
            } else {

                if (goodsListBean.getProperty() != null) {
                    if (goodsListBean.getProperty()
                            .size() > 0) {
                        tv_sub.setVisibility(View.VISIBLE);
                    } else {
                        tv_num.setText("" + goodsListBean.getNum());
                        tv_num.setVisibility(View.VISIBLE);
                        iv_jian.setVisibility(View.VISIBLE);
                        iv_jia.setVisibility(View.VISIBLE);
                    }
                } else {
                    tv_num.setText("" + goodsListBean.getNum());
                    tv_num.setVisibility(View.VISIBLE);
                    iv_jian.setVisibility(View.VISIBLE);
                    iv_jia.setVisibility(View.VISIBLE);
                }
            }

        } else {
            tv_num.setText("" + goodsListBean.getNum());
            tv_num.setVisibility(View.VISIBLE);
            iv_jian.setVisibility(View.VISIBLE);
            iv_jia.setVisibility(View.VISIBLE);
        }
        // A cart line with exactly the same name overrides the count and forces plus and minus on.
        // Spec entries are named "goods(…)", so they never match the plain goods name here.
        for (int i = 0; i < newList.size(); i++) {
            if (goodsListBean.getGoods_name().equals(newList.get(i).getGoods_name())) {
                tv_sub.setVisibility(View.GONE);
                iv_jia.setVisibility(View.VISIBLE);
                iv_jian.setVisibility(View.VISIBLE);
                tv_num.setVisibility(View.VISIBLE);
                tv_num.setText(newList.get(i).getNum());
            }
        }
        iv_jian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel's controls call the same cart methods as the list rows, passing the
                // panel's own tv_num.
                jianGoods(goodsListBean,tv_num,iv_jian);
            }
        });
        iv_jia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count is about to become at least 1, so minus and the number are shown
                // first.
                iv_jian.setVisibility(View.VISIBLE);
                tv_num.setVisibility(View.VISIBLE);
                addGoods(goodsListBean,tv_num);
            }
        });
        tv_sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on every tap, bound to this goods.
                SubDailog subDailog = new SubDailog(mActivity,goodsListBean);
                subDailog.show();
            }
        });

    }

    /**
     * Linear search for the left-list row of a category id; -1 when none matches. Because shopMenu
     * assigns ids 0..n-1, a match returns the id itself.
     */
    private int getCateId(long id) {
        for (int i = 0; i < cateList.size(); i++) {
            if (id == cateList.get(i).getId()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Leaves exactly one category marked selected, then redraws the left list.
     */
    private void notifyLeftAdapter(int position) {
        for (LeftBean cate : cateList) {
            cate.isSelected = false;
        }
        cateList.get(position).isSelected = true;
        cateAdapter.notifyDataSetChanged();
    }

    /**
     * 是否添加尾部view
     */
    private void isAddFooter() {
        int screenHeight = DipPxUtil.getScreenHeight(mActivity);
        int lastCateItemHeight = DipPxUtil.dp2px(50) * 10;
        // Footer height is the screen height minus ten 50dp rows minus 20dp. Example: if dp2px(50)
        // gives 150 and dp2px(20) gives 60 on a 1920 px screen, the result is 1920 - 1500 - 60 =
        // 360.
        int indexHeight = screenHeight - lastCateItemHeight - DipPxUtil.dp2px(20);
        //大于零时才添加尾部view
        if (indexHeight > 0) {
            footerView = LayoutInflater.from(mActivity).inflate(R.layout.linked_footerview, null, false);
            tv_footer = (TextView) footerView.findViewById(R.id.tv_footer);
            setFooterLayoutParam(indexHeight);
            // The false argument makes the footer row unselectable, so item clicks do not fire for
            // it.
            lv_right.addFooterView(footerView, null, false);
        }
    }

    /**
     * 设置尾部Layout（TextView）的Height的LayoutParam
     */
    private void setFooterLayoutParam(int value) {
        // The cast requires tv_footer's parent in linked_footerview to be a LinearLayout.
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) tv_footer.getLayoutParams();
        linearParams.height = value;
        tv_footer.setLayoutParams(linearParams);
    }

    /**
     * 店铺菜单
     */
    private void shopMenu() {
        HashMap<String, String> map = new HashMap<String, String>();
        // The only parameter sent is seller_id.
        map.put("seller_id", sellersBean.getSeller_id());
        WebUtil wu1 = new WebUtil();
        wu1.Post(null, Http.shopMenu, map, new WebUtil.MyCallback() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String seller_menu = jsonObject.getString("seller_menu");
                    // The response must hold a "seller_menu" string containing a JSON array, which
                    // Gson maps to MenuListBean objects.
                    List<MenuListBean> list = new Gson().fromJson(seller_menu, new TypeToken<List<MenuListBean>>() {
                    }.getType());
                    cateList = new ArrayList<LeftBean>();
                    menuList = new ArrayList<GoodsListBean>();
                    for (int i = 0; i < list.size(); i++) {
                        LeftBean bean = new LeftBean();
                        bean.setId(i);
                        bean.setName(list.get(i).getMenu_name());
                        bean.setSelected(false);
                        cateList.add(bean);
                        // getGoods2 must be non-null for every menu, or the loop throws.
                        for (int j = 0; j < list.get(i).getGoods2().size(); j++) {
                            GoodsListBean bean2 = list.get(i).getGoods2().get(j);
                            bean2.setId(i);
                            bean2.setMenu_name(list.get(i).getMenu_name());
                            // Goods with no specs, whether sub_goods is null or empty, get sub_id
                            // "0", the same marker addGoods uses.
                            if (bean2.getSub_goods() == null) {
                                bean2.setSub_id("0");
                            } else if (bean2.getSub_goods().size() == 0) {
                                bean2.setSub_id("0");
                            }
                            menuList.add(bean2);
                        }
                    }
                    Log.e("cateList", cateList.size() + "//menuList=" + menuList.size());
                    cateAdapter = new LeftMenuAdapter(mActivity, cateList);
                    lv_left.setAdapter(cateAdapter);
                    // The first category starts highlighted, and the right list is scrolled to its
                    // top when goods exist.
                    if (cateList.size() > 0) {
                        cateList.get(0).setSelected(true);
                        if (menuList.size() > 0) {
                            lv_right.setSelection(0);
                        }
                    }
                    // The adapter gets this fragment as its AddJianGoods callback, so row plus,
                    // minus and spec actions land in addGoods, jianGoods and subGoods.
                    dishesAdapter = new RightGoodsListAdapter(mActivity, menuList, ShopMenuFM.this);
                    lv_right.setAdapter(dishesAdapter);
                    // The progress dialog closes on success, on a parse failure and on onFail.
                    pop.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    pop.dismiss();
                    // Only a JSON error shows a toast; onFail just closes the HUD.
                    ToastUtil.show(mActivity, "菜单加载失败");
                }
            }

            @Override
            public void onFail(String info, String code) {
                pop.dismiss();
            }
        });
    }


    /**
     * 加菜
     */
    @Override
    public void addGoods(GoodsListBean bean, TextView tv_num) {
        // tv_num must hold integer text; Integer.valueOf throws otherwise. The new entry stands
        // for exactly one unit with sub_id "0", matching how shopMenu marks goods without specs.
        int num = Integer.valueOf(tv_num.getText().toString());
        num = num + 1;
        tv_num.setText("" + num);
        QuasiOrderBean quasiOrderBean = new QuasiOrderBean();
        quasiOrderBean.setNum("1");
        quasiOrderBean.setPrice(bean.getPrice());
        quasiOrderBean.setGoods_id(bean.getGoods_id());
        quasiOrderBean.setGoods_name(bean.getGoods_name());
        quasiOrderBean.setSub_id("0");
        okPrice("add", quasiOrderBean);
    }

    /**
     * 减菜
     */
    @Override
    public void jianGoods(GoodsListBean bean, TextView tv_num, ImageView iv_jian) {
        // Decrements the shown count, hiding minus and the count at zero. INVISIBLE keeps their
        // layout space so plus does not shift.
        int num = Integer.valueOf(tv_num.getText().toString());
        num = num - 1;
        tv_num.setText("" + num);
        if (num == 0) {
            iv_jian.setVisibility(View.INVISIBLE);
            tv_num.setVisibility(View.INVISIBLE);
        }
        QuasiOrderBean quasiOrderBean = new QuasiOrderBean();
        // Only the name and id are set because okPrice("jian") removes the first raw entry whose
        // name matches.
        quasiOrderBean.setGoods_name(bean.getGoods_name());
        quasiOrderBean.setGoods_id(bean.getGoods_id());
        okPrice("jian", quasiOrderBean);
    }

    @Override
    public void subGoods(GoodsListBean bean, SubGoodsBean subGoodsBean, List<PropertyBean> propertyBeanList_select) {
        QuasiOrderBean quasiOrderBean = new QuasiOrderBean();
        quasiOrderBean.setNum("1");
        quasiOrderBean.setGoods_id(bean.getGoods_id());
        String name = "";
        String property_id = "";
        if (propertyBeanList_select != null) {
            for (int i = 0; i < propertyBeanList_select.size(); i++) {
                List<PropertyNameId> propertyNameIdList = propertyBeanList_select.get(i).getList();
                for (int j = 0; j < propertyNameIdList.size(); j++) {
                    name = name + propertyNameIdList.get(j).getProperty_name() + ",";
                    property_id = property_id + propertyNameIdList.get(j).getProperty_id() + ",";
                }
            }
            if (property_id.length() > 0) {
                property_id = property_id.substring(0, property_id.length() - 1);
            }
        }

        // Price and sub_id come from the chosen spec when there is one; otherwise the goods price
        // and sub_id "0" are used.
        if (subGoodsBean != null) {
            name = subGoodsBean.getSub_name() + name;
            quasiOrderBean.setSub_id(subGoodsBean.getSub_id());
            quasiOrderBean.setPrice(subGoodsBean.getPrice());
        } else {
            quasiOrderBean.setSub_id("0");
            quasiOrderBean.setPrice(bean.getPrice());
        }
        // The choice is folded into the name, so groupByName merges identical choices and keeps
        // different ones on separate cart lines.
        quasiOrderBean.setGoods_name(bean.getGoods_name() + "(" + name + ")");
        // property_id is left unset when no property was chosen, which groupByName checks again.
        if (!TextUtils.isEmpty(property_id)) {
            quasiOrderBean.setProperty_id(property_id);
        }

        Log.e(TAG, "name=" + name);
        okPrice("add", quasiOrderBean);
    }

    /**
     * 加减菜
     */
    @Override
    public void OkAddGood(QuasiOrderBean quasiOrderBean, TextView tv_num, TextView tv_price_sub) {
        // Called from a cart dialog row. The line subtotal is unit price times the new count.
        // Example: price "12.5" with the count going to 2 shows "25.0元", since Float's text form
        // keeps one decimal.
        int num = Integer.valueOf(tv_num.getText().toString());
        num = num + 1;
        tv_num.setText("" + num);
        float price=Float.valueOf(quasiOrderBean.getPrice())*num;
        tv_price_sub.setText(price+"元");
        okPrice("add", quasiOrderBean);
        dishesAdapter.setUpdateNum(1);
    }

    @Override
    public void OkJianGoods(QuasiOrderBean bean, TextView tv_num, TextView tv_price_sub, int position) {
        int num = Integer.valueOf(tv_num.getText().toString());
        num = num - 1;
        tv_num.setText("" + num);
        if (num == 0) {
            // At zero the row at this position is removed from the cart dialog, which requires
            // that dialog to have created adapter.
            adapter.remove(position);

        }
        // The bean's num is updated so the row stays consistent; okPrice itself matches by name
        // only.
        bean.setNum(""+num);
        float price=Float.valueOf(bean.getPrice())*num;
        tv_price_sub.setText(price+"元");
        okPrice("jian", bean);
        dishesAdapter.setUpdateNum(1);

    }


    /**
     * "add" appends one unit to quasiOrderBeanList and "jian" removes one matching unit from it;
     * both then rebuild newList from the whole list. The raw list is cleared when the total falls
     * to zero or below.
     */
    private void okPrice(String str, QuasiOrderBean quasiOrderBean) {
        if (str.equals("add")) {
            quasiOrderBeanList.add(quasiOrderBean);
            newList = groupByName();
        } else if (str.equals("jian")) {
            for (int i = 0; i < quasiOrderBeanList.size(); i++) {
                // Removes only the first raw entry with the same full name, taking away one unit;
                // a name with no match leaves the list unchanged.
                if (quasiOrderBean.getGoods_name().equals(quasiOrderBeanList.get(i).getGoods_name())) {
                    quasiOrderBeanList.remove(i);
                    break;
                }
            }
            newList = groupByName();
        }
        totalprice = 0;
        sum = 0;
        // Totals come from the grouped list. Example: lines {price "12.5", num "2"} and {price
        // "3", num "1"} give totalprice 28.0 and sum 3.
        for (int i = 0; i < newList.size(); i++) {
            QuasiOrderBean bean = newList.get(i);
            totalprice = totalprice + Float.valueOf(bean.getPrice()) * Float.valueOf(bean.getNum());
            sum = sum + Integer.valueOf(bean.getNum());
            Log.e("totalprice=", totalprice + "---sum=" + sum + "--num=" + bean.getNum());
        }
        // An empty cart resets the icon, hides the count and price, and restores the minimum-order
        // label.
        if (totalprice <= 0) {
            quasiOrderBeanList = new ArrayList<QuasiOrderBean>();
            iv_shoppingcart.setImageResource(R.mipmap.shopping_cart_empty);
            tv_menunum.setVisibility(View.INVISIBLE);
            tv_price.setVisibility(View.INVISIBLE);
            tv_menunum.setText("0");
            tv_price.setText("");
            tv_ok.setText(minPrice + "元起送");
        } else {
            iv_shoppingcart.setImageResource(R.mipmap.shopping_cart_full);
            Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.welcome_loading);
            iv_shoppingcart.startAnimation(animation);
            tv_menunum.setVisibility(View.VISIBLE);
            tv_price.setVisibility(View.VISIBLE);
            // Locale.US guarantees "." as the decimal separator, so Float.valueOf can parse the
            // text back here and in the checkout click.
            DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));

            String filesize = df.format(totalprice);
            tv_menunum.setText("" + sum);
            tv_price.setText(filesize + "元");
            // The comparison uses the rounded text. Example: a total of 19.5 becomes "19.50",
            // which is below minPrice "20", so the button keeps "20元起送"; at "20.00" it reads
            // "选好了".
            if (Float.valueOf(filesize) >= Float.valueOf(minPrice))
                tv_ok.setText("选好了");
            else
                tv_ok.setText(minPrice + "元起送");
        }

    }

    /**
     * 融合数量
     */
    public static ArrayList<QuasiOrderBean> groupByName() {
        // Buckets raw entries by goods_name and emits one entry per name whose num is the bucket
        // size; price, id, sub_id and property_id come from the last entry in the bucket. The
        // output order follows HashMap iteration, not insertion. Example: three "Tea" entries and
        // one "Cake" give two lines with nums 3 and 1.
        Log.e(TAG, "groupByName进来了");
        Map<String, List<QuasiOrderBean>> mapList = new HashMap<>();
        ArrayList<QuasiOrderBean> newSynList = new ArrayList<QuasiOrderBean>();
        Iterator<QuasiOrderBean> it = quasiOrderBeanList.iterator();
        while (it.hasNext()) {
            QuasiOrderBean synsetcn = it.next();
            if (mapList.containsKey(synsetcn.getGoods_name())) {
                List<QuasiOrderBean> syn = mapList.get(synsetcn.getGoods_name());
                syn.add(synsetcn);
            } else {
                ArrayList<QuasiOrderBean> syns = new ArrayList<QuasiOrderBean>();
                syns.add(synsetcn);
                mapList.put(synsetcn.getGoods_name(), syns);
            }
        }
        for (Map.Entry<String, List<QuasiOrderBean>> m : mapList.entrySet()) {
            List<QuasiOrderBean> synList = m.getValue();
            String sysset_id = "";
            int num = 0;
            String name = "";
            String sub_id = "";
            String price = "0";
            String property_id = "";
            for (QuasiOrderBean synsetcn : synList) {
                sysset_id = synsetcn.getGoods_id();
                num++;
                name = synsetcn.getGoods_name();
                sub_id = synsetcn.getSub_id();
                price = synsetcn.getPrice();
                property_id = synsetcn.getProperty_id();

            }
            QuasiOrderBean syn = new QuasiOrderBean();
            syn.setPrice(price + "");
            syn.setGoods_id(sysset_id);
            syn.setNum(num + "");
            syn.setGoods_name(name);
            syn.setSub_id(sub_id);
            if (!TextUtils.isEmpty(property_id)) {
                syn.setProperty_id(property_id);
            }
            Log.e("id//", sysset_id + "//num=" + num + "//sub_id" + sub_id);

            newSynList.add(syn);
        }
        return newSynList;
    }

    @Event(value = {R.id.tv_ok, R.id.iv_back, R.id.ll_pop})
    private void onClick(View v) {
        // xUtils @Event routes clicks on the three listed ids here.
        switch (v.getId()) {

            case R.id.tv_ok:
                String str = tv_menunum.getText().toString();
                // The cart count label doubles as the emptiness check: "0" or "" means nothing is
                // selected.
                if (str.equals("0") || str.equals("")) {
                    ToastUtil.show(mActivity, "您还没有选择商品");
                } else {
                    // The total is read back from its label by stripping "元"; an empty label
                    // counts as 0. Example: "19.50元" gives 19.5.
                    float price = Float.valueOf(TextUtils.isEmpty(tv_price.getText().toString().replace("元", "")) ? "0" : tv_price.getText().toString().replace("元", ""));
                    float minprice = Float.valueOf(minPrice);
                    if (price < minprice) {
                        ToastUtil.show(mActivity, "商品价格不能小于起送价" + minprice);
                        return;
                    }
                    // BuyForMe 1 returns sellersBean through setResult; otherwise the order screen
                    // opens with seller name, id and the grouped cart. Either way the activity is
                    // finished afterwards.
                    if (BuyForMe == 1) {
                        intent = new Intent();
                        intent.putExtra("sellersBean", sellersBean);
                        mActivity.setResult(mActivity.RESULT_OK, intent);
                    } else {
                        intent = new Intent(mActivity, OrderOKAc.class);
                        intent.putExtra("seller_name", sellersBean.getSeller_name());
                        intent.putExtra("seller_id", sellersBean.getSeller_id());
                        intent.putExtra("newList", newList);
                        startActivity(intent);
                    }
                    ActivityUtil.FinishActivity(mActivity);

                }
                break;
            case R.id.iv_back:
                // Leaves the detail panel and restores the menu and title bar, the same switch
                // XGTReceiver performs.
                ll_menu.setVisibility(View.VISIBLE);
                ll_shoptitle.setVisibility(View.VISIBLE);
                ll_goods.setVisibility(View.GONE);
                break;
            case R.id.ll_pop:
                String goods = new Gson().toJson(quasiOrderBeanList).toString();
                Log.e("goods", goods + "");
                if (!TextUtils.isEmpty(goods)) {
                    GoodsDailog goodsDailog = new GoodsDailog(mActivity);
                    goodsDailog.setmWidthScale(0.95f);
                    goodsDailog.show();
                }
                break;
        }
    }

    /**
     * Cart dialog listing newList. Each open creates a new OkGoodsAdapter with this fragment as
     * its OkGoods callback, so row plus and minus reach OkAddGood and OkJianGoods.
     */
    private class GoodsDailog extends BaseAlertDialog {
        Context mContext;

        public GoodsDailog(Context context) {
            super(context);
            mContext = context;
        }

        @Override
        public View initView() {
            view = View.inflate(mContext, R.layout.dialog_goods, null);
            ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
            iv_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            EasyRecyclerView erlv = (EasyRecyclerView) view.findViewById(R.id.erlv);
            erlv.setLayoutManager(new FullyLinearLayoutManager(mActivity));
            adapter = new OkGoodsAdapter(mActivity, ShopMenuFM.this);
            erlv.setAdapter(adapter);

            adapter.clear();
            // Filled from newList as it stands when the dialog opens.
            adapter.addAll(newList);


            TextView tv_ok = (TextView) view.findViewById(R.id.tv_ok);
            tv_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            return view;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {


       // Request codes compared against the resultCode of returning activities.
       final int ORDER_PAY = 2;
       final int ORDER_OKGOODS = 3;

        if (resultCode == mActivity.RESULT_OK) {
            // ORDER_PAY clears the cart bar labels and the cart icon and refreshes the right list.
            if (requestCode == ORDER_PAY) {
                dishesAdapter.setUpdateNum(1);
                tv_menunum.setText("0");
                tv_price.setText("");
                iv_shoppingcart.setImageResource(R.mipmap.shopping_cart_empty);
            }
            // ORDER_OKGOODS returns sellersBean to this activity's caller and finishes, like the
            // BuyForMe checkout path.
            if (requestCode == ORDER_OKGOODS) {
                intent=new Intent();
                intent.putExtra("sellersBean",sellersBean);
                mActivity.setResult(mActivity.RESULT_OK, intent);
                ActivityUtil.FinishActivity(mActivity);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Asks whether this shop has coupons for the user. The response must have is_get, num and
     * money; is_get is always stored, and the coupon header is added only when is_get is "0" and
     * num is not "0". Example: "0", "2", "15" add a header reading "内含2张券" with 15. Failures are
     * ignored.
     */
    private void userWhetherGetCouponInShop() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("seller_id", sellersBean.getSeller_id());
        WebUtil wu1 = new WebUtil();
        wu1.Post(null, Http.userWhetherGetCouponInShop, map, new WebUtil.MyCallback() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String is_get = jsonObject.getString("is_get");
                    String num = jsonObject.getString("num");
                    String money = jsonObject.getString("money");
                    SharedUtil.putString("is_get", is_get);
                    if (is_get.equals("0")) {
                        if (!num.equals("0"))
                            vhead(num, money, is_get);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String info, String code) {

            }
        });
    }

    private void vhead(String num, String money, String is_get) {
        // Builds the coupon banner; both the banner and its pick button open the shop coupon
        // screen for this seller.
        View vhead = View.inflate(mActivity, R.layout.shopyhq, null);
        LinearLayout ll_yhq = (LinearLayout) vhead.findViewById(R.id.ll_yhq);
        ll_yhq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(mActivity, ShopYHQAc.class);
                intent.putExtra("seller_id", sellersBean.getSeller_id());
                intent.putExtra("seller_name", sellersBean.getSeller_name());
                startActivity(intent);
            }
        });
        TextView tv_pick = (TextView) vhead.findViewById(R.id.tv_pick);
        if (is_get.equals("1")) {
            tv_pick.setText("已领取");
        }
        tv_pick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(mActivity, ShopYHQAc.class);
                intent.putExtra("seller_id", sellersBean.getSeller_id());
                intent.putExtra("seller_name", sellersBean.getSeller_name());
                startActivity(intent);
            }
        });
        TextView tv_price = (TextView) vhead.findViewById(R.id.tv_price);
        tv_price.setText("" + money);
        TextView tv_num = (TextView) vhead.findViewById(R.id.tv_num);
        tv_num.setText("内含" + num + "张券");
        // A header shifts every right-list position by one, which both item-click handlers offset
        // with getHeaderViewsCount.
        lv_right.addHeaderView(vhead);
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Matches the registration in initData; the null check covers views destroyed before
        // initData ran.
        if (xgtReceiver != null) {
            mActivity.unregisterReceiver(xgtReceiver);
            Log.e("xgtReceiver", "销毁广播");
        }
    }

    /**
     * Spec and property picker for one goods. The choice is kept in the fragment fields
     * subGoodsBean and propertyBeanList_select, and subGoods reads them when the user confirms.
     */
    private class SubDailog extends BaseAlertDialog {
        Context mContext;
        GoodsListBean bean;

        public SubDailog(Context context, GoodsListBean bean) {
            super(context);
            mContext = context;
            this.bean = bean;
        }

        @Override
        public View initView() {
            view = View.inflate(mContext, R.layout.dialog_subgoods, null);
            TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_name.setText("" + bean.getGoods_name());

            ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
            iv_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            final TextView tv_price = (TextView) view.findViewById(R.id.tv_price);
            TextView tv_ok = (TextView) view.findViewById(R.id.tv_ok);
            LinearLayout ll_sub = (LinearLayout) view.findViewById(R.id.ll_sub);
            // This local named view hides the dialog's own view field, so the lookups after it go
            // through this.view.
            TextView view = (TextView) this.view.findViewById(R.id.tv_sub);
            RecyclerView reclv_sub = (RecyclerView) this.view.findViewById(R.id.reclv_sub);
            final LinearLayout ll_property = (LinearLayout) this.view.findViewById(R.id.ll_property);

            // 商品没有规格时不沿用上一次选择的规格
            subGoodsBean = null;
            if (bean.getSub_goods() != null) {
                // All specs are unchecked and the first is preselected with its price shown, so
                // confirming without a tap uses the first spec.
                if (bean.getSub_goods().size() > 0) {
                    ll_sub.setVisibility(View.VISIBLE);
                    reclv_sub.setLayoutManager(new GridLayoutManager(mActivity, 2));
                    final SubGoodsAdapter subGoodsAdapter = new SubGoodsAdapter(mActivity);
                    subGoodsAdapter.setAnswerTagBeanList(bean.getSub_goods());
                    reclv_sub.setAdapter(subGoodsAdapter);
                    for (int i = 0; i < bean.getSub_goods().size(); i++) {
                        bean.getSub_goods().get(i).setIschecked("");
                    }
                    subGoodsBean = bean.getSub_goods().get(0);
                    subGoodsBean.setIschecked("1");
                    subGoodsAdapter.notifyDataSetChanged();
                    tv_price.setText("¥\t" + bean.getSub_goods().get(0).getPrice());
                    subGoodsAdapter.setMyonclick(new MyOnClickListenr() {
                        @Override
                        public void MyOnClick(int position) {
                            // Single choice: every spec is unchecked before the tapped one becomes
                            // subGoodsBean and sets the shown price.
                            for (int i = 0; i < bean.getSub_goods().size(); i++) {
                                bean.getSub_goods().get(i).setIschecked("");
                            }

                            subGoodsBean = bean.getSub_goods().get(position);
                            subGoodsBean.setIschecked("1");
                            tv_price.setText("¥\t" + subGoodsBean.getPrice());
                            subGoodsAdapter.notifyDataSetChanged();
                        }
                    });
                } else {
                    tv_price.setText("¥\t" + bean.getPrice());
                }
            } else {
                tv_price.setText("¥\t" + bean.getPrice());
            }


            // Each property group gets its own row with a three-column option grid; its first
            // option is preselected and recorded in propertyBeanList_select, which is recreated
            // for every dialog.
            final List<PropertyBean> propertyBeanList = bean.getProperty();
            propertyBeanList_select = new ArrayList<PropertyBean>();
            propertyBeanList_select.clear();
            if (propertyBeanList != null)
                for (int i = 0; i < propertyBeanList.size(); i++) {
                    View itemView = View.inflate(mActivity, R.layout.layout_proerty, null);
                    final LinearLayout ll_property1 = (LinearLayout) itemView.findViewById(R.id.ll_property1);
                    TextView tv_property1 = (TextView) itemView.findViewById(R.id.tv_property1);
                    RecyclerView reclv_property1 = (RecyclerView) itemView.findViewById(R.id.reclv_property1);
                    ll_property1.setBackgroundColor(mActivity.getResources().getColor(R.color.white));
                    // post runs after layout, once the row has a measured size; that size is fixed
                    // into its params and a 10dp left margin is added.
                    ll_property1.post(new Runnable() {
                        @Override
                        public void run() {
                            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) ll_property1.getLayoutParams();
                            linearParams.width = ll_property1.getWidth();
                            linearParams.height = ll_property1.getHeight();
                            linearParams.setMargins(DipPxUtil.dp2px(10), 0, 0, 0);
                            ll_property1.setLayoutParams(linearParams);
                        }
                    });

                    final String title = propertyBeanList.get(i).getTitle();
                    tv_property1.setText("" + title);
                    final List<PropertyNameId> nameIdList = propertyBeanList.get(i).getList();
                    reclv_property1.setLayoutManager(new GridLayoutManager(mActivity, 3));
                    final SubPropertyAdapter adapter = new SubPropertyAdapter(mActivity);
                    adapter.setAnswerTagBeanList(nameIdList);
                    reclv_property1.setAdapter(adapter);
                    for (int j = 0; j < nameIdList.size(); j++) {
                        nameIdList.get(j).setIschecked("");
                    }
                    nameIdList.get(0).setIschecked("1");
                    adapter.notifyDataSetChanged();

                    // This group's current selection, shared by reference with the PropertyBean
                    // added to propertyBeanList_select below.
                    final List<PropertyNameId> nameIdList_select = new ArrayList<PropertyNameId>();
                    nameIdList_select.add(nameIdList.get(0));

                    PropertyBean propertyBean = new PropertyBean();
                    propertyBean.setTitle("" + title);
                    propertyBean.setList(nameIdList_select);
                    propertyBeanList_select.add(propertyBean);
                    Log.e("propertyBeanList_select", title + "---添加---" + propertyBeanList_select.size());

                    adapter.setMyonclick(new MyOnClickListenr() {
                        @Override
                        public void MyOnClick(int position) {
                            // Clears every option's flag; for the option previously selected in
                            // this group, removes each PropertyBean in propertyBeanList_select
                            // whose list holds that id and drops it from the group selection. The
                            // tapped option is then checked and recorded in a new PropertyBean for
                            // this group.
                            for (int m = 0; m < nameIdList.size(); m++) {
                                nameIdList.get(m).setIschecked("");
                                for (int n = 0; n < nameIdList_select.size(); n++) {
                                    if (nameIdList.get(m).getProperty_id().equals(nameIdList_select.get(n).getProperty_id())) {
                                        for (int x = 0; x < propertyBeanList_select.size(); x++) {
                                            PropertyBean propertyBean3 = propertyBeanList_select.get(x);
                                            List<PropertyNameId> nameIdList_select2 = propertyBean3.getList();
                                            for(int y=0;y<nameIdList_select2.size();y++){
                                                if(nameIdList.get(m).getProperty_id().equals(nameIdList_select2.get(y).getProperty_id())){
                                                    propertyBeanList_select.remove(propertyBean3);
                                                    Log.e("propertyBean3", title+"删除了="+propertyBean3.getTitle()+"--"+propertyBeanList_select.size());
                                                }
                                            }

                                        }
                                        nameIdList_select.remove(nameIdList_select.get(n));
                                    }
                                }
                            }
                            PropertyNameId propertyNameId = nameIdList.get(position);
                            propertyNameId.setIschecked("1");
                            nameIdList_select.add(propertyNameId);

                            PropertyBean propertyBean2 = new PropertyBean();
                            propertyBean2.setTitle("" + title);
                            propertyBean2.setList(nameIdList_select);
                            propertyBeanList_select.add(propertyBean2);


                            Log.e("propertyBeanList_select", nameIdList_select.size() + "---最后---" + propertyBeanList_select.size());
                            adapter.notifyDataSetChanged();
                        }
                    });
                    // The row container is taken out of the inflated item and added straight to
                    // ll_property.
                    ll_property.addView(ll_property1);
                }


            tv_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirming adds one unit of the chosen combination through subGoods, then
                    // closes the dialog.
                    subGoods(bean, subGoodsBean, propertyBeanList_select);
                    dismiss();
                }
            });
            return this.view;
        }
    }

    /**
     * One page per URL in listImgUrls, read at call time, so it follows the goods last shown by
     * setGoodsData.
     */
    private class PictureSlidePagerAdapter extends FragmentStatePagerAdapter {
        public PictureSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return PictureSlideFragment.newInstance(listImgUrls.get(position));
        }

        @Override
        public int getCount() {
            return listImgUrls.size();
        }
    }



    /**
     * Created and registered in initData, unregistered in onDestroyView.
     */
    private ShopMenuFM.XGTReceiver xgtReceiver;
    /**
     * On a "GoodsDetail" broadcast, leaves the detail panel and shows the menu and title bar
     * again, like the iv_back click.
     */
    private class XGTReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            ll_menu.setVisibility(View.VISIBLE);
            ll_shoptitle.setVisibility(View.VISIBLE);
            ll_goods.setVisibility(View.GONE);
        }
    }
}
