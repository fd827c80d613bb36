/*
 * Shows the cities the app holds, with a letter sidebar and a prefix search, and hands the picked
 * city back to the calling activity. DataAsyncTask loads the cities off the main thread and builds
 * the rows in this order: an optional GPS row, copies of the hot cities, then every city. Each
 * ListAdapter built from rows also rebuilds the shared section state (alphaIndexer, sections,
 * _zimu), which the sidebar reads to jump within cityList. Typing in the search box filters only
 * the plain city list into searchList, and picking a row in either list sets the result and
 * finishes.
 */
package com.fenvobex.ipaotui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvobex.ipaotui.model.ObjCity;
import com.fenvobex.ipaotui.ui.UIHelper;
import com.fenvobex.ipaotui.widget.CustomProgressDialog;
import com.fenvobex.ipaotui.widget.MyLetterListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

public class CityListActivity extends Activity {
	private BaseAdapter adapter;
	private ListView cityList;
	private ListView searchList;
	/**
	 * Set in onCreate and cleared in onDestroy, so it refers to the live instance or is null.
	 */
	public static CityListActivity instant;
	private MyLetterListView letterListView;
	private HashMap<String, Integer> alphaIndexer;// 存放存在的汉语拼音首字母和与之对应的列表位置

	private Handler handler;
	private OverlayThread overlayThread;

	private String[] sections;// 存放存在的汉语拼音首字母

	protected CustomProgressDialog progressDialog;
	/**
	 * Replaced on the background thread by the app's city list and later read by the search
	 * watcher; it holds no GPS or hot rows, so search results never repeat them.
	 */
	private List<ObjCity> _list = new ArrayList<ObjCity>();
	/**
	 * Copies of the cities whose is_hot is "1", each with first_letter "1" so getAlpha files them
	 * under the hot section.
	 */
	private List<ObjCity> _listhot = new ArrayList<ObjCity>();
	/**
	 * Comma-separated section labels in row order, built up by the ListAdapter constructor and
	 * handed to the letter sidebar.
	 */
	public String _zimu = "";
	private InputMethodManager inputMethodManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contactbyid);
		instant = this;
		inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		UIHelper.setTitle("城市", this);
		this.progressDialog = CustomProgressDialog.createDialog(this).setMessage("正在加载中...");
		cityList = (ListView) findViewById(android.R.id.list);
		cityList.setOnItemClickListener(new CityItemClick());
		searchList = (ListView) findViewById(R.id.listsearch);
		searchList.setOnItemClickListener(new SearchCityItemClick());
		letterListView = (MyLetterListView) findViewById(R.id.MyLetterListView01);
		letterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());
		letterListView.invalidate();

		alphaIndexer = new HashMap<String, Integer>();
		handler = new Handler();
		overlayThread = new OverlayThread();

		final EditText edtSearch = (EditText) findViewById(R.id.edtSearch);
		edtSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				List<ObjCity> list_linshi = new ArrayList<ObjCity>();
				// The query is trimmed and lower-cased, so names and letters in the data only
				// match when they are stored in lower case.
				String str = edtSearch.getText().toString().trim().toLowerCase();

				if (_list != null) {
					if (!str.equals("")) {
						for (int i = 0; i < _list.size(); i++) {

							// A city matches on a prefix of either its name or its first_letter,
							// for example "b" matches every city whose first_letter starts with
							// "b".
							if (_list.get(i).city_name.startsWith(str)
									|| _list.get(i).first_letter.startsWith(str)) {
								list_linshi.add(_list.get(i));
							}

						}
						// With no match, every list and the sidebar are hidden and only the empty
						// text shows.
						if (list_linshi.size() == 0) {
							View emptyView = findViewById(R.id.resultListEmptyText);
							emptyView.setVisibility(View.VISIBLE);
							letterListView.setVisibility(View.GONE);
							searchList.setVisibility(View.GONE);
							cityList.setVisibility(View.GONE);
						} else {
							View emptyView = findViewById(R.id.resultListEmptyText);
							emptyView.setVisibility(View.GONE);
							letterListView.setVisibility(View.GONE);
							searchList.setVisibility(View.VISIBLE);
							cityList.setVisibility(View.GONE);
							setAdapterSearch(list_linshi);
						}
					} else {
						// An empty query brings back the full list and the sidebar and hides the
						// search results.
						findViewById(R.id.resultListEmptyText).setVisibility(View.GONE);
						letterListView.setVisibility(View.VISIBLE);
						searchList.setVisibility(View.GONE);
						cityList.setVisibility(View.VISIBLE);
					}

				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		DataAsyncTask dataAsyncTask = new DataAsyncTask();
		dataAsyncTask.execute("");
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * The ListAdapter constructor fills _zimu before setZimu reads it, so this order must stay.
	 */
	private void setAdapter(List<ObjCity> list) {
		adapter = new ListAdapter(this, list);
		cityList.setAdapter(adapter);
		letterListView.setZimu(_zimu);
	}

	/**
	 * The sidebar jumps by positions in cityList, so the state the new adapter builds for the
	 * search rows is put back to the full list's values.
	 */
	private void setAdapterSearch(List<ObjCity> list) {
		HashMap<String, Integer> indexer = alphaIndexer;
		String[] secs = sections;
		String zimu = _zimu;
		ListAdapter adapter = new ListAdapter(this, list);
		alphaIndexer = indexer;
		sections = secs;
		_zimu = zimu;
		searchList.setAdapter(adapter);
	}

	private class ListAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<ObjCity> list;

		public ListAdapter(Context context, List<ObjCity> list) {
			this.inflater = LayoutInflater.from(context);
			this.list = list;
			// Every ListAdapter built replaces the shared alphaIndexer and sections and appends
			// each new section label to _zimu; setAdapterSearch restores them afterwards.
			alphaIndexer = new HashMap<String, Integer>();
			// Rows are assumed grouped by label; a label found in two separate runs keeps the
			// later position in alphaIndexer and appears twice in _zimu.
			sections = new String[list.size()];
			for (int i = 0; i < list.size(); i++) {
				String currentStr = getAlpha(list.get(i).first_letter);
				String previewStr = (i - 1) >= 0 ? getAlpha(list.get(i - 1).first_letter) : " ";
				if (!previewStr.equals(currentStr)) {
					String name = getAlpha(list.get(i).first_letter);
					// For first_letter values "0", "1", "1", "a", "b", the sections start at rows
					// 0, 1, 3 and 4, and _zimu gains "GPS,热门,A,B,".
					alphaIndexer.put(name, i);
					sections[i] = name;
					_zimu = _zimu + name + ",";
				}
			}

		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled through the ViewHolder tag, so the header must be hidden
			// explicitly on rows that do not start a section.
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.listrow_local_contact, null);
				holder = new ViewHolder();
				holder.alpha = (TextView) convertView.findViewById(R.id.alpha);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ObjCity cv = list.get(position);
			holder.name.setText(cv.city_name);
			String currentStr = getAlpha(list.get(position).first_letter);
			String previewStr = (position - 1) >= 0 ? getAlpha(list.get(position - 1).first_letter) : " ";
			// A row shows a header only when its label differs from the row above; the first row
			// is compared with " ", which getAlpha never returns, so it always gets one.
			if (!previewStr.equals(currentStr)) {
				holder.alpha.setVisibility(View.VISIBLE);
				if (currentStr.equals("热门")) {
					holder.alpha.setText(currentStr + "城市");
				} else if (currentStr.equals("GPS")) {
					holder.alpha.setText(currentStr + "定位当前城市");
				} else {
					holder.alpha.setText(currentStr);
				}

			} else {
				holder.alpha.setVisibility(View.GONE);
			}
			return convertView;
		}

		private class ViewHolder {
			TextView alpha;
			TextView name;
		}
	}

	private class DataAsyncTask extends AsyncTask<String, Integer, List<ObjCity>> {
		private boolean mErrorFlag = false;

		@Override
		protected void onPreExecute() {
			if (CityListActivity.this.progressDialog != null)
				CityListActivity.this.progressDialog.show();
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(List<ObjCity> result) {
			// Every path dismisses the dialog; an empty result hides the sidebar and shows the
			// empty text instead of a list.
			if (mErrorFlag) {
				progressDialog.dismiss();
				UIHelper.showToast(CityListActivity.this, "很抱歉，查询出错！");
			} else if (result != null && result.size() > 0) {
				setAdapter(result);
				progressDialog.dismiss();
			} else {
				progressDialog.dismiss();
				findViewById(R.id.resultListEmptyText).setVisibility(View.VISIBLE);
				letterListView.setVisibility(View.GONE);
			}
		}

		@Override
		protected List<ObjCity> doInBackground(String... params) {
			try {
				_list = MyApp.getInstance().getCityLists();// 取本地城市列表

				// Every exception here, including a null is_hot, ends up as the error toast in
				// onPostExecute.
				for (ObjCity city : _list) {
					// A city with no is_hot throws here and fails the whole load.
					if (city.is_hot.equals("1")) {
						ObjCity cityh = new ObjCity();
						cityh.city_name = city.city_name;
						cityh.id = city.id;
						// Labels "1" and "0" are the markers getAlpha turns into the hot and GPS
						// sections.
						cityh.first_letter = "1"; 
						_listhot.add(cityh);
					}
				}
				List<ObjCity> allcity = new ArrayList<ObjCity>();
				// The GPS row is shown once a location has named a city of the list.
				if (MyApp.getInstance().getLoaclCityObj() != null) {
				ObjCity GPScity = new ObjCity();
				GPScity.city_name = MyApp.getInstance().getLoaclCityObj().city_name;
				GPScity.first_letter = "0";
				GPScity.id = MyApp.getInstance().getLoaclCityObj().id;

				allcity.add(GPScity);
				}
				// Hot cities appear twice in the full list, once in the hot section and once under
				// their own letter.
				allcity.addAll(_listhot);
				allcity.addAll(_list);
				return allcity;
			} catch (Exception e) {
				mErrorFlag = true;
				e.printStackTrace();
			}
			return null;
		}
	}

	// === 接口实现===

	class CityItemClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			hideSoftKeyboard();
			// Reads from the cityList adapter, so it is only valid for clicks in cityList.
			ObjCity objcity = (ObjCity) adapter.getItem(position);

			Intent it = new Intent();
			it.putExtra("cityId", objcity.id);
			it.putExtra("name", objcity.city_name);

			// When the caller passes the "location" extra, the result code is
			// replaced with 50, carrying the same data.
			setResult(RESULT_OK, it);

			if (getIntent().getBooleanExtra("location", false)) {
				setResult(50, it);
			}

			finish();
		}
	}

	class SearchCityItemClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Uses the search list's current adapter, whose rows differ from cityList's.
			ObjCity objcity = (ObjCity) searchList.getAdapter().getItem(position);

			Intent it = new Intent();
			it.putExtra("cityId", objcity.id);
			it.putExtra("name", objcity.city_name);

			setResult(RESULT_OK, it);

			if (getIntent().getBooleanExtra("location", false)) {
				setResult(50, it);
			}

			finish();
		}
	}

	/**
	 * Maps a first_letter to its section label: null or blank gives "#", "1" gives the hot label,
	 * "0" gives "GPS", and otherwise the first non-blank character, upper-cased if it is a Latin
	 * letter or "#" if not. For example " beijing" gives "B" and "2x" gives "#".
	 */
	private String getAlpha(String str) {

		if (str == null || str.trim().length() == 0) {
			return "#";
		}
		// The "1" and "0" checks compare the untrimmed value, so " 1" falls through and gives "#".
		if (str.equals("1"))
			return "热门";
		else if (str.equals("0"))
			return "GPS";
		char c = str.trim().substring(0, 1).charAt(0);

		// 正则表达式，判断第一个字符是否是英文字母
		Pattern pattern = Pattern.compile("^[A-Za-z]+$");

		if (pattern.matcher(c + "").matches()) {

			return (c + "").toUpperCase();
		} else {
			return "#";
		}
	}

	public void ToBack(View vv) {
		// The keyboard is only touched once the window has its decor view.
		if (getWindow().peekDecorView() != null) {
			hideSoftKeyboard();
		}
		finish();
	}

	void hideSoftKeyboard() {
		// Without a focused view there is no window token to pass, so nothing is hidden.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
				&& getCurrentFocus() != null)
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	// 字母索引的触摸事件
	private class LetterListViewListener implements
			MyLetterListView.OnTouchingLetterChangedListener {

		@Override
		public void onTouchingLetterChanged(final String s) {
			// A letter with no section, such as one with no cities, is ignored; checking first
			// avoids unboxing a null.
			if (alphaIndexer.get(s) != null) {
				int position = alphaIndexer.get(s);
				cityList.setSelection(position);// ListView跳到相应的位置
				// Removing before posting keeps at most one pending overlay runnable while the
				// finger moves across letters.
				handler.removeCallbacks(overlayThread);
				handler.postDelayed(overlayThread, 500);
			}
		}

	}

	private class OverlayThread implements Runnable {

		@Override
		public void run() {

		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only clears the static reference if a newer instance has not already replaced it.
		if (instant == this) {
			instant = null;
		}
	}
}
