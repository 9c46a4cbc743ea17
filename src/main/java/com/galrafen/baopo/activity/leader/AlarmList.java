/*
 * Shows the signed-in user's alarm lists in three swipeable tabs. onCreate rebuilds the User from
 * JSON kept in shared preferences and reads a project id, an overInventory value and a blasting
 * task id from the launching intent. init then recolors the shared title bar and registers the
 * three tab fragments through ViewPageFragmentAdapter, each with its own Bundle carrying those
 * three values. The back button closes the screen, the right button opens UserInfoActivity, and a
 * reselected tab is passed on to the fragment currently shown.
 */
package com.galrafen.baopo.activity.leader;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galrafen.baopo.UserInfoActivity;
import com.galrafen.baopo.adapter.leader.ViewPageFragmentAdapter;
import com.galrafen.baopo.guizhou.R;
import com.galrafen.baopo.interf.OnTabReselectListener;
import com.galrafen.baopo.model.User;
import com.galrafen.baopo.util.DensityUtil;
import com.galrafen.baopo.util.SpUtil;
import com.galrafen.baopo.widget.PagerSlidingTabStrip;
import com.google.gson.Gson;

/**************
 * 报警提示
 *************/
public class AlarmList extends FragmentActivity implements OnClickListener, OnTabReselectListener{
	private Context mContext;
	private SharedPreferences sp;
	private User user;
	/**
	 * Filled from the intent extras; getString with a default returns "" when a key is absent or
	 * mapped to null, so these fields never hold null.
	 */
	private String projectId = "";
	private String overInventory = "";
	private String blastingTaskId = "";

	// 蓝色标题
	private View blueTitle;
	private ImageButton backImage;
	private TextView titleText;
	private ImageButton rightImage;

	private PagerSlidingTabStrip mTabStrip;
	private ViewPageFragmentAdapter mTabsAdapter;
	private ViewPager mViewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.leader_alarm_list);
		mContext = this;
		SpUtil.getInstance();
		sp = SpUtil.getSharePerference(mContext);
		Gson gson = new Gson();
		// The user JSON stored under "userInfo" supplies the name that init puts in the title.
		user = gson.fromJson(sp.getString("userInfo", ""), User.class);

		Bundle bundle = this.getIntent().getExtras();
		projectId = bundle.getString("projectId", "");
		overInventory = bundle.getString("overInventory", "");
		blastingTaskId = bundle.getString("blastingTaskId", "");

		// init must run after the three ids are read, because getBundle copies these fields into
		// every tab's arguments.
		init();
	}

	private void init() {
		blueTitle = findViewById(R.id.leader_alarm_list_title);
		// The shared blue title layout is repainted here: a white background and black title text.
		// The back button shows the message icon with 10 dp of padding on every side, converted to
		// pixels.
		blueTitle.setBackgroundColor(getResources().getColor(R.color.white));
		backImage = (ImageButton) blueTitle.findViewById(R.id.general_blue_title_back);
		backImage.setImageResource(R.drawable.message);
		backImage.setPadding(DensityUtil.dip2px(mContext, 10f), DensityUtil.dip2px(mContext, 10f), DensityUtil.dip2px(mContext, 10f),
				DensityUtil.dip2px(mContext, 10f));

		titleText = (TextView) blueTitle.findViewById(R.id.general_blue_title_tv);
		titleText.setTextColor(Color.BLACK);
		rightImage = (ImageButton) blueTitle.findViewById(R.id.general_blue_title_right);
		rightImage.setVisibility(View.VISIBLE);
		mViewPager = (ViewPager) findViewById(R.id.third_vp);
		mTabStrip = (PagerSlidingTabStrip) findViewById(R.id.pager_tabstrip);
		mTabsAdapter = new ViewPageFragmentAdapter(getSupportFragmentManager(), mTabStrip, mViewPager);
		// tabs名字
		String[] title = getResources().getStringArray(R.array.viewpager_arrays);
		// Titles come from the string array by index 0 to 2. Each tab gets a fresh Bundle from
		// getBundle, so no two fragments share one arguments object.
		mTabsAdapter.addTab(title[0], "unhandled", UnhandledTabFragment.class, getBundle(projectId));
		mTabsAdapter.addTab(title[1], "handled", HandledTabFragment.class, getBundle(projectId));
		mTabsAdapter.addTab(title[2], "all", AllTabFragment.class, getBundle(projectId));
		backImage.setOnClickListener(this);
		titleText.setText(user.getUserName());
		rightImage.setOnClickListener(this);
	}

	/***********************
	 * 给tabhost中的fragment传递需要的参数
	 *************************/
	private Bundle getBundle(String projectId) {
		// projectId comes from the parameter, but overInventory and blastingTaskId are read from
		// the fields that onCreate set before init.
		Bundle bundle = new Bundle();
		bundle.putString("projectId", projectId);
		bundle.putString("overInventory", overInventory);
		bundle.putString("blastingTaskId", blastingTaskId);
		return bundle;
	}

	@Override
	public void onClick(View v) {
		// Only the two title buttons are registered with this listener; any other view id falls
		// through with no action.
		switch (v.getId()) {
		case R.id.general_blue_title_back:
			finish();
			break;
		case R.id.general_blue_title_right:
			Intent intent = new Intent(mContext, UserInfoActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}

	}

	@Override
	public void onTabReselect() {
		// Any NullPointerException raised during the lookup is caught and ignored, and the
		// reselect is then dropped.
		try {
			int currentIndex = mViewPager.getCurrentItem();
			// The adapter hands back the fragment the pager already holds at this position.
			Fragment currentFragment = (Fragment) mTabsAdapter.instantiateItem(mViewPager, currentIndex);
			// A fragment that does not implement OnTabReselectListener is skipped.
			if (currentFragment != null && currentFragment instanceof OnTabReselectListener) {
				OnTabReselectListener listener = (OnTabReselectListener) currentFragment;
				listener.onTabReselect();
			}
		} catch (NullPointerException e) {
		}

	}
}
