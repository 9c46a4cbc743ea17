package com.galrafen.baopo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.galrafen.baopo.guizhou.R;

/**
 * A row of tabs sharing the width, over a ViewPager; the slidingBlock drawable is drawn under the
 * tab of the current page. What a tap on a tab does is set on the tab by whoever adds it.
 */
public class PagerSlidingTabStrip extends LinearLayout {
	private Drawable slidingBlock;
	private int current;

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PagerSlidingTabStrip);
		slidingBlock = a.getDrawable(R.styleable.PagerSlidingTabStrip_slidingBlock);
		a.recycle();
	}

	public void addTab(View tab) {
		// Width 0 with weight 1 gives every tab an equal share.
		addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
	}

	public void setViewPager(ViewPager pager) {
		// A ViewPager holds one such listener, so setting another elsewhere stops the block from
		// following pages.
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				current = position;
				invalidate();
			}
		});
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Children are drawn first, so the block is painted over the tabs.
		super.dispatchDraw(canvas);
		View tab = getChildAt(current);
		// current starts at 0, so the block sits under the first tab until a page is selected. No
		// child at that index means nothing is drawn.
		if (slidingBlock != null && tab != null) {
			slidingBlock.setBounds(tab.getLeft(), getHeight() - slidingBlock.getIntrinsicHeight(),
					tab.getRight(), getHeight());
			slidingBlock.draw(canvas);
		}
	}
}
