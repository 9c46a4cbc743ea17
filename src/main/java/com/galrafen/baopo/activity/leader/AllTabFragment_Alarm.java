/*
 * Fetches storehouse alarm records from /v1/alarm/StorehouseAlarmList.app in pages of rows items
 * and lists them in an XListView with pull-to-refresh and load-more. Attaching reads the saved
 * user and the ids passed as arguments, then asks for page 1. Pulling down starts over at page 1,
 * and reaching the end asks for the next page. A successful answer appends to nowAlarmList, or
 * replaces its contents on refresh, and posts message 0 so mHandler builds the
 * StoreAlarmListAdapter once and initUi refreshes the list. On a server error or a failed call, a
 * load-more page number is taken back.
 */
package com.galrafen.baopo.activity.leader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galrafen.baopo.AppManager;
import com.galrafen.baopo.LoginAcitivity;
import com.galrafen.baopo.adapter.leader.StoreAlarmListAdapter;
import com.galrafen.baopo.guizhou.R;
import com.galrafen.baopo.model.Alarm;
import com.galrafen.baopo.model.User;
import com.galrafen.baopo.util.AppEncode;
import com.galrafen.baopo.util.Base64;
import com.galrafen.baopo.util.DateUtils;
import com.galrafen.baopo.util.L;
import com.galrafen.baopo.util.MyJsonHandler;
import com.galrafen.baopo.util.SpUtil;
import com.galrafen.baopo.util.TwitterRestClient;
import com.galrafen.baopo.widget.xlistview.XListView;
import com.galrafen.baopo.widget.xlistview.XListView.IXListViewListener;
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

public class AllTabFragment_Alarm extends Fragment implements IXListViewListener {
	private ArrayList<Alarm> alarmList;
	private StoreAlarmListAdapter alarmListAdapter;
	private Context mContext;
	/**
	 * Page numbers start at 1. rows is both the page size sent as "rows" and the size that counts
	 * as a full page, and total is the server's count of all matching records.
	 */
	private int page = 1;
	private int rows = 5;
	int total = 0;
	/**
	 * The captured generic type lets Gson produce an ArrayList of Alarm. The configured Gson reads
	 * dates written as yyyy-MM-dd HH:mm:ss.
	 */
	private Type alarmType = new TypeToken<ArrayList<Alarm>>() {}.getType();
	private Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
	/**
	 * Only the most recent page lands in alarmList; nowAlarmList keeps every page received and is
	 * the list passed to the adapter.
	 */
	private ArrayList<Alarm> nowAlarmList = new ArrayList<Alarm>();
	private XListView mListView;
	private SharedPreferences sp;
	private User user;
	private String mProjectId = "";
	private String mOverInventory = "";
	private String mBlastingTaskId = "";

	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// The adapter is built once, over nowAlarmList; the third argument is passed the
				// same way as in AllTabFragment.
				if (alarmListAdapter == null) {
					alarmListAdapter = new StoreAlarmListAdapter(mContext, nowAlarmList, 3);
				}
				initUi();
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		System.out.println("All fragment-- onCreateView --called");
		View view = inflater.inflate(R.layout.tab_fragment_unhandled, null);
		mListView = (XListView) view.findViewById(R.id.xListView);
		return view;
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		System.out.println("All fragment-- onAttach --called");
		mContext = activity;
		SpUtil.getInstance();
		sp = SpUtil.getSharePerference(mContext);
		Gson gson = new Gson();
		user = gson.fromJson(sp.getString("userInfo", ""), User.class);

		Bundle args = getArguments();
		if (args != null) {
			mProjectId = args.getString("projectId", "");
			mOverInventory = args.getString("overInventory", "");
			mBlastingTaskId = args.getString("blastingTaskId", "");
		}
		// Page 1 is requested right away on attach; isRefresh is false here, and page has not
		// moved from 1.
		getAlarmList(false, mProjectId, mOverInventory);
	}

	/**
	 * Called through mHandler once a page has arrived. For example, with total = 7, page 1 brings
	 * 5 items and leaves load-more on, then page 2 brings 2, and 2 < 5 turns it off. Because this
	 * runs after onSuccess, it overrides the setting made there from total.
	 */
	protected void initUi() {
		if (mListView.getAdapter() == null) {
			mListView.setAdapter(alarmListAdapter);
		}
		alarmListAdapter.notifyDataSetChanged();
		if (alarmList.size() < rows) {
			mListView.setPullLoadEnable(false);
		} else {
			mListView.setPullLoadEnable(true);
		}
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
	}

	/********************************
	 * 获取储量报警信息
	 ******************************/
	private void getAlarmList(Boolean isRefresh, String projectId, String overInventory) {
		// Pull-to-refresh resets to page 1, while load-more reuses the page onLoadMore has just
		// raised.
		if (isRefresh) {
			page = 1;
		}
		String strToken = "";
		// On a GeneralSecurityException the token stays empty, and the request goes out anyway.
		try {
			strToken = AppEncode.decode(Base64.decode4Token(user.getUserToken()));
		} catch (GeneralSecurityException e1) {
			e1.printStackTrace();
			System.err.print("strToken 解密出错！");
		}

		RequestParams rp = new RequestParams();
		rp.put("userID", user.getUserId());
		rp.put("strToken", strToken);
		// Each filter is added only when it is not empty. The task id is taken from the field,
		// while the other two come in as parameters.
		if (!"".equals(overInventory)) {
			rp.put("overInventory", overInventory);
		}
		if (!"".equals(projectId)) {
			rp.put("project_id", projectId);
		}
		if (!"".equals(mBlastingTaskId)) {
			rp.put("blastingTaskId", mBlastingTaskId);
		}
		rp.put("handleState", "");
		rp.put("rows", rows);
		rp.put("pageNo", page);

		TwitterRestClient.get("/v1/alarm/StorehouseAlarmList.app", rp, new MyJsonHandler(mContext) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				if (getActivity() == null) return; // the screen was left before the answer came
				try {
					// STATUS counts as success only when it parses as "true" in any letter case;
					// every other value goes to the error handling below.
					if (!Boolean.parseBoolean(response.getString("STATUS"))) {
						if (!isRefresh && page > 1) {
							page--; // this page was not shown: the next load-more asks for it again
						}
						String stateMarker = response.getString("INFO");
						// Codes 1 and 2 open the login screen and call AppManager's
						// finishAllActivity. Codes 3, 4 and 99 show fixed messages, and an
						// unlisted INFO text is shown as it came.
						if (stateMarker.equals("1")) {// Token不存在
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
						// A non-numeric total raises NumberFormatException, which escapes the
						// JSONException catch; stopLoad in the finally block still runs.
						total = Integer.valueOf(response.getString("total"));
						JSONArray listInfo = response.getJSONArray("returnList");
						alarmList = gson.fromJson(listInfo.toString(), alarmType);
						// The accumulated list is emptied and refilled in place on refresh, so it
						// remains the same object that was given to the adapter.
						if (isRefresh) {
							nowAlarmList.clear();
							nowAlarmList.addAll(alarmList);
						} else {
							nowAlarmList.addAll(alarmList);
						}
						if (total < rows) {
							mListView.setPullLoadEnable(false);
						} else {
							mListView.setPullLoadEnable(true);
						}
						// Sending message 0 defers the adapter setup and the initUi call to
						// mHandler's looper.
						Message message = new Message();
						message.what = 0;
						mHandler.sendMessage(message);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					// Placed in finally so the list's indicators stop on success, on an error
					// status and on a JSON parse failure alike.
					stopLoad();
				}
			}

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
	 * Ends both the refresh and the load-more animation, then shows the current time as the last
	 * update time.
	 */
	private void stopLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(DateUtils.toLongDateString(DateUtils.now()));
	}

	/*******************
	 * 下拉刷新
	 ********************/
	@Override
	public void onRefresh() {
		getAlarmList(true, mProjectId, mOverInventory);
	}

	/*******************
	 * 上滑自动加载
	 ********************/
	@Override
	public void onLoadMore() {
		// For example, with total = 7, page 2 gives 10
		// >= 7, so no third request is made.
		if (page * rows >= total) {
			mListView.setPullLoadEnable(false);
		} else {
			page++;
			getAlarmList(false, mProjectId, mOverInventory);
		}
	}

	/**
	 * These lifecycle callbacks only forward to the superclass and log their name to standard
	 * output.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("All fragment-- onCreate --called");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		System.out.println("All fragment-- onActivityCreated --called");
	}

	@Override
	public void onStart() {
		super.onStart();
		System.out.println("All fragment-- onStart --called");
	}

	@Override
	public void onResume() {
		super.onResume();
		System.out.println("All fragment-- onResume --called");
	}

	@Override
	public void onPause() {
		super.onPause();
		System.out.println("All fragment-- onPause --called");
	}

	@Override
	public void onStop() {
		super.onStop();
		System.out.println("All fragment-- onStop --called");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		System.out.println("All fragment-- onDestroyView --called");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		System.out.println("All fragment-- onDestroy --called");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		System.out.println("All fragment-- onDetach --called");
	}
}
