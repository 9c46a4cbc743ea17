/*
 * Shows the full details of one blasting project to a leader user. onCreate restores the logged-in
 * User from shared preferences and the EngineerProject passed in the intent, then starts the
 * asynchronous ProjectInfo request and styles the title bar. When the server answers with a
 * successful status, the response's projectInfo object is parsed into projectDetail and a message
 * with what 0 is posted to mHandler. mHandler then calls initUi, which fills every text view and
 * wires the task-details button. initUi must therefore run only after projectDetail has been set;
 * failure statuses instead show a toast or send the user back to login.
 */
package com.galrafen.baopo.activity.leader;

import android.content.Context;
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

import com.galrafen.baopo.AppManager;
import com.galrafen.baopo.BaseAcitvity;
import com.galrafen.baopo.LoginAcitivity;
import com.galrafen.baopo.UserInfoActivity;
import com.galrafen.baopo.guizhou.R;
import com.galrafen.baopo.model.EngineerProject;
import com.galrafen.baopo.model.Material;
import com.galrafen.baopo.model.ProjectDetail;
import com.galrafen.baopo.model.ProjectPerson;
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
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 项目详情
 */
public class ProjectDetails extends BaseAcitvity {

	private Context mContext;
	private User user;
	private View blueTitle;
	private ImageButton backImage;
	private TextView titleText;
	private ImageButton rightImage;
	
	/**
	 * Project chosen on the previous screen, read from the "projectItem" extra. It supplies the id
	 * for the request and the id and name handed to TaskList.
	 */
	private EngineerProject projectItem;
	/**
	 * Server-side details. It stays null until a successful response has been parsed, so nothing
	 * reads it before initUi.
	 */
	private ProjectDetail projectDetail;
	private TextView projectName;// 项目名称
	private TextView contractNumber;// 合同编号
	private TextView projectAddress;// 项目地址
	private TextView finishDate;// 完工时间
	private TextView entrustCompany;// 委托单位
	private TextView managementCompany;// 指挥公司
	private TextView unitName;// 施工公司
	private TextView storehouseName;// 炸药库名称
	private TextView storehouseManager;// 库管员
	private TextView engineer;// 工程师
	private TextView blastOperator;// 爆破员
	private TextView saftyOfficer;// 安全员
	private TextView planBlastingMaterial;// 方案需炸药
	private TextView actualFillingBlastingMateral;// 实际已装填炸药
	private TextView blastingTaskCount;// 爆破任务张数
	private TextView percentage;// 装药完成百分比
	private TextView leader_project_details_supervision_officer;//监理人员
    private Button taskDetails;//任务详情
	
	/**
	 * Used to parse projectInfo, so any Date fields are read with this pattern. The plain local
	 * Gson in onCreate lacks this pattern.
	 */
	private Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss")
			.create();
	private SharedPreferences sp;
	/**
	 * A message with what 0 means projectDetail has just been filled; other values are ignored.
	 * The handler is created with no Looper argument, so it delivers on the thread that
	 * constructed the activity.
	 */
	private Handler mHandler = new Handler() {// 获取信息，更新控件
		public void handleMessage(android.os.Message msg) {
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
		setContentView(R.layout.leader_project_details);
		mContext = this;
		sp = SpUtil.getInstance().getSharePerference(mContext);
		// This local instance shadows the gson field and is used only for the stored user JSON.
		Gson gson = new Gson();
		// "userInfo" holds the User saved as JSON. With the "" default, Gson gives back null, and
		// user is dereferenced in getProjectDetails right after.
		user = gson.fromJson(sp.getString("userInfo", ""), User.class);
		// Throws if the activity was started without extras; the extra must be an EngineerProject.
		projectItem = (EngineerProject) getIntent().getExtras().get("projectItem");
		// Only starts the request. The details are shown later through mHandler, once the response
		// has been parsed.
		getProjectDetails();
		blueTitle = findViewById(R.id.leader_project_details_title);
		blueTitle.setBackgroundColor(getResources().getColor(R.color.white));
		backImage = (ImageButton) blueTitle
				.findViewById(R.id.general_blue_title_back);
		backImage.setImageResource(R.drawable.backwards);
		// The same 10dp, converted to pixels, is applied on all four sides, enlarging the tap area
		// of the back icon.
		backImage.setPadding(DensityUtil.dip2px(mContext, 10),
				DensityUtil.dip2px(mContext, 10),
				DensityUtil.dip2px(mContext, 10),
				DensityUtil.dip2px(mContext, 10));

		titleText = (TextView) blueTitle
				.findViewById(R.id.general_blue_title_tv);
		titleText.setTextColor(Color.BLACK);

		rightImage = (ImageButton) blueTitle
				.findViewById(R.id.general_blue_title_right);
		rightImage.setVisibility(View.VISIBLE);
	}
	/**
	 * 初始化界面控件，设置内容
	 */
	private void initUi() {
		// Views are looked up here rather than in onCreate because this runs once data has
		// arrived; each call repeats the lookups.
		projectName = (TextView) findViewById(R.id.leader_project_details_project_name);
		contractNumber = (TextView) findViewById(R.id.leader_project_details_contract_number);
		projectAddress = (TextView) findViewById(R.id.leader_project_details_project_address);
		finishDate = (TextView) findViewById(R.id.leader_project_details_finish_date);
		entrustCompany = (TextView) findViewById(R.id.leader_project_details_entrust_company);
		managementCompany = (TextView) findViewById(R.id.leader_project_details_management_company);
		unitName = (TextView) findViewById(R.id.leader_project_details_unit_name);
		storehouseName = (TextView) findViewById(R.id.leader_project_details_storehouse_name);
		storehouseManager = (TextView) findViewById(R.id.leader_project_details_storehouse_manager);
		engineer = (TextView) findViewById(R.id.leader_project_details_engineer);
		blastOperator = (TextView) findViewById(R.id.leader_project_details_blast_operator);
		saftyOfficer = (TextView) findViewById(R.id.leader_project_details_safety_officer);
		planBlastingMaterial = (TextView) findViewById(R.id.leader_project_details_plan_blasting_material);
		actualFillingBlastingMateral = (TextView) findViewById(R.id.leader_project_details_actual_filling_blasting_material);
		blastingTaskCount = (TextView) findViewById(R.id.leader_project_details_blasting_task_count);
		percentage = (TextView) findViewById(R.id.leader_project_details_percentage);
		leader_project_details_supervision_officer= (TextView) findViewById(R.id.leader_project_details_supervision_officer);
		projectName.setText(projectDetail.getProject_name());
		contractNumber.setText(projectDetail.getContractNO());
		projectAddress.setText(projectDetail.getProject_add());
		// end_time is a string of epoch milliseconds; for example, "1500000000000" becomes a Date
		// that DateUtils shortens. A non-numeric or null value throws here.
		finishDate.setText(DateUtils.toShortDateString(new Date(Long.parseLong(projectDetail.getEnd_time()))));
		entrustCompany.setText(projectDetail.getEntrust_company());
		managementCompany.setText(projectDetail.getManagement_company());
		unitName.setText(projectDetail.getUnit_name());
		storehouseName.setText(projectDetail.getStorehouseName());
		ArrayList<ProjectPerson> projectPersonList = projectDetail.getProjectPersonList();
		Log.e("projectPersonList", projectPersonList.toString());
		// One string per role. Each name is appended followed by a space, so two engineers A and B
		// give "A B ".
		String storehouseManagerString = "";
		String engineerString = "";
		String blastOperatorString = "";
		String saftyOfficerString = "";
		String supervisionString = "";
		// userType codes map to roles: 5 storehouse keeper, 3 blast operator, 4 safety officer, 1
		// engineer, 6 supervision staff. Any other code is skipped, and a role with no people
		// shows as blank text.
		for(int i=0;i<projectPersonList.size();i++){
			if("5".equals(projectPersonList.get(i).getUserType())){
				storehouseManagerString = storehouseManagerString + projectPersonList.get(i).getUser_name() + " ";
			}else if("3".equals(projectPersonList.get(i).getUserType())){
				blastOperatorString = blastOperatorString + projectPersonList.get(i).getUser_name() + " ";
			}else if("4".equals(projectPersonList.get(i).getUserType())){
				saftyOfficerString = saftyOfficerString + projectPersonList.get(i).getUser_name() + " ";
			}else if("1".equals(projectPersonList.get(i).getUserType())){
				engineerString = engineerString + projectPersonList.get(i).getUser_name() + " ";
			}else if("6".equals(projectPersonList.get(i).getUserType())){
				supervisionString = supervisionString + projectPersonList.get(i).getUser_name() + " ";
			}
		}
		storehouseManager.setText(storehouseManagerString);
		engineer.setText(engineerString);
		blastOperator.setText(blastOperatorString);
		saftyOfficer.setText(saftyOfficerString);
		leader_project_details_supervision_officer.setText(supervisionString);
		// Each material becomes "name：amount unit". The unit is 公斤 (kilograms) when the name
		// contains 炸药 and 发 otherwise, and lines are joined by newlines.
		ArrayList<Material> planBlastingMaterialList = projectDetail.getPlanBlastingMaterialList();
		String planBlastingMaterialString = "";
		for(int i=0;i<planBlastingMaterialList.size();i++){
			// Only entries before the last get a trailing newline. For example, amounts 20 and 50
			// for names P (containing 炸药) and Q give "P：20公斤\nQ：50发". An empty list leaves the
			// text empty.
			if(i<planBlastingMaterialList.size()-1){
				if(planBlastingMaterialList.get(i).getBlasting_material_name().contains("炸药")){
					planBlastingMaterialString = planBlastingMaterialString + planBlastingMaterialList.get(i).getBlasting_material_name() + "："+planBlastingMaterialList.get(i).getExplosiveAmount() + "公斤\n";
				}else{
					planBlastingMaterialString = planBlastingMaterialString + planBlastingMaterialList.get(i).getBlasting_material_name() + "："+planBlastingMaterialList.get(i).getExplosiveAmount() + "发\n";
				}
			}else{
				if(planBlastingMaterialList.get(i).getBlasting_material_name().contains("炸药")){
					planBlastingMaterialString = planBlastingMaterialString + planBlastingMaterialList.get(i).getBlasting_material_name() + "："+planBlastingMaterialList.get(i).getExplosiveAmount() + "公斤";
				}else{
					planBlastingMaterialString = planBlastingMaterialString + planBlastingMaterialList.get(i).getBlasting_material_name() + "："+planBlastingMaterialList.get(i).getExplosiveAmount()  + "发";
				}
			}
		}
		planBlastingMaterial.setText(planBlastingMaterialString);
		
		// Same formatting as the planned list, applied to the quantities already loaded.
		ArrayList<Material> actualplanBlastingMaterialList = projectDetail.getActualplanBlastingMaterialList();
		String actualFillingMaterialString = "";
		for(int i=0;i<actualplanBlastingMaterialList.size();i++){
			if(i<actualplanBlastingMaterialList.size()-1){
				if(actualplanBlastingMaterialList.get(i).getBlasting_material_name().contains("炸药")){
					actualFillingMaterialString = actualFillingMaterialString + actualplanBlastingMaterialList.get(i).getBlasting_material_name() + "："+actualplanBlastingMaterialList.get(i).getExplosiveAmount() + "公斤\n";
				}else{
					actualFillingMaterialString = actualFillingMaterialString + actualplanBlastingMaterialList.get(i).getBlasting_material_name() + "："+actualplanBlastingMaterialList.get(i).getExplosiveAmount() + "发\n";
				}
			}else{
				if(actualplanBlastingMaterialList.get(i).getBlasting_material_name().contains("炸药")){
					actualFillingMaterialString = actualFillingMaterialString + actualplanBlastingMaterialList.get(i).getBlasting_material_name() + "："+actualplanBlastingMaterialList.get(i).getExplosiveAmount() + "公斤";
				}else{
					actualFillingMaterialString = actualFillingMaterialString + actualplanBlastingMaterialList.get(i).getBlasting_material_name() + "："+actualplanBlastingMaterialList.get(i).getExplosiveAmount()  + "发";
				}
			}
			
		}
		actualFillingBlastingMateral.setText(actualFillingMaterialString);
		
		blastingTaskCount.setText(projectDetail.getBlastingTaskCount());
		percentage.setText(projectDetail.getPercentage());
		taskDetails = (Button) findViewById(R.id.leader_project_details_task_details);
		// The listener is attached only after a successful load, so the button does nothing until
		// then.
		taskDetails.setOnClickListener(new View.OnClickListener() {//任务详情点击事件
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,TaskList.class);//包含参数projectId，projectName
				Bundle bundle = new Bundle();
				// These values come from projectItem, not projectDetail, so they do not depend on
				// the response contents.
				bundle.putString("projectId", projectItem.getProjectId().toString());
				bundle.putString("projectName", projectItem.getProjectName());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}
	/**
	 * 项目详情
	 */
	private void getProjectDetails(){
		String strToken = "";
		try {
			// The stored token is Base64-decoded and then decrypted. If decryption fails, strToken
			// stays empty and the request is still sent, leaving the server to reject it.
			strToken = AppEncode.decode(Base64.decode4Token(user.getUserToken()));
		} catch (GeneralSecurityException e1) {
			e1.printStackTrace();
			System.err.print("strToken 解密出错！");
		}
		RequestParams rp = new RequestParams();
		rp.put("userID", user.getUserId());
		rp.put("strToken", strToken);
		rp.put("projectId", projectItem.getProjectId());
		// The MyJsonHandler base behaviour runs first via super.onSuccess; only this override
		// chooses between the error and success paths.
		TwitterRestClient.get("/v1/leader/ProjectInfo.app", rp,
				new MyJsonHandler(mContext) {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							// STATUS arrives as a string. Anything other than "true"
							// (case-insensitive) is treated as failure, and INFO is then read as
							// an error code.
							if (!Boolean.parseBoolean(response
									.getString("STATUS"))) {
								String stateMarker = response
										.getString("INFO");
								// 处理返回状态码
								if (stateMarker.equals("1")) {
									// Codes 1 (token not found) and 2 (token expired) both start
									// the login screen and then ask AppManager to finish all
									// activities.
									L.longToast(mContext,
											"该Token不存在，请重新登录！");
									Intent intent = new Intent(
											mContext, LoginAcitivity.class);
									startActivity(intent);
									AppManager.getAppManager()
											.finishAllActivity();
								} else if (stateMarker.equals("2")) {
									L.longToast(mContext,
											"该Token已经过期，请重新登录！");
									Intent intent = new Intent(
											mContext, LoginAcitivity.class);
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
									// Unknown codes are shown as they came, so INFO may also carry
									// a readable message.
									L.longToast(mContext, stateMarker);
								}

							} else {
								// If projectInfo is missing from a successful response, a
								// JSONException is thrown and only logged, so the screen stays
								// empty.
								JSONObject projectInfo = response.getJSONObject("projectInfo");
								projectDetail = gson.fromJson(projectInfo.toString(),
										ProjectDetail.class);
								//获取列表信息后更新控件
								Message message = new Message();
								message.what = 0;// 接收到信息，更新控件
								mHandler.sendMessage(message);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
	@Override
	protected void leftImageButtonAction() {
		this.finish();
	}
	@Override
	protected String getTitleName() {
		// The title is the logged-in user's name, taken from the user read in onCreate.
		return user.getUserName();
	}
	@Override
	protected void rightImageButtonActoion() {
		// The right title button opens the current user's profile screen.
		Intent intent = new Intent(mContext, UserInfoActivity.class);
		startActivity(intent);
	}
}
