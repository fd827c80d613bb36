/*
 * Lets a user rate the runner of a finished order and pick review tags for that rating. The order
 * comes from the intent, and the header shows the runner's picture, nickname and delivery time;
 * the order is fetched again when the passed finish time converts to empty. getAppraiseInfo loads
 * one comma-separated tag set per rating. Whichever comes second, the rating change or that
 * response, calls getList to build the shown tags and item to show them in a grid. The confirm
 * button joins the checked tags and posts them with the rating, role and anonymous flag, finishing
 * with RESULT_OK on success.
 */
package com.fenvobex.ipaotui.activity;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.adapter.FenLeiAdapter;
import com.fenvobex.ipaotui.adapter.MyOnClickListenr;
import com.fenvobex.ipaotui.adapter.SearchHistoryAdapter;
import com.fenvobex.ipaotui.bean.GVBean;
import com.fenvobex.ipaotui.bean.OrderInfoBean;
import com.fenvobex.ipaotui.bean.PJInfoBean;
import com.fenvobex.ipaotui.util.ActivityUtil;
import com.fenvobex.ipaotui.util.DateUtils;
import com.fenvobex.ipaotui.util.Http;
import com.fenvobex.ipaotui.util.ToastUtil;
import com.fenvobex.ipaotui.util.WebUtil;
import com.fenvobex.ipaotui.view.CircleImageView;
import com.fenvobex.ipaotui.view.MyRatingBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 新版评价跑腿
 */
@ContentView(R.layout.ac_newpjrunner)
public class NewPJRunnerAc extends BaseActivity {
    OrderInfoBean bean;
    /**
     * One tag set per rating value, matched by getAppraise against appraise.
     */
    List<PJInfoBean> pjInfoBeanList;

    @ViewInject(R.id.iv_receive_headportrait)
    CircleImageView iv_receive_headportrait;
    @ViewInject(R.id.tv_receive_nick)
    TextView tv_receive_nick;
    @ViewInject(R.id.tv_songdatime)
    TextView tv_songdatime;
    @ViewInject(R.id.rb_pingjia)
    MyRatingBar rb_pingjia;//评分
    @ViewInject(R.id.iv_anonymous)
    ImageView iv_anonymous;//是否匿名 0为不匿名，1为匿名
    @ViewInject(R.id.reclv_history)
    RecyclerView reclv_history;
    FenLeiAdapter fenLeiAdapter;

    /**
     * Rating as a string, empty until the first rating change; it is also sent as the "service"
     * value.
     */
    String appraise;
    /**
     * Tags currently shown. It stays null until a set matches, and keeps its previous tags when
     * the new rating has no matching set.
     */
    List<GVBean> listPJ;

    @Override
    public void initView() {
        SetTitle("评价跑腿");
        bean = getIntent().getParcelableExtra("bean");
        // A rating made before this response arrives shows its tags once it does.
        getAppraiseInfo();
        rb_pingjia.setOnRatingChangeListener(new MyRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(int RatingCount) {
                appraise = RatingCount + "";
                getList();
                if(listPJ!=null){
                    item();
                }
            }
        });
        Glide.with(mActivity).load(bean.getReceive_pic()).error(R.mipmap.runner_head).into(iv_receive_headportrait);
        String name = "";
        // An empty or missing nickname leaves only "配送" in the text.
        if(TextUtils.isEmpty(bean.getReceive_nick())){
            name ="";
        }else{
            name = bean.getReceive_nick();
        }
        tv_receive_nick.setText(name+"配送");
        String finishtime = DateUtils.TimeToData(bean.getFinish_time());
        if(!TextUtils.isEmpty(finishtime)){
            tv_songdatime.setText("送达时间:"+finishtime);
        }else{
            // A finish time that converts to an empty string triggers a fetch of the order to fill
            // in the delivery time.
            getOrderInfo();
        }
    }
    private void getOrderInfo(){
        HashMap<String,String> map = new HashMap<>();
        map.put("order_id",bean.getOrder_id());
        new WebUtil().Post(null, Http.getOrderInfo, map, new WebUtil.MyCallback() {
            @Override
            public void onSuccess(String data) {
                // This local bean shadows the field; only its finish time is used.
                OrderInfoBean bean = new Gson().fromJson(data,OrderInfoBean.class);
                String finishtime = DateUtils.TimeToData(bean.getFinish_time());
                tv_songdatime.setText("送达时间:"+finishtime);
            }

            @Override
            public void onFail(String info, String code) {
            }
        });
    }
    private void getAppraiseInfo() {
        WebUtil webUtil = new WebUtil();
        webUtil.Post(null, Http.getAppraiseInfo, null, new WebUtil.MyCallback() {
            @Override
            public void onSuccess(String data) {
                pjInfoBeanList = new Gson().fromJson(data, new TypeToken<List<PJInfoBean>>() {
                }.getType());
                if (!TextUtils.isEmpty(appraise)) {
                    getList();
                    if(listPJ!=null){
                        item();
                    }
                }
            }

            @Override
            public void onFail(String info, String code) {

            }
        });
    }
    private void getList(){
        // When the sets have not arrived yet, nothing is built and listPJ keeps its previous
        // value.
        if(pjInfoBeanList==null||pjInfoBeanList.size()==0){
            return;
        }
        for (int i = 0; i < pjInfoBeanList.size(); i++) {
            if(appraise.equals(pjInfoBeanList.get(i).getAppraise())){
                // For example, content "快,准时" becomes two unchecked tags; if several sets match,
                // the last one wins, because each match starts a new list.
                String[] strs = pjInfoBeanList.get(i).getContent().split(",");
                listPJ = new ArrayList<>();
                for (int j = 0; j < strs.length; j++) {
                    GVBean bean = new GVBean();
                    bean.setTxt(strs[j]);
                    bean.setIschecked(false);
                    listPJ.add(bean);
                }
            }
        }
    }

    List<String> listStr;

    private void gv() {
        listStr = new ArrayList<>();
        fenLeiAdapter = new FenLeiAdapter(mActivity,listPJ);
    }

    /**
     * Every rating change builds a new adapter and rebuilds listStr from the checked tags, so tags
     * picked under an earlier rating are kept only while those tags stay shown.
     */
    private void item() {
        reclv_history.setVisibility(View.VISIBLE);
        // Tags are laid out three per row.
        reclv_history.setLayoutManager(new GridLayoutManager(mActivity, 3));//另一种布力局管理器
        SearchHistoryAdapter adapter = new SearchHistoryAdapter(mActivity);
        adapter.setAnswerTagBeanList(listPJ);
        reclv_history.setAdapter(adapter);
        listStr = new ArrayList<>();
        for (GVBean b : listPJ) {
            if (b.getIschecked()) {
                listStr.add(b.getTxt());
            }
        }

        adapter.setMyonclick(new MyOnClickListenr() {
            @Override
            public void MyOnClick(int position) {
                // Only the tapped row changes: its flag flips, and its text is added to or removed
                // from listStr, keeping the two in step.
                String key = listPJ.get(position).getTxt();
                for (int i = 0; i < listPJ.size(); i++) {
                    if (position == i){
                        if (!listPJ.get(i).getIschecked()) {
                            listPJ.get(i).setIschecked(true);
                             listStr.add(key);
                        } else {
                            listPJ.get(i).setIschecked(false);
                            // remove(Object) drops the first equal string, so the checked text
                            // leaves listStr.
                            listStr.remove(key);
                        }
                    }
                }
                // Only the tapped cell is redrawn.
                adapter.notifyItemChanged(position);
            }
        });
    }


    @Event(type = View.OnClickListener.class, value = {R.id.tv_ok, R.id.iv_anonymous,R.id.ll_songdatime})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ok:
                appraiseOrder();
                break;
            case R.id.iv_anonymous:
                // The flag toggles between "0" and "1", and the icon follows it.
                if(anonymous.equals("0")){
                    anonymous = "1";
                    iv_anonymous.setImageResource(R.mipmap.check_on);
                }else if(anonymous.equals("1")){
                    anonymous = "0";
                    iv_anonymous.setImageResource(R.mipmap.check_off);
                }
                break;
        }
    }
    String anonymous = "0",content="";
    private void appraiseOrder(){
        // listStr is null until tags have been shown, so submitting without a rating or a checked
        // tag only shows the toast.
        if(listStr==null||listStr.size()==0){
            ToastUtil.show(mActivity,"请至少选择一项内容");
            return;
        }
        // Joining ["快","准时"] gives "快,准时,"; the substring then drops the trailing comma, which is
        // safe because at least one tag is present.
        content = "";
        for (int i = 0; i < listStr.size(); i++) {
            content = content+listStr.get(i)+",";
        }
        content = content.substring(0,content.length()-1);
        HashMap<String,String> map = new HashMap<>();
        map.put("service",appraise);
        map.put("order_id",bean.getOrder_id());
        // The role is read from the intent at submit time and passed through unchanged.
        map.put("role",getIntent().getStringExtra("role"));
        map.put("content",content);
        map.put("version","2");
        map.put("anonymous",anonymous);
        new WebUtil().Post(null, Http.appraiseOrder, map, new WebUtil.MyCallback() {
            @Override
            public void onSuccess(String data) {
                ToastUtil.show(mActivity,"评价成功");
                intent = new Intent();
                setResult(RESULT_OK,intent);
                ActivityUtil.FinishActivity(mActivity);
            }

            @Override
            public void onFail(String info, String code) {
            }
        });
    }
}
