/*
 * Launch gate that keeps showing the user-agreement dialog until the user accepts once. onCreate
 * reads "IsCheckPass" from shared storage. If the value is empty, it shows the dialog; otherwise
 * it forwards to StartUpActivity and finishes. Tapping one of the two links in the dialog opens
 * WebAc with that page's url and title. Accepting stores the flag and restarts the app; declining
 * exits the app.
 */
package com.fenvobex.ipaotui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import android.support.v7.app.AppCompatActivity;

import com.fenvobex.commonlib.activity.WebAc;
import com.fenvobex.commonlib.mydialog.MyCustomDialog;
import com.fenvobex.commonlib.util.AppNameLogoUtil;
import com.fenvobex.commonlib.utils.ActivityUtil;
import com.fenvobex.commonlib.utils.MySpannableStringUtil;
import com.fenvobex.ipaotui.util.SharedUtil;
import com.fenvobex.ipaotui.R;

public class StoreCheckAc extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any non-empty value skips the dialog, not just "1".
        if (TextUtils.isEmpty(SharedUtil.getString("IsCheckPass"))) {
            SplashDialog();
        } else {
            Intent in = new Intent(this, StartUpActivity.class);
            startActivity(in);
            finish();
        }

    }


    public void restartApp() {
        // This is the package's launch intent, so the app restarts from its launcher entry, and
        // the onCreate check now finds IsCheckPass set.
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // The intent is started first and then the current process is killed, so the relaunch runs
        // in a fresh process.
        android.os.Process.killProcess(android.os.Process.myPid());
        // 结束进程之前可以把你程序的注销或者退出代码放在这段代码之前
    }

    /**
     * 弹出阅读协议
     */
    private void SplashDialog() {

        View dialogView = null;
        MyCustomDialog myCustomDialog = null;

        dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_splash, null);
        myCustomDialog = new MyCustomDialog(this, dialogView, 0.9f);
        // The back key can dismiss the dialog but a touch outside cannot. Dismissing it leaves
        // IsCheckPass empty, so the dialog appears again on the next launch.
        myCustomDialog.setCancelable(true);
        myCustomDialog.setCanceledOnTouchOutside(false);
        // The anonymous click listeners need a final reference to capture the dialog.
        final MyCustomDialog finalMyCustomDialog = myCustomDialog;
        myCustomDialog.show();

        TextView tv_tip = (TextView) dialogView.findViewById(R.id.tv_tip);
        tv_tip.setText(MySpannableStringUtil.getBuilder("感谢您使用" + AppNameLogoUtil.getAppName(this) + "APP!我们非常重视您的个人信息和隐私保护.为了更好地保障您的个人权益,请认真阅读")
                .setForegroundColor(Color.parseColor("#333333"))
                .append("《用户协议》")
                .setClickSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(StoreCheckAc.this, WebAc.class);
                        intent.putExtra("url", "http://api.courier.example/index.php?m=Api&c=Common&a=contract");
                        intent.putExtra("title", "服务协议");
                        startActivity(intent);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        // This paints the link text red with no underline, replacing the default
                        // link look.
                        ds.setColor(Color.parseColor("#E8372B"));
                        ds.setUnderlineText(false);
                    }
                })
                .setForegroundColor(Color.parseColor("#E8372B"))
                .append("及")
                .setForegroundColor(Color.parseColor("#333333"))
                .append("《隐私政策》")
                .setClickSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(StoreCheckAc.this, WebAc.class);
                        intent.putExtra("url", "http://www.courier.example/index.php?m=Wap&c=Index&a=hide");
                        intent.putExtra("title", "隐私政策");
                        startActivity(intent);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(Color.parseColor("#E8372B"));
                        ds.setUnderlineText(false);
                    }
                })
                .create());
        // ClickableSpan only receives taps when LinkMovementMethod is set. The fully transparent
        // highlight color stops a background from flashing when a link is tapped.
        tv_tip.setMovementMethod(LinkMovementMethod.getInstance());
        tv_tip.setHighlightColor(Color.parseColor("#00000000"));
        //同意
        TextView tv_ok = (TextView) dialogView.findViewById(R.id.tv_ok);
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finalMyCustomDialog.dismiss();
                // The flag is written before restartApp kills the process, so the relaunched
                // onCreate sees it.
                SharedUtil.putString("IsCheckPass","1");
                restartApp();
            }
        });
        //不同意
        TextView tv_cancel = (TextView) dialogView.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finalMyCustomDialog.dismiss();
                // Declining stores nothing, so the user is asked again on the next start.
                ActivityUtil.ExitApp();
            }
        });
    }
}
