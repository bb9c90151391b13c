/*
 * Shows a swipeable guide to the phone's system permission settings, or a plain notice when no
 * guide applies. onCreate looks up the pager and the notice view. Then initData fills info from
 * the PermissionManager's PhoneInfo and decides which of the two views is visible. Only after that
 * does initView attach the adapter, whose page count is info.size(). Each page inflates one of the
 * mImages layouts and fills its text from info, with titles and frame animations that depend on
 * whether the product name is "HUAWEI" and on the Android major version.
 */
package com.huawei.aw600.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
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

/**
 * Title: PremissActivity
 * Description: 跳转到系统权限设置界面
 */
public class PremissActivity extends Activity implements View.OnClickListener{
    private ViewPager premissViewpager;
    private ImageView premiss_back;
    private TextView open_app,open_system;
    private TextView premiss_app_set,premiss_setting;
    private ImageView premiss_dot;

    private PhoneInfo phoneInfo;
    private String phoneName;
    private static final String TAG = "PremissActivity";
    private static final boolean mDebug = true;

    /**
     * Page texts, one per pager page, in page order. The adapter's count comes from this list's
     * size, so it must be filled before the adapter is attached.
     */
    private ArrayList<String> info = new ArrayList<String>();
    /**
     * Parallel to info: false for each entry from getSystemSetingList, and true for the entry
     * taken from getSystemAppSettingShow.
     */
    private ArrayList<Boolean> isAPPSet = new ArrayList<Boolean>();

    /**
     * Layout inflated for each page position; instantiateItem indexes this array directly by the
     * page position.
     */
    int[] mImages = new int[]{
            R.layout.view_premiss_system_1,
            R.layout.view_premiss_system_2,
            R.layout.view_premiss_system_3
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_premiss_set);

        premissViewpager = (ViewPager)findViewById(R.id.premiss_viewpager);
        premiss_setting = (TextView)findViewById(R.id.premiss_setting);

        // initData runs before initView because it reads the two views found above and fills info,
        // which the adapter's getCount reads once initView attaches it.
        initData();
        initView();
    }

    /**
     * 加载系统设置数据
     */
    private void initData() {
        phoneInfo = PermissionManager.getInstance(this).getSystemInfo();
        // A null PhoneInfo and one whose isShow is false both fall back to the text notice with
        // the pager hidden, and info stays empty.
        if (phoneInfo != null) {

            phoneName = phoneInfo.getProductName();
            LogUtils.i("dbg", "手机厂商product---》"+phoneInfo.getProduct());
            LogUtils.i("dbg", "手机厂商---》" + phoneName);

            if (phoneInfo.isShow()) {
                premiss_setting.setVisibility(View.GONE);
                premissViewpager.setVisibility(View.VISIBLE);
                if (phoneInfo.getSystemSetingList() != null && !phoneInfo.getSystemSetingList().isEmpty()) {

                    // Each settings entry becomes one page. Arrays.toString turns {"a","b"} into
                    // "[a, b]", and instantiateItem strips the brackets again when it sets the
                    // page text.
                    for (String[] arrStr : phoneInfo.getSystemSetingList()) {
                        LogUtils.i("dbg", "系统---》" + Arrays.toString(arrStr));
                        info.add(Arrays.toString(arrStr));
                        isAPPSet.add(false);
                    }
                }
                // Arrays.toString returns "null" for a null array and "[]" for an empty one, so
                // the check below adds this page only when the array has at least one element.
                // Because it is added after the loop, it is always the last page.
                String SystemAppSettingShow = Arrays.toString(phoneInfo.getSystemAppSettingShow());
                LogUtils.i("dbg", "系统app---》" + SystemAppSettingShow);
                if (!SystemAppSettingShow.equals("null") && !SystemAppSettingShow.equals("[]") && !SystemAppSettingShow.isEmpty()) {

                    info.add(SystemAppSettingShow);
                    isAPPSet.add(true);
                }
            } else {
                premiss_setting.setVisibility(View.VISIBLE);
                premissViewpager.setVisibility(View.GONE);
                premiss_setting.setText(getString(R.string.premiss_info));
            }
        } else {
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
        open_app = (TextView)findViewById(R.id.premiss_open_app);
        open_app.setOnClickListener(this);
        premiss_dot = (ImageView)findViewById(R.id.premiss_dot);

        // Attaching the adapter here, after initData, means its first getCount sees the filled
        // info list.
        premissViewpager.setAdapter(mPagerAdapter);
        premissViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                // The dot image set depends on the page count: two pages use the premiss_dot
                // images and three use the conncect_dot images. Any other count leaves the dot
                // unchanged.
                if(info.size() == 2){
                    if(i == 0){
                        Drawable drawable = getResources().getDrawable(R.drawable.premiss_dot1);
                        premiss_dot.setImageDrawable(drawable);
                    }else{
                        Drawable drawable = getResources().getDrawable(R.drawable.premiss_dot2);
                        premiss_dot.setImageDrawable(drawable);
                    }
                }else if(info.size() ==3) {
                    if (i == 0){
                        Drawable drawable = getResources().getDrawable(R.drawable.conncect_dot1);
                        premiss_dot.setImageDrawable(drawable);
                    } else if (i == 1){
                        Drawable drawable = getResources().getDrawable(R.drawable.conncect_dot2);
                        premiss_dot.setImageDrawable(drawable);
                    } else {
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


    private PagerAdapter mPagerAdapter = new PagerAdapter() {

        @Override
        public int getCount() {
            return info.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (mDebug) LogUtils.d(TAG, "instantiateItem: position = " + position);
            // A fresh array is made on every call, so the page view is inflated each time the
            // pager asks for it.
            View[] mLayouts = new View[info.size()];
            String permiss_system_version = android.os.Build.VERSION.RELEASE;
            double permiss_version = 0;
            if (permiss_system_version != null && !"".equals(permiss_system_version))
            {
                // major version: all leading digits, so "10" is not read as 1
                int end = 0;
                while (end < permiss_system_version.length() && Character.isDigit(permiss_system_version.charAt(end))) end++;
                // For example, "8.1.0" stops at the dot with end = 1 and gives 8. A release that
                // starts with a non-digit leaves 0, which fails every >= 7 check below.
                if (end > 0) permiss_version = Integer.parseInt(permiss_system_version.substring(0,end));
            }

            // 设置显示当前pager
            if (mLayouts[position] == null) {

                mLayouts[position] = LayoutInflater.from(PremissActivity.this)
                        .inflate(mImages[position], null);

                TextView tv = (TextView) mLayouts[position].findViewById(R.id.view_premiss_system_tv);
                // Pages exist only when initData took the isShow branch, where phoneName was
                // assigned. On HUAWEI with major version 7 or higher, pages 0 and 1 use fixed
                // strings instead of info, and page 2 keeps the layout's own text. Otherwise the
                // page text is the info entry with every '[' and ']' removed, so "[a, b]" shows as
                // "a, b".
                if(phoneName.equals("HUAWEI")&&(permiss_version>=7)){
                    if(position==0){
                        tv.setText(getString(R.string.guide_premiss_system_note_11));
                    }else if(position==1){
                        tv.setText(getString(R.string.guide_premiss_system_note_22));
                    }
                }else {
                    tv.setText(info.get(position).toString().replace("[","").replace("]",""));
                }
                TextView title = (TextView) mLayouts[position].findViewById(R.id.view_premiss_title);
                ImageView webview = (ImageView) mLayouts[position].findViewById(R.id.view_premiss_webview);
                // Whenever a page is inflated and there are two or three pages, the dot is shown
                // and set to its first-page image.
                if (info.size() == 2){
                    premiss_dot.setVisibility(View.VISIBLE);
                    Drawable drawable = getResources().getDrawable(R.drawable.premiss_dot1);
                    premiss_dot.setImageDrawable(drawable);
                } else if (info.size() == 3){
                    premiss_dot.setVisibility(View.VISIBLE);
                    Drawable drawable = getResources().getDrawable(R.drawable.conncect_dot1);
                    premiss_dot.setImageDrawable(drawable);
                }
                // HUAWEI pages show the open-settings button, plus a title and frame animation per
                // position. Pages 0 and 1 use the EMUI-style animations on major version 7 or
                // higher. The casts below need each R.anim background to be an AnimationDrawable.
                if(phoneName.equals("HUAWEI")){
                    open_app.setVisibility(View.VISIBLE);
                    if(position==0){
                        title.setText(getString(R.string.premiss_system_huawei_set_1));
                        if(permiss_version>=7){
                            webview.setBackgroundResource(R.anim.power_protect_emui);
                        }else {
                            webview.setBackgroundResource(R.anim.power_protect);
                        }
                        AnimationDrawable frameAnimation = (AnimationDrawable) webview.getBackground();
                        frameAnimation.start();
                    }else if(position==1){
                        title.setText(getString(R.string.premiss_system_huawei_set_2));
                        if(permiss_version>=7){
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
                    // Other makers get no animation and no settings button, only a title chosen by
                    // position.
                    webview.setVisibility(View.GONE);
                    open_app.setVisibility(View.GONE);
                    if(position==0){
                        title.setText(getString(R.string.premiss_system_set_1));
                    }else if(position==1) {
                        title.setText(getString(R.string.premiss_system_set_2));
                    }else {
                        title.setText(getString(R.string.premiss_system_set_3));
                    }

                }
            }
            // The view itself is the page key, which matches isViewFromObject's identity check and
            // is what destroyItem removes.
            View v = mLayouts[position];
            container.addView(v);
            return v;
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.premiss_open_app:
                // Opens the top-level system Settings screen, not this app's own settings page.
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                startActivity(intent);
                break;
            case R.id.act_premiss_back:
                finish();
                break;
        }
    }
}
