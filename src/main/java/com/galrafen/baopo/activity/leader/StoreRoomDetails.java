/*
 * Shows a leader the details of one storehouse. onCreate reads the StoreRoom passed in the intent
 * and the logged-in User from shared preferences, starts the detail request, then sets up the
 * title bar. On a true STATUS, the response callback parses the detail into roomDetail and posts
 * message 0 to mHandler, whose handler calls initUi to find and fill the views. initUi reads
 * roomDetail, so it must not run before that parse. For a false STATUS the INFO code picks a
 * toast, and codes 1 and 2 also send the user to the login screen.
 */
package com.galrafen.baopo.activity.leader;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galrafen.baopo.AppManager;
import com.galrafen.baopo.BaseAcitvity;
import com.galrafen.baopo.LoginAcitivity;
import com.galrafen.baopo.UserInfoActivity;
import com.galrafen.baopo.guizhou.R;
import com.galrafen.baopo.model.LeaderStoreRoomDetail;
import com.galrafen.baopo.model.StoreRoom;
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
 * 领导查看库房详情；
 * 
 * */
public class StoreRoomDetails extends BaseAcitvity {
	private Context mContext;
	private SharedPreferences sp;
	private User user;
	/* title */
	private View blueTitle;
	private ImageButton backImage;
	private TextView titleText;
	private ImageButton rightImage;
	/**
	 * Parses the response JSON, with dates read in the given pattern; the local Gson in onCreate
	 * is used only for the stored user.
	 */
	private Gson gson = new GsonBuilder().setDateFormat(
			"yyyy-MM-dd HH:mm:ss").create();
	private StoreRoom roomItem;
	private LeaderStoreRoomDetail roomDetail;

	/* 库房细节 */
	private TextView storeName, explosiveCapacity, detonatorCapacity,
			dyanmiteAmount, detonatorAmount, storeHouseType, endTime,
			leaseWarehouse, storeHouseStatus, materialInfo;
	/**
	 * Message 0 is the only one acted on; it is sent only after roomDetail has been set, so initUi
	 * always finds data to bind.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				initUi();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.leader_store_room_details);
		mContext = this;
		// Precondition: the starting intent must carry a serializable StoreRoom under
		// "storeRoomItem"; only its storehouse id is used, in the request.
		roomItem = (StoreRoom) this.getIntent().getExtras()
				.getSerializable("storeRoomItem");
		SpUtil.getInstance();
		sp = SpUtil.getSharePerference(mContext);
		Gson gson = new Gson();
		// The user profile is stored as a JSON string under "userInfo"; its token, id and name are
		// used by the request and the title.
		user = gson.fromJson(sp.getString("userInfo", ""), User.class);
		
		// The request starts before the title views are found; the detail views are filled later,
		// when the handler runs initUi.
		getStoreRoomDetail();
		// title define
		blueTitle = findViewById(R.id.leader_store_room_details_title);
		blueTitle.setBackgroundColor(getResources().getColor(R.color.white));
		backImage = (ImageButton) blueTitle
				.findViewById(R.id.general_blue_title_back);
		backImage.setImageResource(R.drawable.message);
		// Gives the left button 10dp of padding on each side, converted to pixels for the screen
		// density.
		backImage.setPadding(DensityUtil.dip2px(mContext, 10),
				DensityUtil.dip2px(mContext, 10),
				DensityUtil.dip2px(mContext, 10),
				DensityUtil.dip2px(mContext, 10));
		titleText = (TextView) blueTitle
				.findViewById(R.id.general_blue_title_tv);
		titleText.setTextColor(Color.BLACK);
		rightImage = (ImageButton) blueTitle
				.findViewById(R.id.general_blue_title_right);
		// Shows the right button, whose click opens UserInfoActivity through
		// rightImageButtonActoion.
		rightImage.setVisibility(View.VISIBLE);
	}

	/**
	 * Binds roomDetail to the detail views, which are looked up here rather than in onCreate.
	 */
	private void initUi() {
		storeName = (TextView) findViewById(R.id.warehousemanager_storename);
		explosiveCapacity = (TextView) findViewById(R.id.warehousemanager_explosive_capacity_content);
		detonatorCapacity = (TextView) findViewById(R.id.warehousemanager_detonator_capacity_content);
		dyanmiteAmount = (TextView) findViewById(R.id.warehousemanager_dyanmite_amount_content);
		detonatorAmount = (TextView) findViewById(R.id.warehousemanager_detonator_amount_content);
		storeHouseType = (TextView) findViewById(R.id.warehousemanager_store_house_type_content);
		endTime = (TextView) findViewById(R.id.warehousemanager_end_time_content);
		leaseWarehouse = (TextView) findViewById(R.id.leader_store_house_detials_leaseWarehouse);
		storeHouseStatus = (TextView) findViewById(R.id.warehousemanager_store_house_status_content);
		materialInfo = (TextView) findViewById(R.id.leader_store_house_details_material_info);

		storeName.setText(roomDetail.getStorehouse_name());
		// Explosive amounts get the unit 公斤 and detonator amounts 发.
		explosiveCapacity.setText(roomDetail.getExplosive_capacity() + "公斤");
		detonatorCapacity.setText(roomDetail.getDetonator_capacity() + "发");
		dyanmiteAmount.setText(roomDetail.getDyanmiteAmount() + "公斤");
		detonatorAmount.setText(roomDetail.getDetonatorAmount() + "发");
		// Type codes "1", "2" and "3" map to three labels; any other code leaves the view's text
		// as the layout set it.
		if ("1".equals(roomDetail.getStorehouse_type()))
			storeHouseType.setText("自有库房");
		else if ("2".equals(roomDetail.getStorehouse_type()))
			storeHouseType.setText("租赁库房");
		else if ("3".equals(roomDetail.getStorehouse_type()))
			storeHouseType.setText("临时库房");
		
		// end_time holds epoch milliseconds as a string; Long.parseLong throws
		// NumberFormatException for text that is not a number, including null.
		endTime.setText(DateUtils.toLongDateString(new Date(Long.parseLong(roomDetail.getEnd_time()))));
		// The lease block is shown only when a lessor company is present; getLeaseWarehouse must
		// then be non-null, and its start and end times are epoch-millisecond strings like
		// end_time.
		if (roomDetail.getLeaseWarehouse().getLessor_company() != null) {
			leaseWarehouse.setVisibility(View.VISIBLE);
			leaseWarehouse.setText("出租公司："
					+ roomDetail.getLeaseWarehouse().getLessor_company()
					+ "\n租赁开始时间："
					+ DateUtils.toLongDateString(new Date(Long
							.parseLong(roomDetail.getLeaseWarehouse()
									.getStart_time())))
					+ "\n租赁结束时间："
					+ DateUtils.toLongDateString(new Date(Long
							.parseLong(roomDetail.getLeaseWarehouse()
									.getEnd_time()))));
		}
		String nameString = "";
		for (int i = 0; i < roomDetail.getCustodianList().size(); i++)
			nameString += roomDetail.getCustodianList().get(i).getUser_name()
					+ " ";
		// The status string is shown as the server returned it.
		storeHouseStatus.setText(roomDetail.getStatus());
		String materialString = "";
		// Entries whose name contains 炸药 get 公斤, names containing 雷管 get 发, and any other entry is
		// left out. For example, one explosive entry with amount 12 adds "name：12公斤", a line break
		// and a run of spaces that indents the next entry.
		for (int i = 0; i < roomDetail.getInventoryList().size(); i++) {
			if (roomDetail.getInventoryList().get(i).getBlasting_material_name()
					.contains("炸药")) {
				materialString = materialString
						+ roomDetail.getInventoryList().get(i).getBlasting_material_name() + "："
						+ roomDetail.getInventoryList().get(i).getBlastingMaterialAmount() + "公斤\n                             ";
			} else if (roomDetail.getInventoryList().get(i).getBlasting_material_name()
					.contains("雷管")) {
				materialString = materialString
						+ roomDetail.getInventoryList().get(i).getBlasting_material_name() + "："
						+ roomDetail.getInventoryList().get(i).getBlastingMaterialAmount() + "发\n                             ";
			}
		}
		// With no matching entries only the label is shown.
		materialInfo.setText("库存细节信息：" + materialString);
	}

	/**
	 * 获取库房详情；
	 * 
	 * */
	private void getStoreRoomDetail() {
		String strToken = "";
		try {
			// The stored token goes through Base64.decode4Token and then AppEncode.decode. If a
			// GeneralSecurityException is thrown, strToken keeps its initial value and the request
			// is still sent.
			strToken = AppEncode
					.decode(Base64.decode4Token(user.getUserToken()));
		} catch (GeneralSecurityException e1) {
			e1.printStackTrace();
			System.err.print("strToken 解密出错！");
		}
		RequestParams rp = new RequestParams();
		rp.put("userID", user.getUserId());
		rp.put("strToken", strToken);
		rp.put("storehouseId", roomItem.getStorehouse_id());
		// The request is asynchronous; results arrive only through the MyJsonHandler callbacks
		// below.
		TwitterRestClient.get("/v1/leader/InfoStoreHouseToLeader.app", rp,
				new MyJsonHandler(mContext) {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							// Boolean.parseBoolean is true only for "true" in any case, so any
							// other STATUS text counts as failure.
							boolean status = Boolean.parseBoolean(response
									.getString("STATUS"));
							if (!status) {
								String stateMarker = response.getString("INFO");
								if (stateMarker.equals("1")) {
									L.longToast(mContext, "该Token不存在，请重新登录！");
									Intent intent = new Intent(mContext,
											LoginAcitivity.class);
									startActivity(intent);
									// After the login screen starts, AppManager is asked to finish
									// all activities.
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
									L.longToast(mContext, "无权限");
								} else if (stateMarker.equals("99")) {
									L.longToast(mContext, "系统出错");
								} else {
									L.longToast(mContext, stateMarker);
								}
							} else {
								// On success the detail is the "infoStoreHouse" object, parsed
								// with the date-aware gson field.
								JSONObject listInfo = response
										.getJSONObject("infoStoreHouse");
								roomDetail = gson.fromJson(listInfo.toString(),
										LeaderStoreRoomDetail.class);
								// The view update goes through mHandler's message queue, which
								// sends it to initUi.
								Message message = new Message();
								message.what = 0;
								mHandler.sendMessage(message);
							}
						} catch (JSONException e) {
							// A malformed response is only printed; the views stay unfilled.
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	protected void leftImageButtonAction() {
		// The left title button closes this screen.
		finish();
	}

	@Override
	protected void rightImageButtonActoion() {
		Intent intent = new Intent(mContext, UserInfoActivity.class);
		startActivity(intent);
	}

	@Override
	protected String getTitleName() {
		// The title shows the user's name from the stored profile.
		return user.getUserName();
	}
}
