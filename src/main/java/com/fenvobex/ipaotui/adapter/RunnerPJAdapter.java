package com.fenvobex.ipaotui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.bean.GVBean;
import com.fenvobex.ipaotui.bean.RunnerPJBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's reviews of runners: time, the service stars and the chosen tags. A runner review
 * sends its tags comma separated as content, so content is shown as one grid cell per tag.
 */
public class RunnerPJAdapter extends RecyclerArrayAdapter<RunnerPJBean> {

    Activity mActivity;

    public RunnerPJAdapter(Activity mActivity) {
        super(mActivity);
        this.mActivity = mActivity;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(parent);
    }

    public class MyViewHolder extends BaseViewHolder<RunnerPJBean> {
        TextView tv_time;
        RatingBar rb_pingjia;
        GridView gv_pingjia;

        public MyViewHolder(ViewGroup parent) {
            super(parent, R.layout.lv_runnerpj_item);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            rb_pingjia = (RatingBar) itemView.findViewById(R.id.rb_pingjia);
            gv_pingjia = (GridView) itemView.findViewById(R.id.gv_pingjia);
            rb_pingjia.setIsIndicator(true);
        }

        @Override
        public void setData(RunnerPJBean bean) {
            super.setData(bean);
            tv_time.setText("" + bean.getTime());
            // An empty score shows no stars.
            rb_pingjia.setRating(Float.valueOf(TextUtils.isEmpty(bean.getService()) ? "0" : bean.getService()));
            List<GVBean> listPJ = new ArrayList<>();
            if (!TextUtils.isEmpty(bean.getContent())) {
                for (String str : bean.getContent().split(",")) {
                    GVBean bean2 = new GVBean();
                    bean2.setTxt(str);
                    listPJ.add(bean2);
                }
            }
            // Set on every bind, so a recycled row never keeps the tags of another review.
            gv_pingjia.setVisibility(listPJ.size() > 0 ? View.VISIBLE : View.GONE);
            gv_pingjia.setAdapter(new FenLeiAdapter(mActivity, listPJ));
        }
    }
}
