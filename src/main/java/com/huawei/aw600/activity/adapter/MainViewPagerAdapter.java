/*
 * Serves three fixed pull-to-refresh list pages to a ViewPager: sport at index 0, sleep at 1 and
 * UV at 2. Each page's header view comes from a MainBaseView subclass. The constructor builds all
 * pages and headers once. instantiateItem attaches a cached page and reconfigures it: refresh
 * switches, callback forwarding to OnPullRefreshListener, one-time header sizing from screen
 * metrics, a header refresh with the day data stored by upgradeDayInfo, and the list adapter.
 * notifyDataSetChanged arms mChildCount and isAnimal so that every page is rebuilt and the next
 * header refresh animates. The UV methods delegate to uvView.
 */
package com.huawei.aw600.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.huawei.aw600.R;
import com.huawei.aw600.db.info.SleepDayInfo;
import com.huawei.aw600.db.info.SportDayInfo;
import com.huawei.aw600.db.info.UVDayInfo;
import com.gallavik.basecomm.util.ConvertUtils;
import com.huawei.aw600.utils.ResourceUtil;
import com.huawei.aw600.view.pullrefresh.PullToRefreshBase;
import com.huawei.aw600.view.pullrefresh.PullToRefreshListView;
import com.gallavik.basecomm.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class MainViewPagerAdapter extends PagerAdapter
{
	protected static final String TAG = "MainViewPagerAdapter";

	boolean DEBUG = false;

	/**
	 * Pull-down reaches this listener only from sport and sleep, because the UV page has pull
	 * refresh disabled. Left and right gestures are forwarded from every page.
	 */
	public interface OnPullRefreshListener
	{
		void onPullDownToRefresh(PullToRefreshListView pullToRefreshView, boolean flag);

		void onLeftGesture();

		void onRightGesture();
	}

	Intent intent = new Intent();

	Context mContext;

	MainSportView mainSportView;

	MainSleepView mainSleepView;

	MainUVViewRelease uvView;

	OnPullRefreshListener listener;

	Handler handler;

	/**
	 * Pager positions index straight into this list in getCount, instantiateItem and destroyItem,
	 * so its order must match the position switch in setPullToRefreshListView.
	 */
	private List<PullToRefreshListView> listViews = new ArrayList<PullToRefreshListView>(3);

	PullToRefreshListView mainSportListView;

	PullToRefreshListView mainSleepListView;

	PullToRefreshListView mainUVListView;
	
	/**
	 * Counts how many more getItemPosition calls must answer POSITION_NONE after
	 * notifyDataSetChanged.
	 */
	private int mChildCount = 0;

	public MainViewPagerAdapter(Handler handler, Context context, MainBaseView.OnMainViewClickListener Wheellistener,
			OnPullRefreshListener Pulllistener)
	{
		mContext = context;
		this.handler = handler;
		this.listener = Pulllistener;

		mainSportListView = new PullToRefreshListView(context);
		mainSleepListView = new PullToRefreshListView(context);
		mainUVListView = new PullToRefreshListView(context);

		mainSportListView = new PullToRefreshListView(context);

		mainSportListView.setTag("SportView");
		mainSleepListView.setTag("SleepView");
		mainUVListView.setTag("UVView");

		listViews.add(mainSportListView);
		listViews.add(mainSleepListView);
		listViews.add(mainUVListView);

		mainSportView = new MainSportView(mContext, Wheellistener, "stepType");
		mainSleepView = new MainSleepView(mContext, Wheellistener, "sleepType");
		uvView = new MainUVViewRelease(mContext, Wheellistener, "uvType");

		// Headers are added once here and stay attached to their list views. Later instantiation
		// only re-adds the list views themselves.
		listViews.get(0).getRefreshableView().addHeaderView(mainSportView.getHeadView());
		listViews.get(1).getRefreshableView().addHeaderView(mainSleepView.getHeadView());
		listViews.get(2).getRefreshableView().addHeaderView(uvView.getHeadView());

		listViews.get(0).getRefreshableView().setBackgroundColor(Color.WHITE);
		listViews.get(1).getRefreshableView().setBackgroundColor(Color.WHITE);
		listViews.get(2).getRefreshableView().setBackgroundColor(Color.WHITE);
	}

	public void setOnPullRefreshListener(OnPullRefreshListener Pulllistener)
	{
		this.listener = Pulllistener;
	}

	public List<PullToRefreshListView> getAllPullToRefreshListViews()
	{
		return listViews;
	}

	/**
	 * These are stored only by upgradeDayInfo and read only when a page is instantiated. A new
	 * value appears on screen after the pager rebuilds that page, for example after
	 * notifyDataSetChanged.
	 */
	SportDayInfo sportDayInfo = null;

	SleepDayInfo sleepDayInfo = null;

	UVDayInfo uvInfo = null;

	/**
	 * 
	 * <更新数据>
	 * 
	 */
	public void upgradeDayInfo(SportDayInfo sportDayInfo, SleepDayInfo sleepDayInfo, UVDayInfo uvInfo)
	{
		this.sleepDayInfo = sleepDayInfo;
		this.sportDayInfo = sportDayInfo;
		this.uvInfo = uvInfo;
	}

	@Override
	public int getCount()
	{
		return listViews.size();
	}

	/**
	 * The removed view stays cached in listViews and is added again by instantiateItem.
	 */
	@Override
	public void destroyItem(View container, int position, Object object)
	{
		((ViewPager) container).removeView(listViews.get(position));
	}

	@Override
	public int getItemPosition(Object object)
	{
		// Example: notifyDataSetChanged sets the count to 3. The next three calls return
		// POSITION_NONE as it drops 3→2→1→0, so the pager destroys and re-instantiates those
		// pages. Later calls fall back to the default answer.
		if (mChildCount > 0)
		{
			mChildCount--;
			return POSITION_NONE;
		}
		return super.getItemPosition(object);
	}
		
	@Override
	public void notifyDataSetChanged() {
		
		// Both values are set before super because the pager's observer calls getItemPosition
		// during super.notifyDataSetChanged.
		mChildCount = getCount();
		isAnimal = true;
		super.notifyDataSetChanged();
	}

	@Override
	public Object instantiateItem(View container, int position)
	{
		// A failure while attaching or configuring the page is logged. The cached view is still
		// returned, so the pager always gets a page object.
		try
		{
			((ViewPager) container).addView(listViews.get(position), 0);

			setPullToRefreshListView(listViews.get(position), position);
		}
		catch (Exception e)
		{
			LogUtils.e(TAG, "instantiateItem error at position " + position + ": " + e);
		}

		return listViews.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		// instantiateItem returns the page view itself, so an identity check matches page and key.
		return view == object;
	}

	/**
	 * One-shot flag. notifyDataSetChanged sets it, and setPullToRefreshListView clears it after
	 * its first header refresh. Only the first page instantiated after a change gets an animated
	 * refresh.
	 */
	boolean isAnimal = false;

	private void setPullToRefreshListView(final PullToRefreshListView pullToRefreshListView, int position)
	{
		// Only the UV page (position 2) turns pull-down refresh off. Pull-up and scroll loading
		// are off on all three pages.
		if (position == 2)
		{
			pullToRefreshListView.setPullRefreshEnabled(false);
		}
		else
		{
			pullToRefreshListView.setPullRefreshEnabled(true);
		}
		pullToRefreshListView.setPullLoadEnabled(false);
		pullToRefreshListView.setScrollLoadEnabled(false);
		pullToRefreshListView.setClickable(false);
		pullToRefreshListView.setFocusable(false);

		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
		{
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView, boolean isAnimal)
			{
				if (listener != null)
				{
					listener.onPullDownToRefresh(pullToRefreshListView, isAnimal);
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
			{

			}

			@Override
			public void onLeftGesture()
			{
				if (listener != null)
				{
					listener.onLeftGesture();
				}
			}

			@Override
			public void onRightGesture()
			{
				if (listener != null)
				{
					listener.onRightGesture();
				}
			}
		});

		// position % 2 yields 0 for sport, 1 for sleep and 0 again for UV.
		MainListViewAdapter mlistViewAdapter = MainListViewAdapter.getinitMainListViewAdapter(mContext, (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE), position % 2);

		// 设置间隔线为空
		pullToRefreshListView.getRefreshableView().setDivider(null);
		// 隐藏滑动条
		pullToRefreshListView.getRefreshableView().setVerticalScrollBarEnabled(false);

		// 去掉点击callitem有颜色
		pullToRefreshListView.getRefreshableView().setSelector(new ColorDrawable(Color.argb(0, 255, 255, 255)));

		// Sizes the header, which happens at most once per header view, then redraws it. Sport and
		// sleep read their stored day info; the UV refresh takes none.
		switch (position)
		{
		// 计步
		case 0:
			setHeadLayout(mainSportView, mContext);
			mainSportView.refreshHeadDate(isAnimal, sportDayInfo);
			break;
		// 睡眠
		case 1:
			setHeadLayout(mainSleepView, mContext);
			mainSleepView.refreshHeadDate(isAnimal, sleepDayInfo);
			break;
		// UV
		case 2:
			setHeadLayout(uvView, mContext);
			uvView.refreshHeadDate(isAnimal);
			break;
		}

		this.isAnimal = false;

		// The header was added in the constructor, before this setAdapter call. Older Android
		// releases reject addHeaderView once an adapter is set.
		pullToRefreshListView.getRefreshableView().setAdapter(mlistViewAdapter);
	}

	@Override
	public void finishUpdate(View view)
	{

	}

	/**
	 * 设置是否是当前时间UV测试
	 */
	public void setisCurrentUVTest(boolean isCurrentTest)
	{
		if (uvView != null) uvView.setCurrentTimeTest(isCurrentTest);
	}

	/**
	 * 
	 * <刷新UV>
	 */
	public void refreshUV(boolean isAnimal)
	{
		if (uvView != null) uvView.refreshHeadDate(isAnimal);
	}

	/**
	 * 开始UV测试
	 */
	public boolean startUVCircleWare()
	{
		// Returns false when there is no UV view, otherwise whatever startUVTest reports.
		return uvView != null ? uvView.startUVTest() : false;
	}

	/**
	 * 停止UV测试
	 */
	public void stopUVCircleWare()
	{
		if (uvView != null) uvView.stopUVTest();
	}

	/**
	 * 
	 * <是否显示最后一笔的数据>
	 */
	public void showUVLastOne()
	{
		if (uvView != null) uvView.showLastOne();
	}

	/**
	 * <自适应刷新>
	 * 
	 */
	public void setHeadLayout(MainBaseView Base, Context context)
	{
		// setChange(true) comes first, so later instantiations of the same page skip this layout
		// work.
		if (Base.isChange == false)
		{

			Base.setChange(true);

			int screenHight = getDisplayHeight(context);
			int screenWidth = getDisplayWidth(context);

			RelativeLayout ll = (RelativeLayout) Base.getHeadView().findViewById(R.id.head_layout);
			ViewGroup.LayoutParams linearParams = ll.getLayoutParams();

			int statusBarHeight = ResourceUtil.getStatusBarHeight(context);
			 
			// Whether a permanent menu key exists picks the ring size below: 3/5 of screen width
			// without one, 2/3 with one.
			boolean isBtn = ViewConfiguration.get(context).hasPermanentMenuKey();
			
			KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
			
			if(ResourceUtil.isFlyme() )
			{
				statusBarHeight = (int) (statusBarHeight * 1.5);
			}

			int titleHight = (int) context.getResources().getDimension(R.dimen.main_title_layout);

			// Header height is screen height minus title height, minus 26 dp for UV or 80 dp for
			// the others. Example: 1920 px screen, 144 px title, and dip2px giving 78 and 240: UV
			// gets 1698 px, the others 1536 px.
			if (Base instanceof MainUVViewRelease)
			{
				linearParams.height = screenHight - titleHight - ConvertUtils.dip2px(context, 26);
			}
			else
			{
				linearParams.height = screenHight - titleHight - ConvertUtils.dip2px(context, 80);
			}

			linearParams.width = screenWidth;

			ll.requestLayout();

			if (Base.viewHolder.circleProgressLayout != null)
			{
				ViewGroup.LayoutParams circleProgressBar = Base.viewHolder.circleProgressLayout.getLayoutParams();

				if (!isBtn)
				{
					// The multiply happens before the integer divide. Example: a 1080 px wide
					// screen gives 648 px without a menu key, or 720 px with one.
					circleProgressBar.height = (int) (screenWidth * 3 / 5);
					circleProgressBar.width = (int) (screenWidth * 3 / 5);
				}
				else
				{
					circleProgressBar.height = (int) (screenWidth * 2 / 3);
					circleProgressBar.width = (int) (screenWidth * 2 / 3);
				}

				Base.viewHolder.circleProgressLayout.requestLayout();
			}

			if (Base.viewHolder.mainBgLayout != null)
			{
				RelativeLayout.LayoutParams circleProgressBg = (RelativeLayout.LayoutParams) Base.viewHolder.mainBgLayout
						.getLayoutParams();

				if (!isBtn)
				{
					// The background spans full width and is 100 dp taller than the ring, or 110
					// dp with a menu key. Example: 648 px plus 300 px for 100 dp gives 948 px.
					circleProgressBg.height = (int) (screenWidth * 3 / 5) + ConvertUtils.dip2px(context, 100);
					circleProgressBg.width = screenWidth;
				}
				else
				{
					circleProgressBg.height = (int) (screenWidth * 2 / 3) + ConvertUtils.dip2px(context, 110);
					circleProgressBg.width = screenWidth;
				}

				Base.viewHolder.mainBgLayout.requestLayout();
			}

		}
	}

	/**
	 * Both size helpers read pixel sizes from the context resources' current DisplayMetrics.
	 */
	public int getDisplayHeight(Context context)
	{
		DisplayMetrics dm = new DisplayMetrics();
		dm = context.getResources().getDisplayMetrics();

		LogUtils.e( TAG, "---getDisplayHeight---" + dm.heightPixels);
		return dm.heightPixels;
	}

	public int getDisplayWidth(Context context)
	{
		DisplayMetrics dm = new DisplayMetrics();
		dm = context.getResources().getDisplayMetrics();
		LogUtils.e( TAG, "---getDisplayWidth---" + dm.widthPixels);
		return dm.widthPixels;
	}

	/**
	 * No-op when there is no UV view. Otherwise the UV header receives the real-time listener.
	 */
	public void setUVRealyTimeListener(MainUVViewRelease.OnUVRealyTimeListener onUVRealyTimeListener)
	{
		if (uvView != null)
		{
			uvView.setOnUVRealyTimeListener(onUVRealyTimeListener);
		}

	}

}
