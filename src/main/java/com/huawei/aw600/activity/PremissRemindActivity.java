/*
 * Shows a guide to the phone's background-running and permission settings, based on the PhoneInfo
 * that PermissionManager reports. onCreate looks up the pager and the fallback text. initData then
 * fills the parallel info and isAPPSet lists, or switches to the plain text when no guide is to be
 * shown, and only after that does initView attach the adapter, whose page count is info.size().
 * Each page is inflated from mImages and titled by its position; for the matched manufacturer it
 * also gets a frame animation and a visible button that opens the system Settings screen. A dot
 * image tracks the current page for two- or three-page guides.
 */
package com.huawei.aw600.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.aw600.R;
import com.gallavik.basecomm.premissionInfo.PermissionManager;
import com.gallavik.basecomm.premissionInfo.PhoneInfo;
import com.gallavik.basecomm.util.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class PremissRemindActivity extends Activity implements View.OnClickListener{

    private static final String TAG = "PremissRemindActivity";
    private static final boolean mDebug = true;
    private ViewPager premissViewpager;
    private TextView open_system;
    private ImageView premiss_dot;//若大于1页出现轮播点
    private ImageView premiss_back;
    private TextView premiss_app_set;
    private TextView premiss_setting;
    private PhoneInfo phoneInfo;
    private ArrayList<String> info = new ArrayList<String>();//提示界面中的中文描述
    private ArrayList<Boolean> isAPPSet = new ArrayList<Boolean>();//是否为应用设置项
    private TextView open_app;
    private String phoneName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_premiss_set);
        // Both views are looked up before initData because it switches their visibility. The
        // adapter is set later in initView, so getCount sees the already filled info list.
        premissViewpager = (ViewPager)findViewById(R.id.premiss_viewpager);
        premiss_setting = (TextView)findViewById(R.id.premiss_setting);
        initData();
        initView();

    }

    /**
     * Builds one page entry per guide step. When phoneInfo is null or isShow() is false, info
     * stays empty, the pager is hidden and only the premiss_info text is shown, so the adapter has
     * zero pages.
     */
    private void initData(){
        phoneInfo = PermissionManager.getInstance(PremissRemindActivity.this).getSystemInfo();
        if(phoneInfo != null){
        	phoneName = phoneInfo.getProductName();// 厂商名字
            LogUtils.writePremissLog(TAG, "PremissRemindActivity initData( ) "+phoneInfo.toString());
            
            if(phoneInfo.isShow()){//展示手机管家设置
            	LogUtils.writePremissLog(TAG, "PremissRemindActivity initData( ) p.isShow()");
                premiss_setting.setVisibility(View.GONE);
                premissViewpager.setVisibility(View.VISIBLE);
                if(phoneInfo.getSystemSetingList() != null &&!phoneInfo.getSystemSetingList().isEmpty()){//具体每一步的引导说明
                	LogUtils.writePremissLog(TAG, "PremissRemindActivity initData( ) p.getSystemSetingList() != null && !p.getSystemSetingList().isEmpty()");
                    // Each step arrives as a String[] and is stored through Arrays.toString, e.g.
                    // {"A","B"} becomes "[A, B]". instantiateItem strips the brackets again before
                    // display, leaving "A, B".
                    for (String[] arrStr:phoneInfo.getSystemSetingList()){
                        LogUtils.i("ljs", "系统---》"+Arrays.toString(arrStr));
                        info.add(Arrays.toString(arrStr));
                        isAPPSet.add(false);
                    }
                } else{
                	LogUtils.writePremissLog(TAG, "PremissRemindActivity initData( ) ! p.getSystemSetingList() != null && !p.getSystemSetingList().isEmpty()");
                }
                // Arrays.toString yields "null" for a null array and "[]" for an empty one, which
                // is what the check below tests, so the final app-setting page is added only when
                // that array has content.
                String SystemAppSettingShow = Arrays.toString(phoneInfo.getSystemAppSettingShow());//最下面提示文字
                LogUtils.i("ljs", "系统app---》"+SystemAppSettingShow);
                if(!SystemAppSettingShow.equals("null") && !SystemAppSettingShow.equals("[]") && !SystemAppSettingShow.isEmpty()){
                	LogUtils.writePremissLog(TAG, "PremissRemindActivity initData( ) !SystemAppSettingShow.equals(null) && !SystemAppSettingShow.isEmpty()");
                    info.add(SystemAppSettingShow);
                    // The true flag marks this last entry as the app-setting item, against false
                    // for every system step added above.
                    isAPPSet.add(true);
                }else{
                	LogUtils.writePremissLog(TAG, "PremissRemindActivity initData( ) SystemAppSettingShow.equals(null) && !SystemAppSettingShow.isEmpty()");
                }
            }else{
            	LogUtils.writePremissLog(TAG, "PremissRemindActivity initData( ) ! p.isShow()");
                premiss_setting.setVisibility(View.VISIBLE);
                premissViewpager.setVisibility(View.GONE);
                premiss_setting.setText(getString(R.string.premiss_info));
            }
        }else{
        	LogUtils.writePremissLog(TAG, "PremissRemindActivity initData( ) (p == null)");
            premiss_setting.setVisibility(View.VISIBLE);
            premissViewpager.setVisibility(View.GONE);
            premiss_setting.setText(getString(R.string.premiss_info));
        }
    }

    private void initView() {
        premiss_back = (ImageView)findViewById(R.id.act_premiss_back);
        premiss_back.setOnClickListener(this);
        premiss_app_set = (TextView)findViewById(R.id.premiss_app_set);
        premiss_app_set.setOnClickListener(this);
        open_app = (TextView) findViewById(R.id.premiss_open_app);
        open_app.setOnClickListener(this);
        premiss_dot = (ImageView)findViewById(R.id.premiss_dot);
        // info must be complete before this call, since getCount returns its size.
        premissViewpager.setAdapter(mPagerAdapter);
        premissViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                // Only two- and three-page guides have dot images: page 0 gets the first image,
                // the last page the last. For any other page count the dot image is left
                // unchanged.
                if(info.size() == 2){//滑动改变轮播点
                    if(i ==0){
                        Drawable drawable = getResources().getDrawable(R.drawable.premiss_dot1);
                        premiss_dot.setImageDrawable(drawable);
                    }else{
                        Drawable drawable = getResources().getDrawable(R.drawable.premiss_dot2);
                        premiss_dot.setImageDrawable(drawable);
                    }
                }else if(info.size() == 3){//滑动改变轮播点
                    if(i ==0){
                        Drawable drawable = getResources().getDrawable(R.drawable.conncect_dot1);
                        premiss_dot.setImageDrawable(drawable);
                    }else if(i==1){
                        Drawable drawable = getResources().getDrawable(R.drawable.conncect_dot2);
                        premiss_dot.setImageDrawable(drawable);
                    }else{
                        Drawable drawable = getResources().getDrawable(R.drawable.conncect_dot3);
                        premiss_dot.setImageDrawable(drawable);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }

    /**
     * As a field initialiser the adapter exists before onCreate runs, but it reads info and
     * mImages only when the pager calls it, which happens after both are set.
     */
    private  PagerAdapter mPagerAdapter = new PagerAdapter() {

        @Override
        public int getCount() {
            return info.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // instantiateItem returns the page view itself as its key object, so identity is
            // enough to match them.
            return view == obj;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View)object); // 删除页卡
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) { // 这个方法用来实例化页卡
            LogUtils.d(TAG, "instantiateItem: position = " + position);
            // The array is new on each call, so the null check below always passes and every call
            // inflates a fresh page; only the slot for position is used.
            View[] mLayouts = new View[info.size()];
            int version=0;
            String androidVersion = android.os.Build.VERSION.RELEASE;
            if(androidVersion!=null&&!"".equals(androidVersion)){
            	// 取主版本号(如 "10" 或 "8.1" 中点号前的部分)
            	version = Integer.parseInt(androidVersion.split("\\.")[0]);	
            }
            if (mLayouts[position] == null) {
                // position indexes both info and mImages, so each page position needs a layout in
                // mImages, which holds three.
                mLayouts[position] = LayoutInflater.from(PremissRemindActivity.this).inflate(mImages[position], null);
                TextView viewTV = (TextView) mLayouts[position].findViewById(R.id.view_premiss_system_tv);
                // version is the integer major version, widened for the comparison with 7.0:
                // release "8.1" gives 8 and passes, while "6.0" gives 6 and takes the else branch.
                // When the test passes, pages 0 and 1 get fixed note strings instead of the info
                // text, and later positions keep the layout's own text.
                if(phoneName.equals("HUAWEI") && version >= 7.0){
                    if(position == 0){
                        viewTV.setText(getString(R.string.guide_premiss_system_note_11));
                    }else if(position == 1){
                        viewTV.setText(getString(R.string.guide_premiss_system_note_22));
                    }
                }else {
                    viewTV.setText(info.get(position).toString().replace("[", "").replace("]", ""));
                }
                TextView title = (TextView)mLayouts[position].findViewById(R.id.view_premiss_title);
                ImageView webview = (ImageView)mLayouts[position].findViewById(R.id.view_premiss_webview);
                // Whenever a page is built for a two- or three-page guide, the dot is made visible
                // and reset to its first-page image. For other counts it keeps the layout's
                // visibility.
                if(info.size() == 2){//由几个view组成的
                    premiss_dot.setVisibility(View.VISIBLE);
                    Drawable drawable = getResources().getDrawable(R.drawable.premiss_dot1);
                    premiss_dot.setImageDrawable(drawable);
                }else if(info.size() == 3){
                    premiss_dot.setVisibility(View.VISIBLE);
                    Drawable drawable = getResources().getDrawable(R.drawable.conncect_dot1);
                    premiss_dot.setImageDrawable(drawable);
                }

                // For this manufacturer each page gets a frame animation as the image's
                // background, and the button that opens system Settings is shown. The cast to
                // AnimationDrawable needs the anim resource to be an animation list, and start()
                // runs it.
                if(phoneName.equals("HUAWEI")){
                    LogUtils.writePremissLog(TAG, "PremissRemindActivity phoneName.equals(HUAWEI)");
                    open_app.setVisibility(View.VISIBLE);

                    if(position == 0){
                        title.setText(getString(R.string.premiss_system_huawei_set_1));
                        // Major version 7 and above use the emui animation variants. Position 2
                        // and beyond always uses power_protect.
                        if(version >= 7.0){
                            webview.setBackgroundResource(R.anim.power_protect_emui);
                        }else {
                            webview.setBackgroundResource(R.anim.power_protect);
                        }
                        AnimationDrawable frameAnimation = (AnimationDrawable) webview.getBackground();
                        frameAnimation.start();
                    }else if(position == 1){
                        title.setText(getString(R.string.premiss_system_huawei_set_2));
                        if(version >= 7.0){
                            webview.setBackgroundResource(R.anim.premiss_emui);
                        }else {
                            webview.setBackgroundResource(R.anim.premiss);
                        }
                        AnimationDrawable frameAnimation = (AnimationDrawable) webview.getBackground();
                        frameAnimation.start();
                    }else {
                        title.setText(getString(R.string.premiss_system_set_3));
                        webview.setBackgroundResource(R.anim.power_protect);
                        AnimationDrawable frameAnimation = (AnimationDrawable) webview.getBackground();
                        frameAnimation.start();
                    }
                }else {
                    LogUtils.writePremissLog(TAG, "PremissRemindActivity !phoneName.equals(HUAWEI)");
                	// Other manufacturers get no animation and no Settings button, only
                	// position-based titles and the step text.
                	webview.setVisibility(View.GONE);
                    open_app.setVisibility(View.GONE);
                	if(position == 0){
                		title.setText(getString(R.string.premiss_system_set_1));
                	}else if(position == 1){
                		title.setText(getString(R.string.premiss_system_set_2));
                	}else {
                        title.setText(getString(R.string.premiss_system_set_3));
                	}
                	
                }
            }
            View view = mLayouts[position];
            container.addView(view);
            return view;
        }
    };

    int[] mImages = {
            R.layout.view_premiss_system_1, R.layout.view_premiss_system_2,R.layout.view_premiss_system_3
    };

    @Override
    public void onClick(View view) {
        // The open-app button launches the general system Settings screen, not an app-specific
        // page; the back image closes this screen.
        switch (view.getId()){
            case R.id.premiss_open_app:
                startActivity(new Intent(Settings.ACTION_SETTINGS));
                break;
            case R.id.act_premiss_back:
                finish();
                break;
        }
    }
}
