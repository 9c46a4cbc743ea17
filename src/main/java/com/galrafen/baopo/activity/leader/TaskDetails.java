/*
 * Shows a leader's view of one blasting task. onCreate reads the LeaderTask passed in the intent
 * and the logged-in User stored as JSON in shared preferences. getTaskDetail then asks the server
 * for the task's full record and its image list. On success the parsed LeaderTaskDetail and images
 * are stored in fields, and message 0 is sent to mHandler, which calls initUi to fill the views
 * and attach click handlers. initUi relies on taskDetail and imageList already being set, so it is
 * only reached through that message; some server error codes instead send the user to login and
 * close all activities.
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
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galrafen.baopo.AppManager;
import com.galrafen.baopo.BaseAcitvity;
import com.galrafen.baopo.LoginAcitivity;
import com.galrafen.baopo.UserInfoActivity;
import com.galrafen.baopo.guizhou.R;
import com.galrafen.baopo.model.Image;
import com.galrafen.baopo.model.LeaderTask;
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
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 任务详情功能
public class TaskDetails extends BaseAcitvity {
	private Context mContext;
	private View blueTitle;
	private ImageButton backImage;
	private TextView titleText;
	private ImageButton rightImage;
	private LeaderTask taskItem;
	private LeaderTaskDetail taskDetail;
	/**
	 * Configured with the "yyyy-MM-dd HH:mm:ss" date format and used for the server response;
	 * onCreate shadows it with a plain local Gson for the stored user.
	 */
	private Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss")
			.create();
	private SharedPreferences sp;
	private User user;
	private TextView projectName;
	private TextView taskTime;
	private TextView relatedStoreHouse;
	private TextView warehouseManager;
	private TextView safetyOfficer;
	private TextView blastOperator;
	private TextView planMaterialAmount;
	private TextView useMaterialAmount;
	private TextView refundMaterialAmount;
	private TextView taskState;
	private TextView blastTime;
	private TextView alertInfo;
	private Button beforeBlastPicture;
	private Button afterBlastPicture;
	private Button alertDetail;
	/**
	 * The anonymous TypeToken subclass keeps the generic ArrayList<Image> type, so Gson can build
	 * Image elements in spite of erasure.
	 */
	private Type imageType = new TypeToken<ArrayList<Image>>() {
	}.getType();
	/**
	 * Starts empty and is replaced as a whole by the parsed "imageList" array on a successful
	 * response.
	 */
	private ArrayList<Image> imageList = new ArrayList<Image>();
	/**
	 * Filled by initUi; an empty string here means no before-blast picture was found, and the
	 * button then shows a toast instead of opening ShowImage.
	 */
	private String beforeBlastImageUrl;
	private String afterBlastImageUrl;
	/**
	 * Created with the activity, so messages are handled on the thread that built it. Only what ==
	 * 0 is acted on, which triggers initUi; any other message is ignored.
	 */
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.leader_task_details);
		mContext = this;
		// The caller must put a serializable LeaderTask under "taskItem"; only its blasting task
		// id is used, as the request parameter.
		taskItem = (LeaderTask) getIntent().getExtras().getSerializable(
				"taskItem");
		SpUtil.getInstance();
		sp = SpUtil.getSharePerference(mContext);
		Gson gson = new Gson();
		// Must run before getTaskDetail, which reads the user id and token from this object;
		// getTitleName also reads the user name from it.
		user = gson.fromJson(sp.getString("userInfo", ""), User.class);
		// The request runs asynchronously, so the view lookups below finish before any response
		// arrives, and the detail fields are bound later in initUi.
		getTaskDetail();
		blueTitle = findViewById(R.id.leader_task_details_title);
		blueTitle.setBackgroundColor(getResources().getColor(
				R.color.white));
		backImage = (ImageButton) blueTitle
				.findViewById(R.id.general_blue_title_back);
		backImage.setImageResource(R.drawable.backwards);
		backImage.setPadding(DensityUtil.dip2px(mContext, 10),
				DensityUtil.dip2px(mContext, 10),
				DensityUtil.dip2px(mContext, 10),
				DensityUtil.dip2px(mContext, 10));
		titleText = (TextView) blueTitle
				.findViewById(R.id.general_blue_title_tv);
		titleText.setTextColor(Color.BLACK);
		rightImage = (ImageButton) blueTitle
				.findViewById(R.id.general_blue_title_right);
		// Shown here; this class's rightImageButtonActoion opens UserInfoActivity.
		rightImage.setVisibility(View.VISIBLE);
	}

	/**
	 * Binds every detail view from taskDetail and imageList. Because both are set by the network
	 * callback, this must run only after a successful response.
	 */
	private void initUi() {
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
		beforeBlastPicture = (Button) findViewById(R.id.leader_task_details_picture_before_blast);
		afterBlastPicture = (Button) findViewById(R.id.leader_task_details_picture_after_blast);
		alertDetail = (Button) findViewById(R.id.leader_task_details_alert_detail);
		projectName.setText(taskDetail.getProject_name());
		// gmt_start is a string holding epoch milliseconds; a non-numeric value makes
		// Long.parseLong throw.
		taskTime.setText(DateUtils.toLongDateString(new Date(Long
				.parseLong(taskDetail.getGmt_start()))));
		relatedStoreHouse.setText(taskDetail.getStorehouse_name());
		warehouseManager.setText(taskDetail.getStorehouseManagerName());
		safetyOfficer.setText(taskDetail.getSecurityOfficerName());
		blastOperator.setText(taskDetail.getBlastingMemberName());
		String planBlastingMaterialString = "";
		// Builds one "name：amount unit" line per planned material. The unit is 公斤 when the name
		// contains 炸药, and 发 otherwise. Every entry except the last ends with a newline, so there
		// is no trailing break; for example, ["X炸药", 10] and ["Y", 20] give "X炸药：10公斤\nY发" with
		// "20" before 发. An empty list leaves the view blank.
		for (int i = 0; i < taskDetail.getPlanBlastingMaterialList().size(); i++) {
			if (i < taskDetail.getPlanBlastingMaterialList().size() - 1) {
				if (taskDetail.getPlanBlastingMaterialList().get(i)
						.getBlasting_material_name().contains("炸药")) {
					planBlastingMaterialString += taskDetail
							.getPlanBlastingMaterialList().get(i)
							.getBlasting_material_name() + "："
							+ taskDetail.getPlanBlastingMaterialList().get(i).getExplosiveAmount() + "公斤\n";
				} else {
					planBlastingMaterialString += taskDetail
							.getPlanBlastingMaterialList().get(i)
							.getBlasting_material_name() + "："
							+ taskDetail.getPlanBlastingMaterialList().get(i).getExplosiveAmount() + "发\n";
				}
			} else {
				if (taskDetail.getPlanBlastingMaterialList().get(i)
						.getBlasting_material_name().contains("炸药")) {
					planBlastingMaterialString += taskDetail
							.getPlanBlastingMaterialList().get(i)
							.getBlasting_material_name() + "："
							+ taskDetail.getPlanBlastingMaterialList().get(i)
									.getExplosiveAmount() + "公斤";
				} else {
					planBlastingMaterialString += taskDetail
							.getPlanBlastingMaterialList().get(i)
							.getBlasting_material_name() + "："
							+ taskDetail.getPlanBlastingMaterialList().get(i)
									.getExplosiveAmount() + "发";
				}

			}
		}
		planMaterialAmount.setText(planBlastingMaterialString);
		String useBlastingMaterialString = "";
		// Same formatting rules as the planned list, applied to the amounts actually used.
		for (int i = 0; i < taskDetail.getUsageAmountList().size(); i++) {
			if (i < taskDetail.getUsageAmountList().size() - 1) {
				if (taskDetail.getUsageAmountList().get(i)
						.getBlasting_material_name().contains("炸药")) {
					useBlastingMaterialString += taskDetail
							.getUsageAmountList().get(i)
							.getBlasting_material_name() + "："
							+ taskDetail.getUsageAmountList().get(i)
									.getExplosiveAmount() + "公斤\n";
				} else {
					useBlastingMaterialString += taskDetail
							.getUsageAmountList().get(i)
							.getBlasting_material_name() + "："
							+ taskDetail.getUsageAmountList().get(i)
									.getExplosiveAmount() + "发\n";
				}
			} else {
				if (taskDetail.getUsageAmountList().get(i)
						.getBlasting_material_name().contains("炸药")) {
					useBlastingMaterialString += taskDetail
							.getUsageAmountList().get(i)
							.getBlasting_material_name() + "："
							+ taskDetail.getUsageAmountList().get(i)
									.getExplosiveAmount() + "公斤";
				} else {
					useBlastingMaterialString += taskDetail
							.getUsageAmountList().get(i)
							.getBlasting_material_name() + "："
							+ taskDetail.getUsageAmountList().get(i)
									.getExplosiveAmount() + "发";
				}
			}
		}
		useMaterialAmount.setText(useBlastingMaterialString);
		String refundingMaterialString = "";
		// Same formatting again, for the material returned to the warehouse.
		for (int i = 0; i < taskDetail.getReturnWarehouseList().size(); i++) {
			if (i < taskDetail.getReturnWarehouseList().size() - 1) {
				if (taskDetail.getReturnWarehouseList().get(i)
						.getBlasting_material_name().contains("炸药")) {
					refundingMaterialString += taskDetail
							.getReturnWarehouseList().get(i)
							.getBlasting_material_name() + "："
							+ taskDetail.getReturnWarehouseList().get(i)
									.getExplosiveAmount() + "公斤\n";
				} else {
					refundingMaterialString += taskDetail
							.getReturnWarehouseList().get(i)
							.getBlasting_material_name() + "："
							+ taskDetail.getReturnWarehouseList().get(i)
									.getExplosiveAmount() + "发\n";
				}
			} else {
				if (taskDetail.getReturnWarehouseList().get(i)
						.getBlasting_material_name().contains("炸药")) {
					refundingMaterialString += taskDetail
							.getReturnWarehouseList().get(i)
							.getBlasting_material_name() + "："
							+ taskDetail.getReturnWarehouseList().get(i)
									.getExplosiveAmount() + "公斤";
				} else {
					refundingMaterialString += taskDetail
							.getReturnWarehouseList().get(i)
							.getBlasting_material_name() + "："
							+ taskDetail.getReturnWarehouseList().get(i)
									.getExplosiveAmount() + "发";
				}
			}
		}
		refundMaterialAmount.setText(refundingMaterialString);

		// Maps the state codes "1" to "8" onto their labels. Any other code, or null, leaves the
		// view's existing text unchanged.
		if ("1".equals(taskDetail.getBlasting_task_state())) {
			taskState.setText("未开始");
		} else if ("2".equals(taskDetail.getBlasting_task_state())) {
			taskState.setText("已领用");
		} else if ("3".equals(taskDetail.getBlasting_task_state())) {
			taskState.setText("已装填");
		} else if ("4".equals(taskDetail.getBlasting_task_state())) {
			taskState.setText("已起爆");
		} else if ("5".equals(taskDetail.getBlasting_task_state())) {
			taskState.setText("已完成");
		} else if ("6".equals(taskDetail.getBlasting_task_state())) {
			taskState.setText("已取消");
		} else if ("7".equals(taskDetail.getBlasting_task_state())) {
			taskState.setText("待审核");
		} else if ("8".equals(taskDetail.getBlasting_task_state())) {
			taskState.setText("审核不通过");
		}
		// A non-empty actual time is shown as sent; an empty one clears the view.
		if (!"".equals(taskDetail.getActual_time())) {
			blastTime.setText(taskDetail.getActual_time());
		} else {
			blastTime.setText("");
		}

		alertInfo.setText(taskDetail.getAlarmCount() + "条");
		// Reset on every call, so pictures from an earlier response do not carry over.
		beforeBlastImageUrl = "";
		afterBlastImageUrl = "";
		// Image type "1" is the before-blast picture and "2" the after-blast one. When several
		// images share a type, the last one in the list wins. Other types are ignored.
		if (imageList.size() != 0) {
			for (int i = 0; i < imageList.size(); i++) {
				if ("1".equals(imageList.get(i).getImageType())) {
					beforeBlastImageUrl = imageList.get(i).getPath();
				} else if ("2".equals(imageList.get(i).getImageType())) {
					afterBlastImageUrl = imageList.get(i).getPath();
				}
			}
		}
		beforeBlastPicture.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only a non-empty path is passed on to ShowImage under the "image" key.
				if (!"".equals(beforeBlastImageUrl)) {
					Intent intent = new Intent(mContext, ShowImage.class);
					Bundle bundle = new Bundle();
					bundle.putString("image", beforeBlastImageUrl);
					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					L.shortToast(mContext, "没有爆前图片");
				}
			}
		});
		afterBlastPicture.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same check as the before-blast button, using the after-blast path.
				if (!"".equals(afterBlastImageUrl)) {
					Intent intent = new Intent(mContext, ShowImage.class);
					Bundle bundle = new Bundle();
					bundle.putString("image", afterBlastImageUrl);
					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					L.shortToast(mContext, "没有爆后图片");
				}
			}
		});
		alertDetail.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, AlarmList.class);
				Bundle bundle = new Bundle();
				// AlarmList receives this task's id, with projectId and overInventory passed as
				// empty strings.
				bundle.putString("blastingTaskId",
						taskDetail.getBlasting_task_id());
				bundle.putString("projectId", "");
				bundle.putString("overInventory", "");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

	};

	/**
	 * Sends the user id, decrypted token and task id to the leader task-info endpoint. The
	 * response is handled in MyJsonHandler.onSuccess, which either reports an error or stores the
	 * results and signals mHandler.
	 */
	private void getTaskDetail() {
		String strToken = "";
		try {
			// The stored token is first Base64-decoded with decode4Token and then decrypted. If
			// decryption throws, strToken stays "" and the request is still sent.
			strToken = AppEncode.decode(Base64.decode4Token(user.getUserToken()));// 先解密
		} catch (GeneralSecurityException e1) {
			e1.printStackTrace();
			System.err.print("strToken 解密出错！");
		}
		RequestParams rp = new RequestParams();
		rp.put("userID", user.getUserId());
		rp.put("strToken", strToken);
		rp.put("blastingTaskId", taskItem.getBlasting_task_id());

		TwitterRestClient.get("/v1/leader/BlastingTaskInfoToLeader.app", rp,
				new MyJsonHandler(mContext) {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							// Boolean.parseBoolean returns true only for "true", ignoring case, so
							// any other STATUS value, including a missing one, takes the error
							// path.
							if (!Boolean.parseBoolean(response.getString("STATUS"))) {
								String stateMarker = response.getString("INFO");
								// INFO "1" or "2" both open LoginAcitivity and finish every
								// activity through AppManager; "3" and "99" show fixed messages.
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
									// Any other INFO text is shown to the user as it is.
									L.longToast(mContext, stateMarker);
								}
							} else {
								// 任务情况
								JSONObject listInfo = response
										.getJSONObject("balsetingTaskInfo");
								// Parsed with the date-formatted gson field; the object is read
								// from the "balsetingTaskInfo" key.
								taskDetail = gson.fromJson(listInfo.toString(),
										LeaderTaskDetail.class);
								// 图片情况
								JSONArray imageInfo = response
										.getJSONArray("imageList");
								imageList = gson.fromJson(imageInfo.toString(),
										imageType);
								// The view binding is handed to mHandler instead of being done
								// here, so initUi runs on the handler's thread after both fields
								// are assigned.
								Message message = new Message();
								message.what = 0;
								mHandler.sendMessage(message);
							}
						} catch (JSONException e) {
							// A missing key or malformed JSON: initUi is not called, the screen stays
							// unfilled, and the user is told.
							e.printStackTrace();
							L.longToast(mContext, "系统出错");
						}
					}
				});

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
		// Reads the name from the User parsed in onCreate, so it depends on onCreate having set
		// user.
		return user.getUserName();
	}

}
