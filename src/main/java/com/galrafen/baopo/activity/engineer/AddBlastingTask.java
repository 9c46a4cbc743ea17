/*
 * Screen where an engineer adds a blasting task to one engineering project, or ends that project.
 * onCreate reads the user from shared preferences and the project from the intent, then starts the
 * location client and requests the project's storehouses and designed materials. Network replies
 * reach mHandler as messages: 11 builds the material rows, 12 fills the storehouse choice, and 3,
 * 4 and 5 fill the people choices once the task time is picked. Submitting walks the material rows
 * into comma-joined strings, checks them and posts them with the chosen people, time and
 * coordinates. longitude and latitude are shared state: the location listener overwrites them
 * about every second, and both confirm flows read them.
 */
package com.galrafen.baopo.activity.engineer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.galrafen.baopo.AppManager;
import com.galrafen.baopo.BaseAcitvity;
import com.galrafen.baopo.LoginAcitivity;
import com.galrafen.baopo.UserInfoActivity;
import com.galrafen.baopo.adapter.engineer.MaterialAdapter;
import com.galrafen.baopo.adapter.engineer.PersonAdapter;
import com.galrafen.baopo.adapter.engineer.SelectGridViewAdapter;
import com.galrafen.baopo.adapter.engineer.WarehouseAdapter;
import com.galrafen.baopo.guizhou.R;
import com.galrafen.baopo.model.EngineerProject;
import com.galrafen.baopo.model.Material;
import com.galrafen.baopo.model.ProjectDetail;
import com.galrafen.baopo.model.RecordPersonnel;
import com.galrafen.baopo.model.StoreRoom;
import com.galrafen.baopo.model.User;
import com.galrafen.baopo.util.AppEncode;
import com.galrafen.baopo.util.Base64;
import com.galrafen.baopo.util.DateUtils;
import com.galrafen.baopo.util.L;
import com.galrafen.baopo.util.MyDialogListener;
import com.galrafen.baopo.util.MyGridView;
import com.galrafen.baopo.util.MyJsonHandler;
import com.galrafen.baopo.util.OfflineDataUtils;
import com.galrafen.baopo.util.SpUtil;
import com.galrafen.baopo.util.TwitterRestClient;
import com.galrafen.baopo.widget.mytime.JudgeDate;
import com.galrafen.baopo.widget.mytime.ScreenInfo;
import com.galrafen.baopo.widget.mytime.WheelMain;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.security.GeneralSecurityException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InflateParams")
@SuppressWarnings("deprecation")
public class AddBlastingTask extends BaseAcitvity implements MyDialogListener{
	/**
	 * Set to this activity in onCreate; dialogs, adapters, row ListViews and every MyJsonHandler
	 * are built with it.
	 */
	private Context mContext;

	private View blueTitle;
	private ImageButton rightImageButton;
	/**
	 * Preferences from SpUtil holding the "userInfo" JSON and the offline keys "latitude",
	 * "longitude" and "offlineBlastTime" that the confirm dialogs may read.
	 */
	private SharedPreferences sp;

	/**
	 * Taken from the intent extra "projectItem" in onCreate; its projectId goes into every
	 * request, and the object itself is passed on to the details and task list screens.
	 */
	private EngineerProject projectItem;
	/**
	 * Filled only in case 11 by splitting designUsageList; each list also backs one
	 * MaterialAdapter, so a dropdown position indexes straight into the same list.
	 */
	private ArrayList<Material> explosiveList;
	private ArrayList<Material> detonatorList;
	private ArrayList<Material> fuseList;
	/**
	 * Last personnel reply, whichever role it was for; the same object is put into the message
	 * bundle under "recordlist".
	 */
	private ArrayList<RecordPersonnel> recordPersonnelList;
	/**
	 * Parsed from "userInfo" in onCreate; its id and decoded token go into every request, and its
	 * user type picks the right title button icon and target.
	 */
	private User user;

	/**
	 * Gson needs these TypeTokens to know the generic element type, so a reply array becomes a
	 * list of StoreRoom, RecordPersonnel or Material objects rather than untyped maps.
	 */
	private final Type warehouseType = new TypeToken<ArrayList<StoreRoom>>() {
	}.getType();
	private final Type personnelType = new TypeToken<ArrayList<RecordPersonnel>>() {
	}.getType();
	private final Type materialType = new TypeToken<ArrayList<Material>>() {
	}.getType();
	/**
	 * Parses reply models with Date fields in this pattern; onCreate declares a local Gson of the
	 * same name for the user record, so only the reply parsing uses this field.
	 */
	private Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
	/**
	 * Zero means no fix yet: both confirm dialogs refuse to go on while either coordinate is
	 * exactly 0.
	 */
	private double longitude = 0;
	private double latitude = 0;
	/**
	 * Rebuilt on every submit with one flag per entry of the operator string sent beside it.
	 */
	private String isprincipalString="";

	private TextView projectName;
	private TextView schedule;
	private TextView entrustCompany;
	private TextView contractNO;
	private TextView endTime;
	private TextView storehouseName;
	private TextView blastingTaskCount;
	private TextView isHaveblastingTask;
	private EditText dateTime;

	private Spinner explosiveSpinner;
	private Spinner detonatorSpinner;

	/**
	 * Comma-joined with a trailing comma after each entry, for example "12,5," and "30,200,";
	 * addBlastingTask rebuilds both and the submit reply clears them.
	 */
	private String blastingMaterialIds = "";
	private String blastingMaterialAmounts = "";

	private EditText holeAmount;
	private EditText warehouseManager;
	private EditText blastOperator;
	private EditText blastOperatorLeader;
	private EditText safetyOfficer;
	private EditText warehouse;
	private LinearLayout materialDetails;

	private Button addExplosive;
	private Button addDetonator;
	private Button addFuse;
	private Button submitTask;

	/**
	 * Start time sent as gmtStart: read from the time field when the first confirm is accepted, or
	 * replaced by the stored offline time.
	 */
	private String dateTimeString = "";
	/**
	 * These hold user_id values and the storehouse id actually sent; the people ones stay empty
	 * until the role replies arrive, and addBlastingTask refuses to go on while the leader, safety
	 * officer or warehouse manager one is empty.
	 */
	private String holeAmountString = "";
	private String warehouseManagerString = "";
	private String blastOperatorLeaderString = "";
	/**
	 * Extra operators picked besides the leader; shownBlastOperators is its list copy for the
	 * grid, rebuilt by message 13.
	 */
	private Set<RecordPersonnel> chosenBlastOperators=new HashSet<RecordPersonnel>();
	/**
	 * The list object handed to SelectGridViewAdapter in initUi, so it is changed in place with
	 * clear and addAll and never reassigned.
	 */
	private List<RecordPersonnel>shownBlastOperators=new ArrayList<RecordPersonnel>();
	private String safetyOfficerString = "";
	private String warehouseString = "";

	private String locationProvider;

	/**
	 * Created anew by mHandler each time a role or storehouse reply arrives, so they stay null
	 * until then; the select rows pass them as popup content.
	 */
	private ListView warehouseManagerListView;
	private ListView blastOperatorListView;
	private ListView blastOperatorLeaderListView;
	private ListView safetyOfficerListView;

	private ListView warehouseListView;

	/**
	 * Recreated each time a dropdown opens; the item click handlers dismiss whichever popup the
	 * field holds at that moment.
	 */
	private PopupWindow warehouseManagerPopupWindow;
	private PopupWindow blastOperatorPopupWindow;
	private PopupWindow blastOperatorLeaderPopupWindow;
	private PopupWindow safetyOfficerPopupWindow;
	private PopupWindow warehousePopupWindow;
	private PopupWindow explosivePopupWindow;
	private PopupWindow detonatorPopupWindow;
	private PopupWindow fusePopupWindow;

	private PersonAdapter warehouseManagerAdapter;
	private PersonAdapter blastOperatorAdapter;
	private PersonAdapter blastOperatorLeaderAdapter;
	private PersonAdapter safetyOfficerAdapter;

	private RelativeLayout selectWarehouseManager;
	private RelativeLayout selectBlastOperator;
	private RelativeLayout selectBlastOperatorLeader;
	private RelativeLayout selectSafetyOfficer;
	private RelativeLayout selectWarehouse;

	private WarehouseAdapter warehouseAdapter;

	private MaterialAdapter explosiveAdapter;
	private MaterialAdapter detonatorAdapter;
	private MaterialAdapter fuseAdapter;

	private Button projectDetails;
	private Button finishProject;

	/**
	 * blastOperatorList backs the operator dropdown and never holds the current leader;
	 * blastOperatorListForSelect and blastOperatorLeaderList both keep the full role 3 reply.
	 */
	ArrayList<RecordPersonnel> warehouseManagerList;
	ArrayList<RecordPersonnel> blastOperatorList;
	ArrayList<RecordPersonnel> blastOperatorListForSelect;
	ArrayList<RecordPersonnel> blastOperatorLeaderList;
	ArrayList<RecordPersonnel> safetyOfficerList;
	/**
	 * Replaced by the storehouse reply before message 12 is sent; case 12 binds the adapter and
	 * click handler to it.
	 */
	ArrayList<StoreRoom> warehouseList;
	/**
	 * Raw design usage reply; set before message 11 is sent and read only by case 11.
	 */
	ArrayList<Material> designUsageList;

	
	/**
	 * Rebuilt each time focus() opens the picker; the picker's OK button reads the time back from
	 * it.
	 */
	private WheelMain wheelMain;
	/**
	 * Same pattern as the time field and the JudgeDate check in focus(), so text written by this
	 * screen parses back without error.
	 */
	private DateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	
	private MyGridView blast_operator_gridView;
	private SelectGridViewAdapter gridViewAdapter;
	
	private View vProjectDetails;
	
	/**
	 * The same instance is registered in initLocation and unregistered in onDestroy.
	 */
	public BDLocationListener myListener;
	private LocationClient locationClient;
	/**
	 * Static reference set to the most recently created instance of this screen in onCreate.
	 */
	public static Activity instance;


	/**
	 * Order matters here: the lists and location client come first, initUi must find the views
	 * before any reply can reach mHandler, and the listeners are attached last.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.engineer_add_blasting_task_activity);
		mContext = AddBlastingTask.this;
		// Created before any request goes out, because case 3 clears and fills these lists in
		// place rather than replacing them.
		warehouseManagerList = new ArrayList<RecordPersonnel>();
		blastOperatorList = new ArrayList<RecordPersonnel>();
		blastOperatorListForSelect = new ArrayList<RecordPersonnel>();
		blastOperatorLeaderList = new ArrayList<RecordPersonnel>();
		safetyOfficerList = new ArrayList<RecordPersonnel>();
		warehouseList = new ArrayList<StoreRoom>();
		
		instance = this;
		
		// Starts location early so a fix is usually in latitude and longitude by the time the user
		// confirms.
		initLocation();

		
		SpUtil.getInstance();
		// The stored "userInfo" JSON becomes the User used for ids, token and user type throughout
		// the screen.
		sp = SpUtil.getSharePerference(mContext);
		Gson gson = new Gson();
		user = gson.fromJson(sp.getString("userInfo", ""),
				com.galrafen.baopo.model.User.class);
		// The caller must put a serializable EngineerProject under "projectItem"; everything below
		// reads it.
		projectItem = (EngineerProject) getIntent().getExtras().get(
				"projectItem");
		

		blueTitle = findViewById(R.id.engineer_add_blasting_task_activity_title);
		rightImageButton = (ImageButton) blueTitle
				.findViewById(R.id.general_blue_title_right);
		rightImageButton.setVisibility(View.VISIBLE);
		// Any user type other than "1" gets the user icon; rightImageButtonActoion uses the same
		// test to pick where the button leads.
		if (!user.getUserType().equals("1")) {
			rightImageButton.setImageResource(R.drawable.user);
		}

		initUi();
		// Both replies come back through mHandler, the storehouses as message 12 and the materials
		// as message 11, in whatever order they arrive; their cases touch separate state.
		getStoreRoomList();
		getProjectDesignUsage();

		initEvent();
	}

	/**
	 * Message 11 sorts the designed materials into the three material groups. explosiveList,
	 * detonatorList and fuseList stay null until this reply arrives; an add button pressed
	 * earlier says its list is empty.
	 */
	private void getProjectDesignUsage() {
		// The stored token is encoded; Base64.decode4Token followed by AppEncode.decode yields the
		// value sent as strToken, and on GeneralSecurityException the empty string is sent
		// instead.
		String strToken = "";
		try {
			strToken = AppEncode.decode(Base64.decode4Token(user
					.getUserToken()));
		} catch (GeneralSecurityException e1) {
			e1.printStackTrace();
			System.err.print("strToken 解密出错！");
		}
		RequestParams rp = new RequestParams();

		rp.put("userID", user.getUserId());
		rp.put("strToken", strToken);
		rp.put("projectId", projectItem.getProjectId());

		// MyJsonHandler's onSuccess is called first, then STATUS decides between the error branch
		// and the returnList branch.
		TwitterRestClient.get("/v1/engineer/ProjectDesignUsage.app", rp,
				new MyJsonHandler(mContext) {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							// STATUS arrives as a string, and Boolean.parseBoolean treats anything
							// other than "true", ignoring case, as failure, so a malformed value
							// takes the INFO branch.
							if (!Boolean.parseBoolean(response.getString(
									"STATUS"))) {
								String StateMarker = response.getString("INFO");
								if (StateMarker.equals("1")) {
									L.longToast(
											mContext,
											"该Token不存在，请重新登录");
									// Codes 1 and 2 start the login screen and then close every
									// activity through AppManager; codes 3, 4, 99 and any other
									// INFO text only reach L.longToast.
									Intent intent = new Intent(
											mContext,
											LoginAcitivity.class);
									startActivity(intent);
									AppManager.getAppManager()
											.finishAllActivity();
								} else if (StateMarker.equals("2")) {
									L.longToast(
											mContext,
											"该Token已经过期，请重新登录");

									Intent intent = new Intent(
											mContext,
											LoginAcitivity.class);
									startActivity(intent);
									AppManager.getAppManager()
											.finishAllActivity();
								} else if (StateMarker.equals("3")) {
									L.longToast(mContext, "参数异常");
								} else if (StateMarker.equals("4")) {
									L.longToast(mContext, "无权限");
								} else if (StateMarker.equals("99")) {
									L.longToast(mContext, "系统出错");
								} else {
									L.longToast(mContext,
											StateMarker);
								}
							} else {
								JSONArray listInfo = response
										.getJSONArray("returnList");

								// The field is written before message 11 is sent because case 11
								// reads it rather than the message.
								designUsageList = gson.fromJson(
										listInfo.toString(), materialType);
								Message message = new Message();
								message.what = 11;
								mHandler.sendMessage(message);

							}
						} catch (JSONException e) {
							// A reply without returnList ends here, so the material lists keep
							// their previous state, null on first load.
							e.printStackTrace();
						}
					}
				});
	}

	private void initUi() {
		// These views reuse the task list item ids and show the project summary from projectItem.
		projectName = (TextView) findViewById(R.id.engineer_task_list_item_title);
		schedule = (TextView) findViewById(R.id.engineer_task_list_item_complish_percent_content);
		entrustCompany = (TextView) findViewById(R.id.engineer_task_list_item_entrust_company_content);
		contractNO = (TextView) findViewById(R.id.engineer_task_list_item_contract_number_content);
		endTime = (TextView) findViewById(R.id.engineer_task_list_item_finish_date_content);
		storehouseName = (TextView) findViewById(R.id.engineer_task_list_item_store_house_content);
		blastingTaskCount = (TextView) findViewById(R.id.engineer_task_list_item_finish_count_content);
		isHaveblastingTask = (TextView) findViewById(R.id.engineer_task_list_item_is_having_blast_task_content);

		projectName.setText(projectItem.getProjectName());
		schedule.setText(projectItem.getSchedule());
		entrustCompany.setText(projectItem.getEntrustCompany());
		contractNO.setText(projectItem.getContractNO());
		// endTime is held as an epoch millisecond string; Long.parseLong throws
		// NumberFormatException if it is not digits.
		endTime.setText(DateUtils.toShortDateString(new Date(Long
				.parseLong(projectItem.getEndTime()))));
		storehouseName.setText(projectItem.getStorehouseName());
		// Count shown with a unit character appended.
		blastingTaskCount.setText(projectItem.getBlastingTaskCount() + "次");
		// Only the string "0" counts as having no task; any other value, null included, shows the
		// other text.
		if ("0".equals(projectItem.getIsHaveblastingTask())) {
			isHaveblastingTask.setText("无");
		} else {
			isHaveblastingTask.setText("有");
		}
		vProjectDetails = findViewById(R.id.projectDetails);
		// Opens the details screen only after the ProjectInfo request returns.
		vProjectDetails.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				getProjectDetails();
			}
		});
		finishProject = (Button) findViewById(R.id.engineer_add_blasting_task_finish_project);
		// Ending the project goes through ShowDialog, which checks location and offline data
		// before endProject.
		finishProject.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ShowDialog();
			}
		});

		dateTime = (EditText) findViewById(R.id.engineer_add_blasting_task_date_time_content);
		// The default text is now in the same pattern focus() checks, so the picker can start from
		// it; if the user never picks, this value is what gets sent as gmtStart.
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		String date = sDateFormat.format(new java.util.Date());
		dateTime.setText(date);

		dateTime.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opening the picker does not reload people by itself; only its OK button does.
				dateTime.setFocusable(true);
				focus();
			}
		});

		holeAmount = (EditText) findViewById(R.id.engineer_add_blasting_task_hole_amount_content);
		warehouseManager = (EditText) findViewById(R.id.et_warehouse_manager);
		blastOperator = (EditText) findViewById(R.id.et_blast_operator);
		blastOperatorLeader = (EditText) findViewById(R.id.et_blast_operator_leader);
		safetyOfficer = (EditText) findViewById(R.id.et_safety_officer);
		warehouse = (EditText) findViewById(R.id.et_warehouse);
		
		blast_operator_gridView = (MyGridView) findViewById(R.id.blast_operator_gridView);
	    // The adapter keeps this exact list, which message 13 refills.
	    gridViewAdapter = new SelectGridViewAdapter(this, shownBlastOperators, R.layout.item_blast_opeator_gridview);  
	    blast_operator_gridView.setAdapter(gridViewAdapter);
	    	    
	    // Tapping a grid cell drops that person from both the set and the shown list.
	    gridViewAdapter.setOnItemClickListener(new SelectGridViewAdapter.OnItemClickListener() {
	      @Override
	      public void onItemClick(TextView textView, ViewGroup parent, int position) {
	          // The element is read at position before remove(position) shifts the list, so the
	          // set loses the same person the grid does.
	          chosenBlastOperators.remove(shownBlastOperators.get(position));
	    	  shownBlastOperators.remove(position);
	    	  gridViewAdapter.notifyDataSetChanged();
	      }
	    });

		selectWarehouseManager = (RelativeLayout) findViewById(R.id.rl_select_warehouse_manager);
		selectBlastOperator = (RelativeLayout) findViewById(R.id.rl_select_blast_operator);
		selectBlastOperatorLeader = (RelativeLayout) findViewById(R.id.rl_select_blast_operator_leader);
		selectSafetyOfficer = (RelativeLayout) findViewById(R.id.rl_select_safety_officer);
		selectWarehouse = (RelativeLayout) findViewById(R.id.rl_select_warehouse);

		// Container for the material rows; addBlastingTask walks its children in order to build
		// the id and amount strings.
		materialDetails = (LinearLayout) findViewById(R.id.engineer_add_blasting_task_material_details);

		addExplosive = (Button) findViewById(R.id.engineer_add_blasting_task_add_btn_explosive);
		addDetonator = (Button) findViewById(R.id.engineer_add_blasting_task_add_btn_detonator);
		addFuse = (Button) findViewById(R.id.engineer_add_blasting_task_add_btn_fuse);

		submitTask = (Button) findViewById(R.id.engineer_add_blasting_task_submit_task);
	}

	private void initEvent() {
		// Each click passes the ListView field as it is at that moment, so the dropdown shows the
		// list built from the latest reply.
		selectWarehouseManager.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showWareHouseManagerListDialog(warehouseManagerListView);
			}
		});

		selectBlastOperator.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showBlastOperatorListDialog(blastOperatorListView);
			}
		});

		selectBlastOperatorLeader.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showBlastOperatorLeaderListDialog(blastOperatorLeaderListView);
			}
		});

		selectSafetyOfficer.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showSafetyOfficerListDialog(safetyOfficerListView);
			}
		});

		selectWarehouse.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showWarehouseListDialog(warehouseListView);
			}
		});

		addExplosive.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The list check also covers the time before message 11 arrives, when the lists
				// are still null; new rows get a delete label.
				if (explosiveList != null && !explosiveList.isEmpty()) {
					newExplosiveLayout(true);
				} else {
					L.longToast(mContext, "炸药列表为空！");
				}
			}
		});

		addDetonator.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (detonatorList != null && !detonatorList.isEmpty()) {
					newDetonatorLayout(true);
				} else {
					L.longToast(mContext, "雷管列表为空！");
				}
			}
		});

		addFuse.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (fuseList != null && !fuseList.isEmpty()) {
					// newFuseLayout takes no delete flag, so fuse rows keep the label visibility
					// they were inflated with.
					newFuseLayout();
				} else {
					L.longToast(mContext, "索类列表为空！");
				}
			}
		});

		submitTask.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Submitting goes through ShowDialog2, which checks location and offline data
				// before addBlastingTask.
				ShowDialog2();
			}
		});
	}

	private void ShowDialog2() {
		// Flow: safety confirm, then a location check, then an optional offline data prompt, then
		// addBlastingTask, which asks for one more confirmation before anything is posted.
		new AlertDialog.Builder(mContext)
				.setTitle("安全提示：")
				.setMessage("请确认当前所处区域在警戒线外！")
				.setPositiveButton(android.R.string.yes,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int which) {
								// Read when the first confirm is accepted; the offline branch
								// below overwrites it with the stored time.
								dateTimeString = dateTime.getText().toString();
								// Either coordinate being exactly 0 counts as no fix yet, so
								// nothing goes further until the listener has written both.
								if (latitude == 0 || longitude == 0) {
									L.longToast(
											mContext,
											"重新获取地理坐标信息，请稍后重试！");
								} else {
									// OfflineDataUtils.isOfflineDataExist decides whether the user
									// is asked to use the stored check-in data.
									if (OfflineDataUtils.isOfflineDataExist(sp)) {
										new AlertDialog.Builder(mContext)
												.setTitle(
														"请确认您的操作")
												.setMessage(
														"是否使用离线签到数据？")
												.setPositiveButton(
														android.R.string.yes,
														new DialogInterface.OnClickListener() {
															public void onClick(
																	DialogInterface dialog,
																	int which) {
																// Offline data replaces the live location and the
																// start time; the client stops so no live fix
																// overwrites them. Double.valueOf throws if a stored
																// coordinate is empty or is not a number.
																locationClient.stop();
																latitude = Double
																		.valueOf(sp.getString("latitude",
																				""));
																longitude = Double
																		.valueOf(sp.getString("longitude",
																				""));
																dateTimeString = sp.getString("offlineBlastTime",
																		"");
																addBlastingTask();
															}
														})
												.setNegativeButton(
														android.R.string.no,
														new DialogInterface.OnClickListener() {
															public void onClick(
																	DialogInterface dialog,
																	int which) {
																// Declining restarts the client, which an earlier
																// offline choice may have stopped, and submits with
																// the live coordinates and the field's time.
																locationClient.start();
																addBlastingTask();
															}
														})
												.setIcon(
														android.R.drawable.alert_light_frame)
												.show();
									} else {
										// Without offline data the live coordinates and the
										// field's time go straight to the checks.
										addBlastingTask();
									}
								}
							}
						})
				.setNegativeButton(android.R.string.no,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int which) {
							}
						})
				.setIcon(android.R.drawable.alert_light_frame).show();
	}

	private void showSafetyOfficerListDialog(ListView mListView) {
		// Each open builds a new popup 10 px narrower than the field, shifted 5 px right and 12 px
		// up from its bottom edge; a background drawable is set because PopupWindow needs one for
		// outside touches to close it on older platform versions.
		safetyOfficerPopupWindow = new PopupWindow(mListView,
				safetyOfficer.getWidth() - 10, LayoutParams.WRAP_CONTENT);
		safetyOfficerPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		safetyOfficerPopupWindow.setFocusable(true);
		safetyOfficerPopupWindow.showAsDropDown(safetyOfficer, 5, -12);
	}

	/**
	 * Same popup shape as the others, anchored under the operator field; the list holds only
	 * non-leader operators.
	 */
	private void showBlastOperatorListDialog(ListView mListView) {
		blastOperatorPopupWindow = new PopupWindow(mListView,
				blastOperator.getWidth() - 10, LayoutParams.WRAP_CONTENT);
		blastOperatorPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		blastOperatorPopupWindow.setFocusable(true);
		blastOperatorPopupWindow.showAsDropDown(blastOperator, 5, -12);
	}

	/**
	 * Anchored under the leader field; its list holds the full role 3 reply, the current leader
	 * included.
	 */
	private void showBlastOperatorLeaderListDialog(ListView mListView) {
		blastOperatorLeaderPopupWindow = new PopupWindow(mListView,
				blastOperatorLeader.getWidth() - 10,
				LayoutParams.WRAP_CONTENT);
		blastOperatorLeaderPopupWindow
				.setBackgroundDrawable(new BitmapDrawable());
		blastOperatorLeaderPopupWindow.setFocusable(true);
		blastOperatorLeaderPopupWindow.showAsDropDown(blastOperatorLeader, 5,
				-12);
	}

	private void showWarehouseListDialog(ListView mListView) {
		// Uses the warehouseListView field directly; initEvent passes that same field, so the
		// content is the same either way.
		warehousePopupWindow = new PopupWindow(warehouseListView,
				warehouse.getWidth() - 10, LayoutParams.WRAP_CONTENT);
		warehousePopupWindow.setBackgroundDrawable(new BitmapDrawable());
		warehousePopupWindow.setFocusable(true);
		warehousePopupWindow.showAsDropDown(warehouse, 5, -12);
	}

	private void showWareHouseManagerListDialog(ListView mListView) {
		// Uses the warehouseManagerListView field directly, which initEvent also passes in, and
		// anchors under the warehouse manager field.
		warehouseManagerPopupWindow = new PopupWindow(warehouseManagerListView,
				warehouseManager.getWidth() - 10, LayoutParams.WRAP_CONTENT);
		warehouseManagerPopupWindow
				.setBackgroundDrawable(new BitmapDrawable());
		warehouseManagerPopupWindow.setFocusable(true);
		warehouseManagerPopupWindow.showAsDropDown(warehouseManager, 5, -12);
	}

	private void newExplosiveLayout(boolean showDelete) {
		// Adds one explosive row: a hidden id view and a name field defaulting to the first
		// explosive, plus its own dropdown over the shared explosiveAdapter; explosiveList must
		// not be empty, since get(0) is called.
		final LinearLayout explosiveLinearLayout = (LinearLayout) getLayoutInflater()
				.inflate(R.layout.explosive_item, null);
		// The row is attached before its views are looked up, so addBlastingTask sees it at once
		// as the last child.
		materialDetails.addView(explosiveLinearLayout);
		final TextView explosiveId = (TextView) explosiveLinearLayout
				.findViewById(R.id.tv_explosive_id);
		final EditText explosiveItem = (EditText) explosiveLinearLayout
				.findViewById(R.id.et_explosive);
		RelativeLayout selectExplosive = (RelativeLayout) explosiveLinearLayout
				.findViewById(R.id.rl_select_explosive);

		// Each row has its own ListView but shares the adapter; explosivePopupWindow is one shared
		// field, and since a focusable popup blocks other rows while open, it points at the popup
		// that is showing.
		final ListView explosiveListView = new ListView(mContext);
		explosiveListView.setBackgroundResource(R.drawable.listview_background);
		explosiveListView.setDivider(null);
		explosiveListView.setDividerHeight(0);
		explosiveListView.setAdapter(explosiveAdapter);
		explosiveId.setText(explosiveList.get(0).getBlasting_material_id());
		explosiveItem.setText(explosiveList.get(0).getBlasting_material_name());
		explosiveListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// position indexes explosiveList directly, which matches because explosiveAdapter
				// was built on that same list.
				explosiveId.setText(explosiveList.get(position)
						.getBlasting_material_id());
				explosiveItem.setText(explosiveList.get(position)
						.getBlasting_material_name());

				explosivePopupWindow.dismiss();
			}
		});

		selectExplosive.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				explosivePopupWindow = new PopupWindow(explosiveListView,
						explosiveItem.getWidth() - 10,
						LayoutParams.WRAP_CONTENT);
				explosivePopupWindow.setBackgroundDrawable(new BitmapDrawable());
				explosivePopupWindow.setFocusable(true);
				explosivePopupWindow.showAsDropDown(explosiveItem, 5, -12);
			}
		});

		TextView deleteTv = (TextView) explosiveLinearLayout
				.findViewById(R.id.delete_item);

		// Rows created by case 11 pass false, and INVISIBLE hides the label while keeping its
		// space, so the default row cannot be removed and the row layouts stay aligned.
		if (showDelete) {
			deleteTv.setVisibility(View.VISIBLE);
		} else {
			deleteTv.setVisibility(View.INVISIBLE);
		}
		deleteTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Once removed, the row's id and amount are no longer collected on submit.
				materialDetails.removeView(explosiveLinearLayout);
			}
		});
	}

	private void newDetonatorLayout(boolean showDelete) {
		// Same structure as the explosive row, over detonatorList and detonatorAdapter;
		// detonatorList must not be empty.
		final LinearLayout detonatorLinearLayout = (LinearLayout) getLayoutInflater()
				.inflate(R.layout.detonator_item, null);
		materialDetails.addView(detonatorLinearLayout);
		final TextView detonatorId = (TextView) detonatorLinearLayout
				.findViewById(R.id.tv_detonator_id);
		final EditText detonatorItem = (EditText) detonatorLinearLayout
				.findViewById(R.id.et_detonator);
		RelativeLayout selectDetonator = (RelativeLayout) detonatorLinearLayout
				.findViewById(R.id.rl_select_detonator);

		final ListView detonatorListView = new ListView(mContext);
		detonatorListView.setBackgroundResource(R.drawable.listview_background);
		detonatorListView.setDivider(null);
		detonatorListView.setDividerHeight(0);
		detonatorListView.setAdapter(detonatorAdapter);
		detonatorId.setText(detonatorList.get(0).getBlasting_material_id());
		detonatorItem.setText(detonatorList.get(0).getBlasting_material_name());
		detonatorListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// position maps into detonatorList because detonatorAdapter was built on it.
				detonatorId.setText(detonatorList.get(position)
						.getBlasting_material_id());
				detonatorItem.setText(detonatorList.get(position)
						.getBlasting_material_name());

				detonatorPopupWindow.dismiss();
			}
		});

		selectDetonator.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				detonatorPopupWindow = new PopupWindow(detonatorListView,
						detonatorItem.getWidth() - 10,
						LayoutParams.WRAP_CONTENT);
				detonatorPopupWindow.setBackgroundDrawable(new BitmapDrawable());
				detonatorPopupWindow.setFocusable(true);
				detonatorPopupWindow.showAsDropDown(detonatorItem, 5, -12);
			}
		});

		TextView deleteTv = (TextView) detonatorLinearLayout
				.findViewById(R.id.delete_item);

		// The case 11 default detonator row hides its delete label; rows from the add button show
		// it.
		if (showDelete) {
			deleteTv.setVisibility(View.VISIBLE);
		} else {
			deleteTv.setVisibility(View.INVISIBLE);
		}
		deleteTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				materialDetails.removeView(detonatorLinearLayout);
			}
		});
	}

	private void newFuseLayout() {
		// Same structure as the other rows over fuseList and fuseAdapter, with no delete flag;
		// fuseList must not be empty.
		final LinearLayout fuseLinearLayout = (LinearLayout) getLayoutInflater()
				.inflate(R.layout.fuse_item, null);
		materialDetails.addView(fuseLinearLayout);
		final TextView fuseId = (TextView) fuseLinearLayout
				.findViewById(R.id.tv_fuse_id);
		final EditText fuseItem = (EditText) fuseLinearLayout
				.findViewById(R.id.et_fuse);
		RelativeLayout selectFuse = (RelativeLayout) fuseLinearLayout
				.findViewById(R.id.rl_select_fuse);

		final ListView fuseListView = new ListView(mContext);
		fuseListView.setBackgroundResource(R.drawable.listview_background);
		fuseListView.setDivider(null);
		fuseListView.setDividerHeight(0);
		fuseListView.setAdapter(fuseAdapter);
		fuseId.setText(fuseList.get(0).getBlasting_material_id());
		fuseItem.setText(fuseList.get(0).getBlasting_material_name());
		fuseListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// position maps into fuseList because fuseAdapter was built on it.
				fuseId.setText(fuseList.get(position).getBlasting_material_id());
				fuseItem.setText(fuseList.get(position)
						.getBlasting_material_name());

				fusePopupWindow.dismiss();
			}
		});

		selectFuse.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				fusePopupWindow = new PopupWindow(fuseListView,
						fuseItem.getWidth() - 10, LayoutParams.WRAP_CONTENT);
				fusePopupWindow.setBackgroundDrawable(new BitmapDrawable());
				fusePopupWindow.setFocusable(true);
				fusePopupWindow.showAsDropDown(fuseItem, 5, -12);
			}
		});

		TextView deleteTv = (TextView) fuseLinearLayout.findViewById(R.id.delete_item);

		deleteTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Removing the row drops its id and length from the next submit.
				materialDetails.removeView(fuseLinearLayout);
			}
		});
	}

	private void addBlastingTask() {
		// Reset first, so a retry after an early return does not append to a half-built string.
		blastingMaterialIds = "";
		blastingMaterialAmounts = "";
		// Every row must contain a view with id item; the row kind is recognised by which name
		// field it holds, and each row adds one id and one amount, so after a full pass both
		// strings have the same count in the same order.
		for (int i = 0; i < materialDetails.getChildCount(); i++) {
			ViewGroup view = (ViewGroup) materialDetails.getChildAt(i)
					.findViewById(R.id.item);
			// Worked example: with ids "12,5," so far, a row with id 2 checks ",12,5," for ",2,"
			// and is accepted, whereas a bare contains("2,") would have matched the 12.
			if (view.findViewById(R.id.et_explosive) != null) {
				TextView explosiveIdTextView = (TextView) view
						.findViewById(R.id.tv_explosive_id);
				EditText explosiveNameEditText = (EditText) view
						.findViewById(R.id.et_explosive);
				// The check looks for ",id," in the joined string with a comma in front.
				if (("," + blastingMaterialIds).contains("," + explosiveIdTextView.getText()
						.toString() + ",")) {
					// Returning here leaves the strings part-built; the next call resets them, and
					// the final confirm dialog is never shown.
					L.longToast(
							mContext,
							"不得重复添加"
									+ explosiveNameEditText.getText()
									.toString());
					return;
				} else {
					blastingMaterialIds += explosiveIdTextView.getText()
							.toString() + ",";
				}
				// The amount is checked after trimming but appended as typed, so surrounding
				// spaces stay in the string sent.
				EditText editText = (EditText) view
						.findViewById(R.id.explosive_amount);
				if (!"".equals(editText.getText().toString().trim())) {
					blastingMaterialAmounts += editText.getText() + ",";
				} else {
					L.longToast(mContext, "炸药数量不得为空！");
					return;
				}
			}
			// Detonators share the same id string as explosives, so one id appearing under two
			// kinds is also refused.
			if (view.findViewById(R.id.et_detonator) != null) {
				TextView detonatorIdTextView = (TextView) view
						.findViewById(R.id.tv_detonator_id);
				EditText detonatorNameEditText = (EditText) view
						.findViewById(R.id.et_detonator);
				if (("," + blastingMaterialIds).contains("," + detonatorIdTextView.getText()
						.toString() + ",")) {
					L.longToast(
							mContext,
							"不得重复添加"
									+ detonatorNameEditText.getText()
									.toString());
					return;
				} else {
					blastingMaterialIds += detonatorIdTextView.getText()
							.toString() + ",";
				}
				EditText editText = (EditText) view
						.findViewById(R.id.detonator_amount);
				if (!"".equals(editText.getText().toString().trim())) {
					blastingMaterialAmounts += editText.getText() + ",";
				} else {
					L.longToast(mContext, "雷管数量不得为空！");
					return;
				}
			}
			// Fuse rows follow the same duplicate and empty checks, with a length instead of an
			// amount.
			if (view.findViewById(R.id.et_fuse) != null) {
				TextView fuseIdTextView = (TextView) view
						.findViewById(R.id.tv_fuse_id);
				EditText fuseNameEditText = (EditText) view
						.findViewById(R.id.et_fuse);
				if (("," + blastingMaterialIds).contains("," + fuseIdTextView.getText()
						.toString() + ",")) {
					L.longToast(
							mContext,
							"不得重复添加"
									+ fuseNameEditText.getText().toString());
					return;
				} else {
					blastingMaterialIds += fuseIdTextView.getText().toString()
							+ ",";
				}
				EditText editText = (EditText) view
						.findViewById(R.id.fuse_amount);
				if (!"".equals(editText.getText().toString().trim())) {
					blastingMaterialAmounts += editText.getText() + ",";
				} else {
					L.longToast(mContext, "索类长度不得为空！");
					return;
				}
			}
		}

		// The hole count is checked, then the people, which load only once a time is picked; the
		// storehouse is taken as already filled in by the handler.
		if (!holeAmount.getText().toString().trim().equals("")) {
			// Stored trimmed; no numeric check is made on it.
			holeAmountString = holeAmount.getText().toString().trim();
			// Only these three are required; the grid of extra operators may be empty.
			if ("".equals(blastOperatorLeaderString) || "".equals(safetyOfficerString)
					|| "".equals(warehouseManagerString)) {
				L.longToast(mContext, "作业人员不得为空，请先选择作业时间！");
				return;
			}
			new AlertDialog.Builder(mContext)
					.setTitle("请确认您的操作")
					.setMessage("请确认添加此作业任务")
					.setPositiveButton(android.R.string.yes,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
													int which) {
									// Posting happens only after this second confirmation.
									submitTask();
								}
							})
					.setNegativeButton(android.R.string.no,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
													int which) {
									// Declining restarts the location client in case an offline
									// choice had stopped it.
									locationClient.start();
								}
							}).setIcon(android.R.drawable.alert_light_frame)
					.show();
		} else {
			L.longToast(mContext, "孔数不得为空！");
		}
	}

	private void submitTask() {
		if (longitude == 0 && latitude == 0) {
		}
		// Same token decoding as the other requests, with an empty token sent if decoding fails.
		String strToken = "";
		try {
			strToken = AppEncode.decode(Base64.decode4Token(user
					.getUserToken()));
		} catch (GeneralSecurityException e1) {
			e1.printStackTrace();
			System.err.print("strToken 解密出错！");
		}
		//增加项目负责人(负责人必有)
		String blastOperatorString = blastOperatorLeaderString;
		// Worked example: leader "7" with grid people "3" and "9" gives blastoperators "7,3,9" and
		// isPrincipal "0,1,1", so the leader is always first and flagged 0.
		isprincipalString = "0";

		// shownBlastOperators is a copy of a HashSet, so the order after the leader is the set's
		// iteration order; every extra flag is 1, so the pairing still holds.
		if(!shownBlastOperators.isEmpty()){
			for(int i=0;i<shownBlastOperators.size();i++){
				blastOperatorString =  blastOperatorString + "," +shownBlastOperators.get(i).getUser_id();
				isprincipalString = isprincipalString + "," + String.valueOf(1);
			}
		}
		
		Log.e("AddBlastingTask","blastOperatorString:"+blastOperatorString +" ----isprincipal:"+isprincipalString);
		RequestParams rp = new RequestParams();
		rp.put("userID", user.getUserId());
		rp.put("strToken", strToken);
		rp.put("projectId", projectItem.getProjectId());
		// locationX carries longitude and locationY latitude, the same mapping endProject uses.
		rp.put("locationX", longitude);
		rp.put("locationY", latitude);
		rp.put("blastingMaterialIds", blastingMaterialIds);
		rp.put("blastingMaterialAmounts", blastingMaterialAmounts);
		rp.put("hole_amount", holeAmountString);
		rp.put("blastoperators", blastOperatorString);
		rp.put("isPrincipal", isprincipalString);
		rp.put("safetyofficer", safetyOfficerString);
		rp.put("warehousemanager", warehouseManagerString);
		// The storehouse id defaults to the first storehouse from message 12 unless the user
		// picked another.
		rp.put("storehouseId", warehouseString);
		rp.put("gmtStart", dateTimeString);
		Log.e("AddBlastingTask","blastOperatorString:"+blastOperatorString 
				+" ----isprincipalString:"+isprincipalString 
				+"----warehouseManagerString:"+ warehouseManagerString);

		// Posted rather than fetched; the reply uses the same STATUS and INFO scheme as the other
		// requests.
		TwitterRestClient.post("/v1/engineer/AddBlastingTask.app", rp,
				new MyJsonHandler(mContext) {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);

						try {
							if (!Boolean.parseBoolean(response.getString(
									"STATUS"))) {
								String StateMarker = response.getString("INFO");
								if (StateMarker.equals("1")) {
									L.longToast(
											mContext,
											"该Token不存在，请重新登录！");
									Intent intent = new Intent(
											mContext,
											LoginAcitivity.class);
									startActivity(intent);
									AppManager.getAppManager()
											.finishAllActivity();
								} else if (StateMarker.equals("2")) {
									L.longToast(
											mContext,
											"该Token已经过期，请重新登录！");

									Intent intent = new Intent(
											mContext,
											LoginAcitivity.class);
									startActivity(intent);
									AppManager.getAppManager()
											.finishAllActivity();
								} else if (StateMarker.equals("3")) {
									L.longToast(mContext, "参数异常");
								} else if (StateMarker.equals("4")) {
									L.longToast(mContext, "无权限");
								} else if (StateMarker.equals("99")) {
									L.longToast(mContext, "系统出错");
								} else {
									L.longToast(mContext,
											StateMarker);
								}
							} else {
								L.longToast(mContext,
										"提交任务成功");
								// Finishing and then restarting with the same intent reopens the
								// screen with an empty form for the same project.
								finish();
								startActivity(getIntent());
							}

						} catch (JSONException e) {
							e.printStackTrace();
						} finally {
							// Cleared whether or not parsing succeeds; addBlastingTask also resets
							// them before building.
							blastingMaterialIds = "";
							blastingMaterialAmounts = "";
						}

					}

				});
	}

	private void getStoreRoomList() {
		// Fetches the storehouses for this project and hands them to case 12.
		String strToken = "";
		try {
			strToken = AppEncode.decode(Base64.decode4Token(user
					.getUserToken()));
		} catch (GeneralSecurityException e1) {
			e1.printStackTrace();
			System.err.print("strToken 解密出错！");
		}
		RequestParams rp = new RequestParams();

		rp.put("userID", user.getUserId());
		rp.put("strToken", strToken);
		rp.put("projectId", projectItem.getProjectId());

		TwitterRestClient
				.get("/v1/engineer/StorehouseListByProjectId.app",
						rp, new MyJsonHandler(mContext) {
							@Override
							public void onSuccess(int statusCode, Header[] headers,
									JSONObject response) {
								super.onSuccess(statusCode, headers, response);

								try {
									if (!Boolean.parseBoolean(response
											.getString("STATUS"))) {
										String StateMarker = response
												.getString("INFO");
										if (StateMarker.equals("1")) {
											L.longToast(
													mContext,
													"该Token不存在，请重新登录！");
											Intent intent = new Intent(
													mContext,
													LoginAcitivity.class);
											startActivity(intent);
											AppManager.getAppManager()
													.finishAllActivity();
										} else if (StateMarker.equals("2")) {
											L.longToast(
													mContext,
													"该Token已经过期，请重新登录！");

											Intent intent = new Intent(
													mContext,
													LoginAcitivity.class);
											startActivity(intent);
											AppManager.getAppManager()
													.finishAllActivity();
										} else if (StateMarker.equals("3")) {
											L.longToast(mContext, "参数异常");
										} else if (StateMarker.equals("4")) {
											L.longToast(mContext, "无权限");
										} else if (StateMarker.equals("99")) {
											L.longToast(mContext, "系统出错");
										} else {
											L.longToast(mContext,
													StateMarker);
										}
									} else {
										JSONArray listInfo = response
												.getJSONArray("returnList");

										// The field is replaced before message 12 is sent, and
										// case 12 builds its adapter and click handler on this new
										// list.
										warehouseList = gson.fromJson(
												listInfo.toString(),
												warehouseType);
										Message message = new Message();
										message.what = 12;
										mHandler.sendMessage(message);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}

							}
						});
	}

	private void getProjectRecordPersonnelList(final int roleType) {
		// roleType is sent to the server and also used as message.what, so role values 3, 4 and 5
		// must stay distinct from the 11, 12 and 13 used by the other messages.
		String strToken = "";
		try {
			strToken = AppEncode.decode(Base64.decode4Token(user
					.getUserToken()));
		} catch (GeneralSecurityException e1) {
			e1.printStackTrace();
			System.err.print("strToken 解密出错！");
		}
		RequestParams rp = new RequestParams();

		rp.put("userID", user.getUserId());
		rp.put("strToken", strToken);
		rp.put("projectId", projectItem.getProjectId());
		rp.put("roleType", roleType);
		// Sends the time field's text at call time; the picker sets the field before calling, so
		// the people fetched match the chosen time.
		rp.put("stareTime", dateTime.getText().toString());

		TwitterRestClient
				.get("/v1/engineer/ProjectRecordPersonnelList.app", rp,
						new MyJsonHandler(mContext) {
							@Override
							public void onSuccess(int statusCode, Header[] headers,
									JSONObject response) {
								super.onSuccess(statusCode, headers, response);
								try {
									if (!Boolean.parseBoolean(response
											.getString("STATUS"))) {
										String StateMarker = response
												.getString("INFO");
										if (StateMarker.equals("1")) {
											L.longToast(
													mContext,
													"该Token不存在，请重新登录！");
											Intent intent = new Intent(
													mContext,
													LoginAcitivity.class);
											startActivity(intent);
											AppManager.getAppManager()
													.finishAllActivity();
										} else if (StateMarker.equals("2")) {
											L.longToast(
													mContext,
													"该Token已经过期，请重新登录！");

											Intent intent = new Intent(
													mContext,
													LoginAcitivity.class);
											startActivity(intent);
											AppManager.getAppManager()
													.finishAllActivity();
										} else if (StateMarker.equals("3")) {
											L.longToast(mContext, "参数异常");
										} else if (StateMarker.equals("4")) {
											L.longToast(mContext, "无权限");
										} else if (StateMarker.equals("99")) {
											L.longToast(mContext, "系统出错");
										} else {
											L.longToast(mContext,
													StateMarker);
										}
									} else {
										JSONArray listInfo = response
												.getJSONArray("returnList");

										// The three role requests may answer in any order; each
										// case in mHandler touches its own role state, with case 3
										// alone also changing chosenBlastOperators.
										recordPersonnelList = gson.fromJson(
												listInfo.toString(), personnelType);
										Bundle bundle = new Bundle();
										bundle.putSerializable("recordlist",
												recordPersonnelList);
										Message message = new Message();
										message.what = roleType;
										message.setData(bundle);
										mHandler.sendMessage(message);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
	}

	private void getProjectDetails() {
		// Fetches the full project record and opens ProjecDetails with it, the engineer name and
		// the project.
		String strToken = "";
		try {
			strToken = AppEncode.decode(Base64.decode4Token(user
					.getUserToken()));
		} catch (GeneralSecurityException e1) {
			e1.printStackTrace();
			System.err.print("strToken 解密出错！");
		}

		RequestParams rp = new RequestParams();

		rp.put("userID", user.getUserId());
		rp.put("strToken", strToken);
		rp.put("projectId", projectItem.getProjectId());

		TwitterRestClient.get("/v1/engineer/ProjectInfo.app", rp,
				new MyJsonHandler(mContext) {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);

						try {
							if (!Boolean.parseBoolean(response.getString(
									"STATUS"))) {
								String StateMarker = response.getString("INFO");
								if (StateMarker.equals("1")) {
									L.longToast(
											mContext,
											"该Token不存在，请重新登录！");
									Intent intent = new Intent(
											mContext,
											LoginAcitivity.class);
									startActivity(intent);
									AppManager.getAppManager()
											.finishAllActivity();
								} else if (StateMarker.equals("2")) {
									L.longToast(
											mContext,
											"该Token已经过期，请重新登录！");

									Intent intent = new Intent(
											mContext,
											LoginAcitivity.class);
									startActivity(intent);
									AppManager.getAppManager()
											.finishAllActivity();
								} else if (StateMarker.equals("3")) {
									L.longToast(mContext, "参数异常");
								} else if (StateMarker.equals("4")) {
									L.longToast(mContext, "无权限");
								} else if (StateMarker.equals("99")) {
									L.longToast(mContext, "系统出错");
								} else {
									L.longToast(mContext,
											StateMarker);
								}
							} else {
								JSONObject projectInfo = response
										.getJSONObject("projectInfo");

								// Parsed with the date-aware gson field, then passed on in the
								// bundle as a Serializable.
								ProjectDetail projectDetail = gson.fromJson(
										projectInfo.toString(),
										ProjectDetail.class);
								Bundle bundle = new Bundle();
								bundle.putSerializable("projectDetails",
										projectDetail);
								bundle.putString("engineerName",
										user.getUserName());
								bundle.putSerializable("projectItem",
										projectItem);
								Intent intent = new Intent(
										mContext,
										ProjecDetails.class);
								intent.putExtras(bundle);
								startActivity(intent);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	public void focus() {
		// A new WheelMain over a fresh picker view is built on every open and told the screen
		// height.
		LayoutInflater inflater = LayoutInflater.from(mContext);
		final View timepickerview = inflater.inflate(R.layout.timepicker, null);
		ScreenInfo screenInfo = new ScreenInfo(AddBlastingTask.this);
		wheelMain = new WheelMain(timepickerview);
		wheelMain.screenheight = screenInfo.getHeight();
		// Starts the picker from the task time field if it matches the full date-time pattern;
		// otherwise it starts from now.
		String time = dateTime.getText().toString();
		Calendar calendar = Calendar.getInstance();
		// The pattern check keeps parse from being tried on text it cannot read; if it fails
		// anyway, calendar keeps the current time.
		if (JudgeDate.isDate(time, "yyyy-MM-dd HH:mm:ss")) {
			try {
				calendar.setTime(dateFormat.parse(time));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, January being 0, and is passed to initDateTimePicker
		// unchanged.
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		int sec = calendar.get(Calendar.SECOND);
		wheelMain.initDateTimePicker(year, month, day, hour, minute, sec);
		new AlertDialog.Builder(AddBlastingTask.this)
				.setTitle("选择时间")
				.setView(timepickerview)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int whichButton) {
								// After the new time is written, roles 3, 4 and 5 are requested
								// again; chosenBlastOperators is not cleared, so extra operators
								// picked earlier stay in the grid.
								dateTime.setText(wheelMain.getTime());
								// reload operators, safety officers and warehouse managers for the chosen time
								getProjectRecordPersonnelList(3);
								getProjectRecordPersonnelList(4);
								getProjectRecordPersonnelList(5);
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int whichButton) {
								return;
							}
						}).show();
	}

	/**
	 * Ending the project mirrors ShowDialog2: safety confirm, location check, an optional offline
	 * prompt, then a final confirm before endProject; the offline branch replaces only the
	 * coordinates, since no time is sent.
	 */
	@Override
	public void ShowDialog() {
		new AlertDialog.Builder(mContext)
				.setTitle("安全提示：")
				.setMessage("请确认当前所处区域在警戒线外！")
				.setPositiveButton(android.R.string.yes,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int which) {
								if (latitude == 0 || longitude == 0) {
									L.longToast(mContext,
											"重新获取地理坐标信息，请稍后重试！");
								} else {
                                    if (OfflineDataUtils.isOfflineDataExist(sp)) {
                                        new AlertDialog.Builder(mContext)
                                                .setTitle("请确认您的操作")
                                                .setMessage("是否使用离线签到数据？")
                                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        // Stopping the client keeps the offline coordinates
                                                        // from being overwritten before endProject reads
                                                        // them.
                                                        locationClient.stop();
                                                        latitude = Double.valueOf(sp.getString("latitude",""));
                                                        longitude = Double.valueOf(sp.getString("longitude",""));

                                                        new AlertDialog.Builder(mContext)
                                                                .setTitle("请确认您的操作")
                                                                .setMessage("确认结束此项目？")
                                                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                                                    public void onClick(DialogInterface dialog, int which) {
                                                                        endProject();
                                                                    }
                                                                })
                                                                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                                                    public void onClick(DialogInterface dialog, int which) {
                                                                        // Declining the final confirm after the offline
                                                                        // choice restarts the client.
                                                                        locationClient.start();
                                                                    }
                                                                }).setIcon(android.R.drawable.alert_light_frame).show();
                                                    }
                                                })
                                                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        // Declining offline data keeps the live coordinates
                                                        // and restarts the client before the final confirm.
                                                        locationClient.start();
                                                        new AlertDialog.Builder(mContext)
                                                                .setTitle("请确认您的操作")
                                                                .setMessage("确认结束此项目？")
                                                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                                                    public void onClick(DialogInterface dialog, int which) {
                                                                        endProject();
                                                                    }
                                                                })
                                                                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                                                    public void onClick(DialogInterface dialog, int which) {

                                                                    }
                                                                }).setIcon(android.R.drawable.alert_light_frame).show();
                                                    }
                                                })
                                                .setIcon(android.R.drawable.alert_light_frame).show();
                                    } else {
									// Without offline data only the final confirm is asked.
									new AlertDialog.Builder(mContext)
											.setTitle("请确认您的操作")
											.setMessage("确认结束此项目？")
											.setPositiveButton(
													android.R.string.yes,
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int which) {
															endProject();
														}
													})
											.setNegativeButton(
													android.R.string.no,
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int which) {

														}
													})
											.setIcon(
													android.R.drawable.alert_light_frame)
											.show();
                                }
								}
							}
						})
				.setNegativeButton(android.R.string.no,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int which) {

							}
						})
				.setIcon(android.R.drawable.alert_light_frame).show();
	}

	public void endProject() {
		// Sends the project id with the current coordinates; on success only the L.longToast call
		// runs and the screen stays open.
		String strToken = "";
		try {
			strToken = AppEncode.decode(Base64.decode4Token(user
					.getUserToken()));
		} catch (GeneralSecurityException e1) {
			e1.printStackTrace();
			System.err.print("strToken 解密出错！");
		}
		RequestParams rp = new RequestParams();
		rp.put("userID", user.getUserId());
		rp.put("strToken", strToken);
		rp.put("projectId", projectItem.getProjectId());
		rp.put("locationX", longitude);
		rp.put("locationY", latitude);

		TwitterRestClient.get("/v1/engineer/EndProject.app", rp,
				new MyJsonHandler(mContext) {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							if (!Boolean.parseBoolean(response.getString(
									"STATUS"))) {
								String StateMarker = response.getString("INFO");
								if (StateMarker.equals("1")) {
									L.longToast(
											mContext,
											"该Token不存在，请重新登录");
									Intent intent = new Intent(
											mContext,
											LoginAcitivity.class);
									startActivity(intent);
									AppManager.getAppManager()
											.finishAllActivity();
								} else if (StateMarker.equals("2")) {
									L.longToast(
											mContext,
											"该Token已经过期，请重新登录");

									Intent intent = new Intent(
											mContext,
											LoginAcitivity.class);
									startActivity(intent);
									AppManager.getAppManager()
											.finishAllActivity();
								} else if (StateMarker.equals("3")) {
									L.longToast(mContext, "参数异常");
								} else if (StateMarker.equals("4")) {
									L.longToast(mContext, "无权限");
								} else if (StateMarker.equals("99")) {
									L.longToast(mContext, "系统出错");
								} else {
									L.longToast(mContext,
											StateMarker);
								}
							} else {
								L.longToast(mContext, "操作成功！");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Created while the activity is built on the main thread, so the no-argument Handler uses the
	 * main looper and every case runs there in message order.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Message.getData() creates an empty Bundle when none was set, so for 11, 12 and 13
			// personnelList comes out null; only cases 3, 4 and 5 read it.
			ArrayList<RecordPersonnel> personnelList = null;
			if (msg.getData() != null) {
				personnelList = (ArrayList<RecordPersonnel>) msg.getData()
						.get("recordlist");
			}

			switch (msg.what) {
				case 3:
					// Filled in place, so the leader click handler's notifyDataSetChanged on
					// blastOperatorAdapter sees later changes to this same list.
					blastOperatorList.clear();
					blastOperatorList.addAll(personnelList);
					// Keeps every person, the first one included, so a later leader change can
					// rebuild the operator list from it. Each reload from the time picker replaces it.
					blastOperatorListForSelect.clear();
					blastOperatorListForSelect.addAll(personnelList);
					// A new ListView and adapter are built on each reload, and the select row
					// opens whichever one is current.
					blastOperatorListView = new ListView(mContext);
					blastOperatorListView
							.setBackgroundResource(R.drawable.listview_background);
					blastOperatorListView.setDivider(null);
					blastOperatorListView.setDividerHeight(0);
					blastOperatorAdapter = new PersonAdapter(mContext,
							blastOperatorList);
					blastOperatorListView.setAdapter(blastOperatorAdapter);
					// Runs after the adapter is bound to the same list object, so the dropdown
					// shows the shortened list. An empty list for role 3 has no one to remove.
					if(!blastOperatorList.isEmpty()){
						blastOperatorList.remove(0);//删除第一个负责人，显示列表只显示非负责人
					}
					// Worked example: reply [A, B, C] leaves the operator list [B, C], so B is
					// shown and added to the chosen set, while the leader list keeps [A, B, C]
					// with A as default.
					if(!blastOperatorList.isEmpty()){
						blastOperator.setText(blastOperatorList.get(0).getName());
						// chosenBlastOperators is a HashSet, so choosing the same person twice
						// only counts once if RecordPersonnel defines equals and hashCode.
						chosenBlastOperators.add(blastOperatorList.get(0));
						// Message 13 is handled after this case finishes, so the grid shows the
						// set after the leader removal below as well.
						mHandler.sendEmptyMessage(13);
					}


					blastOperatorListView.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
							// position indexes blastOperatorList, the list the adapter shows,
							// which never holds the current leader.
							String name = blastOperatorList.get(position)
									.getName();
							blastOperator.setText(name);
							chosenBlastOperators.add(blastOperatorList.get(position));//加入到列表中，显示到gridview中
							mHandler.sendEmptyMessage(13);
							blastOperatorPopupWindow.dismiss();
							}
					});

					blastOperatorLeaderList.clear();
					blastOperatorLeaderList.addAll(personnelList);
					blastOperatorLeaderListView = new ListView(mContext);
					blastOperatorLeaderListView
							.setBackgroundResource(R.drawable.listview_background);
					blastOperatorLeaderListView.setDivider(null);
					blastOperatorLeaderListView.setDividerHeight(0);
					blastOperatorLeaderAdapter = new PersonAdapter(mContext,
							blastOperatorLeaderList);
					blastOperatorLeaderListView
							.setAdapter(blastOperatorLeaderAdapter);
					if (!blastOperatorLeaderList.isEmpty()) {
						blastOperatorLeader.setText(blastOperatorLeaderList
								.get(0).getName());
						// The default leader is the first person of the reply, and that id becomes
						// the first entry of blastoperators on submit.
						blastOperatorLeaderString = blastOperatorLeaderList
								.get(0).getUser_id();
						// Removes the default leader from the chosen set in case an earlier reload
						// had added that person as an extra operator.
						chosenBlastOperators.remove(blastOperatorLeaderList.get(0));
						mHandler.sendEmptyMessage(13);
					}

					blastOperatorLeaderListView
							.setOnItemClickListener(new OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
														View view, int position, long id) {
									String name = blastOperatorLeaderList.get(
											position).getName();
									blastOperatorLeader.setText(name);
									blastOperatorLeaderString = blastOperatorLeaderList
											.get(position).getUser_id();
									blastOperatorLeaderPopupWindow.dismiss();
									// the chosen leader is no longer offered as an operator
									blastOperatorList.clear();
									blastOperatorList.addAll(blastOperatorListForSelect);
									// Both lists were filled from the same personnelList, so the
									// leader object is also in blastOperatorListForSelect and
									// remove finds it even by reference equality; continuing the
									// example, picking B as leader leaves the operator list [A, C]
									// and shows A.
									blastOperatorList.remove(blastOperatorLeaderList.get(position));
									chosenBlastOperators.remove(blastOperatorLeaderList.get(position));
									blastOperatorAdapter.notifyDataSetChanged();
									mHandler.sendEmptyMessage(13);
									if(!blastOperatorList.isEmpty()){
										blastOperator.setText(blastOperatorList
												.get(0).getName());
									}
								}
							});
					break;
				case 4:
					// Cases 4 and 5 replace the list reference instead of copying into it. An empty
					// list leaves the field and the chosen id empty.
					safetyOfficerList = personnelList;

					// As in case 3, a new ListView and adapter are made on every reload.
					safetyOfficerListView = new ListView(mContext);
					safetyOfficerListView
							.setBackgroundResource(R.drawable.listview_background);
					safetyOfficerListView.setDivider(null);
					safetyOfficerListView.setDividerHeight(0);
					safetyOfficerAdapter = new PersonAdapter(mContext,
							safetyOfficerList);
					safetyOfficerListView.setAdapter(safetyOfficerAdapter);
					safetyOfficer.setText(safetyOfficerList.isEmpty() ? "" : safetyOfficerList.get(0)
							.getName());
					safetyOfficerString = safetyOfficerList.isEmpty() ? "" : safetyOfficerList.get(0).getUser_id();

					safetyOfficerListView
							.setOnItemClickListener(new OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									// The click handler reads the field at click time, which is
									// the list from the latest reply.
									String name = safetyOfficerList.get(
											position).getName();
									safetyOfficer.setText(name);
									safetyOfficerString = safetyOfficerList
											.get(position).getUser_id();
									safetyOfficerPopupWindow.dismiss();
								}
							});
					break;
				case 5:
					// Same scheme as case 4: the reply list replaces the field and its first
					// person becomes the default.
					warehouseManagerList = personnelList;
					warehouseManagerListView = new ListView(mContext);
					warehouseManagerListView
							.setBackgroundResource(R.drawable.listview_background);
					warehouseManagerListView.setDivider(null);
					warehouseManagerListView.setDividerHeight(0);
					warehouseManagerAdapter = new PersonAdapter(mContext,
							warehouseManagerList);
					warehouseManagerListView
							.setAdapter(warehouseManagerAdapter);
					warehouseManager.setText(warehouseManagerList.isEmpty() ? "" : warehouseManagerList.get(0)
							.getName());
					warehouseManagerString = warehouseManagerList.isEmpty() ? "" : warehouseManagerList.get(0)
							.getUser_id();

					warehouseManagerListView
							.setOnItemClickListener(new OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									// position indexes the current warehouseManagerList, the list
									// the adapter shows.
									String name = warehouseManagerList.get(
											position).getName();
									warehouseManager.setText(name);
									warehouseManagerString = warehouseManagerList
											.get(position).getUser_id();
									warehouseManagerPopupWindow.dismiss();
								}
							});
					break;
				case 11:
					// sort the designed materials by name into explosives, detonators and the rest
					explosiveList = new ArrayList<Material>();
					detonatorList = new ArrayList<Material>();
					fuseList = new ArrayList<Material>();
					// Worked example: names containing the explosive keyword go to explosiveList,
					// and a name containing both keywords goes there too since that test runs
					// first; names with the detonator keyword only go to detonatorList; all
					// others, whatever they are, go to fuseList.
					for (int i = 0; i < designUsageList.size(); i++) {
						if (designUsageList.get(i)
								.getBlasting_material_name().contains("炸药")) {
							explosiveList.add(designUsageList.get(i));
						} else if (designUsageList.get(i)
								.getBlasting_material_name().contains("雷管")) {
							detonatorList.add(designUsageList.get(i));
						} else {
							fuseList.add(designUsageList.get(i));
						}
					}

					// Adapters are built before the default rows because each row's ListView takes
					// the adapter field at creation.
					explosiveAdapter = new MaterialAdapter(mContext,
							explosiveList);
					detonatorAdapter = new MaterialAdapter(mContext,
							detonatorList);
					fuseAdapter = new MaterialAdapter(mContext, fuseList);

					// One default row per non-empty kind, created without a delete label, so every
					// kind in the design has a row from the start.
					if (!explosiveList.isEmpty()) {
						newExplosiveLayout(false);
					}
					if (!detonatorList.isEmpty()) {
						newDetonatorLayout(false);
					}
					if (!fuseList.isEmpty()) {
						newFuseLayout();
					}
					break;
				case 12:
					// Same ListView setup as the people cases, bound to the list just replaced by
					// getStoreRoomList.
					warehouseListView = new ListView(mContext);
					warehouseListView
							.setBackgroundResource(R.drawable.listview_background);
					warehouseListView.setDivider(null);
					warehouseListView.setDividerHeight(0);
					warehouseAdapter = new WarehouseAdapter(mContext,
							warehouseList);
					warehouseListView.setAdapter(warehouseAdapter);
					// Picks the first storehouse; with an empty list the field stays empty.
					warehouse.setText(warehouseList.isEmpty() ? "" : warehouseList.get(0)
							.getStorehouse_name());
					// The id sent as storehouseId defaults to the first storehouse's id.
					warehouseString = warehouseList.isEmpty() ? "" : warehouseList.get(0)
							.getStorehouse_id();

					warehouseListView
							.setOnItemClickListener(new OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									// position indexes warehouseList, the list the adapter was
									// built on.
									String name = warehouseList
											.get(position).getStorehouse_name();
									warehouse.setText(name);
									warehouseString = warehouseList
											.get(position).getStorehouse_id();
									warehousePopupWindow.dismiss();
								}
							});
					break;
				case 13:
					// refresh the selected operators shown in the grid
					shownBlastOperators.clear();
					// The copy follows HashSet iteration order, so the grid order may differ from
					// the order in which people were picked.
					shownBlastOperators.addAll(chosenBlastOperators);
					gridViewAdapter.notifyDataSetChanged();
				default:
					break;
			}
		};
	};

	@Override
	protected void leftImageButtonAction() {
		finish();
	}

	@Override
	protected void rightImageButtonActoion() {
		// A user type other than "1" goes to the user info screen; type "1" goes to the task list
		// with the same project.
		if (!user.getUserType().equals("1")) {
			Intent intent = new Intent(mContext,
					UserInfoActivity.class);
			startActivity(intent);
		} else {
			Intent intent = new Intent(mContext,
					EnginnerTaskListActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("projectItem", projectItem);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	@Override
	protected String getTitleName() {
		// The title bar shows the project name.
		return projectItem.getProjectName();
	}

	@Override
	protected void onDestroy() {
		// Unregisters the listener registered in initLocation and stops the client, so no more
		// fixes are delivered once the screen is gone.
		super.onDestroy();
		locationClient.unRegisterLocationListener(myListener);
		locationClient.stop();
	}

	/**
	 * Asks for a bd09ll fix every 1000 ms, and simulated GPS is refused. The client is stopped in
	 * onDestroy.
	 */
	private void initLocation() {
		myListener = new MyBDLocationListener();
		locationClient = new LocationClient(this.getApplicationContext());
		locationClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		// Coordinates come back as bd09ll; address, description and POI data are requested, though
		// the listener reads only latitude and longitude.
		option.setLocationMode(LocationMode.Hight_Accuracy);
		option.setCoorType("bd09ll");
			option.setScanSpan(1000);
		option.setIsNeedAddress(true);
		option.setOpenGps(true);
		option.setLocationNotify(true);
		option.setIsNeedLocationDescribe(true);
		option.setIsNeedLocationPoiList(true);
		option.SetIgnoreCacheException(false);
		option.setEnableSimulateGps(false);
		locationClient.setLocOption(option);
		// Fixes start arriving into MyBDLocationListener right away.
		locationClient.start();
	}

	/**
	 * Runs on every fix and overwrites both shared coordinates, replacing any offline values
	 * loaded earlier unless the client was stopped first.
	 */
	private class MyBDLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation bdLocation) {
			longitude = bdLocation.getLongitude();
			latitude = bdLocation.getLatitude();
		}
	}

}
