/*
 * Shows a blasting task's return-to-warehouse details and lets the user confirm the return.
 * onCreate starts location updates, reads the logged-in user and the task from the intent, and
 * requests the refund info. On success the parsed model goes through mHandler (message 0) to
 * initUi. initUi fills the labels, builds the material summaries and the comma-joined id and
 * amount lists, and wires the buttons. Confirming needs an uploaded photo id, except for type
 * "爆破员", and then ShowDialog's dialogs, which need a non-zero location fix or stored offline
 * coordinates. After those, refundingConfirm submits the ids, amounts, coordinates and photo id.
 */
package com.galrafen.baopo.activity.warehousemanager;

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
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.galrafen.baopo.AppManager;
import com.galrafen.baopo.BaseAcitvity;
import com.galrafen.baopo.LoginAcitivity;
import com.galrafen.baopo.UserInfoActivity;
import com.galrafen.baopo.activity.safetyofficer.ChoosePicture;
import com.galrafen.baopo.guizhou.R;
import com.galrafen.baopo.model.BlastingTask;
import com.galrafen.baopo.model.User;
import com.galrafen.baopo.model.WarehouseManagerRefundingTaskInfo;
import com.galrafen.baopo.util.AppEncode;
import com.galrafen.baopo.util.Base64;
import com.galrafen.baopo.util.DateUtils;
import com.galrafen.baopo.util.DensityUtil;
import com.galrafen.baopo.util.L;
import com.galrafen.baopo.util.MyDialogListener;
import com.galrafen.baopo.util.MyJsonHandler;
import com.galrafen.baopo.util.OfflineDataUtils;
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
 * Implements MyDialogListener through ShowDialog, which the confirm button's listener also calls
 * directly.
 */
public class RefundingConfirm extends BaseAcitvity implements MyDialogListener {

	private ImageButton backImage;
	private ImageButton rightImage;
	private TextView titleText;

	private Context mContext;
	private SharedPreferences sp;
	private User user;
	private BlastingTask taskItem;
	/**
	 * Used only to parse the refund info; its date pattern does not touch gmt_start, which initUi
	 * reads as a string of milliseconds.
	 */
	private Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
	/**
	 * Set only by the InfoRefunding success callback; initUi and refundingConfirm both read it, so
	 * neither can work before that response has been parsed.
	 */
	private WarehouseManagerRefundingTaskInfo refundingConfirmInfo;

	private View blueTitle;

	private TextView storeHouseName;
	private TextView projectName;
	private TextView taskDate;
	private TextView projectAddress;
	private TextView entrustCompany;
	private TextView managementCompany;
	private TextView unitName;
	private TextView blastOperator;
	private TextView other_blast_operator;

	private TextView warehouseManager;
	private TextView saftyOfficer;

	private Button refundConfirm;
	private TextView releaseBlastingMaterialAmount;
	private TextView useBlastingMaterialAmount;
	private TextView refundingBlastingMaterialAmount;

	/**
	 * Both fields at zero means no fix has arrived yet, and ShowDialog stops there.
	 * MyBDLocationListener overwrites both on every fix, and the offline-data choice in ShowDialog
	 * can replace them.
	 */
	private double longitude = 0; // 经度
	private double latitude = 0; // 纬度
	/**
	 * This screen's own location client, released in onDestroy.
	 */
	private LocationClient locationClient;
	/**
	 * Kept in a field so that onDestroy unregisters the same instance that initLocation
	 * registered.
	 */
	public BDLocationListener myListener;

	/**
	 * Display text of the returned materials, one "name：amount unit" entry per line; the
	 * confirmation dialogs in ShowDialog show it again.
	 */
	private String refundingBlastingMaterialString = "";
	/**
	 * Comma-joined ids of the returned materials, index-aligned with blastingMaterialAmounts; ids
	 * 7 and 9 with amounts 5 and 20 give "7,9" and "5,20". Both are sent by refundingConfirm.
	 */
	private String blastingMaterialIds = "";
	private String blastingMaterialAmounts = "";

	/**
	 * Replaced from the refund info in initUi; a value of 0 makes the confirm and upload buttons
	 * visible for a task whose status is "1".
	 */
	private int isprincipal = 1;
	/**
	 * Empty until ChoosePicture returns an image id. While empty, roles other than "爆破员" cannot
	 * confirm and the upload button opens the picker; once set, it is sent as "image".
	 */
	private String upLoadPhotoId = "";

	private Button btn_upload;

	/**
	 * Role string from the intent extras, compared with "库管员" and "爆破员". It may be null, which the
	 * literal-first equals calls below accept without throwing.
	 */
	private String type = "";
	/**
	 * Brings the parsed refund info back to initUi through the main looper; message code 0 is the
	 * only one acted on, and any other code is ignored.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {

			super.handleMessage(msg);

			switch (msg.what) {

			case 0:

				initUi();
				break;

			default:

				break;

			}

		};

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Location updates start first, so fixes can already be arriving while the refund info is
		// being requested.
		initLocation();
		setContentView(R.layout.warehousemanager_refunding_confirm);
		mContext = this;

		SpUtil.getInstance();
		sp = SpUtil.getSharePerference(mContext);
		Gson gson = new Gson();
		// The stored "userInfo" JSON supplies the user id and token for both requests and the name
		// used as the title.
		user = gson.fromJson(sp.getString("userInfo", ""), User.class);

		Bundle bundle = getIntent().getExtras();
		// The extras must carry a serializable "taskItem"; its id drives the info request and its
		// status decides button visibility in initUi.
		taskItem = (BlastingTask) bundle.getSerializable("taskItem");

		type = bundle.getString("type");

		// initUi uses refundConfirm, which is only assigned at the end of this method, so it
		// depends on the response being handled after onCreate returns.
		getInfoRefunding();

		blueTitle = findViewById(R.id.warehouse_manager_refunding_confirm_title);
		blueTitle.setBackgroundColor(getResources().getColor(R.color.white));
		backImage = (ImageButton) blueTitle.findViewById(R.id.general_blue_title_back);
		backImage.setImageResource(R.drawable.backwards);
		backImage.setPadding(DensityUtil.dip2px(mContext, 10), DensityUtil.dip2px(mContext, 10),
				DensityUtil.dip2px(mContext, 10), DensityUtil.dip2px(mContext, 10));
		titleText = (TextView) blueTitle.findViewById(R.id.general_blue_title_tv);
		titleText.setTextColor(Color.BLACK);
		rightImage = (ImageButton) blueTitle.findViewById(R.id.general_blue_title_right);
		rightImage.setVisibility(View.VISIBLE);
		
		refundConfirm = (Button) findViewById(R.id.warehouse_manager_refunding_confirm_button_confirm);

	}

	/**
	 * Requests the refund info for the task. A failure shows a message chosen by INFO code, and a
	 * success stores the parsed model and posts message 0.
	 */
	private void getInfoRefunding() {

		String strToken = "";

		try {
			// The stored token is Base64-decoded and then decrypted. On a GeneralSecurityException
			// only an error is printed, and the request still goes out with an empty token.
			strToken = AppEncode.decode(Base64.decode4Token(user.getUserToken()));
		} catch (GeneralSecurityException e1) {
			e1.printStackTrace();

			System.err.print("strToken 解密出错！");
		}

		RequestParams rp = new RequestParams();
		rp.put("userID", user.getUserId());
		rp.put("strToken", strToken);
		rp.put("blastingTaskId", taskItem.getBlasting_task_id());

		TwitterRestClient.get("/v1/warehousemanager/InfoRefunding.app", rp, new MyJsonHandler(mContext) {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				Log.e("REFUNDING raw data", response.toString());

				try {
					// Boolean.parseBoolean is true only for "true", ignoring case, so any other
					// STATUS value, for example "1" or "yes", takes this failure branch.
					if (Boolean.parseBoolean(response.getString("STATUS")) == false) {

						String stateMarker = response.getString("INFO");

						// INFO codes 1 and 2 (token missing or expired) open the login screen and
						// close every activity; 3, 4 and 99 show fixed messages; any other INFO
						// text is shown as it is.
						if (stateMarker.equals("1")) {
							L.longToast(mContext, "该Token不存在，请重新登录！");
							Intent intent = new Intent(mContext, LoginAcitivity.class);
							startActivity(intent);
							AppManager.getAppManager().finishAllActivity();
						} else if (stateMarker.equals("2")) {
							L.longToast(mContext, "该Token已经过期，请重新登录！");
							Intent intent = new Intent(mContext, LoginAcitivity.class);
							startActivity(intent);
							AppManager.getAppManager().finishAllActivity();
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

						// 把balsetingTaskBaseInfo字段封装成对应JSONObject对象
						JSONObject listInfo = response.getJSONObject("balsetingTaskBaseInfo");

						// 使用Gson来将JSONObject对象封装为WarehouseManagerRefundingTaskInfo对象
						refundingConfirmInfo = gson.fromJson(listInfo.toString(),
								WarehouseManagerRefundingTaskInfo.class);

						// Posting message 0 makes initUi run from mHandler's handleMessage rather
						// than from inside this network callback.
						Message message = new Message();
						message.what = 0;
						mHandler.sendMessage(message);
					}

				} catch (JSONException e) {
					// A missing STATUS, INFO or info object ends here with only a stack trace, so
					// the screen stays unfilled and the buttons are not wired.
					e.printStackTrace();
				}
			}

		});

	}

	/**
	 * Fills the screen from refundingConfirmInfo and builds the strings that ShowDialog and
	 * refundingConfirm use. The return-list strings are appended to fields, not locals, so they
	 * extend whatever those fields already hold.
	 */
	private void initUi() {

		isprincipal = refundingConfirmInfo.getIsprincipal();

		storeHouseName = (TextView) findViewById(R.id.warehouse_manager_refunding_confirm_store_house_name);
		storeHouseName.setText(refundingConfirmInfo.getStorehouse_name());

		projectName = (TextView) findViewById(R.id.warehouse_manager_refunding_confirm_project_name);
		projectName.setText(refundingConfirmInfo.getProject_name());

		taskDate = (TextView) findViewById(R.id.warehouse_manager_refunding_confirm_task_date);
		// gmt_start is a string of epoch milliseconds parsed with Long.parseLong, so a non-numeric
		// value throws NumberFormatException here and stops the rest of initUi.
		taskDate.setText(DateUtils.toLongDateString(new Date(Long.parseLong(refundingConfirmInfo.getGmt_start()))));

		projectAddress = (TextView) findViewById(R.id.warehouse_manager_refunding_confirm_project_address);
		projectAddress.setText(refundingConfirmInfo.getProject_add());

		entrustCompany = (TextView) findViewById(R.id.warehouse_manager_refunding_confirm_entrust_company);
		entrustCompany.setText(refundingConfirmInfo.getEntrust_company());

		managementCompany = (TextView) findViewById(R.id.warehouse_manager_refunding_confirm_management_company);
		managementCompany.setText(refundingConfirmInfo.getManagement_company());

		unitName = (TextView) findViewById(R.id.warehouse_manager_refunding_confirm_unit_name);
		unitName.setText(refundingConfirmInfo.getUnit_name());

		blastOperator = (TextView) findViewById(R.id.warehouse_manager_refunding_confirm_blast_operator);
		blastOperator.setText(refundingConfirmInfo.getBlastingMemberName());

		other_blast_operator = (TextView) findViewById(R.id.warehouse_manager_refunding_confirm_other_blast_operator);
		// A blank other-operator name, after trimming, shows "无" instead of an empty label.
		if (refundingConfirmInfo.getOtherblastingMemberName().trim().equals("")) {
			other_blast_operator.setText("无");
		} else {
			other_blast_operator.setText(refundingConfirmInfo.getOtherblastingMemberName());
		}

		warehouseManager = (TextView) findViewById(R.id.warehouse_manager_refunding_confirm_warehouse_manager);
		warehouseManager.setText(refundingConfirmInfo.getStorehouseManagerName());

		saftyOfficer = (TextView) findViewById(R.id.warehouse_manager_refunding_confirm_safety_officer);
		saftyOfficer.setText(refundingConfirmInfo.getSecurityOfficerName());

		releaseBlastingMaterialAmount = (TextView) findViewById(
				R.id.warehouse_manager_refunding_confirm_release_blasting_material_amount);
		String releaseBlastingMaterialString = "";

		// Each delivered item becomes "name：amount unit". A name containing "炸药" takes "公斤",
		// otherwise one containing "雷管" takes "发", and anything else "米"; the "炸药" test wins when
		// both words appear. Only the last item has no trailing newline, so two items give
		// "A：5公斤\nB：20发".
		for (int i = 0; i < refundingConfirmInfo.getDeliverBlastingMaterialList().size(); i++) {
			if (i < refundingConfirmInfo.getDeliverBlastingMaterialList().size() - 1) {
				if (refundingConfirmInfo.getDeliverBlastingMaterialList().get(i).getBlasting_material_name()
						.contains("炸药")) {

					releaseBlastingMaterialString += refundingConfirmInfo.getDeliverBlastingMaterialList()
							.get(i).getBlasting_material_name()
							+ "：" + refundingConfirmInfo.getDeliverBlastingMaterialList().get(i).getExplosiveAmount()
							+ "公斤" + "\n";
				} else if (refundingConfirmInfo.getDeliverBlastingMaterialList().get(i).getBlasting_material_name()
						.contains("雷管")) {
					releaseBlastingMaterialString += refundingConfirmInfo.getDeliverBlastingMaterialList()
							.get(i).getBlasting_material_name()
							+ "：" + refundingConfirmInfo.getDeliverBlastingMaterialList().get(i).getExplosiveAmount()
							+ "发" + "\n";
				} else {
					releaseBlastingMaterialString += refundingConfirmInfo.getDeliverBlastingMaterialList()
							.get(i).getBlasting_material_name()
							+ "：" + refundingConfirmInfo.getDeliverBlastingMaterialList().get(i).getExplosiveAmount()
							+ "米" + "\n";
				}
			} else {
				if (refundingConfirmInfo.getDeliverBlastingMaterialList().get(i).getBlasting_material_name()
						.contains("炸药")) {

					releaseBlastingMaterialString += refundingConfirmInfo.getDeliverBlastingMaterialList()
							.get(i).getBlasting_material_name()
							+ "：" + refundingConfirmInfo.getDeliverBlastingMaterialList().get(i).getExplosiveAmount()
							+ "公斤";
				} else if (refundingConfirmInfo.getDeliverBlastingMaterialList().get(i).getBlasting_material_name()
						.contains("雷管")) {
					releaseBlastingMaterialString += refundingConfirmInfo.getDeliverBlastingMaterialList()
							.get(i).getBlasting_material_name()
							+ "：" + refundingConfirmInfo.getDeliverBlastingMaterialList().get(i).getExplosiveAmount()
							+ "发";
				} else {
					releaseBlastingMaterialString += refundingConfirmInfo.getDeliverBlastingMaterialList()
							.get(i).getBlasting_material_name()
							+ "：" + refundingConfirmInfo.getDeliverBlastingMaterialList().get(i).getExplosiveAmount()
							+ "米";
				}
			}
		}

		releaseBlastingMaterialAmount.setText(releaseBlastingMaterialString);

		useBlastingMaterialAmount = (TextView) findViewById(
				R.id.warehouse_manager_refunding_confirm_use_blasting_material_amount);
		String useBlastingMaterialString = "";

		// Same unit choice and newline rule as the delivered list, applied to the usage amounts;
		// an empty list leaves this label empty.
		for (int i = 0; i < refundingConfirmInfo.getUsageAmountList().size(); i++) {
			if (i < refundingConfirmInfo.getUsageAmountList().size() - 1) {
				if (refundingConfirmInfo.getUsageAmountList().get(i).getBlasting_material_name().contains("炸药")) {

					useBlastingMaterialString += refundingConfirmInfo.getUsageAmountList().get(i)
							.getBlasting_material_name()
							+ "：" + refundingConfirmInfo.getUsageAmountList().get(i).getExplosiveAmount() + "公斤"
							+ "\n";
				} else if (refundingConfirmInfo.getUsageAmountList().get(i).getBlasting_material_name()
						.contains("雷管")) {
					useBlastingMaterialString += refundingConfirmInfo.getUsageAmountList().get(i)
							.getBlasting_material_name()
							+ "：" + refundingConfirmInfo.getUsageAmountList().get(i).getExplosiveAmount() + "发" + "\n";
				} else {
					useBlastingMaterialString += refundingConfirmInfo.getUsageAmountList().get(i)
							.getBlasting_material_name()
							+ "：" + refundingConfirmInfo.getUsageAmountList().get(i).getExplosiveAmount() + "米"
							+ "\n";
				}
			} else {
				if (refundingConfirmInfo.getUsageAmountList().get(i).getBlasting_material_name().contains("炸药")) {

					useBlastingMaterialString += refundingConfirmInfo.getUsageAmountList().get(i)
							.getBlasting_material_name()
							+ "：" + refundingConfirmInfo.getUsageAmountList().get(i).getExplosiveAmount() + "公斤";
				} else if (refundingConfirmInfo.getUsageAmountList().get(i).getBlasting_material_name()
						.contains("雷管")) {
					useBlastingMaterialString += refundingConfirmInfo.getUsageAmountList().get(i)
							.getBlasting_material_name()
							+ "：" + refundingConfirmInfo.getUsageAmountList().get(i).getExplosiveAmount() + "发";
				} else {
					useBlastingMaterialString += refundingConfirmInfo.getUsageAmountList().get(i)
							.getBlasting_material_name()
							+ "：" + refundingConfirmInfo.getUsageAmountList().get(i).getExplosiveAmount() + "米";
				}
			}
		}

		useBlastingMaterialAmount.setText(useBlastingMaterialString);

		refundingBlastingMaterialAmount = (TextView) findViewById(
				R.id.warehouse_manager_refunding_confirm_refunding_blasting_material_amount);

		// Builds the display text and, in the same order, the id and amount lists that are sent on
		// confirm. The unit choice affects only the text. Each item but the last adds a trailing
		// comma, so a single item gives just "7" and "5".
		for (int i = 0; i < refundingConfirmInfo.getReturnWarehouseList().size(); i++) {
			if (i < refundingConfirmInfo.getReturnWarehouseList().size() - 1) {
				if (refundingConfirmInfo.getReturnWarehouseList().get(i).getBlasting_material_name()
						.contains("炸药")) {

					refundingBlastingMaterialString += refundingConfirmInfo.getReturnWarehouseList().get(i)
							.getBlasting_material_name()
							+ "：" + refundingConfirmInfo.getReturnWarehouseList().get(i).getExplosiveAmount() + "公斤"
							+ "\n";
					blastingMaterialIds += refundingConfirmInfo.getReturnWarehouseList().get(i)
							.getBlasting_material_id() + ",";
					blastingMaterialAmounts += refundingConfirmInfo.getReturnWarehouseList().get(i).getExplosiveAmount()
							+ ",";
				} else if (refundingConfirmInfo.getReturnWarehouseList().get(i).getBlasting_material_name()
						.contains("雷管")) {
					refundingBlastingMaterialString += refundingConfirmInfo.getReturnWarehouseList().get(i)
							.getBlasting_material_name()
							+ "：" + refundingConfirmInfo.getReturnWarehouseList().get(i).getExplosiveAmount() + "发"
							+ "\n";
					blastingMaterialIds += refundingConfirmInfo.getReturnWarehouseList().get(i)
							.getBlasting_material_id() + ",";
					blastingMaterialAmounts += refundingConfirmInfo.getReturnWarehouseList().get(i).getExplosiveAmount()
							+ ",";
				} else {
					refundingBlastingMaterialString += refundingConfirmInfo.getReturnWarehouseList().get(i)
							.getBlasting_material_name()
							+ "：" + refundingConfirmInfo.getReturnWarehouseList().get(i).getExplosiveAmount() + "米"
							+ "\n";
					blastingMaterialIds += refundingConfirmInfo.getReturnWarehouseList().get(i)
							.getBlasting_material_id() + ",";
					blastingMaterialAmounts += refundingConfirmInfo.getReturnWarehouseList().get(i).getExplosiveAmount()
							+ ",";
				}
			} else {
				if (refundingConfirmInfo.getReturnWarehouseList().get(i).getBlasting_material_name()
						.contains("炸药")) {

					refundingBlastingMaterialString += refundingConfirmInfo.getReturnWarehouseList().get(i)
							.getBlasting_material_name()
							+ "：" + refundingConfirmInfo.getReturnWarehouseList().get(i).getExplosiveAmount() + "公斤";
					blastingMaterialIds += refundingConfirmInfo.getReturnWarehouseList().get(i)
							.getBlasting_material_id();
					blastingMaterialAmounts += refundingConfirmInfo.getReturnWarehouseList().get(i)
							.getExplosiveAmount();
				} else if (refundingConfirmInfo.getReturnWarehouseList().get(i).getBlasting_material_name()
						.contains("雷管")) {
					refundingBlastingMaterialString += refundingConfirmInfo.getReturnWarehouseList().get(i)
							.getBlasting_material_name()
							+ "：" + refundingConfirmInfo.getReturnWarehouseList().get(i).getExplosiveAmount() + "发";
					blastingMaterialIds += refundingConfirmInfo.getReturnWarehouseList().get(i)
							.getBlasting_material_id();
					blastingMaterialAmounts += refundingConfirmInfo.getReturnWarehouseList().get(i)
							.getExplosiveAmount();
				} else {
					refundingBlastingMaterialString += refundingConfirmInfo.getReturnWarehouseList().get(i)
							.getBlasting_material_name()
							+ "：" + refundingConfirmInfo.getReturnWarehouseList().get(i).getExplosiveAmount() + "米";
					blastingMaterialIds += refundingConfirmInfo.getReturnWarehouseList().get(i)
							.getBlasting_material_id();
					blastingMaterialAmounts += refundingConfirmInfo.getReturnWarehouseList().get(i)
							.getExplosiveAmount();

				}
			}
		}

		refundingBlastingMaterialAmount.setText(refundingBlastingMaterialString);

		// 按钮绑定：上传照片
		btn_upload = (Button) findViewById(R.id.btn_upload);

		// For status "1" both buttons are shown when isprincipal is 0 or type is "库管员"; otherwise
		// they keep the layout's visibility. Any other status hides both, and for user type "3"
		// the confirm button's text becomes "返回".
		if ("1".equals(taskItem.getStatus())) {
			if (isprincipal == 0 || "库管员".equals(type)) {
				refundConfirm.setVisibility(View.VISIBLE);
				btn_upload.setVisibility(View.VISIBLE);
			}
		} else {
			refundConfirm.setVisibility(View.INVISIBLE);
			btn_upload.setVisibility(View.GONE);
			if (user.getUserType().equals("3")) {
				refundConfirm.setText("返回");
			}
		}

		// Runs after the status check, so for "爆破员" the upload button is always gone, whatever the
		// status.
		if ("爆破员".equals(type)) {
			btn_upload.setVisibility(View.GONE);
		}

		refundConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// "爆破员" goes straight to the dialogs without a photo; every other role is stopped
				// with a toast until upLoadPhotoId is set.
				if ("爆破员".equals(type)) {
					ShowDialog();
				} else {
					if ("".equals(upLoadPhotoId)) {
						L.shortToast(mContext, "请先进行上传照片操作！");
					} else {
						ShowDialog();
					}
				}

			}

		});

		// 跳转到上传界面
		btn_upload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens ChoosePicture with request code 1, passing the task and the type "上传照片".
				// The picker opens only while no photo id is held, and its result arrives in
				// onActivityResult.
				if ("".equals(upLoadPhotoId)) {
					Intent intent = new Intent(mContext, ChoosePicture.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("taskItem", taskItem);
					bundle.putString("type", "上传照片");
					intent.putExtras(bundle);
					startActivityForResult(intent, 1);
				} else {
					L.shortToast(mContext, "图片已上传！");
				}

			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_CANCELED with request code 1 is processed. A non-empty id disables the upload
		// button.
		if (resultCode == RESULT_CANCELED) {
			switch (requestCode) {
			case 1:
				if (data != null) {
					// The returned extras are expected to hold "imageId"; whatever is stored here
					// is what refundingConfirm sends as "image".
					upLoadPhotoId = data.getExtras().getString("imageId");

					if (!"".equals(upLoadPhotoId)) {
						btn_upload.setClickable(false);
					}
				}
			}
		}
	}

	/**
	 * Submits the return with the ids and amounts built in initUi, the current coordinates and the
	 * photo id. It is reached only from the final amount-check dialog in ShowDialog.
	 */
	private void refundingConfirm() {

		String strToken = "";

		try {
			// Same token handling as getInfoRefunding: if decryption fails, the request still goes
			// out with an empty token.
			strToken = AppEncode.decode(Base64.decode4Token(user.getUserToken()));
		} catch (GeneralSecurityException e1) {
			e1.printStackTrace();

			System.err.print("strToken 解密出错！");
		}

		RequestParams rp = new RequestParams();
		rp.put("userID", user.getUserId());
		rp.put("strToken", strToken);
		// The task id comes from the fetched refund info rather than from taskItem.
		rp.put("blastingTaskId", refundingConfirmInfo.getBlasting_task_id());
		rp.put("blastingMaterialIds", blastingMaterialIds);
		rp.put("blastingMaterialAmounts", blastingMaterialAmounts);
		// Longitude is sent as locationX and latitude as locationY, in the bd09ll system set in
		// initLocation.
		rp.put("locationX", longitude);
		rp.put("locationY", latitude);
		rp.put("image", upLoadPhotoId);

		TwitterRestClient.get("/v1/warehousemanager/RefundingStoreHouse.app", rp, new MyJsonHandler(mContext) {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);

				try {
					// Same STATUS and INFO handling as the info request, except that code 4 shows
					// a message about this user's missing permission.
					if (Boolean.parseBoolean(response.getString("STATUS")) == false) {
						String stateMarker = response.getString("INFO");

						if (stateMarker.equals("1")) {
							L.longToast(mContext, "该Token不存在，请重新登录！");
							Intent intent = new Intent(mContext, LoginAcitivity.class);
							startActivity(intent);
							AppManager.getAppManager().finishAllActivity();
						} else if (stateMarker.equals("2")) {
							L.longToast(mContext, "该Token已经过期，请重新登录！");
							Intent intent = new Intent(mContext, LoginAcitivity.class);
							startActivity(intent);
							AppManager.getAppManager().finishAllActivity();
						} else if (stateMarker.equals("3")) {
							L.longToast(mContext, "参数异常");
						} else if (stateMarker.equals("4")) {
							L.longToast(mContext, "该用户无权限");
						} else if (stateMarker.equals("99")) {
							L.longToast(mContext, "系统出错");
						} else {
							L.longToast(mContext, stateMarker);
						}

					} else {

						// On success the stored offline coordinates are cleared so they cannot be
						// offered again, and the screen closes. The ids and amounts are kept on a
						// failure, so that confirming again sends them again.
						L.longToast(mContext, "操作成功！");
						SpUtil.setStringSharedPerference(sp, "latitude", "");
						SpUtil.setStringSharedPerference(sp, "longitude", "");
						blastingMaterialIds = "";
						blastingMaterialAmounts = "";
						finish();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});
	}

	@Override
	public void ShowDialog() {

		new AlertDialog.Builder(mContext).setTitle("安全提示：").setMessage("请确认当前所处区域在警戒线外！")
				.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Both coordinates still at zero means no fix has arrived. start is called
						// on the client again, and the user has to confirm again once a fix comes
						// in.
						if (latitude == 0 && longitude == 0) {
							L.longToast(mContext, "重新获取地理坐标信息，请稍后重试！");
							locationClient.start();
						} else {
							// 离线签到
							if (OfflineDataUtils.isOfflineDataExist(sp)) {
								new AlertDialog.Builder(mContext).setTitle("请确认您的操作").setMessage("是否使用离线签到数据？")
										.setPositiveButton(android.R.string.yes,
												new DialogInterface.OnClickListener() {
													public void onClick(DialogInterface dialog, int whichButton) {
														// Replaces the live coordinates with the stored
														// offline check-in values. This assumes both stored
														// strings are numeric, since Double.valueOf throws
														// on an empty string. The client stops first, so no
														// live fix replaces them.
														locationClient.stop();
														latitude = Double.valueOf(sp.getString("latitude", ""));
														longitude = Double.valueOf(sp.getString("longitude", ""));

														new AlertDialog.Builder(mContext).setTitle("请确认炸材退库数量")
																.setMessage(refundingBlastingMaterialString
																		+ "\n\n如果退库数量不一致，请不要进行退库确认操作！")
																.setPositiveButton(android.R.string.yes,
																		new DialogInterface.OnClickListener() {
																			public void onClick(DialogInterface dialog,
																					int whichButton) {
																				refundingConfirm();
																			}
																		})
																.setNegativeButton(android.R.string.no,
																		new DialogInterface.OnClickListener() {
																			public void onClick(DialogInterface dialog,
																					int whichButton) {
																				// Declining after choosing offline data starts the
																				// client stopped above, so live fixes overwrite the
																				// offline coordinates again.
																				locationClient.start();
																			}
																		})
																.setIcon(android.R.drawable.alert_light_frame).show();
													}
												})
										.setNegativeButton(android.R.string.no,
												new DialogInterface.OnClickListener() {
													public void onClick(DialogInterface dialog, int whichButton) {
														// Declining the offline data keeps the live
														// coordinates and goes straight to the same amount
														// check.
														new AlertDialog.Builder(mContext).setTitle("请确认炸材退库数量")
																.setMessage(refundingBlastingMaterialString
																		+ "\n\n如果退库数量不一致，请不要进行退库确认操作！")
																.setPositiveButton(android.R.string.yes,
																		new DialogInterface.OnClickListener() {
																			public void onClick(DialogInterface dialog,
																					int whichButton) {
																				refundingConfirm();
																			}
																		})
																.setNegativeButton(android.R.string.no,
																		new DialogInterface.OnClickListener() {
																			public void onClick(DialogInterface dialog,
																					int whichButton) {
																				// Do
																				// Nothing
																			}
																		})
																.setIcon(android.R.drawable.alert_light_frame).show();
													}
												})
										.setIcon(android.R.drawable.alert_light_frame).show();
							} else {
								// Without offline data, the live coordinates are used as they are.
								new AlertDialog.Builder(mContext).setTitle("请确认炸材退库数量")
										.setMessage(refundingBlastingMaterialString
												+ "\n\n如果退库数量不一致，请不要进行退库确认操作！")
										.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int whichButton) {
												refundingConfirm();
											}
										}).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int whichButton) {
												// Do Nothing
											}
										}).setIcon(android.R.drawable.alert_light_frame).show();
							}
						}
					}
				}).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Do Nothing
					}
				}).setIcon(android.R.drawable.alert_light_frame).show();

	}

	@Override
	protected void onDestroy() {
		// Unregistering and stopping the client means no further fixes reach this activity's
		// fields after it is destroyed.
		super.onDestroy();
		locationClient.unRegisterLocationListener(myListener);
		locationClient.stop();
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
		// The title comes from the user that onCreate parsed from the stored JSON.
		return user.getUserName();
	}

	/**
	 * 初始化自定位
	 */
	private void initLocation() {
		// Builds the client on the application context, registers the listener, and starts it with
		// the options below; each fix is written into the shared coordinate fields.
		myListener = new MyBDLocationListener();
		locationClient = new LocationClient(getApplicationContext());
		locationClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		// bd09ll gives Baidu latitude and longitude values, and these are the values
		// refundingConfirm sends.
		option.setCoorType("bd09ll");// 设置坐标类型
		int span = 1000;
		// A fix is requested every 1000 ms, and each fix overwrites both coordinates until the
		// offline coordinates are chosen.
		option.setScanSpan(span);// 设置发起定位请求的间隔时间为1000ms
		option.setIsNeedAddress(true);
		option.setOpenGps(true);// 可选，默认false,设置是否使用gps
		option.setLocationNotify(true);// 可选，默认false，设置是否当gps有效时按照1S/1次频率输出GPS结果
		option.setIsNeedLocationDescribe(true);// 可选，默认false，设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到
		option.setIsNeedLocationPoiList(true);// 可选，默认false，设置是否需要POI结果，可以在BDLocation.getPoiList里得到
		option.SetIgnoreCacheException(false);
		option.setEnableSimulateGps(false);// 可选，默认false，设置是否需要过滤gps仿真结果，默认需要
		locationClient.setLocOption(option);
		locationClient.start();
	}

	/**
	 * Each received fix overwrites both coordinate fields without any filtering; ShowDialog and
	 * refundingConfirm read whatever values were written last.
	 */
	private class MyBDLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation bdLocation) {
			longitude = bdLocation.getLongitude();// 经度
			latitude = bdLocation.getLatitude();// 纬度
		}
	}
}
