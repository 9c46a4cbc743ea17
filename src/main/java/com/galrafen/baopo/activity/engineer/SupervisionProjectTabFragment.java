/*
 * Shows the user's supervision projects in a paged pull-to-refresh list of ten rows per page, with
 * no search. getSupervisionBlastTackList sends userID, the decoded token, the page size and the
 * page number to the server. On success it replaces or extends nowProjectList and posts to
 * mHandler, which builds the adapter once over that list and calls initUi to redraw. Attach and
 * pull-refresh start again at page 1, while load-more asks for the next page. Error answers show a
 * toast, and codes 1 and 2 also open the login screen and close every activity AppManager tracks.
 */
package com.galrafen.baopo.activity.engineer;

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
import com.galrafen.baopo.adapter.engineer.SupervisionProjectListAdapter;
import com.galrafen.baopo.guizhou.R;
import com.galrafen.baopo.model.EngineerSupervisionProject;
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

public class SupervisionProjectTabFragment extends Fragment implements XListView.IXListViewListener {

	private XListView mListView;
	private SupervisionProjectListAdapter projectListAdapter;
	private Context mContext;
	// 开始加载的页数
	private int page = 1;
	// 开始加载的条目
	private int rows = 10;
	/**
	 * Item count from the last successful answer, used by onLoadMore to decide whether more pages
	 * remain.
	 */
	int total = 0;
	private User user;
	private SharedPreferences sp;
	private Type projectType = new TypeToken<ArrayList<EngineerSupervisionProject>>() {
	}.getType();
	private Gson gson = new GsonBuilder()
			.setDateFormat("yyyy-MM-dd HH:mm:ss").create();
	/**
	 * Only the latest page. Its size against rows decides whether load-more stays on.
	 */
	private ArrayList<EngineerSupervisionProject> projectList;
	/**
	 * Every page loaded since the last refresh. The adapter holds this instance, so it is only
	 * cleared and appended, never replaced.
	 */
	private ArrayList<EngineerSupervisionProject> nowProjectList = new ArrayList<EngineerSupervisionProject>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Reuses the responsibility tab's layout but looks up only the list view.
		View view = inflater.inflate(R.layout.tab_fragment_engineer_responbility_project, null);
		mListView = (XListView) view.findViewById(R.id.xListView);
		return view;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
		SpUtil.getInstance();
		sp = SpUtil.getSharePerference(mContext);
		Gson gson = new Gson();
		user = gson.fromJson(sp.getString("userInfo", ""), User.class);
		// The first load happens on attach. This tab does not reload on resume.
		getSupervisionBlastTackList(true);
	}

	/**
	 * Called on the main thread after each successful page. With 10 rows, a page of 7 items turns
	 * load-more off. Because this runs after the check in onSuccess, its result is the one that
	 * stays.
	 */
	private void initUi() {
		if (mListView.getAdapter() == null) {
			mListView.setAdapter(projectListAdapter);
		}
		projectListAdapter.notifyDataSetChanged();
		if (projectList.size() < rows) {
			mListView.setPullLoadEnable(false);
		} else {
			mListView.setPullLoadEnable(true);
		}
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
	}

	/**
	 * Builds the adapter once over nowProjectList. Later results only notify it.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (projectListAdapter == null) {
					projectListAdapter = new SupervisionProjectListAdapter(mContext,nowProjectList, user);
				}
				initUi();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * isRefresh resets to page 1 and replaces the list. Otherwise the page that onLoadMore already
	 * advanced is appended.
	 */
	private void getSupervisionBlastTackList(Boolean isRefresh) {
		if (isRefresh) {
			page = 1;
		}
		String strToken = "";
		try {
			// If decoding throws GeneralSecurityException, the request goes out with an empty
			// strToken.
			strToken = AppEncode.decode(
					Base64.decode4Token(user.getUserToken()));
		} catch (GeneralSecurityException e1) {
			e1.printStackTrace();
			System.err.print("strToken 解密出错！");
		}
		RequestParams rp = new RequestParams();
		rp.put("userID", user.getUserId());
		rp.put("strToken", strToken);
		rp.put("rows", rows);
		rp.put("pageNo", page);
		TwitterRestClient.get("/v1/engineer/SupervisionBlastTackList.app", rp,
				new MyJsonHandler(mContext){
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							// Any STATUS other than "true", ignoring letter case, goes to the
							// error branch, which switches on the INFO string.
							if (!Boolean.parseBoolean(response.getString("STATUS"))) {
								String stateMarker = response.getString("INFO");
								if (stateMarker.equals("1")) {
									L.longToast(mContext, "该Token不存在，请重新登录！");
									Intent intent = new Intent(mContext,LoginAcitivity.class);
									startActivity(intent);
									AppManager.getAppManager().finishAllActivity();
								} else if (stateMarker.equals("2")) {
									L.longToast(mContext, "该Token已经过期，请重新登录！");
									Intent intent = new Intent(mContext,LoginAcitivity.class);
									startActivity(intent);
									AppManager.getAppManager().finishAllActivity();
								} else if (stateMarker.equals("3")) {
									L.longToast(mContext, "参数异常");
								} else if (stateMarker.equals("4")) {
									L.longToast(mContext, "无权限"); 
								} else if (stateMarker.equals("99")) {
									L.longToast(mContext, "系统出错");
								} else {
									L.longToast(mContext,stateMarker);
								}
							} else {
								// A non-numeric total throws NumberFormatException, which the
								// JSONException catch does not handle.
								total = Integer.valueOf(response.getString("total"));
								JSONArray listInfo = response.getJSONArray("returnList");
								projectList = gson.fromJson(
										listInfo.toString(),projectType);
								if (isRefresh) {
									nowProjectList.clear();
									nowProjectList.addAll(projectList);
								} else {
									nowProjectList.addAll(projectList);
								}
								// With rows 10, a total of exactly 10 already fits on one page, so
								// load-more is turned off.
								if (total <= rows) {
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
						}finally{
							// Stops the pull indicators after every answer that reaches onSuccess,
							// including malformed JSON.
							stopLoad();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable, errorResponse);
						// no answer: the page asked for was not loaded, and the pull indicators stop
						if (!isRefresh) {
							page--;
						}
						stopLoad();
					}
				});
	}

	/**
	 * Ends both pull animations and records the current time as the last refresh.
	 */
	private void stopLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(DateUtils.toLongDateString(DateUtils.now()));
	}

	@Override
	public void onRefresh() {
		getSupervisionBlastTackList(true);
	}

	@Override
	public void onLoadMore() {
		// With 10 rows and total 25, load-more fetches page 2 (10 < 25), then page 3 (20 < 25).
		// The next pull finds 30 >= 25 and switches load-more off.
		if(page*rows>=total){
			mListView.setPullLoadEnable(false);
		}else{
			page = page+1;
			getSupervisionBlastTackList(false);
		}
	}
}
