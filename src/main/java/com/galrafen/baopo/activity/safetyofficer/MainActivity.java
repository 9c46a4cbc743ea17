/*
 * Shows the logged-in user's blasting tasks in a pull-to-refresh list, fetched page by page from
 * the server. getBlastingTaskList sends the user id, the processed token, the page number and the
 * page size. Its success callback parses returnList, either replaces or extends nowTaskList, and
 * posts message 0 to mHandler, which builds the adapter once and calls initUi. page and total are
 * shared state: onRefresh and onResume restart at page 1, while onLoadMore advances page only
 * while the pages loaded so far have not covered total. Error codes in INFO become toasts, and the
 * two token codes send the user back to login.
 */
package com.galrafen.baopo.activity.safetyofficer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galrafen.baopo.AppManager;
import com.galrafen.baopo.BaseAcitvity;
import com.galrafen.baopo.LoginAcitivity;
import com.galrafen.baopo.UserInfoActivity;
import com.galrafen.baopo.activity.OnlineSignActivity;
import com.galrafen.baopo.adapter.BlastingTaskAdapter;
import com.galrafen.baopo.guizhou.R;
import com.galrafen.baopo.model.BlastingTask;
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

public class MainActivity extends BaseAcitvity implements XListView.IXListViewListener {
	private View blueTitle;
	private TextView titleText;
	private ImageButton backImage, rightImage;

	private Context mContext;
	private SharedPreferences sp;
	private User user;

	private XListView mListView;
	private BlastingTaskAdapter blastingTaskAdapter;
	private int page = 1;// 起始页
	private int rows = 5;// 分页大小
	/**
	 * Task count reported by the server in the last successful answer; onLoadMore compares it with
	 * page * rows.
	 */
	int total = 0;
	/**
	 * Holds only the tasks of the most recently received page; initUi checks its size, while the
	 * rows on screen come from nowTaskList.
	 */
	private ArrayList<BlastingTask> taskList;
	private Type taskType = new TypeToken<ArrayList<BlastingTask>>() {
	}.getType();
	private Gson gson = new GsonBuilder().setDateFormat(
			"yyyy-MM-dd HH:mm:ss").create();
	/**
	 * Accumulated tasks of every page loaded since the last refresh; it is the list given to the
	 * adapter and is only cleared and extended in place, never reassigned.
	 */
	private ArrayList<BlastingTask> nowTaskList = new ArrayList<BlastingTask>();

	/**
	 * Only what == 0 is handled. The first answer builds the adapter over all pages so far and
	 * binds it to the list; later answers only refresh it, so the list keeps its scroll position.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (blastingTaskAdapter == null) {
					blastingTaskAdapter = new BlastingTaskAdapter(mContext, nowTaskList,
							user);
				}
				initUi();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.safetyofficer_main_activity);

		mContext = this;
		// 初始化用户对象
		SpUtil.getInstance();
		sp = SpUtil.getSharePerference(mContext);
		Gson gson = new Gson();
		// The profile saved as JSON under "userInfo" supplies the id, token and name used by the
		// requests and the title.
		user = gson.fromJson(sp.getString("userInfo", ""), User.class);

		mListView = (XListView) findViewById(R.id.task_message_list);
		// Loads the first page as an append; mListView must be found before this call because the
		// callback uses it.
		getBlastingTaskList(false);

		blueTitle = findViewById(R.id.safety_officer_main_activity_title);
		blueTitle.setBackgroundColor(getResources().getColor(R.color.white));
		backImage = (ImageButton) blueTitle
				.findViewById(R.id.general_blue_title_back);
		titleText = (TextView) blueTitle.findViewById(R.id.general_blue_title_tv);
		titleText.setTextColor(Color.BLACK);
		rightImage = (ImageButton) blueTitle
				.findViewById(R.id.general_blue_title_right);
		// The right title button is made visible here; its action is rightImageButtonActoion.
		rightImage.setVisibility(View.VISIBLE);
	}

	private void initUi() {
		// 填充界面数据
		if (mListView.getAdapter() == null) {
			mListView.setAdapter(blastingTaskAdapter);
		}
		blastingTaskAdapter.notifyDataSetChanged();
		// A page of fewer than rows tasks has no next page, so pull-up loading is disabled.
		if (taskList.size() < rows) {
			mListView.setPullLoadEnable(false);
		} else {
			mListView.setPullLoadEnable(true);
		}
		// The list listener is attached only here, after the first answer, so onRefresh and
		// onLoadMore cannot be triggered by the list before the adapter exists.
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
	}

	private void getBlastingTaskList(Boolean isRefresh) {
		// A refresh restarts at page 1; an append keeps the page that onLoadMore has already
		// advanced.
		if (isRefresh) {
			page = 1;
		}
		String strToken = "";
		try {
			// The stored token goes through Base64.decode4Token and AppEncode.decode before
			// sending; if that throws GeneralSecurityException, the error is printed and the
			// request still goes out with strToken left empty.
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
		TwitterRestClient.get(
				"/v1/warehousemanager/BlastingTaskList.app",
				rp, new MyJsonHandler(mContext) {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							// parseBoolean yields true only for the text "true" in any letter
							// case, so any other STATUS value takes the error branch.
							boolean status = Boolean.parseBoolean(response.getString("STATUS"));
							if (!status) {
								String stateMarker = response.getString("INFO");
								// INFO codes 1 (token not found) and 2 (token expired) open the
								// login screen and call AppManager's finishAllActivity; 3, 4 and
								// 99 show parameter, permission and system error toasts; any other
								// value is shown as it is.
								if (stateMarker.equals("1")) {
									L.longToast(mContext, "该Token不存在，请重新登录！");
									Intent intent = new Intent(mContext,
											LoginAcitivity.class);
									startActivity(intent);
									AppManager.getAppManager().finishAllActivity();
								} else if (stateMarker.equals("2")) {
									L.longToast(mContext, "该Token已经过期，请重新登录！");
									Intent intent = new Intent(mContext,
											LoginAcitivity.class);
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
								total = Integer.valueOf(response
										.getString("total"));
								JSONArray listInfo = response
										.getJSONArray("returnList");
								// Dates inside each task are read with the yyyy-MM-dd HH:mm:ss
								// pattern set on the gson field.
								taskList = gson.fromJson(listInfo.toString(),
										taskType);
								// 重新填充数据
								if (isRefresh) {
									// A refresh replaces the shown rows with page 1; an append
									// adds the new page after the earlier ones.
									nowTaskList.clear();
									nowTaskList.addAll(taskList);
								} else {
									nowTaskList.addAll(taskList);
								}
								// For example, with total 3 and rows 5 one page holds everything,
								// so pull-up loading is turned off; initUi then sets it again from
								// the size of this page.
								if (total < rows) {
									mListView.setPullLoadEnable(false);
								} else {
									mListView.setPullLoadEnable(true);
								}

								// 发送成功消息，进行下面的操作
								Message message = new Message();
								// Adapter setup and initUi run later from mHandler rather than
								// inside this callback.
								message.what = 0;
								mHandler.sendMessage(message);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} finally {
							// Runs after the success branch, the error branch and a JSONException
							// alike, so the refresh and load-more indicators stop and the refresh
							// time is set to now.
							stopLoad();
						}
					}
				});
	}

	// 停止刷新
	private void stopLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(DateUtils
				.toLongDateString(DateUtils.now()));
	}

	@Override
	public void onRefresh() {
		getBlastingTaskList(true);
	}

	@Override
	public void onLoadMore() {
		// Example: rows 5, total 12. On page 2, 10 < 12, so page becomes 3 and that page is
		// appended; on the next pull, 15 >= 12, so loading is disabled instead.
		if (page * rows >= total) {
			mListView.setPullLoadEnable(false);
		} else {
			page++;
			getBlastingTaskList(false);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back asks whether to quit the app; yes finishes this activity, no only closes the
		// dialog, and returning true keeps the default back handling from running.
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
					.setNegativeButton(android.R.string.no,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {

								}
							})
					.setIcon(android.R.drawable.alert_light_frame).show();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each return to the foreground, including the first start right after onCreate, reloads
		// page 1 and replaces the accumulated rows.
		getBlastingTaskList(true);
	}

	@Override
	protected void leftImageButtonAction() {
		// Left title button opens OnlineSignActivity.
		Intent intent = new Intent(mContext, OnlineSignActivity.class);
		startActivity(intent);
	}

	@Override
	protected void rightImageButtonActoion() {
		Intent intent = new Intent(mContext, UserInfoActivity.class);
		startActivity(intent);
	}

	@Override
	protected String getTitleName() {
		// Title text is the user name read from the stored profile in onCreate.
		return this.user.getUserName();
	}
}
