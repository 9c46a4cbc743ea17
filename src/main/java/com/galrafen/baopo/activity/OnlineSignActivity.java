/*
 * Hosts a two-page swipe view (a sign-in page and a sign-in history page) under two tab labels, a
 * title and an underline bar. initView builds the pages and the tab clicks. initTabLineWidth sizes
 * the bar to half the screen. setListent moves the bar during a swipe and recolours the tabs and
 * title when a page settles. currentIndex is updated only in onPageSelected and is read by the
 * scroll callback.
 */
package com.galrafen.baopo.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrafen.baopo.adapter.MyFragmentAdapter;
import com.galrafen.baopo.fragment.SignFragment;
import com.galrafen.baopo.fragment.SignHistoryFragment;
import com.galrafen.baopo.guizhou.R;

import java.util.ArrayList;

/**
 * 在线签到页面
 */

public class OnlineSignActivity extends FragmentActivity {

    private ViewPager mViewPager;
    private ImageView mTabLineIv;
    private TextView mTabSign, mTabHistory, mTitle;
    private ImageButton mIbBack;

    /**
     * Width in pixels, read once in initTabLineWidth; the scroll math depends on it, so
     * initTabLineWidth must run before any swipe can happen.
     */
    private int screenWidth;//屏幕宽

    private SignFragment mSignFragment;
    private SignHistoryFragment mSignHistoryFragment;

    private TextView mSignNumber;

    /**
     * Order matters: index 0 is the sign page and index 1 the history page, matching the tab click
     * targets and the onPageSelected cases.
     */
    public ArrayList<Fragment> mFragmentList = new ArrayList<>();

    private MyFragmentAdapter mFragmentAdapter;

    /**
     * Page the bar is resting on; starts at 0, which matches setCurrentItem(0) in initView.
     */
    private int currentIndex;//默认页面序列

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_sign);

        // Views must be looked up first, because initTabLineWidth reads the bar's layout params
        // and setListent attaches listeners to them.
        initView();
        initTabLineWidth();
        setListent();

    }

    private void initView() {
        mViewPager = (ViewPager) findViewById(R.id.vp_pager);
        mTabLineIv = (ImageView) findViewById(R.id.id_tab_line_iv);
        mTitle = (TextView) findViewById(R.id.general_blue_title_tv);
        mIbBack = (ImageButton) findViewById(R.id.general_blue_title_back);
        mTabHistory = (TextView) findViewById(R.id.tv_sign_histroy);
        mTabSign = (TextView) findViewById(R.id.tv_sign);

        mTitle.setText("签到");

        mSignFragment = new SignFragment();
        mSignHistoryFragment = new SignHistoryFragment();

        mFragmentList.add(mSignFragment);
        mFragmentList.add(mSignHistoryFragment);

        mFragmentAdapter = new MyFragmentAdapter(getSupportFragmentManager(), mFragmentList);
        mViewPager.setAdapter(mFragmentAdapter);
        mViewPager.setCurrentItem(0);

        // A tab click only switches the page and sets this tab blue; resetting the other tab's
        // colour is left to onPageSelected when the page actually changes.
        mTabSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(0);
                mTabSign.setTextColor(Color.BLUE);
                mTitle.setText("签到");
            }
        });

        mTabHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(1);
                mTabHistory.setTextColor(Color.BLUE);
                mTitle.setText("签到记录");

            }
        });
    }

    //设置滑动条的宽度为屏幕的1/2(根据Tab的个数而定)
    private void initTabLineWidth() {
        DisplayMetrics dpMetrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dpMetrics);
        screenWidth = dpMetrics.widthPixels;
        // The cast requires the bar's parent to be a LinearLayout.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLineIv.getLayoutParams();
        // Half the width because there are two tabs; e.g. a 1080 px screen gives a 540 px bar.
        lp.width = screenWidth / 2;
        mTabLineIv.setLayoutParams(lp);
    }


    public void setListent() {

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float offset, int arg2) {
                // Edits the bar's existing params object and reapplies it, so the margin carries
                // over between callbacks.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLineIv.getLayoutParams();
                Log.e("offset:", offset + "");
                /**
                 * 利用currentIndex(当前所在页面)和position（下一个页面)以及offset来
                 * 设置mTabLineIv的左边距 滑动场景：
                 * 记2个页面,
                 * 从左到右分别为0,1
                 * 0->1; 1->0
                 */
                if (currentIndex == 0 && position == 0)// 0->1
                {
                    // The margin grows with offset from 0 to half the width; e.g. width 1080 and
                    // offset 0.5 give 0.5 * 540 + 0 = 270.
                    lp.leftMargin = (int) (offset * (screenWidth * 1.0 / 2) + currentIndex * (screenWidth / 2));

                } else if (currentIndex == 1 && position == 0) { // 1->0
                    // Offset falls from 1 toward 0 when returning to page 0; e.g. offset 0.25
                    // gives -(0.75) * 540 + 1 * 540 = 135. The second term uses integer division,
                    // so an odd width such as 1081 adds 540.
                    lp.leftMargin = (int) (-(1 - offset) * (screenWidth * 1.0 / 2) + currentIndex * (screenWidth / 2));

                }
                // When position is 1, neither branch matches and the margin is reapplied
                // unchanged.
                mTabLineIv.setLayoutParams(lp);


            }

            @Override
            public void onPageSelected(int position) {
                // Both tabs are reset first so that only the selected one ends up blue.
                mTabSign.setTextColor(Color.BLACK);
                mTabHistory.setTextColor(Color.BLACK);
                switch (position) {
                    case 0:
                        mTabSign.setTextColor(Color.BLUE);
                        mTitle.setText("签到");
                        break;
                    case 1:
                        mTabHistory.setTextColor(Color.BLUE);
                        mTitle.setText("签到记录");
                        break;
                }
                // Set only after a page is selected, so during a swipe the scroll branches still
                // compare against the page the swipe started from.
                currentIndex = position;//更新当前页面位置
            }
        });

        //返回键
        mIbBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

}
