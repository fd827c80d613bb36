/*
 * Shows a paged list of sellers for one seller type, with three dropdown tabs (type, sort, filter)
 * that share a single popup grid. initView reads the intent extras and the location values in
 * SharedUtil, builds the popup and list, loads seller types from the local DB or the server, then
 * requests page 0. Picking an item in the popup sets seller_type, sort_id or filter_id, clears the
 * list and fetches again from page 0. Load-more raises the page and a failed request lowers it
 * again. When opened with BuyForMe set to 1, a seller's detail screen is started for a result that
 * is passed straight back to this screen's caller.
 */
package com.fenvobex.ipaotui.activity;

import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.adapter.FenLeiAdapter;
import com.fenvobex.ipaotui.adapter.SellersAdapter;
import com.fenvobex.ipaotui.bean.GVBean;
import com.fenvobex.ipaotui.bean.SellerTypeBean;
import com.fenvobex.ipaotui.bean.SellersBean;
import com.fenvobex.ipaotui.util.ActivityUtil;
import com.fenvobex.ipaotui.util.Http;
import com.fenvobex.ipaotui.util.SharedUtil;
import com.fenvobex.ipaotui.util.ShopUtil;
import com.fenvobex.ipaotui.util.WebUtil;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.ac_shopproduct)
public class ShopProductAc extends BaseActivity {

    @ViewInject(R.id.erlv)
    EasyRecyclerView erlv;
    /**
     * Holds every page fetched so far; getSellers only appends, so anything that starts a new
     * query clears it first.
     */
    SellersAdapter adapter;
    List<SellersBean> sellersBeanList;
    /**
     * Backs the type tab's grid, so a grid index in the type popup is an index into this list. It
     * is filled from the DB in initView and replaced when getUnionData gets a response.
     */
    List<SellerTypeBean> sellerTypeBeanList;
    @ViewInject(R.id.iv_all)
    ImageView iv_all;
    @ViewInject(R.id.iv_paixu)
    ImageView iv_paixu;
    @ViewInject(R.id.iv_shaixuan)
    ImageView iv_shaixuan;
    @ViewInject(R.id.tv_paixu)
    TextView tv_paixu;
    @ViewInject(R.id.tv_shaixuan)
    TextView tv_shaixuan;
    @ViewInject(R.id.tv_all)
    TextView tv_all;
    @ViewInject(R.id.ll_paixu)
    LinearLayout ll_paixu;
    @ViewInject(R.id.ll_mall)
    LinearLayout ll_mall;
    @ViewInject(R.id.ll_shaixuan)
    LinearLayout ll_shaixuan;
    @ViewInject(R.id.ll_mytitle)
    RelativeLayout ll_mytitle;
    @ViewInject(R.id.ll_all)
    LinearLayout ll_all;
    /**
     * One popup serves all three tabs; the three flags below record which list its grid is
     * showing.
     */
    public PopupWindow popupWindow;
    boolean isTypeListShown = false;
    boolean isSortListShown = false;
    boolean isFilterListShown = false;
    FenLeiAdapter fenLeiAdapter;
    List<GVBean> listPaiXu;
    List<GVBean> listShaiSuan;
    String latitude;
    String longitude;
    String district_name;
    String cityid;
    /**
     * Sent as the "page" parameter. It starts at 0, is raised by load-more, is reset to 0 by
     * refresh or a new popup choice, and is lowered again by onSellersFailed.
     */
    int last_id = 0;
    /**
     * Counts requests so that only the answer to the latest one is applied.
     */
    int requestSeq = 0;
    /**
     * Starts from the intent extra, is replaced by a type chosen in the popup, and is rewritten in
     * place by getSellers' code mapping.
     */
    String seller_type;
    String category_id;
    /**
     * sort_id and filter_id stay null until chosen; getSellers concatenates them with "", so until
     * then the request carries the text "null".
     */
    String sort_id;
    String filter_id;
    public GridView gv_fen_lei;
    String type_name;

    @Override
    public void initView() {

        type_name = getIntent().getStringExtra("type_name");
        seller_type = getIntent().getStringExtra("seller_type");
        // Read from the same "seller_type" extra, so it starts equal to seller_type. Only
        // seller_type changes afterwards, so category_id keeps the starting value for every
        // request.
        category_id = getIntent().getStringExtra("seller_type");
        this.SetTitle("" + type_name);
        listShaiSuan = ShopUtil.getShaiXuan();
        listPaiXu = ShopUtil.getPaiXu();
        popWindow();
        initErlv();
        latitude = SharedUtil.getString("lat");
        longitude = SharedUtil.getString("lng");
        district_name = SharedUtil.getString("district_name");
        cityid = SharedUtil.getString("cityid");
        tv_all.setText(type_name);
        tv_all.setTextColor(mActivity.getResources().getColor(R.color.malls_topbar));
        iv_all.setImageResource(R.mipmap.shop_up);
        // When the local table is empty, getUnionData asks the server and swaps in a new list once
        // the response arrives. Until then the type grid has no entries.
        sellerTypeBeanList = DB.selectAll(SellerTypeBean.class);
        if (sellerTypeBeanList.size() == 0) {
            getUnionData();
        }

        for (int i = 0; i < sellerTypeBeanList.size(); i++) {
            Log.e("typeBean", sellerTypeBeanList.get(i).getType_name());
        }
        // First request, made with last_id still 0.
        getSellers();
        ll_mytitle.setBackgroundColor(getResources().getColor(R.color.white));
    }

    private void getUnionData() {
        HashMap<String, String> map = new HashMap<>();
        // The union data is requested with an empty seller_id.
        map.put("seller_id", "");
        new WebUtil().Post(null, Http.getUnionData, map, new WebUtil.MyCallback() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String seller_type = jsonObject.getString("seller_type");
                    // The "seller_type" field is read as a JSON string and then parsed by Gson
                    // into the list the type grid uses.
                    sellerTypeBeanList = new Gson().fromJson(seller_type, new TypeToken<List<SellerTypeBean>>() {
                    }.getType());
                    // The table is emptied before saving, so it mirrors this response instead of
                    // mixing old and new rows.
                    DB.deleteAll(SellerTypeBean.class);
                    for (SellerTypeBean sellerTypeBean : sellerTypeBeanList) {
                        DB.saveOrUpdate(sellerTypeBean);
                    }
                } catch (JSONException e) {
                    // A JSON error is only logged; the list and the DB keep whatever they held
                    // before.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String info, String code) {

            }
        });
    }


    public void popWindow() {
        popupWindow = new PopupWindow(mActivity);
        View view = LayoutInflater.from(mActivity).inflate(R.layout.user_gv_fenlei, null);
        popupWindow.setContentView(view);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(R.style.AnimationFade);
        // The popup does not take focus. Because a background drawable is set, a touch outside it
        // closes it.
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.lc_popupwindow_bg));
        gv_fen_lei = (GridView) view.findViewById(R.id.gv_feng_ge);
        // The grid's click listener is attached once here, while each tab swaps in its own
        // adapter.
        pppWindowSetData();
    }

    private void initErlv() {
        erlv.setLayoutManager(new LinearLayoutManager(mActivity));
        adapter = new SellersAdapter(mActivity);
        adapter.setMore(R.layout.view_more, new RecyclerArrayAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page is raised before the request; if the request fails, onSellersFailed
                // lowers it so the same page is asked for again.
                last_id++;
                getSellers();
            }
        });
        erlv.setAdapterWithProgress(adapter);
        adapter.setNoMore(R.layout.view_no, new RecyclerArrayAdapter.OnNoMoreListener() {
            @Override
            public void onNoMoreShow() {
                // Both no-more callbacks call resumeMore, so the footer can trigger load-more
                // again instead of staying finished.
                adapter.resumeMore();
            }

            @Override
            public void onNoMoreClick() {
                adapter.resumeMore();
            }
        });
        erlv.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The page is reset and the rows cleared before fetching, so page 0 replaces the
                // list instead of being added under the old rows.
                last_id = 0;
                adapter.clear();
                getSellers();
            }
        });
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                intent = new Intent(mActivity, ShopProductDetailAc.class);
                intent.putExtra("sellersBean", adapter.getItem(position));
                // Only a caller that passed BuyForMe = 1 gets the for-result path; request code
                // 300 is handled in onActivityResult.
                int BuyForMe = getIntent().getIntExtra("BuyForMe", 0);
                if (BuyForMe == 1) {
                    intent.putExtra("BuyForMe", 1);
                    startActivityForResult(intent, 300);
                } else {
                    startActivity(intent);
                }

            }
        });

    }

    private void pppWindowSetData() {

        gv_fen_lei.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Only one of isTypeListShown, isSortListShown and isFilterListShown is true while
                // the popup is open. It tells which list the tapped index i refers to.
                if (isTypeListShown == true) {
                    // i comes from whichever list the grid was last bound to in onClick, so the
                    // same index means different things per tab.
                    tv_all.setText(sellerTypeBeanList.get(i).getType_name());
                    for (int j = 0; j < sellerTypeBeanList.size(); j++) {
                        if (i == j) {
                            sellerTypeBeanList.get(j).setIschecked(true);
                        } else {
                            sellerTypeBeanList.get(j).setIschecked(false);
                        }
                    }
                    SetTitle("" + sellerTypeBeanList.get(i).getType_name());
                    // The new type takes effect on the next request; getSellers may still rewrite
                    // it through its code mapping.
                    seller_type = sellerTypeBeanList.get(i).getSeller_type();
                }
                if (isSortListShown == true) {
                    tv_paixu.setText(listPaiXu.get(i).getTxt());
                    for (int j = 0; j < listPaiXu.size(); j++) {
                        if (i == j) {
                            listPaiXu.get(j).setIschecked(true);
                        } else {
                            listPaiXu.get(j).setIschecked(false);
                        }
                    }
                    sort_id = listPaiXu.get(i).getId();
                }
                if (isFilterListShown == true) {
                    tv_shaixuan.setText(listShaiSuan.get(i).getTxt());
                    for (int j = 0; j < listShaiSuan.size(); j++) {
                        if (i == j) {
                            listShaiSuan.get(j).setIschecked(true);
                        } else {
                            listShaiSuan.get(j).setIschecked(false);
                        }
                    }
                    filter_id = listShaiSuan.get(i).getId();
                }
                // The check marks were changed on the beans themselves, so the adapter is notified
                // for them to redraw.
                fenLeiAdapter.notifyDataSetChanged();
                popupWindow.dismiss();
                // All flags are cleared after dismissing, so the next tap on any tab opens the
                // popup again instead of closing it.
                isTypeListShown = false;
                isSortListShown = false;
                isFilterListShown = false;
                // A new criterion starts the query over: rows cleared, page 0, fresh request.
                adapter.clear();
                last_id = 0;
                getSellers();
            }
        });
    }

    @Event(value = {R.id.tv_address, R.id.iv_back, R.id.et_search, R.id.ll_paixu, R.id.ll_shaixuan, R.id.ll_all, 2131624130})
    private void onClick(View view) {
        // Each tab case highlights its own label and arrow, greys the other two, and clears the
        // other two flags. Then it toggles: if its flag is false it binds a new FenLeiAdapter over
        // its list and shows the popup under ll_mall; if true it dismisses the popup.
        switch (view.getId()) {
            case R.id.tv_address:
                intent = new Intent(mActivity, MapGetAddressAc.class);
                startActivityForResult(intent, 1);
                break;
            case R.id.iv_back:
                ActivityUtil.FinishActivity(mActivity);
                break;

            case R.id.et_search:
                intent = new Intent(mActivity, SearchAc.class);
                startActivity(intent);
                break;
            // Example: tapping "sort" with nothing open binds listPaiXu and sets isSortListShown.
            // Tapping "sort" again dismisses the popup. Tapping "filter" instead rebinds the grid
            // to listShaiSuan.
            case R.id.ll_paixu:
                tv_paixu.setTextColor(mActivity.getResources().getColor(R.color.malls_topbar));
                iv_paixu.setImageResource(R.mipmap.shop_up);
                tv_all.setTextColor(mActivity.getResources().getColor(R.color.txt666));
                iv_all.setImageResource(R.mipmap.shop_down);
                tv_shaixuan.setTextColor(mActivity.getResources().getColor(R.color.txt666));
                iv_shaixuan.setImageResource(R.mipmap.shop_down);
                isTypeListShown = false;
                isFilterListShown = false;
                if (!isSortListShown) {
                    fenLeiAdapter = new FenLeiAdapter(mActivity, listPaiXu);
                    gv_fen_lei.setAdapter(fenLeiAdapter);
                    popupWindow.showAsDropDown(ll_mall);
                    isSortListShown = true;
                } else {
                    popupWindow.dismiss();
                    isSortListShown = false;
                }
                break;
            case R.id.ll_shaixuan:
                tv_shaixuan.setTextColor(mActivity.getResources().getColor(R.color.malls_topbar));
                iv_shaixuan.setImageResource(R.mipmap.shop_up);
                tv_paixu.setTextColor(mActivity.getResources().getColor(R.color.txt666));
                iv_paixu.setImageResource(R.mipmap.shop_down);
                tv_all.setTextColor(mActivity.getResources().getColor(R.color.txt666));
                iv_all.setImageResource(R.mipmap.shop_down);
                isSortListShown = false;
                isTypeListShown = false;
                if (!isFilterListShown) {
                    fenLeiAdapter = new FenLeiAdapter(mActivity, listShaiSuan);
                    gv_fen_lei.setAdapter(fenLeiAdapter);
                    popupWindow.showAsDropDown(ll_mall);
                    isFilterListShown = true;
                } else {
                    popupWindow.dismiss();
                    isFilterListShown = false;
                }
                break;
            case R.id.ll_all:
                tv_all.setTextColor(mActivity.getResources().getColor(R.color.malls_topbar));
                iv_all.setImageResource(R.mipmap.shop_up);
                tv_paixu.setTextColor(mActivity.getResources().getColor(R.color.txt666));
                iv_paixu.setImageResource(R.mipmap.shop_down);
                tv_shaixuan.setTextColor(mActivity.getResources().getColor(R.color.txt666));
                iv_shaixuan.setImageResource(R.mipmap.shop_down);
                isSortListShown = false;
                isFilterListShown = false;
                if (!isTypeListShown) {
                    fenLeiAdapter = new FenLeiAdapter(mActivity, sellerTypeBeanList);
                    gv_fen_lei.setAdapter(fenLeiAdapter);
                    popupWindow.showAsDropDown(ll_mall);
                    isTypeListShown = true;
                } else {
                    popupWindow.dismiss();
                    isTypeListShown = false;
                }
                break;
        }
    }

    /**
     * 获取商家列表
     */
    private void getSellers() {
        // Null or empty becomes "", so the equals checks below cannot be called on null.
        if (TextUtils.isEmpty(seller_type)) {
            seller_type = "";
        }

        // The field itself is overwritten. Example: "8" becomes "-2" and is sent as "-2". On later
        // calls "-2" matches none of these checks, so it is sent unchanged.
        if (seller_type.equals("8")) {
            seller_type = "-2";
        }

        if (seller_type.equals("9")) {
            seller_type = "-4";
        }

        if (seller_type.equals("10")) {
            seller_type = "-3";
        }

        if (seller_type.equals("11")) {
            seller_type = "-1";
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("city_id", cityid);
        // The page number is last_id as text; page 0 is the first page.
        map.put("page", last_id + "");
        map.put("seller_type", seller_type + "");
        map.put("sort_id", "" + sort_id);
        map.put("filter_id", "" + filter_id);
        map.put("longitude", longitude + "");
        map.put("latitude", latitude + "");
        map.put("district_name", district_name + "");
        map.put("category_id", category_id + "");
        // The number for this request is captured here. Both callbacks compare it with requestSeq
        // and drop the response if any newer request has been made since.
        final int seq = ++requestSeq;
        new WebUtil().Post(null, Http.getSellers, map, new WebUtil.MyCallback() {
            @Override
            public void onSuccess(String data) {
                if (seq != requestSeq) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String list = jsonObject.getString("list");
                    sellersBeanList = new Gson().fromJson(list, new TypeToken<List<SellersBean>>() {
                    }.getType());
                    Log.e("sellersBeanList", "" + sellersBeanList.size());
                    // Rows are appended, which is how load-more extends the list. A new query
                    // relies on its caller having cleared the adapter first.
                    adapter.addAll(sellersBeanList);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("eee", e.toString());
                    // A response that cannot be parsed is handled the same way as a failed
                    // request.
                    onSellersFailed();
                }
            }

            @Override
            public void onFail(String info, String code) {
                if (seq != requestSeq) {
                    return;
                }
                onSellersFailed();
            }
        });
    }

    private void onSellersFailed() {
        // The page is lowered to undo load-more's increment, so the next attempt asks for the same
        // page. At 0 it stays at 0.
        if (last_id > 0) {
            last_id--;
        }
        // Load-more is paused so the footer stops requesting the next page.
        adapter.pauseMore();
        // The error view replaces the list only when there are no rows; if earlier pages loaded,
        // they stay visible.
        if (adapter.getCount() == 0) {
            erlv.showError();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for request 300 from the seller detail screen is handled. Its
        // "selectList" and "sellersBean" are copied into this screen's result and the screen
        // finishes, so the chosen items reach this screen's caller. Other results, such as request
        // 1 from the address map, go only to super.
        if (resultCode == RESULT_OK) {
            if (requestCode == 300) {
                intent = new Intent();
                intent.putParcelableArrayListExtra("selectList", data.getParcelableArrayListExtra("selectList"));
                intent.putExtra("sellersBean", (Parcelable) data.getParcelableExtra("sellersBean"));
                setResult(RESULT_OK, intent);
                ActivityUtil.FinishActivity(mActivity);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
