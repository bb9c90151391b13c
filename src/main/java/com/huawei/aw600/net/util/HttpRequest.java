/*
 * Posts a JSON string to a URL on an AsyncTask and hands the response text to a DBListener on the
 * UI thread. httpRquestData creates a short-lived HttpRequest and starts its inner task.
 * doInBackground sends the POST with x-huid and x-version headers taken from HttpBobys, and
 * onPostExecute passes the result through requestFinshed. Network failures and non-200 statuses
 * come back as plain strings, not exceptions. The class also implements OnclickHttpListener by
 * forwarding each event to onLicklistener when one is set.
 */
package com.huawei.aw600.net.util;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.huawei.aw600.db.DBListener;
import com.huawei.aw600.upgrade.HttpClientHelp;
import com.gallavik.basecomm.util.LogUtils;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequest implements OnclickHttpListener {
	private String tag=HttpRequest.class.getName();
	protected OnclickHttpListener onLicklistener;
	Context context;
	
	public HttpRequest(Context context) {
		this.context=context;
	}
	public static  void httpRquestData(Context context,String dataJson,String url,DBListener<String> listener)
	{
		HttpRequest upload = new HttpRequest(context);
		
		LogUtils.e("aw600net", "dataJson = "+dataJson);
		// The task is an inner class and so needs an enclosing instance, hence upload.new.
		// AsyncTask.execute must be called from the main thread.
		upload.new HttpAsyTank(dataJson, listener).execute(url);
	}
	
	public class HttpAsyTank extends AsyncTask<String, Void, String>
	{
		private String TAG = "HttpUpload";
		private static final String CHARSET = "utf-8";
		String dataJson ="";
		private DBListener<String> listener;

		public HttpAsyTank(String dataJson,DBListener<String> listener) {
			this.listener=listener;
			this.dataJson = dataJson;
			// Empty data is reported to the listener at once, but the task still runs.
			// sendHttpPost then skips the network call, and onPostExecute skips requestFinshed, so
			// the listener hears only this one message.
			if (dataJson==null||dataJson.equals("")) {
				if (listener!=null) {
					listener.restult("data is null!!");
				}
				return;
			}
		}

		@Override
		protected String doInBackground(String... params) {
			return sendHttpPost((params[0]),dataJson);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (dataJson==null||dataJson.equals("")) {
				return;
			}
			requestFinshed(listener, result);
		}
		private String sendHttpPost(String url, String dataJson)  {  
			LogUtils.e("BaseUrl", "访问参数url="+url);
			String ret = "";
			HttpClient httpclient = null;
	         try {
	             HttpPost httpPost = new HttpPost(url);  
	             LogUtils.writeToSD(TAG,"0",null,"---------HttpBobys.getHuid(context)------"+HttpBobys.getHuid(context),10000);
	             // Header values are read from preferences on every request, so a
	             // saveUserLoginEntity or clearLoginMessage call takes effect on the next POST.
	             httpPost.setHeader("x-huid", HttpBobys.getHuid(context));  
	             httpPost.setHeader("x-version", HttpBobys.getVersion(context));
	             LogUtils.writeToSDForHwCloud(TAG, "0", null, "HttpBobys.getHuid(context) = "+HttpBobys.getHuid(context)
	            		 +" dataJson = "+dataJson,10000);
	             if (dataJson == null || dataJson.equals("")){
	            	 ret= " data is null of on 158 line !";
	             }else
	             {
	            	 StringEntity entity = new StringEntity(dataJson, CHARSET);  
	                 entity.setContentType(CHARSET);  
	                 entity.setContentType("application/json");  
	                 httpPost.setEntity(entity);  
	                 
	                 // A fresh client is made for each request and is shut down in the finally
	                 // block.
	                 httpclient = HttpClientHelp.getNewHttpClient(30000);
	                 
	                 HttpResponse response = httpclient.execute(httpPost);  
	   
	                 // A non-200 reply yields text such as "sendHttpPost-failed code = 500". That
	                 // text is not JSON, so requestFinshed goes down its JSONException path and
	                 // still passes it to the listener.
	                 if(response.getStatusLine().getStatusCode() != 200) {  
	                     ret="sendHttpPost-failed code = "+response.getStatusLine().getStatusCode();
	                 }else {
	                	 HttpEntity resEntity = response.getEntity(); 
		                 ret = EntityUtils.toString(resEntity);
		                 LogUtils.writeToSDForHwCloud(TAG, "0", null, "sendHttp successful result  "+ret,10000);
					}			                 
	             }
	         } catch (IOException e) {  
	        	 LogUtils.e("BaseUrl", "repuest-failed:"+e.toString());
	        	 e.printStackTrace();
	        	// Forwards to onLicklistener only when one is set; the exception text is also
	        	// returned as the result string.
	        	NullError(-1,"httpError #116 line try{}catch{}:"+e.toString());	        	
	        	ret= e.toString();
	         }catch (Exception e) {
	        	 LogUtils.e("BaseUrl", "repuest-failed:"+e.toString());	
	        	 e.printStackTrace();
	        	 NullError(-1,"httpError #121 line try{}catch{}:"+e.toString());
	        	 ret= e.toString();
	         } finally {
	        	 // httpclient stays null when the data is empty or an exception occurs before the
	        	 // client is created, so shutdown runs only for a client that was built.
	        	 if (httpclient != null) {
	        		 httpclient.getConnectionManager().shutdown();
	        	 }
	         }
	return ret;  
	     }
	}
	
	private void requestFinshed(DBListener<String> listener, String result) {
		try {
			// The listener always gets the raw string: for a non-zero resultCode, for zero, and
			// when the text is not JSON or lacks resultCode. Only the zero case is also logged.
			int resultcode=	new JSONObject(result).getInt(HttpBobys.resultCode);
			if (resultcode!=0) {
				if (listener!=null) {
					listener.restult(result+"");
				}
			}else {
				if (listener!=null) {
					listener.restult(result+"");
				}
				
				LogUtils.e("aw600net", "返回结果："+result);
			}
		
			
		} catch (JSONException e) {
			
			e.printStackTrace();
			if (listener!=null) {
				listener.restult(result+"");
			}
		}
	}

	@Override
	public void success(String result) {
		if (onLicklistener!=null) {
			onLicklistener.success(result);
		}
		
	}

	@Override
	public void NullError(int errorCode,String Error) {
		if (onLicklistener!=null) {
			onLicklistener.NullError(errorCode,Error);
			// The toast is shown only when a listener is set, together with the forwarded error.
			Toast.makeText(context, Error, Toast.LENGTH_SHORT).show();
		}
		
	}

	@Override
	public void cancelled() {
		if (onLicklistener!=null) {
			onLicklistener.cancelled();
		}
		
	}

	@Override
	public void finished(String result) {
		if (onLicklistener!=null) {
			onLicklistener.finished(result);
		}
		
	}

}
