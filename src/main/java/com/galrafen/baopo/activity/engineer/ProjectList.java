/*
 * Shows two swipeable tabs of engineer project lists, one for responsibility projects and one for
 * supervision projects, under a white title bar that carries the stored user's name. onCreate
 * registers the activity with AppManager and reads the user from shared preferences before init
 * builds the views, because init reads that user. ViewPageFragmentAdapter ties the tab strip to
 * the pager, and a reselected tab is passed on to the fragment the pager is showing. The back key
 * asks for confirmation before finishing, and onDestroy removes the activity from AppManager.
 */
package com.galrafen.baopo.activity.engineer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galrafen.baopo.AppManager;
import com.galrafen.baopo.UserInfoActivity;
import com.galrafen.baopo.activity.OnlineSignActivity;
import com.galrafen.baopo.adapter.leader.ViewPageFragmentAdapter;
import com.galrafen.baopo.guizhou.R;
import com.galrafen.baopo.interf.OnTabReselectListener;
import com.galrafen.baopo.model.User;
import com.galrafen.baopo.util.DensityUtil;
import com.galrafen.baopo.util.SpUtil;
import com.galrafen.baopo.widget.PagerSlidingTabStrip;
import com.google.gson.Gson;

/**
 * Listens for title-bar clicks and tab reselection.
 */
public class ProjectList extends FragmentActivity implements View.OnClickListener,
		OnTabReselectListener {

	private Context mContext;
	private ViewPageFragmentAdapter mTabsAdapter;
	private PagerSlidingTabStrip mTabStrip;
	private ViewPager mViewPager;
	private View blueTitle;
	private ImageButton backImage;
	private TextView titleText;
	private ImageButton rightImage;
	private User user;
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registering here lets AppManager close this screen with the rest, for example when a tab
		// fragment forces a new login.
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.engineer_project_list);
		mContext = this;
		SpUtil.getInstance();
		sp = SpUtil.getSharePerference(mContext);
		Gson gson = new Gson();
		// Expects a user saved as JSON under userInfo; init reads its name right away.
		user = gson.fromJson(sp.getString("userInfo", ""), User.class);
		init();
	}

	/**
	 * Sets up the title bar and adds the two tabs, which the adapter creates from their classes
	 * with no arguments.
	 */
	private void init() {
		blueTitle = findViewById(R.id.engineer_project_list_title);
		blueTitle.setBackgroundColor(getResources()
				.getColor(R.color.white));
		backImage = (ImageButton) blueTitle
				.findViewById(R.id.general_blue_title_back);
		// Converts 10 dp to pixels for each side, so the back button's touch padding keeps the
		// same physical size on every screen density.
		backImage.setPadding(DensityUtil.dip2px(mContext, 10),
				DensityUtil.dip2px(mContext, 10), DensityUtil.dip2px(mContext, 10),
				DensityUtil.dip2px(mContext, 10));
		titleText = (TextView) blueTitle
				.findViewById(R.id.general_blue_title_tv);
		titleText.setTextColor(Color.BLACK);
		rightImage = (ImageButton) blueTitle
				.findViewById(R.id.general_blue_title_right);
		rightImage.setVisibility(View.VISIBLE);
		mViewPager = (ViewPager)findViewById(R.id.third_vp);
		mTabStrip = (PagerSlidingTabStrip)findViewById(R.id.pager_tabstrip);
		mTabsAdapter = new ViewPageFragmentAdapter(getSupportFragmentManager(), mTabStrip,
				mViewPager);
		// The first two entries of this string array label the tabs in order, so the array needs
		// at least two items.
		String names [] = getResources().getStringArray(R.array.supervision_arrays);
		mTabsAdapter.addTab(names[0], "responsibility", ResponsibilityProjectTabFragment.class,null);
		mTabsAdapter.addTab(names[1], "supervision", SupervisionProjectTabFragment.class,null);
		backImage.setOnClickListener(this);
		titleText.setText(user.getUserName());
		rightImage.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.general_blue_title_back:
			intent = new Intent(mContext,OnlineSignActivity.class);
			startActivity(intent);
			break;
		case R.id.general_blue_title_right:
			 intent = new Intent(mContext,UserInfoActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onTabReselect() {
		try {
			int currentIndex = mViewPager.getCurrentItem();
			// The adapter hands back the fragment the pager already holds at this position.
			Fragment currentFragment = (Fragment) mTabsAdapter.instantiateItem(mViewPager,
					currentIndex);
			if (null != currentFragment
					&& currentFragment instanceof OnTabReselectListener) {
				OnTabReselectListener listener = (OnTabReselectListener) currentFragment;
				listener.onTabReselect();
			}
		} catch (NullPointerException e) {
			// A reselect that comes before the pager or adapter is ready is ignored.
			return;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			new AlertDialog.Builder(mContext)
					.setTitle("请确认您的操作")
					.setMessage("退出应用？")
					.setPositiveButton(android.R.string.yes,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									finish();
								}
							})
					.setNegativeButton(android.R.string.no,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// cancel
								}
							})
					.setIcon(android.R.drawable.alert_light_frame).show();
			// Returning true consumes the key, so the default back handling does not close the
			// screen while the dialog is open.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes this activity from AppManager's tracking once it is destroyed.
		AppManager.getAppManager().finishActivity(this);
	}
}
