/*
 * Shows a four-page swipeable introduction with a dot image that follows the current page, and
 * stores the first-launch preference as true when opened. The adapter inflates each page layout
 * once and caches it in mLayouts, and the page listener swaps the dot drawable by position. The
 * next button opens PremissInitActivity and closes the guide, and the back button just closes it.
 */
package com.huawei.aw600.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.huawei.aw600.R;
import com.gallavik.basecomm.util.LogUtils;
import com.gallavik.basecomm.util.SharedPreferencesUtils;

public class GuideActivity extends BaseActivity{

    private static final String TAG = "GuideActivity";
    private static final boolean mDebug = true;

    ImageView dotImageView;
    ViewPager guideViewPager;
    LinearLayout mLinearLayout;

    /**
     * Page layouts in display order; the array length sets the page count and the size of the
     * cache.
     */
    int[] mImages = {
            R.layout.view_guide_1,
            R.layout.view_guide_2,
            R.layout.view_guide_3,
            R.layout.view_guide_4
    };
    /**
     * Inflated pages, indexed like mImages; an entry stays null until its page is first
     * instantiated.
     */
    View[] mLayouts = new View[mImages.length];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_guide);
        // Written on every creation of the guide, before any page is shown.
        SharedPreferencesUtils.setSharedBooleanData(this, SharedPreferencesUtils.IS_FIRST_TIME_LAUNCH, true);
        initView();
    }

    private void initView() {
        dotImageView = (ImageView) this.findViewById(R.id.dot);
        guideViewPager = (ViewPager) this.findViewById(R.id.guide_viewpager);
        guideViewPager.setAdapter(mPagerAdapter);
        guideViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Positions 0 to 2 each get their own dot; every other position, which with four
                // pages is only 3, gets dot_4.
                if (position == 0) {
                    Drawable drawable = getResources().getDrawable(R.drawable.dot_1);
                    dotImageView.setImageDrawable(drawable);
                } else if (position == 1) {
                    Drawable drawable = getResources().getDrawable(R.drawable.dot_2);
                    dotImageView.setImageDrawable(drawable);
                } else if (position == 2) {
                    Drawable drawable = getResources().getDrawable(R.drawable.dot_3);
                    dotImageView.setImageDrawable(drawable);
                } else {
                    Drawable drawable = getResources().getDrawable(R.drawable.dot_4);
                    dotImageView.setImageDrawable(drawable);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void onViewClick(View v) {
        int vid = v.getId();
        switch (vid) {
            case R.id.act_about_back:
                finish();
                break;
            case R.id.next:
                // Opens the next setup screen and finishes this one, so back from there does not
                // return to the guide.
                Intent intent = new Intent(GuideActivity.this,PremissInitActivity.class);
                startActivity(intent);
                this.finish();
                break;
            default:
                break;
        }
    }

    private PagerAdapter mPagerAdapter = new PagerAdapter() {

        @Override
        public int getCount() {
            return mImages.length;
        }

        @Override
        public boolean isViewFromObject(View v, Object o) {
            // Each page is its own key, because instantiateItem returns the view itself.
            return v == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; the cached instance in mLayouts is added again when the page
            // comes back.
            container.removeView((View)object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if(mDebug)
                LogUtils.d(TAG, "instantiateItem: position = " + position);
            // Inflated with no parent because container.addView attaches it right after; a cached
            // view is reused as is.
            if (mLayouts[position] == null) {
                mLayouts[position] = LayoutInflater.from(GuideActivity.this).inflate(mImages[position], null);
            }

            View v = mLayouts[position];

            container.addView(v);

            return v;
        }
    };
}
