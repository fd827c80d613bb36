/*
 * Settings screen that sends the user to login with request code 98 and closes itself once that
 * login returns RESULT_OK.
 */
package com.fenvobex.ipaotui.activity;

import android.content.Intent;

import com.fenvobex.commonlib.activity.BaseSettingAc;

public class UserSettingAc extends BaseSettingAc{

    @Override
    public void initAc() {

    }

    @Override
    public void goToLogin(int reCode) {
        // The reCode argument is ignored. The fixed code 98 is always used, and onActivityResult
        // matches on it.
        intent = new Intent(mContext, IPTUserLoginAc.class);
        startActivityForResult(intent, 98);

    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 98:
                    FinishBack(null);
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
