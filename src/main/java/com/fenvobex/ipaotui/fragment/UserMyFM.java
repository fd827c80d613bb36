/*
 * Builds the grid of entries on the account page and sends taps on the grid and on four header
 * rows to other screens. Each tap maps to a numeric screen code. checkLogin either lets goToAc
 * open the screen at once, or starts login with that code as the request code. After a successful
 * login, onActivityResult replays goToAc with the same code. goToAc also blocks several screens
 * for sub-accounts. The grid list, its adapter, the icon and name arrays and the intent field are
 * not declared here and come from BaseMyFrag.
 */
package com.fenvobex.ipaotui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import butterknife.OnClick;

import com.fenvobex.ipaotui.activity.MyMessageAc;
import com.fenvobex.ipaotui.activity.ShareAc;
import com.fenvobex.commonlib.activity.WebAc;
import com.fenvobex.ipaotui.bean.GVBean;
import com.fenvobex.commonlib.util.Http;
import com.fenvobex.commonlib.util.UserUtil;
import com.fenvobex.ipaotui.util.SharedUtil;
import com.fenvobex.ipaotui.activity.MyFavoritesAc;
import com.fenvobex.commonmall.activity.OneKeyAc;
import com.fenvobex.commonqiye.activity.QiYe_IndexAc;
import com.fenvobex.commonuser.activity.BlackNameAc;
import com.fenvobex.commonuser.activity.BlanceAc;
import com.fenvobex.commonuser.activity.CouponAc;
import com.fenvobex.ipaotui.activity.MyInfoAc;
import com.fenvobex.commonuser.activity.MyYeWuYuanAc;
import com.fenvobex.commonuser.activity.PingJiaAllAc;
import com.fenvobex.ipaotui.activity.SelectAddressAc;
import com.fenvobex.commonuser.fragment.BaseMyFrag;
import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.R2;
import com.fenvobex.ipaotui.activity.IPTUserLoginAc;
import com.fenvobex.ipaotui.activity.UserSettingAc;

public class UserMyFM extends BaseMyFrag {
    @Override
    public void subLoazyLoad() {
        // initGV only appends to list, so the grid is filled once on the lazy load; calling it
        // again would add a second copy of every entry.
        initGV();
    }

    @Override
    public void onSubItemClick(String text) {
        // Entries are matched by their visible text, so these strings must equal the names in the
        // name arrays. Unmatched text, including entries handled elsewhere, does nothing here.
        if (text.equals("设置")) {
            intent = new Intent(mActivity, UserSettingAc.class);
            startActivity(intent);
        } else if (text.equals("地址管理")) {
            // checkLogin returns true when logged in, and the screen opens now. Otherwise the login
            // screen starts with this code, and onActivityResult opens the screen after a
            // successful login.
            if (checkLogin(24))
                goToAc(24);
        } else if (text.equals("一键发单")) {
            if (checkLogin(25))
                goToAc(25);
        } else if (text.equals("店铺收藏")) {
            if (checkLogin(26))
                goToAc(26);
        } else if (text.equals("我的评价")) {
            if (checkLogin(27))
                goToAc(27);
        } else if (text.equals("分享有奖")) {
            if (checkLogin(28))
                goToAc(28);
        } else if (text.equals("企业用户")) {
            if (checkLogin(29))
                goToAc(29);
        } else if (text.equals("推广详情")) {
            if (checkLogin(30))
                goToAc(30);
        } else if (text.equals("骑手黑名单")) {
            if (checkLogin(31))
                goToAc(31);
        }else if (text.equals("下单统计")) {
            if (checkLogin(32))
                goToAc(32);
        }
    }

    /**
     * Picks one icon set: the full set when the mall is open, otherwise either the IPTUser set or
     * the set for a closed mall. Each loop is bounded by the image array and reads the name array
     * at the same index. Each name array must therefore be at least as long as its image array, or
     * an index exception follows.
     */
    private void initGV() {
        if (Http.isOpenMall) {
            for (int i = 0; i < imgAll.length; i++) {
                GVBean bean = new GVBean();
                bean.setTxt(strnameAll[i]);
                bean.setImg(imgAll[i]);
                list.add(bean);
            }
        } else {
            if (Http.isIPTUser()) {
                for (int i = 0; i < imgIPTUserAll.length; i++) {
                    GVBean bean = new GVBean();
                    bean.setTxt(strnameIPTUserAll[i]);
                    bean.setImg(imgIPTUserAll[i]);
                    list.add(bean);
                }
            } else {
                for (int i = 0; i < imgMallFalse.length; i++) {
                    GVBean bean = new GVBean();
                    bean.setTxt(strMallFalse[i]);
                    bean.setImg(imgMallFalse[i]);
                    list.add(bean);
                }
            }
        }
        // When the stored flag not_show_join_hotline is 0, one extra entry is appended after the
        // chosen set. Any other value leaves it out.
        if (SharedUtil.getInt("not_show_join_hotline") == 0) {
            GVBean bean = new GVBean();
            bean.setTxt(jm_Txt);
            bean.setImg(jm_Img);
            list.add(bean);
        }
        adapter.addData(list);
    }

    /**
     * nextAc must be at least 20 and known to goToAc. Otherwise, after a successful login,
     * onActivityResult opens nothing.
     */
    public boolean checkLogin(int nextAc) {
        if (!UserUtil.isLogin()) {
            intent = new Intent(mActivity, IPTUserLoginAc.class);
            startActivityForResult(intent, nextAc);
            return false;
        }
        return true;
    }

    /**
     * Opens the screen for a code from 20 to 32; any other code does nothing. Codes 20 to 24, 26
     * and 29 return silently for a sub-account. Codes 25, 27, 28, 30, 31 and 32 open for any
     * logged-in user.
     */
    private void goToAc(int nextAc) {
        if (nextAc == 20/*余额明细*/) {
            if (UserUtil.is_sub_user()) {//判断是不是子账户
                return;
            }
            intent = new Intent(mActivity, BlanceAc.class);
            startActivity(intent);
        } else if (nextAc == 21/*个人资料*/) {
            if (UserUtil.is_sub_user()) {//判断是不是子账户
                return;
            }
            intent = new Intent(mActivity, MyInfoAc.class);
            startActivity(intent);
        } else if (nextAc == 22/*我的消息*/) {
            if (UserUtil.is_sub_user()) {//判断是不是子账户
                return;
            }
            intent = new Intent(mActivity, MyMessageAc.class);
            startActivity(intent);
        } else if (nextAc == 23/*优惠券*/) {
            if (UserUtil.is_sub_user()) {//判断是不是子账户
                return;
            }
            intent = new Intent(mActivity, CouponAc.class);
            startActivity(intent);
        } else if (nextAc == 24/*地址管理*/) {
            if (UserUtil.is_sub_user()) {//判断是不是子账户
                return;
            }
            intent = new Intent(mActivity, SelectAddressAc.class);
            intent.putExtra("state", 1);
            startActivity(intent);
        } else if (nextAc == 25/*一键发单*/) {
            intent = new Intent(mActivity, OneKeyAc.class);
            startActivity(intent);
        } else if (nextAc == 26/*收藏*/) {
            if (UserUtil.is_sub_user()) {//判断是不是子账户
                return;
            }
           intent = new Intent(mActivity, MyFavoritesAc.class);
            startActivity(intent);
        } else if (nextAc == 27/*评价*/) {
            intent = new Intent(mActivity, PingJiaAllAc.class);
            startActivity(intent);
        } else if (nextAc == 28/*分享有奖*/) {
            intent = new Intent(mActivity, ShareAc.class);
            startActivity(intent);
        } else if (nextAc == 29/*我的企业*/) {
            if (UserUtil.is_sub_user()) {//判断是不是子账户
                return;
            }
            intent = new Intent(mActivity, QiYe_IndexAc.class);
            startActivity(intent);
        } else if (nextAc == 30/*我的业务员*/) {
            intent = new Intent(mActivity, MyYeWuYuanAc.class);
            startActivity(intent);
        } else if (nextAc == 31/*骑手黑名单*/) {
            intent = new Intent(mActivity, BlackNameAc.class);
            startActivity(intent);
        }else if (nextAc == 32) {//下单统计
            intent = new Intent(mActivity, WebAc.class);
            intent.putExtra("tobe", 1);
            startActivity(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e(TAG, "UserMyFM");
        Activity mActivity = this.mActivity;
        // The request code is the screen code passed to checkLogin. For example, a successful login
        // started with 23 opens the coupon screen. Codes of 20 or more that goToAc does not know,
        // such as 201, do nothing.
        if (resultCode == Activity.RESULT_OK && requestCode >= 20) {
            goToAc(requestCode);
        }
        // super runs after the replay, so the base class still sees every result, including the
        // login results handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @OnClick({R2.id.ll_myinfo, R2.id.ll_message, R2.id.ll_daijinquan, R2.id.ll_blance})
    public void onClick(View view) {
        // The four header rows use codes 20 to 23, so their login replays reach the matching
        // branches in goToAc.
        if (view.getId() == R.id.ll_blance) {//余额明细
            if (checkLogin(20))
                goToAc(20);
        } else if (view.getId() == R.id.ll_myinfo) {//个人资料
            if (checkLogin(21))
                goToAc(21);
        } else if (view.getId() == R.id.ll_message) {//我的消息
            if (checkLogin(22))
                goToAc(22);
        } else if (view.getId() == R.id.ll_daijinquan) {//优惠券
            if (checkLogin(23))
                goToAc(23);
        }
    }

    @Override
    public int getSubLayout() {
        return R.layout.frag_usermy;
    }
}
