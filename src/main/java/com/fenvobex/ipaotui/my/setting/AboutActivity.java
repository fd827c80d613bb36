/*
 * Shows the installed app's version on an about screen and offers a back action, a phone call and
 * a manual upgrade check. The upgrade check runs through an UpgradeCheckTask with this activity
 * registered as its listener, and the outcome comes back through the four CheckListener callbacks
 * below.
 */
package com.fenvobex.ipaotui.my.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.UpgradeActivity;
import com.fenvobex.ipaotui.UpgradeCheckTask;
import com.fenvobex.ipaotui.common.ApkHelper;
import com.fenvobex.ipaotui.common.CommonString;
import com.fenvobex.ipaotui.common.PhoneHelper;
import com.fenvobex.ipaotui.ui.UIHelper;

//关于页面
public class AboutActivity extends Activity implements UpgradeCheckTask.CheckListener {
    /**
     * Holds the most recent check task and is replaced on every press of the check button.
     */
    public UpgradeCheckTask _upgradeCheckTask;
    private TextView vision;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about);
        UIHelper.setTitle(getResources().getString(R.string.versioninfo),
                AboutActivity.this);

        vision = (TextView) findViewById(R.id.vision);

        ApkHelper.getApkInfo(CommonString.AppPackageName);
        // Reads versionName of the package named by CommonString.AppPackageName, so versionName
        // "2.1" gives "版本:2.1"; Html.fromHtml renders any markup in that text.
        String nowversion = "版本:" + ApkHelper
                .getApkInfo(CommonString.AppPackageName).versionName;
        vision.setText(Html.fromHtml(nowversion));
    }

    @Override
    public void NetWorkCheck() {
        // Callback that opens the network screen through PhoneHelper.
        PhoneHelper.showNetworkActivity(AboutActivity.this);
    }

    @Override
    public void UpgradeCheck() {
        // Callback that opens UpgradeActivity, which takes over the upgrade from here.
        Intent intent = new Intent();
        intent.setClass(AboutActivity.this, UpgradeActivity.class);
        startActivity(intent);
    }

    // 版本更新检测结果
    @Override
    public void CheckResult() {
        UIHelper.showToast(AboutActivity.this, "已经是最新版本");
    }

    @Override
    public void ConnectFailedResult() {
        UIHelper.showToast(AboutActivity.this, "连接失败！");
    }

    public void ToBack(View view) {
        finish();
    }

    public void imgICOClick(View view) {

    }

    // 拨打电话
    public void txtTelClick(View view) {
        PhoneHelper.tel(AboutActivity.this, "400-555-0100");
    }

    // 检测更新
    public void btnCheckVersionClick(View view) {
        // A new task is built on each click, and the listener is set before execute so the
        // callbacks reach this activity.
        _upgradeCheckTask = new UpgradeCheckTask(AboutActivity.this);
        _upgradeCheckTask.setCheckListener(AboutActivity.this);
        _upgradeCheckTask.execute();
    }
}
