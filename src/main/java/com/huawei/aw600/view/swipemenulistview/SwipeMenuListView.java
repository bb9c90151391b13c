package com.huawei.aw600.view.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.List;

/**
 * A ListView whose rows each have a menu behind them, filled by the menu creator. A left swipe on
 * a row slides it open (past half the menu's width it stays open), a right swipe or a touch on
 * another row closes it. A tap on a menu item calls the menu item listener, and the menu closes
 * unless the listener returns true.
 */
public class SwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {
		boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	public interface OnItemClickListener {
		boolean onItemClick(int position);
	}

	private SwipeMenuCreator mMenuCreator;
	private OnMenuItemClickListener mOnMenuItemClickListener;
	private int mTouchSlop;
	private float mDownX, mDownY;
	private MenuRow mTouchRow, mOpenRow;
	private boolean mSwiping;
	private float mSwipeFrom;
	private MenuAdapter mMenuAdapter;

	public SwipeMenuListView(Context context) {
		this(context, null);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		mMenuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
		mOnMenuItemClickListener = onMenuItemClickListener;
	}

	/** A tap on a row whose menu is open closes the menu instead. */
	public void setOnItemClickListener(final OnItemClickListener listener) {
		super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (view instanceof MenuRow && ((MenuRow) view).isOpen()) {
					((MenuRow) view).setOffset(0);
				} else {
					listener.onItemClick(position);
				}
			}
		});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mMenuAdapter != null) {
			mMenuAdapter.mAdapter.unregisterDataSetObserver(mMenuAdapter.mObserver);
		}
		mMenuAdapter = adapter == null ? null : new MenuAdapter(adapter);
		super.setAdapter(mMenuAdapter);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDownY = ev.getY();
			mSwiping = false;
			View row = getChildAt(pointToPosition((int) mDownX, (int) mDownY) - getFirstVisiblePosition());
			mTouchRow = row instanceof MenuRow ? (MenuRow) row : null;
			if (mOpenRow != null && mOpenRow != mTouchRow) {
				mOpenRow.setOffset(0);
			}
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && isSwipe(ev)) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_MOVE && isSwipe(ev)) {
			mTouchRow.setOffset(mSwipeFrom + ev.getX() - mDownX);
			return true;
		}
		if (mSwiping && (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL)) {
			mSwiping = false;
			boolean open = mTouchRow.mContent.getTranslationX() < -mTouchRow.mMenuView.getWidth() / 2f;
			mTouchRow.setOffset(open ? -mTouchRow.mMenuView.getWidth() : 0);
			mOpenRow = open ? mTouchRow : null;
			ev.setAction(MotionEvent.ACTION_CANCEL);
		}
		return super.onTouchEvent(ev);
	}

	/** A row moves sideways once the finger has gone further across than up or down. */
	private boolean isSwipe(MotionEvent ev) {
		float dx = ev.getX() - mDownX;
		if (!mSwiping && mTouchRow != null && Math.abs(dx) > mTouchSlop
				&& Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
			mSwiping = true;
			mSwipeFrom = mTouchRow.mContent.getTranslationX();
		}
		return mSwiping;
	}

	/**
	 * A row: the menu at the right end, under the adapter's row view, which slides left to show it.
	 */
	private class MenuRow extends FrameLayout {

		private View mContent;
		private LinearLayout mMenuView;
		private SwipeMenu mMenu = new SwipeMenu();
		private int mPosition;

		MenuRow(View content) {
			super(SwipeMenuListView.this.getContext());
			mContent = content;
			mMenuView = new LinearLayout(getContext());
			if (mMenuCreator != null) {
				mMenuCreator.create(mMenu);
			}
			List<SwipeMenuItem> items = mMenu.getMenuItems();
			for (int i = 0; i < items.size(); i++) {
				final int index = i;
				items.get(i).getView().setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mOnMenuItemClickListener == null
								|| !mOnMenuItemClickListener.onMenuItemClick(mPosition, mMenu, index)) {
							setOffset(0);
						}
					}
				});
				mMenuView.addView(items.get(i).getView());
			}
			addView(mMenuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
					Gravity.RIGHT));
			addView(content);
			setOffset(0);
		}

		boolean isOpen() {
			return mContent.getTranslationX() < 0;
		}

		/** Slides the row view by offset, from 0 (closed) to minus the menu's width (open). */
		void setOffset(float offset) {
			offset = Math.max(-mMenuView.getWidth(), Math.min(0, offset));
			mContent.setTranslationX(offset);
			mMenuView.setVisibility(offset < 0 ? VISIBLE : INVISIBLE);
			if (offset == 0 && mOpenRow == this) {
				mOpenRow = null;
			}
		}
	}

	/**
	 * Wraps each row view of the app's adapter in a MenuRow.
	 */
	private class MenuAdapter extends BaseAdapter {

		private ListAdapter mAdapter;
		private DataSetObserver mObserver;

		MenuAdapter(ListAdapter adapter) {
			mAdapter = adapter;
			mObserver = new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					notifyDataSetInvalidated();
				}
			};
			adapter.registerDataSetObserver(mObserver);
		}

		@Override
		public int getViewTypeCount() {
			return mAdapter.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			return mAdapter.getItemViewType(position);
		}

		@Override
		public int getCount() {
			return mAdapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return mAdapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return mAdapter.getItemId(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MenuRow row = (MenuRow) convertView;
			View content = mAdapter.getView(position, row == null ? null : row.mContent, parent);
			if (row == null || row.mContent != content) {
				row = new MenuRow(content);
			}
			row.setOffset(0);
			row.mPosition = position;
			return row;
		}
	}
}
