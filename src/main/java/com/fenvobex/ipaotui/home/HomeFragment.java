/*
 * Inflates the four entry buttons and sends each click to the matching MainActivity handler, so
 * the fragment holds no ordering logic of its own.
 */
package com.fenvobex.ipaotui.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvobex.ipaotui.MainActivity;
import com.fenvobex.ipaotui.R;

/**
 * 旧版首页（MainActivity的第一个标签）：帮我买、帮我送、帮我办、附近跑男四个下单入口，
 * 点击交给MainActivity的同名处理（先查网络再开页面）
 */
public class HomeFragment extends Fragment implements View.OnClickListener {
	private View _view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		_view = inflater.inflate(R.layout.fragment_home, container, false);
		_view.findViewById(R.id.home_buy).setOnClickListener(this);
		_view.findViewById(R.id.home_song).setOnClickListener(this);
		_view.findViewById(R.id.home_wind).setOnClickListener(this);
		_view.findViewById(R.id.home_near).setOnClickListener(this);
		return _view;
	}

	@Override
	public void onClick(View v) {
		// The fragment must be hosted by MainActivity; any other host makes this cast throw
		// ClassCastException.
		MainActivity main = (MainActivity) getActivity();
		switch (v.getId()) {
		case R.id.home_buy:
			main.HelpBuyClick(v);
			break;
		case R.id.home_song:
			main.HelpSongClick(v);
			break;
		case R.id.home_wind:
			main.WindDaiClick(v);
			break;
		case R.id.home_near:
			main.NearClick(v);
			break;
		// Clicks from any other view are ignored.
		default:
			break;
		}
	}
}
