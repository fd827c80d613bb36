/*
 * Shows a list of GVBean chips in a RecyclerView. setAnswerTagBeanList supplies the list, and each
 * bind writes the chip text and its checked or unchecked look. A tap on a chip passes its position
 * to the listener from setMyonclick. The caller decides which chips are checked through the beans'
 * ischecked flags.
 */
package com.fenvobex.ipaotui.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.bean.GVBean;

import java.util.List;

/**
 * Text chips (search history words, rating tags). A chip whose ischecked is true is drawn as
 * selected, and a click reports the chip's position.
 */
public class SearchHistoryAdapter extends RecyclerView.Adapter<SearchHistoryAdapter.AnswerTagViewHolder> {
    private Activity mContext;
    List<GVBean> answerTagBeanList;
    /**
     * Null until setMyonclick is called; taps before that do nothing.
     */
    private MyOnClickListenr myonclick;

    public void setMyonclick(MyOnClickListenr myonclick) {
        this.myonclick = myonclick;
    }

    public SearchHistoryAdapter(Activity mContext) {
        this.mContext = mContext;
    }

    /**
     * Keeps the caller's list (not a copy) and redraws every chip.
     */
    public void setAnswerTagBeanList(List<GVBean> answerTagBeanList) {
        // Later changes the caller makes to this list show only after another call here or a
        // notify on this adapter.
        this.answerTagBeanList = answerTagBeanList;
        notifyDataSetChanged();
    }

    @Override
    public AnswerTagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_answertag, parent, false);
        return new AnswerTagViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final AnswerTagViewHolder holder, int position) {
        // The list is not null here: getItemCount reports 0 while it is, so no row is bound.
        GVBean bean = answerTagBeanList.get(position);
        holder.tv_ansertag.setText(bean.getTxt());
        holder.tv_ansertag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read at click time, so the position is right even if rows moved since binding.
                int pos = holder.getLayoutPosition();
                if (myonclick != null) {
                    myonclick.MyOnClick(pos);
                }
            }
        });
        // Both branches set background and text colour, so a recycled chip never keeps the look of
        // its previous bean.
        if (bean.getIschecked()) {
            holder.tv_ansertag.setBackgroundResource(R.drawable.yuanjiao_bg_white2_blue);
            holder.tv_ansertag.setTextColor(mContext.getResources().getColor(R.color.white));
        } else {
            holder.tv_ansertag.setBackgroundResource(R.drawable.round_gray_kaung_bg);
            holder.tv_ansertag.setTextColor(mContext.getResources().getColor(R.color.txt666));
        }
    }

    @Override
    public int getItemCount() {
        return answerTagBeanList == null ? 0 : answerTagBeanList.size();
    }

    class AnswerTagViewHolder extends RecyclerView.ViewHolder {
        TextView tv_ansertag;

        public AnswerTagViewHolder(View itemView) {
            super(itemView);
            tv_ansertag = (TextView) itemView.findViewById(R.id.tv_ansertag);
        }
    }
}
