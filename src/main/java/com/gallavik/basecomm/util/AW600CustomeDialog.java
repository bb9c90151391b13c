/*
 * Keeps one shared ToastDialog and shows it with a message and an optional progress bar. The work
 * is posted to Config.handler so that callers on any thread can request it. closeToastDialog
 * dismisses the dialog and drops it, so the next show builds a new one.
 */
package com.gallavik.basecomm.util;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.gallavik.basecomm.Config;
import com.gallavik.basecomm.view.ToastDialog;

/**
 * 类描述：自定义dialog
 */
public class AW600CustomeDialog {

    private static AW600CustomeDialog instance;
    public ToastDialog toastDialog = null;

    private AW600CustomeDialog(){}

    public static AW600CustomeDialog getInstance(){
        if (instance == null) instance = new AW600CustomeDialog();
        return instance;
    }

    public void showToastDialog(final Context context, final String msg, final boolean progressbarVisiable) {
        Config.handler.post(new Runnable() {

            @Override
            public void run() {
                // The first show creates the dialog with the no-op back callback and the message,
                // and stops outside touches from closing it.
                if (toastDialog == null) {
                    toastDialog = ToastDialog.createDialog(dialogBackPressed, context);
                    toastDialog.setMessage(msg, true);
                    toastDialog.setCanceledOnTouchOutside(false);
                }
                // If the dialog is already visible, it is dismissed and given the new message,
                // then shown again below, so a repeated call replaces the text.
                if (toastDialog.isShowing()) {
                    toastDialog.dismiss();
                    toastDialog.setMessage(msg, false);
                }
                toastDialog.setProgressBarVisiable(progressbarVisiable);
                toastDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Consuming BACK keeps the dialog on screen until closeToastDialog is
                        // called.
                        if(keyCode == KeyEvent.KEYCODE_BACK){
                            return true;
                        }
                        return false;
                    }
                });
                toastDialog.show();
            }
        });
    }

    /**
     * An empty callback, handed to createDialog only when the dialog is first created.
     */
    ToastDialog.onDialogBackPressed dialogBackPressed = new ToastDialog.onDialogBackPressed() {

        @Override
        public void onDialogBackPressedCallBack() {
        }
    };

    /**
     * Forwards to ToastDialog's static setter instead of acting on the held dialog.
     */
    public void setBackPressed(ToastDialog.onDialogBackPressed back) {
        ToastDialog.setBackPressed(back);
    }

    public void closeToastDialog() {
        // Runs on the caller's thread while show is posted, so a show still queued on the handler
        // after this call creates a fresh dialog.
        if (toastDialog != null) {
            toastDialog.dismiss();
            toastDialog = null;
        }
    }

}
