/*
 * Password reset screen. The user asks the server to send an SMS verification code to a phone
 * number, then submits that code with a new password. Asking for a code also starts a Timer that
 * posts a countdown to the handler once a second. The handler shows each number and disables the
 * button; once the count goes negative it restores the button and cancels the timer. Both requests
 * use TwitterRestClient.get with a MyJsonHandler subclass that turns the server's STATUS and INFO
 * fields into a toast.
 */
package com.galrafen.baopo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galrafen.baopo.guizhou.R;
import com.galrafen.baopo.util.AppEncode;
import com.galrafen.baopo.util.Base64;
import com.galrafen.baopo.util.L;
import com.galrafen.baopo.util.MyJsonHandler;
import com.galrafen.baopo.util.TwitterRestClient;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordActivity extends BaseAcitvity {
	private Context mContext;
	private TextView getVerificationCode;
	private EditText phoneNumberEt;
	private EditText validCodeEt;
	private EditText passwd;
	private EditText passwdConfirm;
	private Button confirmChange;
	/**
	 * Read again from the input at each request, so it holds the number last sent.
	 */
	private String phoneNumber;
	/**
	 * The countdown timer; it is replaced on each code request and cancelled by the handler.
	 */
	private Timer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password);
		mContext = this;
		initUi();
		initListener();
	}

	private void initUi() {
		getVerificationCode = (TextView) findViewById(R.id.get_verificaion_code_button);
		phoneNumberEt = (EditText) findViewById(R.id.register_phone_number);
		validCodeEt = (EditText) findViewById(R.id.register_validate_code);
		passwd = (EditText) findViewById(R.id.register_passwd_Et);
		passwdConfirm = (EditText) findViewById(R.id.register_passwd_confirm_Et);
		confirmChange = (Button) findViewById(R.id.sign_up_button);
	}

	private void initListener() {
		// 获取验证码
		getVerificationCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only an empty number is rejected here; any other text is sent as it is.
				if (phoneNumberEt.getText().toString().equals("")) {
					L.longToast(mContext, "手机号不能为空");
				} else {
					// The request runs asynchronously, so the countdown starts at once whatever
					// the server replies.
					getValiCode();
					// A tap before the first tick disables the button replaces the running countdown.
					if (timer != null) {
						timer.cancel();
					}
					timer = new Timer();
					// The task first runs after one second and then every second, starting from
					// 45. It sends 45, 44, down to 0, then -1 at about 46 seconds, which resets
					// the button.
					timer.schedule(new TimerTask() {
						int i = 45;

						@Override
						public void run() {
							final Message msg = new Message();

							msg.what = i--;

							// The Timer thread must not touch views, so it passes the value to the
							// handler, which was created on the main thread.
							handler.sendMessage(msg);
						}
					}, 1000, 1000);
				}

			}
		});

		// 确认密码
		confirmChange.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The checks run in order: code, then password, then that both passwords match.
				// The phone field is not checked on this path.
				if (validCodeEt.getText().toString().equals("")) {
					L.longToast(mContext, "验证码不能为空");
				} else if (passwd.getText().toString().equals("")) {
					L.longToast(mContext, "密码不能为空");
				} else if (!passwd.getText().toString().equals(passwdConfirm.getText().toString())) {
					L.longToast(mContext, "两次输入密码不一致");
				} else {
					changePassword();
				}

			}
		});
	}

	protected void changePassword() {
		RequestParams rp = new RequestParams();
		// The number is read again here, so it may differ from the one the code was requested for.
		phoneNumber = phoneNumberEt.getText().toString();
		rp.put("userPhonenumber", phoneNumber);
		rp.put("securityCode", validCodeEt.getText().toString());
		// The password goes through AppEncode.encode and then Base64.encode before it is sent.
		rp.put("newPwd", Base64.encode(AppEncode.encode(passwd.getText().toString())));
		TwitterRestClient.get("/v1/MobileNewPwd!setNewPwd.app", rp, new MyJsonHandler(mContext) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					// STATUS is a string. parseBoolean is true only for "true" (any case), so any
					// other text counts as a failure.
					boolean status = Boolean.parseBoolean(response.getString("STATUS"));
					if (!status) {
						// INFO codes 1 to 7 each map to a message; any other code shows no toast.
						String stateMarker = response.getString("INFO");
						if (stateMarker.equals("1")) {
							L.longToast(mContext, "验证码错误");
						} else if (stateMarker.equals("2")) {
							L.longToast(mContext, "输入手机号格式错误");
						} else if (stateMarker.equals("3")) {
							L.longToast(mContext, "输入验证码格式错误");
						} else if (stateMarker.equals("4")) {
							L.longToast(mContext, "输入密码格式错误");
						} else if (stateMarker.equals("5")) {
							L.longToast(mContext, "密码加密解析错误");
						} else if (stateMarker.equals("6")) {
							L.longToast(mContext, "此手机号无有效验证码");
						} else if (stateMarker.equals("7")) {
							L.longToast(mContext, "系统错误,无法更新");
						}
					} else {
						L.longToast(mContext, "修改成功！");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void getValiCode() {
		RequestParams rp = new RequestParams();
		phoneNumber = phoneNumberEt.getText().toString();
		rp.put("userPhonenumber", phoneNumber);
		TwitterRestClient.get("/v1/MobileNewPwd.app", rp, new MyJsonHandler(mContext) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					boolean status = Boolean.parseBoolean(response.getString("STATUS"));
					if (!status) {
						// INFO codes 1 to 11 each map to a message; an unknown code shows no
						// toast.
						String stateMarker = response.getString("INFO");
						if (stateMarker.equals("1")) {
							L.longToast(mContext, "该账号未激活，请联系运营人员!");
						} else if (stateMarker.equals("2")) {
							L.longToast(mContext, "该账号无该平台使用权限，请联系运营人员!");
						} else if (stateMarker.equals("3")) {
							L.longToast(mContext, "该账号已经被注销，无法发送");
						} else if (stateMarker.equals("4")) {
							L.longToast(mContext, "该账号已经被锁定，无法发送");
						} else if (stateMarker.equals("5")) {
							L.longToast(mContext, "该账号还在审核中...，无法发送");
						} else if (stateMarker.equals("6")) {
							L.longToast(mContext, "该账号部门信息错误...,无法登录");
						} else if (stateMarker.equals("7")) {
							L.longToast(mContext, "该账号部门已被注销,无法发送,请与管理员联系");
						} else if (stateMarker.equals("8")) {
							L.longToast(mContext, "系统出错，无法发送");
						} else if (stateMarker.equals("9")) {
							L.longToast(mContext, "无此手机用户");
						} else if (stateMarker.equals("10")) {
							L.longToast(mContext, "验证码未过期,在1小时有效期内");
						} else if (stateMarker.equals("11")) {
							L.longToast(mContext, "短信平台发送失败");
						}
					} else {
						L.longToast(mContext, "请求发送成功！");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Values from 45 down to 0 show the seconds left, with the button grey and unclickable
			// so it cannot be pressed again.
			if (msg.what >= 0) {
				getVerificationCode.setText(msg.what + "");
				getVerificationCode.setClickable(false);
				getVerificationCode.setBackgroundColor(Color.rgb(128, 128, 128));
			} else {
				getVerificationCode.setText("重新获取");
				getVerificationCode.setClickable(true);
				getVerificationCode.setBackgroundColor(getResources().getColor(R.color.blue));

				// Without this the timer would keep sending -2, -3 and so on, and reset the button
				// every second.
				timer.cancel();
			}
		}
	};

	/**
	 * Shows a one-button dialog saying a code was sent; the button only dismisses it.
	 */
	public void showInfo() {
		new AlertDialog.Builder(this).setMessage("验证码已发送，请注意查收！").setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}).show();
	}

	@Override
	protected void leftImageButtonAction() {
		finish();
	}

	@Override
	protected String getTitleName() {
		return "修改密码";
	}
}
