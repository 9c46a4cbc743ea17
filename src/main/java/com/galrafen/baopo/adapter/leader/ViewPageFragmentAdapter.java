package com.galrafen.baopo.adapter.leader;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galrafen.baopo.guizhou.R;
import com.galrafen.baopo.interf.OnTabReselectListener;
import com.galrafen.baopo.widget.PagerSlidingTabStrip;

import java.util.ArrayList;

/**
 * Pages of fragments behind a PagerSlidingTabStrip. It sets itself on the ViewPager; each addTab
 * adds a page (its Bundle becomes the fragment's arguments) and a tab that shows that page, or,
 * when it is already shown, calls the host's onTabReselect.
 */
public class ViewPageFragmentAdapter extends FragmentStatePagerAdapter {
	private Context mContext;
	private PagerSlidingTabStrip mPagerStrip;
	private ViewPager mViewPager;
	private ArrayList<Class<?>> mClasses = new ArrayList<Class<?>>();
	private ArrayList<Bundle> mArgs = new ArrayList<Bundle>();

	public ViewPageFragmentAdapter(FragmentManager fm, PagerSlidingTabStrip pageStrip,
			ViewPager pager) {
		super(fm);
		mContext = pager.getContext();
		mPagerStrip = pageStrip;
		mViewPager = pager;
		// The adapter must be set on the pager first. The strip then takes the pager's single
		// page-change listener, so a later setOnPageChangeListener on the pager detaches the
		// strip.
		mViewPager.setAdapter(this);
		mPagerStrip.setViewPager(mViewPager);
	}

	/**
	 * The tag only names the tab for the caller.
	 */
	public void addTab(String title, String tag, Class<?> clss, Bundle args) {
		// mClasses and mArgs grow together, so this index picks the class, the args and the page
		// that the tab shows.
		final int position = mClasses.size();
		mClasses.add(clss);
		mArgs.add(args);
		View tab = LayoutInflater.from(mContext).inflate(R.layout.base_viewpage_fragment_tab_item,
				null);
		((TextView) tab.findViewById(R.id.tab_title)).setText(title);
		tab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reselect reaches the host only when the pager's context implements
				// OnTabReselectListener; otherwise tapping the current tab does nothing.
				if (mViewPager.getCurrentItem() != position) {
					mViewPager.setCurrentItem(position);
				} else if (mContext instanceof OnTabReselectListener) {
					((OnTabReselectListener) mContext).onTabReselect();
				}
			}
		});
		mPagerStrip.addTab(tab);
		// This tells the pager that getCount has grown.
		notifyDataSetChanged();
	}

	@Override
	public Fragment getItem(int position) {
		// The state adapter may destroy a page and build it again here. The class needs a public
		// no-argument constructor for instantiate.
		return Fragment.instantiate(mContext, mClasses.get(position).getName(),
				mArgs.get(position));
	}

	@Override
	public int getCount() {
		return mClasses.size();
	}
}
