/*
 * Shows a mall home screen: a list of sellers fetched page by page from the server, topped by a
 * header that holds a paged grid of category shortcuts and a bar of three selectors. The views are
 * injected by xUtils in onCreateView, and initData runs later in onActivityCreated. initData reads
 * the saved location, starts a seller-type download, builds the single shared MallDialog and the
 * list adapter, then loads page 0. The header bar and a floating copy of it (the ...01 views) both
 * open MallDialog, and the is... flags tell its item click which criterion to change. Every change
 * of criteria or address resets last_id to 0, clears the adapter and calls getSellers, which drops
 * responses that belong to an older query.
 */
package com.fenvobex.ipaotui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.activity.MipcaActivityCapture;
import com.fenvobex.ipaotui.activity.SearchAc;
import com.fenvobex.ipaotui.activity.SelectAddressAc;
import com.fenvobex.ipaotui.activity.ShopProductAc;
import com.fenvobex.ipaotui.adapter.FenLeiAdapter2;
import com.fenvobex.ipaotui.adapter.GridViewAdapter;
import com.fenvobex.ipaotui.adapter.LvSellerAdapter;
import com.fenvobex.ipaotui.adapter.ViewPagerAdapter;
import com.fenvobex.ipaotui.bean.GVBean;
import com.fenvobex.ipaotui.bean.MyAddressBean;
import com.fenvobex.ipaotui.bean.SellerTypeBean;
import com.fenvobex.ipaotui.bean.SellersBean;
import com.fenvobex.ipaotui.util.ActivityUtil;
import com.fenvobex.ipaotui.util.Http;
import com.fenvobex.ipaotui.util.SharedUtil;
import com.fenvobex.ipaotui.util.ShopUtil;
import com.fenvobex.ipaotui.util.ToastUtil;
import com.fenvobex.ipaotui.util.WebUtil;
import com.fenvobex.ipaotui.view.MyGridView;
import com.fenvobex.ipaotui.view.ZProgressHUD;
import com.fenvobex.ipaotui.view.dialog.BaseAlertDialog;
import com.fenvobex.ipaotui.xutilsdb.DbDaoXutils3;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.frag_mall_index)
public class MallIndexFM extends Fragment {

    String TAG = "MallIndexFM";
    @ViewInject(R.id.tv_address)
    TextView tv_address;
    /**
     * These header-bar views sit inside the head_mallgv view that header2 inflates, not in the
     * fragment layout, so header2 finds them by hand instead of injecting them.
     */
    LinearLayout ll_mall, ll_paixu, ll_shaixuan, ll_all;
    ImageView iv_paixu, iv_shaixuan, iv_all;
    TextView tv_paixu, tv_shaixuan, tv_all;

    /**
     * The ...01 views make up a floating copy of the header bar inside ll_mall01, which the scroll
     * listener shows once the list header has scrolled off screen.
     */
    @ViewInject(R.id.iv_all01)
    ImageView iv_all01;
    @ViewInject(R.id.tv_all01)
    TextView tv_all01;
    @ViewInject(R.id.iv_paixu01)
    ImageView iv_paixu01;
    @ViewInject(R.id.tv_paixu01)
    TextView tv_paixu01;
    @ViewInject(R.id.iv_shaixuan01)
    ImageView iv_shaixuan01;
    @ViewInject(R.id.tv_shaixuan01)
    TextView tv_shaixuan01;
    @ViewInject(R.id.ll_mall01)
    LinearLayout ll_mall01;
    @ViewInject(R.id.ll_paixu01)
    LinearLayout ll_paixu01;
    @ViewInject(R.id.ll_shaixuan01)
    LinearLayout ll_shaixuan01;
    @ViewInject(R.id.ll_all01)
    LinearLayout ll_all01;
    @ViewInject(R.id.iv_return_top)
    ImageView iv_return_top;
    /**
     * Each list holds its bar's views in the order sort, filter, all; tvChange walks the header
     * lists and tvChange01 walks the 01 lists to highlight one entry and reset the rest.
     */
    List<TextView> textViewList;
    List<TextView> textViewList01;
    List<ImageView> imageViewList;
    List<ImageView> imageViewList01;
    Activity mActivity;
    @ViewInject(R.id.lv)
    ListView lv;
    /**
     * Assigned in MallDialog.initView; the bar click handlers replace its adapter right after
     * calling mallDialog.show().
     */
    public GridView gv_fen_lei;
    MyGridView gv_product;
    FenLeiAdapter2 fenLeiAdapter;
    /**
     * listAll feeds the shortcut pager, listPaiXu the sort dialog that sets sort_id, and
     * listShaiSuan the filter dialog that sets filter_id; the dialog keeps exactly one item in
     * each marked as checked.
     */
    List<GVBean> listAll;
    List<GVBean> listShaiSuan;
    List<GVBean> listPaiXu;
    /**
     * The isBar... flags mark a dialog opened from the floating bar, the other three one opened
     * from the header. The pairs stand for sort, filter and seller type.
     */
    boolean isBarSortListShown = false;
    boolean isBarFilterListShown = false;
    boolean isBarTypeListShown = false;
    boolean isSortListShown = false;
    boolean isFilterListShown = false;
    boolean isTypeListShown = false;
    LvSellerAdapter lvSellerAdapter;
    /**
     * Sent as the "page" parameter. 0 means a fresh query; the scroll listener raises it for each
     * further page, and onFail lowers it again when a later page fails.
     */
    int last_id = 0;
    public DbDaoXutils3 DB;
    /**
     * Replaced wholesale by getUnionData's parsed list; MallDialog reads it by position and flips
     * each entry's checked flag.
     */
    List<SellerTypeBean> sellerTypeBeanList;
    ZProgressHUD pop;
    MyAddressBean myAddressBean;
    Intent intent;
    /**
     * Backing list handed to LvSellerAdapter; getSellers fills the adapter through addData and
     * resets clear it.
     */
    List<SellersBean> list = new ArrayList<>();
    LinearLayout ll_dot;
    ImageView iv_dot1, iv_dot2;
    MallDialog mallDialog;

    /**
     * Holds the last parsed page; it is only logged, and the adapter receives a separately parsed
     * list.
     */
    List<SellersBean> sellersBeanList;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Returns the root view built from the @ContentView layout, after the injected fields and
        // the click binding are in place.
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs here rather than in onCreate because initData writes to injected views such as
        // tv_address and lv, which exist only after onCreateView.
        initData();
    }

    /**
     * State of the shortcut pager: pageSize items per grid page, pageCount pages, and mPagerList
     * holds one GridView per page.
     */
    int pageCount;
    List mPagerList;
    int pageSize = 8;

    String cityid;
    String longitude;
    String latitude;
    String district_name;
    Context context;
    LayoutInflater inflater;
    /**
     * Page currently selected in vp_menu, kept by onPageSelected; the grid click handler uses it
     * to turn a position on the page into an index in listAll.
     */
    int curIndex = 0;

    public void initData() {
        DB = DbDaoXutils3.getInstance();
        pop = new ZProgressHUD(mActivity);
        tv_address.setText(SharedUtil.getString("poi") + "\t");
        // These location values go out with every getSellers request until onActivityResult
        // replaces them.
        latitude = SharedUtil.getString("lat");
        longitude = SharedUtil.getString("lng");
        district_name = SharedUtil.getString("district_name");
        cityid = SharedUtil.getString("cityid");
        textViewList01 = new ArrayList<>();
        textViewList01.add(tv_paixu01);
        textViewList01.add(tv_shaixuan01);
        textViewList01.add(tv_all01);
        imageViewList01 = new ArrayList<>();
        imageViewList01.add(iv_paixu01);
        imageViewList01.add(iv_shaixuan01);
        imageViewList01.add(iv_all01);
        // The types read from the local table are cleared at once, so the seller-type dialog shows
        // an empty list until getUnionData's response replaces this field.
        sellerTypeBeanList = DB.selectAll(SellerTypeBean.class);
        if (sellerTypeBeanList.size() > 0) {
            sellerTypeBeanList.clear();
        }
        // Asynchronous; on success it replaces sellerTypeBeanList and rewrites the SellerTypeBean
        // table.
        getUnionData();
        // One dialog serves all six bar buttons; only the adapter put on gv_fen_lei and the is...
        // flags change between uses.
        mallDialog = new MallDialog(mActivity);
        mallDialog.setCanceledOnTouchOutside(true);
        mallDialog.setCancelable(true);
        listShaiSuan = ShopUtil.getShaiXuan();
        listPaiXu = ShopUtil.getPaiXu();
        lvSellerAdapter = new LvSellerAdapter(mActivity, list);
        lv.setAdapter(lvSellerAdapter);

        // The adapter is already set, so lvData can add the header and append the first page of
        // sellers to it.
        lvData();
    }

    /**
     * Posts with an empty seller_id and no progress HUD, then reads the "seller_type" array from
     * the response. On a JSONException or a failed request, sellerTypeBeanList keeps its previous
     * contents.
     */
    private void getUnionData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("seller_id", "");
        new WebUtil().Post(null, Http.getUnionData, map, new WebUtil.MyCallback() {
            @Override
            public void onSuccess(String data) {
                JSONObject object;
                try {
                    object = new JSONObject(data);
                    String seller_type = object.getString("seller_type");
                    sellerTypeBeanList = new Gson().fromJson(seller_type, new TypeToken<List<SellerTypeBean>>() {
                    }.getType());
                    // The table is emptied before each entry is saved, so afterwards it holds
                    // exactly the types from this response.
                    DB.deleteAll(SellerTypeBean.class);
                    for (SellerTypeBean s: sellerTypeBeanList){
                        DB.saveOrUpdate(s);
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

    /**
     * Builds the header and loads page 0, then installs the listener that drives both the floating
     * bar and loading more pages.
     */
    private void lvData() {
        header2();
        getSellers();
        lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // When scrolling stops at the top the floating bar is hidden. When the last
                    // row is visible the next page is requested; getCount includes the header, so
                    // with the header plus 10 sellers the count is 11 and last visible position 10
                    // triggers a load.
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        if (lv.getFirstVisiblePosition() == 0) {
                            ll_mall01.setVisibility(View.GONE);
                        }
                        if (view.getLastVisiblePosition() == view.getCount() - 1) {
                            // Raised before the request so the page number goes into the map;
                            // onFail undoes it if the same query's page fails.
                            last_id++;
                            getSellers();
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                Log.e(TAG, "firstVisibleItem=" + firstVisibleItem + "visibleItemCount=" + visibleItemCount + "totalItemCount=" + totalItemCount);
                // Position 0 is the header view. Once the first visible item is a seller row, the
                // header's own bar is off screen, so the floating copy is shown in its place.
                if (firstVisibleItem >= 1) {
                    ll_mall01.setVisibility(View.VISIBLE);
                } else {
                    ll_mall01.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Inflates the header, wires its three selector buttons to MallDialog, builds the shortcut
     * pager and adds the header to lv.
     */
    private void header2() {
        View vhead = View.inflate(mActivity, R.layout.head_mallgv, null);
        vp_menu = (ViewPager) vhead.findViewById(R.id.vp_menu);
        ll_dot = (LinearLayout) vhead.findViewById(R.id.ll_dot);
        iv_dot1 = (ImageView) vhead.findViewById(R.id.iv_dot1);
        iv_dot2 = (ImageView) vhead.findViewById(R.id.iv_dot2);
        Log.e(TAG, "vp_menu=" + vp_menu.toString());
        Log.e(TAG, "iv_dot1=" + iv_dot1.toString());
        Log.e(TAG, "iv_dot2=" + iv_dot2.toString());
        ll_mall = (LinearLayout) vhead.findViewById(R.id.ll_mall);
        ll_paixu = (LinearLayout) vhead.findViewById(R.id.ll_paixu);
        ll_shaixuan = (LinearLayout) vhead.findViewById(R.id.ll_shaixuan);
        ll_all = (LinearLayout) vhead.findViewById(R.id.ll_all);
        tv_paixu = (TextView) vhead.findViewById(R.id.tv_paixu);
        tv_shaixuan = (TextView) vhead.findViewById(R.id.tv_shaixuan);
        tv_all = (TextView) vhead.findViewById(R.id.tv_all);
        iv_paixu = (ImageView) vhead.findViewById(R.id.iv_paixu);
        iv_shaixuan = (ImageView) vhead.findViewById(R.id.iv_shaixuan);
        iv_all = (ImageView) vhead.findViewById(R.id.iv_all);
        textViewList = new ArrayList<>();
        textViewList.add(tv_paixu);
        textViewList.add(tv_shaixuan);
        textViewList.add(tv_all);
        imageViewList = new ArrayList<>();
        imageViewList.add(iv_paixu);
        imageViewList.add(iv_shaixuan);
        imageViewList.add(iv_all);


        // tvChange first clears all six flags. If the dialog is hidden it opens with the sort
        // options and only isSortListShown is set; if it is already showing, every flag stays
        // false, so a tap in the dialog then changes no criterion and only reloads the list.
        ll_paixu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvChange(tv_paixu, iv_paixu);
                if (!mallDialog.isShowing()) {
                    mallDialog.show();
                    fenLeiAdapter = new FenLeiAdapter2(mActivity, listPaiXu);
                    gv_fen_lei.setAdapter(fenLeiAdapter);
                    isSortListShown = true;
                } else {
                    isSortListShown = false;
                }
            }
        });
        ll_shaixuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvChange(tv_shaixuan, iv_shaixuan);
                if (!mallDialog.isShowing()) {
                    mallDialog.show();
                    fenLeiAdapter = new FenLeiAdapter2(mActivity, listShaiSuan);
                    gv_fen_lei.setAdapter(fenLeiAdapter);
                    isFilterListShown = true;
                } else {
                    isFilterListShown = false;
                }
            }
        });
        ll_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvChange(tv_all, iv_all);
                if (!mallDialog.isShowing()) {
                    mallDialog.show();
                    fenLeiAdapter = new FenLeiAdapter2(mActivity, sellerTypeBeanList);
                    gv_fen_lei.setAdapter(fenLeiAdapter);
                    isTypeListShown = true;
                } else {
                    isTypeListShown = false;
                }
            }
        });

        // menu() needs listAll, context and inflater, so they are set before it is called.
        listAll = ShopUtil.getAll();
        context = getContext();
        inflater = LayoutInflater.from(context);

        menu();
        // The header takes position 0 in lv, so seller rows start at position 1.
        lv.addHeaderView(vhead);
    }

    ViewPager vp_menu;

    /**
     * Builds one GridView per page of listAll, wires each to open ShopProductAc for the tapped
     * shortcut, and keeps the two page dots in step with the selected page.
     */
    private void menu() {

        //总页数=总数/每页数量，并取整
        pageCount = (int) Math.ceil(listAll.size() * 1.0 / pageSize);


        // For example, 17 shortcuts with pageSize 8 give ceil(2.125) = 3 pages and 16 give exactly
        // 2; an empty listAll gives 0 pages and an empty pager.
        Log.e(TAG, "pageCount=" + pageCount);
        mPagerList = new ArrayList<View>();
        for (int i = 0; i < pageCount; i++) {
            //每个页面都是inflate出一个新实例
            GridView gridView = (GridView) inflater.inflate(R.layout.layout_gv, vp_menu, false);
            // Each adapter receives the whole listAll together with its page index i and pageSize.
            gridView.setAdapter(new GridViewAdapter(context, listAll, i, pageSize));
            mPagerList.add(gridView);
            //每个页面的GridView设置OnItemClickListener
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // Maps a position on the page to an index in listAll: on page 1 (curIndex 1)
                    // position 3 gives 3 + 1 * 8 = 11. An index past the end throws
                    // IndexOutOfBoundsException, which is caught, so the tap does nothing.
                    int pos = position + curIndex * pageSize;

                    String type = null;
                    try {
                        type = listAll.get(pos).getTxt();
                        intent = new Intent(mActivity, ShopProductAc.class);
                        intent.putExtra("type_name", type);
                        // ShopProductAc receives the shortcut's text as type_name and its id as
                        // seller_type.
                        intent.putExtra("seller_type", listAll.get(pos).getId());
                        startActivity(intent);
                    } catch (IndexOutOfBoundsException e) {
                    }
                }
            });
        }

        vp_menu.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only two dot views exist, so pages 0 and 1 swap the selected and plain icons;
                // any higher page updates curIndex but leaves the dots as they were.
                curIndex = position;
                if (position == 0) {
                    Log.e(TAG, "iv_dot1=" + iv_dot1.toString());
                    iv_dot1.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_point_pre));
                    iv_dot2.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_point));
                }
                if (position == 1) {
                    Log.e(TAG, "iv_dot2=" + iv_dot2.toString());
                    iv_dot1.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_point));
                    iv_dot2.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_point_pre));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        //设置Adapter
        vp_menu.setAdapter(new ViewPagerAdapter(mPagerList));

        // Starts on page 0, which matches curIndex's initial value of 0.
        vp_menu.setCurrentItem(0);
    }


    @Event(type = View.OnClickListener.class, value = {R.id.tv_address, R.id.et_search, R.id.iv_back,
            R.id.iv_search, R.id.ll_shaixuan, R.id.ll_paixu, R.id.ll_all, R.id.ll_shaixuan01, R.id.ll_paixu01, R.id.ll_all01, R.id.iv_return_top})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_address:
                intent = new Intent(mActivity, SelectAddressAc.class);
                // Request code 1 is the case onActivityResult handles to apply the chosen address.
                startActivityForResult(intent, 1);
                break;
            case R.id.iv_back:

                ActivityUtil.FinishActivity(mActivity);
                break;
            case R.id.et_search:
                intent = new Intent(mActivity, SearchAc.class);
                startActivity(intent);
                break;
            case R.id.iv_search:
                intent = new Intent(mActivity, MipcaActivityCapture.class);
                startActivity(intent);
                break;
            // The three floating-bar buttons behave like the header-bar ones, but they style the
            // 01 views through tvChange01 and set the isBar... flags.
            case R.id.ll_paixu01:
                tvChange01(tv_paixu01, iv_paixu01);
                if (!mallDialog.isShowing()) {
                    mallDialog.show();
                    fenLeiAdapter = new FenLeiAdapter2(mActivity, listPaiXu);
                    gv_fen_lei.setAdapter(fenLeiAdapter);
                    isBarSortListShown = true;
                } else {
                    isBarSortListShown = false;
                }
                break;
            case R.id.ll_shaixuan01:
                tvChange01(tv_shaixuan01, iv_shaixuan01);
                if (!mallDialog.isShowing()) {
                    mallDialog.show();
                    fenLeiAdapter = new FenLeiAdapter2(mActivity, listShaiSuan);
                    gv_fen_lei.setAdapter(fenLeiAdapter);
                    isBarFilterListShown = true;
                } else {
                    isBarSortListShown = false;
                }
                break;
            case R.id.ll_all01:
                tvChange01(tv_all01, iv_all01);
                if (!mallDialog.isShowing()) {
                    mallDialog.show();
                    fenLeiAdapter = new FenLeiAdapter2(mActivity, sellerTypeBeanList);
                    gv_fen_lei.setAdapter(fenLeiAdapter);
                    isBarTypeListShown = true;
                } else {
                    isBarTypeListShown = false;
                }
                break;
            // Restarts the query from page 0 with the current criteria, hides the floating bar and
            // scrolls to the top; a successful page-0 response also posts setSelection(0).
            case R.id.iv_return_top:
                last_id = 0;
                lvSellerAdapter.clear();
                getSellers();
                ll_mall01.setVisibility(View.GONE);
                lv.scrollTo(0, 0);
                break;
        }
    }

    /**
     * Clears all six flags, then colours the chosen floating-bar text with malls_topbar and gives
     * it the shop_up icon, while the other two get txt666 and shop_down. The header bar is left
     * untouched, so the two bars are styled independently.
     */
    private void tvChange01(TextView tv, ImageView iv) {
        isSortListShown = false;
        isFilterListShown = false;
        isTypeListShown = false;
        isBarSortListShown = false;
        isBarFilterListShown = false;
        isBarTypeListShown = false;
        for (int i = 0; i < textViewList01.size(); i++) {
            if (tv.equals(textViewList01.get(i))) {
                tv.setTextColor(mActivity.getResources().getColor(R.color.malls_topbar));
            } else {
                textViewList01.get(i).setTextColor(mActivity.getResources().getColor(R.color.txt666));
            }
        }

        for (int i = 0; i < imageViewList01.size(); i++) {
            if (iv.equals(imageViewList01.get(i))) {
                iv.setImageResource(R.mipmap.shop_up);
            } else {
                imageViewList01.get(i).setImageResource(R.mipmap.shop_down);
            }
        }
    }

    /**
     * Same as tvChange01 but for the header-bar views; it too clears all six flags, the
     * floating-bar ones included.
     */
    private void tvChange(TextView tv, ImageView iv) {
        isSortListShown = false;
        isFilterListShown = false;
        isTypeListShown = false;
        isBarSortListShown = false;
        isBarFilterListShown = false;
        isBarTypeListShown = false;
        for (int i = 0; i < textViewList.size(); i++) {
            if (tv.equals(textViewList.get(i))) {
                tv.setTextColor(mActivity.getResources().getColor(R.color.malls_topbar));
            } else {
                textViewList.get(i).setTextColor(mActivity.getResources().getColor(R.color.txt666));
            }
        }
        for (int i = 0; i < imageViewList.size(); i++) {
            if (iv.equals(imageViewList.get(i))) {
                iv.setImageResource(R.mipmap.shop_up);
            } else {
                imageViewList.get(i).setImageResource(R.mipmap.shop_down);
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Activity activity = mActivity;
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // Reads the "bean" extra that SelectAddressAc returned for request code 1 and
                    // applies it to the query fields.
                    myAddressBean = data.getParcelableExtra("bean");
                    tv_address.setText(myAddressBean.getAddr());
                    cityid = myAddressBean.getCity_id();
                    longitude = myAddressBean.getLongitude();
                    latitude = myAddressBean.getLatitude();
                    district_name = myAddressBean.getDistrict_name();
                    // These mall_* keys are stored, but the "lat", "lng", "cityid" and
                    // "district_name" keys that initData reads are not rewritten here.
                    SharedUtil.putString("mall_addr_id", myAddressBean.getAddr_id());
                    SharedUtil.putString("mall_nick", myAddressBean.getReceiver());
                    SharedUtil.putString("mall_phone", myAddressBean.getPhone());
                    SharedUtil.putString("mall_address", myAddressBean.getAddr());
                    // A new address starts a fresh query: page 0, an empty adapter and a reload.
                    last_id = 0;
                    lvSellerAdapter.clear();
                    getSellers();
                    break;
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 分类
     */
    public class MallDialog extends BaseAlertDialog {
        Activity mContext;

        public MallDialog(Activity context) {
            super(context);
            mContext = context;
        }

        @Override
        public View initView() {
            view = View.inflate(mContext, R.layout.mall_gv_fenlei, null);
            // Publishes the grid to the fragment, whose bar handlers swap its adapter each time
            // the dialog opens.
            gv_fen_lei = (GridView) view.findViewById(R.id.gv_feng_ge);
            ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
            iv_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            gv_fen_lei.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The three checks are separate ifs rather than else-if. Because tvChange
                    // clears all flags and an open sets only one, at most one branch runs. For
                    // example, with the sort list open and position 2 tapped, listPaiXu item 2
                    // becomes checked, the others are unchecked, both sort labels show its text
                    // and sort_id takes its id.
                    if (isSortListShown || isBarSortListShown) {
                        tv_paixu.setText(listPaiXu.get(position).getTxt());
                        tv_paixu01.setText(listPaiXu.get(position).getTxt());
                        for (int i = 0; i < listPaiXu.size(); i++) {
                            if (position == i) {
                                listPaiXu.get(i).setIschecked(true);
                            } else {
                                listPaiXu.get(i).setIschecked(false);
                            }
                        }
                        sort_id = listPaiXu.get(position).getId();
                    } if (isFilterListShown || isBarFilterListShown) {
                        tv_shaixuan.setText(listShaiSuan.get(position).getTxt());
                        tv_shaixuan01.setText(listShaiSuan.get(position).getTxt());
                        for (int i = 0; i < listShaiSuan.size(); i++) {
                            if (position == i) {
                                listShaiSuan.get(i).setIschecked(true);
                            } else {
                                listShaiSuan.get(i).setIschecked(false);
                            }
                        }
                        filter_id = listShaiSuan.get(position).getId();
                    } if (isTypeListShown || isBarTypeListShown) {
                        tv_all.setText(sellerTypeBeanList.get(position).getType_name());
                        tv_all01.setText(sellerTypeBeanList.get(position).getType_name());
                        for (int i = 0; i < sellerTypeBeanList.size(); i++) {
                            if (position == i) {
                                sellerTypeBeanList.get(i).setIschecked(true);
                            } else {
                                sellerTypeBeanList.get(i).setIschecked(false);
                            }
                        }
                        seller_type = sellerTypeBeanList.get(position).getSeller_type();
                    }
                    // Redraws the checked marks, closes the dialog and reloads from page 0 with
                    // the updated criteria. This runs even when no flag was set and nothing
                    // changed.
                    fenLeiAdapter.notifyDataSetChanged();
                    dismiss();
                    last_id = 0;
                    lvSellerAdapter.clear();
                    getSellers();
                }
            });
            return view;
        }
    }

    /**
     * Query criteria chosen in MallDialog; each starts as an empty string and is sent as text with
     * every getSellers request.
     */
    String seller_type = "";
    String sort_id = "";// 排序
    String filter_id = "";// 筛选
    /**
     * Counts fresh queries. getSellers stamps each request with the current value, so callbacks
     * from an older query can be told apart.
     */
    int query_seq = 0;

    private void getSellers() {
        // Only a page-0 request starts a new sequence and shows the HUD, while later pages reuse
        // the sequence of the query they extend. For example, if query_seq is 3 and the filter
        // changes, it becomes 4, and a page-2 response still tagged 3 is then ignored.
        if (last_id == 0) {
            query_seq++;
            pop.show();
        }
        final int seq = query_seq;

        HashMap<String, String> map = new HashMap<>();
        map.put("city_id", cityid);
        // The page number sent is last_id itself, so the first page is requested as "0".
        map.put("page", last_id + "");

        map.put("seller_type", seller_type + "");

        map.put("sort_id", sort_id + "");

        map.put("filter_id", filter_id + "");

        map.put("longitude", longitude + "");
        map.put("latitude", latitude + "");
        map.put("district_name", district_name + "");


        new WebUtil().Post(pop, Http.getSellers, map, new WebUtil.MyCallback() {
            @Override
            public void onSuccess(String data) {
                // Drops a response from a superseded query so its sellers are not appended after a
                // reset.
                if (seq != query_seq) {
                    return;
                }
                JSONObject object;
                try {
                    object = new JSONObject(data);
                    String list = object.getString("list");
                    // The response list is parsed twice: this copy is only logged, and
                    // sellersBeanList01 is the one added to the adapter.
                    sellersBeanList = new Gson().fromJson(list, new TypeToken<List<SellersBean>>() {
                    }.getType());
                    Log.e("sellersBeanList", ""+sellersBeanList.size());
                    List<SellersBean> sellersBeanList01 = new Gson().fromJson(list, new TypeToken<List<SellersBean>>() {
                    }.getType());
                    // An empty page shows a toast and adds nothing to the list.
                    if (sellersBeanList01.size() == 0) {
                        ToastUtil.show(mActivity, "没有更多了");
                    } else {
                        if (last_id == 0) {
                            // Posted so the jump to the top runs after the list has handled the
                            // current change, and only on a fresh query.
                            lv.post(new Runnable() {
                                @Override
                                public void run() {
                                    lv.setSelection(0);
                                }
                            });
                        }

                        // Appends the page after the rows already shown; resets empty the adapter
                        // before page 0 is requested, so page 0 always lands in an empty list.
                        lvSellerAdapter.addData(sellersBeanList01);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("eee", e.toString());
                }
            }

            @Override
            public void onFail(String info, String code) {
                // Rolls back the page counter only for a later page of the current query, so the
                // next stop at the bottom asks for the same page again: a failed page 3 sets
                // last_id to 2, and the next load requests 3.
                if (seq == query_seq && last_id > 0) {
                    last_id--;
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // listMenu is static on LvSellerAdapter. Its entries are destroyed and dropped when this
        // fragment is destroyed, not when the adapter is.
        if ((lvSellerAdapter != null) && (LvSellerAdapter.listMenu != null)) {
            // The null check on lvSellerAdapter skips the cleanup when initData never ran;
            // otherwise destory is called on every entry before the list is cleared.
            for (int i = 0; i < LvSellerAdapter.listMenu.size(); i++) {
                LvSellerAdapter.listMenu.get(i).destory();
            }
            LvSellerAdapter.listMenu.clear();
        }
    }
}
