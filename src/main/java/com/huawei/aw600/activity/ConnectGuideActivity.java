/*
 * Shows a three-page pairing guide in a ViewPager, with one dot image reflecting the current page,
 * and leads to the device scan screen. onCreate builds the pager and registers the activity with
 * ActManger. If a user ID is already stored, it also sets IS_JUMP_PERSONALINFOSET_ACTIVITY to
 * true. The adapter inflates each page layout once and keeps it in mLayouts, so paging back reuses
 * the same view.
 */
package com.huawei.aw600.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.huawei.aw600.ActManger;
import com.huawei.aw600.R;
import com.gallavik.basecomm.util.SharedPreferencesUtils;

public class ConnectGuideActivity extends BaseActivity {

    ViewPager connectGuideViewPager;
    
    ImageView connectDot;

    /**
     * Holds layout resource IDs, one per guide page; its length sets both the page count and the
     * size of mLayouts.
     */
    int[] mImages = new int[] {
            R.layout.view_connect_guide_1,
            R.layout.view_connect_guide_2,
            R.layout.view_connect_guide_3 };

    /**
     * Cache of inflated pages, indexed like mImages; it is declared after mImages so that its
     * length is available during field initialization.
     */
    View[] mLayouts = new View[mImages.length];

    private static final int BLUETOOTH_ENABLE_REQUEST = 1;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_connect_guide);
        initView();
        ActManger.getInstance().addAct(this);
        
        // Only a non-null stored user ID decides this; the flag is written as true and is never
        // cleared here.
        if(SharedPreferencesUtils.getSharedStringData(this, SharedPreferencesUtils.USERID) != null){
            SharedPreferencesUtils.setSharedBooleanData(ConnectGuideActivity.this, SharedPreferencesUtils.IS_JUMP_PERSONALINFOSET_ACTIVITY, true);
        }
    }
    
    
    /**
     * Created as a field initializer, so it already exists when onCreate calls initView and
     * attaches it.
     */
    private PagerAdapter mPagerAdapter = new PagerAdapter() {

        @Override
        public int getCount() {
            return mImages.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflates a page only on first use. destroyItem removes the view from the pager, but
            // the cached reference keeps it for the next instantiateItem.
            if (mLayouts[position] == null) {
                mLayouts[position] = LayoutInflater.from(ConnectGuideActivity.this).inflate(
                        mImages[position], null);
            }
            View v = mLayouts[position];
            container.addView(v);
            return v;
        }
    };

    private void initView() {
        connectDot = (ImageView) findViewById(R.id.connect_dot);
        connectGuideViewPager = (ViewPager) findViewById(R.id.connect_guide_viewpager);
        connectGuideViewPager.setAdapter(mPagerAdapter);
        connectGuideViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            
            @Override
            public void onPageSelected(int position) {
                // Index 0 and index 1 each pick their own dot image; any other index, here only
                // page 2, picks the third.
                if(position == 0){
                    Drawable drawable = getResources().getDrawable(R.drawable.conncect_dot1);
                    connectDot.setImageDrawable(drawable);
                }else if(position == 1){
                    Drawable drawable = getResources().getDrawable(R.drawable.conncect_dot2);
                    connectDot.setImageDrawable(drawable);
                }else{
                    Drawable drawable = getResources().getDrawable(R.drawable.conncect_dot3);
                    connectDot.setImageDrawable(drawable);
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
            case R.id.connect_guide_pre_btn:
                finish();
                break;
            // Starts the scan screen without finishing this one, so going back from the scan
            // returns to the guide.
            case R.id.connect_guide_pair_btn:
                Intent intent = new Intent(this, ScanActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
