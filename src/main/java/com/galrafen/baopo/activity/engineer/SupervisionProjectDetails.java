/*
 * Shows one blasting task to a supervising engineer and lets them submit the supervision result.
 * onCreate starts location updates, reads the logged-in user from shared preferences and the task
 * from the intent, then requests the full task detail and the task's uploaded images from the
 * server. The detail response is handed to mHandler as message 0, which builds the screen in
 * initUi. Submitting needs a known supervision photo id and a non-zero location, can swap in
 * coordinates and a time stored in preferences, and on success clears those stored values and
 * fetches the detail again so initUi rebuilds the screen from the new state.
 */
package com.galrafen.baopo.activity.engineer;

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
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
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
import com.galrafen.baopo.activity.warehousemanager.UploadImageInfo;
import com.galrafen.baopo.guizhou.R;
import com.galrafen.baopo.model.BlastingTask;
import com.galrafen.baopo.model.EngineerSupervisionProject;
import com.galrafen.baopo.model.EngineerSupervisionProjectDetail;
import com.galrafen.baopo.model.User;
import com.galrafen.baopo.util.AppEncode;
import com.galrafen.baopo.util.Base64;
import com.galrafen.baopo.util.DateUtils;
import com.galrafen.baopo.util.DensityUtil;
import com.galrafen.baopo.util.L;
import com.galrafen.baopo.util.MyJsonHandler;
import com.galrafen.baopo.util.OfflineDataUtils;
import com.galrafen.baopo.util.SpUtil;
import com.galrafen.baopo.util.TwitterRestClient;
import com.galrafen.baopo.widget.mytimeuponly.JudgeDate;
import com.galrafen.baopo.widget.mytimeuponly.ScreenInfo;
import com.galrafen.baopo.widget.mytimeuponly.WheelMain;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.security.GeneralSecurityException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most view fields below are looked up only in initUi, which runs after the detail request
 * succeeds, so they are null before then; btn_upload is the exception and is looked up in
 * onCreate.
 */
public class SupervisionProjectDetails extends BaseAcitvity {
	private TextView projectName;
	private TextView taskTime;
	private TextView taskState;
	private TextView contactNo;
	private TextView projectAdd;
	private TextView storehouseName;
	private TextView warehouseManager;
	private TextView blastOperator;
	private TextView other_blast_operator;
	private TextView safetyOfficer;
	private TextView planExplosiveAmount;
	private TextView deliverExplosiveAmount;
	private TextView useExplosiveAmount;
	private TextView refundingExplosiveAmount;
	private TextView startTime;
	private TextView endTime;
	private EditText completeTime;
	private CheckBox checkBox1;
	private CheckBox checkBox2;
	private CheckBox checkBox3;
	private CheckBox checkBox4;
	private EditText extraInfo;
	private Button confirmButton;
	private EngineerSupervisionProject projectItem;
	private EngineerSupervisionProjectDetail projectDetail;
	private LinearLayout bottomLinearLayout;//底部按钮
	private View blueTitle;
	private ImageButton backImage; //返回
	private TextView titleText; //顶部title
	private ImageButton rightImage; //右上角
	private Context mContext;
	private User user;
	private SharedPreferences sp;
	/**
	 * Parses the server responses (task detail and image list) and reads dates in the yyyy-MM-dd
	 * HH:mm:ss pattern; onCreate uses a separate plain Gson for the stored user.
	 */
	private Gson gson = new GsonBuilder()
			.setDateFormat("yyyy-MM-dd HH:mm:ss").create();

	/**
	 * Message 0 means projectDetail has just been filled and triggers initUi; message 1 marks the
	 * photo as uploaded by disabling the button and relabelling it. The no-argument Handler binds
	 * to the looper of the thread that builds the activity, so both cases run on the main thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0:
					initUi();
					break;
				case 1: //照片上传后信息显示
					// btn_upload is looked up in onCreate before getUploadImageInfo is called, so
					// it is set by the time message 1 is handled.
					btn_upload.setClickable(false);
					btn_upload.setBackgroundColor(getResources().getColor(R.color.dark_yellow));
					btn_upload.setText("照片已上传");
					break;
				default:
					break;
			}
		}
	};
	/**
	 * Used by focus to parse the completion time field; its pattern matches the default text
	 * initUi writes, so that text parses back into the picker.
	 */
	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private WheelMain wheelMain;
	/**
	 * This screen's listener and location client; onDestroy stops the client.
	 */
	public BDLocationListener myListener;
	/**
	 * Created and started in initLocation, stopped when the user chooses stored offline data, and
	 * started again on the other confirm paths and when no fix is known yet.
	 */
	private LocationClient locationClient;
	/**
	 * A pair of zeros counts as no fix yet: the confirm button refuses to submit until the
	 * listener has written a non-zero value. Example: before the first callback both are 0, so a
	 * tap restarts the client and shows a toast instead of submitting.
	 */
	private double longitude = 0;
	private double latitude = 0;
	/**
	 * Sent as actual_time; taken from the completion time field on each confirm tap, or replaced
	 * by the stored offlineBlastTime when offline data is chosen.
	 */
	private String completeBlastingTimeString = "";
	private Button btn_upload;
	/**
	 * Empty means no supervision photo is known. It is set from the image list fetched at start or
	 * from the id returned by the picture screen. The confirm button requires it non-empty, and
	 * the upload button opens the picker only while it is empty.
	 */
	private String upLoadPhotoId = "";
	/**
	 * Replaced as a whole by each image list response.
	 */
	private List<UploadImageInfo> uploadImageInfosList = new ArrayList<UploadImageInfo>();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//注册baidu监听
		initLocation();
		// initLocation has already run above, so fixes can start arriving while the layout and
		// data are still loading.
		setContentView(R.layout.engineer_supervision_project_details);
		mContext = this;
		SpUtil.getInstance();
		sp = SpUtil.getSharePerference(mContext);
		Gson gson = new Gson();
		// The JSON stored under userInfo must describe a user: user is read by every request
		// method and by getTitleName, so it has to be set before the request below.
		user = gson.fromJson(sp.getString("userInfo", ""), User.class);
		// projectItem must be read before either request, since both send its blasting task id.
		getBundleInfo();
		// Only issues the request; the data views are filled later, when the handler receives
		// message 0.
		getBlastingTaskInfoToEngineer();
		blueTitle = findViewById(R.id.engineer_supervision_project_details_title);
		blueTitle.setBackgroundColor(getResources().getColor(R.color.white));
		backImage = (ImageButton)blueTitle.findViewById(R.id.general_blue_title_back);
		backImage.setImageResource(R.drawable.backwards);
		backImage.setPadding(DensityUtil.dip2px(mContext, 10),DensityUtil.dip2px(mContext, 10), DensityUtil.dip2px(mContext, 10), DensityUtil.dip2px(mContext, 10));
		titleText = (TextView)blueTitle.findViewById(R.id.general_blue_title_tv);
		titleText.setTextColor(Color.BLACK);
		rightImage = (ImageButton)blueTitle.findViewById(R.id.general_blue_title_right);
		rightImage.setVisibility(View.VISIBLE);

		//上传照片按钮
		btn_upload = (Button)findViewById(R.id.btn_upload);

		//获取已上传的照片信息
		getUploadImageInfo();
	}
	
	/**
	 * Expects the launching intent to carry a serializable EngineerSupervisionProject under
	 * projectItem; getExtras returns null when the intent has no extras, and this line then
	 * throws.
	 */
	private void getBundleInfo() {
		projectItem = (EngineerSupervisionProject) this.getIntent().getExtras()
				.getSerializable("projectItem");
	}

	/**
	 * Runs on every message 0, so after the first load and again after each successful submit.
	 * Each run looks up every view, fills them from projectItem and projectDetail, resets the
	 * completion time and installs the click listeners again. projectDetail must be non-null here.
	 */
	private void initUi() {
		projectName = (TextView) this
				.findViewById(R.id.engineer_supervision_project_details_project_name);
		taskTime = (TextView) this
				.findViewById(R.id.engineer_supervision_project_details_task_time);
		taskState = (TextView) this
				.findViewById(R.id.engineer_supervision_project_details_task_state);
		contactNo = (TextView) this
				.findViewById(R.id.engineer_supervision_project_details_contact_no);
		projectAdd = (TextView) this
				.findViewById(R.id.engineer_supervision_project_details_project_add);
		storehouseName = (TextView) this
				.findViewById(R.id.engineer_supervision_project_details_storehouse_name);
		warehouseManager = (TextView) this
				.findViewById(R.id.engineer_supervision_project_details_warehouse_manager);
		blastOperator = (TextView) this
				.findViewById(R.id.engineer_supervision_project_details_blast_operator);
		other_blast_operator = (TextView) this
				.findViewById(R.id.engineer_supervision_project_details_other_blast_operator);
		safetyOfficer = (TextView) this
				.findViewById(R.id.engineer_supervision_project_details_safety_officer);
		planExplosiveAmount = (TextView) this
				.findViewById(R.id.engineer_supervision_project_details_plan_explosive_amount);
		deliverExplosiveAmount = (TextView) this
				.findViewById(R.id.engineer_supervision_project_details_deliver_explosive_amount);
		useExplosiveAmount = (TextView) this
				.findViewById(R.id.engineer_supervision_project_details_use_explosive_amount);
		refundingExplosiveAmount = (TextView) this
				.findViewById(R.id.engineer_supervision_project_details_refunding_explosive_amount);
		startTime = (TextView) this
				.findViewById(R.id.engineer_supervision_project_details_start_time);
		endTime = (TextView) this
				.findViewById(R.id.engineer_supervision_project_details_end_time);
		checkBox1 = (CheckBox) this
				.findViewById(R.id.engineer_supervision_project_details_is_checked1);
		checkBox2 = (CheckBox) this
				.findViewById(R.id.engineer_supervision_project_details_is_checked2);
		checkBox3 = (CheckBox) this
				.findViewById(R.id.engineer_supervision_project_details_is_checked3);
		checkBox4 = (CheckBox) this
				.findViewById(R.id.engineer_supervision_project_details_is_checked4);
		completeTime = (EditText) this
				.findViewById(R.id.engineer_supervision_project_details_actual_complete_time);
		extraInfo = (EditText) this
				.findViewById(R.id.engineer_supervision_project_details_extra_info);
		confirmButton = (Button) this
				.findViewById(R.id.engineer_supervision_project_details_button_confirm);
		bottomLinearLayout = (LinearLayout)this.findViewById(R.id.bottom_ll);

		projectName.setText(projectItem.getProject_name());
		// Gmt_start is epoch milliseconds held as a string; Long.parseLong throws on text that is
		// not a number.
		taskTime.setText(DateUtils.toLongDateString(new Date(Long.parseLong(projectItem.getGmt_start()))));
		// Maps the state code from projectItem, the object passed in the intent, to a label; codes
		// other than 1 to 8 leave the view's earlier text. Because the code comes from the intent,
		// the label does not change when a submit refreshes projectDetail.
		if ("1".equals(projectItem.getBlasting_task_state())){
			taskState.setText("未开始");
		}else if ("2".equals(projectItem.getBlasting_task_state())){
			taskState.setText("已领用");
		}else if ("3".equals(projectItem.getBlasting_task_state())){
			taskState.setText("已装填");
		}else if ("4".equals(projectItem.getBlasting_task_state())){
			taskState.setText("已起爆");
		}else if ("5".equals(projectItem.getBlasting_task_state())){
			taskState.setText("已完成");
		}else if ("6".equals(projectItem.getBlasting_task_state())){
			taskState.setText("已取消");
		}else if ("7".equals(projectItem.getBlasting_task_state())){
			taskState.setText("待审核");
		}else if ("8".equals(projectItem.getBlasting_task_state())){
			taskState.setText("审核不通过");
		}


		// From here on the values come from projectDetail, the latest server response.
		contactNo.setText(projectDetail.getContractNO());

		// Each of the four blocks below builds one multi-line text from one material list in the
		// same way. Every entry becomes its name, a full-width colon, the amount and a unit picked
		// by name: 公斤 if the name contains 炸药, else 发 if it contains 雷管, else 米. Every entry but
		// the last ends with a newline. Example: 乳化炸药 with 12 and 电雷管 with 30 give
		// "乳化炸药：12公斤\n电雷管：30发".
		String planBlastingMaterialString = "";
		int i;
		for(i = 0;i < projectDetail.getPlanBlastingMaterialList().size();i++){
			// Only the last index skips the newline, so the text has no trailing empty line.
			if (i < projectDetail.getPlanBlastingMaterialList().size() - 1) {
				// The 炸药 test runs before the 雷管 test, so a name that contains both is shown in
				// 公斤.
				if (projectDetail.getPlanBlastingMaterialList().get(i).getBlasting_material_name().contains("炸药")){
					planBlastingMaterialString += projectDetail.getPlanBlastingMaterialList().get(i).getBlasting_material_name() + "："
							+ projectDetail.getPlanBlastingMaterialList().get(i).getExplosiveAmount() + "公斤\n";
				}else if (projectDetail.getPlanBlastingMaterialList().get(i).getBlasting_material_name().contains("雷管")){
					planBlastingMaterialString += projectDetail.getPlanBlastingMaterialList().get(i).getBlasting_material_name() + "："
							+ projectDetail.getPlanBlastingMaterialList().get(i).getExplosiveAmount() + "发\n";
				}else {
					planBlastingMaterialString += projectDetail.getPlanBlastingMaterialList().get(i).getBlasting_material_name() + "："
							+ projectDetail.getPlanBlastingMaterialList().get(i).getExplosiveAmount() + "米\n";
				}
			}else{
				if (projectDetail.getPlanBlastingMaterialList().get(i).getBlasting_material_name().contains("炸药")){
					planBlastingMaterialString += projectDetail.getPlanBlastingMaterialList().get(i).getBlasting_material_name() + "："
							+ projectDetail.getPlanBlastingMaterialList().get(i).getExplosiveAmount() + "公斤";
				}else if (projectDetail.getPlanBlastingMaterialList().get(i).getBlasting_material_name().contains("雷管")){
					planBlastingMaterialString += projectDetail.getPlanBlastingMaterialList().get(i).getBlasting_material_name() + "："
							+ projectDetail.getPlanBlastingMaterialList().get(i).getExplosiveAmount() + "发";
				}else {
					planBlastingMaterialString += projectDetail.getPlanBlastingMaterialList().get(i).getBlasting_material_name() + "："
							+ projectDetail.getPlanBlastingMaterialList().get(i).getExplosiveAmount() + "米";
				}
			}
		}

		// An empty list leaves the string empty, and the view then shows 无.
		if (!"".equals(planBlastingMaterialString)){
			planExplosiveAmount.setText(planBlastingMaterialString);
		}else{
			planExplosiveAmount.setText("无");
		}

		// Delivered materials use the same format and the same 无 fallback.
		String deliverBlastingMaterialString = "";
		for(i = 0;i < projectDetail.getDeliverBlastingMaterialList().size();i++){
			if (i < projectDetail.getDeliverBlastingMaterialList().size() - 1){
				if (projectDetail.getDeliverBlastingMaterialList().get(i).getBlasting_material_name().contains("炸药")){
					deliverBlastingMaterialString += projectDetail.getDeliverBlastingMaterialList().get(i).getBlasting_material_name() + "："
							+ projectDetail.getDeliverBlastingMaterialList().get(i).getExplosiveAmount() + "公斤\n";
				}else if (projectDetail.getDeliverBlastingMaterialList().get(i).getBlasting_material_name().contains("雷管")){
					deliverBlastingMaterialString += projectDetail.getDeliverBlastingMaterialList().get(i).getBlasting_material_name() + "："
							+ projectDetail.getDeliverBlastingMaterialList().get(i).getExplosiveAmount() + "发\n";
				}else{
					deliverBlastingMaterialString += projectDetail.getDeliverBlastingMaterialList().get(i).getBlasting_material_name() + "："
							+ projectDetail.getDeliverBlastingMaterialList().get(i).getExplosiveAmount() + "米\n";
				}
			}else{
				if (projectDetail.getDeliverBlastingMaterialList().get(i).getBlasting_material_name().contains("炸药")){
					deliverBlastingMaterialString += projectDetail.getDeliverBlastingMaterialList().get(i).getBlasting_material_name() + "："
							+ projectDetail.getDeliverBlastingMaterialList().get(i).getExplosiveAmount() + "公斤";
				}else if (projectDetail.getDeliverBlastingMaterialList().get(i).getBlasting_material_name().contains("雷管")){
					deliverBlastingMaterialString += projectDetail.getDeliverBlastingMaterialList().get(i).getBlasting_material_name() + "："
							+ projectDetail.getDeliverBlastingMaterialList().get(i).getExplosiveAmount() + "发";
				}else{
					deliverBlastingMaterialString += projectDetail.getDeliverBlastingMaterialList().get(i).getBlasting_material_name() + "："
							+ projectDetail.getDeliverBlastingMaterialList().get(i).getExplosiveAmount() + "米";
				}
			}
		}
		if (!"".equals(deliverBlastingMaterialString)){
			deliverExplosiveAmount.setText(deliverBlastingMaterialString);
		}else{
			deliverExplosiveAmount.setText("无");
		}

		// Used amounts use the same format; the loop index i is reset to 0 by each loop.
		String useBlastingMaterialString = "";
		for(i = 0;i < projectDetail.getUsageAmountList().size();i++){
			if (i < projectDetail.getUsageAmountList().size() - 1){
				if (projectDetail.getUsageAmountList().get(i).getBlasting_material_name().contains("炸药")){
					useBlastingMaterialString += projectDetail.getUsageAmountList().get(i).getBlasting_material_name() + "："
							+ projectDetail.getUsageAmountList().get(i).getExplosiveAmount() + "公斤\n";
				}else if (projectDetail.getUsageAmountList().get(i).getBlasting_material_name().contains("雷管")){
					useBlastingMaterialString += projectDetail.getUsageAmountList().get(i).getBlasting_material_name() + "："
							+ projectDetail.getUsageAmountList().get(i).getExplosiveAmount() + "发\n";
				}else{
					useBlastingMaterialString += projectDetail.getUsageAmountList().get(i).getBlasting_material_name() + "："
							+ projectDetail.getUsageAmountList().get(i).getExplosiveAmount() + "米\n";
				}
			}else{
				if (projectDetail.getUsageAmountList().get(i).getBlasting_material_name().contains("炸药")){
					useBlastingMaterialString += projectDetail.getUsageAmountList().get(i).getBlasting_material_name() + "："
							+ projectDetail.getUsageAmountList().get(i).getExplosiveAmount() + "公斤";
				}else if (projectDetail.getUsageAmountList().get(i).getBlasting_material_name().contains("雷管")){
					useBlastingMaterialString += projectDetail.getUsageAmountList().get(i).getBlasting_material_name() + "："
							+ projectDetail.getUsageAmountList().get(i).getExplosiveAmount() + "发";
				}else{
					useBlastingMaterialString += projectDetail.getUsageAmountList().get(i).getBlasting_material_name() + "："
							+ projectDetail.getUsageAmountList().get(i).getExplosiveAmount() + "米";
				}
			}
		}
		if (!"".equals(useBlastingMaterialString)){
			useExplosiveAmount.setText(useBlastingMaterialString);
		}else{
			useExplosiveAmount.setText("无");
		}

		// Materials returned to the warehouse use the same format again.
		String refundingBlastingMaterialString = "";
		for(i = 0;i < projectDetail.getReturnWarehouseList().size();i++){
			if (i < projectDetail.getReturnWarehouseList().size() - 1){
				if (projectDetail.getReturnWarehouseList().get(i).getBlasting_material_name().contains("炸药")){
					refundingBlastingMaterialString += projectDetail.getReturnWarehouseList().get(i).getBlasting_material_name() + "："
							+ projectDetail.getReturnWarehouseList().get(i).getExplosiveAmount() + "公斤\n";
				}else if (projectDetail.getReturnWarehouseList().get(i).getBlasting_material_name().contains("雷管")){
					refundingBlastingMaterialString += projectDetail.getReturnWarehouseList().get(i).getBlasting_material_name() + "："
							+ projectDetail.getReturnWarehouseList().get(i).getExplosiveAmount() + "发\n";
				}else{
					refundingBlastingMaterialString += projectDetail.getReturnWarehouseList().get(i).getBlasting_material_name() + "："
							+ projectDetail.getReturnWarehouseList().get(i).getExplosiveAmount() + "米\n";
				}
			}else {
				if (projectDetail.getReturnWarehouseList().get(i).getBlasting_material_name().contains("炸药")){
					refundingBlastingMaterialString += projectDetail.getReturnWarehouseList().get(i).getBlasting_material_name() + "："
							+ projectDetail.getReturnWarehouseList().get(i).getExplosiveAmount() + "公斤";
				}else if (projectDetail.getReturnWarehouseList().get(i).getBlasting_material_name().contains("雷管")){
					refundingBlastingMaterialString += projectDetail.getReturnWarehouseList().get(i).getBlasting_material_name() + "："
							+ projectDetail.getReturnWarehouseList().get(i).getExplosiveAmount() + "发";
				}else{
					refundingBlastingMaterialString += projectDetail.getReturnWarehouseList().get(i).getBlasting_material_name() + "："
							+ projectDetail.getReturnWarehouseList().get(i).getExplosiveAmount() + "米";
				}
			}
		}
		if (!"".equals(refundingBlastingMaterialString)){
			refundingExplosiveAmount.setText(refundingBlastingMaterialString);
		}else{
			refundingExplosiveAmount.setText("无");
		}

		projectAdd.setText(projectDetail.getProject_add());
		storehouseName.setText(projectDetail.getStorehouse_name());
		warehouseManager.setText(projectDetail.getStorehouseManagerName());
		blastOperator.setText(projectDetail.getBlastingMemberName());
		// trim is called on the value directly, so the other member name must be non-null; blank
		// text shows 无.
		if (projectDetail.getOtherblastingMemberName().trim().equals("")){
			other_blast_operator.setText("无");
		}else{
			other_blast_operator.setText(projectDetail.getOtherblastingMemberName());
		}
		safetyOfficer.setText(projectDetail.getSecurityOfficerName());
		// Unlike the task time above, this start time comes from projectDetail.
		startTime.setText(DateUtils.toLongDateString(new Date(Long.parseLong(projectDetail.getGmt_start()))));
		endTime.setText(projectDetail.getActual_time());

		// Only state 4 with isComplete equal to "0" shows the bottom bar; every other combination
		// hides it. Once a refreshed detail reports another state or isComplete value, the bar
		// hides on the next initUi run. isComplete must be non-null for the equals call.
		if ("4".equals(projectDetail.getBlasting_task_state())) {
			if (projectDetail.isComplete.equals("0")){
			//底部按钮栏显示
			bottomLinearLayout.setVisibility(View.VISIBLE);
			}else {
			//底部按钮栏不显示
			bottomLinearLayout.setVisibility(View.GONE);
			}
		}else {
		//底部按钮栏不显示
			bottomLinearLayout.setVisibility(View.GONE);
		}

		// The completion time defaults to now, in the pattern dateFormat and the picker use; each
		// initUi run resets it to the current time.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String date = sDateFormat.format(new Date()); //当前时间
		completeTime.setText(date);

		// Tapping the field opens the wheel picker in focus instead of relying on typed input.
		completeTime.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				completeTime.setFocusable(true);
				focus();
			}
		});

		// Checks run in order: a photo id, then a location fix, then the choice about offline
		// data. Only a confirmed final dialog calls completeBlastingAction.
		confirmButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if ("".equals(upLoadPhotoId)){
					L.shortToast(mContext,"请先进行上传照片操作！");
				}else {
					// The field's text is captured here; choosing offline data later overwrites
					// it.
					completeBlastingTimeString = completeTime.getText().toString();
					// With no fix yet, starting the client lets the listener fill the coordinates,
					// and the user has to tap again.
					if ((latitude == 0 && longitude == 0)){
						L.longToast(mContext, "重新获取地理坐标信息，请稍后重试！");
						locationClient.start();
					}else{
						// When offline data exists, the user picks between the stored coordinates
						// and time and the live ones.
						if (OfflineDataUtils.isOfflineDataExist(sp)) {
							new AlertDialog.Builder(mContext)
									.setTitle("请确认您的操作")
									.setMessage("是否使用离线签到数据？")
									.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											// the client stops so no live fix overwrites the stored location
											locationClient.stop();
											//得到定位信息
											latitude = Double.valueOf(sp.getString("latitude", ""));
											longitude = Double.valueOf(sp.getString("longitude", ""));
											// The stored time replaces the one captured from the
											// field for this submit, and the stored coordinates
											// replace the live ones.
											completeBlastingTimeString = sp.getString("offlineBlastTime", "");
											new AlertDialog.Builder(mContext)
													.setTitle("请确认您的操作")
													.setMessage("确认提交监理结果？")
													.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
														public void onClick(DialogInterface dialog, int which) {
															completeBlastingAction();
														}
													}).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int which) {
													// Declining the final confirm starts the client
													// stopped above; the stored coordinates stay in
													// latitude and longitude until a new fix overwrites
													// them.
													locationClient.start();
												}
											}).setIcon(android.R.drawable.alert_light_frame).show();
										}
									})
									.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											// Choosing live data starts the client before the
											// confirm dialog, so a fix may update the coordinates
											// before the user confirms.
											locationClient.start();
											new AlertDialog.Builder(mContext)
													.setTitle("请确认您的操作")
													.setMessage("确认提交监理结果？")
													.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
														public void onClick(DialogInterface dialog, int which) {
															completeBlastingAction();
														}
													}).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int which) {
													// do nothing
												}
											}).setIcon(android.R.drawable.alert_light_frame).show();
										}
									}).setIcon(android.R.drawable.alert_light_frame).show();
						}else{
							// Without offline data, the live coordinates and the field's time are
							// sent after one confirmation.
							new AlertDialog.Builder(mContext)
									.setTitle("请确认您的操作")
									.setMessage("确认提交监理结果？")
									.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											completeBlastingAction();
										}
									}).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									// do nothing
								}
							}).setIcon(android.R.drawable.alert_light_frame).show();
						}
					}
				}
			}
		});

		// The picker gets a BlastingTask that holds only the task id, under taskItem, with type
		// 上传监理照片; its result comes back to onActivityResult with request code 1.
		btn_upload.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if ("".equals(upLoadPhotoId)) { //已上传的图片id
					Intent intent = new Intent(mContext, ChoosePicture.class);
					Bundle bundle = new Bundle();
					BlastingTask taskItem = new BlastingTask();
					taskItem.setBlasting_task_id(projectItem.getBlasting_task_id());
					bundle.putSerializable("taskItem", taskItem);
					bundle.putString("type", "上传监理照片");
					intent.putExtras(bundle);
					// Request code 1 is the value onActivityResult checks for.
					startActivityForResult(intent, 1);
				}else{
					// Once an id is known, the button only shows this toast.
					L.shortToast(mContext,"图片已上传！");
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Reads a result only when the request code is 1, the result code is 0 and data is
		// present; the uploaded image id is taken from the imageId extra.
		if (resultCode==0&&requestCode==1&&data!=null){
			/// 从ChoosePicture拿到上传完毕后的返回内容，获取已上传的图片id
			upLoadPhotoId = data.getExtras().getString("imageId");
			// An empty id leaves the button unchanged so the user can pick again; a non-empty id
			// gets the same disabled look as handler message 1.
			if (!("".equals(upLoadPhotoId))){
				btn_upload.setClickable(false);
				btn_upload.setBackgroundColor(getResources().getColor(R.color.dark_yellow));
				btn_upload.setText("照片已上传");
			}
		}
	}

	//根据本地任务，获取已上传照片信息
	private void getUploadImageInfo(){
		//得到strToken
		String strToken = "";
		// Requests the task's uploaded images and records a supervision photo id if one is
		// present, so a photo uploaded on an earlier visit counts. The stored token goes through
		// Base64.decode4Token and AppEncode.decode; if that throws GeneralSecurityException, the
		// request is still sent with an empty token.
		try {
			strToken = AppEncode.decode(Base64.decode4Token(user.getUserToken()));
		} catch (GeneralSecurityException e) {
			e.printStackTrace();
			System.err.print("strToken 解密出错！");
		}

		RequestParams rp = new RequestParams();
		rp.put("userID", user.getUserId());
		rp.put("strToken", strToken);
		rp.put("blastingTaskId",projectItem.getBlasting_task_id());
		//获取已上传的照片信息
		TwitterRestClient.get("/v1/safetyofficer/BlastingtaskImageByUserId.app", rp,
				new MyJsonHandler(mContext) {
					@Override
					public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						Log.e("SupervisionImage",response.toString());
						try {
							// STATUS arrives as a string parsed with Boolean.parseBoolean, so
							// anything other than "true" in any letter case counts as failure, and
							// INFO is read as the error code.
							if (!Boolean.parseBoolean( response.getString("STATUS"))) {
								String stateMarker = response.getString("INFO");

								// INFO 1 and 2 both open the login screen and close every activity
								// through AppManager; 3, 4 and 99 show fixed messages, and any
								// other INFO is shown as is.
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
									L.longToast(mContext, "无权限");
								} else if (stateMarker.equals("99")) {
									L.longToast(mContext, "系统出错");
								} else {
									L.longToast(mContext, stateMarker);
								}
							} else {
								Log.e("ReleaseConfirm raw data", response
										.toString());
								//获取已上传的图片信息列表
										JSONArray  listInfo = response.getJSONArray("imageList");
										// The parsed list replaces the field; an empty imageList
										// leaves upLoadPhotoId unchanged.
										uploadImageInfosList = gson.fromJson(listInfo.toString(), new TypeToken<List<UploadImageInfo>>() {
										}.getType());
										if (!uploadImageInfosList.isEmpty()) {
											for (int i = 0; i < uploadImageInfosList.size(); i++) {
												// The loop does not stop at a match, so with several
												// type 7 images the last one's id is kept, and
												// message 1 is sent once for each match.
												if(uploadImageInfosList.get(i).getImageType()==7){ //类型为7 监理图片信息
													//得到已经上传图片的id
													upLoadPhotoId = String.valueOf(uploadImageInfosList.get(i).getBlastingtask_image_id());
													mHandler.sendEmptyMessage(1);//display image info
												}
											}
										}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 日期时间选择控制
	 */
	public void focus() {
		// Opens a dialog with the wheel picker, seeded from the field when its text matches
		// yyyy-MM-dd HH:mm:ss and from the current time otherwise. Confirming writes
		// wheelMain.getTime into the field; cancelling leaves it unchanged.
		final View timepickerview=LayoutInflater.from(this).inflate(R.layout.timepicker_uponly, null);
		ScreenInfo screenInfo = new ScreenInfo(this);
		wheelMain = new WheelMain(timepickerview);
		wheelMain.screenheight = screenInfo.getHeight();
		String time = completeTime.getText().toString();
		Calendar calendar = Calendar.getInstance();
		// Text that fails the check, or fails to parse, leaves the calendar at the current time.
		if(JudgeDate.isDate(time, "yyyy-MM-dd HH:mm:ss")){
			try {
				calendar.setTime(dateFormat.parse(time));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so January is passed to initDateTimePicker as 0.
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DATE);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		int sec = calendar.get(Calendar.SECOND);
		wheelMain.initDateTimePicker(year, month, day, hour, minute, sec);
		new AlertDialog.Builder(this)
				.setTitle("选择时间")
				.setView(timepickerview)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The text written here is what a later submit sends as actual_time,
						// unless offline data replaces it.
						completeTime.setText(wheelMain.getTime());
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				})
				.show();

	}

	//监理查看爆破任务详情
	public void getBlastingTaskInfoToEngineer(){
		//得到strToken
		String strToken = "";
		// Fetches the full detail for projectItem's task id. On success it stores the parsed
		// object in projectDetail and sends message 0 so initUi runs through the handler. It is
		// called from onCreate and again after each successful submit. Token failures are handled
		// as in getUploadImageInfo.
		try {
			strToken = AppEncode.decode(Base64.decode4Token(user.getUserToken()));
		} catch (GeneralSecurityException e) {
			e.printStackTrace();
			System.err.print("strToken 解密出错！");
		}

		RequestParams rp = new RequestParams();
		rp.put("userID", user.getUserId());
		rp.put("strToken", strToken);
		rp.put("blastingTaskId",projectItem.getBlasting_task_id());

		TwitterRestClient.get("/v1/engineer/BlastingTaskInfoToEngineer.app", rp,
				new MyJsonHandler(mContext) {
					@Override
					public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							if (!Boolean.parseBoolean( response.getString("STATUS"))) {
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
								Log.e("SupervisionProjectDT", "raw data"
										+ response.toString());
								// The detail sits under the key balstingTaskInfo. If the key is
								// absent, the JSONException is printed, projectDetail keeps its
								// earlier value and no message 0 is sent.
								JSONObject  taskInfo = response.getJSONObject("balstingTaskInfo");
								projectDetail = gson.fromJson(
										taskInfo.toString(),
										EngineerSupervisionProjectDetail.class);
								Log.e("SupervisionProjectDT", "supervision project"
										+ projectDetail.toString());
								// Posting through mHandler makes initUi run as its own message,
								// not inside this callback.
								Message message = new Message();
								message.what = 0;
								mHandler.sendMessage(message);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
	//监理点击按钮后的处理
	private void completeBlastingAction() {
		//得到strToken
		String strToken = "";
		// Sends the supervision result for projectDetail's task: coordinates, completion time, the
		// four checkbox values, the photo id and a remark. Callers must already have checked for a
		// photo id and set longitude, latitude and completeBlastingTimeString, as the confirm
		// button flow does. Token failures are handled as in the other requests.
		try {
			strToken = AppEncode.decode(Base64.decode4Token(user.getUserToken()));
		} catch (GeneralSecurityException e) {
			e.printStackTrace();
			System.err.print("strToken 解密出错！");
		}

		RequestParams rp = new RequestParams();
		rp.put("userID", user.getUserId());
		rp.put("strToken", strToken);
		// The id comes from projectDetail, the server copy, not from projectItem.
		rp.put("blastingTaskId",projectDetail.getBlasting_task_id());
		// locationX carries the longitude and locationY the latitude.
		rp.put("locationX", longitude);
		rp.put("locationY", latitude);
		rp.put("actual_time", completeBlastingTimeString);
		// Each check is sent as 0 when its box is ticked and as 1 when it is not.
		rp.put("check1", checkBox1.isChecked()?0:1);
		rp.put("check2", checkBox2.isChecked()?0:1);
		rp.put("check3", checkBox3.isChecked()?0:1);
		rp.put("check4", checkBox4.isChecked()?0:1);

		rp.put("image", upLoadPhotoId); //上传的照片id
		// An empty remark is sent as 无.
		if ("".equals(extraInfo.getText().toString())){
			rp.put("remarkcontent", "无");
		}else{
			rp.put("remarkcontent", extraInfo.getText().toString());
		}

		TwitterRestClient.get("/v1/engineer/CompleteBlasting.app", rp,
				new MyJsonHandler(mContext) {
					@Override
					public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							if (!Boolean.parseBoolean( response.getString("STATUS"))) {
								String stateMarker = response.getString("INFO");

								// Same INFO handling as the other requests, plus code 5 with its
								// own message; 1 and 2 again open the login screen and close every
								// activity.
								if (stateMarker.equals("1")) {
									L.longToast(mContext, "该Token不存在");
									Intent intent = new Intent(mContext,
											LoginAcitivity.class);
									startActivity(intent);
									AppManager.getAppManager()
											.finishAllActivity();
								} else if (stateMarker.equals("2")) {
									L.longToast(mContext, "该Token已经过期");
									Intent intent = new Intent(mContext,
											LoginAcitivity.class);
									startActivity(intent);
									AppManager.getAppManager()
											.finishAllActivity();
								} else if (stateMarker.equals("3")) {
									L.longToast(mContext, "参数异常");
								} else if (stateMarker.equals("4")) {
									L.longToast(mContext, "该用户无权限");
								} else if(stateMarker.equals("5")){
									L.longToast(mContext, "已装填");
								}else if (stateMarker.equals("99")) {
									L.longToast(mContext, "系统出错");
								} else {
									L.longToast(mContext, stateMarker);
								}
							} else {
								// After success the three offline keys are set to empty strings,
								// then the detail is fetched again, and the message 0 that follows
								// reruns initUi.
								L.longToast(mContext, "操作成功！");
								//清空离线存储的数据本地数据
								SpUtil.setStringSharedPerference(sp,"latitude","");
								SpUtil.setStringSharedPerference(sp,"longitude","");
								SpUtil.setStringSharedPerference(sp,"offlineBlastTime","");

								//更新爆破任务信息，刷新当前界面
								getBlastingTaskInfoToEngineer();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Closes only this screen.
	 */
	@Override
	protected void leftImageButtonAction() {
		this.finish();
	}

	/**
	 * Opens the user info screen on top of this one without finishing it.
	 */
	@Override
	protected void rightImageButtonActoion() {
		Intent intent = new Intent(mContext, UserInfoActivity.class);
		startActivity(intent);
	}

	/**
	 * The title is the logged-in user's name, so user must be set whenever the base class asks for
	 * it.
	 */
	@Override
	protected String getTitleName() {
		return user.getUserName();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both locationClient and myListener are set in initLocation, which onCreate calls first;
		// the listener is unregistered before the client stops.
		locationClient.unRegisterLocationListener(myListener);
		locationClient.stop();
	}


	/**
	 * Writes each received fix into longitude and latitude, the fields the confirm button tests
	 * and completeBlastingAction sends; the latest callback wins.
	 */
	private class MyBDLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation bdLocation) {
			longitude = bdLocation.getLongitude();
			latitude = bdLocation.getLatitude();
		}
	}


	//定位初始化
	private void initLocation() {
		// Creates the client on the application context, registers the listener and starts it in
		// high-accuracy mode with bd09ll coordinates and GPS on. onCreate calls it once; after
		// that the confirm flow only stops and starts the same client.
		myListener = new MyBDLocationListener();
		locationClient = new LocationClient(getApplicationContext());
		locationClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("bd09ll"); //可选，默认gcj02，设置返回的定位结果坐标系
		// A span of 1000 ms gives repeated fixes instead of a single one. The client is stopped
		// in onDestroy.
		int span=1000;//按照实际需求设置！！！
		option.setScanSpan(span);//可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
		option.setIsNeedAddress(true);
		option.setOpenGps(true); //可选，默认false,设置是否使用gps
		option.setLocationNotify(true);//可选，默认flase，设置是否当gps有效时按照1S/1次频率输出GPS结果
		option.setIsNeedLocationDescribe(true);//可选，默认false，设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到，结果类似于“在北京天安门附近”
		option.setIsNeedLocationPoiList(true);//可选，默认false，设置是否需要POI结果，可以在BDLocation.getPoiList里得到
		option.SetIgnoreCacheException(false);//可选，默认false，设置是否收集CRASH信息，默认收集
		option.setEnableSimulateGps(false);//可选，默认false，设置是否需要过滤GPS仿真结果，默认需要
		locationClient.setLocOption(option);
		locationClient.start();
	}

}
