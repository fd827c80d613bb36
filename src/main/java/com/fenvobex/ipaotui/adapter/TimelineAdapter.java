/*
 * Adapts a list of order-progress maps holding state, content and time into rows; state "8" rows
 * also carry start and end coordinates and embed a Baidu map. Inflating a map row centres the map,
 * registers a move listener and starts a location client. Each location fix, and each finished map
 * move, launches MyAsyncTask, whose onPostExecute replaces the start and end marker overlay. One
 * set of map, controller, overlay and coordinate fields serves every row, so these callbacks act
 * on the most recently inflated map row.
 */
package com.fenvobex.ipaotui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MKMapViewListener;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.fenvobex.ipaotui.MyApp;
import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.model.ObjRunner;

import java.util.List;
import java.util.Map;

public class TimelineAdapter extends BaseAdapter {
    
    private Context context;  
    private List<Map<String,Object>> list;
    
    private MyApp app;    
    
    private LayoutInflater inflater;    
    
    private MapView _mapView;    
    
	private MapController _mapController = null;    
	locationOverlay myLocationOverlay = null;
	private MyOverlay _overlay = null;
	/**
	 * True while a MyAsyncTask is between onPreExecute and onPostExecute. Map-move redraws are
	 * skipped meanwhile, but location fixes start a task regardless.
	 */
	private Boolean is_loding = false;
	//定位请求标志
	boolean isRequest = false;    
	boolean isFirstLoc = true;// 是否首次定位
	LocationClient _locClient;
	
	/**
	 * Longitude then latitude, comma separated, in degrees. It is rewritten by every location fix
	 * and every map callback.
	 */
	private String strGps = "";
	
	/**
	 * Start and end of the map row last inflated, kept as text; MyOverlay reparses them at each
	 * redraw.
	 */
	private String startLat;
	private String startLng;
	private String endLat;
	private String endLng;
	/**
	 * Set only by the four-argument constructor. They replace the initial map centre and the fix
	 * position.
	 */
	private String userLat;
	private String userLng;
    
    public TimelineAdapter(Context context,List<Map<String,Object>> list){
        this.context = context;
        this.list = list;
        isMe = false;
        app = (MyApp) context.getApplicationContext();
        // The map manager lives on the application object, so it is created and initialised once
        // and shared by every adapter.
        if (app.bMapManager == null) {
            app.bMapManager = new BMapManager(context.getApplicationContext());
            /**
             * 如果BMapManager没有初始化则初始化BMapManager
             */
            app.bMapManager.init(new MyApp.MyGeneralListener());
        }
    }
    
    private boolean isMe = false;
    
    /**
     * Selects user mode. isMe makes initMap centre on user_lat and user_lng, and makes location
     * fixes report those coordinates instead of the device position.
     */
    public TimelineAdapter(Context context,List<Map<String,Object>> list, String user_lat, String user_lng){
        this.context = context;
        this.list = list;
        this.userLat = user_lat;
        this.userLng = user_lng;
        //表示是我
        isMe = true;
        app = (MyApp) context.getApplicationContext();
        if (app.bMapManager == null) {
            app.bMapManager = new BMapManager(context.getApplicationContext());
            /**
             * 如果BMapManager没有初始化则初始化BMapManager
             */
            app.bMapManager.init(new MyApp.MyGeneralListener());
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed, not the row map.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    // State 8 rows and the others are recycled apart, so a map row never lands on a plain row.
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Must match the state test in getView, so a recycled view always comes back with the
        // holder layout it was built with.
        return "8".equals(String.valueOf(list.get(position).get("state"))) ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 自定义视图
        ViewHolder holder = null;

        // Every row must carry non-null state, content and time values.
        String state = list.get(position).get("state").toString();
        String content_str = list.get(position).get("content").toString();
        String time_str = list.get(position).get("time").toString();        
       
        if(state.equals("8")){
	        // Map and location setup run only when a new view is inflated. _mapView is a single
	        // adapter field, so the last inflated map row is the one the listeners and overlays
	        // act on.
	        if (convertView == null) {
	            inflater = LayoutInflater.from(parent.getContext());
	            convertView = inflater.inflate(R.layout.row_order_progress, null);	            
	            holder = new ViewHolder();
	            holder.content = (TextView) convertView.findViewById(R.id.progress_content_tv);
	            holder.time = (TextView) convertView.findViewById(R.id.progress_time_tv);
	            _mapView = (MapView) convertView.findViewById(R.id.progress_map);
	            holder.imageView = (ImageView) convertView.findViewById(R.id.image);
	            holder.viewLine = convertView.findViewById(R.id.view_line);
	            
	            // Both row types inflate the same layout; only this branch sets the map visible.
	            _mapView.setVisibility(View.VISIBLE);
	            
	            // These overwrite the shared coordinate fields. A recycled map row keeps the map
	            // set up for the row that first inflated it.
	            startLat = list.get(position).get("start_lat").toString();
	            startLng = list.get(position).get("start_lng").toString();
	            endLat = list.get(position).get("end_lat").toString();
	            endLng = list.get(position).get("end_lng").toString();
	            // initMap must run first, because it sets _mapController, which the location
	            // listener later uses to animate.
	            initMap(_mapView,startLat,startLng);
	            initLoacte(_mapView);
	            convertView.setTag(holder); // 为view设置标签
	        }else{
	            holder = (ViewHolder) convertView.getTag(); // 取出holder
	        }
        }else{
	        if (convertView == null) {
	            inflater = LayoutInflater.from(parent.getContext());
	            convertView = inflater.inflate(R.layout.row_order_progress, null);
	            holder = new ViewHolder();
	            holder.content = (TextView) convertView.findViewById(R.id.progress_content_tv);
	            holder.time = (TextView) convertView.findViewById(R.id.progress_time_tv);
	            holder.imageView = (ImageView) convertView.findViewById(R.id.image);
	            holder.viewLine = convertView.findViewById(R.id.view_line);	  
	            holder.progressRl = (LinearLayout) convertView.findViewById(R.id.progress_rl);
	            convertView.setTag(holder); // 为view设置标签 
	        } else {
	            holder = (ViewHolder) convertView.getTag(); // 取出holder
	        }
        }

        // The first row's styling is set on every bind, as rows are recycled across positions.
        holder.viewLine.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        holder.imageView.setImageDrawable(position == 0 ? context.getResources().getDrawable(R.drawable.current) : null);
        holder.content.setText(content_str);
        holder.time.setText(time_str);

        return convertView;
    }
    
    /**
     * Centres at zoom 14 on the user coordinates in user mode, or else on the row start. Degrees
     * are scaled by 1E6 and truncated to int, so "30.5" becomes 30500000.
     */
    private void initMap(MapView _mapView,String lat,String lng) {
        _mapController = _mapView.getController();
        _mapController.enableClick(true);//设置是否触发单击
        _mapController.setZoom(14.0f);
        GeoPoint p ;
		try {
			if(isMe){
				 p = new GeoPoint((int) (Double.valueOf(userLat) * 1E6), (int) (Double.valueOf(userLng) * 1E6));
			}else{
				 p = new GeoPoint((int) (Float.parseFloat(lat) * 1E6), (int) (Float.parseFloat(lng) * 1E6));
			}
		} catch (Exception e) {
			// Any parse failure, including null user coordinates, falls back to this fixed centre
			// in the same microdegree units.
			p = new GeoPoint(28018640, 120676100);
		}
        _mapController.setCenter(p);//设置地图中心点
        // Map callbacks go to mkMapViewListener, which redraws the markers after a move.
        _mapView.regMapViewListener(app.bMapManager, mkMapViewListener);
    }
    
    public void initLoacte(MapView _mapView) {
		// Each map inflate creates and starts a new client, and resets isFirstLoc and locData for
		// it.
		_locClient = new LocationClient(context);
		isFirstLoc = true;
		locData = new LocationData();
		_locClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        // Asks for a fix every 5000 ms, though the listener stops the client after the first fix.
        option.setScanSpan(5000);
        _locClient.setLocOption(option);
        _locClient.start();
        myLocationOverlay = new locationOverlay(_mapView);
		myLocationOverlay.setData(locData);
		_mapView.getOverlays().add(myLocationOverlay);
		myLocationOverlay.enableCompass();
		// 修改定位数据后刷新图层生效
		_mapView.refresh();		
        
    }
    
    public class locationOverlay extends MyLocationOverlay {

        public locationOverlay(MapView mapView) {
            super(mapView);
        }

        protected boolean dispatchTap() {
            // 拦截点击事件
            return true;
        }
    }
    
    /**
     * Fix data shared with the overlay. initLoacte replaces it, and each fix updates it in place
     * before setting it on the overlay again.
     */
    LocationData locData = null;
	public BDLocationListener myListener = new MyLocationListenner();
    public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {

			if (location != null) {
				if (isMe && userLat != null && userLng != null) {
					// In user mode the fix position is replaced by the given coordinates when they
					// are known, while accuracy and direction still come from the device.
					locData.latitude = Double.valueOf(userLat);
					locData.longitude = Double.valueOf(userLng);
				} else {
					locData.latitude = location.getLatitude();
					locData.longitude = location.getLongitude();
				}
				// Every fix starts a marker redraw, without checking is_loding.
				strGps = locData.longitude + "," + locData.latitude;
				MyAsyncTask myAsyncTask = new MyAsyncTask();
		         myAsyncTask.execute(strGps);
				locData.accuracy = location.getRadius();
				locData.direction = location.getDerect();
				myLocationOverlay.setData(locData);
				_mapView.refresh();
				// On the first fix the map animates to the row start, not to the fix, and the
				// client stops, so later scan intervals bring no further updates.
				if (isRequest || isFirstLoc) {
					_mapController
							.animateTo(new GeoPoint((int) (Double
									.valueOf(startLat) * 1e6),
									(int) (Double.valueOf(startLng) * 1e6)));
					isRequest = false;
					LocationClientOption option = new LocationClientOption();
			        option.setOpenGps(false);// 关闭gps
			        _locClient.stop();
				}
				isFirstLoc = false;
			}

		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

    
    /**
     * Each callback recomputes strGps from the map centre, dividing the microdegree ints back to
     * degrees, so 30500000 gives 30.5. Only onMapMoveFinish redraws the markers.
     */
    MKMapViewListener mkMapViewListener = new MKMapViewListener() {

		@Override
		public void onMapMoveFinish() {
			strGps=_mapView.getMapCenter().getLongitudeE6()/1e6+","+_mapView.getMapCenter().getLatitudeE6()/1e6;
			// Skipped while a redraw is pending, so rapid moves do not stack tasks.
			if(!is_loding){
	             MyAsyncTask myAsyncTask = new MyAsyncTask();
	             myAsyncTask.execute("");
			}
		}

		/**
		 * 在地图加载完成时调用此接口.
		 */
		@Override
		public void onMapLoadFinish() {
			strGps=_mapView.getMapCenter().getLongitudeE6()/1e6+","+_mapView.getMapCenter().getLatitudeE6()/1e6;
			System.out.println("   onMapLoadFinish=       "+strGps);
		}

		@Override
		public void onMapAnimationFinish() {
			strGps=_mapView.getMapCenter().getLongitudeE6()/1e6+","+_mapView.getMapCenter().getLatitudeE6()/1e6;
			System.out.println("   onMapAnimationFinish=       "+strGps);

		}

		@Override
		public void onGetCurrentMap(Bitmap arg0) {
			strGps=_mapView.getMapCenter().getLongitudeE6()/1e6+","+_mapView.getMapCenter().getLatitudeE6()/1e6;
			System.out.println("   onGetCurrentMap=       "+strGps);
		}

		@Override
		public void onClickMapPoi(MapPoi arg0) {
			strGps=_mapView.getMapCenter().getLongitudeE6()/1e6+","+_mapView.getMapCenter().getLatitudeE6()/1e6;
			System.out.println("   onClickMapPoi=       "+strGps);
		}
	};   
	
	/**
	 * Does no background work: doInBackground echoes its argument and the result is ignored. The
	 * task only moves the redraw into onPostExecute, with is_loding set around it.
	 */
	private class MyAsyncTask extends AsyncTask<String, Integer, String> {
		private List<ObjRunner> list;

		@Override
		protected void onPreExecute() {
			is_loding=true;
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result) {			
			try {				
				// The previous overlay's items are removed before a new overlay holding both
				// markers is added.
				if (_overlay != null)
					_overlay.removeAll();					
				_overlay = new MyOverlay(context.getResources().getDrawable(R.drawable.map_bengin),_mapView,startLat,startLng,endLat,endLng);			
				_mapView.getOverlays().add(_overlay);
				_mapView.refresh();
				is_loding = false;
			} catch (Exception ex) {
				// Clearing the flag on failure, such as unparsable coordinates, lets the next map
				// move try again.
				is_loding = false;
			}
		}

		@Override
		protected String doInBackground(String... params) {
			return params[0];
		}
	}
    
    /**
     * Builds two items, start then end, each with its own marker drawable. Coordinates are scaled
     * by 1E6 to microdegree ints, and a bad string throws from here into the caller's catch.
     */
    public class MyOverlay extends ItemizedOverlay<OverlayItem> {		
		public MyOverlay(Drawable defaultMarker, MapView mapView, String startLat, String startLng, String endLat, String endLng) {
			super(defaultMarker, mapView);
			    GeoPoint p = new GeoPoint((int) (Double.parseDouble(startLat) * 1E6), (int) (Double.parseDouble(startLng) * 1E6));
				OverlayItem item = new OverlayItem(p, "start", "");
				item.setMarker(context.getResources().getDrawable(R.drawable.map_bengin));
				GeoPoint p1 = new GeoPoint((int) (Double.parseDouble(endLat) * 1E6), (int) (Double.parseDouble(endLng) * 1E6));
				OverlayItem item1 = new OverlayItem(p1, "end", "");
				item1.setMarker(context.getResources().getDrawable(R.drawable.map_end));
				addItem(item);
				addItem(item1);
		}
	}
      
    /**
     * Caches each row's views; progressRl is looked up only for plain rows.
     */
    static class ViewHolder {
        public TextView content;
        public TextView time;

        public MapView mapView;
        public ImageView imageView;
        public View viewLine;        
        
        public LinearLayout progressRl;
    }

}
