/*
 * A vertical, non-reversed LinearLayoutManager that forces auto-measure on, so the RecyclerView's
 * height can grow to fit every item.
 */
package com.fenvobex.ipaotui.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 竖直列表，高度包住全部条目（放在 ScrollView 里用）。
 * LinearLayoutManager 开启了自动测量：父布局给的高度不受限时，它会把所有条目都排出来并以其总高作为列表高度。
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context) {
        super(context, VERTICAL, false);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }
}
