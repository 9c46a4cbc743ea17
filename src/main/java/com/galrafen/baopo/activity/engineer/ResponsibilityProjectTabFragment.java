/*
 * Shows the user's responsibility projects in a paged pull-to-refresh list that can be searched by
 * project name. getProjectList sends userID, the decoded token, the page size, the page number and
 * the project name to the server. On success it replaces or extends nowProjectList and posts to
 * mHandler, which builds the adapter once over that list and calls initUi to redraw. Attach,
 * resume, pull-refresh and search all start again at page 1, while load-more asks for the next
 * page. Error answers show a toast, and codes 1 and 2 also open the login screen and close every
 * activity AppManager tracks.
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

public class ResponsibilityProjectTabFragment extends Fragment implements XListView.IXListViewListener {

	private XListView mListView;
	private ProjectListAdapter projectListAdapter;
	private Context mContext;
	// 开始加载的页数
	private int page = 1;
	// 开始加载的条目
	private int rows = 5;
	/**
	 * Item count reported by the server on the last successful answer; onLoadMore compares it with
	 * page * rows.
	 */
	int total = 0;
	private User user;
	private SharedPreferences sp;
	private Type projectType = new TypeToken<ArrayList<EngineerProject>>() {
	}.getType();
	private Gson gson = new GsonBuilder()
			.setDateFormat("yyyy-MM-dd HH:mm:ss").create();
	/**
	 * Holds only the most recent page. initUi uses its size to decide whether another page may
	 * exist.
	 */
	private ArrayList<EngineerProject> projectList;
	/**
	 * Every page loaded since the last refresh. The adapter keeps this same instance, so it is
	 * cleared and refilled in place and never reassigned.
	 */
	private ArrayList<EngineerProject> nowProjectList = new ArrayList<EngineerProject>();
	private EditText search_title_search_et;
	private ImageView iv_search;
	// the project name searched for in the rows shown, so load-more continues that search
	private String searchKey = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tab_fragment_engineer_responbility_project, null);
		mListView = (XListView) view.findViewById(R.id.xListView);
		search_title_search_et = (EditText)view.findViewById(R.id.search_title_search_et);
		search_title_search_et.setHint("请输入项目名称");
		iv_search = (ImageView)view.findViewById(R.id.iv_search);
		// A blank or whitespace-only keyword reloads the full list. Either way the search restarts
		// at page 1.
		iv_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String keyword = search_title_search_et.getText().toString().trim();
				if(TextUtils.isEmpty(keyword)){
					getProjectList(true, "");
				}else{
					getProjectList(true, keyword);
				}
			}
		});
		return view;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
		SpUtil.getInstance();
		sp = SpUtil.getSharePerference(mContext);
		Gson gson = new Gson();
		// mContext and user are set here, before the request below, which reads both.
		user = gson.fromJson(sp.getString("userInfo", ""), User.class);
		// Loads on attach before the view exists; onResume also loads, so the first display
		// usually sends two requests. Both replace the list.
		getProjectList(true,"");

	}

	/**
	 * Runs on the main thread after each successful load. A page shorter than rows means it is the
	 * last page. With 5 rows and total 12, page 3 returns 2 items, so load-more is switched off.
	 * This check runs after the one in onSuccess, so its result is the one that stays.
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
	 * Builds the adapter once over the shared nowProjectList and notifies it on each result, so the
	 * list always shows every page accumulated so far.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (projectListAdapter == null) {
					projectListAdapter = new ProjectListAdapter(mContext,nowProjectList, user);
				}
				initUi();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * isRefresh resets page to 1 and replaces the list. Otherwise the page already advanced by
	 * onLoadMore is appended.
	 */
	private void getProjectList(Boolean isRefresh,String key) {
		if (isRefresh) {
			page = 1;
		}
		String strToken = "";
		try {
			// If decoding throws GeneralSecurityException, the request is still sent with an empty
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
		if(!TextUtils.isEmpty(key)){
			rp.put("projectName", key);
		}else{
			rp.put("projectName", "");
		}
		// Always sends projectName, as an empty string when there is no keyword.
		TwitterRestClient.get("/v1/engineer/InfoBaseProjectList.app", rp,
				new MyJsonHandler(mContext){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					// STATUS is read as a string and parsed as a boolean, so any value other than
					// "true", in any letter case, is treated as an error answer.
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
						// total is read as a string and converted to an int. A non-numeric value
						// throws NumberFormatException, which the JSONException catch does not
						// handle.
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
						// Stored only after a successful load, so a failed search leaves load-more
						// using the keyword of the rows still shown.
						searchKey = key;
						if (total < rows) {
							mListView.setPullLoadEnable(false);
						} else {
							mListView.setPullLoadEnable(true);
						}
						Message message = new Message();
						message.what = 0;
						// The handler was created on the main thread, so the adapter and list view
						// are updated there.
						mHandler.sendMessage(message);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}finally{
					// Runs for every success or error answer, including JSON errors, so the pull
					// indicators never stay spinning.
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
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloads page 1 with no keyword on every resume. Any search result is replaced, but the
		// search box keeps its text.
		getProjectList(true,"");
	}

	/**
	 * Ends both pull animations and stamps the current time as the last refresh time.
	 */
	private void stopLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(DateUtils.toLongDateString(DateUtils.now()));
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh also drops the search keyword.
		getProjectList(true,"");
	}

	@Override
	public void onLoadMore() {
		// With 5 rows per page, page 3 covers 15 rows; if total is 15 or less there is nothing
		// more to fetch. Load-more keeps the keyword of the rows shown.
		if(page * rows>=total){
			mListView.setPullLoadEnable(false);
		}else{
			page = page+1;
			getProjectList(false,searchKey);
		}
	}
}
