/*
 * Binds RunnerBean rows for an EasyRecyclerView list. OnCreateViewHolder gives every position the
 * same MyViewHolder, and setData fills its views from one bean. Every badge is set on each bind,
 * so a recycled row shows only its new runner's state.
 */
package com.fenvobex.ipaotui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.bean.RunnerBean;

/**
 * Runner rows (nearby runners, runners an order can be handed over to): head picture, name,
 * level, orders taken, gold badge, vehicle and service badges, and whether the runner is on duty.
 */
public class RunnerAdapter extends RecyclerArrayAdapter<RunnerBean> {
    /**
     * Kept for Glide, which ties each head picture load to this activity.
     */
    Activity mActivity;

    public RunnerAdapter(Activity mActivity) {
        super(mActivity);
        this.mActivity = mActivity;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(parent);
    }

    public class MyViewHolder extends BaseViewHolder<RunnerBean> {
        ImageView iv_head, iv_vip, iv_bike, iv_hour, iv_box;
        TextView tv_name, tv_num, tv_jiedan, tv_state;

        /**
         * Inflates lv_runner_item through BaseViewHolder and looks each view up once, so setData
         * only assigns values.
         */
        public MyViewHolder(ViewGroup parent) {
            super(parent, R.layout.lv_runner_item);
            iv_head = (ImageView) itemView.findViewById(R.id.iv_head);
            iv_vip = (ImageView) itemView.findViewById(R.id.iv_vip);
            iv_bike = (ImageView) itemView.findViewById(R.id.iv_bike);
            iv_hour = (ImageView) itemView.findViewById(R.id.iv_hour);
            iv_box = (ImageView) itemView.findViewById(R.id.iv_box);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_num = (TextView) itemView.findViewById(R.id.tv_num);
            tv_jiedan = (TextView) itemView.findViewById(R.id.tv_jiedan);
            tv_state = (TextView) itemView.findViewById(R.id.tv_state);
        }

        @Override
        public void setData(RunnerBean bean) {
            super.setData(bean);
            // Concatenating with an empty string turns the nick and level into text whatever their
            // type.
            tv_name.setText("" + bean.getNick());
            tv_num.setText("" + bean.getLevel());
            // Order count with the unit 单 appended, e.g. 12 shows 12单.
            tv_jiedan.setText(bean.getTrue_order_get() + "单");
            // The default head picture is drawn when the load fails.
            Glide.with(mActivity).load(bean.getHead_pic()).error(R.mipmap.defaut_head).into(iv_head);
            // Vehicle "1" is a car, "2" a truck; anything else (none, empty) shows no vehicle.
            if ("1".equals(bean.getVehicle())) {
                // Each branch sets the visibility as well as the picture, because a recycled row
                // may have hidden the view for an earlier runner.
                iv_bike.setVisibility(View.VISIBLE);
                iv_bike.setImageResource(R.mipmap.side_car);
            } else if ("2".equals(bean.getVehicle())) {
                iv_bike.setVisibility(View.VISIBLE);
                iv_bike.setImageResource(R.mipmap.side_truck);
            } else {
                iv_bike.setVisibility(View.GONE);
            }
            // Is_gold "1" picks the side_v badge; any other value, empty included, picks side_uv.
            if ("1".equals(bean.getIs_gold())) {
                iv_vip.setImageResource(R.mipmap.side_v);
            } else {
                iv_vip.setImageResource(R.mipmap.side_uv);
            }
            // The 24-hour and insulated-box badges show only for an exact "1".
            iv_hour.setVisibility(!TextUtils.isEmpty(bean.getServer_time()) && bean.getServer_time().equals("1") ? View.VISIBLE : View.GONE);
            iv_box.setVisibility(!TextUtils.isEmpty(bean.getIncubator()) && bean.getIncubator().equals("1") ? View.VISIBLE : View.GONE);
            // Gold_online "1" means on duty, as on the map.
            tv_state.setText("1".equals(bean.getGold_online()) ? "上班中" : "休息中");
        }
    }
}
