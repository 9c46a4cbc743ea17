/*
 * Shows alarms from /v1/alarm/AlarmList.app in an XListView, filtered by the projectId,
 * overInventory and blastingTaskId arguments. onAttach reads the saved user and the arguments,
 * then starts the first request; onRefresh and onLoadMore later call getAlarmList again, with page
 * reset to 1 or advanced by one. A successful response is parsed by Gson into alarmList and added
 * to nowAlarmList, then a message to mHandler creates the adapter once and runs initUi. The fields
 * page, total, alarmList and nowAlarmList are shared by these callbacks. A load-more that fails
 * steps page back, so the same page is asked for next time.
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
import com.galrafen.baopo.adapter.leader.AlarmListAdapter;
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
 * Alarm list tab with pull-to-refresh and paging, five rows per page; accumulates pages in
 * nowAlarmList and refreshes the adapter after each successful response.
 */
public class HandledTabFragment extends Fragment implements XListView.IXListViewListener {

	private XListView mListView;
	private Context mContext;
	private SharedPreferences sp;
	private User user;
	private AlarmListAdapter alarmListAdapter;
	private ArrayList<Alarm> alarmList;

	/**
	 * 1-based page number sent as pageNo. A refresh sets it to 1, onLoadMore raises it, and a
	 * failed load-more lowers it again.
	 */
	private int page = 1;
	/**
	 * Page size sent as rows. It also decides whether load-more stays on and, together with page,
	 * whether every row has been fetched.
	 */
	private int rows = 5;
	/**
	 * Row count the server reports for the whole query; each successful response overwrites it.
	 */
	int total = 0;
	/**
	 * Captures the generic ArrayList<Alarm> type, so Gson builds Alarm elements instead of untyped
	 * maps.
	 */
	private Type alarmType = new TypeToken<ArrayList<Alarm>>() {
	}.getType();

	/**
	 * Used only for returnList. Its date pattern parses any Date field of Alarm sent as date plus
	 * time to the second.
	 */
	private Gson gson = new GsonBuilder()
			.setDateFormat("yyyy-MM-dd HH:mm:ss").create();

	/**
	 * This callback and the lifecycle callbacks below, other than onCreateView and onAttach, only
	 * log the call to standard output.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("Handled fragment-- onCreate --called");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		System.out.println("Handled fragment-- onCreateView --called");
		// The layout is inflated with a null parent, and the fragment manager attaches the
		// returned view to its container.
		View view = inflater.inflate(R.layout.tab_fragment_unhandled, null);
		mListView = (XListView) view.findViewById(R.id.xListView);
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		System.out.println("Handled fragment-- onAttach --called");
		mContext = activity;
		SpUtil.getInstance();
		sp = SpUtil.getSharePerference(mContext);
		Gson gson = new Gson();
		// A userInfo JSON must already be stored, because getAlarmList reads the user id and token
		// from this object.
		user = gson.fromJson(sp.getString("userInfo", ""), User.class);
		
		// With no arguments the three filters stay empty, and empty filters are left out of the
		// request.
		Bundle args = this.getArguments();
        if (args != null) {
        	mProjectId = args.getString("projectId", "");
			mOverInventory = args.getString("overInventory", "");
			mBlastingTaskId = args.getString("blastingTaskId", "");
        }
		
		// The first load starts at attach time with page still 1 and is not a refresh, so its rows
		// are appended to the empty nowAlarmList.
		getAlarmList(false, mProjectId, mOverInventory);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		System.out.println("Handled fragment-- onActivityCreated --called");
	}

	@Override
	public void onStart() {
		super.onStart();
		System.out.println("Handled fragment-- onStart --called");
	}

	@Override
	public void onResume() {
		super.onResume();
		System.out.println("Handled fragment-- onResume --called");
	}

	@Override
	public void onPause() {
		super.onPause();
		System.out.println("Handled fragment-- onPause --called");
	}

	@Override
	public void onStop() {
		super.onStop();
		System.out.println("Handled fragment-- onStop --called");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		System.out.println("Handled fragment-- onDestroyView --called");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		System.out.println("Handled fragment-- onDestroy --called");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		System.out.println("Handled fragment-- onDetach --called");
	}

	protected void initUi() {
		// The adapter is set on the first pass only; later passes just notify it.
		if (mListView.getAdapter() == null) {
			mListView.setAdapter(alarmListAdapter);
		}
		alarmListAdapter.notifyDataSetChanged();
		
		// This runs after onSuccess has already set load-more from total, so the latest page size
		// decides: a full page of 5 leaves load-more on, and a page of 3 turns it off.
		if(alarmList.size() < rows){
			mListView.setPullLoadEnable(false);
		}else{
			mListView.setPullLoadEnable(true);
		}
		
		mListView.setPullRefreshEnable(true);
		// The listener is registered here, so the pull gestures reach this fragment only after a
		// first successful response.
		mListView.setXListViewListener(HandledTabFragment.this);
	}

	/**
	 * Holds every alarm fetched since the last refresh, in arrival order. It is only cleared and
	 * appended to, never reassigned.
	 */
	private ArrayList<Alarm> nowAlarmList = new ArrayList<Alarm>();

	private String mProjectId = "";
	private String mOverInventory = "";
	private String mBlastingTaskId = "";

	/**
	 * projectId and overInventory come from the caller, but blastingTaskId is read from its field.
	 * The page sent is whatever page holds at call time.
	 */
	private void getAlarmList(Boolean isRefresh, String projectId, String overInventory) {
		if (isRefresh) {
			page = 1;
		}

		String strToken = "";
		// The stored token is Base64-decoded and then passed through AppEncode.decode. If that
		// throws, the request still goes out with an empty strToken.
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
		if (!"".equals(overInventory)) {
			rp.put("overInventory", overInventory);
		}
		if (!"".equals(projectId)) {
			rp.put("project_id", projectId);
		}
		if (!"".equals(mBlastingTaskId)) {
			rp.put("blastingTaskId", mBlastingTaskId);
		}
		
		// handleState is fixed at 0 for this list.
		rp.put("handleState", 0);
		rp.put("rows", rows);
		rp.put("pageNo", page);

		TwitterRestClient.get("/v1/alarm/AlarmList.app", rp,
				new MyJsonHandler(mContext) {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						if (getActivity() == null) return; // the screen was left before the answer came
						try {
							// Boolean.parseBoolean returns true only for "true", ignoring case;
							// any other STATUS text takes the error branch.
							if (!Boolean.parseBoolean(response
									.getString("STATUS"))) {
								if (!isRefresh && page > 1) {
									page--; // this page was not shown: the next load-more asks for it again
								}
								String stateMarker = response.getString("INFO");
								// INFO codes 1 and 2 show a toast, open the login screen and close
								// every activity AppManager tracks. Codes 3, 4 and 99 show fixed
								// messages, and any other INFO is shown as it stands.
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
								// total arrives as a string and is parsed with Integer.valueOf.
								total = Integer.valueOf(response
										.getString("total"));
								JSONArray listInfo = response
										.getJSONArray("returnList");
								alarmList = gson.fromJson(listInfo.toString(),
										alarmType);

								// A refresh replaces the rows; the first load and each load-more
								// append. For example, after pages 1 and 2 nowAlarmList holds up
								// to 10 alarms.
								if (isRefresh) {
									nowAlarmList.clear();
									nowAlarmList.addAll(alarmList);
								} else {
									nowAlarmList.addAll(alarmList);
								}

								// When total is below 5, the whole result fits in one page.
								if (total < rows) {
									mListView.setPullLoadEnable(false);
								} else {
									mListView.setPullLoadEnable(true);
								}

								// Adapter and initUi work runs through mHandler rather than
								// inline in the callback.
								Message message = new Message();
								message.what = 0;
								mHandler.sendMessage(message);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}finally {
							// Because this is a finally block, stopLoad runs after either STATUS
							// branch and after a JSONException.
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
	 * Ends whichever pull indicator is running and shows the current time as the last refresh
	 * time.
	 */
	private void stopLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(DateUtils.toLongDateString(DateUtils.now()));
	}

	/**
	 * Built with the no-argument constructor, so it delivers to the Looper of the thread that
	 * creates the fragment. Only what 0 is acted on.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// The adapter is built once, over the shared nowAlarmList; later responses only
				// refresh it.
				if (alarmListAdapter == null) {
					alarmListAdapter = new AlarmListAdapter(
							mContext, nowAlarmList,2);
				}
				initUi();
				break;

			default:
				break;
			}
		};
	};

	@Override
	public void onRefresh() {
		// Page goes back to 1, and a successful response clears nowAlarmList before adding rows.
		getAlarmList(true, mProjectId, mOverInventory);
	}

	@Override
	public void onLoadMore() {
		// With total 12, pages 1 to 3 load (5, 10, 15 >= 12),
		// then load-more is switched off.
		if (page * rows >= total) {
			mListView.setPullLoadEnable(false);
		} else {
			page++;
			getAlarmList(false, mProjectId, mOverInventory);
		}

	}
}
