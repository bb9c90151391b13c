/*
 * Loads one of two bundled HTML pages from assets into a WebView, and sets a matching title, based
 * on the int extra "from". The back button only closes the screen.
 */
package com.huawei.aw600.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.huawei.aw600.R;

/**
 * Shows the legal page chosen by the int extra "from": 0 the terms of service, 5 the privacy
 * statement, both from assets.
 */
public class PrivacyActivity extends Activity implements View.OnClickListener {
    private static final int FROM_TERMS = 0;
    private static final int FROM_PRIVACY = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_privacy);
        TextView title = (TextView) findViewById(R.id.act_privacy_title);
        WebView webView = (WebView) findViewById(R.id.act_privacy_webview);
        findViewById(R.id.act_privacy_back).setOnClickListener(this);
        // A missing "from" extra defaults to FROM_TERMS.
        int from = getIntent().getIntExtra("from", FROM_TERMS);
        // Only 5 selects the privacy page. Every other value, including unknown ones, falls
        // through to the terms page.
        if (from == FROM_PRIVACY) {
            title.setText(R.string.app_law_privacy);
            webView.loadUrl("file:///android_asset/law_privacy.html");
        } else {
            title.setText(R.string.app_law_server);
            webView.loadUrl("file:///android_asset/law_server.html");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.act_privacy_back) {
            finish();
        }
    }
}
