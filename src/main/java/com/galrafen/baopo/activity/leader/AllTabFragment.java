/*
 * Loads alarm records page by page from the /v1/alarm/AlarmList.app service and shows them in a
 * pull-to-refresh list. onAttach reads the stored user and the three ids from the fragment
 * arguments, then asks for the first page. onRefresh restarts at page 1, and onLoadMore asks for
 * the next page. Each successful answer is added to nowAlarmList, or replaces its contents on
 * refresh, and a message to mHandler then builds the adapter once and updates the list through
 * initUi. An error status or a failed call steps back the page counter of a load-more, and some
 * error codes send the user to the login screen.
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

public class AllTabFragment extends Fragment implements IXListViewListener {
	private ArrayList<Alarm> alarmList;
	private AlarmListAdapter alarmListAdapter;
	private Context mContext;
	/**
	 * page is the 1-based page last requested and rows is the page size sent with each request.
	 * Together with total, they decide whether more pages remain.
	 */
	private int page = 1;
	private int rows = 5;
	int total = 0;
	/**
	 * Gson needs this captured generic type to build an ArrayList of Alarm objects. The Gson
	 * instance below parses dates in the yyyy-MM-dd HH:mm:ss format.
	 */
	private Type alarmType = new TypeToken<ArrayList<Alarm>>() {}.getType();
	private Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
	/**
	 * alarmList holds only the latest page, while nowAlarmList gathers every page shown and is the
	 * list given to the adapter.
	 */
	private ArrayList<Alarm> nowAlarmList = new ArrayList<Alarm>();
	private XListView mListView;
	private SharedPreferences sp;
	private User user;
	private String mProjectId = "";
	private String mOverInventory = "";
	private String mBlastingTaskId = "";

	/**
	 * Builds the adapter over nowAlarmList once; later pages only refresh it, so the list keeps its place.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (alarmListAdapter == null) {
					alarmListAdapter = new AlarmListAdapter(mContext, nowAlarmList, 3);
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
		// The first page is requested as soon as the fragment is attached, with isRefresh false
		// and page still 1.
		getAlarmList(false, mProjectId, mOverInventory);
	}

	/**
	 * Runs from mHandler after each successful answer. The adapter is set only once, and load-more
	 * stays on only while the latest page came back full: with rows = 5, a last page of 2 items
	 * turns it off. This runs after onSuccess has set load-more from total, so its decision is the
	 * one that holds.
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
	 * 获取报警列表信息
	 ******************************/
	private void getAlarmList(Boolean isRefresh, String projectId, String overInventory) {
		// A refresh restarts at page 1; a load-more keeps the page number that onLoadMore already
		// advanced.
		if (isRefresh) {
			page = 1;
		}
		String strToken = "";
		// If decoding the stored token throws GeneralSecurityException, strToken stays empty and
		// the request is still sent.
		try {
			strToken = AppEncode.decode(Base64.decode4Token(user.getUserToken()));
		} catch (GeneralSecurityException e1) {
			e1.printStackTrace();
			System.err.print("strToken 解密出错！");
		}

		RequestParams rp = new RequestParams();
		rp.put("userID", user.getUserId());
		rp.put("strToken", strToken);
		// Each of the three filters is sent only when it is non-empty. projectId and overInventory
		// come from the parameters, but the task id comes from the field.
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

		TwitterRestClient.get("/v1/alarm/AlarmList.app", rp, new MyJsonHandler(mContext) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				if (getActivity() == null) return; // the screen was left before the answer came
				try {
					// Boolean.parseBoolean accepts only "true", ignoring case, so any other STATUS
					// value takes the error branch.
					if (!Boolean.parseBoolean(response.getString("STATUS"))) {
						if (!isRefresh && page > 1) {
							page--; // this page was not shown: the next load-more asks for it again
						}
						String stateMarker = response.getString("INFO");
						// INFO 1 and 2 both start the login screen and call AppManager's
						// finishAllActivity. Codes 3, 4 and 99 map to fixed messages, and any
						// other INFO is shown as received.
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
						// A total that is not a number throws NumberFormatException, which the
						// JSONException catch does not take; the finally block still runs
						// stopLoad.
						total = Integer.valueOf(response.getString("total"));
						JSONArray listInfo = response.getJSONArray("returnList");
						alarmList = gson.fromJson(listInfo.toString(), alarmType);
						// On refresh the list is cleared and refilled in place rather than
						// replaced, so the object handed to the adapter stays the same one.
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
						// Message 0 makes mHandler run the adapter setup and initUi in a later
						// pass of its looper.
						Message message = new Message();
						message.what = 0;
						mHandler.sendMessage(message);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					// stopLoad runs whatever the outcome, so neither the refresh indicator nor the
					// load-more indicator is left running.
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
	 * Stops both indicators, whichever one was active, and stamps the current time as the last
	 * refresh time.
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
		// For example, with total = 12, pages 1, 2 and 3 are loaded, and at page 3, 3*5 = 15 >= 12
		// turns load-more off.
		if (page * rows >= total) {
			mListView.setPullLoadEnable(false);
		} else {
			page++;
			getAlarmList(false, mProjectId, mOverInventory);
		}
	}

	/**
	 * The remaining lifecycle overrides only call the superclass and print the callback's name;
	 * they change no state.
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
