/*
 * Picks the service country during first setup, after the welcome screen. onCreate resets the
 * stored country to the Chinese name of China and shows it. A chooser result updates only
 * resultName and the label, and the confirm button decides what happens next. When isChinaFont is
 * true or a non-China name is chosen, resultName is saved under COUNTRY_NAME, AgreementActivity
 * starts and this screen finishes. When isChinaFont is false and China is chosen, a one-button
 * notice appears instead and the flow stays here.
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
import com.gallavik.basecomm.util.CommonUtils;
import com.gallavik.basecomm.util.SharedPreferencesUtils;

/**
 * 选择国家 从welcome界面点击下一步后点开进入的选择国家
 */
public class ServiceAreaAfterWelcomeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Serves as both the chooser request code and the baseHandler message code, so the two must
     * match.
     */
    private static final int AREA_CHCOSE = 1;
    String resultName = null;
    private TextView serviceArea;
    private String country_name;
    private String[] stringArray;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_service_area_after_welcome);
        
        stringArray = getResources().getStringArray(R.array.country);
        findViewById(R.id.choose_country).setOnClickListener(this);
        serviceArea = (TextView)findViewById(R.id.service_area);
        
        // Each creation overwrites any saved country with the Chinese name of China, making China
        // the default until another choice is confirmed.
        resultName = "中国";
        SharedPreferencesUtils.setSharedStringData(ServiceAreaAfterWelcomeActivity.this,
        		SharedPreferencesUtils.COUNTRY_NAME, resultName);
        serviceArea.setText(resultName);
        
        findViewById(R.id.service_area_cancel).setOnClickListener(this);
        findViewById(R.id.service_area_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.choose_country:
                Intent intent = new Intent(ServiceAreaAfterWelcomeActivity.this,CountryChooseActivity.class);
                startActivityForResult(intent,AREA_CHCOSE);
                break;
            case R.id.service_area_cancel:
                finish();
                break;
            case R.id.service_area_confirm:
                // With isChinaFont true, every value, including China, null or empty, is saved and
                // setup moves on to AgreementActivity.
                if (CommonUtils.isChinaFont(this)) {
                    SharedPreferencesUtils.setSharedStringData(ServiceAreaAfterWelcomeActivity.this,
                            SharedPreferencesUtils.COUNTRY_NAME, resultName);
                    if(resultName != null && !"".equals(resultName)){
                        if("中国".equals(resultName)||"China".equals(resultName)){
                            
                        }
                    }
                    startActivity(new Intent(ServiceAreaAfterWelcomeActivity.this, AgreementActivity.class));
                    finish();
                } else {
                    // Example with isChinaFont false: the default "中国" stops at restartDialog
                    // without saving. "France" is saved and moves on to AgreementActivity. A null
                    // or empty name is passed to the preference store and also moves on.
                    if (resultName != null && !"".equals(resultName)) {
                        if ("中国".equals(resultName)||"China".equals(resultName)){
                            restartDialog();
                        } else {
                            SharedPreferencesUtils.setSharedStringData(ServiceAreaAfterWelcomeActivity.this,
                                    SharedPreferencesUtils.COUNTRY_NAME, resultName);
                            startActivity(new Intent(ServiceAreaAfterWelcomeActivity.this, AgreementActivity.class));
                            finish();
                        }
                                                
                    } else {
                        SharedPreferencesUtils.setSharedStringData(ServiceAreaAfterWelcomeActivity.this,
                                SharedPreferencesUtils.COUNTRY_NAME, resultName);
                        startActivity(new Intent(ServiceAreaAfterWelcomeActivity.this, AgreementActivity.class));
                        finish();
                    }
                }
                
                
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
                // Only refreshes the label; whether to save or show a notice is decided when
                // confirm is pressed.
                if (resultName != null){
                	
                    serviceArea.setText(resultName);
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
                // A cancelled chooser leaves resultName, and so the value confirm will use,
                // unchanged.
                if (resultCode == RESULT_OK){
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        resultName = bundle.getString(SharedPreferencesUtils.COUNTRY_NAME);
                    }
                    // If the extras carry no name, the stored country is used instead.
                    if (resultName == null){
                        resultName = SharedPreferencesUtils.getSharedStringData(
                                this, SharedPreferencesUtils.COUNTRY_NAME);
                    }
                    // The label update happens in the AREA_CHCOSE case of baseHandler(Message).
                    baseHandler.sendEmptyMessage(AREA_CHCOSE);
                }
                break;
            default:
                break;
        }
    }
    
    /**
     * Notice shown when China is confirmed and isChinaFont is false. The cancel button is hidden,
     * outside touches and BACK are ignored, and OK is the only exit.
     */
    private void restartDialog(){
        LayoutInflater infater = LayoutInflater.from(ServiceAreaAfterWelcomeActivity.this);
        LinearLayout layout = (LinearLayout) infater.inflate(
        		R.layout.fragment_left_dialog, null);

        final Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.getWindow().setContentView(layout);

        dialog.setCanceledOnTouchOutside(false);//点击外部不取消
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener(){

    		@Override
    		public boolean onKey(DialogInterface dialog, int keyCode,
    				KeyEvent event) {
    			//按back键不取消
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
                // OK reloads the stored country into resultName and the label and stays on this
                // screen. While that value is still China, pressing confirm again reopens this
                // dialog.
                resultName = SharedPreferencesUtils.getSharedStringData(
                        ServiceAreaAfterWelcomeActivity.this, SharedPreferencesUtils.COUNTRY_NAME);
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
     * Adds nothing to the superclass; unlike onCreate, it does not refresh the label from
     * preferences.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

	/**
	 * The cancel button's finish() is the only way off this screen without confirming.
	 */
	@Override
	public void onBackPressed() {
		// 屏蔽返回键
	}


}
