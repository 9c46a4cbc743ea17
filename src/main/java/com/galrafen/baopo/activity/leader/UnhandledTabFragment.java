/*
 * Lists alarms with handleState 1, optionally narrowed by project, overInventory and blasting task
 * ids passed as fragment arguments, with pull-to-refresh and pull-to-load-more. onAttach reads the
 * user and the arguments and asks for the first page. onRefresh asks for page 1 again, and
 * onLoadMore asks for the next page while items remain. Each successful reply either replaces or
 * extends nowAlarmList, then posts message 0 so mHandler creates the adapter once and refreshes
 * the list. stopLoad ends the refresh or load indicator after every reply.
 */
package com.galrafen.baopo.activity.leader;

import android.annotation.SuppressLint;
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
 * 隐患tab (未处理) Fragment
 * 
 */
public class UnhandledTabFragment extends Fragment implements
		XListView.IXListViewListener {

	private Context mContext;
	private SharedPreferences sp;
	private User user;

	// ListView控件和Adapter，以及接收后台数据的Bean类
	private XListView mListView;
	private AlarmListAdapter alarmListAdapter;
	/**
	 * Holds only the last batch received; initUi uses its size to decide whether more can be
	 * loaded.
	 */
	private ArrayList<Alarm> alarmList;
	/**
	 * Page sent in the next request: onLoadMore raises it before asking, a refresh resets it to 1,
	 * and a failed load-more lowers it again.
	 */
	private int page = 1; // 传递给服务器的page
	private int rows = 5; // 每页条数
	int total = 0; // 数据总数，初始默认为0，网络访问后更新

	// json字符串解析时需要的信息
	private Type alarmType = new TypeToken<ArrayList<Alarm>>() {
	}.getType();
	private Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss")
			.create();
	// Alarm列表数据
	private ArrayList<Alarm> nowAlarmList = new ArrayList<Alarm>();

	// 隐患列表的筛选条件
	private String mProjectId = "";
	private String mOverInventory = "";
	private String mBlastingTaskId = "";

	/**
	 * 获取网络数据后，用mHandler通知Activity界面更新
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 访问网络标识
			case 0:
				// 获取完信息后，设置Adapter
				if (alarmListAdapter == null) {
					alarmListAdapter = new AlarmListAdapter(mContext, nowAlarmList,
							1);
				}
				// 初始化UI
				initUi();
				break;

			default:
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		System.out.println("Unhandled fragment-- onCreateView --called");
		// 在此处才真正实例化布局文件和相关操作，这时UI中的控件才能被访问到
		View view = inflater.inflate(R.layout.tab_fragment_unhandled, null);
		// 初始化UI
		mListView = (XListView) view.findViewById(R.id.xListView);
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		System.out.println("Unhandled fragment-- onAttach --called");
		// 在此处才能使用getActivity()等获取上下文信息
		mContext = activity;
		// 获得用户信息
		SpUtil.getInstance();
		sp = SpUtil.getSharePerference(mContext);
		Gson gson = new Gson();

		user = gson.fromJson(sp.getString("userInfo", ""), User.class);

		// 获得参数
		Bundle args = getArguments();
		if (args != null) {
			// The empty default keeps a missing key as "no filter" for getAlarmList.
			mProjectId = args.getString("projectId", "");
			mOverInventory = args.getString("overInventory", "");
			mBlastingTaskId = args.getString("blastingTaskId", "");
		}

		// 向服务器请求数据
		getAlarmList(false, mProjectId, mOverInventory);
	}

	// 初始化界面
	protected void initUi() {
		// 设置Adapter
		if (mListView.getAdapter() == null) {
			// The adapter is attached only the first time; later calls just notify it.
			mListView.setAdapter(alarmListAdapter);
		}
		alarmListAdapter.notifyDataSetChanged();

		// This runs after onSuccess has set pull-load from total, so the batch size decides in the
		// end: with rows 5, a batch of 5 allows another load and a batch of 3 does not.
		if (alarmList.size() < rows) {
			mListView.setPullLoadEnable(false);
		} else {
			mListView.setPullLoadEnable(true);
		}
		// 设置是否可下拉刷新
		mListView.setPullRefreshEnable(true);
		// 设置监听器
		mListView.setXListViewListener(this);
	}

	/**
	 * 
	 * @param isRefresh
	 *            是否是下拉刷新
	 */
	private void getAlarmList(Boolean isRefresh, String projectId,
			String overInventory) {
		// A refresh restarts from page 1; a load-more uses page as onLoadMore already raised it.
		if (isRefresh) {
			page = 1;
		}

		String strToken = "";
		try {
			strToken = AppEncode.decode(Base64.decode4Token(user.getUserToken()));
		} catch (GeneralSecurityException e) {
			e.printStackTrace();
			System.err.print("strToken 解密出错！");
		}

		// 请求参数
		RequestParams rp = new RequestParams();
		rp.put("userID", user.getUserId());
		rp.put("strToken", strToken);
		// Every request from this fragment sends handleState 1.
		rp.put("handleState", 1);

		if (!"".equals(overInventory)) {
			rp.put("overInventory", overInventory);
		}
		if (!"".equals(projectId)) {
			rp.put("project_id", projectId);
		}
		// Unlike the other two filters, the blasting task id is read from the field rather than
		// passed in.
		if (!"".equals(mBlastingTaskId)) {
			rp.put("blastingTaskId", mBlastingTaskId);
		}
		rp.put("rows", rows);
		rp.put("pageNo", page);

		/**
		 * 向服务器请求数据
		 */
		TwitterRestClient.get("/v1/alarm/AlarmList.app", rp,
				new MyJsonHandler(mContext) {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						if (getActivity() == null) return; // the screen was left before the answer came
						try {
							if (!Boolean.parseBoolean(response
									.getString("STATUS"))) {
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
								} else if (stateMarker.equals("4")) {
									L.longToast(mContext, "无权限");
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
								// 转换为Alarm列表
								alarmList = gson.fromJson(listInfo.toString(),
										alarmType);

								// 如果是刷新，则移除所有已有数据；否则，直接添加
								if (isRefresh) {
									nowAlarmList.clear();
									nowAlarmList.addAll(alarmList);
								} else {
									nowAlarmList.addAll(alarmList);
								}
								// 设置是否有更多数据
								if (total < rows) {
									mListView.setPullLoadEnable(false);
								} else {
									mListView.setPullLoadEnable(true);
								}

								mHandler.sendMessage(mHandler
										.obtainMessage(0));

							}
						} catch (JSONException e) {
							e.printStackTrace();
						} finally {
							// In finally, so the indicators stop even when the reply cannot be
							// parsed.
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
	 * 停止刷新
	 */
	private void stopLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		// Both onSuccess and onFailure call this, so the header time is updated after every
		// request, whatever its result.
		mListView.setRefreshTime(DateUtils.toLongDateString(DateUtils.now()));
	}

	@Override
	public void onRefresh() {
		// A refresh keeps the same filters and rebuilds the list from page 1.
		getAlarmList(true, mProjectId, mOverInventory);
	}

	@Override
	public void onLoadMore() {
		// page * rows counts the items already requested. For example, with total 12, page 3 gives 15
		// >= 12 and loading stops. page only advances when another request is sent.
		if (page * rows >= total) {
			mListView.setPullLoadEnable(false);
		} else {
			page++;
			getAlarmList(false, mProjectId, mOverInventory);
		}
	}

	/**
	 * This and the remaining lifecycle methods only call through to Fragment and print the
	 * callback name.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 在此处还不能获取到UI中的控件
		System.out.println("Unhandled fragment-- onCreate --called");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		System.out.println("Unhandled fragment-- onActivityCreated --called");
	}

	@Override
	public void onStart() {
		super.onStart();
		System.out.println("Unhandled fragment-- onStart --called");
	}

	@Override
	public void onResume() {
		super.onResume();
		System.out.println("Unhandled fragment-- onResume --called");
	}

	@Override
	public void onPause() {
		super.onPause();
		System.out.println("Unhandled fragment-- onPause --called");
	}

	@Override
	public void onStop() {
		super.onStop();
		System.out.println("Unhandled fragment-- onStop --called");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		System.out.println("Unhandled fragment-- onDestroyView --called");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		System.out.println("Unhandled fragment-- onDestroy --called");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		System.out.println("Unhandled fragment-- onDetach --called");
	}
}
