/*
 * Presents the user agreement with tappable links to the terms of service and the privacy policy,
 * a reminder checkbox, and cancel and agree buttons. On creation it sets IS_NO_JUMP_SERVICE_REGION
 * in preferences. Agreeing stores the checkbox state as IS_JUMP_AGREEMENT_ACTIVITY and then picks
 * the next screen from other stored values. It opens the guide when IS_FIRST_TIME_LAUNCH is false;
 * otherwise it opens the main screen when a USERID is stored, or the login screen when none is.
 * Cancelling stores false for the same flag and closes the screen without starting another.
 */
package com.huawei.aw600.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.huawei.aw600.R;
import com.huawei.aw600.activity.help.UseragerrmentClickSpan;
import com.gallavik.basecomm.util.SharedPreferencesUtils;

public class AgreementActivity extends BaseActivity {
    private static final String TAG = "AgreementActivity";
    private static final boolean mDebug = true;

    TextView cView;

    private CheckBox cBox;
    private boolean isAgreementCheck = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_agreement);
        initAgreementView();
        // Written each time this screen is created, before any button can be tapped.
        SharedPreferencesUtils.setSharedBooleanData(this, SharedPreferencesUtils.IS_NO_JUMP_SERVICE_REGION, true);
    }

    public void onViewClick(View v) {
        int vid = v.getId();
        switch (vid) {

        case R.id.go_back:

            finish();
            break;
        default:
            break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The spans are rebuilt on every resume, in addition to the build during onCreate, so the
        // link text is recreated whenever the screen comes back.
        upDateSpannableString();
    }

    private void upDateSpannableString() {
        SpannableString spanS;
        String terms  = getString(R.string.privacy_service_title);
        String policy =  getString(R.string.privacy_title);
        // The message is formatted with both titles as arguments, so both titles appear inside it
        // and indexOf can locate them.
        spanS = new SpannableString(getString(R.string.privacy_msg, terms ,policy));
        // indexOf returns the first occurrence, so the span covers the first place the title
        // appears; for a title at position 10 with length 16, the span covers [10, 26).
        int i = spanS.toString().indexOf(terms);
        // 0: terms of service, 5: privacy policy
        spanS.setSpan(new UseragerrmentClickSpan(this, 0), i, i + terms.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        i = spanS.toString().indexOf(policy);
        spanS.setSpan(new UseragerrmentClickSpan(this, 5), i, i + policy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        cView.setText(spanS);
        // LinkMovementMethod is what makes the click spans respond to taps; without it, the text
        // is displayed but does not react.
        cView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void initAgreementView() {
        // Must be assigned before upDateSpannableString, which writes into it.
        cView = (TextView) findViewById(R.id.useragreement_content);
        upDateSpannableString();
        cBox = (CheckBox) findViewById(R.id.remind_cb);
        cBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                // Tracks the box so the agree handler can store its current state.
                isAgreementCheck = arg1;
            }
        });
        // Set after the listener is attached, so isAgreementCheck follows the box from the start.
        cBox.setChecked(true);
        Button cancelBtn = (Button) findViewById(R.id.exit_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // save state
                SharedPreferencesUtils.setSharedBooleanData(AgreementActivity.this,
                        SharedPreferencesUtils.IS_JUMP_AGREEMENT_ACTIVITY, false);
                // Finishing without starting another screen returns the user to whatever lies
                // below on the back stack.
                finish();
            }
        });
        Button agreeBtn = (Button) findViewById(R.id.agree_btn);
        agreeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // save state: the consent is kept only when the user agrees
                SharedPreferencesUtils.setSharedBooleanData(AgreementActivity.this,
                        SharedPreferencesUtils.IS_JUMP_AGREEMENT_ACTIVITY, isAgreementCheck);
                // The flag chooses between the guide and the account-based route; the stored user
                // id is checked only when the flag is true.
                if (!SharedPreferencesUtils.getSharedBooleanData(AgreementActivity.this,
                        SharedPreferencesUtils.IS_FIRST_TIME_LAUNCH)) {
                    startActivity(new Intent(AgreementActivity.this, GuideActivity.class));
                } else {
                    if (SharedPreferencesUtils.getSharedStringData(AgreementActivity.this, SharedPreferencesUtils.USERID) != null) {
                        startActivity(new Intent(AgreementActivity.this, MainActivity.class));
                    } else {
                        startActivity(new Intent(AgreementActivity.this, LoginActivity.class));
                    }
                }
                // Finished after the next screen starts, so back navigation does not return to the
                // agreement.
                finish();
            }
        });
    }

    
}
