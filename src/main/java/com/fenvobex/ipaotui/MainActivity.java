/*
 * Hosts the app's four bottom tabs: choosing a tab swaps a fragment into R.id.content and
 * recolours the tab icons and labels, and the public View handlers open the order, profile and
 * settings screens. onCreate starts an upgrade check whose results come back through the
 * CheckListener methods. It also registers a receiver that turns chat message broadcasts into a
 * notification, builds the tab bar and selects tab 0. Tabs 1 to 3 need a logged-in user; without
 * one the login screen opens, and onActivityResult then re-selects the current tab or falls back
 * to tab 0.
 */
package com.fenvobex.ipaotui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.activity.ChatAllHistoryActivity;
import com.fenvobex.ipaotui.common.PhoneHelper;
import com.fenvobex.ipaotui.home.HomeFragment;
import com.fenvobex.ipaotui.home.NearRunnerActivity;
import com.fenvobex.ipaotui.home.TakeBuyActivity;
import com.fenvobex.ipaotui.home.TakeSongActivity;
import com.fenvobex.ipaotui.home.TakeWindActivity;
import com.fenvobex.ipaotui.model.ObjUser;
import com.fenvobex.ipaotui.my.AuthenticationActivity;
import com.fenvobex.ipaotui.my.BalanceActivity;
import com.fenvobex.ipaotui.my.CouponActivity;
import com.fenvobex.ipaotui.my.LevelActivity;
import com.fenvobex.ipaotui.my.LoginActivity;
import com.fenvobex.ipaotui.my.MyFragment;
import com.fenvobex.ipaotui.my.ServerSettingActivity;
import com.fenvobex.ipaotui.my.SettingActivity;
import com.fenvobex.ipaotui.my.UserInfoActivity;
import com.fenvobex.ipaotui.my.setting.ShareActivity;
import com.fenvobex.ipaotui.order.OrderFragment;
import com.fenvobex.ipaotui.rob.RobFragment;
import com.fenvobex.ipaotui.ui.UIHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives UpgradeCheckTask callbacks. UpgradeCheck opens UpgradeActivity, NetWorkCheck opens the
 * network screen, and CheckResult and ConnectFailedResult do nothing.
 */
public class MainActivity extends FragmentActivity implements UpgradeCheckTask.CheckListener {

    /**
     * Set in onCreate to the activity being created; the click handlers pass it to UIHelper for
     * the network-unavailable toast.
     */
    public static MainActivity instant;
    public UpgradeCheckTask _upgradeCheckTask;
    private View main_line;/*下单部分页分割线*/
    private RelativeLayout rela_head;/*下单部分头部*/
    private TextView tvLocation;
    /**
     * Both fields are reassigned on every bottom_menu_checked call, which begins and commits a
     * fresh transaction, since a committed transaction cannot be committed again.
     */
    public FragmentManager fm;
    public FragmentTransaction transaction;
    /**
     * Built once and reused whenever tabs 2 and 1 are chosen, while tabs 0 and 3 get a new
     * fragment on every selection.
     */
    private OrderFragment orderFragment = new OrderFragment();
    private RobFragment robFragment = new RobFragment();
    /**
     * Parallel arrays indexed by tab position 0 to 3: container, icon and label ids, then the grey
     * and blue icons. init_bottom_menu and bottom_menu_checked read them with the same index, so
     * they must keep the same length and order.
     */
    public int[] home_ids = {R.id.home1, R.id.home2, R.id.home3, R.id.home4}, /*装载四个按钮的容器*/
            img_ids = {R.id.home1_img, R.id.home2_img, R.id.home3_img, R.id.home4_img},
            txt_ids = {R.id.home1_txt, R.id.home2_txt, R.id.home3_txt, R.id.home4_txt},
            img_nomal = {R.drawable.home1_gry, R.drawable.home2_gry, R.drawable.home3_gry, R.drawable.home4_gry},
            img_checked = {R.drawable.home1_blue, R.drawable.home2_blue, R.drawable.home3_blue, R.drawable.home4_blue}; /*四个按钮图片*/
    /**
     * Filled in home_ids order, so a list index is a tab index; the tab click listener relies on
     * this when it calls indexOf.
     */
    public List<LinearLayout> home = new ArrayList<LinearLayout>(); /*线性布局的按钮*/

    public List<ImageView> img = new ArrayList<ImageView>();/*图片*/
    public List<TextView> txt = new ArrayList<TextView>();/*文字*/
    /**
     * Time of the last back press that showed the exit hint; starting at zero makes the first
     * press always show it.
     */
    private long exitTime = 0;
    public NewMessageBroadcastReceiver receiver;
    /**
     * Tab last passed to bottom_menu_checked, recorded even when login was required and the tab's
     * fragment was not shown.
     */
    private int now_index;
    /**
     * Request code for the login screen; onActivityResult compares the result code against the
     * same value.
     */
    public static int RESULT_LOGIN = 1;
    private ObjUser user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The check starts before the views are looked up; its outcome arrives later through the
        // CheckListener methods.
        _upgradeCheckTask = new UpgradeCheckTask(this);
        _upgradeCheckTask.setCheckListener(this);
        _upgradeCheckTask.execute();
        // Read here. AutClick refreshes this copy, and bottom_menu_checked asks MyApp
        // afresh on every call.
        user = MyApp.getInstance().getUser_2();
        instant = this;
        receiver = new NewMessageBroadcastReceiver();
        // Priority 3 ranks this receiver in the ordered new-message broadcast, and onReceive
        // aborts it, so receivers of lower priority do not get it; onDestroy unregisters it.
        IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance()
                .getNewMessageBroadcastAction());
        intentFilter.setPriority(3);
        registerReceiver(receiver, intentFilter);
        init_view();
    }

    private void init_view() {
        // main_line and rela_head must be found before bottom_menu_checked, which sets their
        // visibility.
        main_line = findViewById(R.id.main_line);
        rela_head = (RelativeLayout) findViewById(R.id.rela_head);
        tvLocation = (TextView) findViewById(R.id.main_location_tv);
        // Must come before bottom_menu_checked(0), which indexes img and txt; those lists stay
        // empty until init_bottom_menu fills them.
        init_bottom_menu();
        bottom_menu_checked(0);
    }

    /*加载底部图标*/
    private void init_bottom_menu() {
        // img_ids and txt_ids are read with the same index as home_ids, so each must be at least
        // as long.
        for (int i = 0; i < home_ids.length; i++) {
            home.add((LinearLayout) findViewById(home_ids[i]));
            img.add((ImageView) findViewById(img_ids[i]));
            txt.add((TextView) findViewById(txt_ids[i]));
        }

        for (int i = 0; i < home.size(); i++) {
            home.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the tab already shown skips the fragment swap.
                    int n = home.indexOf(v);
                    if (MainActivity.this.now_index != n) {
                        bottom_menu_checked(n);
                    }

                    // Visibility is reapplied from now_index, which after the call above is the
                    // tapped tab: header and divider show for tabs 0 and 1 and hide for 2 and 3.
                    switch (MainActivity.this.now_index) {
                        case 0:
                            main_line.setVisibility(View.VISIBLE);
                            rela_head.setVisibility(View.VISIBLE);
                            break;
                        case 1:
                            main_line.setVisibility(View.VISIBLE);
                            rela_head.setVisibility(View.VISIBLE);
                            break;
                        case 2:
                            main_line.setVisibility(View.GONE);
                            rela_head.setVisibility(View.GONE);
                            break;
                        case 3:
                            main_line.setVisibility(View.GONE);
                            rela_head.setVisibility(View.GONE);
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    /**
     * Records the tab, greys every icon with #808080 labels, highlights the chosen one in blue
     * with #27afe1, then replaces the content fragment. For tabs 1 to 3 with no user, the content
     * is left as it was and LoginActivity is started for result; header visibility is set either
     * way. commitAllowingStateLoss lets a call made after state saving go through without
     * throwing, though the change can be lost on restore. An index outside 0 to 3 throws at the
     * list lookup before the switch.
     */
    public void bottom_menu_checked(int index) {
        this.now_index = index;
        fm = getSupportFragmentManager();
        transaction = fm.beginTransaction();
        for (int i = 0; i < home.size(); i++) {
            img.get(i).setImageResource(img_nomal[i]);
            txt.get(i).setTextColor(Color.parseColor("#808080"));
        }

        img.get(index).setImageResource(img_checked[index]);
        txt.get(index).setTextColor(Color.parseColor("#27afe1"));

        // Example: index 2 with no user shows the login toast, starts LoginActivity with request
        // code 1, hides header and divider, and commits an empty transaction.
        switch (index) {
            case 0:
                transaction.replace(R.id.content, new HomeFragment());
                main_line.setVisibility(View.VISIBLE);
                rela_head.setVisibility(View.VISIBLE);
                break;
            case 1:
                // The user is read from MyApp on each call, so a login finished after onCreate is
                // seen here.
                if (MyApp.getInstance().getUser_2() != null) {
                    transaction.replace(R.id.content, robFragment);
                } else {
                    UIHelper.showToast(this, "请您先登录", Toast.LENGTH_LONG);
                    Intent i = new Intent(this, LoginActivity.class);
                    startActivityForResult(i, RESULT_LOGIN);
                }
                main_line.setVisibility(View.VISIBLE);
                rela_head.setVisibility(View.VISIBLE);
                break;
            case 2:
                if (MyApp.getInstance().getUser_2() != null) {
                    transaction.replace(R.id.content, orderFragment);
                } else {
                    UIHelper.showToast(this, "请您先登录", Toast.LENGTH_LONG);
                    Intent i = new Intent(this, LoginActivity.class);
                    startActivityForResult(i, RESULT_LOGIN);
                }
                main_line.setVisibility(View.GONE);
                rela_head.setVisibility(View.GONE);
                break;
            case 3:
                if (MyApp.getInstance().getUser_2() != null) {
                    transaction.replace(R.id.content, new MyFragment());
                } else {
                    UIHelper.showToast(this, "请您先登录", Toast.LENGTH_LONG);
                    Intent i = new Intent(this, LoginActivity.class);
                    startActivityForResult(i, RESULT_LOGIN);
                }

                main_line.setVisibility(View.GONE);
                rela_head.setVisibility(View.GONE);
                break;
        }
        /*事务提交-这个很重要*/
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result code is checked, not the request code. RESULT_LOGIN is the login
        // screen's answer and carries "is_login"; code 50 is the city picker's and carries "name".
        if (resultCode == RESULT_LOGIN) {
            /**
             * 判断是否登录
             */
            boolean isLogin = data.getBooleanExtra("is_login", false);
            // After a successful login the same tab is chosen again, and this time a user exists,
            // so its fragment is shown; otherwise the app returns to tab 0.
            if (isLogin) {
                bottom_menu_checked(now_index);
            } else {
                bottom_menu_checked(0);
                now_index = 0;
            }
        }else if (resultCode == 50){
            // The city list opened by LocationClick returns the chosen name under "name", which
            // setCityName stores and displays.
            Bundle extras = data.getExtras();
            String cityName = extras.getString("name");
            setCityName(cityName);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // JPush is told of each resume and pause, as SplashActivity also does.
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Two back presses within 2000 ms exit. The first press shows hint_exit_app and stamps
        // exitTime; a second press within two seconds finishes the activity and kills the process.
        // Example: presses at 10000 and 11500 ms exit, while presses at 10000 and 12500 ms show
        // the hint again. Returning true keeps the default back handling from also finishing the
        // activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.hint_exit_app), Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any exception from unregisterReceiver is ignored, and the field is cleared so the
        // receiver is not unregistered twice.
        try {
            if (receiver != null) {
                unregisterReceiver(receiver);
                receiver = null;
            }
        } catch (Exception e) {

        }
    }

    /**
     * Each order screen opens only when PhoneHelper reports a network; otherwise a
     * network_unavailable toast is shown.
     */
    public void HelpBuyClick(View v) {
        if (NetworkStateCheck()) {
            startActivity(new Intent(this, TakeBuyActivity.class));
        } else {
            UIHelper.showToast(MainActivity.instant, getResources().getString(R.string.network_unavailable));
        }
    }

    public void HelpSongClick(View v) {
        if (NetworkStateCheck()) {
            startActivity(new Intent(this, TakeSongActivity.class));
        } else {
            UIHelper.showToast(MainActivity.instant, getResources().getString(R.string.network_unavailable));
        }
    }

    public void WindDaiClick(View v) {
        if (NetworkStateCheck()) {
            startActivity(new Intent(this, TakeWindActivity.class));
        } else {
            UIHelper.showToast(MainActivity.instant, getResources().getString(R.string.network_unavailable));
        }
    }

    /**
     * Returns to tab 0 from whichever tab is showing.
     */
    public void AddOrder(View v) {
        bottom_menu_checked(0);
        now_index = 0;
    }

    public void OrderSearchClick(View view) {
    }

    public void NearClick(View v) {
        startActivity(new Intent(this, NearRunnerActivity.class));
    }

    /**
     * Opens the city list with request code 50 and a location flag; the chosen city comes back
     * through onActivityResult.
     */
    public void LocationClick(View v) {
        Intent intent = new Intent();
        intent.putExtra("location",true);
        intent.setClass(this, CityListActivity.class);
        startActivityForResult(intent, 50);
    }

    public void ServerSetClick(View v) {
        startActivity(new Intent(this, ServerSettingActivity.class));
    }

    public void MsgClick(View v) {
        startActivity(new Intent(this, ChatAllHistoryActivity.class));
    }

    /**
     * Reloads the user from MyApp, then routes by identity_state. Null, "0" or empty opens
     * AuthenticationActivity plainly, "3" only toasts that verification is done, and "1" or "2"
     * opens it with aut set to true. Any other value does nothing. A logged-in user is assumed,
     * since user is dereferenced directly.
     */
    public void AutClick(View v) {
        if (NetworkStateCheck()) {
            user = MyApp.getInstance().getUser_2();
            if (user.identity_state != null) {
                if (user.identity_state.equals("0") || user.identity_state.equals("")) {
                    Intent intent = new Intent(this, AuthenticationActivity.class);
                    startActivity(intent);
                } else if (user.identity_state.equals("3")) {
                    UIHelper.showToast(this, "您已经认证！");
                } else if (user.identity_state.equals("2") || user.identity_state.equals("1")) {
                    startActivity(new Intent(this, AuthenticationActivity.class).putExtra("aut", true));
                }
            } else {
                Intent intent = new Intent(this, AuthenticationActivity.class);
                startActivity(intent);
            }
        } else {
            UIHelper.showToast(MainActivity.instant, getResources().getString(R.string.network_unavailable));
        }
    }

    public void LevelClick(View v) {
        if (NetworkStateCheck()) {
            startActivity(new Intent(this, LevelActivity.class).putExtra("isUser", true));
        } else {
            UIHelper.showToast(MainActivity.instant, getResources().getString(R.string.network_unavailable));
        }

    }

    public void ShareClick(View v) {
        startActivity(new Intent(this, ShareActivity.class));

    }

    public void SettingClick(View v) {
        startActivity(new Intent(this, SettingActivity.class));
    }

    public void CouponClick(View view) {
        startActivity(new Intent(this, CouponActivity.class));
    }

    /**
     * A tag set on the view is passed on as a string under "balance"; without one, BalanceActivity
     * opens with no extra.
     */
    public void BalanceClick(View view) {
        if (view.getTag() != null)
            startActivity(new Intent(this, BalanceActivity.class).putExtra("balance", view.getTag().toString()));
        else
            startActivity(new Intent(this, BalanceActivity.class));
    }

    public void UserInfoClick(View view) {
        startActivity(new Intent(this, UserInfoActivity.class));
    }


    /**
     * 网络检查对话框
     */
    @Override
    public void NetWorkCheck() {
        // Opens the network screen through PhoneHelper when the upgrade check asks for it.
        PhoneHelper.showNetworkActivity(this);
    }

    /**
     * Guard used by the click handlers before opening screens that need the network.
     */
    public boolean NetworkStateCheck() {
        return PhoneHelper.isNetworkAvailable(this);
    }

    /**
     * 更新检查不检查更新均进行此方法
     */
    @Override
    public void CheckResult() {

    }

    /**
     * 更新检查检测跟新时进行此方法
     */
    @Override
    public void UpgradeCheck() {
        // UpgradeActivity takes its download address from UpgradeCheckTask.Newappupurl.
        startActivity(new Intent(this, UpgradeActivity.class));
    }

    /**
     * 更新检查连接失败，或连接超时
     */
    @Override
    public void ConnectFailedResult() {

    }


    /**
     * 新消息广播接收者
     */
    public class NewMessageBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Aborting stops the ordered new-message broadcast from going further down the
            // priority chain, and a notification is posted here instead.
            abortBroadcast();
            NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // The builder below takes this object's ticker text (app_name) and its time, and then
            // n is replaced by the built notification.
            Notification n = new Notification(R.drawable.logo, getResources().getString(R.string.app_name), System.currentTimeMillis());
            n.flags = Notification.FLAG_AUTO_CANCEL;
            n.defaults = Notification.DEFAULT_ALL;
            Intent i = new Intent(MainActivity.this, ChatAllHistoryActivity.class);
            i.setFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The same id, R.string.app_name, serves as request code here and as notification id
            // below. With FLAG_UPDATE_CURRENT, each new message therefore updates one notification
            // instead of adding another, and tapping it opens the chat history.
            PendingIntent contentIntent = PendingIntent.getActivity(MainActivity.this, R.string.app_name, i, PendingIntent.FLAG_UPDATE_CURRENT);
            n = new Notification.Builder(MainActivity.this).setSmallIcon(R.drawable.logo).setTicker(n.tickerText).setWhen(n.when)
                    .setContentTitle(getResources().getString(R.string.app_name)).setContentText(getResources().getString(R.string.hasmsg))
                    .setContentIntent(contentIntent).setAutoCancel(true).setDefaults(Notification.DEFAULT_ALL).build();

            nm.notify(R.string.app_name, n);

        }
    }

    /**
     * Stores the city in MyApp.serverCity and shows it in the header label.
     */
    public void setCityName(String cityName) {
        MyApp.getInstance().serverCity = cityName;
        tvLocation.setText(cityName);
    }
}
