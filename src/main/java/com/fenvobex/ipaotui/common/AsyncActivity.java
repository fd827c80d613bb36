/*
 * Base activity that runs one background string load at a time. A subclass supplies its layout and
 * asyncGetData, calls runAsyncTask, and receives a non-null result in onPostAsyncTask on the UI
 * thread. InnerAsyncTask shows either the android.R.id.empty view or a progress dialog while it
 * runs. It sorts failures into network and other errors and maps them, or a null result, onto an
 * empty-state message. The isRunning flag is set in onPreExecute and cleared in onPostExecute, and
 * it makes runAsyncTask ignore calls while a load is in flight. The most recently created instance
 * is published in the static field instant.
 */
package com.fenvobex.ipaotui.common;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.ui.UIHelper;
import com.fenvobex.ipaotui.widget.CustomProgressDialog;

import java.net.ConnectException;
import java.net.UnknownHostException;

public abstract class AsyncActivity extends Activity {

    private CustomProgressDialog progressDialog;

    public static AsyncActivity instant;
    protected View loading;
    protected ImageButton btnReturn;
    private TextView _newsResultListEmptyText;

    /**
     * Codes passed to showResult: 0 selects the no-data text, 1 the error text.
     */
    private int INT_NULL = 0;
    private int INT_FALSE = 1;

    protected InnerAsyncTask task;
    protected boolean isRunning;

    abstract protected int getLayoutResource();

    abstract protected String asyncGetData(String... arg0) throws Exception;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResource());
        instant = this;
        this.loading = this.findViewById(android.R.id.empty);
        progressDialog = CustomProgressDialog.createDialog(this).setMessage("正在加载中...");
    }

    /**
     * Its public (View) signature is what a layout onClick attribute needs. It hides the soft
     * keyboard before cancelling the load and finishing.
     */
    public void ToBack(View v) {
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        if (task != null)
            task.cancel(true);
        progressDialog.dismiss();
        finish();
    }

    protected void setTitle(String txt) {
        TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
        if (txtTitle != null) {
            // Titles longer than 12 characters are cut to 10 plus "..". For example, a
            // 15-character title shows as 12 characters, while a 12-character title is kept whole.
            // txt must not be null.
            if (txt.length() > 12) {
                txtTitle.setText(txt.substring(0, 10) + "..");
            } else {
                txtTitle.setText(txt);
            }
        }
    }

    protected void showResult(int flag) {
        if (_newsResultListEmptyText != null) {
            switch (flag) {
            case 0:
                _newsResultListEmptyText.setText("没有数据");
                break;
            case 1:
                _newsResultListEmptyText.setText("执行错误，请重试");
                break;
            }
        }
    }

    protected void onPostAsyncTask(String result) {
    }

    private class InnerAsyncTask extends AsyncTask<String, Integer, String> {
        /**
         * 0 means no error, 1 means an unknown host or a refused connection, and 2 means any other
         * exception; result stays null whenever an exception occurs.
         */
        private int mErrorFlag = 0;

        @Override
        protected String doInBackground(String... args0) {
            String result = null;
            try {
                result = asyncGetData(args0);
            } catch (UnknownHostException e) {
                mErrorFlag = 1;
            } catch (ConnectException e) {
                mErrorFlag = 1;
            } catch (Exception e) {
                mErrorFlag = 2;
                e.printStackTrace();
            }
            return result;

        }

        @Override
        protected void onPostExecute(String msg) {
            isRunning = false;
            // Mirrors onPreExecute: the loading view takes precedence, and the dialog is only
            // dismissed when no loading view exists.
            if (loading != null) {
                loading.setVisibility(View.GONE);
            } else if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Only flag 1 adds the network toast. Without an error, a null result shows the
            // no-data text and never reaches onPostAsyncTask.
            if (progressDialog != null && mErrorFlag > 0) {
                showResult(INT_FALSE);
                if (mErrorFlag == 1) {
                    UIHelper.showToast(getApplicationContext(), "无网络或服务器连接失败");
                }
            } else {
                if (msg == null) {
                    showResult(INT_NULL);
                } else {
                    onPostAsyncTask(msg);
                }
            }
        }

        @Override
        protected void onPreExecute() {
            isRunning = true;
            if (loading != null) {
                loading.setVisibility(View.VISIBLE);
            } else if (progressDialog != null)
                progressDialog.show();
        }
    }

    protected void runAsyncTask(String... args0) {
        // A call made while a load runs is dropped, not queued.
        if (!isRunning) {
            task = new InnerAsyncTask();
            task.execute(args0);
        }
    }

}
