/*
 * Leader home screen. It reads the saved user, styles the title bar, shows a ProjectDetailFragment
 * in fragment_container, and lets two buttons swap between project and resource detail fragments.
 * onCreate must run initUi before setDefaultFragment and initEvent, because both use the
 * fragmentManager and buttons found there. Back asks for confirmation before finishing, and the
 * right title button opens UserInfoActivity.
 */
package com.galrafen.baopo.activity.leader;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galrafen.baopo.BaseAcitvity;
import com.galrafen.baopo.UserInfoActivity;
import com.galrafen.baopo.guizhou.R;
import com.galrafen.baopo.model.User;
import com.galrafen.baopo.util.SpUtil;
import com.google.gson.Gson;

/**
 * The platform android.app fragment classes used here first appeared in API level 11.
 */
@TargetApi(11)
public class MainActivity extends BaseAcitvity{

	private Button projectDetails;
	private Button resourceDetails;
	
	private FragmentManager fragmentManager;
	
	private TextView titleText;
	private ImageButton rightImage;
	private ImageButton backImage;
	private View blueTitle;
	private Context mContext;
	
	private User user;
	private SharedPreferences sp; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// userInfo must already be stored, because getTitleName reads the name from this user.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.leader_main_activity);
		
		mContext = this;
		SpUtil.getInstance();
		sp = SpUtil.getSharePerference(mContext);
		Gson gson = new Gson();
		user = gson.fromJson(sp.getString("userInfo", ""),User.class);
		initUi();
		setDefaultFragment();
		initEvent();
	}
	
	private void initUi() {
		blueTitle = findViewById(R.id.leader_main_activity_title);
		// The title bar gets a white background and black text, with back hidden and the right
		// button shown.
		blueTitle.setBackgroundColor(getResources().getColor(R.color.white));
		backImage = (ImageButton) blueTitle
				.findViewById(R.id.general_blue_title_back);
		backImage.setVisibility(View.INVISIBLE);
		titleText = (TextView) blueTitle
				.findViewById(R.id.general_blue_title_tv);
		titleText.setTextColor(Color.BLACK);
		rightImage = (ImageButton) blueTitle
				.findViewById(R.id.general_blue_title_right);
		rightImage.setVisibility(View.VISIBLE);
		
		projectDetails = (Button) findViewById(R.id.leader_main_activity_project_details);
		resourceDetails = (Button) findViewById(R.id.leader_main_activity_resource_details);
		// This is the platform fragment manager, not the support one.
		fragmentManager = getFragmentManager();
		
	}
	
	private void setDefaultFragment(){
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		Fragment fragment = new ProjectDetailFragment();
		// replace removes whatever fragment is in fragment_container, and the transaction is not
		// added to the back stack.
		transaction.replace(R.id.fragment_container, fragment);
		transaction.commit();
	}
	
	private void initEvent(){
		projectDetails.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap builds a new instance, even when that fragment is already showing.
				FragmentTransaction transaction = fragmentManager.beginTransaction();
    			Fragment fragment = new ProjectDetailFragment();
    			transaction.replace(R.id.fragment_container, fragment);
    			transaction.commit();
			}
		});
		resourceDetails.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentTransaction transaction = fragmentManager.beginTransaction();
    			Fragment fragment = new ResourceDetailFragment();
    			transaction.replace(R.id.fragment_container, fragment);
    			transaction.commit();
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the key-down of back is handled, and returning true stops the default handling from
		// finishing the activity before the user answers.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			new AlertDialog.Builder(mContext)
					.setTitle("请确认您的操作")
					.setMessage("退出应用？")
					.setPositiveButton(android.R.string.yes,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// finish closes only this activity.
									finish();
								}
							})
					.setNegativeButton(android.R.string.no,
							new DialogInterface.OnClickListener() {
								// Choosing no just dismisses the dialog.
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).setIcon(android.R.drawable.alert_light_frame)
					.show();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void leftImageButtonAction() {
		this.finish();
	}

	@Override
	protected void rightImageButtonActoion() {
		// UserInfoActivity opens on top, and this activity stays in the stack.
		Intent intent = new Intent(mContext,UserInfoActivity.class);
		startActivity(intent);
	}

	@Override
	protected String getTitleName() {
		// Title is the name from the userInfo JSON read in onCreate.
		return user.getUserName();
	}



}
