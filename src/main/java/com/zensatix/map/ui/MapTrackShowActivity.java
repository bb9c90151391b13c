/*
 * Shows one recorded track segment from the launching Intent on a Baidu map, with its distance,
 * speed, calories, duration and an address. onCreate first scans the segment's points for a
 * latitude/longitude bounding box, turns it into a zoom level with getZoon and a centre point, and
 * then initMap draws the polyline with start and end markers whose info windows show the first and
 * last known addresses. The share buttons swap the visible panels, wait 1.5 s, then pass a cut
 * bitmap of the screen to ShareSdkUtil. onResume restores the panels, and the Weibo callbacks from
 * onActivityResult and onNewIntent are forwarded to ShareSdkUtil.
 */
package com.zensatix.map.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.LocationClient;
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
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.zensatix.map.R;
import com.zensatix.map.modle.MapSegmentInfo;
import com.huawei.aw600.db.info.PointInfo;
import com.zensatix.map.utils.ShareSdkUtil;
import com.zensatix.map.utils.TextSpannableUtils;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.gallavik.basecomm.util.ConvertUtils;
import com.gallavik.basecomm.util.CustomeToast;
import com.gallavik.basecomm.util.ImageUtils;
import com.gallavik.basecomm.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 图分段显示界面
 */
public class MapTrackShowActivity extends Activity implements IWeiboHandler.Response {

    private final String TAG = this.getClass().getName();
    private MapView mMapView;//地图
    private BaiduMap mBaiduMap;//地图


    private LocationClient mLocClient = null;

    private TextView distance_tv;
    private TextView speed_tv;
    private TextView kcal_tv;
    private TextView casttime_tv;
    private TextView loc_tv;
    private View trackBack;
    private View shareLayout;
    private View shareFrom;
    private LinearLayout dataLayout;

    private ShareSdkUtil shareSdkUtil;

    /**
     * Map coordinates built in initMap from the non-null PointInfo entries, in order, so index 0
     * is the start marker and the last index is the end marker.
     */
    private List<LatLng> pointsList = new ArrayList<LatLng>();
    /**
     * Only the non-empty addresses, in point order, so index 0 belongs to the first point that had
     * an address, which need not be the first point of the track.
     */
    private List<String> adrList = new ArrayList<String>();
    /**
     * Raw points of the segment, taken from the Intent extra; stays null if no segment was passed.
     */
    private List<PointInfo> mPointsList = null;
    private Marker startMarker;
    private Marker endMarker;
    BitmapDescriptor start_bd = BitmapDescriptorFactory
            .fromResource(R.drawable.map_icon_start);
    BitmapDescriptor end_db = BitmapDescriptorFactory
            .fromResource(R.drawable.map_icon_end);
    private MapSegmentInfo mapSegmentInfo;

    /**
     * Holds the last non-empty address met in initMap and is shown in loc_tv once initMap has run.
     */
    private String locAdrress;
    boolean isFromTimeLine = false;

    private double latitude = 0.0;
    private double longitude = 0.0;
    /**
     * These bounds start at the far end of each range, so the first point replaces both the minimum
     * and the maximum. If the list is empty they stay as they are, and getZoon and the centre are
     * computed from these starting values.
     */
    private double latMin = 90.0;
    private double latMax = -90.0;
    private double logMin = 180.0;
    private double logMax = -180.0;
    /**
     * Zoom level from getZoon; it stays 0 when no segment arrives, and initMap then clamps the map
     * zoom to 1.
     */
    private int zoon;
    private LatLng latLngCenter;
    LatLng sourcePoint;
    /**
     * x and y hold the screen width and height in inches, squared and multiplied by 2.54, and
     * getZoon divides the track's degree spans by them.
     */
    double x;
    double y;
    private InfoWindow mInfoWindow;
    private InfoWindow.OnInfoWindowClickListener listener = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Baidu's SDK must be initialised before setContentView inflates the layout that holds the
        // MapView.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.act_map_track_show);
        initView();

        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Example: 1080 px wide at 432 dpi gives 2.5 in, squared to 6.25, times 2.54 is 15.875.
        x = Math.pow(dm.widthPixels / dm.xdpi, 2) * 2.54;
        y = Math.pow(dm.heightPixels / dm.ydpi, 2) * 2.54;

        shareSdkUtil = ShareSdkUtil.getInstance(this);
        // When the activity is being re-created, the Weibo handler is set up again so a pending
        // share response can still be delivered.
        if (savedInstanceState != null) {
            shareSdkUtil.creatWeibo(this, this);
        }

        // The segment arrives as a Serializable extra under the key "list"; without it the text
        // views keep their layout values and the map shows no track.
        mapSegmentInfo = (MapSegmentInfo) getIntent().getSerializableExtra("list");
        if (mapSegmentInfo != null) {
            mPointsList = mapSegmentInfo.getPointInfoList();
            distance_tv.setText(mapSegmentInfo.getMileage() + getString(R.string.act_map_track_real_km));
            speed_tv.setText(mapSegmentInfo.getSpeed() + getString(R.string.act_map_track_real_km_hour));
            kcal_tv.setText(mapSegmentInfo.getCalorie() + getString(R.string.act_map_track_real_kac_qk));
            casttime_tv.setText(TextSpannableUtils.CreateMainSleepDetailValueForm(this, mapSegmentInfo.getCastSeconds()));
            // A single pass widens the bounding box one point at a time; null entries are not
            // skipped here, unlike in initMap.
            int count = mPointsList.size();
            for (int i = 0; i < count; i++) {
                latitude = mPointsList.get(i).getLatitude();
                longitude = mPointsList.get(i).getLongitude();
                if (latitude <= latMin) {
                    latMin = latitude;
                }
                if (latitude >= latMax) {
                    latMax = latitude;
                }
                if (longitude <= logMin) {
                    logMin = longitude;
                }
                if (longitude >= logMax) {
                    logMax = longitude;
                }

            }
            // The map zoom and the centre are both derived from the same box; the centre is the
            // midpoint of each span.
            zoon = getZoon(latMin, latMax, logMin, logMax);
            latLngCenter = new LatLng((latMin + latMax) / 2, (logMin + logMax) / 2);

        }


        // initMap fills locAdrress, so it has to run before loc_tv is set on the next line.
        initMap();
        loc_tv.setText(locAdrress == null ? getString(R.string.act_map_track_show_local_adrress_null) : locAdrress);

        hideForCountry();


    }

    private void initView() {

        distance_tv = (TextView) findViewById(R.id.act_map_track_show_distance_tv);
        speed_tv = (TextView) findViewById(R.id.act_map_track_show_speed_tv);
        kcal_tv = (TextView) findViewById(R.id.act_map_track_show_kac_tv);
        casttime_tv = (TextView) findViewById(R.id.act_map_track_show_time_tv);

        loc_tv = (TextView) findViewById(R.id.act_map_track_show_loc_tv);
        dataLayout = (LinearLayout) findViewById(R.id.data_layout);
        shareFrom = findViewById(R.id.tarck_share_layout);
        shareLayout = findViewById(R.id.share_layout);
        trackBack = findViewById(R.id.act_map_track_show_back_ib);
    }


    public void hideForCountry() {

    }

    private void saveMap() {
    }

    /**
     * Converts the degree spans to screen-scaled distances (latitude span times 444000 / y,
     * longitude span times 111000 / x) and returns the highest zoom from 21 down to 1 whose
     * threshold both distances stay under. Example: a 0.001° latitude span with y = 10 gives 44.4
     * and a 0.001° longitude span with x = 5 gives 22.2; both are under 50 but not under 20, so
     * the result is 18. An empty point list leaves negative spans, which pass the first test and
     * give 21.
     */
    public int getZoon(double minLat, double maxLat, double minLog, double maxLog) {
        double latDistance = (maxLat - minLat) * 444000 / y;
        double logDistance = (maxLog - minLog) * 111000 / x;
        return latDistance < 5 && logDistance < 5 ? 21 : latDistance < 10 && logDistance < 10 ? 20 : latDistance < 20 && logDistance < 20 ? 19 :
                latDistance < 50 && logDistance < 50 ? 18 : latDistance < 100 && logDistance < 100 ? 17 : latDistance < 200 && logDistance < 200 ? 16 :
                        latDistance < 500 && logDistance < 500 ? 15 : latDistance < 1000 && logDistance < 1000 ? 14 : latDistance < 2000 && logDistance < 2000 ? 13 :
                                latDistance < 5000 && logDistance < 5000 ? 12 : latDistance < 10000 && logDistance < 10000 ? 11 : latDistance < 20000 && logDistance < 20000 ? 10 :
                                        latDistance < 25000 && logDistance < 25000 ? 9 : latDistance < 50000 && logDistance < 50000 ? 8 : latDistance < 100000 && logDistance < 100000 ? 7 :
                                                latDistance < 200000 && logDistance < 200000 ? 6 : latDistance < 500000 && logDistance < 500000 ? 5 : latDistance < 1000000 && logDistance < 1000000 ? 4 :
                                                        latDistance < 2000000 && logDistance < 2000000 ? 3 : latDistance < 5000000 && logDistance < 5000000 ? 2 : 1;
    }


    /**
     * Sets the zoom, then adds the track overlays only when at least two usable points exist.
     */
    private void initMap() {
        mMapView = (MapView) findViewById(R.id.bmapView);
        mMapView.showZoomControls(false);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMyLocationEnabled(true);
        // Uses one level less than getZoon's result, but never below 1.
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(zoon - 1 <= 0 ? 1 : zoon - 1).build()));

        // Fewer than two raw points leaves the map at the zoom set above, with no overlays and no
        // toast.
        if (mPointsList == null || mPointsList.size() < 2) {
            return;
        }
        for (PointInfo pointInfo : mPointsList) {
            if (pointInfo != null) {
                LatLng latLng = new LatLng(pointInfo.getLatitude(), pointInfo.getLongitude());
                pointsList.add(latLng);
                // Addresses that are null or empty are dropped, so adrList may be shorter than
                // pointsList or empty.
                if (pointInfo.getLocAddr() != null && !"".equals(pointInfo.getLocAddr())) {
                    locAdrress = pointInfo.getLocAddr();
                    adrList.add(locAdrress);
                }
            }
        }
        // Checked again because null entries can leave fewer than two coordinates even when the
        // raw list had two or more.
        if (pointsList.size() >= 2) {
            // Moves the camera to the bounding-box centre computed in onCreate, keeping the zoom
            // set earlier.
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(latLngCenter);
            mBaiduMap.animateMapStatus(mapStatusUpdate);
            // Start and end markers share zIndex 9 and cannot be dragged; the polyline between
            // them is added with no zIndex.
            OverlayOptions ooStart = new MarkerOptions().position(pointsList.get(0))
                    .icon(start_bd).zIndex(9).draggable(false);
            startMarker = (Marker) (mBaiduMap.addOverlay(ooStart));
            // 添加路线（轨迹）
            OverlayOptions ooPolyline2 = new PolylineOptions().width(ConvertUtils.dip2px(this, 3))
                    .color(0xFF4883FD).points(pointsList);
            // Width is 3 dp converted to pixels, and the colour is an opaque ARGB value.
            mBaiduMap.addOverlay(ooPolyline2);
            OverlayOptions ooEnd = new MarkerOptions().position(pointsList.get(pointsList.size() - 1))
                    .icon(end_db).zIndex(9).draggable(false);
            endMarker = (Marker) (mBaiduMap.addOverlay(ooEnd));
            // Each click builds a fresh info-window view; the marker is matched by identity with
            // the two stored markers, so other markers get no window.
            mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    View view = getLayoutInflater().inflate(R.layout.marker, null);
                    TextView text_title = (TextView) view.findViewById(R.id.marker_title);
                    TextView text_text = (TextView) view.findViewById(R.id.marker_text);
                    if (marker == startMarker) {
                        text_title.setText("开始位置");
                        // Falls back to the "no address" string when no point carried an address.
                        if (adrList != null && adrList.size() > 0) {
                            text_text.setText(adrList.get(0));
                        } else {
                            text_text.setText(getString(R.string.act_map_track_show_local_adrress_null));
                        }
                        //构造InfoWindow
                        listener = new InfoWindow.OnInfoWindowClickListener() {
                            public void onInfoWindowClick() {
                                mBaiduMap.hideInfoWindow();
                            }
                        };
                        LatLng ll = marker.getPosition();
                        // The view is turned into a bitmap and shown at the marker's position with
                        // a y offset of -47; clicking the window hides it again.
                        mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(view), ll, -47, listener);
                        //使InfoWindow生效
                        mBaiduMap.showInfoWindow(mInfoWindow);

                    } else if (marker == endMarker) {
                        text_title.setText("结束位置");
                        if (adrList != null && adrList.size() > 0) {
                            // The end marker shows the last collected address, mirroring the start
                            // marker's use of the first.
                            text_text.setText(adrList.get(adrList.size() - 1));
                        } else {
                            text_text.setText(getString(R.string.act_map_track_show_local_adrress_null));
                        }
                        listener = new InfoWindow.OnInfoWindowClickListener() {
                            public void onInfoWindowClick() {
                                mBaiduMap.hideInfoWindow();
                            }
                        };
                        LatLng ll = marker.getPosition();
                        mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(view), ll, -47, listener);
                        //使InfoWindow生效
                        mBaiduMap.showInfoWindow(mInfoWindow);
                    }
                    return false;
                }
            });
        } else if (pointsList.size() < 2) {
            // Reached when nulls left fewer than two coordinates.
            CustomeToast.createToastConfig().showToast(this, getString(R.string.act_map_track_show_invild));
        }


    }

    /**
     * Cuts the screen using the map view's and data layout's current heights and wraps the one
     * bitmap in an array, the form ShareSdkUtil.shared takes.
     */
    public Bitmap[] getCutBitmaps() {
        Bitmap mapBitmap = ImageUtils.getCutView(MapTrackShowActivity.this, mMapView.getHeight(), dataLayout.getHeight());
        Bitmap[] bitmaps = new Bitmap[1];
        bitmaps[0] = mapBitmap;
        return bitmaps;
    }


    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
        }
    };

    // 分享目标
    private static final int TimeLine = 3;
    private static final int Wechat = 2;
    private static final int Weibo = 1;

    /**
     * Dispatches by view id, so it is expected to be wired to the back button and the three share
     * buttons in the layout.
     */
    public void onViewClick(View v) {
        int vid = v.getId();
        if (vid == R.id.act_map_track_show_back_ib) {
            finish();
        } else if (vid == R.id.show_wetchatment_txt) {

            // Sharing needs the target app installed; otherwise only a toast appears and the
            // panels stay as they are.
            if (Utils.isApkInstalled(this, "com.tencent.mm")) {
                shareFrom.setVisibility(View.VISIBLE);
                shareLayout.setVisibility(View.GONE);
                trackBack.setVisibility(View.GONE);
                // The share-source panel is shown and the buttons hidden first; the 1500 ms delay
                // lets the layout change before getCutBitmaps reads view heights and cuts the
                // screen.
                myHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        shareSdkUtil.shared(TimeLine, mMapView, getCutBitmaps());
                    }
                }, 1500);
            } else {
                CustomeToast.createToastConfig().showToast(this, getString(R.string.weixin_show));
            }
        } else if (vid == R.id.show_weixin_txt) {

            if (Utils.isApkInstalled(this, "com.tencent.mm")) {
                shareFrom.setVisibility(View.VISIBLE);
                shareLayout.setVisibility(View.GONE);
                trackBack.setVisibility(View.GONE);
                myHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        shareSdkUtil.shared(Wechat, mMapView, getCutBitmaps());
                    }
                }, 1500);
            } else {
                CustomeToast.createToastConfig().showToast(this, getString(R.string.weixin_show));
            }

        } else if (vid == R.id.show_weibo_txt) {

            if (Utils.isApkInstalled(this, "com.sina.weibo")) {
                shareFrom.setVisibility(View.VISIBLE);
                shareLayout.setVisibility(View.GONE);
                trackBack.setVisibility(View.GONE);

                myHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        shareSdkUtil.shared(Weibo, mMapView, getCutBitmaps());
                    }
                }, 1500);
            } else {
                CustomeToast.createToastConfig().showToast(this, getString(R.string.weibo_show));
            }
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    @Override
    protected void onPause() {
        // The MapView's lifecycle calls are forwarded so the map pauses and resumes with the
        // activity.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mMapView.onResume();
        // Undoes the panel swap made before sharing, so on returning from the share app the
        // buttons and back arrow are visible again.
        shareFrom.setVisibility(View.GONE);
        shareLayout.setVisibility(View.VISIBLE);
        trackBack.setVisibility(View.VISIBLE);
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Drops any pending share runnable first, so none runs after mMapView is set to null
        // below.
        myHandler.removeCallbacksAndMessages(null);
        // The location client is stopped only when it was set.
        if (mLocClient != null) mLocClient.stop();
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        mMapView = null;
        // The marker icons were created with the activity and are released here.
        start_bd.recycle();
        end_db.recycle();
        super.onDestroy();
    }

    @Override
    public void onResponse(BaseResponse baseResponse) {
        switch (baseResponse.errCode) {
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the result to ShareSdkUtil, which handles the Weibo part of it.
        shareSdkUtil.activityResultWeibo(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The action is set before the Intent goes to ShareSdkUtil, so the Weibo SDK sees the
        // Intent under its response action.
        intent.setAction("com.sina.weibo.sdk.action.ACTION_SDK_AND_REQ_ACTIVITY");
        shareSdkUtil.newIntentWeibo(intent, this);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onKeyDown(int code, KeyEvent event) {
        switch (code) {
            // Back closes the activity at once and consumes the event.
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
        }
        // Other keys return false without calling super, so the Activity's default key handling
        // does not run for them.
        return false;
    }

}
