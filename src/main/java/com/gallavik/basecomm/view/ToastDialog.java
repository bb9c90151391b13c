/*
 * Shows a modal wait dialog built from customtoastdialog, with a LoadingView spinner and a line of
 * text. One dialog instance, its two views and the back-press callback live in static fields, so
 * showProgessDialog and closeProgessDialog manage a single shared dialog. setMessage and
 * setProgressBarVisiable act on the views of the dialog created most recently.
 */
package com.gallavik.basecomm.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gallavik.basecomm.R;

public class ToastDialog extends Dialog {
    private static ToastDialog customToastDialog = null;
    static TextView msg;
    static LoadingView progressBar = null;
    private Context context = null;
    
    public ToastDialog(Context context) {
        super(context);
        this.context = context;
    }
    public ToastDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }
    public static interface onDialogBackPressed{
    	public void onDialogBackPressedCallBack();
    }
    static onDialogBackPressed dialogBackPressed = null;
    /**
     * A null context returns the current instance, possibly null, yet still replaces the callback.
     */
    public static ToastDialog createDialog(onDialogBackPressed callback, Context context){
    	dialogBackPressed = callback;
    	if (context == null)
    	    return customToastDialog;
    	customToastDialog = new ToastDialog(context,R.style.CustomProgressDialog);
    	customToastDialog.setContentView(R.layout.customtoastdialog);
        msg = (TextView)customToastDialog.findViewById(R.id.toast_tv);
        progressBar = (LoadingView) customToastDialog.findViewById(R.id.circle_progressbar);
        progressBar.setLoadingColor(Color.argb(128, 0, 0, 0));
        customToastDialog.setCanceledOnTouchOutside(false);
        customToastDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        customToastDialog.getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
        return customToastDialog;
    }
    
    public static void setBackPressed(onDialogBackPressed callback){
    	dialogBackPressed = callback;
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus){
        if(customToastDialog == null){
            return;
        }
    }

    /**
     * Returns the shared instance without changing any title.
     */
    public ToastDialog setTitile(String strTitle){
        return customToastDialog;
    }

    public void setProgressBarVisiable(boolean visiable){
        if (visiable)
            progressBar.setVisibility(View.VISIBLE);
        else
            progressBar.setVisibility(View.GONE);
    }
    
    /**
     * A null message is replaced with the please_wait string from this dialog's context; the text
     * goes to the shared static view.
     */
    public ToastDialog setMessage(String strMessage, boolean visible){
        if (strMessage == null)
        	strMessage = context.getString(R.string.please_wait);
        msg.setText(strMessage);
        return customToastDialog;
    }
    
    public static void showProgessDialog(Context context) {
    	if (customToastDialog != null)
    		customToastDialog.dismiss();
    	// Passing null here clears any callback set earlier, so setBackPressed must be called
    	// after showing.
    	customToastDialog = createDialog(null, context);
		if (customToastDialog != null)
		    customToastDialog.show();
	}
    
    public static void closeProgessDialog(){
    	if (customToastDialog != null) {
    		customToastDialog.dismiss();
    		// Clearing the reference makes the next show build a fresh dialog.
    		customToastDialog = null;
    	}
    }

    @Override
    public void onBackPressed() {
    	// The callback runs before the default back handling, which cancels the dialog when it is
    	// cancelable.
    	if (dialogBackPressed != null)
    		dialogBackPressed.onDialogBackPressedCallBack();
        super.onBackPressed();
    }
}
