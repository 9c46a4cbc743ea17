package com.galrafen.baopo.widget.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galrafen.baopo.guizhou.R;

/**
 * A ListView with a header (xlistview_header) that asks for a refresh when pulled down past its
 * own height, and a footer (xlistview_footer) that asks for the next page when tapped or when the
 * end of the list is pulled up. The listener's work ends with stopRefresh / stopLoadMore.
 */
public class XListView extends ListView {

	/** The header follows the finger at this fraction of the drag. */
	private static final float OFFSET_RADIO = 1.8f;
	/** Pulling up this far at the end of the list loads more. */
	private static final int PULL_LOAD_MORE_DELTA = 50;

	/**
	 * -1 means no last position yet, because a gesture can reach here with a MOVE and no DOWN.
	 */
	private float mLastY = -1;
	private IXListViewListener mListViewListener;

	// The inflated header sits in a wrapper; its height is how much of it shows.
	private View mHeaderContainer;
	private int mHeaderViewHeight;
	private TextView mHeaderHintView;
	private TextView mHeaderTimeView;
	private View mHeaderProgressBar;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	private View mFooterContent;
	private TextView mFooterHintView;
	private View mFooterProgressBar;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;
	private float mFooterPull;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		mHeaderContainer = inflater.inflate(R.layout.xlistview_header, null);
		// The content's layout_height must be a fixed size; wrap_content or match_parent would
		// give a negative threshold here.
		mHeaderViewHeight = mHeaderContainer.findViewById(R.id.xlistview_header_content)
				.getLayoutParams().height;
		mHeaderHintView = (TextView) mHeaderContainer.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTimeView = (TextView) mHeaderContainer.findViewById(R.id.xlistview_header_time);
		mHeaderProgressBar = mHeaderContainer.findViewById(R.id.xlistview_header_progressbar);
		LinearLayout header = new LinearLayout(context);
		header.addView(mHeaderContainer, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0));
		// Not selectable, so taps on the header are no item clicks. Position 0 is always this
		// header.
		addHeaderView(header, null, false);

		View footer = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterContent = footer.findViewById(R.id.xlistview_footer_content);
		mFooterHintView = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterProgressBar = footer.findViewById(R.id.xlistview_footer_progressbar);
		mFooterContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footer, null, false);
		setPullLoadEnable(false);
	}

	public void setPullRefreshEnable(boolean enable) {
		// This only gates new pulls; a refresh already running still ends with stopRefresh.
		mEnablePullRefresh = enable;
	}

	/**
	 * Shows or hides the footer; either way any load in progress is over.
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		// Clearing the flag makes a later stopLoadMore do nothing.
		mPullLoading = false;
		mFooterContent.setVisibility(enable ? VISIBLE : GONE);
		setFooterState(false, false);
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			// The header collapses at once, with no animation.
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			setFooterState(false, false);
		}
	}

	public void setRefreshTime(String time) {
		mHeaderTimeView.setText(getContext().getString(R.string.xlistview_header_last_time) + time);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// This picks up a gesture whose DOWN was not seen here.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Once the header shows, pushing up shrinks it; setHeaderHeight stops it at zero.
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (getHeaderHeight() > 0 || deltaY > 0)) {
				// For example, a 90px drag grows the header by 50px.
				setHeaderHeight(getHeaderHeight() + (int) (deltaY / OFFSET_RADIO));
			} else if (mEnablePullLoad && !mPullLoading && getLastVisiblePosition() == getCount() - 1
					&& (mFooterPull > 0 || deltaY < 0)) {
				// Pulling up gives a negative delta, so the pull grows. It is ready past 50, which
				// is more than 90px of finger travel.
				mFooterPull = Math.max(0, mFooterPull - deltaY / OFFSET_RADIO);
				setFooterState(false, mFooterPull > PULL_LOAD_MORE_DELTA);
			}
			break;
		// UP, CANCEL and every other action end the gesture.
		default:
			mLastY = -1;
			if (!mPullRefreshing && getHeaderHeight() > 0) {
				// A header pulled past its own height starts a refresh and snaps to exactly that
				// height; a shorter pull collapses it.
				if (getHeaderHeight() > mHeaderViewHeight) {
					mPullRefreshing = true;
					setHeaderHeight(mHeaderViewHeight);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				} else {
					setHeaderHeight(0);
				}
			}
			if (mFooterPull > PULL_LOAD_MORE_DELTA) {
				startLoadMore();
			} else if (!mPullLoading) {
				setFooterState(false, false);
			}
			// The pull is counted afresh for each gesture.
			mFooterPull = 0;
			break;
		}
		// The list still scrolls with the finger.
		return super.onTouchEvent(ev);
	}

	private void startLoadMore() {
		// A second tap or pull while loading does not call onLoadMore again until stopLoadMore or
		// setPullLoadEnable.
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		setFooterState(true, false);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	private int getHeaderHeight() {
		return mHeaderContainer.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		mHeaderContainer.getLayoutParams().height = Math.max(0, height);
		mHeaderContainer.requestLayout();
		// The caller sets mPullRefreshing before this, so the spinner and the loading hint show at
		// once.
		mHeaderProgressBar.setVisibility(mPullRefreshing ? VISIBLE : GONE);
		mHeaderHintView.setText(mPullRefreshing ? R.string.xlistview_header_hint_loading
				: height > mHeaderViewHeight ? R.string.xlistview_header_hint_ready
						: R.string.xlistview_header_hint_normal);
	}

	private void setFooterState(boolean loading, boolean ready) {
		mFooterProgressBar.setVisibility(loading ? VISIBLE : GONE);
		mFooterHintView.setVisibility(loading ? GONE : VISIBLE);
		mFooterHintView.setText(ready ? R.string.xlistview_footer_hint_ready
				: R.string.xlistview_footer_hint_normal);
	}

	/**
	 * Told when the header is pulled past its height (onRefresh) and when the footer is tapped or
	 * pulled up (onLoadMore).
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
