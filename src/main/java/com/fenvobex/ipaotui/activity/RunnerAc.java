/*
 * Offers the separate runner app. If its package is installed, the button opens that app's
 * launcher activity with the stored user id; otherwise a confirmation dialog leads to downloading
 * its APK into ActivityUtil.mSavePath and handing it to the system installer. The download runs
 * through HttpDownLoadUtils with a progress callback that updates a non-cancelable dialog. Success
 * calls apk(), while an error or a cancellation deletes the partial file. The dialog and apkfile
 * fields are set in down() and read by its callbacks and by apk().
 */
package com.fenvobex.ipaotui.activity;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.util.ActivityUtil;
import com.fenvobex.ipaotui.util.HttpDownLoadUtils;
import com.fenvobex.ipaotui.util.ToastUtil;
import com.fenvobex.ipaotui.util.SharedUtil;
import com.fenvobex.ipaotui.view.mydialog.DoOk;
import com.fenvobex.ipaotui.view.mydialog.MyDialog;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.ac_runner)
public class RunnerAc extends BaseActivity {

    @ViewInject(R.id.tv_download)
    TextView tv_download;

    @ViewInject(R.id.iv_bg)
    ImageView iv_bg;

    /**
     * Progress dialog created in down(); it is dismissed both by apk() and by the download's
     * onFinished callback.
     */
    AlertDialog dialog;

    /**
     * Package and launcher activity of the runner app, used both for the install check and for
     * building the explicit launch intent.
     */
    final String pkg = "com.fenvobex.ipaotuirunner";
    final String StartUpActivity = "com.fenvobex.ipaotuirunner.activity.StartUpActivity";


    @Override
    public void initView() {
        SetTitle("申请成为跑男");
        // The label is chosen only once here; Runner() checks again at tap time, so an install
        // made in between is still handled.
        if (ActivityUtil.isInstallByRead(mActivity,pkg)) {
            tv_download.setText("打开跑男版");
        }else {
            tv_download.setText("下载跑男版");
        }

    }
    @Event(type = View.OnClickListener.class, value = {R.id.tv_download})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_download:
                Runner();
                break;

        }
    }
    private void Runner() {
        if (ActivityUtil.isInstallByRead(mActivity,pkg)) {

            //第一个参数是包名，第二个是启动的Activity
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // An explicit component lets the intent target an activity in another package, which
            // receives the user id as an extra.
            ComponentName cn = new ComponentName(pkg, StartUpActivity);
            intent.setComponent(cn);
            //传递值
            intent.putExtra("userid", SharedUtil.getString("userid"));
            startActivity(intent);

        } else {
            String Content = "店铺认证需要在爱跑腿跑男版完成，您还没有安装跑男版，是否需要下载安装？";
            final MyDialog dialog = new MyDialog(mContext);
            dialog.show();
            dialog.setmContent(Content);
            //设置监听器给自定义dialog
            dialog.setokClick(new DoOk() {
                @Override
                public void doOk() {
                    // The confirmation dialog is closed before the download starts, so the
                    // progress dialog is the only one on screen.
                    dialog.dismiss();
                    down();
                }
            });
        }
    }


    File apkfile;
    String ApkName = "ipaotuirunner.apk";
    String downappurl = "https://files.example/download/runner/runner.apk";
    private void  down() {
        dialog = new AlertDialog.Builder(mActivity).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setContentView(R.layout.pop_app);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        LinearLayout ll_update = (LinearLayout) window.findViewById(R.id.ll_update);
        ll_update.setVisibility(View.GONE);
        LinearLayout ll_btn = (LinearLayout) window.findViewById(R.id.ll_btn);
        ll_btn.setVisibility(View.GONE);
        TextView tv_title = (TextView) window.findViewById(R.id.tv_title);
        tv_title.setText("爱跑腿跑男版下载");
        final TextView tv_size = (TextView) window.findViewById(R.id.tv_size);
        tv_size.setVisibility(View.VISIBLE);
        apkfile = new File(ActivityUtil.mSavePath, ApkName);
        // Any earlier copy is removed first, so a stale or partial APK is never handed to the
        // installer.
        if (apkfile.exists()) {
            apkfile.delete();
        }
        HttpDownLoadUtils mHttpDownLoadUtils = new HttpDownLoadUtils();

        mHttpDownLoadUtils.DownLoadFile(downappurl, ActivityUtil.mSavePath + "/" + ApkName, new Callback.ProgressCallback<File>() {
            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                Log.e("current", current / 1024.0 / 1024.0 + "//" + "total=" + total / 1024.0 / 1024.0);

                // Byte counts are shown in megabytes with two decimals: a current of 5242880 and a
                // total of 10485760 give "5.00MB/10.00MB".
                String c = String.format("%.2f", current / 1024.0 / 1024.0);
                String t = String.format("%.2f", total / 1024.0 / 1024.0);
                tv_size.setText(c + "MB" + "/" + t + "MB");

            }


            @Override
            public void onSuccess(File result) {
                Log.e("current", "完成下载" + ApkName);
                apk();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                //下载失败后删除不完整的安装包
                apkfile.delete();
                ToastUtil.show(mActivity, "下载失败，请稍后重试");
            }

            @Override
            public void onCancelled(CancelledException cex) {
                // A cancellation also removes the partial file, the same as an error.
                apkfile.delete();
            }

            @Override
            public void onFinished() {
                // Runs after success, error or cancellation, so the dialog is closed on every
                // outcome; after success, apk() has already dismissed it once.
                dialog.dismiss();
            }
        });
    }
    private void apk() {
        dialog.dismiss();
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Log.e("apkfile.toString()", apkfile.toString());
        // Before Android 7.0 a file Uri can be handed straight to the installer. From 7.0 on,
        // sharing a file Uri with another app throws, so a content Uri from FileProvider is used
        // and read permission is granted to the receiver.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
        } else { //适配7.0

            Uri imageUri = FileProvider.getUriForFile(mActivity, "me.fileprovider", apkfile);

            // setFlags replaces any existing flags; the read-grant flag is then added on top of
            // them.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(imageUri, "application/vnd.android.package-archive");
        }
        mActivity.startActivity(intent);
    }
}
