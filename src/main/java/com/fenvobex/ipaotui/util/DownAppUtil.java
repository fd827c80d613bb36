/*
 * Checks a server for a newer app version, caches the answer in SharedUtil and in a single AppBean
 * database row, and shows an update dialog that can download and install the APK. checkUpdate
 * posts the installed version; when the reply says to update, it stores the details, deletes rows
 * for other versions and calls getAppVersionCode. getAppVersionCode derives the APK file name from
 * the cached URL and decides whether Pop shows the dialog. Pop's update button starts down, whose
 * success callback runs apk to launch the installer. The fields dialog, apkfile, ApkName,
 * downappurl and appBean3 are filled by getAppVersionCode and Pop and read later by the click and
 * download callbacks, so those two must run first.
 */
package com.fenvobex.ipaotui.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.bean.AppBean;
import com.fenvobex.ipaotui.receiver.NetChangedReceiver;
import com.fenvobex.ipaotui.xutilsdb.DbDaoXutils3;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class DownAppUtil {

    AlertDialog dialog;

    /**
     * Set in Pop from the pop_app layout, then read by the click handlers and download callbacks.
     */
    TextView tv_description1, tv_version, tv_time, tv_size, tv_qiangzhi, btn_ok, btn_login;      //公告内容;网络;日期;下载;升级提示;更新;以后再说
    LinearLayout ll_update;          //更新时的视图

    Activity mActivity;
    DbDaoXutils3 DB;
    /**
     * Null until getAppVersionCode runs with a cached update; it points at the same path down
     * writes to, apk installs from, and onError and onCancelled delete.
     */
    File apkfile;
    public String ApkName = "";
    String downappurl = "";
    AppBean appBean3;
    /**
     * With 1, the dialog appears only while the version's row is unread, and "later" marks it
     * read; with any other value the dialog always appears and nothing is marked read.
     */
    int num = 1;

    public DownAppUtil(Activity mActivity, DbDaoXutils3 DB) {
        this.mActivity = mActivity;
        this.DB = DB;
    }

    //向服务器查询新版本信息并保存到SharedUtil和数据库
    public void checkUpdate() {
        HashMap<String, String> stringStringHashMap = new HashMap<>();
        stringStringHashMap.put("platform", "android");
        stringStringHashMap.put("vesion", ActivityUtil.GetVersion());
        stringStringHashMap.put("app", "apt");
        new WebUtil().Post(null, Http.checkUpdate, stringStringHashMap, new WebUtil.MyCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    // The reply holds an "android" string that is itself JSON with "is_update"
                    // and, on true, a "data" object mapped to AppBean; a missing key throws
                    // JSONException.
                    JSONObject jsonObject = new JSONObject(response);
                    String android = jsonObject.getString("android");
                    JSONObject jsonObject2 = new JSONObject(android);
                    String is_update = jsonObject2.getString("is_update");
                    Log.e("is_update", is_update);
                    // Only the exact text "true" counts; any other value goes to the branch that
                    // blanks every cached key.
                    if (is_update.equals("true")) {
                        //需要更新
                        SharedUtil.putString("is_update", "true");
                        String data = jsonObject2.getString("data");
                        Gson gson = new Gson();
                        AppBean appBean = gson.fromJson(data, AppBean.class);

                        //查询数据库中是否已有该版本记录
                        AppBean appBean1 = DB.selectFirst(AppBean.class, "vesion", appBean.getVesion());
                        // A row is inserted only when none exists, so an existing row keeps its
                        // isread flag instead of being reset to unread.
                        if (appBean1 == null) {
                            //把新版本信息存入数据库，isread为空表示公告未读
                            AppBean appBean2 = new AppBean();
                            appBean2.setAdd_time(appBean.getAdd_time());
                            appBean2.setDescription(appBean.getDescription());
                            appBean2.setDownload_url(appBean.getDownload_url());
                            appBean2.setVesion(appBean.getVesion());
                            DB.saveOrUpdate(appBean2);
                        }

                        //下载地址
                        SharedUtil.putString("downappurl", appBean.getDownload_url());
                        //时间
                        SharedUtil.putString("apptime", appBean.getAdd_time());
                        //版本号
                        SharedUtil.putString("appversion", appBean.getVesion());
                        //信息描述
                        SharedUtil.putString("appdescription", appBean.getDescription());

                        //如果数据库中有其他版本,删除
                        List<AppBean> appBeen = DB.selectAll(AppBean.class);
                        // The version string is passed as the id to delete, so afterwards only the
                        // row of the version just received remains.
                        for (int i = 0; i < appBeen.size(); i++) {
                            String vesion = appBeen.get(i).getVesion();
                            if (!vesion.equals(appBean.getVesion())){
                                DB.deleteById(AppBean.class,vesion);
                            }
                        }

                        // Runs after every cache write above, so the dialog reads the fresh
                        // values.
                        getAppVersionCode();

                    } else {
                        //不更新
                        SharedUtil.putString("is_update", "");
                        // Blanking these keys makes a later getAppVersionCode report the app as
                        // current.
                        SharedUtil.putString("downappurl", "");
                        SharedUtil.putString("apptime", "");
                        SharedUtil.putString("appversion", "");
                        SharedUtil.putString("appdescription", "");

                    }

                } catch (JSONException e) {
                    // A parse error is only logged; keys already written before it stay as they
                    // are.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String info, String code) {

            }

        });

    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    /**
     * Works only from cached values, so it can run without a new checkUpdate. The file name is the
     * text after the last "/": ".../files/app-2.apk" gives "app-2.apk"; a URL without "/" gives -1
     * + 1 = 0, so the whole URL is used.
     */
    public void getAppVersionCode() {

        if (SharedUtil.getString("is_update").equals("true")) {
            //需要更新
            //新版下载地址
            downappurl = SharedUtil.getString("downappurl");
            int i = downappurl.lastIndexOf("/");
            ApkName = downappurl.substring(i + 1);
            apkfile = new File(ActivityUtil.mSavePath, ApkName);
            // Any file already at the target path is removed before a new download.
            if (apkfile.exists()) {
                apkfile.delete();
            }
            if (num == 1) {
                //使用isread判断是否看过公告
                appBean3 = DB.selectFirst(AppBean.class, "vesion", SharedUtil.getString("appversion"));
                // An empty isread means the notice for this version has not been dismissed with
                // "later".
                if (TextUtils.isEmpty(appBean3.getIsread())) {
                    //未读过公告才弹窗
                    Pop();
                }
            } else {
                //num不为1时直接弹窗
                Pop();
            }

        } else {
            ToastUtil.show(mActivity, "已是最新版本");
        }
    }

    private void Pop() {
        dialog = new AlertDialog.Builder(mActivity).create();
        dialog.show();
        Window window = dialog.getWindow();
        //代码必须在dialog.show()方法后面。否则最后不会加载到xml布局的样式。设置窗口的内容页面,pop_app.xml文件中定义view内容
        window.setLayout(-1, -2);
        window.setContentView(R.layout.pop_app);
        dialog.setCanceledOnTouchOutside(false);
        // The dialog cannot be dismissed by back or outside taps; it closes only through "later"
        // or a finished download.
        dialog.setCancelable(false);

        ll_update = (LinearLayout) window.findViewById(R.id.ll_update);

        tv_description1 = (TextView) window.findViewById(R.id.tv_description1);
        tv_version = (TextView) window.findViewById(R.id.tv_version);
        tv_time = (TextView) window.findViewById(R.id.tv_time);
        tv_size = (TextView) window.findViewById(R.id.tv_size);
        tv_qiangzhi = (TextView) window.findViewById(R.id.tv_qiangzhi);
        btn_ok = (TextView) window.findViewById(R.id.btn_ok);
        btn_login = (TextView) window.findViewById(R.id.btn_login);


        String apptime = SharedUtil.getString("apptime");
        // Needs at least eight characters: the first four become the year, the next two the month
        // and the next two the day.
        apptime = apptime.substring(0, 4) + "年" + apptime.substring(4, 6) + "月" + apptime.substring(6, 8) + "日";

        tv_time.setText("更新时间:" + apptime);
        tv_version.setText("当前网络为:" + NetChangedReceiver.nettype);
        //版本号(去掉点后)相差大于3时强制更新
        String myversion = ActivityUtil.GetVersion().replace(".", "");
        String appversion = SharedUtil.getString("appversion");
        // With no cached version the installed one is used, giving a difference of 0.
        if (TextUtils.isEmpty(appversion)) {
            appversion = ActivityUtil.GetVersion();
        }
        int ver = versionDiff(appversion, ActivityUtil.GetVersion());
        //公告
        String appdescription = SharedUtil.getString("appdescription");
        // Segments separated by ";" are shown one per line: "a;b;c" becomes "a", "b" and "c" on
        // three lines; text without ";" is shown unchanged.
        String[] description = appdescription.split(";");
        Log.e("description.length=", description.length + "");
        if (description.length > 1) {
            String des = "";
            for (int i = 0; i < description.length; i++) {
                if (i == description.length - 1) {
                    des += description[i];
                } else {
                    des = des + description[i] + "\n";
                }
            }
            tv_description1.setText(des);
        } else
            tv_description1.setText(appdescription);

            // A difference above 3 shows the forced-update note and hides "later". Otherwise, with
            // num 1, "强制更新" in the notice and a wifi connection, "later" is hidden without the
            // note; in all other cases both buttons remain.
            if (ver > 3) {
                tv_qiangzhi.setVisibility(View.VISIBLE);
                btn_login.setVisibility(View.GONE);
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);

            } else if (num == 1 && SharedUtil.getString("appdescription").contains("强制更新") && NetChangedReceiver.nettype.equals("wifi")) {

                btn_login.setVisibility(View.GONE);
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
            }

        //更新就开始下载；以后再说就把公告设为已读
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Swaps the buttons and notice for the size text that onLoading updates.
                btn_ok.setVisibility(View.GONE);
                tv_size.setVisibility(View.VISIBLE);
                ll_update.setVisibility(View.GONE);
                down();
            }
        });
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                //不强制更新就存储公告信息
                if (num == 1 && !SharedUtil.getString("appdescription").contains("强制更新")) {
                    if (appBean3 != null) {
                        appBean3.setIsread("true");
                        DB.saveOrUpdate(appBean3);
                    }
                }
            }
        });
    }

    private void down() {
        // Hiding "later" leaves no way to close the dialog while downloading.
        btn_login.setVisibility(View.GONE);
        HttpDownLoadUtils httpDownLoadUtils = new HttpDownLoadUtils();
        // The destination matches apkfile, so the delete calls below and apk act on the downloaded
        // file.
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
                btn_ok.setVisibility(View.VISIBLE);
                tv_size.setVisibility(View.GONE);
                ll_update.setVisibility(View.VISIBLE);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                //下载取消后删除安装包
                apkfile.delete();
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {

            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                Log.e("current", (current / 1024.0 / 1024.0) + "" + "//total=" + total / 1024.0 / 1024.0);
                // Bytes become megabytes with two decimals: 5242880 bytes gives "5.00".
                String i = String.format("%.2f", current / 1024.0 / 1024.0);
                String j = String.format("%.2f", total / 1024.0 / 1024.0);
                tv_size.setText(i + "MB" + "/" + j + "MB");
                dialog.setCanceledOnTouchOutside(false);
            }
        });

    }


    /**
     * Pads each segment present in both versions with leading zeros to the same width, joins all
     * segments and subtracts as integers. "1.10.2" against "1.9.5" gives 1|10|02 and 1|09|05, so
     * 1102 - 1095 = 7. A segment present in only one version is appended unpadded: "1.2.1" against
     * "1.2" gives 121 - 12 = 109. Non-digit text or a joined number beyond int range throws
     * NumberFormatException.
     */
    private static int versionDiff(String newer, String older) {
        String[] a = newer.split("\\.");
        String[] b = older.split("\\.");
        StringBuilder x = new StringBuilder();
        StringBuilder y = new StringBuilder();
        for (int k = 0; k < Math.max(a.length, b.length); k++) {
            String pa = k < a.length ? a[k] : "";
            String pb = k < b.length ? b[k] : "";
            if (k < a.length && k < b.length) {
                while (pa.length() < pb.length()) pa = "0" + pa;
                while (pb.length() < pa.length()) pb = "0" + pb;
            }
            x.append(pa);
            y.append(pb);
        }
        return Integer.valueOf(x.toString()) - Integer.valueOf(y.toString());
    }

    private void apk() {
        // The dialog closes before the installer opens over the activity.
        dialog.dismiss();
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Log.e("apkfile.toString()", apkfile.toString());

        // Before Android 7.0 a plain file URI can be handed to the installer.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            //7.0之前的写法
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
        } else {
            //7.0及以后通过FileProvider获取APK的URI
            Uri imageUri = FileProvider.getUriForFile(mActivity, "me.fileprovider", apkfile);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The installer needs this grant to read the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(imageUri, "application/vnd.android.package-archive");
        }
        mActivity.startActivity(intent);
    }


}
