/*
 * Records a live outdoor workout on a map. Once GPS is on, it starts a per-tick timer and a
 * location client, and each accepted fix is stored both as a map coordinate and as a timestamped
 * point. The first fix within the accuracy limit places the start marker and sets the start time.
 * Later fixes must pass SportValueUtils' validity check and then redraw the whole route as one
 * polyline. Timer ticks read speed, calories and distance from the same helper, refresh the screen
 * and copy the values into a MapSegmentInfo. Pause stops the timer and the location client, resume
 * restarts both, and stopping leads through a confirmation dialog that, when there are two or more
 * points, hands the segment to MapTrackShowActivity.
 */
package com.zensatix.map.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.GpsStatus;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.zensatix.map.R;
import com.zensatix.map.modle.MapSegmentInfo;
import com.huawei.aw600.db.info.PointInfo;
import com.zensatix.map.utils.SportValueUtils;
import com.zensatix.map.utils.TextSpannableUtils;
import com.zensatix.map.utils.TimerRunnableUtils;
import com.zensatix.map.view.CustomDialog;
import com.gallavik.basecomm.util.ConvertUtils;
import com.gallavik.basecomm.util.CustomeToast;
import com.gallavik.basecomm.util.NetWorkUtils;
import com.gallavik.basecomm.util.SharedPreferencesUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MapTrackRealActivity extends Activity implements View.OnClickListener {
	public final String TAG = this.getClass().getName();
	/**
	 * MapView 是地图主控件
	 */
	private MapView mMapView;
	private BaiduMap mBaiduMap;

	/**
	 * 已提供InfoWindow样式,传入layout创建
	 */
	private InfoWindow mInfoWindow;

	// 当前定位数据
	MyLocationData locData;

	private TextView distance2;
	public BitmapDescriptor start_bd = BitmapDescriptorFactory
			.fromResource(R.drawable.map_icon_start);
	public BitmapDescriptor end_db = BitmapDescriptorFactory
			.fromResource(R.drawable.map_icon_end);
	// 实现一个定位SDK需要，一个LocationClient类，再设置locClientOption属性
	private LocationClient mLocClient = null;
	// 实现一个locationListener监听函数（位置发生变化会被调用）

	public MyLocationListenner myLocListener = null;

	/**
	 * Set by the first fix that is GPS or network and lies within mRadius; until then, each
	 * accepted fix becomes the start point instead of being drawn.
	 */
	private boolean isFisrt = false;
	/**
	 * True once tracking has started from initGps or the start button; it makes the back key and
	 * the back button ask for confirmation instead of closing at once.
	 */
	private boolean isStart = false;
	// 开始按钮
	private Button start_bt;
	// 暂停按钮
	private Button pause_bt;
	// 继续按钮
	private Button resume_bt;
	// 结束按钮
	private Button stop_bt;
	/**
	 * Latest address text from the listener, shown in the current-location info window; the
	 * location description is preferred over the full address.
	 */
	private String myAdr;
	/**
	 * Address of the start point, shown when the start marker is tapped; stays null if the first
	 * fix had no address.
	 */
	private String startAdr;

	private TextView GPSinfo;

	private TextView distance_tv,   speed2_tv,
			    kac_tv;
	/**
	 * Formats with one decimal and a dot separator whatever the device locale, e.g. 3.14 becomes
	 * "3.1".
	 */
	DecimalFormat dfDecimalFormat = new DecimalFormat("0.0",new DecimalFormatSymbols( Locale.US)); 
	private InfoWindow.OnInfoWindowClickListener listener = null;
	/**
	 * Route coordinates for the polyline; its size decides at stop time whether the result screen
	 * is offered (two or more points).
	 */
	private List<LatLng> pointsList = null;
	/**
	 * Timestamped points kept in step with pointsList: the same accepted fix is added to both.
	 * This list is passed to SportValueUtils and finally to mapSegMentInfo.
	 */
	private ArrayList<PointInfo> mPointsList = null;
	private MapSegmentInfo mapSegMentInfo = null;
	/**
	 * Polylines added to the map, oldest first; clear() removes all but the last one from the map.
	 */
	private List<Overlay> overLayList = null;
	private Marker startMarker;

	// 定位请求间隔秒
	private int mScanSpan = 3;
	// 定位精度半径上限（米）
	private float mRadius = 50;
	// --------------------------------Time
	private int recLen = 0;
	/**
	 * Bound to the looper of the main thread, where the activity is constructed; it is handed to
	 * the timer helper.
	 */
	private Handler handler = new Handler();
	private TimerRunnableUtils timerRunnableUtils;
	private Context context;
	private TextView time_tv ;
	private TextView infoTextView;
	TextView targetTextView;
	TextView unitTextView;
	private String targetUnit;
	
	// 各数据项的显示区域
	private View map_time,map_kcal,map_distance,map_speed;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because inflating the layout creates the MapView, which
		// needs the map SDK initialized.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.act_map_track_real);
		context = this;
		// May be null when no target was saved; initView checks for null, and onResume and the
		// timer callback compare with getString(...).equals(targetUnit), which tolerates null.
		targetUnit = SharedPreferencesUtils.getSharedStringData(this, SharedPreferencesUtils.MAP_TEMP_TARGET_UNIT);
		timerRunnableUtils = new TimerRunnableUtils(handler, iSecondCallBack);
		myLocListener = new MyLocationListenner();
		pointsList = new ArrayList<LatLng>();
		overLayList = new ArrayList<Overlay>();
		mPointsList = new ArrayList<PointInfo>();
		mapSegMentInfo = new MapSegmentInfo();
		// Order matters: initMap finds the start and pause buttons that initGps then shows, and
		// initGps may start location updates that draw on mBaiduMap.
		initView();
		initMap();
		initGps();
	}

	/*
	 * 初始化view对象
	 */
	private void initView() {
		targetTextView = (TextView) findViewById(R.id.act_map_track_real_distance_target);
		unitTextView = (TextView) findViewById(R.id.act_map_track_real_distance_unit);
		infoTextView = (TextView) findViewById(R.id.information);
		GPSinfo = (TextView) findViewById(R.id.GPSinfo);

		distance_tv = (TextView) findViewById(R.id.act_map_track_real_distance);
		time_tv = (TextView) findViewById(R.id.act_map_track_real_time_tv);
		kac_tv = (TextView) findViewById(R.id.act_map_track_real_kac_tv);
		speed2_tv = (TextView) findViewById(R.id.act_map_track_real_speed2_tv);
		distance2 = (TextView) findViewById(R.id.act_map_track_real_distance2_tv);
		
		map_time = (View) findViewById(R.id.map_time);
		map_kcal = (View) findViewById(R.id.map_kcal);
		map_distance = (View) findViewById(R.id.map_distance);
		map_speed = (View) findViewById(R.id.map_speed);
		
		// The big field shows the target's own quantity, so its placeholder matches the unit:
		// distance, elapsed time or calories. E.g. a saved target of 5 with the km unit shows
		// "0.00" and "/ 5".
		if (targetUnit != null) {
			int targetNum = SharedPreferencesUtils.getSharedIntData(this, SharedPreferencesUtils.MAP_TEMP_TARGET_NUM);
			if (targetUnit.equals(getString(R.string.act_map_track_real_km))) {
				distance_tv.setText("0.00");
			} else if (targetUnit.equals(getString(R.string.act_map_track_real_miute))) {
				distance_tv.setText("00:00:00");
			} else if (targetUnit.equals(getString(R.string.act_map_track_real_kac_qk))) {
				distance_tv.setText("0.0");
			}
			targetTextView.setText("/ "+targetNum);
			unitTextView.setText(targetUnit);
		}
		
	}

	/*
	 * 判断GPS是否打开
	 */
	private void initGps() {
		// With GPS on, tracking starts at once; otherwise the start button is shown and the user
		// is asked to open location settings. isGpsOPen also stores locationManager, which the
		// listener uses later.
		if (isGpsOPen(context)) {
			// 启动计时器
			timerRunnableUtils.startTimer();
			pause_bt.setVisibility(View.VISIBLE);
			// 启动定位服务
			initLocation();
			isStart = true;
		} else {
			start_bt.setVisibility(View.VISIBLE);
			openGpsDialog();
		}
	}

	/**
	 * 初始化地图
	 */
	private void initMap() {
		start_bt = (Button) findViewById(R.id.act_map_track_real_start_bt);
		start_bt.setOnClickListener(this);
		pause_bt = (Button) findViewById(R.id.act_map_track_real_pause_bt);
		pause_bt.setOnClickListener(this);
		resume_bt = (Button) findViewById(R.id.act_map_track_real_resume_bt);
		resume_bt.setOnClickListener(this);
		stop_bt = (Button) findViewById(R.id.act_map_track_real_stop_bt);
		stop_bt.setOnClickListener(this);
		mMapView = (MapView) findViewById(R.id.bmapView);
		mMapView.showZoomControls(false);
		mBaiduMap = mMapView.getMap();
		// 定位当前地图
		mBaiduMap.setMyLocationEnabled(true);
		// 设置缩放级别
		mBaiduMap.setMapStatus(MapStatusUpdateFactory
				.newMapStatus(new MapStatus.Builder().zoom(18f).build()));
		// 获取地图控制器
		UiSettings mUiSettings = mBaiduMap.getUiSettings();
		// 不显示指南针
		mUiSettings.setCompassEnabled(false);
		// 不允许3D地图
		mUiSettings.setOverlookingGesturesEnabled(false);
		// 不允许旋转地图
		mUiSettings.setRotateGesturesEnabled(false);
		// 允许移动地图
		mUiSettings.setScrollGesturesEnabled(true);
		// 允许缩放
		mUiSettings.setZoomGesturesEnabled(true);
		// Marker taps only show a popup for the start marker.
		mBaiduMap.setOnMarkerClickListener(lister);
		mBaiduMap
				.setOnMyLocationClickListener(new BaiduMap.OnMyLocationClickListener() {

					@Override
					public boolean onMyLocationClick() {
						View view = getLayoutInflater().inflate(
								R.layout.marker, null);
						TextView text_title = (TextView) view
								.findViewById(R.id.marker_title);
						TextView text_text = (TextView) view
								.findViewById(R.id.marker_text);
						text_title.setText("当前位置");
						text_text.setText(myAdr);
						listener = new InfoWindow.OnInfoWindowClickListener() {
							@Override
							public void onInfoWindowClick() {
								mBaiduMap.hideInfoWindow();
							}
						};
						// Anchors the popup at locData, which is only set once the listener has
						// received a fix that was not rejected.
						LatLng latLng = new LatLng(locData.latitude,
								locData.longitude);
						mInfoWindow = new InfoWindow(
								BitmapDescriptorFactory.fromView(view), latLng,
								-47, listener);
						mBaiduMap.showInfoWindow(mInfoWindow);

						return false;
					}
				});
	}

	// -----------------------------------------初始化位置
	private void initLocation() {
		// 定位初始化
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myLocListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		// 返回的定位结果是百度经纬度
		option.setCoorType("bd09ll");
		option.setPriority(1);
		option.disableCache(false);
		// 设置是否需要地址信息，默认为无地址
		option.setIsNeedAddress(true);
		// 设置发起定位请求的间隔
		option.setScanSpan(mScanSpan * 1000);
		option.setIsNeedLocationDescribe(true);
		// Applies the options above: GPS allowed, coordinates in bd09ll, address and description
		// requested, and one request every mScanSpan * 1000 ms (3000 ms with the default of 3).
		mLocClient.setLocOption(option);
		mLocClient.start();
		// A missing network only triggers a toast; location updates still run, since GPS is
		// allowed.
		boolean networkAvailable = NetWorkUtils.checkNetState(this);
		if (!networkAvailable) {
			CustomeToast.createToastConfig()
					.showToast(this, getString(R.string.act_map_track_real_upgrade_network_invalid));
		}
	}

	// ------------------------------------------

	/**
	 * 监听函数，有新位置的时候，格式化成字符串，输出到屏幕中
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Rejects null fixes, a destroyed map (onDestroy sets mMapView to null) and two
			// specific location type codes, showing the poor-signal text for each.
			if (location == null || mMapView == null
					|| location.getLocType() == 67
					|| location.getLocType() == 66) {
				GPSinfo.setText(getString(R.string.act_map_track_real_GPS_bad));
				return;
			}

			// Direction and accuracy are fixed values; only latitude and longitude come from the
			// fix.
			locData = new MyLocationData.Builder().accuracy(0)
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			if (location.getLocationDescribe() != null) {
				myAdr = location.getLocationDescribe();
			} else if (location.getAddrStr() != null) {
				myAdr = location.getAddrStr();
			}
			LatLng latLng = new LatLng(location.getLatitude(),
					location.getLongitude());
			MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
					.newLatLng(latLng);
			// The map follows every fix that is not rejected, even fixes later found too
			// inaccurate to record.
			mBaiduMap.animateMapStatus(mapStatusUpdate);
			// The signal text uses 60 m, while recording uses mRadius (50 m): a fix with radius 55
			// reads as good but is not stored.
			if (location.getRadius() > 60) {
				GPSinfo.setText(getString(R.string.act_map_track_real_GPS_bad));
			} else {
				GPSinfo.setText(getString(R.string.act_map_track_real_GPS_good));
			}
			// Debug summary written into infoTextView.
			StringBuilder sb = new StringBuilder();
			sb.append("Latitude :").append(location.getLatitude()).append("\n");
			sb.append("Longitude :").append(location.getLongitude())
					.append("\n");
			sb.append("AddrStr :").append(location.getAddrStr()).append("\n");
			sb.append("LocationDescribe :")
					.append(location.getLocationDescribe()).append("\n");
			sb.append("LocType :").append(location.getLocType()).append("\n");
			sb.append("Time :").append(location.getTime()).append("\n");
			sb.append("Speed :").append(location.getSpeed()).append("\n");
			sb.append("Radius :").append(location.getRadius()).append("\n");

			sb.append("GPS :").append(gpsStr).append("\n").append(gpsStr1)
					.append("\n");

			infoTextView.setText(sb.toString());

			// Registered once, on the first fix that is not rejected; locationManager was set by
			// isGpsOPen before initLocation ran, and onDestroy removes the listener.
			if (gpsStatusListener == null) {
				gpsStatusListener = new GpsStatus.Listener() {

					@Override
					public void onGpsStatusChanged(int event) {
						switch (event) {
						case GpsStatus.GPS_EVENT_STOPPED:
							GPSinfo.setText(getString(R.string.act_map_track_real_GPS_close));
							break;
						}
					}
				};
				locationManager.addGpsStatusListener(gpsStatusListener);
			}

			// Only GPS and network fixes whose radius is within mRadius are recorded.
			if ((location.getLocType() == BDLocation.TypeGpsLocation || location.getLocType() == BDLocation.TypeNetWorkLocation)) {

				if (location.getRadius() <= mRadius) {
					// The first recorded point skips the validity check: it goes straight into
					// both lists, gets the start marker, and sets the segment start time in
					// seconds.
					if (!isFisrt) {
						isFisrt = true;
						LatLng tempLatLng = new LatLng(location.getLatitude(),
								location.getLongitude());
						pointsList.add(tempLatLng);
						PointInfo pointInfo = new PointInfo();
						pointInfo.setLatitude(tempLatLng.latitude);
						pointInfo.setLongitude(tempLatLng.longitude);
						pointInfo.setLocTime(System.currentTimeMillis() / 1000);
						if (location.getLocationDescribe() != null) {
							pointInfo.setLocAddr(location
									.getLocationDescribe());
						} else if (location.getAddrStr() != null) {
							pointInfo.setLocAddr(location.getAddrStr());
						} else {
							pointInfo.setLocAddr(null);
						}
						mPointsList.add(pointInfo);
						startAdr = pointInfo.getLocAddr();
						OverlayOptions ooStart = new MarkerOptions()
								.position(tempLatLng).icon(start_bd).zIndex(9)
								.draggable(false);
						startMarker = (Marker) mBaiduMap.addOverlay(ooStart);
						mapSegMentInfo.setStartTime(System.currentTimeMillis() / 1000);
					} else {
						// Each later fix that reaches this point is drawn through drawTrackStart,
						// using the latLng built above from the same fix.
						drawTrackStart(location, latLng);
					}
				}
			}
		}
	}

	/**
	 * 判断gps信号是否打开
	 * 
	 */
	LocationManager locationManager;
	private GpsStatus.Listener gpsStatusListener;

	/**
	 * Returns whether the GPS provider is enabled, and keeps the LocationManager for the GPS
	 * status listener.
	 */
	public boolean isGpsOPen(Context context) {
		locationManager = ((LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE));
		boolean open = this.locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		return open;
	}

	/**
	 * 跳转至gps信号打开界面
	 */
	public void openGPS(Context context) {
		Intent intent = new Intent(
				Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		startActivityForResult(intent, 0);
	}

	private void openGpsDialog() {
		// Cancel closes the activity; OK opens the system location settings, so tracking then
		// waits for the start button.
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle(getString(R.string.act_map_track_real_dialog_title));
		TextView textView = new TextView(this);
		textView.setText(getString(R.string.act_map_track_real_dialog_content));
		textView.setTextColor(Color.BLACK);
		int dp20 = ConvertUtils.dip2px(this, 20);
		textView.setPadding(dp20, dp20, dp20, dp20);
		textView.setTextSize(15);

		builder.setContentView(textView);
		builder.setMessage(getString(R.string.act_map_track_real_dialog_content));
		builder.setNegativeButton(getString(R.string.act_map_track_real_dialog_cancel),
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				});

		builder.setPositiveButton(getString(R.string.act_map_track_real_dialog_ok),
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						openGPS(context);
					}
				});
		builder.create(false).show();
	}

	// 弹出确认对话框
	private void stopDialog() {
		// Shown on stop when there are fewer than two route points. The yes button, set as the
		// negative button, closes the activity without opening the result screen; the no button
		// restarts the timer and location updates and brings back the pause button.
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		TextView textView = new TextView(this);
		textView.setText(getString(R.string.act_map_track_real_dialog_content2));
		textView.setTextColor(Color.BLACK);
		int dp20 = ConvertUtils.dip2px(this, 20);
		textView.setPadding(dp20, dp20, dp20, dp20);
		textView.setTextSize(15);
		builder.setContentView(textView);
		builder.setNegativeButton(getString(R.string.act_map_track_real_dialog_yes),
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				});

		builder.setPositiveButton(getString(R.string.act_map_track_real_dialog_no),
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						timerRunnableUtils.startTimer();
						if (mLocClient != null) {
							mLocClient.start();
						}
						pause_bt.setVisibility(View.VISIBLE);
						resume_bt.setVisibility(View.GONE);
						stop_bt.setVisibility(View.GONE);
					}
				});
		builder.create(false).show();
	}

	private void stopDialogMore() {
		// Shown on stop when there are at least two points, which the yes path relies on to read
		// the last point. Yes attaches mPointsList to mapSegMentInfo and passes it under the
		// "list" extra to the result screen; no resumes tracking in the same way as the resume
		// button.
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		TextView textView = new TextView(this);
		textView.setText(getString(R.string.act_map_track_real_dialog_content3));
		textView.setTextColor(Color.BLACK);
		int dp20 = ConvertUtils.dip2px(this, 20);
		textView.setPadding(dp20, dp20, dp20, dp20);
		textView.setTextSize(15);
		builder.setContentView(textView);
		builder.setNegativeButton(getString(R.string.act_map_track_real_dialog_yes),
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// 添加终点图标
						OverlayOptions ooEnd = new MarkerOptions()
								.position(pointsList
										.get(pointsList.size() - 1))
								.icon(end_db).zIndex(9).draggable(true);
						// End marker at the last point; pointsList is not empty here, since this
						// dialog only appears with two or more points.
						mBaiduMap.addOverlay(ooEnd);
						resume_bt.setVisibility(View.GONE);
						stop_bt.setVisibility(View.GONE);
						Intent intent = new Intent(MapTrackRealActivity.this,
								MapTrackShowActivity.class);
						mapSegMentInfo.setPointInfoList(mPointsList);
						intent.putExtra("list", mapSegMentInfo);
						startActivity(intent);
						finish();
					}
				});
		builder.setPositiveButton(getString(R.string.act_map_track_real_dialog_no),
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (mLocClient != null) {
							mLocClient.start();
						}
						timerRunnableUtils.startTimer();
						pause_bt.setVisibility(View.VISIBLE);
						resume_bt.setVisibility(View.GONE);
						stop_bt.setVisibility(View.GONE);
					}
				});
		builder.create(false).show();
	}

	/**
	 * Appended to the debug text by the location listener.
	 */
	String gpsStr = "";
	String gpsStr1 = "";


	private void stopSportDialog() {
		// Back confirmation while tracking: yes closes the activity without opening the result
		// screen, and no only dismisses the dialog.
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		TextView textView = new TextView(this);
		textView.setText(getString(R.string.act_map_track_real_dialog_content4));
		textView.setTextColor(Color.BLACK);
		int dp20 = ConvertUtils.dip2px(this, 20);
		textView.setPadding(dp20, dp20, dp20, dp20);
		textView.setTextSize(15);
		builder.setContentView(textView);

		builder.setNegativeButton(getString(R.string.act_map_track_real_dialog_yes),
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				});

		builder.setPositiveButton(getString(R.string.act_map_track_real_dialog_no),
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create(false).show();
	}

	// ----------------------开始绘画
	private void drawTrackStart(BDLocation location, LatLng latLng) {
		// Builds a timestamped point from the fix in the same way as the first point, and keeps it
		// only if SportValueUtils accepts it against the points so far; a rejected fix leaves both
		// lists unchanged.
		PointInfo pointInfo = new PointInfo();
		pointInfo.setLatitude(latLng.latitude);
		pointInfo.setLongitude(latLng.longitude);
		pointInfo.setLocTime(System.currentTimeMillis() / 1000);
		if (location.getLocationDescribe() != null) {
			pointInfo.setLocAddr(location.getLocationDescribe());
		} else if (location.getAddrStr() != null) {
			pointInfo.setLocAddr(location.getAddrStr());
		} else {
			pointInfo.setLocAddr(null);
		}
		if (SportValueUtils.getInstance().isValidPoiont(this, mPointsList, pointInfo)) {
			mPointsList.add(pointInfo);
			pointsList.add(latLng);
			// Redraws the whole route as a new polyline only while there are 2 to 9999 points.
			// E.g. with 3 points, a line through all three is added and clear() then drops the
			// earlier line from the map; from 10000 points on, no new line is drawn, so the last
			// line stays.
			if (pointsList != null && pointsList.size() > 1
					&& pointsList.size() < 10000) {
				OverlayOptions overlayOptions = new PolylineOptions()
						.width(ConvertUtils.dip2px(context, 3))
						.color(0xff4883fd).points(pointsList);
				Overlay addOverlay = mBaiduMap.addOverlay(overlayOptions);
				overLayList.add(addOverlay);
				clear();
			}
		}
	}

	// ------------地图上只保留最新的一条轨迹覆盖物

	private void clear() {

		// Each polyline holds the full route, so keeping only the newest on screen loses nothing;
		// the loop stops before the last index.
		if (overLayList != null && overLayList.size() > 1){
		for (int i = 0; i < overLayList.size() - 1; i++) {
			overLayList.get(i).remove();
		}
		}
		return;

	}

	private void drawTrackPause() {
		// Pausing only stops location updates; the caller stops the timer and swaps the buttons,
		// and the points already collected are kept.
		if (mLocClient != null) {
			mLocClient.stop();
		}

	}

	private void drawTrackStop() {
		// Stops both the timer and location updates before asking, so no tick or fix arrives while
		// the dialog is open; which dialog appears depends on whether there is a route to show.
		if (timerRunnableUtils != null) {
			timerRunnableUtils.stopTimer();
		}
		if (mLocClient != null) {
			mLocClient.stop();
		}

		if (mBaiduMap != null) {
			if (pointsList.size() >= 2) {
				stopDialogMore();
			} else {
				stopDialog();
			}
		}
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		// MapView的生命周期与Activity同步，当activity恢复时需调用MapView.onResume()
		mMapView.onResume();
		// Hides the small tile that repeats the big target field: km hides distance, minute hides
		// time, and kcal hides calories. With no saved unit, every tile keeps its layout
		// visibility.
		if (getString(R.string.act_map_track_real_km).equals(targetUnit)) {
			map_distance.setVisibility(View.GONE);
			map_time.setVisibility(View.VISIBLE);
			map_kcal.setVisibility(View.VISIBLE);
			map_speed.setVisibility(View.VISIBLE);
		} else if (getString(R.string.act_map_track_real_miute).equals(targetUnit)) {
			map_distance.setVisibility(View.VISIBLE);
			map_time.setVisibility(View.GONE);
			map_kcal.setVisibility(View.VISIBLE);
			map_speed.setVisibility(View.VISIBLE);
		} else if (getString(R.string.act_map_track_real_kac_qk).equals(targetUnit)) {
			map_distance.setVisibility(View.VISIBLE);
			map_time.setVisibility(View.VISIBLE);
			map_kcal.setVisibility(View.GONE);
			map_speed.setVisibility(View.VISIBLE);
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Teardown order: the GPS listener and location client stop first, then the map is
		// destroyed and nulled, which makes any late fix return early in the listener, and only
		// then are the marker bitmaps recycled.
		if (gpsStatusListener != null) {
			locationManager.removeGpsStatusListener(gpsStatusListener);
		}
		// 退出时销毁定位
		if (mLocClient != null) {
			mLocClient.stop();
		}
		SportValueUtils.getInstance().clear();
		timerRunnableUtils.stopTimer();
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
		// 回收 bitmap 资源
		start_bd.recycle();
		end_db.recycle();
		super.onDestroy();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While tracking, the back key is consumed and a confirmation dialog is shown; otherwise
		// the default handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && isStart) {
        	stopSportDialog();
			return true; }else{
			return super.onKeyDown(keyCode, event);
        }
	}

	public void onViewClick(View v) {
        int vid = v.getId();
		// Back image button: follows the same rule as the back key.
		if (vid == R.id.act_map_track_real_back_ib) {
			if (isStart) {
				stopSportDialog();
			} else{
				finish();
			}
		}
    }
	
	
	@Override
	public void onClick(View v) {
		int vid = v.getId();
		if (vid == R.id.act_map_track_real_start_bt) {
			// 先检查gps是否开启
			if (isGpsOPen(context)) {
				timerRunnableUtils.startTimer();
				start_bt.setVisibility(View.GONE);
				pause_bt.setVisibility(View.VISIBLE);
				initLocation();
				isStart = true;
			} else {
				openGpsDialog();
			}
		} else if (vid == R.id.act_map_track_real_pause_bt) {
			// Pause: the timer and location updates stop, and the resume and stop buttons appear.
			timerRunnableUtils.stopTimer();
			drawTrackPause();
			pause_bt.setVisibility(View.GONE);
			resume_bt.setVisibility(View.VISIBLE);
			stop_bt.setVisibility(View.VISIBLE);
		} else if (vid == R.id.act_map_track_real_resume_bt) {
			timerRunnableUtils.startTimer();
			// Resume restarts the same LocationClient; mLocClient is null if tracking never
			// started.
			if (mLocClient != null) {
				mLocClient.start();
			}
			pause_bt.setVisibility(View.VISIBLE);
			resume_bt.setVisibility(View.GONE);
			stop_bt.setVisibility(View.GONE);
		} else if (vid == R.id.act_map_track_real_stop_bt) {
			drawTrackStop();
		}
	}

	private BaiduMap.OnMarkerClickListener lister = new BaiduMap.OnMarkerClickListener() {

		@Override
		public boolean onMarkerClick(Marker marker) {

			View view = getLayoutInflater().inflate(R.layout.marker, null);
			TextView text_title = (TextView) view
					.findViewById(R.id.marker_title);
			TextView text_text = (TextView) view.findViewById(R.id.marker_text);
			text_title.setText("开始位置");
			// Every marker tap builds the popup view, but only the start marker shows it, with
			// startAdr as its text.
			if (marker == startMarker) {
				text_text.setText(startAdr);
				listener = new InfoWindow.OnInfoWindowClickListener() {
					@Override
					public void onInfoWindowClick() {
						mBaiduMap.hideInfoWindow();
					}
				};
				LatLng ll = marker.getPosition();
				mInfoWindow = new InfoWindow(
						BitmapDescriptorFactory.fromView(view), ll, -47,
						listener);
				mBaiduMap.showInfoWindow(mInfoWindow);
			}

			return false;
		}
	};

	/**
	 * Each tick increments recLen and recomputes the displayed values. Speed, calories and
	 * distance come from SportValueUtils as strings and are parsed with Float.valueOf, so they
	 * must be plain numbers, or a NumberFormatException is thrown.
	 */
	TimerRunnableUtils.ISecondCallBack iSecondCallBack = new TimerRunnableUtils.ISecondCallBack() {
		/*
		 * 计时器，管理运动的时间以及运动时间的记录
		 */
		@Override
		public void onSecondDida() {
			recLen++;
			String castTime = TextSpannableUtils.CreateMainSleepDetailValueForm(context, recLen);
			time_tv.setText(castTime);
			String speed = SportValueUtils.getInstance().getSpeed(mPointsList);
			speed2_tv.setText(speed + getString(R.string.act_map_track_real_km_hour));
			String castKcal = SportValueUtils.getInstance().getKcal();
			kac_tv.setText(castKcal + getString(R.string.act_map_track_real_kac_qk));
			String ditance = SportValueUtils.getInstance().getDistance();
			// The big field repeats whichever value is the target; e.g. with the minute unit it
			// shows the same formatted time as time_tv.
			if (getString(R.string.act_map_track_real_km).equals(targetUnit)) {
				distance_tv.setText(ditance);
			} else if (getString(R.string.act_map_track_real_miute).equals(targetUnit)) {
				distance_tv.setText(castTime);
			} else if (getString(R.string.act_map_track_real_kac_qk).equals(targetUnit)) {
				distance_tv.setText(castKcal);
			}
			distance2.setText(ditance + getString(R.string.act_map_track_real_km));
			// mapSegMentInfo is updated on every tick, so at stop it holds the last tick's values;
			// the end time is in seconds, like the start time.
			mapSegMentInfo.setCastSeconds(recLen);
			mapSegMentInfo.setCalorie(Float.valueOf(castKcal));
			mapSegMentInfo.setMileage(Float.valueOf(ditance));
			mapSegMentInfo.setSpeed(Float.valueOf(speed));
			mapSegMentInfo.setEndTime(System.currentTimeMillis() / 1000);
		}

	};
}
