/*
 * Shows a leader a paged, pull-to-refresh list of storehouses. getStoreRoomList requests one page
 * of rows items by page number. On success it keeps that page in storeRoomList and appends it to
 * nowStroeRoomList, or on refresh replaces nowStroeRoomList with it. It then posts message 0, so
 * the handler builds the adapter once and initUi attaches it and sets the pull options. onRefresh
 * resets to page 1 and onLoadMore advances page while more remain. A failed load-more takes page
 * back, and stopLoad ends the list's loading state after every response.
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
import com.galrafen.baopo.adapter.leader.StoreRoomListAdapter;
import com.galrafen.baopo.guizhou.R;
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
import com.galrafen.baopo.widget.xlistview.XListView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.security.GeneralSecurityException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 领导查看所有库房列表界面；
 * 
 * */
public class StoreRoomList extends BaseAcitvity implements XListView.IXListViewListener {
	private Context mContext;
	private SharedPreferences sp;
	private User user;

	/* title */
	private View blueTitle;
	private ImageButton backImage;
	private TextView titleText;
	private ImageButton rightImage;

	/* XListView */
	private XListView mListView;
	/**
	 * Page size is 5.
	 */
	private int page = 1, rows = 5;
	/**
	 * Total item count reported by the server; onLoadMore compares it with page * rows to decide
	 * whether another page exists.
	 */
	int total = 0;
	/**
	 * Holds only the latest page; nowStroeRoomList holds every page loaded so far.
	 */
	private ArrayList<StoreRoom> storeRoomList;
	/**
	 * The TypeToken keeps the generic element type, so Gson builds StoreRoom objects rather than
	 * plain maps.
	 */
	private Type storeRoomType = new TypeToken<ArrayList<StoreRoom>>() {
	}.getType();
	private Gson gson = new GsonBuilder().setDateFormat(
			"yyyy-MM-dd HH:mm:ss").create();
	/**
	 * This list instance is never replaced, only cleared and refilled, so the adapter built over
	 * it sees changes after notifyDataSetChanged.
	 */
	private ArrayList<StoreRoom> nowStroeRoomList = new ArrayList<StoreRoom>();

	private StoreRoomListAdapter storeRoomAdapter;
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// The adapter is built once, over the accumulated list; later responses only
				// refresh it.
				if (storeRoomAdapter == null) {
					storeRoomAdapter = new StoreRoomListAdapter(mContext,
							nowStroeRoomList);
				}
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
		setContentView(R.layout.leader_store_room_list);
		mContext = this;
		SpUtil.getInstance();
		sp = SpUtil.getSharePerference(mContext);
		Gson gson = new Gson();
		// The user profile is stored as a JSON string under "userInfo"; its token, id and name are
		// used by requests and the title.
		user = gson.fromJson(sp.getString("userInfo", ""), User.class);
		// The first page is requested at once; mListView, used in the callbacks, is assigned at
		// the end of onCreate.
		getStoreRoomList(false);

		// title define
		blueTitle = findViewById(R.id.leader_store_room_list_title);
		blueTitle.setBackgroundColor(getResources().getColor(R.color.white));
		backImage = (ImageButton) blueTitle
				.findViewById(R.id.general_blue_title_back);
		// The left title button shows the message icon with 10dp of padding on each side,
		// converted to pixels.
		backImage.setImageResource(R.drawable.message);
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

		mListView = (XListView) findViewById(R.id.xListView);
	}

	/**
	 * 初始化控件；
	 * 
	 * */
	private void initUi() {
		// The adapter is attached on the first successful response only.
		if (mListView.getAdapter() == null) {
			mListView.setAdapter(storeRoomAdapter);
		}
		storeRoomAdapter.notifyDataSetChanged();
		// Fewer than rows items on the latest page means there is no further page, so pull-to-load is
		// turned off.
		if (storeRoomList.size() < rows)
			mListView.setPullLoadEnable(false);
		else
			mListView.setPullLoadEnable(true);

		// 下拉刷新
		mListView.setPullRefreshEnable(true);
		// Both pull gestures are wired only after a successful response, so refresh and load-more
		// cannot fire before the first page arrives.
		mListView.setXListViewListener(this);
	}

	/**
	 * 获取库房列表；
	 * 
	 * */
	private void getStoreRoomList(Boolean isRefresh) {
		// A refresh restarts numbering at page 1, so the reply replaces the list instead of
		// continuing after the last page.
		if (isRefresh)
			page = 1;
		String strToken = "";
		try {
			strToken = AppEncode
					.decode(Base64.decode4Token(user.getUserToken()));
		} catch (GeneralSecurityException e1) {
			e1.printStackTrace();
			System.err.print("strToken 解密出错！");
		}
		RequestParams rp = new RequestParams();
		rp.put("userID", user.getUserId());
		rp.put("strToken", strToken);
		// Page size and page number select which slice of the list the server returns.
		rp.put("rows", rows);
		rp.put("pageNo", page);
		TwitterRestClient.get("/v1/leader/StorehouseList.app", rp,
				new MyJsonHandler(mContext) {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							boolean status = Boolean.parseBoolean(response
									.getString("STATUS"));
							if (!status) {
								// Only load-more steps back; a refresh is already on page 1, and
								// page never goes below 1.
								if (!isRefresh && page > 1) {
									page--; // this page was not shown: the next load-more asks for it again
								}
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
								} else if (stateMarker.equals("99")) {
									L.longToast(mContext, "系统出错");
								} else {
									L.longToast(mContext, stateMarker);
								}
							} else {
								total = Integer.valueOf(response
										.getString("total"));
								JSONArray listInfo = response
										.getJSONArray("returnList");
								// The parsed page is stored on its own; the size check in initUi
								// uses it.
								storeRoomList = gson.fromJson(listInfo.toString(), storeRoomType);
								// A refresh replaces all shown items with the new first page; a
								// load-more appends.
								if (isRefresh) {
									nowStroeRoomList.clear();
									nowStroeRoomList.addAll(storeRoomList);
								} else {
									// 将获取到的数据放在这个List里面
									nowStroeRoomList.addAll(storeRoomList);
								}
								// A total below one page means everything fits on one page, so
								// load-more is switched off.
								if (total < rows) {
									mListView.setPullLoadEnable(false);
								} else {
									mListView.setPullLoadEnable(true);
								}
								Message message = new Message();
								message.what = 0;
								mHandler.sendMessage(message);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} finally {
							// Runs for a true status, a false status and a JSON error alike, so
							// the list never stays in its loading state after a response.
							stopLoad();
						}
					}

					// Runs when the request gets no usable answer.
					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
						// No answer (no connection, a timeout): as with an error status, the page is asked for again.
						if (!isRefresh && page > 1) {
							page--;
						}
						stopLoad();
					}
				});
	}

	/**
	 * Ends both the refresh and the load-more animations and stamps the header with the current
	 * time.
	 */
	private void stopLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(DateUtils.toLongDateString(DateUtils.now()));
	}

	@Override
	public void onRefresh() {
		getStoreRoomList(true);
	}

	@Override
	public void onLoadMore() {
		// For example, with total 12 and rows 5, page 1 gives 5 < 12 and loads page 2, page 2
		// gives 10 < 12 and loads page 3, and page 3 gives 15 >= 12, which turns load-more off.
		if (page * rows >= total) {
			mListView.setPullLoadEnable(false);
		} else {
			// page is increased before the request; a failed request takes it back.
			page++;
			getStoreRoomList(false);
		}
	}

	@Override
	protected void leftImageButtonAction() {
		finish();
	}

	@Override
	protected void rightImageButtonActoion() {
		// The right title button opens UserInfoActivity.
		Intent intent = new Intent(mContext, UserInfoActivity.class);
		startActivity(intent);
	}

	@Override
	protected String getTitleName() {
		// The title shows the logged-in user's name.
		return user.getUserName();
	}
}
