/*
 * Base activity that adds each instance to AppManager on creation and removes it on destroy. In
 * onStart it binds an optional blue title bar from the current layout. Subclasses set the title
 * text and the back and right button actions by overriding hook methods, which by default do
 * nothing and give an empty title. The back key finishes the activity directly.
 */
package com.galrafen.baopo;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galrafen.baopo.guizhou.R;

public class BaseAcitvity extends Activity {
	private ImageButton ibBack; // 返回按钮
	private TextView tvTitle; // 标题
	public ImageButton ibRight; // 右侧按钮

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// 初始化标题和返回按钮
		initTitleAndBack();
	}

	// 初始化标题和返回按钮
	private void initTitleAndBack() {
		// The views are looked up in onStart, not onCreate, because subclasses call setContentView
		// after super.onCreate. A layout without the title bar returns null views, which are
		// skipped.
		ibBack = (ImageButton) findViewById(R.id.general_blue_title_back);
		tvTitle = (TextView) findViewById(R.id.general_blue_title_tv);
		ibRight = (ImageButton) findViewById(R.id.general_blue_title_right);
		if (ibBack != null) {
			ibBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					leftImageButtonAction();
				}
			});
		}
		if (tvTitle != null) {
			tvTitle.setText(getTitleName());
		}
		if (ibRight != null) {
			ibRight.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					rightImageButtonActoion();
				}
			});
		}
	}

	protected void leftImageButtonAction() {
		// 左侧按钮响应事件
	}

	protected void rightImageButtonActoion() {
		// 右侧按钮响应事件
	}

	/**
	 * The title is read once per onStart, so an override should return its final text by then.
	 */
	protected String getTitleName() {
		return "";
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handling the down event and returning true finishes the screen and stops the default
		// back handling from also running.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();

			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}
}
