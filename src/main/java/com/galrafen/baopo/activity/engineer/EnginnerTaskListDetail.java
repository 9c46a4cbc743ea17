/*
 * Shows one blasting task's details to an engineer and lets the engineer confirm the end of the
 * task with a location. onCreate starts a Baidu location client whose listener keeps replacing the
 * static poiInfo. It then loads the user and decodes the token from shared preferences, wires the
 * confirm button and requests the task details. The details response is parsed into taskDetail and
 * blastingtaskRemark, and a message to mHandler then runs initUi on the main thread to fill the
 * labels, the state and the material lists. Pressing the button sends either the live fix or the
 * offline coordinates kept in preferences to the confirm endpoint; on success those offline values
 * are cleared and the screen closes.
 */
package com.galrafen.baopo.activity.engineer;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.galrafen.baopo.AppManager;
import com.galrafen.baopo.BaseAcitvity;
import com.galrafen.baopo.LoginAcitivity;
import com.galrafen.baopo.guizhou.R;
import com.galrafen.baopo.model.BlastingtaskRemarkBean;
import com.galrafen.baopo.model.LeaderTaskDetail;
import com.galrafen.baopo.model.Material;
import com.galrafen.baopo.model.User;
import com.galrafen.baopo.util.AppEncode;
import com.galrafen.baopo.util.Base64;
import com.galrafen.baopo.util.DateUtils;
import com.galrafen.baopo.util.L;
import com.galrafen.baopo.util.MyJsonHandler;
import com.galrafen.baopo.util.OfflineDataUtils;
import com.galrafen.baopo.util.SpUtil;
import com.galrafen.baopo.util.TwitterRestClient;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.security.GeneralSecurityException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工程人员任务详情
 */

public class EnginnerTaskListDetail extends BaseAcitvity {
	/**
	 * Filled by initUi from taskDetail. The twelve material views hold one category each, three
	 * per section: planned, delivered, used and returned, each in explosive, detonator, cord
	 * order.
	 */
	private TextView tv_time;
	private TextView tv_hole_amount;
	private TextView tv_storehouse_name;
	private TextView tv_otherblastingMemberName;
	private TextView tv_storehouseManagerName;
	private TextView tv_blastingMemberName;
	private TextView securityOfficerName;
	private TextView blasting_material_name1;
	private TextView blasting_material_name2;
	private TextView blasting_material_name3;
	private TextView blasting_material_name4;
	private TextView blasting_material_name5;
	private TextView blasting_material_name6;
	private TextView blasting_material_name7;
	private TextView blasting_material_name8;
	private TextView blasting_material_name9;
	private TextView blasting_material_name10;
	private TextView blasting_material_name11;
	private TextView blasting_material_name12;
	
	/**
	 * Confirm button; initUi turns it blue and clickable only when the task state is "4".
	 */
	private Button bt_query;
	private TextView blasting_task_state;
	/**
	 * Set from the details response just before initUi runs; initUi reads it without a null check,
	 * so initUi may run only after a successful parse.
	 */
	private LeaderTaskDetail taskDetail;
	/**
	 * Supervisor remarks; null when the response has no usable blastingtaskRemark object, in which
	 * case setSupervision_result shows a single "无" line.
	 */
	private BlastingtaskRemarkBean blastingtaskRemark;	
	
	private String mPorjectName ;
	private Context mContext;
	/**
	 * Preferences holding userInfo and the offline latitude, longitude and offlineBlastTime values
	 * that the confirm flow reads and clears.
	 */
	private SharedPreferences sp;
	/**
	 * Task id from the launching intent, sent with both the details request and the confirm
	 * request.
	 */
	private String blastingTaskId ;
	
	private User user;
	/**
	 * Decoded user token sent as strToken on every request; stays null if decoding throws.
	 */
	private String strToken;
	private LinearLayout ll_engineer_material2;
	private LinearLayout ll_engineer_material3;
	private LinearLayout ll_engineer_material4;
	
	/**
	 * One parser shared by the userInfo load and both response objects.
	 */
	private Gson gson;
	private LinearLayout supervision_result;
	private LinearLayout jianli_result_box;
	
	private LocationClient locationClient;
	/**
	 * Latest fix from the location listener. Being static, it is shared by every instance of this
	 * activity and keeps its value after one is destroyed; while it is null the button refuses to
	 * confirm.
	 */
	private static PoiInfo poiInfo ;
	private String locationProvider ;
	/**
	 * Kept in a field so onDestroy can unregister the same listener instance that initLocation
	 * registered.
	 */
	public BDLocationListener myListener;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.enginner_tasklist_detail);
		mContext = this;
		
		//开启自动定位
		initLocation();
		
		// This screen requires a stored userInfo entry: for an empty string Gson returns null, and
		// user is dereferenced just below.
		SpUtil.getInstance();
		sp = SpUtil.getSharePerference(mContext);
		gson = new Gson();
		user = gson.fromJson(sp.getString("userInfo", ""), User.class);
		// Both extras come from the launching intent; mPorjectName becomes the screen title
		// through getTitleName.
		blastingTaskId = getIntent().getStringExtra("blastingTaskId");
		mPorjectName = getIntent().getStringExtra("mPorjectName");
		
		//绑定控件
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_hole_amount = (TextView) findViewById(R.id.tv_hole_amount);
		tv_storehouse_name = (TextView) findViewById(R.id.tv_storehouse_name);
		supervision_result = (LinearLayout) findViewById(R.id.supervision_result);
		jianli_result_box = (LinearLayout) findViewById(R.id.jianli_result_box);
		
		tv_storehouseManagerName = (TextView) findViewById(R.id.tv_storehouseManagerName);
		tv_blastingMemberName = (TextView) findViewById(R.id.tv_blastingMemberName);
		tv_otherblastingMemberName = (TextView) findViewById(R.id.tv_otherblastingMemberName);
		securityOfficerName = (TextView) findViewById(R.id.securityOfficerName);
		blasting_material_name1= (TextView) findViewById(R.id.blasting_material_name1);
		blasting_material_name2 = (TextView) findViewById(R.id.blasting_material_name2);
		blasting_material_name3 = (TextView) findViewById(R.id.blasting_material_name3);
		ll_engineer_material2 = (LinearLayout) findViewById(R.id.ll_engineer_material2);
		blasting_material_name4 = (TextView) findViewById(R.id.blasting_material_name4);
		blasting_material_name5 = (TextView) findViewById(R.id.blasting_material_name5);
		blasting_material_name6 = (TextView) findViewById(R.id.blasting_material_name6);
		ll_engineer_material3 = (LinearLayout) findViewById(R.id.ll_engineer_material3);
		blasting_material_name7 = (TextView) findViewById(R.id.blasting_material_name7);
		blasting_material_name8 = (TextView) findViewById(R.id.blasting_material_name8);
		blasting_material_name9 = (TextView) findViewById(R.id.blasting_material_name9);
		ll_engineer_material4 = (LinearLayout) findViewById(R.id.ll_engineer_material4);
		blasting_material_name10 = (TextView) findViewById(R.id.blasting_material_name10);
		blasting_material_name11 = (TextView) findViewById(R.id.blasting_material_name11);
		blasting_material_name12 = (TextView) findViewById(R.id.blasting_material_name12);
		blasting_task_state = (TextView) findViewById(R.id.blasting_task_state);
		
		bt_query = (Button) findViewById(R.id.bt_query);
		// The stored token is decoded with decode4Token and then passed through AppEncode.decode.
		// On GeneralSecurityException the error is printed and strToken keeps its null value.
		try {
			strToken = AppEncode.decode(Base64.decode4Token(user.getUserToken()));

		} catch (GeneralSecurityException e1) {
			e1.printStackTrace();
			System.err.print("strToken 解密出错！");
		}
		
	

		// Confirmation flow. With no fix, or with both coordinates exactly 0.0, it only shows a
		// retry toast. With a fix and offline data present, a first dialog asks whether to use the
		// offline sign-in data and a second asks to confirm ending the task; otherwise only the
		// second dialog appears. Each path ends in confirmWork, called with longitude first.
		bt_query.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (poiInfo == null) {
					L.longToast(mContext, "重新获取地理坐标信息，请稍后重试！");
				} else {
					// Captured when the button is pressed; the path without offline data sends
					// these values even if newer fixes arrive while the dialog is open.
					final double latitude = poiInfo.location.latitude;
					final double longitude = poiInfo.location.longitude;
					// Rejects only the case where both values are zero: (0.0, 0.0) shows the retry
					// toast, while (26.5, 0.0) passes.
					if (latitude!=0.0 || longitude!=0.0) {
						if (OfflineDataUtils.isOfflineDataExist(sp)) {							
							new AlertDialog.Builder(mContext)
							.setTitle("请确认您的操作")
							.setMessage("是否使用离线签到数据？")
							.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									new AlertDialog.Builder(mContext).setTitle("请确认您的操作")
									.setMessage("确认结束此任务？")
									.setPositiveButton(android.R.string.yes,
											new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Offline path: the coordinate strings saved in
											// preferences are sent exactly as stored, including an
											// empty string when a key is missing.
											String latitude = sp.getString("latitude", "");
											String longitude = sp.getString("longitude", "");
											confirmWork(longitude,latitude);
										}
									}).setNegativeButton(
											android.R.string.no,
											new DialogInterface.OnClickListener() {
												@Override
													public void onClick(DialogInterface dialog,int which) {
												}
											}).setIcon(android.R.drawable.alert_light_frame).show();
								}
							}).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									new AlertDialog.Builder(mContext).setTitle("请确认您的操作")
									.setMessage("确认结束此任务？")
									.setPositiveButton(android.R.string.yes,
											new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Declining the offline data reads poiInfo again when
											// this dialog is confirmed, so the newest fix is sent
											// rather than the one checked on press.
											String longitude = String.valueOf(poiInfo.location.longitude);
											String latitude = String.valueOf(poiInfo.location.latitude);
											confirmWork(longitude,latitude);
										}
									}).setNegativeButton(
											android.R.string.no,
											new DialogInterface.OnClickListener() {
												@Override
													public void onClick(DialogInterface dialog,int which) {
												}
											}).setIcon(android.R.drawable.alert_light_frame).show();
								}
							}).setIcon(android.R.drawable.alert_light_frame).show();
						} else {
							new AlertDialog.Builder(mContext)
							.setTitle("请确认您的操作")
							.setMessage("确认结束此任务？")
							.setPositiveButton(android.R.string.yes,
									new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialog,
										int which) {
									confirmWork(String.valueOf(longitude),String.valueOf(latitude));
								}
							}).setNegativeButton(
									android.R.string.no,
									new DialogInterface.OnClickListener() {
										@Override
											public void onClick(DialogInterface dialog,int which) {
										}
									}).setIcon(android.R.drawable.alert_light_frame).show();
						}
					} else {
						L.longToast(mContext, "重新获取地理坐标信息，请稍后重试！");
					}
				}
			}
			
			// Sends the confirm request; the catch puts 0 for both coordinates if putting the
			// strings throws. When STATUS is not true, INFO selects a toast: "1" and "2" open the
			// login screen and close all activities, "5" reports that the task is already
			// confirmed, "6" asks for supervisor confirmation first, and any unknown code is shown
			// as it is.
			private void confirmWork(String longitude, String latitude) {
				RequestParams rp = new RequestParams();
				rp.put("userID", user.getUserId());
				rp.put("strToken", strToken);
				try {
					rp.put("locationX", longitude);
					rp.put("locationY", latitude);
				} catch (Exception e) {
					rp.put("locationX", 0);
					rp.put("locationY", 0);
				}
				// 要聯系爆破任務編碼
				rp.put("blastingTaskId", blastingTaskId);
				TwitterRestClient.get(
						"/v1/engineer/BlastingConfirmToEngineer.app",
						rp,
						new MyJsonHandler(mContext) {

							@Override
							public void onSuccess(int statusCode,
									Header[] headers, JSONObject response) {
								super.onSuccess(statusCode, headers, response);
								try {
									// Boolean.parseBoolean returns true only for "true" in any
									// letter case, so every other STATUS value takes this failure
									// branch.
									if (!Boolean.parseBoolean(response
											.getString("STATUS"))) {
										String stateMarker = response
												.getString("INFO");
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
										} else if (stateMarker.equals("4")) {
											L.longToast(mContext, "该用户无权限");
										} else if (stateMarker.equals("5")) {
											L.longToast(mContext, "已确认");
										} else if (stateMarker.equals("6")) {
											L.longToast(mContext, "请监理员先确认");
										} else if (stateMarker.equals("99")) {
											L.longToast(mContext, "系统出错");
										} else {
											L.longToast(mContext, stateMarker);
										}
									} else {
										// On success the saved offline latitude, longitude and
										// offlineBlastTime are reset to empty strings before the
										// screen closes.
										L.longToast(mContext, "提交成功");
										SpUtil.setStringSharedPerference(sp,
												"latitude","");
										SpUtil.setStringSharedPerference(sp,
												"longitude","");
										SpUtil.setStringSharedPerference(sp,
												"offlineBlastTime","");
										finish();

									}
								} catch (JSONException e) {
									e.printStackTrace();
									L.longToast(mContext, "系统出错");
								}

							}
						});
			}
		});
		// Called last, after strToken has been decoded, because the request sends it.
		getTaskDetail();

	}
	@Override
	protected String getTitleName() {
		// Title comes from the intent extra; it is null when the launcher did not supply one.
		return mPorjectName;
	}
	@Override
	protected void leftImageButtonAction() {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the listener and stops the client started by initLocation so that no fixes
		// arrive after the screen is gone; both fields are set at the start of onCreate.
		locationClient.unRegisterLocationListener(myListener);
		locationClient.stop();
	}
	/**
	 * Fetches the task details. Failure codes are handled as in confirmWork, without the
	 * permission and already-confirmed codes. On success balstingTaskInfo becomes taskDetail and
	 * the optional blastingtaskRemark becomes blastingtaskRemark, and a message with what 0 makes
	 * mHandler call initUi.
	 */
	private void getTaskDetail() {
		RequestParams rp = new RequestParams();
		rp.put("userID", user.getUserId());
		rp.put("strToken", strToken);
		rp.put("blastingTaskId", blastingTaskId);
		TwitterRestClient.get("/v1/engineer//BlastingTaskInfoToEngineer.app",
				rp, new MyJsonHandler(mContext) {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							if (!Boolean.parseBoolean(response
									.getString("STATUS"))) {
								String stateMarker = response
										.getString("INFO");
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
								} else if (stateMarker.equals("99")) {
									L.longToast(mContext, "系统出错");
								} else {
									L.longToast(mContext, stateMarker);
								}
							} else {
								// 获取爆破任务对象
								JSONObject taskInfo = response
										.getJSONObject("balstingTaskInfo");
								// A missing balstingTaskInfo makes getJSONObject throw, so the
								// outer catch shows the error toast and initUi never runs.
								taskDetail = gson.fromJson(taskInfo.toString(), LeaderTaskDetail.class);
								try {
									// getJSONObject throws instead of returning null when the key
									// is missing or is not an object, so in that case the catch is
									// what leaves blastingtaskRemark null.
									JSONObject blastingtaskRemarkInfo = response.getJSONObject("blastingtaskRemark");
									if (blastingtaskRemarkInfo!=null) {										
										blastingtaskRemark = gson.fromJson(blastingtaskRemarkInfo.toString(), BlastingtaskRemarkBean.class);
									}
								} catch (Exception e) {
									blastingtaskRemark =null;
								}
								
							
								// UI filling is handed to mHandler instead of being done inline;
								// what 0 is the only code the handler acts on.
								Message message = new Message();
								message.what = 0;
								mHandler.sendMessage(message);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							L.longToast(mContext, "系统出错");
						}
					}
				});

	}



	/**
	 * Created in a field initializer, so it is bound to the main thread that constructs the
	 * activity; handleMessage calls initUi for what 0 and ignores every other code.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				initUi();
				break;
			}
		}
	};
	/**
	 * Builds one supervision line: color "0" gives black text, "1" gives gray, and null, empty or
	 * any other value keeps the default color. Padding is 5 pixels on each side.
	 */
	private TextView getTextView(String color,String content){
		TextView tv = new TextView(this);
		tv.setText(content);
		if ("0".equals(color)) {
			tv.setTextColor(Color.BLACK);
		}else if ("1".equals(color)) {
			tv.setTextColor(Color.GRAY);
		}else if (TextUtils.isEmpty(color)) {
		}
		tv.setPadding(5, 5, 5, 5);
		return tv;
	}
	
	//更新数据
	private void initUi() {
		// Requires a parsed taskDetail. Fills the header fields, then sets the state label and
		// button, then lists the planned materials and up to three optional material sections.
		tv_time.setText(DateUtils.ShowHourDate(taskDetail.getGmt_start()));
		tv_hole_amount.setText(taskDetail.getHole_amount());
		tv_storehouse_name.setText(taskDetail.getStorehouse_name());
		tv_storehouseManagerName.setText(taskDetail.getStorehouseManagerName());
		tv_blastingMemberName.setText(taskDetail.getBlastingMemberName());	
		// A name that is blank after trimming shows "无" (none) instead.
		if(taskDetail.getOtherblastingMemberName().trim().equals("")){
			tv_otherblastingMemberName.setText("无");
		}else{
			tv_otherblastingMemberName.setText(taskDetail.getOtherblastingMemberName());
		}
		securityOfficerName.setText(taskDetail.getSecurityOfficerName());
		// State "4" is the only state that enables the confirm button; it and state "5" also show
		// the supervision results. A state outside "1" to "8" leaves the label unchanged and the
		// button not clickable.
		if (taskDetail.getBlasting_task_state().equals("4")) {
			blasting_task_state.setText("任务状态：已起爆");
			bt_query.setBackgroundResource(R.drawable.dark_blue_button_bg);
			bt_query.setClickable(true);
			setSupervision_result();
		}else {
			bt_query.setClickable(false);
			switch (taskDetail.getBlasting_task_state()) {
			case "1":
				blasting_task_state.setText("任务状态：未开始");
				break;
			case "2":
				blasting_task_state.setText("任务状态：已领用");
				break;
			case "3":
				blasting_task_state.setText("任务状态：已装填");
				break;
			case "5":
				blasting_task_state.setText("任务状态：已完成");
				setSupervision_result();
				break;
			case "6":
				blasting_task_state.setText("任务状态：已取消");
				break;
			case "7":
				blasting_task_state.setText("任务状态：待审核");
				break;
			case "8":
				blasting_task_state.setText("任务状态：审核不通过");
				break;
			}
		}
		
		// Planned materials are grouped by name. Names containing 炸药 (explosive) go to m01 in 公斤
		// (kg), 雷管 (detonator) to m02 in 发 (rounds), 索类 (cord) to m03 in 米 (metres); the first
		// match wins and other names are dropped. A newline goes before an entry only when the
		// string already ends with its unit, that is, after an earlier entry: explosives A of 10
		// and B of 5 give "A：10公斤\nB：5公斤".
		String m01="";
		String m02="";
		String m03="";
		// Unlike the other three lists, this one is not null-checked, so the response must include
		// the plan list.
		for (int i = 0; i < taskDetail.getPlanBlastingMaterialList().size(); i++) {
			Material material = taskDetail.getPlanBlastingMaterialList().get(i);	
			if (material.getBlasting_material_name().contains("炸药")) {
				if (m01.endsWith("公斤")) {
					m01+="\n";
				}
				m01+=material.getBlasting_material_name()+"："+material.getExplosiveAmount()+"公斤";
			}else if(material.getBlasting_material_name().contains("雷管")){
				if (m02.endsWith("发")) {
					m02+="\n";
				}
				m02+=material.getBlasting_material_name()+"："+material.getExplosiveAmount()+"发";
			}else if(material.getBlasting_material_name().contains("索类")){
				if (m03.endsWith("米")) {
					m03+="\n";
				}
				m03+=material.getBlasting_material_name()+"："+material.getExplosiveAmount()+"米";
			}
			
		}		
		// setString shows "无" for a category that received no entries.
		setString(m01,blasting_material_name1);
		setString(m02,blasting_material_name2);
		setString(m03,blasting_material_name3);
		//领用材料
		if (taskDetail.getDeliverBlastingMaterialList()!=null&&taskDetail.getDeliverBlastingMaterialList().size()>0) {
			ArrayList<Material> blastingMaterials = taskDetail.getDeliverBlastingMaterialList();
			String m04="";
			String m05="";
			String m06="";
			for (int i = 0; i < blastingMaterials.size(); i++) {
				Material material = blastingMaterials.get(i);
				if (material.getBlasting_material_name().contains("炸药")) {
					if (m04.endsWith("公斤")) {
						m04+="\n";
					}
					m04+=material.getBlasting_material_name()+"："+material.getExplosiveAmount()+"公斤";
				}else if(material.getBlasting_material_name().contains("雷管")){
					if (m05.endsWith("发")) {
						m05+="\n";
					}
					m05+=material.getBlasting_material_name()+"："+material.getExplosiveAmount()+"发";
				}else if(material.getBlasting_material_name().contains("索类")){
					if (m06.endsWith("米")) {
						m06+="\n";
					}
					m06+=material.getBlasting_material_name()+"："+material.getExplosiveAmount()+"米";
				}
			}
			ll_engineer_material2.setVisibility(View.VISIBLE);
			setString(m04,blasting_material_name4);
			setString(m05,blasting_material_name5);
			setString(m06,blasting_material_name6);
		}
		//消耗材料	
		if (taskDetail.getUsageAmountList()!=null&&taskDetail.getUsageAmountList().size()>0) {
			ArrayList<Material> blastingMaterials = taskDetail.getUsageAmountList();
			String m07="";
			String m08="";
			String m09="";
			for (int i = 0; i < blastingMaterials.size(); i++) {
				Material material = blastingMaterials.get(i);
				if (material.getBlasting_material_name().contains("炸药")) {
					if (m07.endsWith("公斤")) {
						m07+="\n";
					}
					m07+=material.getBlasting_material_name()+"："+material.getExplosiveAmount()+"公斤";
				}else if(material.getBlasting_material_name().contains("雷管")){
					if (m08.endsWith("发")) {
						m08+="\n";
					}
					m08+=material.getBlasting_material_name()+"："+material.getExplosiveAmount()+"发";
				}else if(material.getBlasting_material_name().contains("索类")){
					if (m09.endsWith("米")) {
						m09+="\n";
					}
					m09+=material.getBlasting_material_name()+"："+material.getExplosiveAmount()+"米";
				}
			}
			ll_engineer_material3.setVisibility(View.VISIBLE);
			setString(m07,blasting_material_name7);
			setString(m08,blasting_material_name8);
			setString(m09,blasting_material_name9);
		}
		//退回材料
		if (taskDetail.getReturnWarehouseList()!=null&&taskDetail.getReturnWarehouseList().size()>0) {
			ArrayList<Material> blastingMaterials = taskDetail.getReturnWarehouseList();
			String m10="";
			String m11="";
			String m12="";
			for (int i = 0; i < blastingMaterials.size(); i++) {
				Material material = blastingMaterials.get(i);
				if (material.getBlasting_material_name().contains("炸药")) {
					if (m10.endsWith("公斤")) {
						m10+="\n";
					}
					m10+=material.getBlasting_material_name()+"："+material.getExplosiveAmount()+"公斤";
				}else if(material.getBlasting_material_name().contains("雷管")){
					if (m11.endsWith("发")) {
						m11+="\n";
					}
					m11+=material.getBlasting_material_name()+"："+material.getExplosiveAmount()+"发";
				}else if(material.getBlasting_material_name().contains("索类")){
					if (m12.endsWith("米")) {
						m12+="\n";
					}
					m12+=material.getBlasting_material_name()+"："+material.getExplosiveAmount()+"米";
				}
			}
			ll_engineer_material4.setVisibility(View.VISIBLE);
			setString(m10,blasting_material_name10);
			setString(m11,blasting_material_name11);
			setString(m12,blasting_material_name12);
		}
	}
	/**
	 * Shows the supervision box and appends lines to it. Each of check1 to check4 adds a black
	 * positive line for "0", a gray negative line for "1" and nothing for any other value; the
	 * remark text follows, or a no-further-results line when it is empty. Views are appended
	 * without clearing first, and initUi calls this at most once.
	 */
	private void setSupervision_result() {
		TextView tv;
		jianli_result_box.setVisibility(View.VISIBLE);
		if (blastingtaskRemark != null) {				
			if ("0".equals(blastingtaskRemark.getCheck1())){
				tv = getTextView("0", "本次爆破作业人员均持证上岗;");
				supervision_result.addView(tv);
			}else if ("1".equals(blastingtaskRemark.getCheck1())){
				tv = getTextView("1", "本次爆破作业有作业人员未持证上岗;");
				supervision_result.addView(tv);
			}
			if ("0".equals(blastingtaskRemark.getCheck2())){
				tv = getTextView("0", "本次爆破作业按照设计施工;");
				supervision_result.addView(tv);
			}else if ("1".equals(blastingtaskRemark.getCheck2())){
				tv = getTextView("1", "本次爆破作业未按照设计施工;");
				supervision_result.addView(tv);
			}
			if ("0".equals(blastingtaskRemark.getCheck3())){
				tv = getTextView("0", "本次爆破作业有害效应控制在设计范围内;");
				supervision_result.addView(tv);
			}else if ("1".equals(blastingtaskRemark.getCheck3())){
				tv = getTextView("1", "本次爆破作业有害效应未控制在设计范围内;");
				supervision_result.addView(tv);
			}
			if ("0".equals(blastingtaskRemark.getCheck4())){
				tv = getTextView("0", "本次爆破作业无违规指挥和违规作业;");
				supervision_result.addView(tv);
			}else if ("1".equals(blastingtaskRemark.getCheck4())){
				tv = getTextView("1", "本次爆破作业有违规指挥和违规作业;");
				supervision_result.addView(tv);
			}
			if (TextUtils.isEmpty(blastingtaskRemark.getRemarkcontent())) {
				tv = getTextView(null, "无其他监理结果.");
				supervision_result.addView(tv);
			} else {
				tv = getTextView(null, blastingtaskRemark.getRemarkcontent());
				supervision_result.addView(tv);
			}
		}else{
			tv = getTextView(null, "无");
			supervision_result.addView(tv);
		}
	}
	/**
	 * Shows "无" for null or empty text, otherwise the text itself.
	 */
	private void setString(String text, TextView textView) {
		if (TextUtils.isEmpty(text)) {
			textView.setText("无");
		}else {
			textView.setText(text);
		}
	}
	
	
	/**
	 *  开启定位，定位结果由MyBDLocationListener异步接收
	 *
	 */

	private void initLocation() {
		// This screen's own listener and client; onDestroy stops the client.
		myListener = new MyBDLocationListener();
		// The client is created for this screen, registered with myListener, configured and
		// started; onDestroy undoes the registration and the start.
		locationClient = new LocationClient(getApplicationContext());
		//声明LocationClient类
		locationClient.registerLocationListener(myListener);
		//注册监听函数
		LocationClientOption option = new LocationClientOption();
		// High-accuracy mode with bd09ll coordinates, so the values later sent as locationY and
		// locationX are in that coordinate system.
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		//设置定位模式为高精度
		option.setCoorType("bd09ll");
		//设置返回的定位结果坐标系
		int span=1000;
		// With a 1000 ms span the client reports about once a second, so poiInfo keeps being
		// replaced while the screen is open.
		option.setScanSpan(span);
		//设置发起定位请求的间隔
		option.setIsNeedAddress(true);
		//设置需要地址信息
		option.setOpenGps(true);
		//设置使用gps
		option.setLocationNotify(true);
		//设置当gps有效时输出GPS结果
		option.setIsNeedLocationDescribe(true);
		//设置需要位置语义化结果
		option.setIsNeedLocationPoiList(true);
		//设置需要POI结果
		option.setIgnoreKillProcess(false);
		//设置在stop的时候是否杀死定位进程
		option.SetIgnoreCacheException(false);
		option.setEnableSimulateGps(false);
		//设置不使用gps仿真结果
		locationClient.setLocOption(option);
		//将配置好的LocationClientOption对象传递给LocationClient对象使用

		locationClient.start();

	}
	/**
	 * On every callback, whatever the result type of the fix, replaces poiInfo with a new PoiInfo
	 * that holds only the fix's latitude and longitude; that pair becomes the next confirm
	 * location.
	 */
	private class MyBDLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			poiInfo = new PoiInfo();
			poiInfo.location = new LatLng(location.getLatitude(), location.getLongitude());
		}
	}
}
