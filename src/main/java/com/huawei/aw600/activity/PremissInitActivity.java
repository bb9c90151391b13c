/*
 * Shows a two-page swipeable guide with frame animations and notes, then moves on to the next
 * screen. initView attaches the adapter and a listener that swaps the dot image between the first
 * and second page. Each page view is inflated once into mLayouts and then reused. Its note text
 * depends on the Android major version, while its animation is set and started every time the page
 * is instantiated. The next button on the second page opens MainActivity in overseas mode or
 * LoginActivity otherwise, then finishes this screen.
 */
package com.huawei.aw600.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.aw600.R;
import com.gallavik.basecomm.Config;
import com.gallavik.basecomm.util.LogUtils;

public class PremissInitActivity extends BaseActivity implements View.OnClickListener{

    private ViewPager premissViewPager;
    private ImageView premissDot;

    private static final String TAG = "PremissInitActivity";
    private static final boolean mDebug = true;

    int[] mImages = new int[]{
            R.layout.view_premiss_init_1,
            R.layout.view_premiss_init_2
    };
    /**
     * Cache of inflated page views, the same length as mImages. A slot stays null until its page
     * is first instantiated, and the view is reused after destroyItem removes it from the pager.
     */
    View[] mLayouts = new View[mImages.length];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_premiss_set_init);
        initView();

    }

    private void initView() {
        premissDot = (ImageView)findViewById(R.id.premiss_dot_init);

        premissViewPager = (ViewPager)findViewById(R.id.premiss_viewpager_init);
        premissViewPager.setAdapter(mPagerAdapter);
        premissViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
               // There are only two pages, so any page other than 0 shows the second dot image.
               if(i == 0){
                   Drawable drawable = getResources().getDrawable(R.drawable.premiss_dot1);
                    premissDot.setImageDrawable(drawable);
               }else{
                   Drawable drawable = getResources().getDrawable(R.drawable.premiss_dot2);
                   premissDot.setImageDrawable(drawable);
               }
            }

            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    private PagerAdapter mPagerAdapter = new PagerAdapter() {

        @Override
        public int getCount() {
            return mImages.length;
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
            String permiss_system_version = android.os.Build.VERSION.RELEASE;
            double permiss_version = 0;
            if (permiss_system_version != null && !"".equals(permiss_system_version))
            {
                // major version: all leading digits, so "10" is not read as 1
                int end = 0;
                while (end < permiss_system_version.length() && Character.isDigit(permiss_system_version.charAt(end))) end++;
                // For example, "7.0" gives 7 and "10" gives 10. A release that does not start with
                // a digit leaves 0, which selects the older texts and animations.
                if (end > 0) permiss_version = Integer.parseInt(permiss_system_version.substring(0,end));
            }
            if (mLayouts[position] == null){
                mLayouts[position] = LayoutInflater.from(PremissInitActivity.this)
                                    .inflate(mImages[position], null);
                TextView tv = (TextView)mLayouts[position].findViewById(R.id.premiss_note);
                // On major version 7 or higher the notes come from fixed strings; below that the
                // layout's own text stays. This runs only on first inflation, because the view is
                // cached after that.
                if (permiss_version >= 7) {
                    if (position == 0) {
                        tv.setText(getString(R.string.guide_premiss_system_note_11));
                    } else if (position == 1) {
                        tv.setText(getString(R.string.guide_premiss_system_note_22));
                    }
                }
            }
            // The animation is reapplied and restarted on every instantiation, including reuse of
            // a cached view. The casts need each R.anim background to be an AnimationDrawable.
            ImageView premissImg = (ImageView)mLayouts[position].findViewById(R.id.premiss_image_init);
            if (position == 0){
                if(permiss_version>=7){
                    premissImg.setBackgroundResource(R.anim.power_protect_emui);
                }else {
                    premissImg.setBackgroundResource(R.anim.power_protect);
                }
                AnimationDrawable frameAnimation = (AnimationDrawable) premissImg.getBackground();
                frameAnimation.start();
            }else {
                if(permiss_version>=7){
                    premissImg.setBackgroundResource(R.anim.premiss_emui);
                }else {
                    premissImg.setBackgroundResource(R.anim.premiss);
                }
                AnimationDrawable frameAnimation = (AnimationDrawable) premissImg.getBackground();
                frameAnimation.start();
                // Only the second page wires its premiss_next view to onClick.
                View premissNext = mLayouts[position].findViewById(R.id.premiss_next);
                premissNext.setOnClickListener(PremissInitActivity.this);
            }
            View v = mLayouts[position];
            container.addView(v);
            return v;
        }

    };


    @Override
    public void onClick(View view) {

        switch (view.getId()){
            case R.id.premiss_next:               //下一步按钮
                // Overseas mode skips login and goes straight to MainActivity.
                if (Config.isOverseasMode) {
                    Intent intent = new Intent(this, MainActivity.class);
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                }
                // Finishing removes this guide from the back stack, so pressing Back on the next
                // screen does not return here.
                finish();
                break;
        }
    }
}
