/*
 * Shows the details of the blasting task linked to an alarm handed in through the launching
 * Intent, and can report that alarm as processed along with the device position. onCreate reads
 * the Alarm extra and the stored user, starts network location updates and requests the task from
 * the server. The detail fields are filled only after that request succeeds: the response callback
 * parses the task into taskDetail and posts message 0 to mHandler, which runs initUi. A location
 * listener stores the first fix in longitude and latitude, which processAlarm sends with the alarm
 * id. Both requests carry the user id and a decrypted token; a server report of a missing or
 * expired token opens the login screen and calls AppManager.finishAllActivity.
 */
package com.galrafen.baopo.activity.leader;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galrafen.baopo.AppManager;
import com.galrafen.baopo.BaseAcitvity;
import com.galrafen.baopo.LoginAcitivity;
import com.galrafen.baopo.UserInfoActivity;
import com.galrafen.baopo.guizhou.R;
import com.galrafen.baopo.model.Alarm;
import com.galrafen.baopo.model.LeaderTaskDetail;
import com.galrafen.baopo.model.User;
import com.galrafen.baopo.util.AppEncode;
import com.galrafen.baopo.util.Base64;
import com.galrafen.baopo.util.DateUtils;
import com.galrafen.baopo.util.DensityUtil;
import com.galrafen.baopo.util.L;
import com.galrafen.baopo.util.MyJsonHandler;
import com.galrafen.baopo.util.SpUtil;
import com.galrafen.baopo.util.TwitterRestClient;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.security.GeneralSecurityException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Silences deprecation warnings, such as those for Resources.getColor(int) and the no-argument
 * Handler constructor used below.
 */
@SuppressWarnings("deprecation")
public class HandleAlarm extends BaseAcitvity {
	private TextView titleText;
	private Context mContext;
	private Alarm alarmItem;
	private View blueTitle;
	private ImageButton backImage;
	private LeaderTaskDetail taskDetail;
	/**
	 * Parses the task JSON with dates in year-month-day hour:minute:second form; onCreate uses a
	 * separate plain Gson for the user.
	 */
	private Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss")
			.create();
	/** 工程名称 */
	private TextView projectName;
	/** 作业时间 */
	private TextView taskTime;
	/** 相关仓库 */
	private TextView relatedStoreHouse;
	/** 仓库管理员 */
	private TextView warehouseManager;
	/** 安全员 */
	private TextView safetyOfficer;
	/** 爆破员 */
	private TextView blastOperator;
	/** 计划领用物资 */
	private TextView planMaterialAmount;
	/** 已领用物资 */
	private TextView useMaterialAmount;
	/** 已退回物资 */
	private TextView refundMaterialAmount;
	/** 任务状态 */
	private TextView taskState;
	/** 起爆时间*/
	private TextView blastTime;
	/** 报警信息*/
	private TextView alertInfo;
	/** 警报信息*/
	private TextView alertMessage;
	/**
	 * Stay 0.0 until the listener receives its first non-null fix, so processAlarm sends 0.0 for
	 * both when it runs before any fix.
	 */
	private double longitude = 0.0;
	private double latitude = 0.0;
	
	private SharedPreferences sp;
	private User user;
	private LocationManager locationManager;
	private MyLocationListener locationListener;
	private ImageButton rightImage;
	private Button beforeBlastPicture;
	private Button afterBlastPicture;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.leader_handle_alarm);
		mContext = this;
		// The caller must put a Serializable Alarm under the key "alarmItem"; a missing extras
		// bundle makes getExtras() return null and this line throws.
		alarmItem = (Alarm) getIntent().getExtras().getSerializable("alarmItem");

		SpUtil.getInstance();
		sp = SpUtil.getSharePerference(mContext);
		Gson gson = new Gson();
		// Requires a "userInfo" JSON entry in the shared preferences, since getTaskDetail,
		// processAlarm and getTitleName all dereference user.
		user = gson.fromJson(sp.getString("userInfo", ""), User.class);
		
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		locationListener = new MyLocationListener();
    	// Asks the network provider for updates at most every 500 ms and after at least 5000 m of
    	// movement; the listener unregisters itself after the first usable fix.
    	locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 500, 5000, locationListener);
		
    	
    	// The request is asynchronous, so taskDetail stays null and the detail fields stay blank
    	// until the response leads to initUi.
    	getTaskDetail();
    	
		blueTitle = findViewById(R.id.leader_task_details_title);
		// Restyles the shared title bar: white background, a message icon with 10 dp padding on
		// each side converted to pixels, black title text and a visible right button.
		blueTitle.setBackgroundColor(getResources().getColor(R.color.white));
		backImage = (ImageButton) blueTitle
				.findViewById(R.id.general_blue_title_back);
		backImage.setImageResource(R.drawable.message);
		backImage.setPadding(DensityUtil.dip2px(mContext, 10),
				DensityUtil.dip2px(mContext, 10),
				DensityUtil.dip2px(mContext, 10),
				DensityUtil.dip2px(mContext, 10));
		titleText = (TextView) blueTitle.findViewById(R.id.general_blue_title_tv);
		titleText.setTextColor(Color.BLACK);
		rightImage = (ImageButton) blueTitle.findViewById(R.id.general_blue_title_right);
		rightImage.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Reads taskDetail on almost every line, so it must only run after getTaskDetail's callback
	 * has set it; mHandler calls it on message 0.
	 */
	private void initUi(){
		projectName = (TextView) findViewById(R.id.leader_task_details_project_name);
		taskTime = (TextView) findViewById(R.id.leader_task_details_task_date);
		relatedStoreHouse = (TextView) findViewById(R.id.leader_task_details_related_house_store);
		warehouseManager = (TextView) findViewById(R.id.leader_task_details_warehouse_manager);
		safetyOfficer = (TextView) findViewById(R.id.leader_task_details_safety_officer);
		blastOperator = (TextView) findViewById(R.id.leader_task_details_blast_operator);
		planMaterialAmount = (TextView) findViewById(R.id.leader_task_details_plan_blasting_material);
		useMaterialAmount = (TextView) findViewById(R.id.leader_task_details_use_blasting_material);
		refundMaterialAmount = (TextView) findViewById(R.id.leader_task_details_refunding_blasting_material);
		taskState = (TextView) findViewById(R.id.leader_task_details_task_state);
		blastTime = (TextView) findViewById(R.id.leader_task_details_blast_time);
		alertInfo = (TextView) findViewById(R.id.leader_task_details_alert_info);
		alertMessage = (TextView) findViewById(R.id.leader_task_details_alert_message);
		
		projectName.setText(taskDetail.getProject_name());
		// gmt_start must be epoch milliseconds as a decimal string; Long.parseLong throws
		// NumberFormatException on anything else, null included.
		taskTime.setText(DateUtils.toLongDateString(new Date(Long.parseLong(taskDetail.getGmt_start()))));
		relatedStoreHouse.setText(taskDetail.getStorehouse_name());
		
		warehouseManager.setText(taskDetail.getStorehouseManagerName());
		safetyOfficer.setText(taskDetail.getSecurityOfficerName());
		blastOperator.setText(taskDetail.getBlastingMemberName());
		
		/** 计划领用物资 */
		String planBlastingMaterialString = "";
			// Joins each planned material as name, full-width colon, amount and unit, putting a
			// newline after every item except the last; names containing the explosive word get
			// the kilogram unit and all others the count unit. Example: items A (explosive, 20)
			// and B (5) give "A：20公斤\nB：5发"; an empty list gives an empty string.
			for (int i = 0; i < taskDetail.getPlanBlastingMaterialList().size(); i++) {
				if (i < taskDetail.getPlanBlastingMaterialList().size() - 1){
					if (taskDetail.getPlanBlastingMaterialList().get(i).getBlasting_material_name().contains("炸药")){
						planBlastingMaterialString += taskDetail.getPlanBlastingMaterialList().get(i).getBlasting_material_name() + "：" 
						+ taskDetail.getPlanBlastingMaterialList().get(i).getExplosiveAmount() + "公斤" + "\n";
					}else {
						planBlastingMaterialString += taskDetail.getPlanBlastingMaterialList().get(i).getBlasting_material_name() + "：" 
								+ taskDetail.getPlanBlastingMaterialList().get(i).getExplosiveAmount() + "发" + "\n";
					}
				}else {
					if (taskDetail.getPlanBlastingMaterialList().get(i).getBlasting_material_name().contains("炸药")){
						planBlastingMaterialString += taskDetail.getPlanBlastingMaterialList().get(i).getBlasting_material_name() + "：" 
						+ taskDetail.getPlanBlastingMaterialList().get(i).getExplosiveAmount() + "公斤";
					}else {
						planBlastingMaterialString += taskDetail.getPlanBlastingMaterialList().get(i).getBlasting_material_name() + "：" 
								+ taskDetail.getPlanBlastingMaterialList().get(i).getExplosiveAmount() + "发";
					}
					
				}
			}
			planMaterialAmount.setText(planBlastingMaterialString);
			
			/** 已领用物资 */
			String useBlastingMaterialString = "";
				// Same joining and unit rule as the planned list, applied to the amounts already
				// drawn.
				for (int i = 0; i < taskDetail.getUsageAmountList().size(); i++) {
					if (i < taskDetail.getUsageAmountList().size() - 1){
						if (taskDetail.getUsageAmountList().get(i).getBlasting_material_name().contains("炸药")){
							useBlastingMaterialString += taskDetail.getUsageAmountList().get(i).getBlasting_material_name() + "：" 
							+ taskDetail.getUsageAmountList().get(i).getExplosiveAmount() + "公斤" + "\n";
						}else {
							useBlastingMaterialString += taskDetail.getUsageAmountList().get(i).getBlasting_material_name() + "：" 
									+ taskDetail.getUsageAmountList().get(i).getExplosiveAmount() + "发" + "\n";
						}
					}else {
						if (taskDetail.getUsageAmountList().get(i).getBlasting_material_name().contains("炸药")){
							useBlastingMaterialString += taskDetail.getUsageAmountList().get(i).getBlasting_material_name() + "：" 
							+ taskDetail.getUsageAmountList().get(i).getExplosiveAmount() + "公斤";
						}else {
							useBlastingMaterialString += taskDetail.getUsageAmountList().get(i).getBlasting_material_name() + "：" 
									+ taskDetail.getUsageAmountList().get(i).getExplosiveAmount() + "发";
						}
					}
				}
		useMaterialAmount.setText(useBlastingMaterialString);
		
		/** 已退回物资 */
		String refundingMaterialString = "";
			// Same joining and unit rule again, applied to the amounts returned to the warehouse.
			for (int i = 0; i < taskDetail.getReturnWarehouseList().size(); i++) {
				if (i < taskDetail.getReturnWarehouseList().size() - 1){
					if (taskDetail.getReturnWarehouseList().get(i).getBlasting_material_name().contains("炸药")){
						refundingMaterialString += taskDetail.getReturnWarehouseList().get(i).getBlasting_material_name() + "："
						+ taskDetail.getReturnWarehouseList().get(i).getExplosiveAmount() + "公斤" + "\n";
					}else {
						refundingMaterialString += taskDetail.getReturnWarehouseList().get(i).getBlasting_material_name() + "："
								+ taskDetail.getReturnWarehouseList().get(i).getExplosiveAmount() + "发" + "\n";
					}
				}else {
					if (taskDetail.getReturnWarehouseList().get(i).getBlasting_material_name().contains("炸药")){
						refundingMaterialString += taskDetail.getReturnWarehouseList().get(i).getBlasting_material_name() + "："
						+ taskDetail.getReturnWarehouseList().get(i).getExplosiveAmount() + "公斤";
					}else {
						refundingMaterialString += taskDetail.getReturnWarehouseList().get(i).getBlasting_material_name() + "："
								+ taskDetail.getReturnWarehouseList().get(i).getExplosiveAmount() + "发";
					}
				}
			}
			refundMaterialAmount.setText(refundingMaterialString);
		
			// Maps state codes "1" through "8" to their labels; any other value, null included,
			// leaves the field with its layout text.
			if ("1".equals(taskDetail.getBlasting_task_state())){
				taskState.setText("未开始");
			}else if ("2".equals(taskDetail.getBlasting_task_state())){
				taskState.setText("已领用");
			}else if ("3".equals(taskDetail.getBlasting_task_state())){
				taskState.setText("已装填");
			}else if ("4".equals(taskDetail.getBlasting_task_state())){
				taskState.setText("已起爆");
			}else if ("5".equals(taskDetail.getBlasting_task_state())){
				taskState.setText("已完成");
			}else if ("6".equals(taskDetail.getBlasting_task_state())){
				taskState.setText("已取消");
			}else if ("7".equals(taskDetail.getBlasting_task_state())){
				taskState.setText("待审核");
			}else if ("8".equals(taskDetail.getBlasting_task_state())){
				taskState.setText("审核不通过");
			}
			
			// A task with no actual time shows an empty field.
			if(taskDetail.getActual_time() != null){
				blastTime.setText(taskDetail.getActual_time());
			}else {
				blastTime.setText("");
			}
			// Shows the alarm count followed by the item unit, so a count of 3 displays as "3条".
			alertInfo.setText(taskDetail.getAlarmCount() + "条");
			// The alarm message comes from the Intent extra, not from the server response.
			alertMessage.setText(alarmItem.getAlarm_message());
	}
	
	/**
	 * @Description: 获取待处理警报任务准备起爆详细信息
	 */
	private void getTaskDetail(){
		String strToken = "";
		try {
			// The stored token is Base64-decoded and then decrypted; if decryption throws,
			// strToken stays empty and the request is still sent.
			strToken = AppEncode.decode(Base64.decode4Token(user.getUserToken()));
		} catch (GeneralSecurityException e) {
			e.printStackTrace();
			System.err.print("strToken 解密出错！");
		}
		RequestParams rp = new RequestParams();
		rp.put("userID", user.getUserId());
		rp.put("strToken", strToken);
		rp.put("blastingTaskId", alarmItem.getBlasting_task_id());
		// The JSON handler's onSuccess runs once the server replies; only a true STATUS leads to
		// taskDetail being set.
		TwitterRestClient.get("/v1/leader/BlastingTaskInfoToLeader.app", rp,
				new MyJsonHandler(mContext) {

					@Override
					public void onSuccess(int statusCode,
							Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							// Boolean.parseBoolean yields true only for "true" in any letter case,
							// so any other STATUS value, including a missing-case value like "1",
							// follows the failure branch.
							if (!Boolean.parseBoolean(response.getString("STATUS"))) {
								String stateMarker = response.getString("INFO");
								// INFO "1" and "2" both open the login screen and then close every
								// activity through AppManager, ending this screen as well.
								if (stateMarker.equals("1")) {
									L.longToast(mContext, "该Token不存在，请重新登录！");
									Intent intent = new Intent(mContext,
											LoginAcitivity.class);
									startActivity(intent);
									AppManager.getAppManager()
											.finishAllActivity();
								} else if (stateMarker.equals("2")) {
									L.longToast(mContext, "该Token已经过期，请重新登录！");
									Intent intent = new Intent(mContext,
											LoginAcitivity.class);
									startActivity(intent);
									AppManager.getAppManager()
											.finishAllActivity();
								} else if (stateMarker.equals("3")) {
									L.longToast(mContext, "参数异常");
								}  else if (stateMarker.equals("99")) {
									L.longToast(mContext, "系统出错");
								}  else {
									// Unrecognised INFO values are shown to the user exactly as
									// received.
									L.longToast(mContext, stateMarker);
								}
								
							} else {
								// The key is spelled "balsetingTaskInfo" and must match the server
								// response exactly; if it is absent, getJSONObject throws
								// JSONException.
								JSONObject listInfo = response
										.getJSONObject("balsetingTaskInfo");
								taskDetail = gson.fromJson(listInfo.toString(),LeaderTaskDetail.class);
								// Posting to mHandler moves the initUi call onto the thread that
								// owns mHandler before any view is updated.
								Message message = new Message();
								message.what = 0;
								mHandler.sendMessage(message);
							}
						} catch (JSONException e) {
							// A missing STATUS, INFO or task key ends up here: the trace is
							// printed and nothing is shown to the user.
							e.printStackTrace();
						}
					}
				});
	}
	
	/**
	 * @Description: 处理报警
	 */
	private void processAlarm(){
		String strToken = "";
		try {
			strToken = AppEncode.decode(Base64.decode4Token(user.getUserToken()));
		} catch (GeneralSecurityException e) {
			e.printStackTrace();
			System.err.print("strToken 解密出错！");
		}
		RequestParams rp = new RequestParams();
		rp.put("userID", user.getUserId());
		rp.put("strToken", strToken);
		rp.put("alarmId", alarmItem.getAlarm_id());
		// Longitude goes out as locationX and latitude as locationY.
		rp.put("locationX", longitude);
		rp.put("locationY", latitude);
		TwitterRestClient.get("/v1/alarm/ProcessAlarm.app", rp,
				new MyJsonHandler(mContext) {

					@Override
					public void onSuccess(int statusCode,
							Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							if (!Boolean.parseBoolean(response.getString("STATUS"))) {
								String stateMarker = response.getString("INFO");
								if (stateMarker.equals("1")) {
									L.longToast(mContext, "该Token不存在，请重新登录！");
									Intent intent = new Intent(mContext,
											LoginAcitivity.class);
									startActivity(intent);
									AppManager.getAppManager()
											.finishAllActivity();
								} else if (stateMarker.equals("2")) {
									L.longToast(mContext, "该Token已经过期，请重新登录！");
									Intent intent = new Intent(mContext,
											LoginAcitivity.class);
									startActivity(intent);
									AppManager.getAppManager()
											.finishAllActivity();
								} else if (stateMarker.equals("3")){
									L.longToast(mContext, "参数异常");
								} else if (stateMarker.equals("4")){
									L.longToast(mContext, "无权限");
								} else if (stateMarker.equals("5")){
									L.longToast(mContext, "已处理");
								}else if (stateMarker.equals("99")) {
									L.longToast(mContext, "系统出错");
								} else {
									L.longToast(mContext, stateMarker);
								}
								
							} else {
								// On success only a toast is shown; the screen stays open and its
								// fields are not refreshed.
								L.longToast(mContext, "处理成功！");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Without a fix the listener is still registered; it must not outlive the screen.
		locationManager.removeUpdates(locationListener);
	}

	@Override
	protected void leftImageButtonAction() {
		finish();
	}

	@Override
	protected void rightImageButtonActoion() {
		Intent intent = new Intent(mContext, UserInfoActivity.class);
		startActivity(intent);
	}

	@Override
	protected String getTitleName() {
		// Reads the name from the user parsed in onCreate, so it depends on the stored userInfo
		// entry too.
		return user.getUserName();
	}

	/**
	 * Keeps the position that processAlarm sends; it writes directly to the activity's longitude
	 * and latitude fields.
	 */
	private class MyLocationListener implements LocationListener {
    	@Override
    	public void onLocationChanged(Location location) {
    		if (location != null){
				longitude = location.getLongitude();
				latitude = location.getLatitude();
				// Unregisters after the first non-null fix, so later movement never updates the
				// stored coordinates.
				locationManager.removeUpdates(locationListener);
			}else {
				// A null location only shows a toast; the listener stays registered and waits for
				// another update.
				L.longToast(mContext, "获取位置信息失败！");
			}
    	}
    	@Override
    	public void onProviderDisabled(String provider) {
    	}
    	@Override
    	public void onProviderEnabled(String provider) {
    	}
    	@Override
    	public void onStatusChanged(String provider, int status, Bundle extras) {
    	}
    };
	
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, which is
	 * the main thread, so initUi can touch views safely from here.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only message 0 is handled; any other what value is ignored.
			switch (msg.what) {
			case 0:
				initUi();
				break;
			default:
				break;
			}

		}
	};
}
