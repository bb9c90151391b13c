/*
 * Shows a menu of legal documents and opens a shared viewer screen for whichever one is tapped.
 * Each click handler first writes the localized title of the chosen document to shared preferences
 * under LAW_STYPE. start then launches LawPrivacyActivity with a bare intent. The choice reaches
 * the next screen only through that stored value, so the write must come before the launch. The
 * back entry only finishes the activity.
 */
package com.huawei.aw600.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.huawei.aw600.R;
import com.gallavik.basecomm.util.SharedPreferencesUtils;

public class APPLawActivity extends BaseActivity {

    private final String TAG = "APPLawActivity";
    
    private View law_privacy,law_server,law_open_source,law_cookies,law_app_profile;
    private Context mContext;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_app_law);
        // Kept so the click handlers and start can use the activity as the Context for preferences
        // and intents.
        mContext = this;
        initView();
    }

    /**
     * Looks up the five document rows from the act_app_law layout; this must run after
     * setContentView, or findViewById returns null.
     */
    private void initView() {
        law_privacy = findViewById(R.id.act_app_law_privacy);
        law_server = findViewById(R.id.act_app_law_server);
        law_open_source = findViewById(R.id.act_app_law_open_source);
        law_cookies = findViewById(R.id.act_app_law_cookies);
        law_app_profile = findViewById(R.id.act_app_law_app_profile);
    }
    
    
    public void onViewClick(View v) {
        int vid = v.getId();
        switch (vid) {
        case R.id.act_app_law_back:
            finish();
            break;
        case R.id.act_app_law_privacy:
            // The stored value is the resource string in the current locale, so it changes with
            // the device language.
            SharedPreferencesUtils.setSharedStringData(mContext, SharedPreferencesUtils.LAW_STYPE, getString(R.string.app_law_privacy));
            start();
            break;
        case R.id.act_app_law_server:
            SharedPreferencesUtils.setSharedStringData(mContext, SharedPreferencesUtils.LAW_STYPE, getString(R.string.app_law_server));
            start();
            break;
        case R.id.act_app_law_open_source:
            SharedPreferencesUtils.setSharedStringData(mContext, SharedPreferencesUtils.LAW_STYPE, getString(R.string.app_law_open_source));
            start();
            break;
        case R.id.act_app_law_cookies:
            SharedPreferencesUtils.setSharedStringData(mContext, SharedPreferencesUtils.LAW_STYPE, getString(R.string.app_law_cookies));
            start();
            break;
        case R.id.act_app_law_app_profile:
            SharedPreferencesUtils.setSharedStringData(mContext, SharedPreferencesUtils.LAW_STYPE, getString(R.string.app_law_app_profile));
            start();
            break;
        // Unknown view ids are ignored.
        default:
            break;
        }
    }

    private void start() {
        // No extras are attached; the document choice comes only from the preference written just
        // before.
        Intent intent = new Intent(mContext, LawPrivacyActivity.class);
        startActivity(intent);
    }
}
