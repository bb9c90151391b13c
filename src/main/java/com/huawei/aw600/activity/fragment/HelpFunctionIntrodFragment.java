/*
 * Shows a swipeable four-page help guide with a dot indicator image. The pager adapter inflates
 * each page layout the first time it is requested and keeps it in mLayouts, so coming back to a
 * page reuses the same View. initView, run from onActivityCreated, finds the pager and the dot
 * image in the host activity. It attaches the adapter and a listener that swaps the dot drawable
 * to match the selected page.
 */
package com.huawei.aw600.activity.fragment;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.huawei.aw600.R;
import com.sina.weibo.sdk.utils.LogUtil;
import com.gallavik.basecomm.util.LogUtils;

public class HelpFunctionIntrodFragment extends Fragment
{
    Activity activity;

    ImageView dotImageView;

    ViewPager guideViewPager;

    LinearLayout mLinearLayout;

    /**
     * The tag is the runtime class's fully qualified name.
     */
    private final String TAG = this.getClass().getName();

    private static final boolean mDebug = true;

    /**
     * Pages appear in this array's order, so help_4 is shown third and help_3 fourth; its length
     * sets getCount and the size of mLayouts.
     */
    int[] mImages = { R.layout.view_guide_help_1, R.layout.view_guide_help_2,
            R.layout.view_guide_help_4, R.layout.view_guide_help_3 };

    /**
     * One cached View per page layout, filled lazily in instantiateItem.
     */
    View mLayouts[] = new View[mImages.length];

    private PagerAdapter mPagerAdapter = new PagerAdapter()
    {
        @Override
        public int getCount()
        {
            return mImages.length;
        }

        /**
         * 判断页面是否来自于对象
         */
        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            // Each page object is the View itself, so an identity comparison is enough.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            // The view is only detached; it stays in mLayouts, so instantiateItem re-adds the same
            // instance later.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup viewPager, int position)
        {
            LogUtils.d(TAG, "instantiateItem: position = " + position);
            
            
            try {
                // Inflated with a null parent so the view can be attached by addView below; an
                // inflation exception is logged and swallowed.
                if(mLayouts[position] == null)
                mLayouts[position] = LayoutInflater.from(activity).inflate(mImages[position], null);
            }catch(Exception e){
                LogUtil.e(TAG, e.getMessage()+"");
                LogUtil.e(TAG, e.getStackTrace()+"");
            }
            
            View v = mLayouts[position];

            viewPager.addView(v);
            return v;
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {

        return inflater.inflate(R.layout.fragment_help_introd, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Cached for inflation in the adapter and for the view lookups in initView.
        activity = this.getActivity();
        initView();
    }

    private void initView()
    {
        // Found through the activity, so the fragment's layout must already be attached there.
        dotImageView = (ImageView) activity.findViewById(R.id.dot);
        guideViewPager = (ViewPager) activity
                .findViewById(R.id.guide_viewpager);

        guideViewPager.setAdapter(mPagerAdapter);

        // Only onPageSelected does anything; the scroll callbacks are empty.
        guideViewPager
                .setOnPageChangeListener(new ViewPager.OnPageChangeListener()
                {

                    // Holds the last chosen indicator image and is replaced on every selection.
                    Drawable drawable = null;

                    @Override
                    public void onPageScrollStateChanged(int arg0)
                    {

                    }

                    @Override
                    public void onPageScrolled(int arg0, float arg1, int arg2)
                    {

                    }

                    @Override
                    public void onPageSelected(int position)
                    {
                        // Each of pages 0 to 3 has its own paging_focus image. The final else
                        // (paging_focus05) is reached only for positions outside 0–3, which the
                        // pager does not select while getCount returns 4.
                        if (position == 0)
                        {
                            drawable = getResources().getDrawable(
                                    R.drawable.paging_focus01);
                            dotImageView.setImageDrawable(drawable);
                        }
                        else if (position == 1)
                        {
                            drawable = getResources().getDrawable(
                                    R.drawable.paging_focus02);
                            dotImageView.setImageDrawable(drawable);
                        }
                        else if (position == 2)
                        {
                            drawable = getResources().getDrawable(
                                    R.drawable.paging_focus03);
                            dotImageView.setImageDrawable(drawable);
                        }
                        else if (position == 3)
                        {
                            drawable = getResources().getDrawable(
                                    R.drawable.paging_focus04);
                            dotImageView.setImageDrawable(drawable);
                        }
                        else
                        {
                            drawable = getResources().getDrawable(
                                    R.drawable.paging_focus05);
                            dotImageView.setImageDrawable(drawable);
                        }
                    }

                });

    }

}
