/*
 * Shows the logged-in user's storehouses as a paged pull-to-refresh list, loaded from the server
 * five rows at a time. onResume calls onRefresh, which resets page to 1 and replaces the list;
 * onLoadMore moves to the next page and appends it. page, total and storeRoomList are shared by
 * these calls and by the response handler, which turns load-more on only while rows remain. Back
 * asks for confirmation before finishing, and the title bar's right button opens the user info
 * screen.
 */
package com.galrafen.baopo.activity.warehousemanager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.galrafen.baopo.AppManager;
import com.galrafen.baopo.BaseAcitvity;
import com.galrafen.baopo.LoginAcitivity;
import com.galrafen.baopo.UserInfoActivity;
import com.galrafen.baopo.adapter.warehousemanager.StoreRoomAdapter;
import com.galrafen.baopo.guizhou.R;
import com.galrafen.baopo.model.StoreRoom;
import com.galrafen.baopo.model.User;
import com.galrafen.baopo.util.AppEncode;
import com.galrafen.baopo.util.Base64;
import com.galrafen.baopo.util.DateUtils;
import com.galrafen.baopo.util.L;
import com.galrafen.baopo.util.MyJsonHandler;
import com.galrafen.baopo.util.SpUtil;
import com.galrafen.baopo.util.TwitterRestClient;
import com.galrafen.baopo.widget.xlistview.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.security.GeneralSecurityException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 库管员首页：本人保管的库房列表，点击库房进入该库房的入库界面。
 */
public class StoreRoomList extends BaseAcitvity implements XListView.IXListViewListener {
	private Context mContext;
	private User user;
	private XListView mListView;
	/**
	 * page is 1-based and is sent as pageNo; rows is the page size sent with each request.
	 */
	private int page = 1, rows = 5;
	/**
	 * The server's row count from the last good response; it is compared with page * rows to
	 * decide whether load-more stays on.
	 */
	private int total = 0;
	/**
	 * The adapter holds this same list object, so it is changed in place and then redrawn with
	 * notifyDataSetChanged.
	 */
	private ArrayList<StoreRoom> storeRoomList = new ArrayList<StoreRoom>();
	/**
	 * TypeToken keeps the generic type, so Gson builds StoreRoom objects instead of plain maps.
	 */
	private Type storeRoomType = new TypeToken<ArrayList<StoreRoom>>() {
	}.getType();
	private StoreRoomAdapter storeRoomAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.warehousemanager_store_room_list);
		mContext = this;
		SharedPreferences sp = SpUtil.getSharePerference(mContext);
		user = new Gson().fromJson(sp.getString("userInfo", ""), User.class);

		// Shows the right button inside the included title bar; tapping it calls
		// rightImageButtonActoion.
		findViewById(R.id.warehouse_manager_store_room_list_title)
				.findViewById(R.id.general_blue_title_right).setVisibility(View.VISIBLE);

		storeRoomAdapter = new StoreRoomAdapter(mContext, storeRoomList, user);
		mListView = (XListView) findViewById(R.id.xListView);
		mListView.setAdapter(storeRoomAdapter);
		mListView.setPullRefreshEnable(true);
		// Load-more stays off until a response shows that more than one page exists.
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 每次回到首页都从第一页重新加载，入库、发放、退库后的库存即时更新。
		onRefresh();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only ACTION_DOWN is handled, so one press opens one dialog; returning true keeps back
		// from closing the activity before confirmation.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			new AlertDialog.Builder(mContext)
					.setTitle("请确认您的操作")
					.setMessage("退出应用？")
					.setPositiveButton(android.R.string.yes,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									finish();
								}
							})
					.setNegativeButton(android.R.string.no, null)
					.setIcon(android.R.drawable.alert_light_frame).show();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * 获取本人保管的库房列表；刷新时从第一页重新加载。
	 */
	private void getStoreRoomList(final boolean isRefresh) {
		String strToken = "";
		try {
			// Same token decoding as the other screens; a failure leaves the token empty and the
			// request still goes out.
			strToken = AppEncode.decode(Base64.decode4Token(user.getUserToken()));
		} catch (GeneralSecurityException e1) {
			e1.printStackTrace();
			System.err.print("strToken 解密出错！");
		}
		RequestParams rp = new RequestParams();
		rp.put("userID", user.getUserId());
		rp.put("strToken", strToken);
		rp.put("rows", rows);
		rp.put("pageNo", page);
		TwitterRestClient.get("/v1/leader/StorehouseList.app", rp, new MyJsonHandler(mContext) {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					// A false STATUS carries a code in INFO: "1" and "2" force a new login and
					// close all activities, and any unknown INFO is shown as text.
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
						total = Integer.valueOf(response.getString("total"));
						ArrayList<StoreRoom> pageList = new Gson().fromJson(
								response.getJSONArray("returnList").toString(), storeRoomType);
						// The old rows are cleared only once the new first page has arrived, so
						// they stay visible while it loads and after an error.
						if (isRefresh) {
							storeRoomList.clear();
						}
						storeRoomList.addAll(pageList);
						storeRoomAdapter.notifyDataSetChanged();
						// With rows 5 and total 12: page 1 gives 5 < 12 (on), page 2 gives 10 < 12
						// (on), page 3 gives 15 ≥ 12 (off).
						mListView.setPullLoadEnable(page * rows < total);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					// Runs on every onSuccess call, including an error STATUS or a JSON failure,
					// so the pull indicators never stay spinning after a reply.
					mListView.stopRefresh();
					mListView.stopLoadMore();
					mListView.setRefreshTime(DateUtils.toLongDateString(DateUtils.now()));
				}
			}
		});
	}

	@Override
	public void onRefresh() {
		// A refresh always restarts from the first page before it replaces the list.
		page = 1;
		getStoreRoomList(true);
	}

	@Override
	public void onLoadMore() {
		page++;
		getStoreRoomList(false);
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
		// The title is the logged-in user's name from the stored profile.
		return user.getUserName();
	}
}
