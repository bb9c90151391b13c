/*
 * Offers the same leather-or-plastic choice as UVChooseActivity, plus a reminder checkbox stored
 * under IS_NEED_REMIND. On creation the frame animation starts and the checkbox takes the stored
 * flag. Tapping a row writes UVSTATE_LEATHER at once and updates the dots, and onResume redraws
 * the dots from storage. The uv_test_bt button finishes the activity without a toast.
 */
package com.huawei.aw600.activity;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.huawei.aw600.R;
import com.gallavik.basecomm.util.SharedPreferencesUtils;

public class UVTestActivity extends Activity implements View.OnClickListener {
    private ImageView uv_test;
    private ImageView leather_iv;
    private ImageView plastic_iv;
    private CheckBox uv_test_remind_cb;
    private Activity act;
    private boolean isRemind;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_uv_test);
        act = this;
        initView();
    }

    private void initView() {
        uv_test = (ImageView) findViewById(R.id.uv_test);
        uv_test.setBackgroundResource(R.anim.uv_test);
        AnimationDrawable frameAnimation = (AnimationDrawable) uv_test.getBackground();
        frameAnimation.start();
        leather_iv = (ImageView) findViewById(R.id.uv_test_leather_iv);
        plastic_iv = (ImageView) findViewById(R.id.uv_test_plastic_iv);
        findViewById(R.id.uv_test_leather_state).setOnClickListener(this);
        findViewById(R.id.uv_test_plastic_state).setOnClickListener(this);
        uv_test_remind_cb = (CheckBox) findViewById(R.id.uv_test_remind_cb);
        isRemind = SharedPreferencesUtils.getSharedBooleanData(act, SharedPreferencesUtils.IS_NEED_REMIND);
        // The stored flag is applied before the listener is attached, so setting the initial state
        // does not write back to storage.
        uv_test_remind_cb.setChecked(isRemind);
        // Each toggle writes IS_NEED_REMIND at once. isRemind mirrors the stored value and each
        // change made here.
        uv_test_remind_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isRemind = isChecked;
                SharedPreferencesUtils.setSharedBooleanData(act,
                        SharedPreferencesUtils.IS_NEED_REMIND, isRemind);
            }
        });
        findViewById(R.id.uv_test_bt).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each tap stores the choice and swaps the dots so that exactly one is selected.
        if (id==R.id.uv_test_leather_state) {//皮肤状态
            SharedPreferencesUtils.setSharedBooleanData(act, SharedPreferencesUtils.UVSTATE_LEATHER, true);
            leather_iv.setImageResource(R.drawable.point_sel);
            plastic_iv.setImageResource(R.drawable.point);
        }
        else if (id==R.id.uv_test_plastic_state) {//塑料
            SharedPreferencesUtils.setSharedBooleanData(act, SharedPreferencesUtils.UVSTATE_LEATHER, false);
            plastic_iv.setImageResource(R.drawable.point_sel);
            leather_iv.setImageResource(R.drawable.point);
        }
        else if (id==R.id.uv_test_bt) {
            // The taps and the checkbox have already stored every setting, so closing needs no
            // save step.
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws from storage on each return: true selects leather, anything else selects
        // plastic.
        if (SharedPreferencesUtils.getSharedBooleanData(act, SharedPreferencesUtils.UVSTATE_LEATHER)) {
            leather_iv.setImageResource(R.drawable.point_sel);
            plastic_iv.setImageResource(R.drawable.point);
        } else {
            plastic_iv.setImageResource(R.drawable.point_sel);
            leather_iv.setImageResource(R.drawable.point);
        }
    }
}
