/*
 * Shows a leader a paged list of engineers, filtered by skill level. onCreate reads the starting
 * level and the four per-level head counts from the intent extras and the saved user from shared
 * preferences, then builds the views and fetches page 1. Each fetch calls the AppUserList endpoint
 * with the user ID, decoded token, level and page number. On success it records the total and the
 * page, replaces personList, refreshes the pager, and posts a message so the handler rebuilds the
 * adapter. Token errors send the user back to login and close every activity; other failure codes
 * only show a message.
 */
package com.galrafen.baopo.activity.leader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.galrafen.baopo.AppManager;
import com.galrafen.baopo.BaseAcitvity;
import com.galrafen.baopo.LoginAcitivity;
import com.galrafen.baopo.UserInfoActivity;
import com.galrafen.baopo.adapter.leader.EngineerListAdapter;
import com.galrafen.baopo.guizhou.R;
import com.galrafen.baopo.model.LeaderPerson;
import com.galrafen.baopo.model.User;
import com.galrafen.baopo.util.AppEncode;
import com.galrafen.baopo.util.Base64;
import com.galrafen.baopo.util.DensityUtil;
import com.galrafen.baopo.util.L;
import com.galrafen.baopo.util.MyJsonHandler;
import com.galrafen.baopo.util.SpUtil;
import com.galrafen.baopo.util.TwitterRestClient;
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
 * 工程师下任务人员列表
 */
public class EngineerList extends BaseAcitvity {

	private SharedPreferences sp;
	private View blueTitle;
	private ImageButton backImage;
	private ImageButton rightImage;
	private TextView titleText;
	private ListView mListView;
	private Context mContext;
	private Button btn_pre;
	private Button btn_next;
	private TextView tv;
	private TextView engineer1;
	private TextView engineer2;
	private TextView engineer3;
	private TextView engineer4;
	private String engineerType;
	private String engineer4sum;
	private String engineer3sum;
	private String engineer2sum;
	private String engineer1sum;
	private EngineerListAdapter engineerListAdapter;
	private User user;
	/**
	 * Gson needs this TypeToken to keep the element type of ArrayList<LeaderPerson>; a plain
	 * ArrayList.class would lose it.
	 */
	private Type personType = new TypeToken<ArrayList<LeaderPerson>>() {
	}.getType();
	/**
	 * Parses returnList with a fixed date format; the local Gson in onCreate has no date format
	 * and only reads the stored user.
	 */
	private Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss")
			.create();
	/**
	 * Replaced as a whole on each successful response, never appended to, so the list only ever
	 * holds the current page.
	 */
	private ArrayList<LeaderPerson> personList = new ArrayList<LeaderPerson>();
	/**
	 * The last page the server confirmed; it changes only in the success path, so a failed request
	 * leaves the pager where it was.
	 */
	private int page = 1;
	private int rows = 10;
	int total = 0;
	/**
	 * Message 0 comes from a successful fetch; initEvent then wraps the new personList in a fresh
	 * adapter.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// 初始化adapter
				initEvent();
				break;

			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.leader_engineer_list);
		mContext = this;
		Bundle bundle = getIntent().getExtras();
		// The four sums are only shown in the filter labels; engineerType is the skill level
		// queried, kept for the previous/next pages.
		engineerType = bundle.getString("engineerType");
		engineer4sum = bundle.getString("engineer4sum");
		engineer3sum = bundle.getString("engineer3sum");
		engineer2sum = bundle.getString("engineer2sum");
		engineer1sum = bundle.getString("engineer1sum");
		SpUtil.getInstance();
		sp = SpUtil.getSharePerference(mContext);
		// 取出保存的userinfo
		Gson gson = new Gson();
		// The user supplies the ID and token for every request and the title name, so it must be
		// loaded before initUi and the first fetch.
		user = gson.fromJson(sp.getString("userInfo", ""), User.class);
		initUi();
		// The first fetch uses the level passed in the intent.
		getAppUserList(engineerType, page);
	}

	private void initUi() {
		blueTitle = findViewById(R.id.leader_engineer_list_title);
		blueTitle.setBackgroundColor(getResources().getColor(R.color.white));
		backImage = (ImageButton) blueTitle
				.findViewById(R.id.general_blue_title_back);
		backImage.setImageResource(R.drawable.backwards);
		backImage.setPadding(DensityUtil.dip2px(mContext, 10),
				DensityUtil.dip2px(mContext, 10),
				DensityUtil.dip2px(mContext, 10),
				DensityUtil.dip2px(mContext, 10));
		titleText = (TextView) blueTitle
				.findViewById(R.id.general_blue_title_tv);
		titleText.setTextColor(Color.BLACK);
		rightImage = (ImageButton) blueTitle
				.findViewById(R.id.general_blue_title_right);
		// The right button leads to UserInfoActivity through rightImageButtonActoion.
		rightImage.setVisibility(View.VISIBLE);
		mListView = (ListView) findViewById(R.id.leader_engineer_list_listview);
		btn_pre = (Button) findViewById(R.id.btn_pre);
		btn_next = (Button) findViewById(R.id.btn_next);
		tv = (TextView) findViewById(R.id.page);
		engineer4 = (TextView) findViewById(R.id.leader_engineer_list_engineer4);
		engineer3 = (TextView) findViewById(R.id.leader_engineer_list_engineer3);
		engineer2 = (TextView) findViewById(R.id.leader_engineer_list_engineer2);
		engineer1 = (TextView) findViewById(R.id.leader_engineer_list_engineer1);
		// Level 4 is labelled A, 3 B, 2 C and 1 D; an extra of "5" gives "高级/A 5人".
		engineer4.setText("高级/A" + " " + engineer4sum + "人");
		engineer3.setText("高级/B" + " " + engineer3sum + "人");
		engineer2.setText("中级/C" + " " + engineer2sum + "人");
		engineer1.setText("初级/D" + " " + engineer1sum + "人");
		engineer4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reset to page 1 because the new level has its own page count.
				page = 1;
				// 搜索4级
				engineerType = "4";
				getAppUserList(engineerType, page);
			}
		});
		engineer3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				page = 1;
				// 搜索3级
				engineerType = "3";
				getAppUserList(engineerType, page);
			}
		});
		engineer2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				page = 1;
				// 搜索2级
				engineerType = "2";
				getAppUserList(engineerType, page);
			}
		});
		engineer1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 搜索1级
				page = 1;
				engineerType = "1";
				getAppUserList(engineerType, page);
			}
		});
		btn_pre.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// page is not changed here; onSuccess sets it when the response arrives.
				// setPre_Next disables this button on page 1, so this never asks for page 0.
				getAppUserList(engineerType, page - 1);
			}
		});
		btn_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getAppUserList(engineerType, page + 1);
			}
		});
	}

	private void initEvent() {
		engineerListAdapter = new EngineerListAdapter(personList, mContext);
		mListView.setAdapter(engineerListAdapter);
	}

	private void getAppUserList(String skillLevel, final int pageNo) {
		// If decoding throws, the request is still sent, with an empty token.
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
		// An empty level leaves out the skillLevel filter.
		if (!"".equals(skillLevel)) {
			rp.put("skillLevel", skillLevel);
		}
		rp.put("userType", 1);
		// setPre_Next divides by the same rows, so the page count matches the server's pages.
		rp.put("rows", rows);
		rp.put("pageNo", pageNo);
		TwitterRestClient.get("/v1/leader/AppUserList.app", rp,
				new MyJsonHandler(mContext) {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							// STATUS arrives as a string; any value other than "true" (case
							// ignored) counts as a failure, and INFO then carries a code.
							if (!Boolean.parseBoolean(response
									.getString("STATUS"))) {
								String stateMarker = response.getString("INFO");
								// Codes 1 and 2 are token problems and force a new login. Codes 3,
								// 4 and 99 get fixed messages, and any other INFO text is shown as
								// is.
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
								// page is set only after the server answers, so the previous and
								// next buttons work from a confirmed page.
								page = pageNo;
								JSONArray listInfo = response
										.getJSONArray("returnList");
								personList = gson.fromJson(
										listInfo.toString(), personType);
								// The pager is updated right away, but the list view is refreshed
								// later, when the handler processes message 0.
								setPre_Next(total, pageNo);
								Message message = new Message();
								message.what = 0;
								mHandler.sendMessage(message);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				});
	}

	/**
	 * View.setBackground needs API 16, which is why the NewApi lint check is suppressed.
	 */
	@SuppressLint("NewApi")
	public void setPre_Next(Integer total, Integer pageNo) {
		Integer totalPage = 0;
		// Rounds up. For example, total 25 gives 25/10 + 1 = 3 pages, and total 20 gives exactly
		// 2.
		totalPage = ((total % rows == 0) ? (total / rows) : (total / rows + 1));
		// With no results the label reads "第0/0页" and both buttons are disabled.
		if (totalPage == 0) {
			pageNo = 0;
		}
		tv.setText("第" + pageNo + "/" + totalPage + "页");
		// Previous is disabled on page 1 and when the list is empty.
		if (pageNo == 0 || pageNo == 1) {
			btn_pre.setEnabled(false);
			btn_pre.setBackground(mContext.getResources().getDrawable(R.drawable.login_btn_gray));
		} else {
			btn_pre.setEnabled(true);
			btn_pre.setBackground(mContext.getResources().getDrawable(R.drawable.login_btn));
		}

		// Next is enabled only before the last page. For example, page 2 of 3 enables it and page
		// 3 of 3 disables it.
		if (pageNo < totalPage && totalPage != 0) {
			btn_next.setEnabled(true);
			btn_next.setBackground(mContext.getResources().getDrawable(R.drawable.login_btn));
		} else {
			btn_next.setEnabled(false);
			btn_next.setBackground(mContext.getResources().getDrawable(R.drawable.login_btn_gray));
		}
	}

	@Override
	protected void leftImageButtonAction() {
		this.finish();
	}

	@Override
	protected void rightImageButtonActoion() {
		Intent intent = new Intent(mContext, UserInfoActivity.class);
		startActivity(intent);
	}

	@Override
	protected String getTitleName() {
		// The title shows the saved user's name.
		return user.getUserName();
	}
}
