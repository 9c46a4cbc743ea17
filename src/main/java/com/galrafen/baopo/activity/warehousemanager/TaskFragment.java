/*
 * Shows blasting tasks as a paged pull-to-refresh list, loading rows from getListUrl() five at a
 * time into a list shared with the adapter from createAdapter; subclasses override those two hooks
 * to show other lists. onResume and onRefresh reload from page 1 and replace the rows, while
 * onLoadMore either fetches the next page to append or turns load-more off once total is reached.
 * The response handler updates total, the list and the load-more state, and then asks mHandler to
 * redraw. The pull indicators are stopped after every reply.
 */
package com.galrafen.baopo.activity.warehousemanager;

import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galrafen.baopo.AppManager;
import com.galrafen.baopo.LoginAcitivity;
import com.galrafen.baopo.adapter.BlastingTaskAdapter;
import com.galrafen.baopo.guizhou.R;
import com.galrafen.baopo.model.BlastingTask;
import com.galrafen.baopo.model.User;
import com.galrafen.baopo.util.AppEncode;
import com.galrafen.baopo.util.Base64;
import com.galrafen.baopo.util.Constants;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 爆破任务列表（库管员、爆破员共用）。点击一行：库管员打开发放确认，爆破员打开装填确认。
 */
public class TaskFragment extends Fragment implements XListView.IXListViewListener {

	private SharedPreferences sp;
	private User user;

	private XListView mListView;
	private BlastingTaskAdapter blastingTaskAdapter;
	private int page = 1;// 起始页
	private int rows = 5;// 分页大小
	/**
	 * The row count reported by the server; with page and rows it decides whether another page
	 * exists.
	 */
	int total = 0;
	private Type taskType = new TypeToken<ArrayList<BlastingTask>>() {
	}.getType();
	private Gson gson = new Gson();
	/**
	 * Passed by reference to the adapter and changed only in place, so the adapter always sees the
	 * current rows.
	 */
	private ArrayList<BlastingTask> nowTaskList = new ArrayList<BlastingTask>();

	/**
	 * Message 0 redraws the adapter; any other what value is ignored.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				blastingTaskAdapter.notifyDataSetChanged();
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tab_fragment_all, container, false);
		SpUtil.getInstance();
		sp = SpUtil.getSharePerference(getActivity());
		user = new Gson().fromJson(sp.getString("userInfo", ""), User.class);

		mListView = (XListView) view.findViewById(R.id.xListView);
		// The list field outlives the view, so an adapter made when the view is rebuilt shows the
		// rows already loaded.
		blastingTaskAdapter = createAdapter(nowTaskList, user);
		mListView.setAdapter(blastingTaskAdapter);
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		return view;
	}

	/**
	 * Hook for subclasses; the default adapter has refunding off, so a row click picks its screen
	 * by user type.
	 */
	protected BlastingTaskAdapter createAdapter(ArrayList<BlastingTask> list, User user) {
		return new BlastingTaskAdapter(getActivity(), list, user);
	}

	/**
	 * Hook for subclasses; the default loads the warehouse manager's task list.
	 */
	protected String getListUrl() {
		return Constants.WAREHOUSE_MANAGER_TASK_LIST;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading from the first page on each resume makes changes made on a confirmation screen
		// visible on return.
		getTaskList(true);
	}

	private void getTaskList(final boolean isRefresh) {
		// The page is reset here, so onResume and onRefresh only pass true.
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
		RequestParams rp = new RequestParams();
		rp.put("userID", user.getUserId());
		rp.put("strToken", strToken);
		rp.put("rows", rows);
		rp.put("pageNo", page);
		TwitterRestClient.get(getListUrl(), rp, new MyJsonHandler(getActivity()) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					boolean status = Boolean.parseBoolean(response.getString("STATUS"));
					if (!status) {
						String stateMarker = response.getString("INFO");
						if (stateMarker.equals("1")) {
							L.longToast(getActivity(), "该Token不存在，请重新登录！");
							Intent intent = new Intent(getActivity(), LoginAcitivity.class);
							startActivity(intent);
							AppManager.getAppManager().finishAllActivity();
						} else if (stateMarker.equals("2")) {
							L.longToast(getActivity(), "该Token已经过期，请重新登录！");
							Intent intent = new Intent(getActivity(), LoginAcitivity.class);
							startActivity(intent);
							AppManager.getAppManager().finishAllActivity();
						} else if (stateMarker.equals("3")) {
							L.longToast(getActivity(), "参数异常");
						} else if (stateMarker.equals("4")) {
							L.longToast(getActivity(), "无权限");
						} else if (stateMarker.equals("99")) {
							L.longToast(getActivity(), "系统出错");
						} else {
							L.longToast(getActivity(), stateMarker);
						}
					} else {
						total = Integer.valueOf(response.getString("total"));
						JSONArray listInfo = response.getJSONArray("returnList");
						ArrayList<BlastingTask> taskList = gson.fromJson(listInfo.toString(), taskType);
						// Clearing waits for a good reply, so the old rows stay if the refresh
						// fails.
						if (isRefresh) {
							nowTaskList.clear();
						}
						nowTaskList.addAll(taskList);
						// With rows 5 and total 10, page 2 gives 10 < 10 = false, so load-more
						// turns off; with total 11 it stays on for page 3.
						mListView.setPullLoadEnable(page * rows < total);
						// The redraw is posted to mHandler after the list has been changed, never
						// before.
						mHandler.sendEmptyMessage(0);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					stopLoad();
				}
			}
		});
	}

	// 停止刷新
	private void stopLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(DateUtils.toLongDateString(DateUtils.now()));
	}

	@Override
	public void onRefresh() {
		getTaskList(true);
	}

	@Override
	public void onLoadMore() {
		// Checks before advancing, so pulling past the last page sends no request and only hides
		// load-more.
		if (page * rows >= total) {
			mListView.setPullLoadEnable(false);
		} else {
			page++;
			getTaskList(false);
		}
	}
}
