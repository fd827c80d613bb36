/*
 * Base for the "My" page: a header showing the signed-in user and a four-column grid of feature
 * cells. The header is drawn from stored values and refreshed from the server when the page
 * resumes or is shown again. On first visibility onLoazyLoad creates a fresh list and GridAdapter,
 * wires clicks and draws the header, then calls the subclass, which fills the grid from the label
 * and icon arrays. Clicks are dispatched by label text: the join hotline cell opens the dialer
 * here, and any other cell goes to onSubItemClick.
 */
package com.fenvobex.commonuser.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.fenvobex.commonlib.base.BaseLazyFragmnet;
import com.fenvobex.commonlib.base.BaseSimpleAdapter;
import com.fenvobex.commonuser.R;
import com.fenvobex.ipaotui.bean.GVBean;
import com.fenvobex.ipaotui.util.Http;
import com.fenvobex.ipaotui.util.SharedUtil;
import com.fenvobex.ipaotui.util.UserUtil;
import com.fenvobex.ipaotui.util.WebUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * “我的”页：头部显示登录用户（头像、昵称、手机号；每次显示时向服务端取最新信息），下面是功能格子。
 * 子类在 subLoazyLoad() 里从下面的文字/图标数组挑格子放进 list 再交给 adapter，点格子回调 onSubItemClick(文字)；
 * 加盟热线格子（jm_Txt）由这里拨号。布局由子类的 getSubLayout() 给出，须含这里绑定的视图。
 */
public abstract class BaseMyFrag extends BaseLazyFragmnet {
    @BindView(R.id.iv_head)
    ImageView iv_head;
    @BindView(R.id.tv_nick)
    TextView tv_nick;
    @BindView(R.id.tv_phone)
    TextView tv_phone;
    @BindView(R.id.gv_my)
    GridView gv_my;

    /**
     * 子类准备好的格子，交给 adapter.addData；每次加载前换成空列表
     */
    public List<GVBean> list = new ArrayList<>();
    public GridAdapter adapter;

    /**
     * 开通商城时的格子
     */
    public String[] strnameAll = {"地址管理", "一键发单", "店铺收藏", "我的评价", "分享有奖", "企业用户", "推广详情", "骑手黑名单", "设置"};
    /**
     * Each icon array is paired by index with the label array above it, so both must keep the same
     * length and order.
     */
    public int[] imgAll = {R.mipmap.my_gv_address, R.mipmap.my_gv_onekey, R.mipmap.my_gv_favorite, R.mipmap.my_gv_pingjia,
            R.mipmap.my_gv_share, R.mipmap.my_gv_qiye, R.mipmap.my_gv_yewuyuan, R.mipmap.my_gv_black, R.mipmap.my_gv_setting};
    /**
     * 未开通商城、本平台用户的格子
     */
    public String[] strnameIPTUserAll = {"地址管理", "我的评价", "分享有奖", "企业用户", "推广详情", "骑手黑名单", "设置"};
    public int[] imgIPTUserAll = {R.mipmap.my_gv_address, R.mipmap.my_gv_pingjia, R.mipmap.my_gv_share, R.mipmap.my_gv_qiye,
            R.mipmap.my_gv_yewuyuan, R.mipmap.my_gv_black, R.mipmap.my_gv_setting};
    /**
     * 未开通商城的其它用户的格子
     */
    public String[] strMallFalse = {"地址管理", "我的评价", "分享有奖", "骑手黑名单", "设置"};
    public int[] imgMallFalse = {R.mipmap.my_gv_address, R.mipmap.my_gv_pingjia, R.mipmap.my_gv_share, R.mipmap.my_gv_black,
            R.mipmap.my_gv_setting};
    /**
     * 加盟热线格子
     */
    public String jm_Txt = "加盟热线";
    public int jm_Img = R.mipmap.my_gv_jiameng;

    @Override
    public int getLayout() {
        return getSubLayout();
    }

    /**
     * 子类的布局
     */
    public abstract int getSubLayout();

    /**
     * 第一次可见时调用，格子的 list 和 adapter 已准备好
     */
    public abstract void subLoazyLoad();

    /**
     * 点了文字为 text 的格子（加盟热线除外）
     */
    public abstract void onSubItemClick(String text);

    @Override
    protected void onLoazyLoad() {
        // A new list is made on each lazy load, so cells from an earlier load are not carried
        // over.
        list = new ArrayList<>();
        adapter = new GridAdapter(mActivity);
        gv_my.setNumColumns(4);
        gv_my.setAdapter(adapter);
        gv_my.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dispatch is by label text, so labels must stay unique and the hotline cell must
                // carry exactly jm_Txt.
                String text = adapter.getItem(position).getTxt();
                if (text.equals(jm_Txt)) {
                    // ACTION_DIAL only opens the dialer with the service number filled in; the
                    // user still places the call.
                    intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Http.kefuPhone));
                    startActivity(intent);
                } else {
                    onSubItemClick(text);
                }
            }
        });
        showUser();
        subLoazyLoad();
    }

    @Override
    public void onResume() {
        super.onResume();
        // tv_nick is null before the views are bound and after unbind, and then nothing is drawn;
        // while the fragment is hidden only stored values are shown and the server is not asked.
        if (tv_nick != null) {
            showUser();
            if (!isHidden()) {
                getUserInfo();
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming visible again redraws from storage at once, then refreshes from the server.
        if (!hidden && tv_nick != null) {
            showUser();
            getUserInfo();
        }
    }

    /**
     * 已登录时取服务端的用户信息，存下后刷新头部
     */
    private void getUserInfo() {
        // No stored userid means signed out, so no request is made.
        if (TextUtils.isEmpty(SharedUtil.getString("userid"))) {
            return;
        }
        new WebUtil().Post(null, Http.getUserInfo, new HashMap<String, String>(), new WebUtil.MyCallback() {
            @Override
            public void onSuccess(String data) {
                // The reply is stored first and the header is redrawn from storage; the view check
                // skips drawing if the views were unbound while the request was out.
                new UserUtil(mActivity).SaveUserInfo(data, 0);
                if (tv_nick != null) {
                    showUser();
                }
            }

            @Override
            public void onFail(String info, String code) {
            }
        });
    }

    /**
     * 头部：已登录显示昵称、手机号、头像，未登录提示登录
     */
    private void showUser() {
        if (TextUtils.isEmpty(SharedUtil.getString("userid"))) {
            tv_nick.setText("点击登录");
            tv_phone.setText("");
            iv_head.setImageResource(R.mipmap.defaut_head);
            return;
        }
        String nick = SharedUtil.getString("nick");
        // An empty nickname shows a placeholder rather than a blank line.
        tv_nick.setText(TextUtils.isEmpty(nick) ? "未设置昵称" : nick);
        tv_phone.setText(SharedUtil.getString("bound_phone"));
        String head = SharedUtil.getString("headportrait");
        // With no stored avatar URL the default head is set, so a picture from an earlier user
        // does not linger.
        if (!TextUtils.isEmpty(head)) {
            Glide.with(this).load(head).into(iv_head);
        } else {
            iv_head.setImageResource(R.mipmap.defaut_head);
        }
    }

    /**
     * 功能格子：图标加文字
     */
    public static class GridAdapter extends BaseSimpleAdapter<GVBean> {

        public GridAdapter(Activity mActivity) {
            super(mActivity);
        }

        @Override
        public View simpleGetView(int position, View convertView, ViewGroup parent) {
            // Cells are reused; icon and text are set on every call, so a reused cell does not
            // keep its old icon or text.
            if (convertView == null) {
                convertView = View.inflate(mActivity, R.layout.item_mygrid, null);
            }
            GVBean bean = getItem(position);
            ((ImageView) convertView.findViewById(R.id.iv_gv_img)).setImageResource(bean.getImg());
            ((TextView) convertView.findViewById(R.id.tv_gv_txt)).setText(bean.getTxt());
            return convertView;
        }
    }
}
