/*
 * Lists goods with like and dislike buttons so the user can rate each one. The ratings live in a
 * separate PJGoodsBean list that is matched to the adapter data by position: the rating for row i
 * is at index i. Binding reads praise "1" as liked, "-1" as disliked, and anything else as
 * neither. A click writes the goods id and the praise value into that entry, then calls
 * notifyItemChanged. The row is then rebound from the stored value, and the list's owner can read
 * the ratings from the same list.
 */
package com.fenvobex.ipaotui.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.bean.GoodsListBean;
import com.fenvobex.ipaotui.bean.PJGoodsBean;

import java.util.List;

public class PJGoodsAdapter2 extends RecyclerArrayAdapter<GoodsListBean> {

    Activity mActivity;
    /**
     * Ratings list matched to the adapter data by index. It must be at least as long as the data,
     * or list.get(pos) throws during bind.
     */
    List<PJGoodsBean> list;

    public PJGoodsAdapter2(Activity mActivity, List<PJGoodsBean> list) {
        super(mActivity);
        this.mActivity = mActivity;
        this.list = list;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(parent);
    }

    public class MyViewHolder extends BaseViewHolder<GoodsListBean> {
        TextView tv_name;
        ImageView iv_cai;
        ImageView iv_zan;

        public MyViewHolder(ViewGroup parent) {
            super(parent, R.layout.lv_pjgoods_item);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            iv_cai = (ImageView) itemView.findViewById(R.id.iv_cai);
            iv_zan = (ImageView) itemView.findViewById(R.id.iv_zan);
        }

        @Override
        public void setData(final GoodsListBean bean) {
            super.setData(bean);
            tv_name.setText("" + bean.getGoods_name());
            Log.e("bean.getGoods_name()", bean.getGoods_name());
            // The position is read once at bind time and used by both click handlers.
            final int pos = getDataPosition();
            PJGoodsBean rated = list.get(pos);
            // A null entry is treated as unrated, so both icons show off.
            String praise = rated == null ? null : rated.getPraise();
            iv_zan.setImageResource("1".equals(praise) ? R.mipmap.zan_on : R.mipmap.zan_off);
            iv_cai.setImageResource("-1".equals(praise) ? R.mipmap.cai_on : R.mipmap.cai_off);
            iv_zan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Icons change right away for feedback. The notifyItemChanged below then
                    // rebinds the row to the same state from the stored praise.
                    iv_cai.setImageResource(R.mipmap.cai_off);
                    iv_zan.setImageResource(R.mipmap.zan_on);
                    // Changes the entry in place in the shared list, so the list's owner sees the
                    // chosen rating without any copy.
                    PJGoodsBean bean1 = list.get(pos);
                    bean1.setGoods_id("" + bean.getGoods_id());
                    bean1.setPraise("1");
                    if (bean1 == null) {
                        list.add(bean1);
                    } else {
                        list.set(pos, bean1);
                    }
                    notifyItemChanged(pos);
                }
            });
            // Mirrors the like handler: it stores praise "-1" and shows only the dislike icon as
            // on.
            iv_cai.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    iv_cai.setImageResource(R.mipmap.cai_on);
                    iv_zan.setImageResource(R.mipmap.zan_off);
                    PJGoodsBean bean1 = list.get(pos);
                    bean1.setGoods_id("" + bean.getGoods_id());
                    bean1.setPraise("-1");
                    if (bean1 == null) {
                        list.add(bean1);
                    } else {
                        list.set(pos, bean1);
                    }
                    notifyItemChanged(pos);
                }
            });
        }
    }
}
