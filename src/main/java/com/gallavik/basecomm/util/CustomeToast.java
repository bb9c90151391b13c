/*
 * Shows a short message in a custom layout near the bottom of the screen. A single static Toast is
 * kept, so a new message cancels the one on screen before it appears.
 */
package com.gallavik.basecomm.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.gallavik.basecomm.R;

/**
 * 类描述：自定义toast
 */
public class CustomeToast {

    private static CustomeToast customeToast;

    private static Toast toast;

    public static CustomeToast createToastConfig(){
        if (customeToast == null){
            customeToast = new CustomeToast();
        }
        return customeToast;
    }

    public void showToast(Context context,String string) {
        LayoutInflater inflater = LayoutInflater.from(context);
        //自定义Toast上的布局
        final View layout = inflater.inflate(R.layout.view_toast, null);

        TextView textView = (TextView) layout.findViewById(R.id.toast_tv);

        textView.setText(string);
        // Both branches build a new Toast with the same gravity, offset and view; only this first
        // branch sets the duration explicitly.
        if (toast == null){
            //获取Toast对象
            toast = new Toast(context);

            //设置Toast显示时长
            toast.setDuration(Toast.LENGTH_SHORT);

            //设置Toast在底部显示
            toast.setGravity(Gravity.BOTTOM, 0, 200);

            //将自定义的布局设置给Tost
            toast.setView(layout);

        }else {
            // Cancelling hides the previous message at once instead of queuing the new one behind
            // it.
            toast.cancel();
            //获取Toast对象
            toast = new Toast(context);

            //设置Toast的位置
            toast.setGravity(Gravity.BOTTOM, 0, 200);

            //将自定义的布局设置给Tost
            toast.setView(layout);
        }

        //显示Toast
        toast.show();

    }

}
