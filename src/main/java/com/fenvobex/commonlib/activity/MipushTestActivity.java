/*
 * Trampoline page: it builds an Intent for clickGotoActivity(), copies the notification's extras
 * when there are any, starts that page and finishes at once.
 */
package com.fenvobex.commonlib.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 点击推送通知时打开的页面：把通知带来的 extras 原样交给 clickGotoActivity() 指定的页面并关闭自己。
 */
public abstract class MipushTestActivity extends Activity {

    /**
     * 点击通知后要打开的页面
     */
    public abstract Class<?> clickGotoActivity();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, clickGotoActivity());
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        // With CLEAR_TOP, if the target page already exists in the task, the pages above it are
        // closed and it is reused. NEW_TASK is needed when no task is running.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
