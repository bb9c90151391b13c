package com.huawei.aw600.view.pullrefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.aw600.R;
import com.huawei.aw600.view.pullrefresh.ILoadingLayout.State;

/**
 * A refreshable view under a header that is hidden above it. Pulling the view down from its top
 * shows the header; released past the header's height it starts a refresh, which holds the header
 * in view until onPullDownRefreshComplete. Pulling up from its end, while loading is enabled, asks
 * the listener to load more.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {
		/** isAuto is true for a refresh that startRefreshing(true) began, false for a pull. */
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView, boolean isAuto);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);

		void onLeftGesture();

		void onRightGesture();
	}

	/** The view follows the finger at half its speed. */
	private static final float FRICTION = 2.0f;
	private static final int SCROLL_DURATION = 200;

	private HeaderLayout mHeaderLayout;
	private T mRefreshableView;
	private OnRefreshListener<T> mRefreshListener;
	private boolean mPullRefreshEnabled = true;
	private boolean mPullLoadEnabled = false;
	private boolean mScrollLoadEnabled = false;
	private int mTouchSlop;
	private float mDownY;
	/** 1 while pulling down, -1 while pulling up, 0 otherwise. */
	private int mPullDirection;
	private ValueAnimator mScrollAnimator;

	public PullToRefreshBase(Context context) {
		super(context);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeaderLayout = new HeaderLayout(context);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderLayout.getContentSize());
		lp.topMargin = -lp.height;
		addView(mHeaderLayout, lp);
		mRefreshableView = createRefreshableView(context);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
	}

	protected abstract T createRefreshableView(Context context);

	protected abstract boolean isReadyForPullDown();

	protected abstract boolean isReadyForPullUp();

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
		mPullRefreshEnabled = pullRefreshEnabled;
	}

	public void setPullLoadEnabled(boolean pullLoadEnabled) {
		mPullLoadEnabled = pullLoadEnabled;
	}

	public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
		mScrollLoadEnabled = scrollLoadEnabled;
	}

	public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
		mRefreshListener = refreshListener;
	}

	/**
	 * Shows the header, holds it there and, once it is in view, tells the listener, with isAuto =
	 * auto (a view not shown yet tells the listener it has by then). Does nothing while a refresh
	 * runs.
	 */
	public void startRefreshing(final boolean auto) {
		if (mHeaderLayout.getState() == State.REFRESHING) {
			return;
		}
		mHeaderLayout.setState(State.REFRESHING);
		smoothScrollTo(-mHeaderLayout.getContentSize());
		postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mRefreshListener != null && mHeaderLayout.getState() == State.REFRESHING) {
					mRefreshListener.onPullDownToRefresh(PullToRefreshBase.this, auto);
				}
			}
		}, SCROLL_DURATION);
	}

	/** Ends the refresh and hides the header again. */
	public void onPullDownRefreshComplete() {
		mHeaderLayout.setState(State.RESET);
		smoothScrollTo(0);
	}

	/** Scrolls to y, as scrollTo does; a negative y shows that much of the header. */
	public void smoothScrollTo(int y) {
		if (mScrollAnimator != null) {
			mScrollAnimator.cancel();
		}
		mScrollAnimator = ValueAnimator.ofInt(getScrollY(), y).setDuration(SCROLL_DURATION);
		mScrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				scrollTo(0, (Integer) animation.getAnimatedValue());
			}
		});
		mScrollAnimator.start();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
			mPullDirection = 0;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && mPullDirection == 0
				&& mHeaderLayout.getState() != State.REFRESHING) {
			float dy = ev.getY() - mDownY;
			if (dy > mTouchSlop && mPullRefreshEnabled && isReadyForPullDown()) {
				mPullDirection = 1;
			} else if (dy < -mTouchSlop && (mPullLoadEnabled || mScrollLoadEnabled) && isReadyForPullUp()) {
				mPullDirection = -1;
			}
		}
		return mPullDirection != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mPullDirection == 0) {
			return false;
		}
		int size = mHeaderLayout.getContentSize();
		int pull = Math.max(0, (int) ((ev.getY() - mDownY) * mPullDirection / FRICTION));
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			scrollTo(0, -pull * mPullDirection);
			if (mPullDirection > 0) {
				mHeaderLayout.setState(pull > size ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH);
				mHeaderLayout.onPull((float) pull / size);
			}
		} else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
			if (mPullDirection > 0 && mHeaderLayout.getState() == State.RELEASE_TO_REFRESH) {
				startRefreshing(false);
			} else {
				if (mPullDirection < 0 && pull > size && mRefreshListener != null) {
					mRefreshListener.onPullUpToRefresh(this);
				}
				onPullDownRefreshComplete();
			}
			mPullDirection = 0;
		}
		return true;
	}

	/**
	 * The header: a hint that follows the pull, and a spinner while refreshing.
	 */
	private static class HeaderLayout extends FrameLayout implements ILoadingLayout {

		private State mState = State.NONE;
		private TextView mHintView;
		private View mProgressBar;

		HeaderLayout(Context context) {
			super(context);
			inflate(context, R.layout.pull_to_refresh_header, this);
			mHintView = (TextView) findViewById(R.id.pull_to_refresh_header_hint_textview);
			mProgressBar = findViewById(R.id.pull_to_refresh_header_progressbar);
			setState(State.RESET);
		}

		@Override
		public void setState(State state) {
			mState = state;
			mProgressBar.setVisibility(state == State.REFRESHING ? VISIBLE : INVISIBLE);
			if (state == State.REFRESHING) {
				mHintView.setText(R.string.pull_to_refresh_header_hint_loading);
			} else if (state == State.RELEASE_TO_REFRESH) {
				mHintView.setText(R.string.pull_to_refresh_header_hint_ready);
			} else {
				mHintView.setText(R.string.pull_to_refresh_header_hint_normal);
			}
			mHintView.setAlpha(1f);
		}

		@Override
		public State getState() {
			return mState;
		}

		/** The header's height, as its layout gives it. */
		@Override
		public int getContentSize() {
			return getChildAt(0).getLayoutParams().height;
		}

		/** The hint fades in until the pull reaches the header's height. */
		@Override
		public void onPull(float scaleOfLayout) {
			mHintView.setAlpha(Math.min(scaleOfLayout, 1f));
		}
	}
}
