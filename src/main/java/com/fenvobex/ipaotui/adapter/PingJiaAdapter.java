package com.fenvobex.ipaotui.adapter;

import android.app.Activity;

/**
 * A shop's reviews on its review tab. Each row (PingJiaBean.PingJiaList) is a review row like the
 * ones the user wrote, so it is drawn by ShopPJAdapter: scores, text and tags.
 */
public class PingJiaAdapter extends ShopPJAdapter {

    public PingJiaAdapter(Activity mActivity) {
        super(mActivity);
    }
}
