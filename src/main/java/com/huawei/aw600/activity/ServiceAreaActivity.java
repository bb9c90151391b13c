/*
 * Lets the user change the service region after setup. Tapping the country row opens
 * CountryChooseActivity, and its result is stored in resultName and sent to baseHandler, which
 * shows the name and opens a confirmation dialog. The restart dialog's OK button saves resultName
 * under SharedPreferencesUtils.COUNTRY_NAME and restarts the app through reboot, while its cancel
 * button restores the saved name. When CommonUtils.isChinaFont is false and China is chosen, a
 * separate one-button notice is shown instead; it only restores the saved name. onResume
 * redisplays the stored country each time the screen comes back to the front.
 */
package com.huawei.aw600.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.aw600.R;
import com.huawei.aw600.net.HttpRequestService;
import com.huawei.aw600.service.BandService;
import com.gallavik.basecomm.util.CommonUtils;
import com.gallavik.basecomm.util.SharedPreferencesUtils;

/**
 * 服务所在地
 */
public class ServiceAreaActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Used both as the request code for CountryChooseActivity and as the message code sent to
     * baseHandler; both uses rely on this one value to carry the result into the dialog logic.
     */
    private static final int AREA_CHCOSE = 1;
    /**
     * Country picked in the chooser but not yet confirmed; only the restartDialog OK button writes
     * it to preferences.
     */
    String resultName = null;
    private TextView serviceArea;
    /**
     * Name last read from preferences, set in onResume or by the restartDialog cancel button.
     */
    private String country_name;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_service_area);
        findViewById(R.id.choose_country).setOnClickListener(this);
        serviceArea = (TextView)findViewById(R.id.service_area);
        findViewById(R.id.act_service_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.choose_country:
                Intent intent = new Intent(ServiceAreaActivity.this,CountryChooseActivity.class);
                // The picked country comes back in onActivityResult under this request code.
                startActivityForResult(intent,AREA_CHCOSE);
                break;
            case R.id.act_service_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void baseHandler(Message msg) {
        super.baseHandler(msg);
        switch (msg.what) {
            case AREA_CHCOSE:
                if (resultName != null){
                    serviceArea.setText(resultName);
                }
                // When isChinaFont is true, the restart dialog is shown whatever country came
                // back. Otherwise China in either spelling gets the region notice, and any other,
                // empty or null name gets the restart dialog. Example: with isChinaFont false,
                // "China" leads to restartDialogWhileChoseChina and "France" leads to
                // restartDialog.
                if (CommonUtils.isChinaFont(ServiceAreaActivity.this)) {
                    restartDialog();
                } else {
                    if (resultName != null && !"".equals(resultName)) {
                        if ("中国".equals(resultName)||"China".equals(resultName)){
                            restartDialogWhileChoseChina();
                        } else {
                            restartDialog();
                        }
                    } else {
                        restartDialog();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case AREA_CHCOSE:
                // Any other result code, such as a cancelled chooser, leaves resultName and the
                // label unchanged.
                if (resultCode == RESULT_OK){
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        resultName = bundle.getString(SharedPreferencesUtils.COUNTRY_NAME);
                    }
                    // If the extras carry no name, the saved preference is used instead, so
                    // resultName may then equal the current setting.
                    if (resultName == null){
                        resultName = SharedPreferencesUtils.getSharedStringData(
                                this, SharedPreferencesUtils.COUNTRY_NAME);
                    }
                    // The dialogs are opened from the AREA_CHCOSE case of baseHandler(Message),
                    // not directly in this callback.
                    baseHandler.sendEmptyMessage(AREA_CHCOSE);
                }
                break;
            default:
                break;
        }
    }
    
    /**
     * Shows a one-button notice about the China region. The cancel button is hidden, outside
     * touches do not close it and BACK is consumed, so OK is the only way out.
     */
    private void restartDialogWhileChoseChina() {
        LayoutInflater infater = LayoutInflater.from(ServiceAreaActivity.this);
        LinearLayout layout = (LinearLayout) infater.inflate(R.layout.fragment_left_dialog, null);

        final Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.getWindow().setContentView(layout);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true for BACK marks the key as handled, so the dialog stays open.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        TextView title_tv = (TextView) layout.findViewById(R.id.dialog_title);
        title_tv.setText(getString(R.string.service_region_china_cloud_title));
        TextView context_tv = (TextView) layout.findViewById(R.id.dialog_context);
        context_tv.setText(getString(R.string.service_region_china_cloud_content));

        Button btnOK = (Button) layout.findViewById(R.id.dialog_ok);
        btnOK.setText(getString(R.string.btn_sure_text));

        btnOK.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // OK drops the picked country: the label goes back to the stored preference, and
                // nothing is saved or restarted.
                resultName = SharedPreferencesUtils.getSharedStringData(
                        ServiceAreaActivity.this, SharedPreferencesUtils.COUNTRY_NAME);
                if (resultName != null) {
                    serviceArea.setText(resultName);
                }
            }
        });

        Button btnCancel = (Button) layout.findViewById(R.id.dialog_cancel);
        btnCancel.setVisibility(View.GONE);
        btnCancel.setText(getString(R.string.btn_cancel_text));
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Asks for a restart to apply the picked country. No key listener or outside-touch setting is
     * applied here, so the dialog keeps the platform defaults for closing.
     */
    private void restartDialog(){
        LayoutInflater infater = LayoutInflater.from(ServiceAreaActivity.this);
        LinearLayout layout = (LinearLayout) infater.inflate(
        		R.layout.fragment_left_dialog, null);

        final Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        // The custom layout is set on the window after show(), once the AlertDialog has built its
        // own content, so it replaces that content.
        dialog.getWindow().setContentView(layout);

        TextView title_tv = (TextView) layout.findViewById(R.id.dialog_title);
        title_tv.setText(getString(R.string.service_restart));
        TextView context_tv = (TextView) layout.findViewById(R.id.dialog_context);
        context_tv.setText(getString(R.string.service_restart_content));

        Button btnOK = (Button) layout.findViewById(R.id.dialog_ok);
        btnOK.setText(getString(R.string.btn_sure_text));

        btnOK.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The choice is persisted before reboot so the restarted process reads the new
                // country.
                SharedPreferencesUtils.setSharedStringData(ServiceAreaActivity.this,
                        SharedPreferencesUtils.COUNTRY_NAME, resultName);
                dialog.dismiss();
                //切换国家,重启应用
                reboot();
            }
        });
        Button btnCancel = (Button) layout.findViewById(R.id.dialog_cancel);
        btnCancel.setText(getString(R.string.btn_cancel_text));
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel puts the stored country back on the label; resultName still holds the
                // unsaved pick.
                country_name = SharedPreferencesUtils.getSharedStringData(ServiceAreaActivity.this,
                        SharedPreferencesUtils.COUNTRY_NAME);
                serviceArea.setText(country_name);
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void onResume() {
        // Refreshes the label from preferences every time the screen resumes.
        country_name = SharedPreferencesUtils.getSharedStringData(this,
                SharedPreferencesUtils.COUNTRY_NAME);
        serviceArea.setText(country_name);
        super.onResume();
    }

    /**
     * 重启应用
     */
    public void reboot(){
        // A failure while stopping either service is only printed, so the restart still goes
        // ahead.
        try {
            stopService(new Intent(this, BandService.class));
            stopService(new Intent(this, HttpRequestService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        Intent i = getPackageManager().getLaunchIntentForPackage(getPackageName());
        // NEW_TASK together with CLEAR_TASK starts the launch activity in a fresh task, clearing
        // the existing one.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);

        // Ends the process so in-memory state is rebuilt on the next launch; nothing after this
        // call runs.
        System.exit(0);
    }
}
