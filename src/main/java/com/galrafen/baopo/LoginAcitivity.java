/*
 * Signs a user in. After checking that both fields are filled, it sends the user name and the
 * encoded password to Constants.LOGIN. It stores the returned userInfo JSON in shared preferences
 * under "userInfo" and replaces itself with the home screen picked by userType. Other screens read
 * that stored JSON back into a User. Two side links open ChangePasswordActivity and
 * OfflineSignActivity, and both work without signing in.
 */
package com.galrafen.baopo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galrafen.baopo.activity.OfflineSignActivity;
import com.galrafen.baopo.activity.engineer.ProjectList;
import com.galrafen.baopo.guizhou.R;
import com.galrafen.baopo.util.AppEncode;
import com.galrafen.baopo.util.Base64;
import com.galrafen.baopo.util.Constants;
import com.galrafen.baopo.util.L;
import com.galrafen.baopo.util.MyJsonHandler;
import com.galrafen.baopo.util.SpUtil;
import com.galrafen.baopo.util.TwitterRestClient;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginAcitivity extends BaseAcitvity {
	private Context mContext;
	private SharedPreferences sp;
	private EditText userNameEt;
	private EditText passwordEt;
	private Button loginButton;
	private TextView forgetPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		mContext = this;
		// The result of getInstance is unused; the preferences object comes from the static
		// getSharePerference.
		SpUtil.getInstance();
		sp = SpUtil.getSharePerference(mContext);
		initUi();
		initListener();
	}

	private void initUi() {
		userNameEt = (EditText) findViewById(R.id.user_name);
		passwordEt = (EditText) findViewById(R.id.password);
		loginButton = (Button) findViewById(R.id.bt_login);
		forgetPassword = (TextView) findViewById(R.id.tv_forget_password);
	}

	private void initListener() {
		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only an exactly empty text blocks the request; whitespace-only input is sent as
				// typed.
				if (userNameEt.getText().toString().equals("")) {
					L.longToast(mContext, "用户名不能为空");
				} else if (passwordEt.getText().toString().equals("")) {
					L.longToast(mContext, "密码不能为空");
				} else {
					login();
				}
			}
		});

		// 找回密码
		forgetPassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ChangePasswordActivity.class);
				startActivity(intent);
			}
		});

		// 离线签到
		findViewById(R.id.iv_offline).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, OfflineSignActivity.class);
				startActivity(intent);
			}
		});
	}

	private void login() {
		RequestParams rp = new RequestParams();
		rp.put("userName", userNameEt.getText().toString());
		// The password goes through AppEncode.encode and then Base64.encode; screens that read the
		// stored token call Base64.decode4Token and then AppEncode.decode.
		rp.put("userPwd", Base64.encode(AppEncode.encode(passwordEt.getText().toString())));
		TwitterRestClient.get(Constants.LOGIN, rp, new MyJsonHandler(mContext) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					// Boolean.parseBoolean treats anything other than "true", ignoring case, as
					// false, so a missing or odd STATUS value takes the failure branch and shows
					// INFO.
					boolean status = Boolean.parseBoolean(response.getString("STATUS"));
					if (!status) {
						String stateMarker = response.getString("INFO");
						L.longToast(mContext, stateMarker);
					} else {
						JSONObject userInfo = response.getJSONObject("userInfo");
						// Saved before navigation so the home screen can read it in its own
						// onCreate; the whole object is stored as its JSON text.
						SpUtil.setStringSharedPerference(sp, "userInfo", userInfo.toString());
						openHome(userInfo.getString("userType"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	// 按用户类型进入各自的主页
	private void openHome(String userType) {
		// Values 1 to 6 each map to one home screen; any other userType leaves home null.
		Class<?> home = null;
		if (userType.equals("1")) {
			home = ProjectList.class;
		} else if (userType.equals("2")) {
			home = com.galrafen.baopo.activity.leader.MainActivity.class;
		} else if (userType.equals("3")) {
			home = com.galrafen.baopo.activity.blastoperator.MainActivity.class;
		} else if (userType.equals("4")) {
			home = com.galrafen.baopo.activity.safetyofficer.MainActivity.class;
		} else if (userType.equals("5")) {
			// 库管员的库房列表
			home = com.galrafen.baopo.activity.warehousemanager.StoreRoomList.class;
		} else if (userType.equals("6")) {
			home = com.galrafen.baopo.activity.supervision.MainActivity.class;
		}
		// With no match nothing happens: the login screen stays open and no message is shown. On a
		// match, finish removes the login screen so Back from home does not return to it.
		if (home != null) {
			Intent intent = new Intent(mContext, home);
			startActivity(intent);
			finish();
		}
	}

	@Override
	protected void leftImageButtonAction() {
		finish();
	}

	@Override
	protected String getTitleName() {
		return getString(R.string.activity_login_title);
	}
}
