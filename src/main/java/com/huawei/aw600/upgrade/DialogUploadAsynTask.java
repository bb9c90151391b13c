/*
 * AsyncTask that posts the first BaseHttpBody given to execute to APPUpgradeManager.UPLOAD_DIALOG
 * on a background thread and records dialog_syn_time after sending. The response text goes to the
 * callback from onPostExecute, which AsyncTask runs on the main thread. It makes the same request
 * as uploadUserDialog, but delivers the result.
 */
package com.huawei.aw600.upgrade;

import android.content.Context;
import android.os.AsyncTask;

import com.gallavik.basecomm.util.LogUtils;
import com.gallavik.basecomm.util.SharedPreferencesUtils;

/**
 * 异步任务类
 */
public class DialogUploadAsynTask extends AsyncTask<BaseHttpBody, Void, String> {

    private Context context;
    HttpResultJsonCallBack callBack;
    private HttpResultJsonCallBack httpResultListener;

    /**
     * 构造器 需要传递的参数
     *
     * @param context           Context
     * @param getJsonDataCallBack 回调器
     */
    public DialogUploadAsynTask(Context context , HttpResultJsonCallBack getJsonDataCallBack) {
        this.context = context;
        // May be null, in which case the result is dropped.
        this.httpResultListener = getJsonDataCallBack;
    }

    /**
     * 执行之前调用
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * 执行之后的方法，返回服务器的结果
     *
     * @param result
     */
    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (httpResultListener != null) {
            httpResultListener.onResult(result);
        }
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected String doInBackground(BaseHttpBody... params) {

        String jsonResultString = null;
        // Only params[0] is sent, so execute must be given at least one body. If the task was
        // cancelled or the body is null, nothing is posted, no time is stored, and null is
        // returned.
        if (!isCancelled() && params[0] != null) {
            jsonResultString = HttpClientHelp.postFromServerByHttpClientWithDialog(context, APPUpgradeManager.UPLOAD_DIALOG, params[0]);
            SharedPreferencesUtils.setSharedlongData(context, "dialog_syn_time", System.currentTimeMillis());
            LogUtils.e("DialogUploadAsynTask", "result = "+jsonResultString);
        }
        return jsonResultString;
    }


    /**
     * Http返回结果的回调器
     */
    public interface HttpResultJsonCallBack {
        void onResult(String result);
    }
}
