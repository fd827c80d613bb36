/*
 * Shows property names as selectable tags in a RecyclerView, fed by a list of PropertyNameId
 * beans. The owner provides the list through setAnswerTagBeanList and a click callback through
 * setMyonclick, and each tap sends the tag's position to that callback. A row is drawn as selected
 * whenever its bean's ischecked string is non-empty, so selection lives in the beans and not in
 * the adapter.
 */
package com.fenvobex.ipaotui.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.bean.PropertyNameId;

import java.util.List;

public class SubPropertyAdapter extends RecyclerView.Adapter<SubPropertyAdapter.AnswerTagViewHolder>  {
    private Activity mContext;
    List<PropertyNameId> answerTagBeanList;
    /**
     * Called with the tapped position. It has to be assigned before the user can tap a tag.
     */
    private MyOnClickListenr myonclick;

    public void setMyonclick(MyOnClickListenr myonclick) {
        this.myonclick = myonclick;
    }

    public SubPropertyAdapter(Activity mContext) {
        this.mContext = mContext;
    }

    /**
     * Stores the caller's list reference and redraws every row through notifyDataSetChanged.
     */
    public void setAnswerTagBeanList(List<PropertyNameId> answerTagBeanList) {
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
        PropertyNameId bean = answerTagBeanList.get(position);
        holder.tv_ansertag.setText(bean.getProperty_name());
        holder.tv_ansertag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The index is read at tap time, so it matches the row's current place even if the
                // list was shifted after binding.
                int pos = holder.getLayoutPosition();//这里注意是getLayoutPosition()
                myonclick.MyOnClick(pos);
            }
        });
        // Selected tags get white text on a blue rounded background. A null or empty ischecked
        // gives gray text on a gray outlined one.
        if (!TextUtils.isEmpty(bean.getIschecked())){
            holder.tv_ansertag.setBackgroundResource(R.drawable.yuanjiao_bg_white2_blue);
            holder.tv_ansertag.setTextColor(mContext.getResources().getColor(R.color.white));
        }else {
            holder.tv_ansertag.setBackgroundResource(R.drawable.round_gray_kaung_bg);
            holder.tv_ansertag.setTextColor(mContext.getResources().getColor(R.color.txt666));
        }
    }

    @Override
    public int getItemCount() {
        // Until a list is set, the count is 0 and no row is bound.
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
