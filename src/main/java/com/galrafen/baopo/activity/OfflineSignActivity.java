/*
 * Records sign-in data without a network request. A Calendar holds the chosen blast date and time,
 * the Baidu location client fills latitude and longitude, and submit writes all three to shared
 * preferences as strings. Submit refuses to save until a fix has replaced the 0,0 starting values.
 */
package com.galrafen.baopo.activity;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.galrafen.baopo.BaseAcitvity;
import com.galrafen.baopo.guizhou.R;
import com.galrafen.baopo.util.L;
import com.galrafen.baopo.util.SpUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 离线签到（从登录页面进入）：选择起爆日期和时间，记下当前坐标，保存为 "latitude"、"longitude" 和
 * "offlineBlastTime"，供各确认页面的"是否使用离线签到数据？"使用。
 */
public class OfflineSignActivity extends BaseAcitvity {

	private TextView signDate, signTime, locationLng, locationLat;
	/**
	 * Starts at the current moment; each picker overwrites only its own parts, and untouched parts
	 * keep their starting values.
	 */
	private Calendar blastTime = Calendar.getInstance();
	/**
	 * Latitude 0 together with longitude 0 means no fix yet; submit checks this pair.
	 */
	private double latitude = 0;
	private double longitude = 0;
	private LocationClient locationClient;
	private BDLocationListener myListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_offline_sign);

		signDate = (TextView) findViewById(R.id.sign_date);
		signTime = (TextView) findViewById(R.id.sign_time);
		locationLng = (TextView) findViewById(R.id.location_lng);
		locationLat = (TextView) findViewById(R.id.location_lat);
		Button submit = (Button) findViewById(R.id.location_sumbit);
		showBlastTime();

		signDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new DatePickerDialog(OfflineSignActivity.this, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int month, int day) {
						// DatePicker's month is 0-based like Calendar's, so it is stored as given;
						// the hour and minute already chosen are kept.
						blastTime.set(year, month, day);
						showBlastTime();
					}
				}, blastTime.get(Calendar.YEAR), blastTime.get(Calendar.MONTH), blastTime.get(Calendar.DAY_OF_MONTH))
						.show();
			}
		});
		signTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new TimePickerDialog(OfflineSignActivity.this, new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hour, int minute) {
						// Seconds are set to 0 so the saved time reads like 14:05:00 rather than
						// carrying the seconds from when the screen opened.
						blastTime.set(Calendar.HOUR_OF_DAY, hour);
						blastTime.set(Calendar.MINUTE, minute);
						blastTime.set(Calendar.SECOND, 0);
						showBlastTime();
					}
				}, blastTime.get(Calendar.HOUR_OF_DAY), blastTime.get(Calendar.MINUTE), true).show();
			}
		});
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starting the client again asks for a new fix; the user must tap submit once more
				// after it arrives.
				if (latitude == 0 && longitude == 0) {
					L.longToast(OfflineSignActivity.this, "重新获取地理坐标信息，请稍后重试！");
					locationClient.start();
					return;
				}
				SharedPreferences sp = SpUtil.getSharePerference(OfflineSignActivity.this);
				// String.valueOf keeps full double precision; BlastingConfirm parses these back
				// with Double.valueOf and then blanks them.
				SpUtil.setStringSharedPerference(sp, "latitude", String.valueOf(latitude));
				SpUtil.setStringSharedPerference(sp, "longitude", String.valueOf(longitude));
				// Uses the same pattern as BlastingConfirm's dateFormat, so the value can stand in
				// there as actual_time unchanged.
				SpUtil.setStringSharedPerference(sp, "offlineBlastTime",
						new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(blastTime.getTime()));
				L.longToast(OfflineSignActivity.this, "离线签到数据已保存");
				finish();
			}
		});
		initLocation();
	}

	private void showBlastTime() {
		signDate.setText(new SimpleDateFormat("yyyy-MM-dd").format(blastTime.getTime()));
		signTime.setText(new SimpleDateFormat("HH:mm").format(blastTime.getTime()));
	}

	private void initLocation() {
		myListener = new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				latitude = location.getLatitude();
				longitude = location.getLongitude();
				locationLng.setText(String.valueOf(longitude));
				locationLat.setText(String.valueOf(latitude));
			}
		};
		locationClient = new LocationClient(getApplicationContext());
		locationClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("bd09ll");
		option.setOpenGps(true);
		locationClient.setLocOption(option);
		locationClient.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering keeps later fixes from writing into the views of a finished screen.
		locationClient.unRegisterLocationListener(myListener);
	}

	@Override
	protected void leftImageButtonAction() {
		finish();
	}

	@Override
	protected String getTitleName() {
		return getString(R.string.activity_offline_sign_location_name);
	}
}
