/*
 * Lets the user pick one of two states, the leather row or the plastic row. The choice is stored
 * at once as the UVSTATE_LEATHER preference (true for leather, false for plastic) and drawn as a
 * pair of indicator dots. onResume redraws the dots from the stored value, so each return shows
 * the saved choice. Leaving by the back control or the back key shows the save toast, though the
 * choice is already stored by then.
 */
package com.huawei.aw600.activity;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.huawei.aw600.R;
import com.gallavik.basecomm.util.CustomeToast;
import com.gallavik.basecomm.util.SharedPreferencesUtils;

public class UVChooseActivity extends Activity  implements View.OnClickListener {
    private ImageView uv_choose;
    private ImageView leather_iv;
    private ImageView plastic_iv;
    private Activity act;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uv_choose);
        act = this;
        initView();
    }

    private void initView() {
        uv_choose = (ImageView) findViewById(R.id.uv_choose);
        // The frame animation is taken from the view's background and started here, so it runs
        // from creation.
        uv_choose.setBackgroundResource(R.anim.uv_test);
        AnimationDrawable frameAnimation = (AnimationDrawable) uv_choose.getBackground();
        frameAnimation.start();
        leather_iv = (ImageView) findViewById(R.id.uv_choose_leather_iv);
        findViewById(R.id.uv_choose_leather_state).setOnClickListener(this);
        plastic_iv = (ImageView) findViewById(R.id.uv_choose_plastic_iv);
        findViewById(R.id.uv_choose_plastic_state).setOnClickListener(this);
        findViewById(R.id.act_uv_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each tap writes the preference and sets the dots so that exactly one shows point_sel.
        if (id==R.id.uv_choose_leather_state) {//皮肤状态
            SharedPreferencesUtils.setSharedBooleanData(act, SharedPreferencesUtils.UVSTATE_LEATHER, true);
            leather_iv.setImageResource(R.drawable.point_sel);
            plastic_iv.setImageResource(R.drawable.point);
        }
        else if (id==R.id.uv_choose_plastic_state) {//塑料
            SharedPreferencesUtils.setSharedBooleanData(act, SharedPreferencesUtils.UVSTATE_LEATHER, false);
            plastic_iv.setImageResource(R.drawable.point_sel);
            leather_iv.setImageResource(R.drawable.point);
        }
        else if (id==R.id.act_uv_back) {
            finish();
            CustomeToast.createToastConfig().showToast(act, getString(R.string.uv_test_save));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws from storage: true selects the leather dot, anything else selects the plastic
        // dot.
        if (SharedPreferencesUtils.getSharedBooleanData(act, SharedPreferencesUtils.UVSTATE_LEATHER)) {
            leather_iv.setImageResource(R.drawable.point_sel);
            plastic_iv.setImageResource(R.drawable.point);
        } else {
            plastic_iv.setImageResource(R.drawable.point_sel);
            leather_iv.setImageResource(R.drawable.point);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Checking for repeat count 0 limits the toast to the first press when the key is held.
        // Returning the result of super keeps the default back handling.
        if (keyCode==KeyEvent.KEYCODE_BACK &&
                event.getRepeatCount()==0) {
            CustomeToast.createToastConfig().showToast(act, getString(R.string.uv_test_save));
        }
        return super.onKeyDown(keyCode, event);
    }
}
