/*
 * Lets the user become a merchant through a separate merchant app. If that package is installed, a
 * tap launches its startup activity and passes the stored user id. Otherwise a confirmation dialog
 * leads to downloading the APK with a progress dialog, after which the system installer is opened.
 * The flow is initView labelling the button, then onClick, then Runner, then either a launch or
 * down, then the download callbacks, then apk. The dialog and apkfile fields are set in down and
 * read later by the callbacks and apk.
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
import android.view.ViewGroup;
import android.view.Window;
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
public class ShopAc extends BaseActivity {

    @ViewInject(R.id.ll_tip1)
    LinearLayout ll_tip1;

    @ViewInject(R.id.ll_tip2)
    LinearLayout ll_tip2;

    @ViewInject(R.id.iv_bg)
    ImageView iv_bg;


    @ViewInject(R.id.tv_download)
    TextView tv_download;


    /**
     * Download progress dialog: created in down, dismissed in onFinished and again in apk.
     */
    AlertDialog dialog;
    /**
     * Path of the downloaded APK, set in down before the download starts and used by the
     * error/cancel cleanup and by apk.
     */
    File apkfile;

    final String pkg = "com.fenvobex.ipaotuishopnew";
    final String StartUpActivity = "com.fenvobex.ipaotuishopnew.activity.StartUpActivity";
    String ApkName = "kuaidashop.apk";
    String downappurl = "https://api.kuaida.example/download/shop/kuaidashop.apk";


    @Override
    public void initView() {
        SetTitle("申请成为商家");
        ll_tip1.setVisibility(View.GONE);
        ll_tip2.setVisibility(View.VISIBLE);
        iv_bg.setImageResource(R.mipmap.iphone2);

        // The label reflects the install state at setup only; Runner checks again on each tap, so
        // the action always follows the current state.
        if (ActivityUtil.isInstallByRead(mActivity, pkg))
            tv_download.setText("打开商家版");
        else
            tv_download.setText("下载商家版");
    }

    @Event(value = {R.id.tv_download}, type = View.OnClickListener.class)
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_download:
                Runner();
                break;
        }
    }

    private void Runner() {
        if (ActivityUtil.isInstallByRead(mActivity, pkg)) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // Targets the merchant app's startup activity explicitly by package and class name
            // rather than relying on a launcher lookup.
            ComponentName cn = new ComponentName(pkg, StartUpActivity);
            intent.setComponent(cn);
            intent.putExtra("userid", SharedUtil.getString("userid"));
            startActivity(intent);
        } else {
            String Content = "店铺认证需要在快达商家端完成，您还没有安装商家端，是否需要下载安装？";
            // This local confirm dialog shadows the field. doOk dismisses it and then calls down,
            // which assigns the field a separate progress dialog.
            MyDialog dialog = new MyDialog(mContext);
            dialog.show();
            dialog.setmContent(Content);
            dialog.setokClick(new DoOk() {
                @Override
                public void doOk() {
                    dialog.dismiss();
                    down();
                }
            });
        }

    }

    private void down() {
        // The content layout is set on the window after show(), replacing the dialog's default
        // content with the app layout.
        dialog = new AlertDialog.Builder(mActivity).create();
        dialog.show();
        Window view = dialog.getWindow();
        view.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setContentView(R.layout.pop_app);
        // Outside touches and back are both blocked, so the progress dialog can only be closed by
        // the download callbacks.
        dialog.setCanceledOnTouchOutside(false);//点击外部不取消弹出
        dialog.setCancelable(false);

        LinearLayout ll_update = (LinearLayout) view.findViewById(R.id.ll_update);
        ll_update.setVisibility(View.GONE);

        LinearLayout ll_btn = (LinearLayout) view.findViewById(R.id.ll_btn);
        ll_btn.setVisibility(View.GONE);

        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_title.setText("快达商家端下载");

        final TextView tv_size = (TextView) view.findViewById(R.id.tv_size);
        tv_size.setVisibility(View.VISIBLE);

        apkfile = new File(ActivityUtil.mSavePath, ApkName);
        // Any earlier file is removed so the download always starts from an empty file.
        if (apkfile.exists())//先判断是否已经下载过
        {
            apkfile.delete();
        }

        HttpDownLoadUtils httpDownLoadUtils = new HttpDownLoadUtils();
        // The target path is mSavePath + "/" + ApkName, the same location as apkfile, so cleanup
        // and install act on the downloaded file.
        httpDownLoadUtils.DownLoadFile(downappurl, ActivityUtil.mSavePath + "/" + ApkName, new Callback.ProgressCallback<File>() {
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
            public void onCancelled(Callback.CancelledException cex) {
                apkfile.delete();
            }

            @Override
            public void onFinished() {
                // Runs after success, error or cancel, so the progress dialog is closed in every
                // outcome.
                dialog.dismiss();
            }

            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {

            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                Log.e("current", (current / 1024.0 / 1024.0) + "//total=" + (total / 1024.0 / 1024.0));
                // Bytes are converted to MB with two decimals. For example, current 3670016 and
                // total 10485760 give "3.50MB/10.00MB".
                String c = String.format("%.2f", current / 1024.0 / 1024.0);
                String t = String.format("%.2f", total / 1024.0 / 1024.0);
                tv_size.setText(c + "MB/" + t + "MB");
            }
        });
    }

    private void apk() {
        dialog.dismiss();
        Intent intent = new Intent();
        //执行动作
        intent.setAction(Intent.ACTION_VIEW);
        Log.e("apkfile.toString()",apkfile.toString());
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {//判断版本低于7.0
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
        } else {
            Uri imageUri = FileProvider.getUriForFile(mActivity, "me.fileprovider", apkfile);

            // setFlags replaces any existing flags, so the read-permission grant must be added
            // after it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            //添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(imageUri, "application/vnd.android.package-archive");
        }

        mActivity.startActivity(intent);

    }

}
