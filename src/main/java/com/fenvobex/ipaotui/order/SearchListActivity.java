/*
 * Lets the user pick a search key from saved history or type a new one, and returns it to the
 * caller. onCreate shows the key passed in and starts the async task. asyncGetData fills the
 * adapter from HistroyLog, and onPostAsyncTask attaches the list with a footer row that clears the
 * history. Picking an entry or confirming puts the key in a RESULT_OK intent and finishes the
 * screen. Confirming also stores non-empty keys.
 */
package com.fenvobex.ipaotui.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClientOption;
import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.common.AsyncActivity;
import com.fenvobex.ipaotui.common.HistroyLog;
import com.fenvobex.ipaotui.common.StringHelper;
import com.fenvobex.ipaotui.view.ClearEditText;

import java.util.Collections;
import java.util.List;

public class SearchListActivity extends AsyncActivity {
    /**
     * Created in onCreate before the task starts, because asyncGetData adds the history entries to
     * it.
     */
    private ArrayAdapter<String> _sugAdapter = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Android accepts window features only before the content view is set, so this call comes
        // before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        this.setTitle(getResources().getString(R.string.search));

        ClearEditText edit = (ClearEditText) findViewById(R.id.editSearchKey);
        edit.setText(this.getIntent().getStringExtra("key"));


        _sugAdapter = new ArrayAdapter<String>(this,
                R.layout.listrow_simple_history_item);

        (this).runAsyncTask("");
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_baidumap_search;
    }

    @Override
    protected String asyncGetData(String... params) throws Exception {
        // The log is one ";"-separated string, and it is reversed so the newest entry is listed
        // first: "a;b;c" lists c, b, a. A null or empty log leaves the adapter empty.
        String result = HistroyLog.readLog();
        if (result != null && !result.equals("")) {
            String[] arrays = result.split(";");
            List<String> list = StringHelper.convert(arrays);
            Collections.reverse(list);
            for (String info : list) {
                if (info != null)
                    _sugAdapter.add(info);
            }
        }
        return "";
    }

    @Override
    protected void onPostAsyncTask(String result) {

        ListView listview = (ListView) findViewById(android.R.id.list);

        LayoutInflater _inflater = getLayoutInflater();

        View v = _inflater.inflate(R.layout.listrow_simple_history_item, null);

        final TextView textview = (TextView) v.findViewById(android.R.id.text1);
        textview.setText("清除搜索记录");
        textview.setGravity(Gravity.CENTER);
        // The footer is added before setAdapter, so it sits right after the last history entry.
        listview.addFooterView(textview);

        // With no history, the clear row is hidden.
        if (_sugAdapter.getCount() > 0) {
            textview.setVisibility(View.VISIBLE);
        } else {
            textview.setVisibility(View.GONE);
        }

        _sugAdapter.notifyDataSetChanged();
        listview.setAdapter(_sugAdapter);

        final ClearEditText edit = (ClearEditText) findViewById(R.id.editSearchKey);


        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // the footer sits right after the last history item
                if (position == _sugAdapter.getCount()) {
                    // Clears both the stored log and the on-screen list, then hides the footer,
                    // since nothing is left to clear.
                    HistroyLog.clearLog();
                    _sugAdapter.clear();
                    _sugAdapter.notifyDataSetChanged();
                    textview.setVisibility(View.GONE);
                } else {
                    // The chosen entry is returned as "key", the same extra that onConfirmClick
                    // uses.
                    edit.setText(_sugAdapter.getItem(position));
                    Intent intent = new Intent();
                    intent.putExtra("key", _sugAdapter.getItem(position));
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }

        });
    }

    @Override
    public void ToBack(View v) {
        finish();
    }


    /**
     * Returns whatever was typed, even an empty string, but only a non-empty key is written to the
     * history.
     */
    public void onConfirmClick(View v) {
        ClearEditText edit = (ClearEditText) findViewById(R.id.editSearchKey);

        Intent intent = new Intent();
        intent.putExtra("key", edit.getText().toString());
        setResult(RESULT_OK, intent);

        if (!edit.getText().toString().equals("")) {
            HistroyLog.writeLog(edit.getText().toString());
        }

        finish();
    }

    @Override
    protected void onPause() {
        LocationClientOption locOption_Off = new LocationClientOption();
        locOption_Off.setOpenGps(false);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

}
