/*
 * Shows alarm records in three tabs: unhandled, handled and all. Each tab has its own fragment
 * class and gets the same projectId, overInventory and blastingTaskId from the launching intent.
 * onCreate loads the cached user and reads those extras, then init builds the title bar and pager.
 * The title buttons close the screen or open the user profile, and a reselected tab is passed on
 * to its fragment when that fragment implements OnTabReselectListener.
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

/**
 * 库房报警记录
 */
public class StoreHouseAlarmList_Activity extends FragmentActivity implements View.OnClickListener,OnTabReselectListener {
	private View blueTitle;
	private TextView titleText;
	private ImageButton backImage;
	private ImageButton rightImage;
	private Context mContext ;
	private PagerSlidingTabStrip mTabStrip;
	private ViewPageFragmentAdapter mTabsAdapter;
	private ViewPager mViewPager;
	private SharedPreferences sp;
	private User user;
	private String projectId = "";
	private String overInventory = "";
	private String blastingTaskId = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.leader_alarm_list);
		mContext = this;
		SpUtil.getInstance();
		sp = SpUtil.getSharePerference(mContext);
		Gson gson = new Gson();
		user = gson.fromJson(sp.getString("userInfo", ""),
				User.class);	
		// The launching intent must carry extras, or getExtras returns null and the next line
		// fails. Any of the three keys may be absent and then defaults to empty.
		Bundle bundle = getIntent().getExtras();
		projectId = bundle.getString("projectId","");
		overInventory = bundle.getString("overInventory","");
		blastingTaskId = bundle.getString("blastingTaskId","");
		init();
	}
	private void init() {

		blueTitle = findViewById(R.id.leader_alarm_list_title);
		// Restyles the shared title bar with a white background and black text showing the user
		// name. The back button gets a padded message icon and still finishes the activity, and
		// the right button is made visible.
		blueTitle.setBackgroundColor(getResources().getColor(R.color.white));
		backImage = (ImageButton) blueTitle
				.findViewById(R.id.general_blue_title_back);
		backImage.setImageResource(R.drawable.message);
		// Adds 10 dp of padding on each side, converted to pixels for the screen density.
		backImage.setPadding(DensityUtil.dip2px(mContext, 10), DensityUtil.dip2px(mContext, 10), DensityUtil.dip2px(mContext, 10), DensityUtil.dip2px(mContext, 10));
		titleText = (TextView) blueTitle
				.findViewById(R.id.general_blue_title_tv);
		titleText.setTextColor(Color.BLACK);
		rightImage = (ImageButton) blueTitle
				.findViewById(R.id.general_blue_title_right);
		rightImage.setVisibility(View.VISIBLE);
		mViewPager = (ViewPager) findViewById(R.id.third_vp);		
		mTabStrip = (PagerSlidingTabStrip) findViewById(R.id.pager_tabstrip);
		mTabsAdapter = new ViewPageFragmentAdapter(getSupportFragmentManager(), mTabStrip, mViewPager);	
		// The string array must hold at least three titles, in the same order as the unhandled,
		// handled and all tabs added below.
		String[] title = getResources().getStringArray(R.array.viewpager_arrays);
		mTabsAdapter.addTab(title[0],"unhandled",UnhandledTabFragment_Alarm.class,getBundle(projectId));
		mTabsAdapter.addTab(title[1],"handled",HandledTabFragment_Alarm.class,getBundle(projectId));
		mTabsAdapter.addTab(title[2],"all",AllTabFragment_Alarm.class,getBundle(projectId));	
		backImage.setOnClickListener(this);
		titleText.setText(user.getUserName());
		rightImage.setOnClickListener(this);
	}
	
	/**
	 * Builds a new Bundle for each tab so no two fragments share one. Only projectId comes from
	 * the argument; the other two values come from the fields set in onCreate.
	 */
	private Bundle getBundle(String projectId){
		Bundle bundle = new Bundle();
		bundle.putString("projectId", projectId);
		bundle.putString("overInventory", overInventory);
		bundle.putString("blastingTaskId", blastingTaskId);
		return bundle;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.general_blue_title_back:
			finish();
			break;
		case R.id.general_blue_title_right:
			Intent intent = new Intent(mContext,UserInfoActivity.class);
			startActivity(intent);
			break;
		}
		
	}
	@Override
	public void onTabReselect() {
		// The adapter hands back the fragment the pager already holds at the current position.
		try {
			// Only the fragment at the pager's current position is told, and only if it implements
			// the interface. A NullPointerException anywhere in the lookup is caught and ignored,
			// so the tap then does nothing.
			int currentIndex = mViewPager.getCurrentItem();
			Fragment currentFragment = (Fragment) mTabsAdapter.instantiateItem(mViewPager, currentIndex);
			if(currentFragment!=null&&currentFragment instanceof OnTabReselectListener){
				OnTabReselectListener listener = (OnTabReselectListener) currentFragment;
				listener.onTabReselect();
			}
		} 
		catch (NullPointerException e)  {
		}
	}
}
