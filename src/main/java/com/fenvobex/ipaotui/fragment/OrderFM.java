/*
 * Shows a paged list of orders on two tabs, yi_fa and yi_shou, which are fetched from different
 * endpoints. The filter fields type, state and when, together with the paging cursor last_id, are
 * shared state. Each filter change resets last_id to "0", clears the adapter and calls
 * getReleaseList, which posts the filters and appends one page. One PopupWindow holding a grid is
 * reused for the type list and the state list, both read from the local database, and two flags
 * record which one it shows. mCountHandler, handed to SelectDateUtil, reacts to message 0 by
 * reading the chosen date back out of tv_all. requestSeq lets getReleaseList drop replies to
 * superseded requests.
 */
package com.fenvobex.ipaotui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.activity.MapOrderDetailAc;
import com.fenvobex.ipaotui.adapter.FenLeiAdapter;
import com.fenvobex.ipaotui.adapter.MyOrderAdapter;
import com.fenvobex.ipaotui.bean.OrderInfoBean;
import com.fenvobex.ipaotui.bean.OrderStatexBean;
import com.fenvobex.ipaotui.bean.OrderTypeBean;
import com.fenvobex.ipaotui.util.DateUtils;
import com.fenvobex.ipaotui.util.Http;
import com.fenvobex.ipaotui.util.SharedUtil;
import com.fenvobex.ipaotui.util.WebUtil;
import com.fenvobex.ipaotui.view.ZProgressHUD;
import com.fenvobex.ipaotui.view.time.SelectDateUtil;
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

@ContentView(R.layout.frag_myorder)
public class OrderFM extends Fragment {


    public Activity mActivity;
    Intent intent;

    public DbDaoXutils3 DB;

    FenLeiAdapter fenLeiAdapter;

    /**
     * Chooses the list endpoint in getReleaseList and is passed on to the detail screen; the code
     * uses only "yi_fa" and "yi_shou".
     */
    String type_order = "yi_fa";

    /**
     * Holds the two tab TextViews that txtChange restyles; it is filled in initData.
     */
    List<TextView> txtList = new ArrayList<>();

    @ViewInject(R.id.ll_shaixuan)
    LinearLayout ll_shaixuan;

    @ViewInject(R.id.ll_paixu)
    LinearLayout ll_paixu;

    @ViewInject(R.id.tv_paixu)
    TextView tv_paixu;

    @ViewInject(R.id.iv_paixu)
    ImageView iv_paixu;

    @ViewInject(R.id.tv_shaixuan)
    TextView tv_shaixuan;

    @ViewInject(R.id.iv_shaixuan)
    ImageView iv_shaixuan;

    @ViewInject(R.id.ll_all)
    LinearLayout ll_all;

    @ViewInject(R.id.tv_all)
    TextView tv_all;

    @ViewInject(R.id.iv_all)
    ImageView iv_all;

    /**
     * The filter bar; the popup is dropped below it, and txtChange hides it on the yi_shou tab.
     */
    @ViewInject(R.id.ll_mall)
    LinearLayout ll_mall;


    public GridView gv_fen_lei;


    public PopupWindow popupWindow;

    @ViewInject(R.id.erlv)
    EasyRecyclerView erlv;


    MyOrderAdapter adapter;

    ZProgressHUD pop;


    /**
     * These hold the three filter headers and their arrow icons, filled in initData; tvChange
     * walks them to highlight one header and reset the others.
     */
    List<TextView> textViewList;
    List<ImageView> imageViewList;

    List<OrderTypeBean> listType;
    List<OrderStatexBean> listState;

    @ViewInject(R.id.tv_yifa)
    TextView tv_yifa;

    @ViewInject(R.id.tv_yishou)
    TextView tv_yishou;


    /**
     * Message 0 arrives after the date picker closes; the picker was handed tv_all, and this code
     * reads the chosen value back from that view's text.
     */
    Handler mCountHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {


            switch (msg.what) {

                case 0:


                    when = tv_all.getText().toString();

                    // "不限" means no date filter, so when is sent empty.
                    if (when.equals("不限")) {

                        when = "";

                    } else {

                        // Characters 5 to 9 are kept, so text in yyyy-MM-dd form shows as MM-dd;
                        // the text needs at least 10 characters.
                        tv_all.setText("按日期(" + when.substring(5, 10) + ")");

                    }


                    // The list reloads only while it is visible, since txtChange hides erlv on the
                    // yi_shou tab.
                    if (erlv.getVisibility()==View.VISIBLE){
                        last_id = "0";
                        adapter.clear();
                        getReleaseList();
                    }

                    break;


            }

            super.handleMessage(msg);
        }
    };
    boolean isTypeListShown = false;//排序是否弹出
    boolean isStateListShown = false;//筛选是否弹出


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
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
        initData();
    }

    public void initData() {


        textViewList = new ArrayList<>();
        textViewList.add(tv_paixu);
        textViewList.add(tv_shaixuan);
        textViewList.add(tv_all);

        imageViewList = new ArrayList<>();
        imageViewList.add(iv_paixu);
        imageViewList.add(iv_shaixuan);
        imageViewList.add(iv_all);


        // Paging starts from the first page.
        last_id = "0";

        // The first 10 characters of the current time become the initial date filter, so the first
        // load shows only that day.
        when = DateUtils.getNowTime().substring(0,10);

        tv_paixu.setText("按类型(全部)");

        tv_shaixuan.setText("按状态");

        tv_all.setText("按日期(" + when.substring(5, 10) + ")");


        pop = new ZProgressHUD(mActivity);

        // This must run before any header click, because onClick uses gv_fen_lei and popupWindow,
        // which are built here.
        popWindow();


        DB = DbDaoXutils3.getInstance();
        // Both lists come from the local database; if a table is empty, its popup grid shows
        // nothing.
        listType = DB.selectAll(OrderTypeBean.class);
        listState = DB.selectAll(OrderStatexBean.class);


        // initErlv sends the first request, so type, when, last_id and state must be set before
        // it.
        initErlv();

        txtList.add(tv_yifa);
        txtList.add(tv_yishou);

        // Needs textViewList and imageViewList filled first; it starts with the type header
        // highlighted.
        tvChange(tv_paixu, iv_paixu);



    }


    @Event(value = {R.id.ll_shaixuan, R.id.ll_all, R.id.ll_paixu, R.id
            .tv_yifa, R.id.tv_yishou}, type = View.OnClickListener
            .class)
    private void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_yifa:


                // type_order is set before getReleaseList, because that method chooses its URL
                // from it.
                type_order = "yi_fa";

                tv_yifa.setTextColor(mActivity.getResources().getColor(R.color.txt666));
                tv_yishou.setTextColor(mActivity.getResources().getColor(R.color.white));

                tv_yifa.setBackgroundResource(R.drawable.yuanjiao_left2);
                tv_yishou.setBackgroundResource(R.drawable.yuanjiao_right_blue);


                adapter.clear();
                last_id="0";
                getReleaseList();

                break;

            case R.id.tv_yishou:


                type_order = "yi_shou";

                tv_yifa.setTextColor(mActivity.getResources().getColor(R.color.white));
                tv_yishou.setTextColor(mActivity.getResources().getColor(R.color.txt666));

                tv_yifa.setBackgroundResource(R.drawable.yuanjiao_left_blue);
                tv_yishou.setBackgroundResource(R.drawable.yuanjiao_right_white);


                adapter.clear();
                last_id="0";
                getReleaseList();

                break;


            case R.id.ll_paixu://类型

                // The other flag is cleared so the grid's item taps are read against listType; a
                // second tap on the same header closes the popup.
                isStateListShown = false;
                if (!isTypeListShown) {

                    // A new adapter is built on each opening and kept in fenLeiAdapter, so the
                    // item listener can tell it to redraw the check marks.
                    fenLeiAdapter = new FenLeiAdapter(mActivity, listType);
                    gv_fen_lei.setAdapter(fenLeiAdapter);
                    popupWindow.showAsDropDown(ll_mall);
                    isTypeListShown = true;

                } else {
                    popupWindow.dismiss();
                    isTypeListShown = false;
                }
                break;

            case R.id.ll_shaixuan:

                isTypeListShown = false;
                if (!isStateListShown) {

                    fenLeiAdapter = new FenLeiAdapter(mActivity, listState);
                    gv_fen_lei.setAdapter(fenLeiAdapter);
                    popupWindow.showAsDropDown(ll_mall);
                    isStateListShown = true;

                } else {

                    popupWindow.dismiss();
                    isStateListShown = false;

                }

                break;

            case R.id.ll_all:

                // Both flags are cleared and when is emptied; once a date is picked, mCountHandler
                // sets when again from tv_all.
                tvChange(tv_all,iv_all);

                when = "";
                isStateListShown = false;
                isTypeListShown = false;
                SelectDateUtil selectDateUtil = new SelectDateUtil(mActivity, mCountHandler, tv_all);
                selectDateUtil.GetDate();
                break;

        }
    }


    /**
     * Views are compared with equals, which for these widgets is identity. The matching header
     * gets the highlight colour and the up arrow; the rest get txt666 and the down arrow.
     */
    private void tvChange(TextView tv, ImageView iv) {

        isTypeListShown = false;
        isStateListShown = false;


        for (int i = 0; i < textViewList.size(); i++) {

            if (tv.equals(textViewList.get(i))) {
                tv.setTextColor(mActivity.getResources().getColor(R.color.malls_topbar));
            } else {
                textViewList.get(i).setTextColor(mActivity.getResources().getColor(R.color
                        .txt666));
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

    /**
     * Restyles the tabs like the tv_yifa and tv_yishou clicks do, and also shows the list and
     * filter bar for yi_fa or hides both for yi_shou.
     */
    private void txtChange(TextView txt) {

        for (int i = 0; i < txtList.size(); i++) {

            if (txt.equals(txtList.get(i))) {
                txt.setTextColor(mActivity.getResources().getColor(R.color.txt666));
            } else {
                txtList.get(i).setTextColor(mActivity.getResources().getColor(R
                        .color.white));
            }

        }


        if (txt == tv_yifa) {
            tv_yifa.setBackgroundResource(R.drawable.yuanjiao_left2);
            tv_yishou.setBackgroundResource(R.drawable.yuanjiao_right_blue);
            erlv.setVisibility(View.VISIBLE);
            ll_mall.setVisibility(View.VISIBLE);
        }

        if (txt == tv_yishou) {
            tv_yifa.setBackgroundResource(R.drawable.yuanjiao_left_blue);
            tv_yishou.setBackgroundResource(R.drawable.yuanjiao_right_white);
            erlv.setVisibility(View.GONE);
            ll_mall.setVisibility(View.GONE);
        }

    }

    // 弹出窗口
    public void popWindow() {

        // Builds the single popup shared by the type and state lists; only its grid adapter
        // changes between them.
        popupWindow = new PopupWindow(mActivity);
        View view = LayoutInflater.from(mActivity).inflate(R.layout
                .user_gv_fenlei, null);
        popupWindow.setContentView(view);
        popupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(R.style.AnimationFade);
        popupWindow.setFocusable(false);
        //点击外部时隐藏PopupWindow
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable
                .lc_popupwindow_bg));

        gv_fen_lei = (GridView) view.findViewById(R.id.gv_feng_ge);

        LinearLayout touming_bg = (LinearLayout) view.findViewById(R.id.touming_bg);

        // An alpha of 255 makes the popup's inner background fully opaque.
        touming_bg.getBackground().setAlpha(255);


        // The item listener is attached once here; later openings only swap the grid's adapter.
        pppWindowSetData();

    }


    private void pppWindowSetData() {

        gv_fen_lei.setOnItemClickListener(new AdapterView
                .OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int
                    position, long id) {


                // isTypeListShown and isStateListShown tell which list the shared popup grid
                // currently shows, so position indexes listType or listState. tvChange clears both
                // flags, so only one branch runs per tap.
                if (isTypeListShown) {

                    // position indexes listType because the grid was last filled with
                    // FenLeiAdapter over listType.
                    tv_paixu.setText("按类型(" + listType.get(position).getName() + ")");

                    for (int i = 0; i < listType.size(); i++) {

                        if (position == i) {

                            listType.get(i).setIschecked(true);

                        } else {

                            listType.get(i).setIschecked(false);
                        }

                    }

                    // Sent as the "type" parameter; its default "-1" is what the request uses
                    // until a type is picked.
                    type =  listType.get(position).getType();

                    tvChange(tv_paixu, iv_paixu);
                }


                if (isStateListShown) {

                    tv_shaixuan.setText("按状态" + "(" + listState.get(position).getName() + ")");

                    for (int i = 0; i < listState.size(); i++) {

                        if (position == i) {

                            listState.get(i).setIschecked(true);

                        } else {

                            listState.get(i).setIschecked(false);
                        }

                    }

                    state =  listState.get(position).getType();

                    tvChange(tv_shaixuan, iv_shaixuan);
                }


                // Redraws the grid so the new ischecked values show the next time the popup opens.
                fenLeiAdapter.notifyDataSetChanged();
                popupWindow.dismiss();


                // Picking a type or state clears the date filter and drops the date from the
                // header, then reloads from the first page.
                when = "";

                tv_all.setText("按日期");

                last_id =  "0";
                adapter.clear();
                getReleaseList();



            }
        });


    }

    /**
     * Filter values as sent to the server, with the defaults used by the first request; last_id is
     * the paging cursor, and "0" asks for the first page.
     */
    String type = "-1";
    String when = "";
    String last_id = "0";
    String state = "";
    int last_id4 = 0;
    /**
     * Counts requests so that only the answer to the latest one is applied.
     */
    int requestSeq = 0;

    private void initErlv() {

        erlv.setLayoutManager(new LinearLayoutManager(mActivity));

        // 设置适配器
        adapter = new MyOrderAdapter(mActivity,"yi_fa");
        // Load-more calls getReleaseList with the current last_id, so the next page is appended to
        // the rows already shown.
        adapter.setMore(R.layout.view_more, new RecyclerArrayAdapter
                .OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                getReleaseList();
            }
        });
        // The adapter is attached with a progress view that shows until the first data arrives.
        erlv.setAdapterWithProgress(adapter);
        adapter.setNoMore(R.layout.view_no, new RecyclerArrayAdapter
                .OnNoMoreListener() {
            @Override
            public void onNoMoreShow() {
                // Showing or tapping the no-more footer re-enables loading, so further scrolling
                // requests again, unless the cursor has run out.
                if (!last_id.equals("0")) {
                    adapter.resumeMore();
                }
            }

            @Override
            public void onNoMoreClick() {
                if (!last_id.equals("0")) {
                    adapter.resumeMore();
                }
            }
        });
        // Pull-to-refresh restarts from the first page with the current filters.
        erlv.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                last_id = "0";
                adapter.clear();
                getReleaseList();
            }
        });


        adapter.setOnItemClickListener(new RecyclerArrayAdapter
                .OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Guards against a click when the adapter holds no rows.
                if (adapter.getCount() > 0) {


                    OrderInfoBean infoBean = adapter.getItem(position);
                    intent = new Intent(mActivity, MapOrderDetailAc.class);
                    intent.putExtra("order_id", infoBean.getOrder_id());
                    intent.putExtra("type",type_order);
                    startActivity(intent);
                }

            }
        });

        // The first page is requested once, during setup.
        getReleaseList();

    }

    List<OrderInfoBean> orderInfoBeanList;

    // 获取订单列表（已发或已收）
    private void getReleaseList() {


        // With no saved userid, no request is sent and the list stays empty.
        if (!TextUtils.isEmpty(SharedUtil.getString("userid"))) {


            HashMap<String, String> map = new HashMap<>();
            map.put("type", type);
            map.put("when", when);
            map.put("last_id", last_id + "");
            map.put("state", state+"");
            map.put("address", "");


            // Stays "" only if type_order is neither value; the two checks below exclude each
            // other.
            String url = "";

            if (type_order.equals("yi_fa")){

                url = Http.getReleaseList;
            }

            if (type_order.equals("yi_shou")){

                url = Http.getConsigneeList;
            }



            // Each call bumps requestSeq, and each callback compares it with its own captured seq.
            // For example, a load-more sent as seq 3, followed by a tab tap sending seq 4, means
            // the reply to 3 is dropped, so yi_fa rows never land in the cleared yi_shou list.
            final int seq = ++requestSeq;
            new WebUtil().Post(pop, url, map, new WebUtil.MyCallback() {
                @Override
                public void onSuccess(String data) {
                    if (seq != requestSeq) {
                        return;
                    }

                    try {
                        JSONObject jsonObject = new JSONObject(data);

                        String list = jsonObject.getString("list");
                        // org.json returns the text "null" for a JSON null, so that value and an
                        // empty string are both turned into "0", meaning no further pages.
                        last_id = jsonObject.getString("last_id");

                        if (last_id.equals("null")||android.text.TextUtils.isEmpty(last_id)) {
                            last_id = "0";
                        }
                        orderInfoBeanList = new Gson().fromJson(list, new
                                TypeToken<List<OrderInfoBean>>() {
                                }.getType());

                        adapter.addAll(orderInfoBeanList);
                        // With the cursor exhausted, load-more stops; the no-more listeners also
                        // check for "0" before resuming.
                        if (last_id.equals("0")) {
                            adapter.stopMore();
                        }


                    } catch (JSONException e) {
                        // On a parse error the list and the cursor's page are left as they were.
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFail(String info, String code) {
                    if (seq != requestSeq) {
                        return;
                    }
                    // pauseMore shows the load-more error footer, and setRefreshing(false) stops a
                    // pull-to-refresh spinner.
                    adapter.pauseMore();
                    erlv.setRefreshing(false);
                }
            });

        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {

                    case 1:


                        // A RESULT_OK with request code 1 reloads from the first page, but only
                        // while the list is visible.
                        if (erlv.getVisibility() == View.VISIBLE) {

                            adapter.clear();
                            last_id = "0";
                            getReleaseList();
                        }


                        break;

                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
