/*
 * Fetches the user's sign-in list from the server and shows it in a ListView. It then counts the
 * entries that fall on today and writes the count into the first fragment of the host
 * OnlineSignActivity. initData computes today's label through initTime, posts userID and the
 * decoded token, and on a true STATUS parses signList into mSignList. The handler then builds the
 * adapter and does the count on the main thread. The request is made when the view is created and
 * again on each resume.
 */
package com.galrafen.baopo.fragment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galrafen.baopo.activity.OnlineSignActivity;
import com.galrafen.baopo.adapter.SignAdapter;
import com.galrafen.baopo.guizhou.R;
import com.galrafen.baopo.model.SignBean;
import com.galrafen.baopo.model.User;
import com.galrafen.baopo.util.AppEncode;
import com.galrafen.baopo.util.Base64;
import com.galrafen.baopo.util.MyJsonHandler;
import com.galrafen.baopo.util.SpUtil;
import com.galrafen.baopo.util.ToastUtil;
import com.galrafen.baopo.util.TwitterRestClient;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.security.GeneralSecurityException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class SignHistoryFragment extends Fragment {

	private TextView mSignNu;
	private TextView mSignTime;
	private SignAdapter mAdapter;
	private ListView mListView;
	private Calendar calendar;
	private SimpleDateFormat simpleDateFormat;
	private String weekString;
	private String mToDay;
	private int mSignNumber = 0;
	private Integer total;
	/**
	 * This type token lets Gson build an ArrayList of SignBean from the JSON array despite type
	 * erasure.
	 */
	private Type signListType = new TypeToken<ArrayList<SignBean>>() {
	}.getType();
	private ArrayList<SignBean> mSignList = new ArrayList<SignBean>();
	private Gson gson;


	private SharedPreferences sp;

	private User user;
	private String strToken;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,

			@Nullable Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(R.layout.fragment_sign_history, null);
		// initView must run first, because initData reads the user it loads.
		initView(rootView);
		initData();
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		initData();
	}

	private void initView(View rootView) {
		SpUtil.getInstance();
		sp = SpUtil.getSharePerference(getActivity());
		gson = new Gson();
		user = gson.fromJson(sp.getString("userInfo", ""), User.class);

		mListView = (ListView) rootView.findViewById(R.id.sign_list);
	}

	private void initData() {
		// Sets calendar, simpleDateFormat, weekString and mToDay, which the handler reads when the
		// response arrives.
		initTime();
		RequestParams rp = new RequestParams();
		rp.put("userID", user.getUserId());
		//获取token
		strToken = "";
		// The stored token goes through Base64.decode4Token and then AppEncode.decode. On
		// GeneralSecurityException, strToken keeps its reset value and the request is still sent.
		try {
			strToken = AppEncode.decode(Base64.decode4Token(user.getUserToken()));
		} catch (GeneralSecurityException e1) {
			e1.printStackTrace();
			System.err.print("strToken 解密出错！");
		}
		rp.put("strToken", strToken);
		TwitterRestClient.post("/v1/sign/GetSignList.app", rp, new MyJsonHandler(getActivity()) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				// The page may have been left before the list arrived.
				if (getActivity() == null) {
					return;
				}
				try {
					// Boolean.parseBoolean is true only for the text true, in any letter case;
					// anything else shows the failure toast. A missing key, a bad total number or
					// a malformed array throws and lands in the catch, which shows the same toast.
					if (Boolean.parseBoolean(response.getString("STATUS"))) {
						//获取签到列表
						System.out.println(response.toString());

						total = Integer.valueOf(response.getString("total"));
						JSONArray signList = response.getJSONArray("signList");
						mSignList = gson.fromJson(signList.toString(), signListType);
						// The parsed list is stored in the field before the message is sent, and
						// the handler reads it from there.
						Message message = new Message();
						message.what = 0;
						handler.sendMessage(message);
					} else {
						ToastUtil.show(getActivity(), "获取列表数据失败");
					}
				} catch (Exception e) {
					ToastUtil.show(getActivity(), "获取列表数据失败");
				}
			}
		});
	}

	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that
	 * constructed the fragment.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// 刷新签到列表并统计今日签到次数
				mAdapter = new SignAdapter(getActivity(), mSignList, user);
				mListView.setAdapter(mAdapter);

				mSignNumber = 0;
				for (SignBean signBean : mSignList) {

					// gmt_create must hold epoch milliseconds as a decimal string. Both compared
					// strings end with the same weekString, so only the date part decides: an
					// entry created on today's calendar date adds one, and any other day adds
					// nothing. The loop reuses calendar, so it no longer holds today afterwards;
					// initTime resets it on the next request.
					calendar.setTime(new Date(Long.parseLong(signBean.gmt_create)));
					String signDay = simpleDateFormat.format(calendar.getTime()) + "  " + weekString;
					if (signDay.equals(mToDay)) {
						mSignNumber++;
					}
				}
				// The host must be OnlineSignActivity. The count label belongs to the view of its
				// first listed fragment, is looked up once and is then reused.
				OnlineSignActivity activity = (OnlineSignActivity) getActivity();
				if (mSignNu == null) {
					mSignNu = (TextView) activity.mFragmentList.get(0).getView()
					        .findViewById(R.id.tv_online_sign_number);
				}
				mSignNu.setText("" + mSignNumber);
			}
		}
	};

	private void initTime() {
		calendar = Calendar.getInstance(); //获取日历实例

		int week = calendar.get(Calendar.DAY_OF_WEEK);
		switch (week) {
		case 1:
			weekString = "星期日";
			break;
		case 2:
			weekString = "星期一";
			break;
		case 3:
			weekString = "星期二";
			break;
		case 4:
			weekString = "星期三";
			break;
		case 5:
			weekString = "星期四";
			break;
		case 6:
			weekString = "星期五";
			break;
		case 7:
			weekString = "星期六";
			break;
		default:
			break;
		}

		simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd");
		// Today's key is the yyyy.MM.dd date, two spaces, then the weekday label. The handler
		// builds each entry's key the same way.
		mToDay = simpleDateFormat.format(calendar.getTime()) + "  " + weekString;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

}
