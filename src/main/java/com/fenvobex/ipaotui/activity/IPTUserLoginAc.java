/*
 * Login screen that shows the third-party and enterprise login rows and closes itself through
 * FinishBack once the login work is done.
 */
package com.fenvobex.ipaotui.activity;

import android.content.Intent;
import android.view.View;

import com.fenvobex.commonlib.activity.BaseLoginAc;
import com.fenvobex.ipaotui.CityListActivity;

public class IPTUserLoginAc extends BaseLoginAc {

    @Override
    public void initAc() {
        ll_third.setVisibility(View.VISIBLE);
        ll_qiye.setVisibility(View.VISIBLE);
    }

    @Override
    public void goToRegister() {

    }

    @Override
    public void dowork() {
        FinishBack(null);
    }

    @Override
    protected void chooseCity() {
        // The city list is started without a request code, so no result comes back to this screen.
        intent = new Intent(this, CityListActivity.class);
        startActivity(intent);
    }
}
