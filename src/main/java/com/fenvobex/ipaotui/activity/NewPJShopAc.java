/*
 * Collects a buyer's review of a mall order and submits it. initView takes the order id from the
 * launching intent, then starts two requests without waiting: one for the order's goods, shop
 * header and delivery user, and one for the tag options offered for each star value. These replies
 * can arrive in either order, so the tags are built either by the appraise rating listener or by
 * the tag reply, whichever has what it needs. Ratings, checked tags, goods praise, anonymity and
 * picked pictures accumulate in fields until tv_ok calls upload. upload validates them and uploads
 * any pictures through PhotoUtil and the Handler, and only then does reviewsOrder post the review.
 */
package com.fenvobex.ipaotui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.adapter.AddPicAdapter;
import com.fenvobex.ipaotui.adapter.FenLeiAdapter;
import com.fenvobex.ipaotui.adapter.MyOnClickListenr;
import com.fenvobex.ipaotui.adapter.PJGoodsAdapter2;
import com.fenvobex.ipaotui.adapter.SearchHistoryAdapter;
import com.fenvobex.ipaotui.bean.FlowBean;
import com.fenvobex.ipaotui.bean.GVBean;
import com.fenvobex.ipaotui.bean.GoodsListBean;
import com.fenvobex.ipaotui.bean.MallOrderBean;
import com.fenvobex.ipaotui.bean.PJGoodsBean;
import com.fenvobex.ipaotui.bean.PJInfoBean;
import com.fenvobex.ipaotui.bean.QuasiOrderBean;
import com.fenvobex.ipaotui.bean.UserInfoBean;
import com.fenvobex.ipaotui.util.ActivityUtil;
import com.fenvobex.ipaotui.util.Http;
import com.fenvobex.ipaotui.util.MatchUtil;
import com.fenvobex.ipaotui.util.PhotoUtil;
import com.fenvobex.ipaotui.util.SharedUtil;
import com.fenvobex.ipaotui.util.ToastUtil;
import com.fenvobex.ipaotui.util.WebUtil;
import com.fenvobex.ipaotui.view.CircleImageView;
import com.fenvobex.ipaotui.view.FullyLinearLayoutManager;
import com.fenvobex.ipaotui.view.MyGridView;
import com.fenvobex.ipaotui.view.MyRatingBar;
import com.fenvobex.ipaotui.view.ZProgressHUD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.ac_newpjshop)
public class NewPJShopAc extends BaseActivity {
    @ViewInject(R.id.iv_shop_headportrait)
    CircleImageView iv_shop_headportrait;
    @ViewInject(R.id.tv_shopname)
    TextView tv_shopname;
    @ViewInject(R.id.tv_songdatime)
    TextView tv_songdatime;
    @ViewInject(R.id.rb_pingjia)
    MyRatingBar rb_pingjia;
    @ViewInject(R.id.rb_quality)
    MyRatingBar rb_quality;
    @ViewInject(R.id.rb_taste)
    MyRatingBar rb_taste;
    @ViewInject(R.id.rb_pack)
    MyRatingBar rb_pack;
    @ViewInject(R.id.tv_quality)
    TextView tv_quality;
    @ViewInject(R.id.tv_taste)
    TextView tv_taste;
    @ViewInject(R.id.tv_pack)
    TextView tv_pack;
    @ViewInject(R.id.tv_receive_nick)
    TextView tv_receive_nick;
    @ViewInject(R.id.iv_receive_headportrait)
    CircleImageView iv_receive_headportrait;
    @ViewInject(R.id.iv_anonymous)
    ImageView iv_anonymous;
    @ViewInject(R.id.et_remark)
    EditText et_remark;
    @ViewInject(R.id.gv_pic)
    MyGridView gv_pic;
    @ViewInject(R.id.reclv_history)
    RecyclerView reclv_history;
    @ViewInject(R.id.tv_selecttime)
    TextView tv_selecttime;
    @ViewInject(R.id.tv_remark)
    TextView tv_remark;

    /**
     * Order details parsed in getOrderInfo; null until that request succeeds.
     */
    MallOrderBean bean;
    String order_id;

    ZProgressHUD pop;
    AddPicAdapter picAdapter;
    ArrayList<String> mSelectPath;

    /**
     * Ratings are kept as decimal strings such as "4" because they go straight into the request
     * map; appraise, quality, taste and pack stay null until their bar first changes, which is
     * what upload checks.
     */
    String appraise, content = "", quality, taste, pack, goods_praise, reach_time;
    /**
     * Either "0" or "1", flipped by iv_anonymous and sent unchanged.
     */
    String anonymous = "0";

    PJGoodsAdapter2 adapter;
    /**
     * Holds one PJGoodsBean per ordered item, in the same order as list, each starting with praise
     * "0"; reviewsOrder sends only the entries whose praise is no longer "0".
     */
    List<PJGoodsBean> pjGoodsBeanList;

    /**
     * Tag options from getAppraiseInfo, each pairing a star value with a comma-separated string of
     * tags.
     */
    List<PJInfoBean> pjInfoBeanList;
    /**
     * Tags for the current appraise value; null until a matching option is found.
     */
    List<GVBean> listPJ;
    /**
     * Texts of the checked tags in the order they were checked; upload joins them into content.
     */
    List<String> listStr;
    FenLeiAdapter fenLeiAdapter;

    /**
     * Server ids of uploaded pictures; reset at each submit and filled by the Handler.
     */
    List<String> imgIDList = new ArrayList<>();
    String imgIds = "";
    @ViewInject(R.id.lv)
    ListView lv;
    @ViewInject(R.id.erlv)
    EasyRecyclerView erlv;

    /**
     * Display rows for the goods adapter, index-aligned with pjGoodsBeanList.
     */
    ArrayList<GoodsListBean> list;

    @Override
    public void initView() {
        SetTitle("评价商家");
        // The caller must put a MallOrderBean under "bean"; only its order id is used, and the
        // full order is fetched again.
        MallOrderBean intentBean = (MallOrderBean) getIntent().getParcelableExtra("bean");
        order_id = intentBean.getOrder_id();
        getOrderInfo();

        getAppraiseInfo();

        rb_pingjia.setOnRatingChangeListener(new MyRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(int RatingCount) {
                appraise = RatingCount + "";
                // getList only replaces listPJ when an entry for this star count exists, so an
                // unmatched count keeps the previous tags. If the appraise info has not arrived
                // yet, listPJ stays null and the tags are shown once it arrives.
                getList();
                if (listPJ != null) {
                    item();
                }
            }
        });
        rb_quality.setOnRatingChangeListener(new MyRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(int RatingCount) {
                quality = RatingCount + "";
                // getmark turns the count into a label, so a quality of 4 shows "很好".
                tv_quality.setText(getmark(RatingCount));
            }
        });
        rb_taste.setOnRatingChangeListener(new MyRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(int RatingCount) {
                taste = RatingCount + "";
                tv_taste.setText(getmark(RatingCount));
            }
        });
        rb_pack.setOnRatingChangeListener(new MyRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(int RatingCount) {
                pack = RatingCount + "";
                tv_pack.setText(getmark(RatingCount));
            }
        });

        initPic();
    }

    private void getOrderInfo() {
        HashMap<String, String> map = new HashMap<>();
        map.put("order_id", order_id);
        new WebUtil().Post(null, Http.MallgetOrderInfo, map, new WebUtil.MyCallback() {
            @Override
            public void onSuccess(String data) {
                bean = new Gson().fromJson(data, MallOrderBean.class);

                // Both lists are rebuilt in one loop, so goods i in list has its praise entry at
                // index i of pjGoodsBeanList.
                pjGoodsBeanList = new ArrayList<>();
                list = new ArrayList<>();
                for (QuasiOrderBean b : bean.getGoods()) {
                    // This local name shadows the field only inside the loop; the header code
                    // after the loop reads the parsed order again.
                    GoodsListBean bean = new GoodsListBean();
                    bean.setGoods_id(b.getGoods_id());
                    bean.setGoods_name(b.getGoods_name());
                    list.add(bean);

                    PJGoodsBean bean2 = new PJGoodsBean();
                    bean2.setPraise("0");
                    bean2.setGoods_id(b.getGoods_id());
                    pjGoodsBeanList.add(bean2);
                }
                initErlv();

                Glide.with(mActivity).load(bean.getPic_url()).error(R.mipmap.ic_launcher).into(iv_shop_headportrait);
                tv_shopname.setText(bean.getSeller_name() + "");
                tv_songdatime.setVisibility(View.INVISIBLE);

                // The user id of the fourth flow entry (index 3) fills the delivery avatar and
                // name; with three or fewer entries that header stays unfilled.
                if (bean.getFlow() != null && bean.getFlow().size() > 3) {
                    FlowBean fbean = bean.getFlow().get(3);
                    getUserInfo(fbean.getUser_id() + "");
                }
            }

            @Override
            public void onFail(String info, String code) {

            }
        });
    }

    public void getUserInfo(String request_user_id) {
        // A request is made only for a non-empty id that MatchUtil.isNum accepts; otherwise the
        // header is left as it is.
        if (!TextUtils.isEmpty(request_user_id) && MatchUtil.isNum(request_user_id)) {
            HashMap<String, String> map = new HashMap<>();
            map.put("request_user_id", request_user_id);
            new WebUtil().Post(null, Http.getUserInfo, map, new WebUtil.MyCallback() {
                @Override
                public void onSuccess(String data) {
                    UserInfoBean bean = new Gson().fromJson(data, UserInfoBean.class);
                    Glide.with(mActivity).load(bean.getHead_pic()).error(R.mipmap.runner_head).into(iv_receive_headportrait);
                    // A missing nick leaves the label as just "配送".
                    String s = "";
                    if (!TextUtils.isEmpty(bean.getNick())) {
                        s = bean.getNick();
                    }
                    tv_receive_nick.setText(s + "配送");
                }

                @Override
                public void onFail(String info, String code) {

                }
            });
        }
    }

    private void initErlv() {
        erlv.setLayoutManager(new FullyLinearLayoutManager(mActivity));
        // The adapter is built over pjGoodsBeanList, the same list reviewsOrder filters, while
        // addAll(list) supplies the rows it displays.
        adapter = new PJGoodsAdapter2(mActivity, pjGoodsBeanList);
        erlv.setAdapterWithProgress(adapter);
        Log.e("list", list.size() + "");
        adapter.addAll(list);
    }


    /**
     * Any count outside 1 to 5, including 0, returns empty text and blanks the label.
     */
    private String getmark(int ratingCount) {
        String str = "";
        if (ratingCount == 1) {
            str = "非常差";
        }
        if (ratingCount == 2) {
            str = "差";
        }
        if (ratingCount == 3) {
            str = "好";
        }
        if (ratingCount == 4) {
            str = "很好";
        }
        if (ratingCount == 5) {
            str = "非常好";
        }
        return str;
    }

    /**
     * 获取评价信息
     */
    private void getAppraiseInfo() {
        // No request parameters are passed here, so the options do not depend on this order.
        new WebUtil().Post(null, Http.getAppraiseInfo, null, new WebUtil.MyCallback() {
            @Override
            public void onSuccess(String data) {
                pjInfoBeanList = new Gson().fromJson(data, new TypeToken<List<PJInfoBean>>() {
                }.getType());
                // If the user rated before this reply arrived, the tags are built now; otherwise
                // the rating listener builds them later.
                if (!TextUtils.isEmpty(appraise)) {
                    getList();
                    if (listPJ != null) {
                        item();
                    }
                }
            }

            @Override
            public void onFail(String info, String code) {
            }
        });
    }

    /**
     * Needs appraise to be non-null, which both callers ensure. Each matching entry replaces
     * listPJ, so if two entries share a star value the later one wins. Example: appraise "5" with
     * an entry whose content is "快,准时" gives two GVBeans, "快" and "准时".
     */
    private void getList() {
        if (pjInfoBeanList != null) {
            for (int i = 0; i < pjInfoBeanList.size(); i++) {
                if (appraise.equals(pjInfoBeanList.get(i).getAppraise())) {
                    String[] strs = pjInfoBeanList.get(i).getContent().split(",");
                    listPJ = new ArrayList<>();
                    for (int j = 0; j < strs.length; j++) {
                        GVBean bean = new GVBean();
                        bean.setTxt(strs[j]);
                        listPJ.add(bean);
                    }
                }
            }
        }
    }

    private void item() {
        reclv_history.setVisibility(View.VISIBLE);
        // A fresh three-column grid and adapter are installed on every call, so check state
        // survives only in the GVBean objects of listPJ.
        reclv_history.setLayoutManager(new GridLayoutManager(mActivity, 3));
        final SearchHistoryAdapter adapter = new SearchHistoryAdapter(mActivity);
        adapter.setAnswerTagBeanList(listPJ);
        reclv_history.setAdapter(adapter);

        // listStr is rebuilt from the checked tags every time the rating changes, so tags chosen
        // under a previous rating are kept only while those tags stay shown.
        listStr = new ArrayList<>();
        for (GVBean b : listPJ) {
            if (b.getIschecked()) {
                listStr.add(b.getTxt());
            }
        }
        adapter.setMyonclick(new MyOnClickListenr() {
            @Override
            public void MyOnClick(int position) {
                // The loop acts only at i == position, so one tap toggles one tag: tapping
                // position 1 while it is unchecked marks it and appends its text, and tapping it
                // again unmarks it and removes the first equal string from listStr.
                String key = listPJ.get(position).getTxt();
                for (int i = 0; i < listPJ.size(); i++) {
                    if (position == i) {
                        if (!listPJ.get(i).getIschecked()) {
                            listPJ.get(i).setIschecked(true);
                            listStr.add(key);
                        } else {
                            listPJ.get(i).setIschecked(false);
                            listStr.remove(key);
                        }
                    }
                }
                // Only the tapped cell is redrawn.
                adapter.notifyItemChanged(position);
            }
        });
    }

    @Event(type = View.OnClickListener.class, value = {R.id.tv_ok, R.id.iv_anonymous, R.id.ll_remark})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ok:
                upload();
                break;
            case R.id.iv_anonymous:
                // The field starts at "0" and only "0" and "1" are handled, so each tap flips it
                // and swaps the check image.
                if (anonymous.equals("0")) {
                    anonymous = "1";
                    iv_anonymous.setImageResource(R.mipmap.check_on);
                } else if (anonymous.equals("1")) {
                    anonymous = "0";
                    iv_anonymous.setImageResource(R.mipmap.check_off);
                }
                break;
            case R.id.ll_remark:
                // The current remark text goes to EditAc, and the edited text comes back under
                // request code 1 in onActivityResult.
                intent = new Intent(mActivity, EditAc.class);
                intent.putExtra("edit", tv_remark.getText().toString() + "");
                startActivityForResult(intent, 1);
                break;
            default:
                break;
        }
    }

    private void upload() {
        // The checks run in this fixed order, and the first one that fails shows its toast and
        // stops the submit.
        if (TextUtils.isEmpty(appraise)) {
            ToastUtil.show(mActivity, "请给配送员至少打一颗心");
        } else if (TextUtils.isEmpty(quality)) {
            ToastUtil.show(mActivity, "质量至少打一颗心");
        } else if (TextUtils.isEmpty(taste)) {
            ToastUtil.show(mActivity, "口味至少打一颗心");
        } else if (TextUtils.isEmpty(pack)) {
            ToastUtil.show(mActivity, "包装至少打一颗心");
        } else if (listStr == null || listStr.size() == 0) {
            ToastUtil.show(mActivity, "请至少选择一项内容");
        } else {
            // Tags are joined with a trailing comma that is then cut off, so ["快","准时"] gives
            // "快,准时,", then "快,准时". listStr is non-empty here, so the cut is within range.
            content = "";
            for (int i = 0; i < listStr.size(); i++) {
                content = content + listStr.get(i) + ",";
            }
            content = content.substring(0, content.length() - 1);

            // With pictures, the Handler dismisses this progress view before posting. Without
            // them, it is handed to WebUtil.Post in reviewsOrder.
            pop = new ZProgressHUD(mActivity);
            pop.show();
            Log.e("getList", picAdapter.getList().size() + "==");
            imgIDList = new ArrayList<>();
            if (picAdapter.getList().size() > 0) {
                // Upload results arrive on handler as messages with what 1.
                PhotoUtil photoUtil = new PhotoUtil(mActivity, handler, 1, picAdapter.getList(), 8);
                photoUtil.UploadImg();
            } else {
                reviewsOrder();
            }
        }
    }

    private void initPic() {
        // selectNum is a static field, so this cap of three is shared by every user of PhotoUtil
        // and must be set before the adapter is built.
        PhotoUtil.selectNum = 3;
        // 10000 and 20000 are the codes onActivityResult handles for a camera path stored in
        // SharedUtil and for a "select_result" list of picked paths.
        picAdapter = new AddPicAdapter(mActivity, 10000, 20000, PhotoUtil.selectNum);
        picAdapter.setType(2);
        gv_pic.setAdapter(picAdapter);
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Each message replaces imgIDList with the list it carries, and the submit
                    // goes on only when its size equals the number of picked pictures; three
                    // pictures need a message carrying three ids.
                    imgIDList = (List<String>) msg.obj;
                    if (imgIDList.size() == picAdapter.getList().size()) {
                        pop.dismiss();
                        reviewsOrder();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private void reviewsOrder() {
        imgIds = "";
        // Same joining as content in upload: ids "7" and "9" become "7,9", and no pictures leave
        // imgIds empty.
        if (imgIDList.size() > 0) {
            for (int i = 0; i < imgIDList.size(); i++) {
                imgIds = imgIds + imgIDList.get(i) + ",";
            }
            imgIds = imgIds.substring(0, imgIds.length() - 1);
        }
        // Only goods whose praise differs from "0" are sent: praises "0","1","0" give a
        // one-element JSON array. If the order never loaded, goods_praise keeps its earlier value,
        // null at first.
        if (pjGoodsBeanList != null) {
            List<PJGoodsBean> list = new ArrayList<>();
            for (PJGoodsBean bean : pjGoodsBeanList) {
                if (!bean.getPraise().equals("0")) {
                    list.add(bean);
                }
            }
            goods_praise = new Gson().toJson(list);
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("service", appraise);
        // This reads the order id taken from the intent extra, so submitting does not rely on
        // getOrderInfo having succeeded first.
        map.put("order_id", order_id);
        map.put("service_content", content);
        map.put("version", "2");
        map.put("quality", quality);
        map.put("taste", taste);
        map.put("pack", pack);
        map.put("reach_time", reach_time);
        map.put("pic_url", imgIds);
        map.put("goods_praise", goods_praise);
        map.put("anonymous", anonymous);
        // The note sent is the et_remark text.
        map.put("content", et_remark.getText().toString());
        new WebUtil().Post(pop, Http.reviewsOrder, map, new WebUtil.MyCallback() {
            @Override
            public void onSuccess(String data) {
                ToastUtil.show(mActivity, "评价成功");
                // On success the caller receives RESULT_OK with an empty intent and this screen
                // finishes.
                intent = new Intent();
                setResult(RESULT_OK, intent);
                ActivityUtil.FinishActivity(mActivity);
            }

            @Override
            public void onFail(String info, String code) {
            }
        });
    }

    /**
     * Posts a shorter review with role "release"; it reads the order id from bean, so it needs
     * getOrderInfo to have succeeded.
     */
    private void appraiseOrder() {
        HashMap<String, String> map = new HashMap<>();
        map.put("service", appraise);
        map.put("order_id", bean.getOrder_id());
        map.put("role", "release");
        map.put("content", content);
        map.put("version", "2");
        map.put("anonymous", anonymous);
        new WebUtil().Post(null, Http.appraiseOrder, map, new WebUtil.MyCallback() {
            @Override
            public void onSuccess(String data) {
                ToastUtil.show(mActivity, "评价成功");
                intent = new Intent();
                setResult(RESULT_OK, intent);
                ActivityUtil.FinishActivity(mActivity);
            }

            @Override
            public void onFail(String info, String code) {

            }
        });
    }

    /**
     * Path of the last camera photo, read back from SharedUtil under "imgpath".
     */
    String imgpath1 = "";// 拍照得到的图片路径

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled; anything else goes straight to the superclass.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 20000:
                    if (data != null) {
                        mSelectPath = data.getStringArrayListExtra("select_result");
                        picAdapter.addAll(mSelectPath);
                    }
                    break;
                case 10000:
                    imgpath1 = SharedUtil.getString("imgpath");
                    Log.e("imgpath1", imgpath1);
                    // The bitmap only confirms that the file decodes as an image, so it is
                    // recycled at once; the adapter keeps just the path.
                    Bitmap bitmap1 = BitmapFactory.decodeFile(imgpath1);
                    if (bitmap1 != null) {
                        picAdapter.add(imgpath1);
                        bitmap1.recycle();// 回收bitmap空间
                    }
                    break;
                case 1:
                    // The text returned by EditAc under "edit" is shown in tv_remark.
                    String str = data.getExtras().getString("edit");
                    tv_remark.setText(str);
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
