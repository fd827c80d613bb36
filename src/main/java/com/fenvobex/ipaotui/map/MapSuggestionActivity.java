/*
 * Runs one POI search in the city given by the launch intent and lists the names of the results.
 * The app-wide BMapManager is created on first use because MKSearch.init needs it. Results arrive
 * in the listener, which refills _pois and the adapter together so that a list position points to
 * the same POI. A tap returns that POI as the activity result and closes the page.
 */
package com.fenvobex.ipaotui.map;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.fenvobex.ipaotui.MyApp;
import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.ui.UIHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 按关键字在城市里找地点（extra "city"、"key"），列出地点名；选中后返回
 * "name"（地址，供再次搜索和上传）和"names"（地点名，供显示）
 */
public class MapSuggestionActivity extends Activity {
	private MKSearch mSearch;
	private ArrayAdapter<String> _adapter;
	private List<MKPoiInfo> _pois = new ArrayList<MKPoiInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map_suggestion);
		UIHelper.setTitle("查询", this);
		MyApp app = (MyApp) getApplication();
		// The manager is kept on MyApp and reused; it is created and initialised here only while
		// it is still null.
		if (app.bMapManager == null) {
			app.bMapManager = new BMapManager(getApplicationContext());
			app.bMapManager.init(new MyApp.MyGeneralListener());
		}
		_adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		ListView listview = (ListView) findViewById(android.R.id.list);
		listview.setAdapter(_adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MKPoiInfo poi = _pois.get(position);
				Intent intent = new Intent();
				// The POI name is used when there is no address; nameless POIs were filtered out
				// earlier, so "name" is never null here.
				intent.putExtra("name", poi.address != null ? poi.address : poi.name);
				intent.putExtra("names", poi.name);
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		mSearch = new MKSearch();
		mSearch.init(app.bMapManager, new MKSearchListener() {
			@Override
			public void onGetPoiResult(MKPoiResult res, int type, int error) {
				_pois.clear();
				_adapter.clear();
				// error 0 is treated as success; any other error, or a null result, leaves the
				// list empty and shows the not-found toast.
				if (error == 0 && res != null) {
					for (MKPoiInfo poi : res.getAllPoi()) {
						// Nameless POIs are left out of both lists so their positions stay
						// aligned.
						if (poi.name != null) {
							_pois.add(poi);
							_adapter.add(poi.name);
						}
					}
				}
				_adapter.notifyDataSetChanged();
				if (_pois.isEmpty()) {
					Toast.makeText(MapSuggestionActivity.this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
				}
			}
		});
		String key = getIntent().getStringExtra("key");
		// Without a key no search runs, and the list stays empty without the toast.
		if (key != null && !key.equals("")) {
			mSearch.poiSearchInCity(getIntent().getStringExtra("city"), key);
		}
	}

	public void ToBack(View v) {
		finish();
	}

	@Override
	protected void onDestroy() {
		// Releases the search before the activity is destroyed.
		mSearch.destory();
		super.onDestroy();
	}
}
