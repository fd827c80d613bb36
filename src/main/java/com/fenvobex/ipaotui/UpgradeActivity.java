/*
 * Downloads the new APK from UpgradeCheckTask.Newappupurl into a file in the app's external folder
 * and shows progress through the AsyncFileDownloader callbacks. The download is installed only
 * when it has this app's package name and the same set of signing certificates as the installed
 * app. Cancel and return both cancel the download and close the screen. A failed check or install
 * leaves the screen open, with the reason shown in newFeatures.
 */
package com.fenvobex.ipaotui;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenvobex.ipaotui.common.ApkHelper;
import com.fenvobex.ipaotui.common.AsyncFileDownloader;
import com.fenvobex.ipaotui.common.CommonString;
import com.fenvobex.ipaotui.common.IOHelper;
import com.fenvobex.ipaotui.ui.UIHelper;
import com.fenvobex.ipaotui.widget.CustomButton;

import java.util.Arrays;
import java.util.HashSet;

public class UpgradeActivity extends Activity implements AsyncFileDownloader.IProgressHandler {
    private AsyncFileDownloader downloader;
    private ProgressBar pb;
    private TextView progressPercent;
    private TextView curVersionName;
    private TextView newFeatures;
    private CustomButton btnCancel;
    /**
     * Download target built in onCreate and read again in onEnd for the signer check and the
     * install.
     */
    private String localTempAPK;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade);
        pb = (ProgressBar) findViewById(R.id.progressbar);
        progressPercent = (TextView) findViewById(R.id.progress_percent);
        curVersionName = (TextView) findViewById(R.id.curVersionName);
        newFeatures = (TextView) findViewById(R.id.newFeatures);
        curVersionName.setText("当前版本:" + ApkHelper.apkInfo.versionName);
        btnCancel = (CustomButton) findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(btnCancelOnClickListener);
        ImageButton btnReturn = (ImageButton) findViewById(R.id.btnReturn);
        btnReturn.setOnClickListener(btnCancelOnClickListener);
        // The APK is named after CommonString.FoldName and stored in the folder of that name.
        String strDirFullPath = IOHelper.createESDir("/" + CommonString.FoldName);
        localTempAPK = strDirFullPath + "/" + CommonString.FoldName + ".apk";
        // If the downloader cannot be built, onCreate returns with no download running and
        // downloader left null.
        try {
            downloader = new AsyncFileDownloader(UpgradeCheckTask.Newappupurl, localTempAPK, this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        downloader.execute();
    }

    View.OnClickListener btnCancelOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            downloader.cancel(true);
            finish();
        }
    };

    @Override
    public void onStart(int totalLength) {
        Log.d("length", String.valueOf(totalLength));
        pb.setMax(totalLength);
        progressPercent.setText("开始下载...");
    }

    @Override
    public void onUpdate(int progress) {
        pb.setProgress(progress);
        try {
            // The percentage is computed in long so that progress × 100 cannot overflow int. For
            // example, 30,000,000 of 60,000,000 shows 50%. A max of zero throws
            // ArithmeticException, which is caught and shown as a toast.
            progressPercent.setText(String.format(
                    "%2d%%",
                    (long) pb.getProgress() * 100 / pb.getMax()));
        } catch (Exception e) {
            UIHelper.showToast(this, "系统错误");
            e.printStackTrace();
        }
    }

    @Override
    public void onEnd() {
        progressPercent.setText("100%");
        try {
            // Installation and closing happen only when the signer check passes; otherwise its
            // message replaces the feature text.
            if (!hasSameSigner(localTempAPK)) {
                throw new Exception("安装包签名与当前应用不一致");
            }
            ApkHelper.installAPK(this, localTempAPK);
            finish();
        } catch (Exception e) {
            newFeatures.setText(e.getMessage());
        }
    }

    @Override
    public void onCancel() {

    }

    /**
     * Signatures are compared as sets, so their order and any duplicates do not matter. An
     * unreadable archive, one with no signatures, or one with a different package name returns
     * false before the installed package is read.
     */
    private boolean hasSameSigner(String apkPath) throws PackageManager.NameNotFoundException {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
        if (installed.signatures == null || installed.signatures.length == 0) {
            return false;
        }
        return new HashSet<Signature>(Arrays.asList(archive.signatures))
                .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
    }

    @Override
    public void onError(Exception err) {
        // Download failures only toast and log, leaving the screen open.
        UIHelper.showToast(this, "系统错误");
        err.printStackTrace();
    }
}
