/*
 * Reads and writes string and int settings in the app-wide default SharedPreferences through
 * static helpers, and its instance methods build ACTION_SEND intents that share text or a JPEG
 * image with other apps. FenXiangHow and FenXiang get their text intent from textIntent.
 * FenXiangHow aims the intent at the package that platformPackage picks, but only when
 * ActivityUtil reports that package installed; otherwise it falls back to a chooser, as FenXiang
 * always does. FenXiangImage first writes the bitmap to a new file under ActivityUtil.mSavePath,
 * then shares that file by URI.
 */
package com.fenvobex.ipaotui.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.fenvobex.ipaotui.MyApp;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 用户和会话等设置，存放在应用默认的SharedPreferences里（如"userid"、"usertoken"、"city_id"）。
 * 没有存过的字符串读出""，整数读出0。
 * 实例方法是分享：经系统的分享（ACTION_SEND）发给QQ、微信等应用。
 */
public class SharedUtil {

    /**
     * Uses the application instance rather than an activity, so the helpers work from any code
     * without a Context argument.
     */
    private static SharedPreferences getSp() {
        Context context = MyApp.getInstance();
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static String getString(String key) {
        return getSp().getString(key, "");
    }

    public static void putString(String key, String value) {
        // apply() updates the in-memory value at once and writes to disk in the background, so a
        // getString right after this already sees the new value.
        getSp().edit().putString(key, value).apply();
    }

    public static int getInt(String key) {
        // A missing key reads as 0, so callers cannot tell a stored 0 from an unset key.
        return getSp().getInt(key, 0);
    }

    public static void putInt(String key, int value) {
        getSp().edit().putInt(key, value).apply();
    }

    /**
     * 分享链接到指定平台的应用；没装这个应用时让用户自己选
     */
    public void FenXiangHow(Activity activity, SHARE_MEDIA platform, String url, String title, String content) {
        Intent intent = textIntent(url, title, content);
        String pkg = platformPackage(platform);
        if (ActivityUtil.isInstallByRead(activity, pkg)) {
            intent.setPackage(pkg);
            activity.startActivity(intent);
        } else {
            // The share title is reused as the chooser title, so the user sees it above the app
            // list.
            activity.startActivity(Intent.createChooser(intent, title));
        }
    }

    /**
     * 分享链接，由用户选择分享到哪个应用
     *
     * @param icon 分享卡片的图标；系统分享只带文字，不带图标
     */
    public void FenXiang(Activity activity, String url, String title, String content, int icon) {
        activity.startActivity(Intent.createChooser(textIntent(url, title, content), title));
    }

    /**
     * 分享一张图片（先存成文件）
     */
    public void FenXiangImage(Activity activity, Bitmap bitmap) {
        File dir = new File(ActivityUtil.mSavePath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The file name ends with the current time in milliseconds, so repeated shares don't
        // overwrite each other's file.
        File file = new File(dir, "share_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality 100 is the highest JPEG setting; the finally block closes the stream whether
            // or not writing succeeded.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            // When the file can't be opened, a toast is shown and nothing is shared.
            Toast.makeText(activity, "图片保存失败", Toast.LENGTH_SHORT).show();
            return;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        Uri uri = Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? Uri.fromFile(file)
                : FileProvider.getUriForFile(activity, "me.fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpeg");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Lets the receiving app read the content URI without needing its own storage permission.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, "分享图片"));
    }

    private static Intent textIntent(String url, String title, String content) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        // Example: title "T", content "C" and url "U" give the text T, C and U on three separate
        // lines.
        intent.putExtra(Intent.EXTRA_TEXT, title + "\n" + content + "\n" + url);
        return intent;
    }

    /** 各平台应用的包名 */
    private static String platformPackage(SHARE_MEDIA platform) {
        // Any platform other than QQ and QZONE gets the default package.
        switch (platform) {
            case QQ:
                return "com.tencent.mobileqq";
            case QZONE:
                return "com.qzone";
            default:
                return "com.tencent.mm";
        }
    }
}
