/*
 * Shows one legal text from bundled HTML assets in a WebView, picked by a string stored in shared
 * preferences under LAW_STYPE. onCreate reads the preference, and initView compares it with five
 * localized title strings, sets the matching title and loads the matching asset. Both buttons only
 * close the screen.
 */
package com.huawei.aw600.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.huawei.aw600.R;
import com.gallavik.basecomm.util.SharedPreferencesUtils;

public class LawPrivacyActivity extends Activity  implements  View.OnClickListener{
    private Context act;
    private WebView law_webview;
    private WebSettings webSeting ;
    private TextView law_name;
    private String law_stype;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_law);
        act = this;
        law_stype = SharedPreferencesUtils.getSharedStringData(act, SharedPreferencesUtils.LAW_STYPE);
        initView();
    }

    private void initView() {
        law_name = (TextView) findViewById(R.id.act_law_name);
        law_webview = (WebView) findViewById(R.id.law_webview);
        webSeting = law_webview.getSettings();
        webSeting.setTextZoom(80);//设置文字缩放比例

        findViewById(R.id.act_law_back).setOnClickListener(this);
        findViewById(R.id.law_ok_btn).setOnClickListener(this);
        // The stored value must equal a localized title exactly; if nothing matches, the title and
        // WebView are left as the layout set them.
        if(law_stype.equals(this.getString(R.string.app_law_privacy))){
            law_name.setText(this.getString(R.string.app_law_privacy));
            law_webview.loadUrl("file:///android_asset/law_privacy.html");
        }else if(law_stype.equals(this.getString(R.string.app_law_server))){
            law_name.setText(this.getString(R.string.app_law_server));
            law_webview.loadUrl("file:///android_asset/law_server.html");
        }else if(law_stype.equals(this.getString(R.string.app_law_open_source))){
            law_name.setText(this.getString(R.string.app_law_open_source));
            law_webview.loadUrl("file:///android_asset/open_source.html");
        }else if(law_stype.equals(this.getString(R.string.app_law_cookies))){
            law_name.setText(this.getString(R.string.app_law_cookies));
            law_webview.loadUrl("file:///android_asset/Cookies.html");
        }else if(law_stype.equals(this.getString(R.string.app_law_app_profile))){
            law_name.setText(this.getString(R.string.app_law_app_profile));
            law_webview.loadUrl("file:///android_asset/app_profile.html");
        }
    }
    @Override
    protected void onResume() {
        // Only the field is refreshed here; the page itself is chosen in initView, which runs from
        // onCreate.
        law_stype = SharedPreferencesUtils.getSharedStringData(act, SharedPreferencesUtils.LAW_STYPE);
        super.onResume();
    }
    @Override
    public void onClick(View v) {
        int vid = v.getId();
        switch (vid) {
            // The OK button and the back arrow both just finish the activity.
            case R.id.law_ok_btn:
            case R.id.act_law_back:
                finish();
                break;
            default:
                break;
        }
    }
}
