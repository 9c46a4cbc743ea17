/*
 * Shows the signed-in leader's projects in a pull-to-refresh XListView, fetched from the server
 * five at a time. There are two loaders. The Boolean overload GETs every project, and a refresh
 * resets the page and drops any search. The String overload POSTs a name search. Both send the
 * user id, the decoded token, rows and page, parse returnList with Gson into projectList, and
 * merge it into nowProjectList, the list the adapter shows. They then post message 0 to mHandler,
 * which builds the adapter and binds it through initUi. onAttach must load user before any
 * request, since every request and the adapter read it.
 */
package com.galrafen.baopo.activity.leader;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.galrafen.baopo.AppManager;
import com.galrafen.baopo.LoginAcitivity;
import com.galrafen.baopo.adapter.engineer.ProjectListAdapter;
import com.galrafen.baopo.guizhou.R;
import com.galrafen.baopo.model.EngineerProject;
import com.galrafen.baopo.model.User;
import com.galrafen.baopo.util.AppEncode;
import com.galrafen.baopo.util.Base64;
import com.galrafen.baopo.util.DateUtils;
import com.galrafen.baopo.util.L;
import com.galrafen.baopo.util.MyJsonHandler;
import com.galrafen.baopo.util.SpUtil;
import com.galrafen.baopo.util.ToastUtil;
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
 * 领导项目详情
 * 
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ProjectDetailFragment extends Fragment implements XListView.IXListViewListener{

	private Context mContext;
	private XListView mListView;
	private EditText search_title_search_et; // 项目名称搜索框
	private ImageView iv_search;
	private SharedPreferences sp;
	private User user;
	/**
	 * One-based page number sent as pageNo. onLoadMore raises it, and a failed load-more lowers it
	 * again.
	 */
	private int page = 1;
	/**
	 * Page size. It is sent to the server and also used by every test that enables or disables
	 * load-more.
	 */
	private int rows = 5;
	/**
	 * Count of matching projects from the latest successful answer. onLoadMore compares it with
	 * page*rows.
	 */
	int total = 0;
	/**
	 * Holds only the last page received, not the accumulated rows. initUi tests its size.
	 */
	private ArrayList<EngineerProject> projectList;

	/**
	 * Captures the generic type so Gson builds an ArrayList of EngineerProject rather than raw
	 * maps.
	 */
	private Type projectType = new TypeToken<ArrayList<EngineerProject>>() {
	}.getType();
	/**
	 * The pattern tells Gson how to parse the date fields of each EngineerProject.
	 */
	private Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss")
			.create();
	private ProjectListAdapter projectListAdapter;
	/**
	 * Accumulated rows. The adapter holds this same instance, so it is only changed in place
	 * (clear, addAll) and never reassigned.
	 */
	private ArrayList<EngineerProject> nowProjectList = new ArrayList<EngineerProject>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.leader_project_detail_fragment,
				null);
		mListView = (XListView) view.findViewById(R.id.xListView);
		search_title_search_et = (EditText) view
				.findViewById(R.id.search_title_search_et);
		search_title_search_et.setHint("请输入项目名称");
		iv_search = (ImageView) view.findViewById(R.id.iv_search);
		
		// An empty trimmed name only shows a toast and sends no request. Otherwise a new search
		// starts.
		iv_search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String projectName = search_title_search_et.getText().toString()
						.trim();
				if (TextUtils.isEmpty(projectName)) {
					ToastUtil.show(getActivity(), "查询信息不能为空");
					return;
				} else {
					// Set true so the search loader resets page to 1 and replaces the rows instead
					// of appending.
					mIsRefresh = true;
					getProjectList(projectName);
				}
			}
		});
		
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mContext = activity;

		SpUtil.getInstance();
		sp = SpUtil.getSharePerference(mContext);
		Gson gson = new Gson();
		// user is read here, before the first load, because both loaders and the adapter read it.
		user = gson.fromJson(sp.getString("userInfo", ""), User.class);

		// The first page is requested while attaching, and again by onResume. Both are refreshes,
		// so whichever answer comes last, the list holds page 1 once.
		getProjectList(true);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void onStart() {
		super.onStart();

	}

	/**
	 * Created on the main thread, so message 0 redraws the list there once new rows are in
	 * nowProjectList.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// The adapter is built once, over the shared nowProjectList. It receives user so
				// rows can be built for the logged-in account.
				if (projectListAdapter == null) {
					projectListAdapter = new ProjectListAdapter(mContext, nowProjectList,user);
				}
				initUi();

				break;
			}
		};
	};

	/**
	 * Binds the adapter only once and redraws from nowProjectList.
	 */
	protected void initUi() {

			if (mListView.getAdapter() == null) {
				mListView.setAdapter(projectListAdapter);
			}
			projectListAdapter.notifyDataSetChanged();
			// Runs after the callback's own load-more setting, so this test decides the final
			// state. For example, a last page of 3 rows, fewer than 5, turns load-more off.
			if (projectList.size() < rows) {
				mListView.setPullLoadEnable(false);
			} else {
				mListView.setPullLoadEnable(true);
			}
			mListView.setPullRefreshEnable(true);
			// Setting the listener again on each redraw replaces the previous one.
			mListView.setXListViewListener(this);

	}

	private void getProjectList(Boolean isRefresh) {
		if (isRefresh) {
			// Clearing the name makes onLoadMore continue with all projects rather than an earlier
			// search.
			page = 1;
			mProjectName = null;
		}

		String strToken = "";
		// If decryption fails, strToken stays "" and the request is still sent.
		try {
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

		// Lists all projects: no projectName is sent.
		TwitterRestClient.get("/v1/leader/InfoBaseProjectListToLeader.app", rp,
				new MyJsonHandler(mContext) {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						if (getActivity() == null) return; // the screen was left before the answer came
						try {
							// Boolean.parseBoolean accepts only "true" in any case, so any other
							// STATUS takes the error branch.
							if (!Boolean.parseBoolean(response
									.getString("STATUS"))) {
								if (!isRefresh && page > 1) {
									page--; // this page was not shown: the next load-more asks for it again
								}
								// Maps INFO codes to messages. Code "1" opens the login screen and
								// finishes all activities. The other codes only toast, and an
								// unknown INFO is shown as it is.
								String stateMarker = response
										.getString("INFO");
								if (stateMarker
										.equals("1")) {
									L.longToast(mContext, "该Token不存在，请重新登录！");

									Intent intent = new Intent(
											mContext,
											LoginAcitivity.class);
									startActivity(intent);
									AppManager.getAppManager()
											.finishAllActivity();

								} else if (stateMarker
										.equals("2")) {
									L.longToast(mContext, "该Token已经过期，请重新登录！");

								} else if (stateMarker
										.equals("3")) {
									L.longToast(mContext, "参数异常");

								} else if (stateMarker
										.equals("4")) {
									L.longToast(mContext, "无权限");

								} else if (stateMarker
										.equals("99")) {
									L.longToast(mContext, "系统出错");

								} else {
									L.longToast(mContext, stateMarker);

								}
							} else {
								total = Integer.valueOf(response
										.getString("total"));

								JSONArray listInfo = response
										.getJSONArray("returnList");
								System.out.println("领导项目详情：" + listInfo);
								projectList = gson.fromJson(
										listInfo.toString(), projectType);

								// A refresh replaces the rows. A load-more appends the new page
								// after them.
								if (isRefresh) {
									nowProjectList.clear();
									nowProjectList.addAll(projectList);
								} else {
									nowProjectList.addAll(projectList);
								}

								// Compares total with one page: with 4 matches in all, load-more
								// is turned off.
								if (total < rows) {
									mListView.setPullLoadEnable(false);
								} else {
									mListView.setPullLoadEnable(true);
								}
								// The list is redrawn by the handler rather than here.
								Message message = new Message();
								message.what = 0;
								mHandler.sendMessage(message);

							}
						} catch (JSONException e) {
							e.printStackTrace();
						} finally {
							// Stops both indicators after every answer, including a malformed one
							// that throws JSONException.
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
	 * Runs a name search. Page is reset only when mIsRefresh is true. Otherwise this is a
	 * load-more, so it keeps page and appends.
	 */
	private void getProjectList(String projectName) {
		// Stored so onLoadMore can request further pages of this same search.
		mProjectName = projectName;
		if (mIsRefresh) {
			page = 1;
		}

		String strToken = "";
		try {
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

		// Only sent when non-empty. Both callers pass a name that was non-empty when the search
		// started.
		if (!TextUtils.isEmpty(projectName)) {
			rp.put("projectName", projectName);
		}

		System.out.println("page:" + page + "   rows:" + rows);

		TwitterRestClient.post("/v1/leader/InfoBaseProjectListToLeader.app", rp,
				new MyJsonHandler(mContext) {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						if (getActivity() == null) return; // the screen was left before the answer came
						try {
							if (!Boolean.parseBoolean(response
									.getString("STATUS"))) {
								if (!mIsRefresh && page > 1) {
									page--; // this page was not shown: the next load-more asks for it again
								}
								String stateMarker = response
										.getString("INFO");
								if (stateMarker
										.equals("1")) {
									L.longToast(mContext, "该Token不存在，请重新登录！");

									Intent intent = new Intent(
											mContext,
											LoginAcitivity.class);
									startActivity(intent);
									AppManager.getAppManager()
											.finishAllActivity();

								} else if (stateMarker
										.equals("2")) {
									L.longToast(mContext, "该Token已经过期，请重新登录！");

								} else if (stateMarker
										.equals("3")) {
									L.longToast(mContext, "参数异常");

								} else if (stateMarker
										.equals("4")) {
									L.longToast(mContext, "无权限");

								} else if (stateMarker
										.equals("99")) {
									L.longToast(mContext, "系统出错");

								} else {
									L.longToast(mContext, stateMarker);

								}
							} else {
								total = Integer.valueOf(response
										.getString("total"));

								JSONArray listInfo = response
										.getJSONArray("returnList");
								System.out.println("领导项目详情："+listInfo);

								projectList = gson.fromJson(
										listInfo.toString(), projectType);

								// A refreshed search replaces the rows, so a search with no
								// hits shows an empty list.
								if (mIsRefresh) {
									// Cleared before the empty-page check, so a new search with no
									// hits leaves the list empty.
									nowProjectList.clear();
								}
								// An empty page appends nothing.
								if (projectList.size() > 0) {

									nowProjectList.addAll(projectList);

								}
								// With total 12, page 2 gives 10 < 12 and load-more stays on; page
								// 3 gives 15 >= 12 and it is turned off.
								if (total < rows) {
									mListView.setPullLoadEnable(false);
								} else if(page*rows>=total){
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
							stopLoad();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
						// No answer (no connection, a timeout): as with an error status, the page is asked for again.
						if (!mIsRefresh && page > 1) {
							page--;
						}
						stopLoad();
					}
				});
	}

	/**
	 * True for a new search, which starts at page 1; onLoadMore sets it false to append the next
	 * page of the same search.
	 */
	private boolean mIsRefresh = true;

	/**
	 * The name the list was last searched for, or null while it shows every project (a refresh
	 * drops the search).
	 */
	private String mProjectName = null;

	/**
	 * Ends both the pull-down and the load-more indicator, whichever was running, and stamps the
	 * header with the current time.
	 */
	private void stopLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(DateUtils.toLongDateString(DateUtils.now()));
	}

	@Override
	public void onRefresh() {
		getProjectList(true);
	}

	@Override
	public void onLoadMore() {
		
		// Same test as the search callback. For total 12 and page 2, page becomes 3 and loads; on
		// page 3, 15 >= 12 and loading stops.
		if(page*rows>=total){
			mListView.setPullLoadEnable(false);
		}else{
			page++;
			// A search goes on with its name; otherwise the Boolean overload loads the next page.
			if (mProjectName != null) {
				// Keeps the search appending. It stays false until the next search-button click
				// sets it true.
				mIsRefresh = false;
				getProjectList(mProjectName);
			} else {
				getProjectList(false);
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		getProjectList(true);
	}

}
