/*
 * Drives a stock-in screen for one storehouse. It shows the store room passed in the launching
 * intent and lists the explosive and detonator inventory fetched from the server. The user
 * composes an intake of explosives, detonators and fuses, adds a photo, and the current
 * coordinates are attached. onCreate starts location updates, reads the logged-in user from shared
 * preferences and fills the header. It then sends three material-list requests whose replies come
 * back through mHandler, keyed by the message's what, to set each type's list and add a first row.
 * Confirming runs the photo check, then ShowDialog's safety and location checks, then
 * addBlastingTask to gather the rows, then submitTask, which closes the screen on success.
 */
package com.galrafen.baopo.activity.warehousemanager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.galrafen.baopo.BaoPoApplication;
import com.galrafen.baopo.BaseAcitvity;
import com.galrafen.baopo.LoginAcitivity;
import com.galrafen.baopo.UserInfoActivity;
import com.galrafen.baopo.activity.safetyofficer.ChoosePicture;
import com.galrafen.baopo.adapter.ExplosiveAndDetonatorAdapter;
import com.galrafen.baopo.adapter.engineer.MaterialAdapter;
import com.galrafen.baopo.guizhou.R;
import com.galrafen.baopo.model.BlastingTask;
import com.galrafen.baopo.model.ExplosiveAndDetonator;
import com.galrafen.baopo.model.LeaderMaterial;
import com.galrafen.baopo.model.LeaderStoreRoomDetail;
import com.galrafen.baopo.model.Material;
import com.galrafen.baopo.model.StoreRoom;
import com.galrafen.baopo.model.User;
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
import com.galrafen.baopo.widget.MeasureListViewHeight;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ShowDialog, called by the confirm button once a photo id is held, is the MyDialogListener method
 * implemented here.
 */
public class MainActivity extends BaseAcitvity implements MyDialogListener {
	private ImageButton backImage;
	private Button addExplosiveBtn, addDetonatorBtn, addFuseBtn, addPhoto,
			addConfirm;
	private TextView titleText, storeName, explosiveCapacity,
			detonatorCapacity, dyanmiteAmount, detonatorAmount, storeHouseType,
			endTime;
	private ImageButton rightImage;
	private LinearLayout materialDetails;
	private Context mContext;
	private User user;
	/**
	 * One adapter per material type, built in mHandler from that type's list and shared by the
	 * popup lists of every row of that type.
	 */
	private MaterialAdapter explosiveAdapter, detonatorAdapter, fuseAdapter;
	/**
	 * Each holds the popup most recently opened for its type; a row's item click dismisses
	 * whatever this field refers to at that moment, so all rows of one type share it.
	 */
	private PopupWindow explosivePopupWindow, detonatorPopupWindow,
			fusePopupWindow;
	private Spinner explosiveSpinner, detonatorSpinner;
	/**
	 * blastingMaterialList only carries the latest parsed reply into a handler message; the three
	 * typed lists are set by mHandler and stay null until their own reply has been handled.
	 */
	private ArrayList<Material> blastingMaterialList, explosiveList,
			detonatorList, fuseList;
	private StoreRoom storeRoom;

	/**
	 * Parses date fields of the server's models in this pattern; it is used for both the store
	 * room detail and the material lists.
	 */
	private Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss")
			.create();
	/**
	 * Captures the generic list type so that Gson builds an ArrayList of Material objects rather
	 * than a list of untyped maps.
	 */
	private Type materialType = new TypeToken<ArrayList<Material>>() {
	}.getType();
	/**
	 * Rebuilt by addBlastingTask on each confirm and read by submitTask. Ids and amounts are
	 * comma-terminated in matching order: an explosive row with id 12 and amount 20 followed by a
	 * detonator row with id 7 and amount 50 gives "12,7," and "20,50,".
	 */
	private String blastingMaterialIds = "", blastingMaterialAmounts = "",
			materialAndAmounts = "";
	/**
	 * Both zero means no fix has arrived yet; the location listener overwrites them on each
	 * report, and ShowDialog refuses to go on while both are still zero.
	 */
	private double longitude = 0, latitude = 0;
	/**
	 * Holds no id until a photo result returns one; the confirm button requires it to be set, the
	 * photo button refuses a second upload once it is, and submitTask sends it as image.
	 */
	private String upLoadPhotoId = "";

	private LocationClient locationClient;
	public BDLocationListener myListener;

	/**
	 * Holds the user record under userInfo and the offline latitude and longitude strings that
	 * ShowDialog may use and that a successful submit blanks.
	 */
	private SharedPreferences sp;
	private LeaderStoreRoomDetail roomDetail;
	private View blueTitle;
	private ListView lv_explosive, lv_detonator;
	/**
	 * Filled only by getStoreRoomDetail: explosives are entries of type 0, detonators those of
	 * type 1.
	 */
	private List<ExplosiveAndDetonator> list_explosive, list_detonator;
	private ExplosiveAndDetonatorAdapter exp_adapter, det_adapter;
	private TextView txt_detonator, txt_explosive;

	/**
	 * The order of calls matters. getBundleInfo sets the storehouse id that getStoreRoomDetail
	 * sends, fillData needs storeRoom from the intent, and user must be parsed before any request
	 * because each reads its id and token. The GoogleApiClient is built last; onStart, which runs
	 * after onCreate, connects it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses only the application context, so it can run before mContext is assigned.
		initLocation();

		setContentView(R.layout.warehousemanager_main_activity);
		mContext = this;
		SpUtil.getInstance();
		sp = SpUtil.getSharePerference(mContext);
		// Every request in this class reads the user id and the encoded token from this record.
		user = new Gson().fromJson(sp.getString("userInfo", ""), User.class);

		initUi();
		getBundleInfo();
		fillData();
		// Types 0, 1 and 2 are explosives, detonators and fuses, as mHandler labels them; since
		// each reply is routed by its own type, the order in which they return does not matter.
		getBlastingMaterialList(0);
		getBlastingMaterialList(1);
		getBlastingMaterialList(2);
		getStoreRoomDetail();
		initEvent();

		client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
	}

	// 获取仓库中物品信息。
	private void getStoreRoomDetail() {
		// Fetches the inventory of the storehouse whose id getBundleInfo stored in
		// BaoPoApplication, so that method must have run first. If decoding the token throws,
		// strToken stays empty and the request is still sent.
		String strToken = "";
		try {
			// 登录信息解密
			strToken = AppEncode.decode(Base64.decode4Token(user.getUserToken()));
		} catch (GeneralSecurityException e1) {
			e1.printStackTrace();
			System.err.print("strToken 解密出错！");
		}
		RequestParams rp = new RequestParams();
		rp.put("userID", user.getUserId());
		rp.put("strToken", strToken);
		rp.put("storehouseId", BaoPoApplication.storehouse_id);
		TwitterRestClient.get("/v1/leader/InfoStoreHouseToLeader.app", rp, new MyJsonHandler(
				mContext) {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					// STATUS arrives as a string; anything but "true" in any letter case counts as
					// failure, and INFO then holds either a code or a message to show.
					if (!Boolean.parseBoolean(response.getString("STATUS"))) {
						String stateMarker = response.getString("INFO");
						// Codes 1 and 2 mean the token is missing or expired: the login screen is
						// opened and every activity tracked by AppManager is finished. Codes 3, 4
						// and 99 show fixed messages for bad parameters, no permission and a
						// system error; any other INFO is shown as it is.
						if (stateMarker.equals("1")) {
							L.longToast(mContext, "该Token不存在，请重新登录！");
							Intent intent = new Intent(mContext,
									LoginAcitivity.class);
							startActivity(intent);
							AppManager.getAppManager().finishAllActivity();
						} else if (stateMarker.equals("2")) {
							L.longToast(mContext, "该Token已经过期，请重新登录！");
							Intent intent = new Intent(mContext,
									LoginAcitivity.class);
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
						JSONObject listInfo = response
								.getJSONObject("infoStoreHouse");
						roomDetail = gson.fromJson(listInfo.toString(),
								LeaderStoreRoomDetail.class);
						// With an empty inventory both lists stay null and no adapter is set, so
						// the toggled lists show nothing.
						if (roomDetail.getInventoryList().size() > 0) {

							list_explosive = new ArrayList<>();
							list_detonator = new ArrayList<>();

							// Entries are sorted by blasting_material_type: 0 goes to the
							// explosive list and 1 to the detonator list, and any other type is
							// left out. Each model shows the material name on the left and its
							// amount on the right.
							for (int i = 0; i < roomDetail.getInventoryList()
									.size(); i++) {
								// 炸药格式
								if (roomDetail.getInventoryList().get(i)
										.getBlasting_material_type() == 0) {
									txt_explosive.setClickable(true);
									ExplosiveAndDetonator model = new ExplosiveAndDetonator();
									model.setLeft(roomDetail.getInventoryList()
											.get(i).getBlasting_material_name());
									model.setRight(roomDetail
											.getInventoryList()
											.get(i)
											.getBlastingMaterialAmount());
									model.setType(0);
									list_explosive.add(model);
								}
								if (roomDetail.getInventoryList().get(i)
										.getBlasting_material_type() == 1) {
									txt_detonator.setClickable(true);
									ExplosiveAndDetonator model = new ExplosiveAndDetonator();
									model.setLeft(roomDetail.getInventoryList()
											.get(i).getBlasting_material_name());
									model.setRight(roomDetail
											.getInventoryList()
											.get(i)
											.getBlastingMaterialAmount());
									model.setType(1);
									list_detonator.add(model);
								}
							}
							exp_adapter = new ExplosiveAndDetonatorAdapter(
									mContext, list_explosive);
							det_adapter = new ExplosiveAndDetonatorAdapter(
									mContext, list_detonator);
							lv_explosive.setAdapter(exp_adapter);
							lv_detonator.setAdapter(det_adapter);

							MeasureListViewHeight
									.setListViewHeightBasedOnChildren(lv_explosive);
							MeasureListViewHeight
									.setListViewHeightBasedOnChildren(lv_detonator);

						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	// 初始化控件
	private void initUi() {
		// The shared title layout is restyled for this screen: white background, black title text,
		// the left button showing the message icon with 10 dp padding on every side, and the right
		// button made visible.
		blueTitle = findViewById(R.id.warehousemanager_title);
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
		rightImage = (ImageButton) blueTitle
				.findViewById(R.id.general_blue_title_right);
		rightImage.setVisibility(View.VISIBLE);

		storeName = (TextView) findViewById(R.id.warehousemanager_storename);
		explosiveCapacity = (TextView) findViewById(R.id.warehousemanager_explosive_capacity_content);
		detonatorCapacity = (TextView) findViewById(R.id.warehousemanager_detonator_capacity_content);
		dyanmiteAmount = (TextView) findViewById(R.id.warehousemanager_dyanmite_amount_content);
		detonatorAmount = (TextView) findViewById(R.id.warehousemanager_detonator_amount_content);
		storeHouseType = (TextView) findViewById(R.id.warehousemanager_store_house_type_content);
		endTime = (TextView) findViewById(R.id.warehousemanager_end_time_content);
		materialDetails = (LinearLayout) findViewById(R.id.warehousemanager_add_info_detail);
		addExplosiveBtn = (Button) findViewById(R.id.warehousemanager_add_btn_explosive);
		addDetonatorBtn = (Button) findViewById(R.id.warehousemanager_add_btn_detonator);
		addFuseBtn = (Button) findViewById(R.id.warehousemanager_add_btn_fuse);
		addConfirm = (Button) findViewById(R.id.warehousemanager_add_confirm);
		addPhoto = (Button) findViewById(R.id.warehousemanager_add_btn_photo);

		txt_detonator = (TextView) findViewById(R.id.warehousemanager_detonator_amount_title);
		txt_explosive = (TextView) findViewById(R.id.warehousemanager_dyanmite_amount_title);
		lv_explosive = (ListView) findViewById(R.id.lv_explosive);
		lv_detonator = (ListView) findViewById(R.id.lv_detonator);

		// Tapping a title toggles its inventory list and swaps the arrow, s_down when hidden and
		// s_up when shown. Bounds must be set because setCompoundDrawables draws a drawable at its
		// own bounds, which start empty, so without them no arrow would appear.
		txt_explosive.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (lv_explosive.getVisibility() == View.VISIBLE) {
					lv_explosive.setVisibility(View.GONE);
					Drawable nav_up = getResources().getDrawable(
							R.drawable.s_down);
					nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
							nav_up.getMinimumHeight());
					txt_explosive.setCompoundDrawables(null, null, nav_up,
							null);
				} else {
					lv_explosive.setVisibility(View.VISIBLE);
					Drawable nav_up = getResources().getDrawable(
							R.drawable.s_up);
					nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
							nav_up.getMinimumHeight());
					txt_explosive.setCompoundDrawables(null, null, nav_up, null);
				}
			}
		});
		// Same toggle and arrow swap for the detonator list.
		txt_detonator.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (lv_detonator.getVisibility() == View.VISIBLE) {
					lv_detonator.setVisibility(View.GONE);
					Drawable nav_up = getResources().getDrawable(
							R.drawable.s_down);
					nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
							nav_up.getMinimumHeight());
					txt_detonator.setCompoundDrawables(null, null, nav_up, null);
				} else {
					lv_detonator.setVisibility(View.VISIBLE);
					Drawable nav_up = getResources().getDrawable(R.drawable.s_up);
					nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
							nav_up.getMinimumHeight());
					txt_detonator.setCompoundDrawables(null, null, nav_up, null);
				}
			}
		});

	}

	/**
	 * The launching intent must carry a StoreRoom under storeRoomItem. Its id goes into the
	 * application-wide static that getStoreRoomDetail reads, so every screen reading that static
	 * sees this storehouse afterwards.
	 */
	public void getBundleInfo() {
		storeRoom = (StoreRoom) getIntent().getExtras().getSerializable(
				"storeRoomItem");
		BaoPoApplication.storehouse_id = storeRoom.getStorehouse_id();
	}

	/**
	 * Capacities and current amounts are shown in kilograms for explosives and in pieces for
	 * detonators. Storehouse type "1" is shown as own storehouse and "2" as leased; any other
	 * value, null included, is shown as temporary.
	 */
	private void fillData() {
		if (storeRoom == null) {
			System.out.println("storeRoom null");
		}
		storeName.setText(storeRoom.getStorehouse_name());
		explosiveCapacity.setText(storeRoom.getExplosive_capacity() + "公斤");
		detonatorCapacity.setText(storeRoom.getDetonator_capacity() + "发");
		dyanmiteAmount.setText(storeRoom.getDyanmiteAmount() + "公斤");
		detonatorAmount.setText(storeRoom.getDetonatorAmount() + "发");
		if ("1".equals(storeRoom.getStorehouse_type())) {
			storeHouseType.setText("自有库房");
		} else if ("2".equals(storeRoom.getStorehouse_type())) {
			storeHouseType.setText("租赁库房");
		} else {
			storeHouseType.setText("临时库房");
		}
		// end_time is read as epoch milliseconds held in a string; a value that is not a whole
		// number makes Long.parseLong throw NumberFormatException.
		endTime.setText(DateUtils.toShortDateString(new Date(Long
				.parseLong(storeRoom.getEnd_time()))));
	}

	/**
	 * Each add button appends one more row of its type below the existing ones, with the same
	 * empty-list rule that applies to the first rows mHandler adds.
	 */
	private void initEvent() {
		addExplosiveBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				newExplosiveLayout();
			}
		});
		addDetonatorBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				newDetonatorLayout();
			}
		});
		addFuseBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				newFuseLayout();
			}
		});
		// The picker is opened only while no image id is held. It receives a BlastingTask with an
		// empty id and the upload type string, and its reply arrives in onActivityResult under
		// request code 1.
		addPhoto.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if ("".equals(upLoadPhotoId)) {
					Intent intent = new Intent(mContext, ChoosePicture.class);
					Bundle b = new Bundle();
					BlastingTask task = new BlastingTask();
					task.setBlasting_task_id("");
					b.putSerializable("taskItem", task);
					b.putString("type", "上传照片");
					intent.putExtras(b);
					startActivityForResult(intent, 1);
				} else {
					L.shortToast(mContext, "图片已上传！");
				}
			}
		});
		// Submitting needs a photo first; ShowDialog then runs the safety prompt and location
		// checks before addBlastingTask gathers the rows.
		addConfirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if ("".equals(upLoadPhotoId)) {
					L.shortToast(mContext, "请先进行上传照片操作！");
				} else {
					ShowDialog();
				}

			}
		});
	}

	/**
	 * Results carrying RESULT_FIRST_USER are ignored. For request 1 the image id is read only from
	 * a result returned as RESULT_CANCELED with data attached. Once a non-empty id arrives the
	 * button gets the grey background, stops taking clicks and is relabelled, and the confirm
	 * button is unlocked.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != RESULT_FIRST_USER) {
			switch (requestCode) {
			case 1:
				if (resultCode == RESULT_CANCELED && data != null) {
					upLoadPhotoId = data.getExtras().getString("imageId");
					if (!"".equals(upLoadPhotoId)) {
						addPhoto.setBackground(getResources().getDrawable(
								R.drawable.login_btn3));
						addPhoto.setClickable(false);
						addPhoto.setText("照 片 已 上 传");
					}
				}
				break;
			}
		}
	}

	/**
	 * Each row gets its own popup ListView, but all rows share explosiveAdapter, so every row
	 * offers the same choices. The row's id view and name field are what addBlastingTask reads
	 * later.
	 */
	private void newExplosiveLayout() {// 添加一个炸药信息模块至父布局
		if (explosiveList.size() == 0) {
			return;
		}
		LinearLayout explosiveLinearLayout = (LinearLayout) getLayoutInflater()
				.inflate(R.layout.explosive_item, null);
		materialDetails.addView(explosiveLinearLayout);
		TextView deleteTv = (TextView) explosiveLinearLayout
				.findViewById(R.id.delete_item);
		final TextView explosiveId = (TextView) explosiveLinearLayout
				.findViewById(R.id.tv_explosive_id);
		final EditText explosiveItem = (EditText) explosiveLinearLayout
				.findViewById(R.id.et_explosive);
		RelativeLayout selectExplosive = (RelativeLayout) explosiveLinearLayout
				.findViewById(R.id.rl_select_explosive);

		final ListView explosiveListView = new ListView(mContext);
		explosiveListView.setBackgroundResource(R.drawable.listview_background);
		explosiveListView.setDivider(null);
		explosiveListView.setDividerHeight(0);
		explosiveListView.setAdapter(explosiveAdapter);

		// New rows default to the first material of the list fetched for their type. That list
		// must already be loaded, and the add buttons depend on it too; an empty list adds no row.
		explosiveId.setText(explosiveList.get(0).getBlasting_material_id());
		explosiveItem
				.setText(explosiveList.get(0).getBlasting_material_name());

		// position indexes explosiveList directly, which matches the adapter because
		// explosiveAdapter was built from that same list in mHandler.
		explosiveListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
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
				// A new popup is built on each tap and sized from the name field: a 300 px field
				// gives a 290 px popup shown 5 px to the right and 12 px above the field's bottom
				// edge, leaving 5 px on each side. A background drawable together with focus lets
				// touches outside close it.
				explosivePopupWindow = new PopupWindow(explosiveListView,
						explosiveItem.getWidth() - 10, LayoutParams.WRAP_CONTENT);
				explosivePopupWindow.setBackgroundDrawable(new BitmapDrawable());
				explosivePopupWindow.setFocusable(true);
				explosivePopupWindow.showAsDropDown(explosiveItem, 5, -12);
			}
		});
		// Deleting only removes the row view; addBlastingTask reads the rows afresh on each
		// confirm, so nothing else needs updating.
		deleteTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				materialDetails.removeView(explosiveLinearLayout);
			}
		});
	}

	/**
	 * Same flow as newExplosiveLayout, using the detonator list, adapter and shared popup field;
	 * its amount is later shown in pieces.
	 */
	private void newDetonatorLayout() {// 添加一个雷管信息模块至父布局
		if (detonatorList.size() == 0) {
			return;
		}
		LinearLayout detonatorLinearLayout = (LinearLayout) getLayoutInflater()
				.inflate(R.layout.detonator_item, null);
		materialDetails.addView(detonatorLinearLayout);
		TextView deleteTv = (TextView) detonatorLinearLayout
				.findViewById(R.id.delete_item);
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
		detonatorItem
				.setText(detonatorList.get(0).getBlasting_material_name());

		detonatorListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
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
				detonatorPopupWindow
						.setBackgroundDrawable(new BitmapDrawable());
				detonatorPopupWindow.setFocusable(true);
				detonatorPopupWindow.showAsDropDown(detonatorItem, 5, -12);

			}
		});
		deleteTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				materialDetails.removeView(detonatorLinearLayout);

			}
		});
	}

	/**
	 * Same flow for fuses; their amount is later read as a length in metres.
	 */
	private void newFuseLayout() {// 添加一个导火索信息模块至父布局
		if (fuseList.size() == 0) {
			return;
		}
		LinearLayout fuseLinearLayout = (LinearLayout) getLayoutInflater()
				.inflate(R.layout.fuse_item, null);
		materialDetails.addView(fuseLinearLayout);
		TextView deleteTv = (TextView) fuseLinearLayout
				.findViewById(R.id.delete_item);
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
				fuseId.setText(fuseList.get(position).getBlasting_material_id());
				fuseItem.setText(fuseList.get(position)
						.getBlasting_material_name());
				fusePopupWindow.dismiss();
			}
		});
		selectFuse.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				fusePopupWindow = new PopupWindow(fuseListView, fuseItem
						.getWidth() - 10, LayoutParams.WRAP_CONTENT);
				fusePopupWindow.setBackgroundDrawable(new BitmapDrawable());
				fusePopupWindow.setFocusable(true);
				fusePopupWindow.showAsDropDown(fuseItem, 5, -12);
			}
		});
		deleteTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				materialDetails.removeView(fuseLinearLayout);

			}
		});
	}

	/**
	 * Walks the rows in on-screen order and tells each row's type by which name field it contains.
	 * Every child of materialDetails must hold a view with id item, because the lookups start from
	 * it. The three strings are reset first, so data left over from an earlier try that returned
	 * early never carries into this one.
	 */
	private void addBlastingTask() {
		blastingMaterialIds = "";
		blastingMaterialAmounts = "";
		materialAndAmounts = "";
		// With no rows the loop adds nothing and the confirm dialog still opens with an empty
		// list.
		for (int i = 0; i < materialDetails.getChildCount(); i++) {
			ViewGroup view = (ViewGroup) materialDetails.getChildAt(i)
					.findViewById(R.id.item);
			// An id is appended before its amount is checked, so a row failing the amount check
			// returns with one more id than amounts; the reset at the next call covers this, and
			// submitTask is not reached on any early return.
			if (view.findViewById(R.id.et_explosive) != null) {
				TextView explosiveIdTextView = (TextView) view
						.findViewById(R.id.tv_explosive_id);
				EditText explosiveNameEditText = (EditText) view
						.findViewById(R.id.et_explosive);
				// The duplicate check looks for ",id," in the comma-joined ids, so only the same id
				// counts as a duplicate ("2" is not one of "12,").
				if (("," + blastingMaterialIds).contains("," + explosiveIdTextView.getText()
						.toString() + ",")) {
					L.longToast(mContext, "不得重复添加"
							+ explosiveNameEditText.getText().toString());
					return;
				} else {
					blastingMaterialIds = blastingMaterialIds
							+ explosiveIdTextView.getText().toString() + ",";
				}
				materialAndAmounts = materialAndAmounts
						+ explosiveNameEditText.getText().toString() + " ";
				EditText editText = (EditText) view
						.findViewById(R.id.explosive_amount);
				// Only a blank amount is refused; any other text is sent exactly as typed.
				if ("".equals(editText.getText().toString().trim())) {
					L.longToast(mContext, "炸药数量不得为空！");
					return;
				} else {
					blastingMaterialAmounts = blastingMaterialAmounts
							+ editText.getText() + ",";
				}
				materialAndAmounts = materialAndAmounts + editText.getText()
						+ "公斤\n";
			}
			// Detonator rows follow the same rules, and their amount is shown in pieces.
			if (view.findViewById(R.id.et_detonator) != null) {
				TextView detonatorIdTextView = (TextView) view
						.findViewById(R.id.tv_detonator_id);
				EditText detonatorNameEditText = (EditText) view
						.findViewById(R.id.et_detonator);
				if (("," + blastingMaterialIds).contains("," + detonatorIdTextView.getText()
						.toString() + ",")) {
					L.longToast(mContext, "不得重复添加"
							+ detonatorNameEditText.getText().toString());
					return;
				} else {
					blastingMaterialIds = blastingMaterialIds
							+ detonatorIdTextView.getText().toString() + ",";
				}
				materialAndAmounts = materialAndAmounts
						+ detonatorNameEditText.getText().toString() + " ";
				EditText editText = (EditText) view
						.findViewById(R.id.detonator_amount);
				if ("".equals(editText.getText().toString().trim())) {
					L.longToast(mContext, "雷管数量不得为空！");
					return;
				} else {
					blastingMaterialAmounts = blastingMaterialAmounts
							+ editText.getText() + ",";
				}
				materialAndAmounts = materialAndAmounts + editText.getText()
						+ "发 \n";
			}
			// Fuse rows follow the same rules, and their amount is shown as a length in metres.
			if (view.findViewById(R.id.et_fuse) != null) {
				TextView fuseIdTextView = (TextView) view
						.findViewById(R.id.tv_fuse_id);
				EditText fuseNameEditText = (EditText) view
						.findViewById(R.id.et_fuse);
				if (("," + blastingMaterialIds).contains("," + fuseIdTextView.getText()
						.toString() + ",")) {
					L.longToast(mContext, "不得重复添加"
							+ fuseNameEditText.getText().toString());
					return;
				} else {
					blastingMaterialIds = blastingMaterialIds
							+ fuseIdTextView.getText().toString() + ",";
				}
				materialAndAmounts = materialAndAmounts
						+ fuseNameEditText.getText().toString() + " ";
				EditText editText = (EditText) view
						.findViewById(R.id.fuse_amount);
				if ("".equals(editText.getText().toString().trim())) {
					L.longToast(mContext, "索类长度不得为空！");
					return;
				} else {
					blastingMaterialAmounts = blastingMaterialAmounts
							+ editText.getText() + ",";
				}
				materialAndAmounts = materialAndAmounts + editText.getText()
						+ "米 \n";
			}
		}
		// The confirm dialog shows the lines gathered in materialAndAmounts. For example one
		// explosive row "X" with amount 20 reads "X 20公斤". submitTask runs only on the positive
		// button; the negative one starts the location client again, which the choice of the
		// offline coordinates stops.
		new AlertDialog.Builder(mContext)
				.setTitle("请确认您的操作")
				.setMessage("请核对入库数量：\n" + materialAndAmounts)
				.setPositiveButton(android.R.string.yes,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								submitTask();
							}
						})
				.setNegativeButton(android.R.string.no,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								locationClient.start();
							}
						}).setIcon(android.R.drawable.alert_light_frame).show();

	}

	/**
	 * Loads the manager's storehouse by user alone, with no storehouse id, and hands it to
	 * mHandler as message 3, which reruns fillData. Failures use the same INFO codes as
	 * getStoreRoomDetail.
	 */
	private void getStorehouseInfo() {// 获取库房信息
		String strToken = "";
		try {
			// 登录信息解密
			strToken = AppEncode.decode(Base64.decode4Token(user.getUserToken()));
		} catch (GeneralSecurityException e1) {
			e1.printStackTrace();
			System.err.print("strToken 解密出错！");
		}
		RequestParams rp = new RequestParams();
		rp.put("userID", user.getUserId());
		rp.put("strToken", strToken);
		TwitterRestClient.get("/v1//warehousemanager/InfoStorehouse.app", rp, new MyJsonHandler(
				mContext) {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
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
							AppManager.getAppManager().finishAllActivity();
						} else if (stateMarker.equals("2")) {
							L.longToast(mContext, "该Token已经过期，请重新登录！");
							Intent intent = new Intent(mContext,
									LoginAcitivity.class);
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
						JSONObject storehouseInfo = response
								.getJSONObject("storehouseInfo");
						storeRoom = gson.fromJson(storehouseInfo.toString(),
								StoreRoom.class);
						Message message = new Message();
						message.what = 3;
						mHandler.sendMessage(message);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});
	}

	/**
	 * type picks the material kind and is echoed as the message's what, so mHandler knows which
	 * list the reply fills. The parsed list passes through the shared blastingMaterialList field
	 * into a Bundle as a Serializable.
	 */
	private void getBlastingMaterialList(final int type) {// 获取常用的爆破器材信息列表
		String strToken = "";
		try {
			// 登录信息解密
			strToken = AppEncode.decode(Base64.decode4Token(user.getUserToken()));
		} catch (GeneralSecurityException e1) {
			e1.printStackTrace();
			System.err.print("strToken 解密出错！");
		}
		RequestParams rp = new RequestParams();
		rp.put("userID", user.getUserId());
		rp.put("strToken", strToken);
		rp.put("type", type);
		TwitterRestClient.get("/v1/warehousemanager/BlastingMaterialList.app", rp, new MyJsonHandler(
				mContext) {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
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
							AppManager.getAppManager().finishAllActivity();
						} else if (stateMarker.equals("2")) {
							L.longToast(mContext, "该Token已经过期，请重新登录！");
							Intent intent = new Intent(mContext,
									LoginAcitivity.class);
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
						// returnList must be a JSON array; a missing key throws JSONException,
						// which is only printed, and then no list or first row is set up for this
						// type.
						JSONArray listInfo = response
								.getJSONArray("returnList");
						blastingMaterialList = gson.fromJson(
								listInfo.toString(), materialType);
						Bundle b = new Bundle();
						b.putSerializable("materiallist", blastingMaterialList);
						Message message = new Message();
						message.what = type;
						message.setData(b);
						mHandler.sendMessage(message);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});
	}

	/**
	 * Sends the stock-in as a GET with the storehouse id from storeRoom, longitude as locationX,
	 * latitude as locationY, the photo id, and the id and amount strings, which addBlastingTask
	 * must have built just before.
	 */
	private void submitTask() {

		String strToken = "";
		try {
			// 登录信息解密
			strToken = AppEncode.decode(Base64.decode4Token(user.getUserToken()));
		} catch (GeneralSecurityException e1) {
			e1.printStackTrace();
			System.err.print("strToken 解密出错！");
		}
		RequestParams rp = new RequestParams();
		rp.put("userID", user.getUserId());
		rp.put("strToken", strToken);
		rp.put("storehouseId", storeRoom.getStorehouse_id());
		rp.put("locationX", (longitude));
		rp.put("locationY", (latitude));
		rp.put("blastingMaterialIds", blastingMaterialIds);
		rp.put("blastingMaterialAmounts", blastingMaterialAmounts);
		rp.put("image", upLoadPhotoId);
		TwitterRestClient.get("/v1/warehousemanager/InventoryManage.app", rp, new MyJsonHandler(
				mContext) {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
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
							AppManager.getAppManager().finishAllActivity();
						} else if (stateMarker.equals("2")) {
							L.longToast(mContext, "该Token已经过期，请重新登录！");
							Intent intent = new Intent(mContext,
									LoginAcitivity.class);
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
						// On success the stored offline coordinates are blanked, so they are not
						// offered for a later submit, and the screen closes.
						L.longToast(mContext, "入库操作成功");
						SpUtil.setStringSharedPerference(sp, "latitude", "");
						SpUtil.setStringSharedPerference(sp, "longitude", "");
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					// The id and amount strings are cleared whenever a reply reaches this handler,
					// success or not, so a retry must rebuild them through addBlastingTask.
					blastingMaterialIds = "";
					blastingMaterialAmounts = "";
				}
			}

		});
	}

	/**
	 * Created while the activity is being built, so it is bound to the main thread's looper, and
	 * the list fields and views it touches are changed only there.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			@SuppressWarnings("unchecked")
			ArrayList<Material> materialArray = null;
			// getData hands back an empty Bundle when none was set, so for message 3 the lookup
			// just yields null and materialArray goes unused.
			if (msg.getData() != null) {
				materialArray = (ArrayList<Material>) msg.getData().get(
						"materiallist");
			}
			switch (msg.what) {
			case 0:// 炸药列表
				explosiveList = new ArrayList<Material>();
				// The new ArrayList on the line before is replaced at once, so the list shares the
				// instance carried in the message Bundle. An empty server list still becomes a
				// list, and newExplosiveLayout below then adds no row.
				explosiveList = materialArray;
				explosiveAdapter = new MaterialAdapter(mContext, explosiveList);
				newExplosiveLayout();
				break;
			case 1:// 雷管列表
				// Detonators, like explosives, always try a first row; newDetonatorLayout's own
				// empty check decides whether one is added.
				detonatorList = new ArrayList<Material>();
				detonatorList = materialArray;
				detonatorAdapter = new MaterialAdapter(mContext, detonatorList);
				newDetonatorLayout();
				break;
			case 2:// 导火索列表
				fuseList = new ArrayList<Material>();
				fuseList = materialArray;
				fuseAdapter = new MaterialAdapter(mContext, fuseList);
				// newFuseLayout checks for an empty list itself as well.
				if (fuseList.size() != 0) {
					newFuseLayout();
				}
				break;
			// Sent by getStorehouseInfo after it has replaced storeRoom.
			case 3:
				fillData();
				break;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Stops location updates and unregisters the listener so it no longer writes to this
	 * activity's fields.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		locationClient.unRegisterLocationListener(myListener);
		locationClient.stop();
	}

	private GoogleApiClient client;

	/**
	 * Describes this screen as a completed view action for App Indexing; onStart and onStop each
	 * build it anew.
	 */
	public Action getIndexApiAction() {
		Thing object = new Thing.Builder()
				.setName("Main Page")
				.setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]")).build();
		return new Action.Builder(Action.TYPE_VIEW).setObject(object)
				.setActionStatus(Action.STATUS_TYPE_COMPLETED).build();
	}

	/**
	 * connect is issued before the action starts, and onStop ends the action before disconnecting,
	 * so each start is paired with an end.
	 */
	@Override
	public void onStart() {
		super.onStart();

		client.connect();
		AppIndex.AppIndexApi.start(client, getIndexApiAction());
	}

	@Override
	public void onStop() {
		super.onStop();

		AppIndex.AppIndexApi.end(client, getIndexApiAction());
		client.disconnect();
	}

	/**
	 * A safety prompt gates the submit path. Only the exact pair 0, 0 counts as no fix: latitude 0
	 * with longitude 105 goes on. When offline data exists the user chooses between the stored and
	 * the live coordinates; either answer then calls addBlastingTask, which shows the final
	 * confirm.
	 */
	@Override
	public void ShowDialog() {
		new AlertDialog.Builder(mContext).setTitle("安全提示：")
				.setMessage("请确认当前所处区域在警戒线外！")
				.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (latitude == 0 && longitude == 0) {
							L.longToast(mContext, "重新获取地理坐标信息，请稍后重试！");
							// Restarting the client lets new fixes arrive; the user then has to
							// tap confirm again.
							locationClient.start();
						} else {
							if (OfflineDataUtils.isOfflineDataExist(sp)) {
								new AlertDialog.Builder(mContext)
										.setTitle("请确认您的操作")
										.setMessage("是否使用离线签到数据？")
										.setPositiveButton(
												android.R.string.yes,
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int which) {
														locationClient.stop();
														// The stored strings are parsed with Double.valueOf,
														// so they must hold decimal numbers when this answer
														// is chosen.
														latitude = Double
																.valueOf(sp.getString(
																		"latitude",
																		""));
														longitude = Double
																.valueOf(sp.getString(
																		"longitude",
																		""));
														addBlastingTask();
													}
												})
										.setNegativeButton(
												android.R.string.no,
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int which) {
														// Declining the offline data keeps the live
														// coordinates that the listener is still updating.
														addBlastingTask();
													}
												})
										.setIcon(
												android.R.drawable.alert_light_frame)
										.show();
							} else {
								addBlastingTask();
							}

						}
					}
				})
				.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

					// Declining the safety prompt does nothing; the user stays on the form.
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).setIcon(android.R.drawable.alert_light_frame).show();
	}

	/**
	 * initLocation runs before setContentView so that fixes begin arriving as early as possible.
	 * With a 1000 ms interval the listener keeps overwriting longitude and latitude until the
	 * activity is destroyed or the offline coordinates are chosen.
	 */
	private void initLocation() {
		myListener = new MyBDLocationListener();
		locationClient = new LocationClient(getApplicationContext());
		locationClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationMode.Hight_Accuracy);// 设置定位模式
		option.setCoorType("bd09ll");// bd09ll百度经纬度坐标系
		int span = 1000;
		option.setScanSpan(span);// 设置发起定位请求的间隔时间为1000ms
		// Address, description and point-of-interest results are requested, but the listener here
		// reads only longitude and latitude.
		option.setIsNeedAddress(true);
		option.setOpenGps(true);// 设置使用gps
		option.setLocationNotify(true);// 设置当gps有效时按照1S/1次频率输出GPS结果
		option.setIsNeedLocationDescribe(true);// 设置需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到
		option.setIsNeedLocationPoiList(true);// 设置需要POI结果，可以在BDLocation.getPoiList里得到
		option.SetIgnoreCacheException(false);
		option.setEnableSimulateGps(false);
		locationClient.setLocOption(option);
		locationClient.start();// 启动定位
	}

	/**
	 * Receives fixes in the bd09ll coordinates set in initLocation; submitTask sends them
	 * unchanged.
	 */
	private class MyBDLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Each callback overwrites both fields. Choosing the offline data in ShowDialog stops
			// the client first, so no later fix replaces it.
			longitude = location.getLongitude();
			latitude = location.getLatitude();
		}
	}

	/**
	 * Opens the blast operator's MainActivity, a different class with the same simple name, which
	 * is why it is named in full.
	 */
	@Override
	protected void leftImageButtonAction() {
		Intent intent = new Intent(mContext, com.galrafen.baopo.activity.blastoperator.MainActivity.class);
		startActivity(intent);

	}

	/**
	 * Opens the user info screen without finishing this one, so back returns here.
	 */
	@Override
	protected void rightImageButtonActoion() {
		Intent intent = new Intent(mContext, UserInfoActivity.class);
		startActivity(intent);
	}

	/**
	 * Returns the logged-in user's name from the record that onCreate parses from preferences.
	 */
	@Override
	protected String getTitleName() {

		return user.getUserName();
	}
}
