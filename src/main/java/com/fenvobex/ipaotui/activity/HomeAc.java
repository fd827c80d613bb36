/*
 * Home screen that gives the shared user-home base class its tab fragments and navigation targets.
 * initSubAc adds the order tab only when Http.isOpenMall is true (StartUpActivity sets it from the
 * server config), then always adds the user tab, so fmList ends up with one or two entries. The
 * overridden hooks open the mall, group-buy, flash-sale and seller screens. isSubLogin sends
 * logged-out users to IPTUserLoginAc with the caller's request code. onActivityResult passes
 * successful results on to the fragment that owns that request-code range.
 */
package com.fenvobex.ipaotui.activity;

import android.content.Intent;
import android.util.Log;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.fenvobex.commonlib.util.Http;
import com.fenvobex.commonlib.util.UserUtil;
import com.fenvobex.commonmall.activity.MiaoShaAc;
import com.fenvobex.commonmall.activity.PinTuanAc;
import com.fenvobex.commonmall.activity.SellerAc;
import com.fenvobex.commonuser.activity.BaseUserHomeAc;
import com.fenvobex.ipaotui.fragment.AllShopOrderFM;
import com.fenvobex.ipaotui.fragment.UserMyFM;

public class HomeAc extends BaseUserHomeAc {

    UserMyFM myFM;
    AllShopOrderFM allShopOrderFM;


    @Override
    public void initSubAc() {
        // The order tab goes in before the user tab. When the mall is off, allShopOrderFM stays
        // null, and onActivityResult checks for that.
        if (Http.isOpenMall) {
            allShopOrderFM = new AllShopOrderFM();
            fmList.add(allShopOrderFM);
        }
        myFM = new UserMyFM();
        fmList.add(myFM);
    }

    @Override

    public void toMallAc() {
        intent = new Intent(mContext, MallAc.class);
        startActivity(intent);
    }

    @Override
    public void toMallPinTuanAc() {
        intent = new Intent(mContext, PinTuanAc.class);
        startActivity(intent);
    }

    @Override
    public void toMallMiaoShaAc() {
        intent = new Intent(mContext, MiaoShaAc.class);
        startActivity(intent);
    }

    @Override
    public boolean isSubLogin(int requestCode) {
        // This returns false right after starting the login screen, so the caller should not go
        // on. The login result comes back through onActivityResult with the same requestCode.
        if (!UserUtil.isLogin()) {
            intent = new Intent(mActivity, IPTUserLoginAc.class);
            startActivityForResult(intent, requestCode);
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void toSellerAc(String seller_id) {
        intent = new Intent(mActivity, SellerAc.class);
        intent.putExtra("seller_id", seller_id);
        mActivity.startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e(TAG, "HomeAc");
        if (resultCode == RESULT_OK) {
            // Codes 20 to 40 belong to the user tab and codes above 200 belong to the order tab.
            // For example, 25 goes to myFM, while 201 is delivered only if the order tab exists.
            // Codes 41 to 200, and any result that is not RESULT_OK, stop here after super.
            if (requestCode >= 20 && requestCode <= 40) {
                FragmentManager fm = getSupportFragmentManager();
                Fragment f = fm.findFragmentByTag(myFM.getTag());
                f.onActivityResult(requestCode, resultCode, data);
            } else if (requestCode > 200 && allShopOrderFM != null) {
                FragmentManager fm = getSupportFragmentManager();
                Fragment f = fm.findFragmentByTag(allShopOrderFM.getTag());
                if (f != null) {
                    f.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

}
