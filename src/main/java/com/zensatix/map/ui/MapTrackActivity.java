/*
 * Screen where the user picks an exercise target (name, unit and number) before starting a track.
 * onCreate fills the fields from saved preferences or from index 0 of three parallel resource
 * arrays. The slider is given the handler, which reacts only to MSG_LOCK_SUCESS: it validates the
 * number, vibrates, saves the target and then opens MapTrackRealActivity or a GPS dialog. The
 * picker dialog and onViewClick change the same fields and tick the remember checkbox.
 */
package com.zensatix.map.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.zensatix.map.R;
import com.zensatix.map.view.CustomDialog;
import com.zensatix.map.view.SliderRelativeLayout;
import com.gallavik.basecomm.util.ConvertUtils;
import com.gallavik.basecomm.util.CustomeToast;
import com.gallavik.basecomm.util.LogUtils;
import com.gallavik.basecomm.util.SharedPreferencesUtils;

public class MapTrackActivity extends Activity {
	private final String TAG = getClass().getName();
	private String[] data = null;
	private String[] data_comp = null;
	private int[] data_num = null;
	private TextView company_tv, choice_tv;
	private EditText num_et;
	private SliderRelativeLayout sliderRelativeLayout;
	private CheckBox checkbox;
	/** 锁屏成功 **/
	public static final int MSG_LOCK_SUCESS = 1;

	/**
	 * Reads the current field text when the message arrives, so whatever the user last picked or
	 * typed is what gets saved.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			LogUtils.i(TAG, "handler.msg--->" + msg.what);
			switch (msg.what) {
			case MSG_LOCK_SUCESS:
				String temp_num = num_et.getText().toString().trim();
				// Empty or "0" input stops here. The slider's mark() is called, a toast is shown,
				// and nothing is vibrated, saved or started.
				if (temp_num == null || temp_num.length() == 0
						|| "0".equals(temp_num)) {
					sliderRelativeLayout.mark();
					CustomeToast.createToastConfig().showToast(
							MapTrackActivity.this,
							getString(R.string.act_map_track_real_value_noallow_null));
					return;
				}
				virbate();
				String temp_choice_tv = choice_tv.getText().toString().trim();
				String temp_company_tv = company_tv.getText().toString().trim();

				// A ticked checkbox keeps the target for the next visit, which initDrawerView
				// restores. Unticked, the saved name and unit are set to null and the number to 0,
				// so the next visit falls back to the array defaults.
				if (checkbox.isChecked()) {
					SharedPreferencesUtils.setSharedStringData(
							MapTrackActivity.this,
							SharedPreferencesUtils.MAP_TARGET_NAME,
							temp_choice_tv);
					SharedPreferencesUtils.setSharedStringData(
							MapTrackActivity.this,
							SharedPreferencesUtils.MAP_TARGET_UNIT,
							temp_company_tv);
					SharedPreferencesUtils.setSharedIntData(
							MapTrackActivity.this,
							SharedPreferencesUtils.MAP_TARGET_NUM,
							Integer.parseInt(temp_num));
				} else {
					SharedPreferencesUtils.setSharedStringData(
							MapTrackActivity.this,
							SharedPreferencesUtils.MAP_TARGET_NAME, null);
					SharedPreferencesUtils.setSharedStringData(
							MapTrackActivity.this,
							SharedPreferencesUtils.MAP_TARGET_UNIT, null);
					SharedPreferencesUtils.setSharedIntData(
							MapTrackActivity.this,
							SharedPreferencesUtils.MAP_TARGET_NUM, 0);
				}
				// The temp unit and number are written on every valid start, ticked or not.
				// Trimmed input " 15 " is saved as 15.
				SharedPreferencesUtils.setSharedStringData(
						MapTrackActivity.this,
						SharedPreferencesUtils.MAP_TEMP_TARGET_UNIT,
						temp_company_tv);
				SharedPreferencesUtils.setSharedIntData(MapTrackActivity.this,
						SharedPreferencesUtils.MAP_TEMP_TARGET_NUM,
						Integer.parseInt(temp_num));

				if (isGpsOPen(MapTrackActivity.this)) {
					Intent intent = new Intent(MapTrackActivity.this,
							MapTrackRealActivity.class);
					startActivity(intent);
				} else {
					openGpsDialog();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The map SDK is initialized with the application context before the layout is inflated.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.act_map_track_set);
		initDrawerView();
	}

	private void initDrawerView() {
		checkbox = (CheckBox) findViewById(R.id.act_map_track_cb);
		checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				LogUtils.i(TAG, "checkbox--->" + arg1);
			}
		});
		// data, data_comp and data_num are read as parallel arrays: one index gives a name, its
		// unit and its default number. They must have equal lengths, or the picker's index will
		// overrun one of them.
		data = getResources().getStringArray(R.array.act_map_track_data);
		data_comp = getResources().getStringArray(
				R.array.act_map_track_data_comp);
		data_num = getResources().getIntArray(R.array.act_map_track_data_num);
		SliderRelativeLayout layout = (SliderRelativeLayout) findViewById(R.id.sliderLayout);
		// These heights are read before the first layout pass, so they log 0.
		LogUtils.i(TAG, "layout.getHeight()--->" + layout.getHeight());
		ImageView imageView = (ImageView) findViewById(R.id.loveView);
		LogUtils.i(TAG, "imageView.getHeight()--->" + imageView.getHeight());
		company_tv = (TextView) findViewById(R.id.act_map_track_choice_comp_tv);
		LogUtils.i(TAG, "company_tv.getHeight()--->" + company_tv.getHeight());
		choice_tv = (TextView) findViewById(R.id.act_map_track_choice_tv);
		num_et = (EditText) findViewById(R.id.act_map_track__num_tv);
		// Touching the number field ticks the checkbox. Returning false lets the EditText still
		// take the touch for focus and cursor.
		num_et.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				checkbox.setChecked(true);// 勾选
				return false;
			}
		});

		String data_choice = SharedPreferencesUtils.getSharedStringData(this,
				SharedPreferencesUtils.MAP_TARGET_NAME);
		String data_compcoise = SharedPreferencesUtils.getSharedStringData(
				this, SharedPreferencesUtils.MAP_TARGET_UNIT);
		int data_num_noset = SharedPreferencesUtils.getSharedIntData(this,
				SharedPreferencesUtils.MAP_TARGET_NUM);
		// A non-null saved name is the sign that a remembered target exists. Its unit and number
		// are then restored too, and the number is shown as text, for example 30 becomes "30".
		if (data_choice != null) {
			company_tv.setText(data_compcoise);
			choice_tv.setText(data_choice);
			String temp = String.valueOf(data_num_noset);
			num_et.setText(temp);
			// Puts the cursor after the last digit so typing appends.
			num_et.setSelection(temp.length());
			checkbox.setChecked(true);// 勾选
		} else {
			company_tv.setText(data_comp[0]);
			choice_tv.setText(data[0]);
			String temp = String.valueOf(data_num[0]);
			num_et.setText(temp);
			num_et.setSelection(temp.length());
		}

		sliderRelativeLayout = (SliderRelativeLayout) findViewById(R.id.sliderLayout);
		// The slider gets this activity's handler, the one that runs the start logic for
		// MSG_LOCK_SUCESS.
		sliderRelativeLayout.setMainHandler(handler);
	}

	/**
	 * 判断GPS是否打开
	 * 
	 * @param context
	 * @return
	 */
	public final boolean isGpsOPen(final Context context) {
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		// Returns whether the GPS provider is enabled. Network-based location does not count.
		boolean gps = locationManager
				.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
		if (gps) {
			return true;
		}
		return false;
	}

	/**
	 * 打开GPS设置
	 */
	public void openGPS(Context context) {
		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		// Opens the system location settings with request code 0.
		startActivityForResult(intent, 0);
	}

	/**
	 * Asks the user to turn on GPS. Cancel dismisses the dialog and calls the slider's mark(), as
	 * the empty-input path does. OK dismisses it and opens location settings. No activity is
	 * started from here either way.
	 */
	private void openGpsDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle(getString(R.string.act_map_track_real_dialog_title));

		TextView piew_tv = new TextView(this);
		piew_tv.setText(getString(R.string.act_map_track_real_dialog_content));
		piew_tv.setTextColor(Color.BLACK);
		// 20 dp of padding is converted to pixels so the spacing matches across screen densities.
		int view_padding = ConvertUtils.dip2px(this, 20);
		piew_tv.setPadding(view_padding, view_padding, view_padding,
				view_padding);
		piew_tv.setTextSize(15);
		builder.setContentView(piew_tv);
		builder.setMessage(getString(R.string.act_map_track_real_dialog_content));
		builder.setNegativeButton(
				getString(R.string.act_map_track_real_dialog_cancel),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						sliderRelativeLayout.mark();
					}
				});
		builder.setPositiveButton(
				getString(R.string.act_map_track_real_dialog_ok),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						openGPS(MapTrackActivity.this);
					}
				});
		builder.create(false).show();
	}

	private void virbate() {
		Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		// Vibrates for 200 milliseconds as feedback for a valid start.
		vibrator.vibrate(200L);
	}

	/**
	 * Dispatches on the clicked view's id. Picking a target or opening the number row ticks the
	 * checkbox, so an edited target is remembered by default.
	 */
	public void onViewClick(View v) {
		int vid = v.getId();
		if (vid == R.id.act_map_track_back_ib) {
			// Hides the keyboard with the clicked view's window token before the activity closes.
			hideKeyboard(v);
			finish();
		} else if (vid == R.id.act_map_track_choice_tv) {
			checkbox.setChecked(true);// 勾选
			dataChoiceDialog();
		} else if (vid == R.id.act_map_track__num_lay) {
			checkbox.setChecked(true);// 勾选
			num_et.setFocusable(true);
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// Toggles the soft keyboard, so it shows if hidden and hides if shown.
			imm.toggleSoftInput(0,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/*** 数据选择 */
	@SuppressLint("InflateParams")
	private void dataChoiceDialog() {
		LayoutInflater inflater = LayoutInflater.from(this);
		final LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.dialog_map_set_target, null);
		// show() comes before setContentView on the window because AlertDialog builds its own
		// content when it is first shown, and that would replace a layout set earlier.
		final Dialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		dialog.getWindow().setContentView(layout);
		dialog.setCanceledOnTouchOutside(true);
		ListView lv = (ListView) layout.findViewById(R.id.listview);
		MyAdapter adapteAdapter = new MyAdapter(MapTrackActivity.this);
		lv.setAdapter(adapteAdapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// The clicked position indexes all three parallel arrays, filling the name, unit
				// and default number together; the user can still edit the number afterwards.
				choice_tv.setText(data[position]);
				company_tv.setText(data_comp[position]);
				String temp = String.valueOf(data_num[position]);
				num_et.setText(temp);
				num_et.setSelection(temp.length());
				dialog.dismiss();
			}
		});
	}

	/**
	 * Lists only the names from data. Because item ids equal positions, the click handler can
	 * index the other arrays directly.
	 */
	private class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return data.length;
		}

		@Override
		public Object getItem(int position) {
			return data[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Inflates a row only when there is no view to recycle. The holder is cached in the
			// row's tag, so recycled rows skip findViewById.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.listview_item_map_settarget, null);
				holder = new ViewHolder();
				holder.title = (TextView) convertView
						.findViewById(R.id.describe);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.title.setText(data[position]);
			return convertView;
		}
	}

	public final class ViewHolder {
		public TextView title;
	}

	/*** 隐藏键盘 */
	public void hideKeyboard(View tokenView) {
		// With no view given, the focused view supplies the token. If nothing has focus there is
		// no window to hide the keyboard from, so it returns.
		if (tokenView == null) {
			tokenView = getCurrentFocus();
			if (tokenView == null) {
				return;
			}
		}
		InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		im.hideSoftInputFromWindow(tokenView.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtils.i(TAG, "onDestroy--->");
	}
}
