/*
 * Lets a warehouse manager confirm the release of blasting materials for one blasting task.
 * onCreate starts location updates and sends two GET requests: one lists the task's existing
 * images and one loads the task details. The task-detail response reaches initUi through mHandler,
 * and initUi fills the read-only fields and adds one editable amount row per planned material.
 * Confirming requires a release photo id, which comes from the image list or from ChoosePicture.
 * It then runs a safety dialog and a row check, then prepareXMLData and showInfo, then a final
 * dialog before deliverBlastingMaterial sends the request. The shared state that links these steps
 * is upLoadPhotoId, the live or offline coordinates and the comma-joined id and amount strings.
 */
package com.galrafen.baopo.activity.warehousemanager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.galrafen.baopo.guizhou.R;
import com.galrafen.baopo.model.BlastOperatorMaterial;
import com.galrafen.baopo.model.BlastingTask;
import com.galrafen.baopo.model.User;
import com.galrafen.baopo.model.WarehouseManagerReleaseConfirmTaskInfo;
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
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * As the MyDialogListener, this class supplies ShowDialog, which the confirm button calls once a
 * release photo id is known.
 */
public class ReleaseConfirm extends BaseAcitvity implements MyDialogListener {

	private Context mContext;
	private User user;
	private SharedPreferences sp;
	private WarehouseManagerReleaseConfirmTaskInfo releaseConfirmInfo;
	/**
	 * Replaced wholesale by the parsed imageList array each time the image request succeeds.
	 */
	private List<UploadImageInfo> uploadImageInfosList = new ArrayList<UploadImageInfo>();
	/**
	 * Parses server responses, reading date strings in the yyyy-MM-dd HH:mm:ss pattern.
	 */
	private Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

	private View blueTitle;
	private ImageButton backImage, rightImage;
	private TextView titleText;
	private TextView storeHouseName;
	private TextView projectName;
	private TextView taskDate;
	private TextView projectAddress;
	private TextView entrustCompany;
	private TextView managementCompany;
	private TextView unitName;
	private TextView blastOperator;
	private TextView other_blast_operator;
	private TextView saftyOfficer;
	private TextView planBlastingMaterial;
	private TextView deliverBlastingMaterial;
	/**
	 * Holds the release section, which is made visible only when the task state is "1".
	 */
	private LinearLayout releaseLinearLayout;

	/**
	 * Container for the rows created by bindDynamicInfo; prepareXMLData and ShowDialog read it
	 * back child by child.
	 */
	private LinearLayout fillingInfoLayout;

	private Button confirm;
	/**
	 * The task passed in the starting intent. It supplies the id for both startup requests and is
	 * forwarded to ChoosePicture.
	 */
	private BlastingTask taskItem;

	private Button btn_upload;

	/**
	 * Empty means no release photo yet. The confirm button refuses to proceed while it is empty,
	 * and the upload button only opens ChoosePicture while it is empty.
	 */
	private String upLoadPhotoId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Location starts before the layout is set, so fixes may already be arriving by the time
		// the user reaches the confirmation step.
		initLocation();
		setContentView(R.layout.warehousemanager_release_confirm);
		mContext = this;
		sp = SpUtil.getInstance().getSharePerference(mContext);
		// This local plain Gson reads only the stored user JSON; the date-formatting field gson
		// handles the server responses.
		Gson gson = new Gson();
		// The parsed user supplies the id and token for every request and the title text, so the
		// steps below depend on it.
		user = gson.fromJson(sp.getString("userInfo", ""), User.class);
		// The extras must contain a taskItem entry, because both requests below dereference it
		// immediately.
		taskItem = (BlastingTask) getIntent().getExtras().get("taskItem");

		// Found before the requests are sent, because message 1 from the image callback changes
		// this button's text and clickability.
		btn_upload = (Button) findViewById(R.id.btn_upload);

		/*
		 * 获取图片集合
		 */
		getUploadImageInfo();

		/*
		 * 获取任务信息
		 */
		getBlastingTaskBaseInfo();
		/*
		 * 标题栏
		 */
		blueTitle = findViewById(R.id.warehouse_manager_release_confirm_title);
		// Restyles the shared blue title bar as a white bar with a black title and the backwards
		// icon.
		blueTitle.setBackgroundColor(getResources().getColor(R.color.white));

		backImage = (ImageButton) blueTitle.findViewById(R.id.general_blue_title_back);
		backImage.setImageResource(R.drawable.backwards);
		// Sets 10 dp of padding on every side, converted to pixels for the current screen density.
		backImage.setPadding(DensityUtil.dip2px(mContext, 10), DensityUtil.dip2px(mContext, 10), DensityUtil.dip2px(mContext, 10), DensityUtil.dip2px(mContext, 10));

		titleText = (TextView) blueTitle.findViewById(R.id.general_blue_title_tv);
		titleText.setTextColor(Color.BLACK);

		rightImage = (ImageButton) blueTitle.findViewById(R.id.general_blue_title_right);
		// Made visible; this class's rightImageButtonActoion override opens UserInfoActivity.
		rightImage.setVisibility(View.VISIBLE);
	}

	/**
	 * Runs only from mHandler message 0, after releaseConfirmInfo has been parsed, so every getter
	 * here reads server data.
	 */
	private void initUi() {
		storeHouseName = (TextView) findViewById(R.id.warehouse_manager_release_confirm_store_house_name);
		storeHouseName.setText(releaseConfirmInfo.getStorehouse_name());

		projectName = (TextView) findViewById(R.id.warehouse_manager_release_confirm_project_name);
		projectName.setText(releaseConfirmInfo.getProject_name());

		taskDate = (TextView) findViewById(R.id.warehouse_manager_release_confirm_task_date);
		// gmt_start holds epoch milliseconds as a string; Long.parseLong throws
		// NumberFormatException if it holds anything else.
		Date startTime = new Date(Long.parseLong(releaseConfirmInfo.getGmt_start()));
		taskDate.setText(DateUtils.toLongDateString(startTime));

		projectAddress = (TextView) findViewById(R.id.warehouse_manager_release_confirm_project_address);
		projectAddress.setText(releaseConfirmInfo.getProject_add());

		entrustCompany = (TextView) findViewById(R.id.warehouse_manager_release_confirm_entrust_company);
		entrustCompany.setText(releaseConfirmInfo.getEntrust_company());

		managementCompany = (TextView) findViewById(R.id.warehouse_manager_release_confirm_management_company);
		managementCompany.setText(releaseConfirmInfo.getManagement_company());

		unitName = (TextView) findViewById(R.id.warehouse_manager_release_confirm_unit_name);
		unitName.setText(releaseConfirmInfo.getUnit_name());

		blastOperator = (TextView) findViewById(R.id.warehouse_manager_release_confirm_blast_operator);
		blastOperator.setText(releaseConfirmInfo.getBlastingMemberName());

		other_blast_operator = (TextView) findViewById(R.id.warehouse_manager_release_confirm_other_blast_operator);
		// A blank or whitespace-only name list is shown as 无 instead of an empty field.
		if (releaseConfirmInfo.getOtherblastingMemberName().trim().equals("")) {
			other_blast_operator.setText("无");
		} else {
			other_blast_operator.setText(releaseConfirmInfo.getOtherblastingMemberName());
		}

		saftyOfficer = (TextView) findViewById(R.id.warehouse_manager_release_confirm_safety_officer);
		saftyOfficer.setText(releaseConfirmInfo.getSecurityOfficerName());

		planBlastingMaterial = (TextView) findViewById(R.id.warehouse_manager_release_confirm_plan_blasting_material);
		deliverBlastingMaterial = (TextView) findViewById(R.id.warehouse_manager_release_confirm_deliver_blasting_material);

		// Builds one entry per planned material in the form name：amount plus a unit. The unit is
		// 公斤 if the name contains 炸药, 发 if it contains 雷管, and 米 otherwise, and a newline
		// separates entries but does not follow the last one. For example, entries A炸药 10 and B雷管
		// 20 produce A炸药：10公斤\nB雷管：20发.
		String planBlastingMaterialString = "";
		for (int i = 0; i < releaseConfirmInfo.getPlanBlastingMaterialList().size(); i++) {
			if (i < releaseConfirmInfo.getPlanBlastingMaterialList().size() - 1) {
				if(releaseConfirmInfo.getPlanBlastingMaterialList().get(i).getBlasting_material_name().contains("炸药")){
					planBlastingMaterialString = planBlastingMaterialString + releaseConfirmInfo.getPlanBlastingMaterialList().get(i).getBlasting_material_name() + "：" + releaseConfirmInfo.getPlanBlastingMaterialList().get(i).getExplosiveAmount() + "公斤\n";
				 }else if(releaseConfirmInfo.getPlanBlastingMaterialList().get(i).getBlasting_material_name().contains("雷管")){
					 planBlastingMaterialString = planBlastingMaterialString + releaseConfirmInfo.getPlanBlastingMaterialList().get(i).getBlasting_material_name() + "：" + releaseConfirmInfo.getPlanBlastingMaterialList().get(i).getExplosiveAmount() + "发\n";
				 }else{
					 planBlastingMaterialString = planBlastingMaterialString + releaseConfirmInfo.getPlanBlastingMaterialList().get(i).getBlasting_material_name() + "：" + releaseConfirmInfo.getPlanBlastingMaterialList().get(i).getExplosiveAmount() + "米\n";
				 }
			} else {
				if(releaseConfirmInfo.getPlanBlastingMaterialList().get(i).getBlasting_material_name().contains("炸药")){
					planBlastingMaterialString = planBlastingMaterialString + releaseConfirmInfo.getPlanBlastingMaterialList().get(i).getBlasting_material_name() + "：" + releaseConfirmInfo.getPlanBlastingMaterialList().get(i).getExplosiveAmount() + "公斤";
				 }else if(releaseConfirmInfo.getPlanBlastingMaterialList().get(i).getBlasting_material_name().contains("雷管")){
					 planBlastingMaterialString = planBlastingMaterialString + releaseConfirmInfo.getPlanBlastingMaterialList().get(i).getBlasting_material_name() + "：" + releaseConfirmInfo.getPlanBlastingMaterialList().get(i).getExplosiveAmount() + "发";
				 }else{
					 planBlastingMaterialString = planBlastingMaterialString + releaseConfirmInfo.getPlanBlastingMaterialList().get(i).getBlasting_material_name() + "：" + releaseConfirmInfo.getPlanBlastingMaterialList().get(i).getExplosiveAmount() + "米";
				 }
			}
		}

		// Same formatting rules as the planned list, applied to the materials already delivered.
		String deliverBlastingMaterialString = "";
		for (int i = 0; i < releaseConfirmInfo.getDeliverBlastingMaterialList().size(); i++) {
			if (i < releaseConfirmInfo.getDeliverBlastingMaterialList().size() - 1) {
				if(releaseConfirmInfo.getDeliverBlastingMaterialList().get(i).getBlasting_material_name().contains("炸药")){
					deliverBlastingMaterialString = deliverBlastingMaterialString + releaseConfirmInfo.getDeliverBlastingMaterialList().get(i).getBlasting_material_name() + "：" + releaseConfirmInfo.getDeliverBlastingMaterialList().get(i).getExplosiveAmount() + "公斤\n";
				 }else if(releaseConfirmInfo.getDeliverBlastingMaterialList().get(i).getBlasting_material_name().contains("雷管")){
					 deliverBlastingMaterialString = deliverBlastingMaterialString + releaseConfirmInfo.getDeliverBlastingMaterialList().get(i).getBlasting_material_name() + "：" + releaseConfirmInfo.getDeliverBlastingMaterialList().get(i).getExplosiveAmount() + "发\n";
				 }else{
					 deliverBlastingMaterialString = deliverBlastingMaterialString + releaseConfirmInfo.getDeliverBlastingMaterialList().get(i).getBlasting_material_name() + "：" + releaseConfirmInfo.getDeliverBlastingMaterialList().get(i).getExplosiveAmount() + "米\n";
				 }
			} else {
				if(releaseConfirmInfo.getDeliverBlastingMaterialList().get(i).getBlasting_material_name().contains("炸药")){
					deliverBlastingMaterialString = deliverBlastingMaterialString + releaseConfirmInfo.getDeliverBlastingMaterialList().get(i).getBlasting_material_name() + "：" + releaseConfirmInfo.getDeliverBlastingMaterialList().get(i).getExplosiveAmount() + "公斤";
				 }else if(releaseConfirmInfo.getDeliverBlastingMaterialList().get(i).getBlasting_material_name().contains("雷管")){
					 deliverBlastingMaterialString = deliverBlastingMaterialString + releaseConfirmInfo.getDeliverBlastingMaterialList().get(i).getBlasting_material_name() + "：" + releaseConfirmInfo.getDeliverBlastingMaterialList().get(i).getExplosiveAmount() + "发";
				 }else{
					 deliverBlastingMaterialString = deliverBlastingMaterialString + releaseConfirmInfo.getDeliverBlastingMaterialList().get(i).getBlasting_material_name() + "：" + releaseConfirmInfo.getDeliverBlastingMaterialList().get(i).getExplosiveAmount() + "米";
				 }
			}
		}
		// An empty delivered list shows 无. The planned list has no such fallback, because the hole
		// count is always appended to it.
		if (!"".equals(deliverBlastingMaterialString)) {
			deliverBlastingMaterial.setText(deliverBlastingMaterialString);
		} else {
			deliverBlastingMaterial.setText("无");
		}

		fillingInfoLayout = (LinearLayout) findViewById(R.id.warehouse_manager_release_confirm_releaseInfo);

		// Adds one editable row per planned material, in list order, so the children of
		// fillingInfoLayout line up with the planned materials.
		for (int i = 0; i < releaseConfirmInfo.getPlanBlastingMaterialList().size(); i++) {
			bindDynamicInfo(releaseConfirmInfo.getPlanBlastingMaterialList().get(i).getBlasting_material_id(),
					releaseConfirmInfo.getPlanBlastingMaterialList().get(i).getBlasting_material_name(), releaseConfirmInfo.getPlanBlastingMaterialList().get(i).getExplosiveAmount());
		}
		releaseBlastingMaterialString = planBlastingMaterialString;
		// Example: a planned string of A炸药：10公斤 and a hole amount of 8 display as A炸药：10公斤, then a
		// new line reading 孔数：8孔.
		planBlastingMaterial.setText(planBlastingMaterialString + "\n孔数：" + releaseConfirmInfo.getHole_amount() + "孔");

		releaseLinearLayout = (LinearLayout) findViewById(R.id.warehousemanager_release_ll);
		
		// Only state "1" makes the release section visible; any other state leaves the visibility
		// declared in the layout.
		if ("1".equals(releaseConfirmInfo.getBlasting_task_state())) {
			releaseLinearLayout.setVisibility(View.VISIBLE);
		}
		
		confirm = (Button) findViewById(R.id.warehouse_manager_release_confirm_button_confirm);
		confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A release photo must exist first. ShowDialog is reached only after upLoadPhotoId
				// has been filled by the image listing or by the ChoosePicture result.
				if ("".equals(upLoadPhotoId)) {
					L.shortToast(mContext, "请先进行上传照片操作！");
				} else {
					ShowDialog();
				}
			}

		});
		
		
		btn_upload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Request code 1 here matches case 1 in onActivityResult, which is where the
				// returned imageId is stored.
				if ("".equals(upLoadPhotoId)) {
					Intent intent = new Intent(mContext, ChoosePicture.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("taskItem", taskItem);
					// ChoosePicture receives the task plus the type label 上传发放照片.
					bundle.putString("type", "上传发放照片");
					intent.putExtras(bundle);
					startActivityForResult(intent, 1);
				} else {
					L.shortToast(mContext, "图片已上传！");
				}
			}
		});

}
	/**
	 * Only RESULT_CANCELED with request code 1 is handled; an empty imageId keeps the upload button
	 * active so the user can retry.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_CANCELED) {
			switch (requestCode) {
			case 1:
				if (data != null) {
					// The id comes from the imageId extra of the returned intent, and a non-empty
					// value locks the upload button.
					upLoadPhotoId = data.getExtras().getString("imageId");
					if (!"".equals(upLoadPhotoId)) {
						btn_upload.setText("已上传图片成功");
						btn_upload.setClickable(false);
					}
				}
				break;

			default:
				break;
			}

		}
	}
	
	/**
	 * Receives signals from the network callbacks. Message 0 builds the screen once task details
	 * are parsed, and message 1 locks the upload button when the server already holds a release
	 * photo.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				initUi();
				break;
			case 1:
				// The label reads 已有上传图片, which differs from the 已上传图片成功 label set after a fresh
				// upload, so the two sources of the photo can be told apart.
				btn_upload.setText("已有上传图片");
				btn_upload.setClickable(false);
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * 装药动态生成
	 * 
	 * @param id
	 *            装药id
	 * @param name
	 *            装药名称
	 * @param amount
	 *            设计量
	 */
	private void bindDynamicInfo(String id, String name, String amount) {
		// Inflated without a parent and then appended at the end, so rows appear in the order this
		// method is called.
		LinearLayout itemLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.blastoperator_filling_confirm_explosive_release_item, null);
		TextView materialId = (TextView) itemLayout.findViewById(R.id.materal_id);
		TextView materialName = (TextView) itemLayout.findViewById(R.id.material_name);
		TextView planReleaseAmount = (TextView) itemLayout.findViewById(R.id.plan_release_amount);
		EditText actualReleaseAmount = (EditText) itemLayout.findViewById(R.id.actual_release_amount);
		TextView unit = (TextView) itemLayout.findViewById(R.id.unit);

		// Integer-only input is the default, which leaves 雷管 rows accepting whole numbers only;
		// the other two branches below also allow decimals.
		actualReleaseAmount.setInputType(InputType.TYPE_CLASS_NUMBER);
		
		materialId.setText(id);
		materialName.setText(name);
		planReleaseAmount.setText(amount.toString());
		// The actual amount starts out equal to the planned amount. Unless the user edits it, the
		// release equals the plan and passes the greater-than-plan check in ShowDialog.
		actualReleaseAmount.setText(amount.toString());
		
		if(name.contains("炸药")){
			unit.setText("公斤");
			actualReleaseAmount.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);   
		 }else if(name.contains("雷管")){
			 unit.setText("发");
		 }else{
			 unit.setText("米");
			 actualReleaseAmount.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);   
		 }
		
		fillingInfoLayout.addView(itemLayout);
	}

	/**
	 * Filled by prepareXMLData and read by showInfo.
	 */
	private ArrayList<BlastOperatorMaterial> fillingMateriaObjList = new ArrayList<BlastOperatorMaterial>();
	/**
	 * info, blastingMaterialIds and blastingMaterialAmounts are built by showInfo, sent or
	 * displayed by the dialogs, and reset in the finally block of the delivery callback.
	 */
	private String info = "";
	private String blastingMaterialIds = "";
	private String blastingMaterialAmounts = "";
	/**
	 * A value of 0.0 for both coordinates means no fix yet; showInfo refuses to continue in that
	 * state.
	 */
	private double longitude = 0.0;
	private double latitude = 0.0;
	private String releaseBlastingMaterialString;

	/**
	 * 读取每一行填写的发放数据
	 */
	public void prepareXMLData() {
		// Cleared first so that repeated confirmations do not pile up rows from earlier attempts.
		fillingMateriaObjList.clear();
		if (fillingInfoLayout.getChildCount() != 0) {
			for (int j = 0; j < fillingInfoLayout.getChildCount(); j++) {
				BlastOperatorMaterial fillingMaterialObj = new BlastOperatorMaterial();
				// Each child is assumed to be a ViewGroup, which holds for the row layouts added
				// by bindDynamicInfo.
				ViewGroup view = (ViewGroup) fillingInfoLayout.getChildAt(j);
				if (view.findViewById(R.id.materal_id) != null) {
					TextView blastingMaterialId = (TextView) view.findViewById(R.id.materal_id);
					String blasting_material_id = blastingMaterialId.getText().toString();
					fillingMaterialObj.setBlastingMaterialId(blasting_material_id);
				}
				if (view.findViewById(R.id.material_name) != null) {
					TextView blastingMaterialName = (TextView) view.findViewById(R.id.material_name);
					String blasting_material_name = blastingMaterialName.getText().toString();
					fillingMaterialObj.setBlastingMaterialName(blasting_material_name);
				}
				// The presence of the plan field decides whether the edited actual amount is read,
				// matching the check that ShowDialog performs.
				if (view.findViewById(R.id.plan_release_amount) != null) {
					EditText blasting_material_release_amount = (EditText) view.findViewById(R.id.actual_release_amount);
					String actual_release_amount = blasting_material_release_amount.getText().toString();
					fillingMaterialObj.setExplosiveAmount(actual_release_amount);
				}
				fillingMateriaObjList.add(fillingMaterialObj);//将每一行的参数写入到fillingMaterialObj,然后将这个obj存入到list
			}
		}
	}

	 public void showInfo() {
		// Resets the accumulators so that this call rebuilds them from fillingMateriaObjList
		// alone.
		info = "";
		blastingMaterialIds = "";
		blastingMaterialAmounts = "";
		// Ids and amounts are joined in row order with a trailing comma. Example: rows (id 5,
		// amount 10) and (id 7, amount 2.5) give ids "5," + "7," = "5,7," and amounts "10,2.5,".
		// The unit suffix in info follows the same 炸药/雷管/other rule as initUi.
		for (int i = 0; i < fillingMateriaObjList.size(); i++) {
			if(fillingMateriaObjList.get(i).getBlastingMaterialName().contains("炸药")){
				info += fillingMateriaObjList.get(i).getBlastingMaterialName() + ": " + fillingMateriaObjList.get(i).getExplosiveAmount() + "公斤\n";
				blastingMaterialIds += fillingMateriaObjList.get(i).getBlastingMaterialId() + ",";
				blastingMaterialAmounts += fillingMateriaObjList.get(i).getExplosiveAmount() + ",";
			 }else if(fillingMateriaObjList.get(i).getBlastingMaterialName().contains("雷管")){
				 info += fillingMateriaObjList.get(i).getBlastingMaterialName() + ": " + fillingMateriaObjList.get(i).getExplosiveAmount() + "发\n";
				 blastingMaterialIds += fillingMateriaObjList.get(i).getBlastingMaterialId() + ",";
				 blastingMaterialAmounts += fillingMateriaObjList.get(i).getExplosiveAmount() + ",";
			 }else{
				 info += fillingMateriaObjList.get(i).getBlastingMaterialName() + ": " + fillingMateriaObjList.get(i).getExplosiveAmount() + "米\n";
				 blastingMaterialIds += fillingMateriaObjList.get(i).getBlastingMaterialId() + ",";
				 blastingMaterialAmounts += fillingMateriaObjList.get(i).getExplosiveAmount() + ",";
			 }
			
		}
		// Exactly 0.0 for both coordinates counts as no fix. The client is restarted and the user
		// must press confirm again; no dialog opens.
		if (latitude == 0.0 && longitude == 0.0) {
			L.longToast(mContext, "重新获取地理坐标信息，请稍后重试！");
			locationClient.start();
		} else {
			// When offline sign-in coordinates are stored, the user chooses between those and the
			// live fix before the amount confirmation appears.
			if (OfflineDataUtils.isOfflineDataExist(sp)) {
				new AlertDialog.Builder(mContext)
						.setTitle("请确认您的操作")
						.setMessage("是否使用离线签到数据？")
						.setPositiveButton(
								android.R.string.yes,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// The stored values must parse as numbers; Double.valueOf
										// throws on anything else. The client stops first, so no
										// live fix replaces them.
										locationClient.stop();
										latitude = Double.valueOf(sp.getString(
												"latitude", ""));
										longitude = Double.valueOf(sp
												.getString("longitude", ""));
										// The amounts dialog is shown only after the offline
										// coordinates have been loaded, so deliverBlastingMaterial
										// sends the stored values.
										new AlertDialog.Builder(mContext)
												.setTitle("请确认您的操作")
												.setMessage("请确认炸材发放数量：\n" + info)
												.setPositiveButton(
														android.R.string.yes,
														new DialogInterface.OnClickListener() {

															@Override
															public void onClick(
																	DialogInterface dialog,
																	int which) {
																deliverBlastingMaterial();
															}
														})
												.setNegativeButton(
														android.R.string.no,
														new DialogInterface.OnClickListener() {
															@Override
															public void onClick(
																	DialogInterface dialog,
																	int which) {
																// Declining the amounts here restarts the client
																// that was stopped above, so live fixes resume.
																locationClient.start();
															}
														})
												.setIcon(
														android.R.drawable.alert_light_frame)
												.show();
									}
								})
						.setNegativeButton(
								android.R.string.no,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										// Declining the offline data keeps the live coordinates
										// and goes straight to the amount confirmation.
										new AlertDialog.Builder(mContext)
												.setTitle("请确认您的操作")
												.setMessage("请确认炸材发放数量：\n" + info)
												.setPositiveButton(
														android.R.string.yes,
														new DialogInterface.OnClickListener() {

															@Override
															public void onClick(
																	DialogInterface dialog,
																	int which) {
																deliverBlastingMaterial();
															}
														})
												.setNegativeButton(
														android.R.string.no,
														new DialogInterface.OnClickListener() {
															@Override
															public void onClick(
																	DialogInterface dialog,
																	int which) {
															}
														})
												.setIcon(
														android.R.drawable.alert_light_frame)
												.show();
									}
								}).setIcon(android.R.drawable.alert_light_frame)
						.show();
			} else {
				// With no offline data stored, the live coordinates already checked above are the
				// ones sent.
				new AlertDialog.Builder(mContext)
						.setTitle("请确认您的操作")
						.setMessage("请确认炸材发放数量：\n" + info)
						.setPositiveButton(android.R.string.yes,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										deliverBlastingMaterial();
									}
								})
						.setNegativeButton(android.R.string.no,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
									}
								}).setIcon(android.R.drawable.alert_light_frame)
						.show();
			}
		}

	}

	/**
	 * 获取已上传的图片
	 */
	private void getUploadImageInfo() {
		// If decoding the token throws, strToken stays empty and the request is still sent with
		// it.
		String strToken = "";
		try {
			strToken = AppEncode.decode(Base64.decode4Token(user.getUserToken()));
		} catch (GeneralSecurityException e1) {
			e1.printStackTrace();
			System.err.print("strToken 解密出错！");
		}
		RequestParams rp = new RequestParams();
		rp.put("userID", user.getUserId());
		rp.put("strToken", strToken);
		rp.put("blastingTaskId", taskItem.getBlasting_task_id());

		TwitterRestClient.get("/v1/safetyofficer/BlastingtaskImageByUserId.app", rp, new MyJsonHandler(mContext) {
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					// STATUS
					if (!Boolean.parseBoolean(response.getString("STATUS"))) {
						String stateMarker = response.getString("INFO");

						// INFO codes 1 and 2 are token failures: they open the login screen and
						// close every activity through AppManager. Codes 3, 4 and 99 show fixed
						// messages, and any other value is shown as is.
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
						Log.e("ReleaseConfirm raw data", response.toString());

						// getJSONArray throws JSONException when imageList is missing; the catch
						// below only prints it.
						JSONArray listInfo = response.getJSONArray("imageList");

						uploadImageInfosList = gson.fromJson(listInfo.toString(), new TypeToken<List<UploadImageInfo>>() {
						}.getType());
						
						if (!uploadImageInfosList.isEmpty()) {

							/*
							 * 类型3为发放照片
							 */

							for (int i = 0; i < uploadImageInfosList.size(); i++) {
								// Each type-3 image overwrites upLoadPhotoId, so the last match in
								// list order wins, and each match posts another message 1.
								if (uploadImageInfosList.get(i).getImageType() == 3) {
									upLoadPhotoId = uploadImageInfosList.get(i).getBlastingtask_image_id() + "";
									Message message = new Message();
									message.what = 1;
									mHandler.sendMessage(message);
								}
							}
						}
						if (!uploadImageInfosList.isEmpty()) {

						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});
	}

	
	/**
	 * 获取任务信息
	 */
	private void getBlastingTaskBaseInfo() {
		String strToken = "";
		try {
			strToken = AppEncode.decode(Base64.decode4Token(user.getUserToken()));
		} catch (GeneralSecurityException e1) {
			e1.printStackTrace();
			System.err.print("strToken 解密出错！");
		}

		RequestParams rp = new RequestParams();
		rp.put("userID", user.getUserId());
		rp.put("strToken", strToken);
		rp.put("blastingTaskId", taskItem.getBlasting_task_id());
		
		// The response drives the rest of the screen, because initUi runs only after this request
		// succeeds.
		TwitterRestClient.get("/v1/warehousemanager/BlastingTaskBaseInfo.app", rp, new MyJsonHandler(mContext) {
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					// STATUS
					if (!Boolean.parseBoolean(response.getString("STATUS"))) {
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
							L.longToast(mContext, "无权限");
						} else if (stateMarker.equals("99")) {
							L.longToast(mContext, "系统出错");
						} else {
							L.longToast(mContext, stateMarker);
						}
					} else {
						JSONObject listInfo = response.getJSONObject("blastingtaskInfo");

						// Parsed with the date-formatting field gson. The result is the only
						// source initUi reads from.
						releaseConfirmInfo = gson.fromJson(listInfo.toString(), WarehouseManagerReleaseConfirmTaskInfo.class);
						Message message = new Message();
						// The UI build is posted through mHandler rather than called directly
						// here.
						message.what = 0;
						mHandler.sendMessage(message);

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});
	}

	/**
	 * 库管员发放信息
	 */
	private void deliverBlastingMaterial() {
		String strToken = "";
		try {
			strToken = AppEncode.decode(Base64.decode4Token(user.getUserToken()));
		} catch (GeneralSecurityException e1) {
			e1.printStackTrace();
			System.err.print("strToken 解密出错！");
		}

		// Prints the comma-joined strings exactly as showInfo built them, trailing commas
		// included.
		System.out.println("发放入参： ids　" + blastingMaterialIds + "amounts　" + blastingMaterialAmounts);
		
		RequestParams rp = new RequestParams();
		rp.put("userID", user.getUserId());
		rp.put("strToken", strToken);
		// Uses the id from the fetched task details rather than from taskItem.
		rp.put("blastingTaskId", releaseConfirmInfo.getBlasting_task_id());
		rp.put("blastingMaterialIds", blastingMaterialIds);
		rp.put("blastingMaterialAmounts", blastingMaterialAmounts);
		// Longitude is sent as locationX and latitude as locationY.
		rp.put("locationX", longitude);
		rp.put("locationY", latitude);
		// Sends the release photo id, from either the listing or ChoosePicture, as the image
		// parameter.
		rp.put("image", upLoadPhotoId);
		TwitterRestClient.get("/v1/warehousemanager/DeliverBlastingMaterial.app", rp, new MyJsonHandler(mContext) {
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					// STATUS
					if (!Boolean.parseBoolean(response.getString("STATUS"))) {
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
						} else if(stateMarker.equals("5")) {
							L.longToast(mContext, "已发放");
						} else if (stateMarker.equals("6")) {
							L.longToast(mContext, "库存不足");
						} else if (stateMarker.equals("99")) {
							L.longToast(mContext, "系统出错");
						} else {
							L.longToast(mContext, stateMarker);
						}
					} else {
						L.longToast(mContext, "操作成功！");
						// On success the stored offline coordinates are blanked, so
						// OfflineDataUtils is consulted again on later screens and finish closes
						// this one.
						SpUtil.setStringSharedPerference(sp, "latitude", "");
						SpUtil.setStringSharedPerference(sp, "longitude", "");
						finish();

					}
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					// Runs after every response that reaches onSuccess, error or not, so another
					// attempt must rebuild the strings through ShowDialog, prepareXMLData and
					// showInfo.
					info = "";
					blastingMaterialIds = "";
					blastingMaterialAmounts = "";
				}
			}

		});
	}
	
	
	/**
	 * 弹出确认
	 */
	@Override
	public void ShowDialog() {
		new AlertDialog.Builder(mContext).setTitle("安全提示：").setMessage("请确认当前所处区域在警戒线外！")
				.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// First pass: a row whose actual amount is empty or a lone "." counts as
						// empty. The decimal input type lets a lone "." be typed, and it could not
						// be parsed as a number.
						boolean isEmpty = false;
						//子布局的个数判断
						if (fillingInfoLayout.getChildCount() != 0) {
							for (int j = 0; j < fillingInfoLayout.getChildCount(); j++) {
								ViewGroup view = (ViewGroup) fillingInfoLayout.getChildAt(j);
								if (view.findViewById(R.id.plan_release_amount) != null) {
									EditText blasting_material_release_amount = (EditText) view.findViewById(R.id.actual_release_amount);
									String actual_release_amount = blasting_material_release_amount.getText().toString();
									if (actual_release_amount.equals("") || actual_release_amount.equals(".")) {
										isEmpty = true;
									}
								}
							}
						}

						// Second pass, run only when no row is empty: the actual and planned
						// amounts are compared as Float. Example: actual "12.5" against plan "12"
						// sets isLarge, while "12" against "12" passes. Float.valueOf throws
						// NumberFormatException if the planned text is not numeric.
						if (!isEmpty) {
							boolean isLarge = false;

							for (int j = 0; j < fillingInfoLayout.getChildCount(); j++) {
								ViewGroup view = (ViewGroup) fillingInfoLayout.getChildAt(j);
								if (view.findViewById(R.id.plan_release_amount) != null) {
									EditText blasting_material_release_amount = (EditText) view.findViewById(R.id.actual_release_amount);
									TextView blasting_material_plan_amount = (TextView) view.findViewById(R.id.plan_release_amount);
									String plan_release_amount = blasting_material_plan_amount.getText().toString();
									String actual_release_amount = blasting_material_release_amount.getText().toString();
									if (Float.valueOf(actual_release_amount) > Float.valueOf(plan_release_amount)) {
										isLarge = true;
									}
								}
							}

							// prepareXMLData must run first, because showInfo reads only the list
							// it builds.
							if (!isLarge) {
								prepareXMLData();
								showInfo();
							} else {
								L.longToast(mContext, "发放量不能大于设计量！");
							}

						} else {
							L.longToast(mContext, "装药数量不能为空！请输入后再试！");
						}
					}
				}).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).setIcon(android.R.drawable.alert_light_frame).show();
	}

	
	/*
	 * 初始化百度定位
	 */
	private LocationClient locationClient;
	/**
	 * Public field holding the registered listener; onDestroy uses the same instance to unregister
	 * it.
	 */
	public BDLocationListener myListener;

	/**
	 * Configures the Baidu location client for high accuracy with GPS, bd09ll coordinates,
	 * address, location description and POI list, then starts it immediately.
	 */
	private void initLocation() {

		myListener = new MyBDLocationListener();
		locationClient = new LocationClient(getApplicationContext());
		locationClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("bd09ll");//百度经纬度坐标
		// Scan span of 1000 ms, applied by setScanSpan below.
		int span = 1000;
		/**
		 * 设置发起定位请求的间隔时间为1000ms
		 */
		option.setScanSpan(span);
		option.setIsNeedAddress(true);
		/**
		 * 设置是否使用gps
		 */
		option.setOpenGps(true);
		option.setLocationNotify(true);
		option.setIsNeedLocationDescribe(true);
		option.setIsNeedLocationPoiList(true);
		// Fixes are requested every 1000 ms, so the fields keep being overwritten while the screen
		// is open, until the offline coordinates are chosen.
		option.SetIgnoreCacheException(false);
		option.setEnableSimulateGps(false);
		locationClient.setLocOption(option);
		locationClient.start();
	}

	
	/**
	 * Each received location overwrites both coordinate fields; showInfo checks them for 0.0 and
	 * deliverBlastingMaterial sends them.
	 */
	private class MyBDLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation bdLocation) {
			// 获取地理坐标
			longitude = bdLocation.getLongitude();
			latitude = bdLocation.getLatitude();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the listener before stopping the client, so no fix reaches this destroyed
		// activity.
		locationClient.unRegisterLocationListener(myListener);
		locationClient.stop();
	}

	@Override
	protected void leftImageButtonAction() {
		finish();
	}

	@Override
	protected void rightImageButtonActoion() {
		// Opens the user info screen from the right title button.
		Intent intent = new Intent(mContext, UserInfoActivity.class);
		startActivity(intent);

	}

	@Override
	protected String getTitleName() {
		// Returns the name of the user parsed in onCreate, so the title shows that name rather
		// than a screen name.
		return user.getUserName();
	}

}
