/*
 * Shows the signed-in user's name, organization and, for some roles, work-permit details, all read
 * from the "userInfo" JSON that login stored in shared preferences. Its buttons either open
 * ChangePasswordActivity or sign out, which blanks the stored user and returns to the login
 * screen.
 */
package com.galrafen.baopo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galrafen.baopo.guizhou.R;
import com.galrafen.baopo.model.User;
import com.galrafen.baopo.model.WorkPermit;
import com.galrafen.baopo.util.SpUtil;
import com.google.gson.Gson;

public class UserInfoActivity extends BaseAcitvity {
	private Context mContext;
	private SharedPreferences sp;
	private User user;
	private TextView userName, organizationName, btls, warehousemanagerNo, blastoperatorNo,
			safetyofficerNo, engineerLevel, workpermitNO;
	private Button changePassword, exit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info);
		mContext = this;
		SpUtil.getInstance();
		sp = SpUtil.getSharePerference(mContext);
		Gson gson = new Gson();
		// Gson rebuilds the User from the JSON text written at login; every field shown below
		// comes from this one object, with no network request.
		user = gson.fromJson(sp.getString("userInfo", ""), User.class);
		initUi();
		initListener();
	}

	private void initUi() {
		userName = (TextView) findViewById(R.id.userName);
		organizationName = (TextView) findViewById(R.id.organizationName);
		btls = (TextView) findViewById(R.id.btls);
		warehousemanagerNo = (TextView) findViewById(R.id.warehousemanagerNo);
		blastoperatorNo = (TextView) findViewById(R.id.blastoperatorNo);
		safetyofficerNo = (TextView) findViewById(R.id.safetyofficerNo);
		engineerLevel = (TextView) findViewById(R.id.engineerLevel);
		workpermitNO = (TextView) findViewById(R.id.workpermitNO);
		changePassword = (Button) findViewById(R.id.user_info_change_password);
		exit = (Button) findViewById(R.id.user_info_exit);

		userName.setText(user.getUserName());
		organizationName.setText(user.getOrgName());
		// 作业证信息按角色显示，领导和监理没有
		WorkPermit workpermit = user.getWorkpermit();
		// Each permit view is made visible only here, for userType 1, 3, 4 or 5 and only when a
		// permit object exists; types 2 and 6, or a null permit, reveal none.
		if (workpermit != null) {
			String userType = user.getUserType();
			if (userType.equals("1")) {
				// Level "1" gives the first label and any other value the second; type "0" below
				// works the same way for userType 3.
				engineerLevel.setText("工种：" + (workpermit.getLevel().equals("1") ? "骨干" : "个人"));
				engineerLevel.setVisibility(View.VISIBLE);
				workpermitNO.setText("作业证号：" + workpermit.getWorkpermitNO());
				workpermitNO.setVisibility(View.VISIBLE);
			} else if (userType.equals("3")) {
				btls.setText("爆破员类型：" + (workpermit.getType().equals("0") ? "大爆破员" : "普通爆破员"));
				btls.setVisibility(View.VISIBLE);
				blastoperatorNo.setText("爆破员证号：" + workpermit.getWorkpermitNO());
				blastoperatorNo.setVisibility(View.VISIBLE);
			} else if (userType.equals("4")) {
				safetyofficerNo.setText("安全员证号：" + workpermit.getWorkpermitNO());
				safetyofficerNo.setVisibility(View.VISIBLE);
			} else if (userType.equals("5")) {
				warehousemanagerNo.setText("保管员证号：" + workpermit.getWorkpermitNO());
				warehousemanagerNo.setVisibility(View.VISIBLE);
			}
		}
	}

	private void initListener() {
		changePassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ChangePasswordActivity.class);
				startActivity(intent);
			}
		});

		// 退出登录：清除用户信息，回到登录页并关闭所有页面
		exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The key is overwritten with an empty string rather than removed, so later reads
				// get "" instead of the saved JSON.
				SpUtil.setStringSharedPerference(sp, "userInfo", "");
				Intent intent = new Intent(mContext, LoginAcitivity.class);
				// startActivity only queues the launch, so the new login screen does not yet exist
				// when finishAllActivity closes the listed screens, and it is the one left open.
				startActivity(intent);
				AppManager.getAppManager().finishAllActivity();
			}
		});
	}

	@Override
	protected void leftImageButtonAction() {
		finish();
	}

	@Override
	protected String getTitleName() {
		return "个人信息";
	}
}
