/*
 * Builds the About screen. It shows the installed app version, flags whether a newer version is
 * known, hides service rows depending on mode and account, and routes each row tap to the matching
 * screen or action. The newer-version flag compares the installed version with a server version
 * cached in shared preferences, so it reflects the last stored value rather than a fresh request.
 * onResume refreshes the displayed country from preferences each time the screen returns and
 * writes a default when none is stored. The log row sends a single command to the band through the
 * inherited bandService before opening the log viewer.
 */
package com.huawei.aw600.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.aw600.R;
import com.huawei.aw600.net.util.HWCloudUtils;
import com.huawei.aw600.test.Bluetooth2012Activity;
import com.huawei.aw600.upgrade.APPUpgradeManager;
import com.huawei.aw600.upgrade.UpgradeViewUtils;
import com.gallavik.basecomm.util.CommonUtils;
import com.gallavik.basecomm.Config;
import com.gallavik.basecomm.util.CustomeToast;
import com.gallavik.basecomm.util.SharedPreferencesUtils;

public class AboutActivity extends BaseActivity {

    private final String TAG = "AboutActivity";
    ImageView arrowImage;
    TextView newVersionLogo ,versionText,newVersionNote;
    private TextView countryName;
    /**
     * Read in onCreate and reused by the upgrade dialog on tap; serviceVersionString stays null
     * when no server version has been stored.
     */
    String serviceVersionString, versionNumberString;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_about);
        arrowImage = (ImageView) findViewById(R.id.about_arrow);
        newVersionLogo = (TextView) findViewById(R.id.new_version_logo);
        newVersionNote = (TextView) findViewById(R.id.about_verison_update_note);
        versionText = (TextView)findViewById(R.id.version_tv);
        countryName = (TextView) findViewById(R.id.about_country);
        versionNumberString = CommonUtils.getAPPVersion(this);
        versionText.setText(versionNumberString);
        serviceVersionString = SharedPreferencesUtils.getSharedStringData(this, SharedPreferencesUtils.SERVICE_APP_VERSION);
        if (serviceVersionString != null) {
            // With a newer server version, the badge and arrow are shown and the up-to-date note
            // is hidden; otherwise, including when no server version is cached, the reverse
            // applies.
            if (APPUpgradeManager.isHasNewAPPVersion(this, serviceVersionString, versionNumberString)) {
                newVersionLogo.setVisibility(View.VISIBLE);
                arrowImage.setVisibility(View.VISIBLE);
                newVersionNote.setVisibility(View.GONE);
            } else {
                newVersionLogo.setVisibility(View.GONE);
                arrowImage.setVisibility(View.GONE);
                newVersionNote.setVisibility(View.VISIBLE);
            }

        } else {
            newVersionLogo.setVisibility(View.GONE);
            arrowImage.setVisibility(View.GONE);
            newVersionNote.setVisibility(View.VISIBLE);
        }
        // Overseas mode or a disabled cloud hides the server note and call rows; otherwise, an
        // account for which isHuaweiID is false hides the server note and country rows instead;
        // because of the else-if, the two cases never apply together.
        if(Config.isOverseasMode || new HWCloudUtils().hadDisabledHWCloud(getApplicationContext())) {
            findViewById(R.id.about_server_note_line).setVisibility(View.GONE);
            ((RelativeLayout) findViewById(R.id.about_server_note)).setVisibility(View.GONE);
            findViewById(R.id.about_call_line).setVisibility(View.GONE);
            ((RelativeLayout) findViewById(R.id.act_about_call)).setVisibility(View.GONE);
        }else if(!com.gallavik.basecomm.util.CommonUtils.isHuaweiID(this)){
            findViewById(R.id.about_server_note_line).setVisibility(View.GONE);
            ((RelativeLayout) findViewById(R.id.about_server_note)).setVisibility(View.GONE);
            findViewById(R.id.country_line).setVisibility(View.GONE);
            ((RelativeLayout) findViewById(R.id.act_about_country)).setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void onViewClick(View v) {
        String uriString = null;
        Uri uri = null;
        // Stays 0 unless the log case parses a version, so a parse failure keeps the log row
        // inactive.
        int versionNumber =0;
        Intent intent ;
        int vid = v.getId();
        switch (vid) {

        case R.id.act_about_back:
            finish();
            break;

        case R.id.act_about_update_lay:
            // Passes the cached server version, which may be null when none was stored.
            UpgradeViewUtils.getInstance().showUpgradeDialog(this, serviceVersionString, versionNumberString);
            break;
        case R.id.act_about_vmall:
            uriString = "http://www.shop.example/";
            uri = Uri.parse(uriString);
            Intent vamllIntent = new Intent(Intent.ACTION_VIEW, uri);

            startActivity(vamllIntent);
            break;
        case R.id.about_server_note:

            Intent serverIntent = new Intent(this, ServerNoteActivity.class);
            startActivity(serverIntent);
            break;
        case R.id.act_about_country:
                Intent intent2 = new Intent(this, ServiceAreaActivity.class);
                startActivity(intent2);
            break;

        case R.id.act_about_law:
            Intent lawIntent = new Intent(this, APPLawActivity.class);
            startActivity(lawIntent);
            break;

        case R.id.act_about_call:

            // ACTION_DIAL only places the number in the dialer; it does not start the call by
            // itself.
            intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:5550100000"));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            break;
        case R.id.act_about_2012_log:
            String mOldVersionName = SharedPreferencesUtils.getSharedStringData(this, SharedPreferencesUtils.VERSION);
            // Only a five-character version such as V0.94 is considered: removing V, v and dots
            // gives 094, which parses as 94 and passes the check below; V0.93 gives 93 and does
            // nothing.
            if (mOldVersionName != null && mOldVersionName.length() == 5) {
                String compareVersion = mOldVersionName.replace("V", "");
                compareVersion = compareVersion.replace("v", "");
                compareVersion = compareVersion.replace(".", "");
                try {
                    // A non-numeric remainder throws here; the exception is caught and
                    // versionNumber stays 0.
                    versionNumber = Integer.valueOf(compareVersion.trim());
                } catch (Exception e) {
                }
            }
            // Versions below 94, unreadable versions and strings of any other length skip the
            // whole block without showing a message.
            if (mOldVersionName != null && mOldVersionName.length() == 5 && versionNumber >= 94) {
                // 3: connected
                if (bandService != null && bandService.getConnectionState() == 3) {
                    // A single-byte command is sent with a null callback, and the log screen opens
                    // right away without waiting for a reply.
                    byte[] readLogsCmd = new byte[] { (byte) 0xD6};
                    bandService.sendCommand(readLogsCmd, null);
                    startActivity(new Intent(this, Bluetooth2012Activity.class));
                } else {
                    CustomeToast.createToastConfig().showToast(this, getString(R.string.left_fragment_not_connected));
                }

            }
            break;

        default:
            break;
        }
    }

    private String COUNTRY_NAME;
    @Override
    protected void onResume() {
        // Read on every resume, so a value changed while another screen was on top shows on
        // return.
        COUNTRY_NAME = SharedPreferencesUtils.getSharedStringData(this, SharedPreferencesUtils.COUNTRY_NAME);
        if (COUNTRY_NAME != null && !COUNTRY_NAME.equals("")) {
            countryName.setText(COUNTRY_NAME);
        } else {
            countryName.setText(getString(R.string.about_ch));
            // An empty or missing value is replaced by the default country text and saved, so
            // later reads find a value.
            SharedPreferencesUtils.setSharedStringData(this, SharedPreferencesUtils.COUNTRY_NAME, getString(R.string.about_ch));
        }
        super.onResume();
    }
    
}
