/*
 * Hosts three detail fragments (sport, sleep and UV) in a DetailViewPager driven by three
 * radio-button tabs rather than by swiping. The intent extra FROM picks the starting page, and
 * initView styles the matching tab by hand. Checking a tab restyles all three buttons and moves
 * the pager. Each page change then tells the sport and sleep fragments whether to show or close
 * their page. Clicks from the layout go first to both of those fragments and then to the
 * activity's own back handling.
 */
package com.huawei.aw600.activity;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.huawei.aw600.R;
import com.huawei.aw600.activity.fragment.DetailSleepFragment;
import com.huawei.aw600.activity.fragment.DetailSportFragment;
import com.huawei.aw600.activity.fragment.DetailUVFragment;
import com.huawei.aw600.view.DetailViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Detail Data Page
 * 
 */
public class DetailDataActivity extends BaseActivity {

    Activity act;

    DetailSportFragment sportFragment;

    DetailSleepFragment sleepFragment;
    
    DetailUVFragment uvFragment;

    RadioButton radioSport;

    RadioButton radioSleep;
    RadioButton radioUV;

    /**
     * Extra key for the starting page. Its value should be FROM_STEP, FROM_SLEEP or FROM_UV, which
     * are also the fragment positions in the pager.
     */
    public static String FROM = "from";
    private static String TAG = DetailDataActivity.class.getSimpleName();

    
    /**
     * Page indices; they must match the order in which initView adds the fragments: sport, sleep,
     * UV.
     */
    public static final int FROM_STEP = 0;
    public static final int FROM_SLEEP = 1;
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private DetailFragmentPagerAdapter fragmentPagerAdapter;
    /**
     * Underline marker shared by all three tabs. initView gives it bounds because
     * setCompoundDrawables draws a drawable at the bounds already set on it.
     */
    Drawable drawable = null;
    
    public static final int FROM_UV = 2;
    private DetailViewPager mPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_detail);
        // Without extras the page stays FROM_STEP. When the extras lack the FROM key,
        // Bundle.getInt returns 0, which is also FROM_STEP.
        Bundle bundle = getIntent().getExtras();
        int mFrom = FROM_STEP;
        if (bundle != null) {
            mFrom = bundle.getInt(FROM);
        }
        act = this;
        initView(mFrom);
    }

    /**
     * One listener serves all three tabs, and only the button that becomes checked acts. It first
     * clears the marker from every tab, then sets its own marker and white text, greys the other
     * two, and moves the pager to the matching index.
     */
    CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                radioSport.setCompoundDrawables(null, null, null, null);
                radioSleep.setCompoundDrawables(null, null, null, null); 
                radioUV.setCompoundDrawables(null, null, null, null);
                switch (buttonView.getId()) {
                    case R.id.radio_sport:
                        radioSport.setCompoundDrawables(null, null, null, drawable);
                        radioSport.setTextColor(getResources().getColor(
                                R.color.text_normal_white));
                        radioSleep.setTextColor(getResources().getColor(
                                R.color.text_no_chose_gray));
                        radioUV.setTextColor(getResources().getColor(
                                R.color.text_no_chose_gray));
                        mPage.setCurrentItem(FROM_STEP);                      
                        break;
                    case R.id.radio_sleep:
                        radioSleep.setCompoundDrawables(null, null, null, drawable);
                        radioSport.setTextColor(getResources().getColor(
                                R.color.text_no_chose_gray));
                        radioSleep.setTextColor(getResources().getColor(
                                R.color.text_normal_white));
                        radioUV.setTextColor(getResources().getColor(
                                R.color.text_no_chose_gray)); 
                        mPage.setCurrentItem(FROM_SLEEP);
                        break;
                    case R.id.radio_uv:
                        radioUV.setCompoundDrawables(null, null, null, drawable);
                        radioSport.setTextColor(getResources().getColor(
                                R.color.text_no_chose_gray));
                        radioSleep.setTextColor(getResources().getColor(
                                R.color.text_no_chose_gray));
                        radioUV.setTextColor(getResources().getColor(
                                R.color.text_normal_white));
                        mPage.setCurrentItem(FROM_UV);
                    default:
                        break;
                }

            }
        }
    };

    private void initView(int mFrom) {        
        // Runs before any tab can be checked, so the listener always finds the marker with its
        // bounds set.
        drawable = getResources().getDrawable(R.drawable.day_ic_highlight);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); 
        radioSport = (RadioButton) act.findViewById(R.id.radio_sport);
        radioSleep = (RadioButton) act.findViewById(R.id.radio_sleep);
        radioUV = (RadioButton) act.findViewById(R.id.radio_uv);
        radioSport.setOnCheckedChangeListener(onCheckedChangeListener);
        radioSleep.setOnCheckedChangeListener(onCheckedChangeListener);
        radioUV.setOnCheckedChangeListener(onCheckedChangeListener);
        mPage = (DetailViewPager) act.findViewById(R.id.detail_viewpager);
        sleepFragment = new DetailSleepFragment();
        sportFragment = new DetailSportFragment();
        uvFragment = new DetailUVFragment();
        fragments.add(sportFragment);
        fragments.add(sleepFragment);
        fragments.add(uvFragment);
        fragmentPagerAdapter = new DetailFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        // Scrolling is turned off through setScrollEnable(false), so page changes come from the
        // tabs and from the starting setCurrentItem.
        mPage.setScrollEnable(false);
        mPage.setAdapter(fragmentPagerAdapter);

        mPage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                // The UV page only closes the other two, since uvFragment gets no show or close
                // call here. Each branch also requires both the sport and sleep fragments to be
                // non-null.
                if (arg0 == FROM_STEP && sportFragment != null && sleepFragment != null) {
                    sportFragment.showPage();
                    sleepFragment.closePage();
                }else if (arg0 == FROM_SLEEP && sportFragment != null && sleepFragment != null) {
                    sleepFragment.showPage();
                    sportFragment.closePage();
                }else if(arg0 == FROM_UV && sportFragment != null && sleepFragment != null){
                    sportFragment.closePage();
                    sleepFragment.closePage();
                }
            }
        });
        // Selects the starting page. The radio buttons are not checked here, so the checked
        // listener does not run, and the tab styling below is applied directly for mFrom.
        mPage.setCurrentItem(mFrom);

        radioSport.setCompoundDrawables(null, null, null, null);
        radioSleep.setCompoundDrawables(null, null, null, null);
        radioUV.setCompoundDrawables(null, null, null, null);
        // An mFrom outside 0 to 2 leaves every tab without the marker and in its layout colours.
        if (mFrom == FROM_STEP) {
            radioSport.setCompoundDrawables(null, null, null, drawable);
            radioSport.setTextColor(getResources().getColor(
                    R.color.text_normal_white));
            radioSleep.setTextColor(getResources().getColor(
                    R.color.text_no_chose_gray));
            radioUV.setTextColor(getResources().getColor(
                    R.color.text_no_chose_gray));
        } else if (mFrom == FROM_SLEEP) {
            radioSleep.setCompoundDrawables(null, null, null, drawable);
            radioSport.setTextColor(getResources().getColor(
                    R.color.text_no_chose_gray));
            radioSleep.setTextColor(getResources().getColor(
                    R.color.text_normal_white));
            radioUV.setTextColor(getResources().getColor(
                    R.color.text_no_chose_gray));
        }else if(mFrom == FROM_UV){
            radioUV.setCompoundDrawables(null, null, null, drawable);
            radioSport.setTextColor(getResources().getColor(
                    R.color.text_no_chose_gray));
            radioSleep.setTextColor(getResources().getColor(
                    R.color.text_no_chose_gray));
            radioUV.setTextColor(getResources().getColor(
                    R.color.text_normal_white));
        }
    }

    public void onViewClick(View v) {
        int vid = v.getId();

        // Both fragments see every click, including go_back, before the activity handles it.
        if (sleepFragment != null)
            sleepFragment.onViewClick(v);

        if (sportFragment != null)
            sportFragment.onViewClick(v);

        switch (vid) {
            case R.id.go_back:
                finish();
                break;
            default:
                break;
        }
    }
    
    /**
     * Serves the activity's own fragment list rather than a copy, so position i returns the
     * instance that initView added i-th.
     */
    class DetailFragmentPagerAdapter extends FragmentPagerAdapter{
        List<Fragment> mFragments;
  
        public DetailFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            mFragments = fragments;
        }
  
        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }
  
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }
        
        /**
         * POSITION_NONE makes the pager treat every item as changed on notifyDataSetChanged and
         * instantiate it again. FragmentPagerAdapter then reattaches the existing fragment from
         * the FragmentManager.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
  
        @Override
        public int getCount() {
            return mFragments.size();
        }
    }
}
