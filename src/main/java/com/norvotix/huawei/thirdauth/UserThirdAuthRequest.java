/*
 * Builds an XML third-party authentication request, posts it over HTTP, keeps the session cookie
 * from the reply and parses the reply into a Bundle. A caller sets the account, account type and
 * token through the setters, calls packageXML to get the body, passes that string to execute, and
 * hands the returned text to unPackageXML. execute answers with the raw response body, or an empty
 * string when no client, request or body can be had. unPackageXML fills the result code and user
 * fields of this instance and copies them into the Bundle it returns.
 */
package com.norvotix.huawei.thirdauth;

import android.content.Context;
import android.os.Bundle;

import com.gallavik.basecomm.util.LogUtils;
import com.gallavik.basecomm.util.SharedPreferencesUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class UserThirdAuthRequest extends HttpRequestBase {
    public static final String TAG_USER_NAME = "userName";
    public static final String TAG_USER_ID = "userID";
    public static final String TAG_SITEID = "siteID";
    public static final String TAG_SERVICE_TOKEN = "ServiceToken";
    public static final String TAG_RESULT_COOKIE = "Set-Cookie";
    private static final String TAG = "UserThirdAuthRequest";
    private static final String TAG_REQUESTNAME = "UserThirdAuthReq";
    private static final String TAG_ACCOUNT = "userAccount";
    private static final String TAG_ACCOUTTYPE = "accountType";
    private static final String TAG_OS_VERSION = "osVersion";
    private static final String TAG_APPID = "appID";
    private static final String TAG_THIRDTOKEN = "thirdToken";
    private static final String TAG_DEVICE_INFO = "deviceInfo";
    private static final String TAG_DEVICE_TYPE = "deviceType";
    private static final String TAG_DEVICE_ID = "deviceID";
    private static final String TAG_TERMINAL_TYPE = "terminalType";
    private static final String TAG_LOGIN_CHANNEL = "loginChannel";
    private static final String TAG_REQ_CLIENT_TYPE = "reqClientType";
    private String mAccout;
    private String mAccoutType;
    private String mServiceToken;
    private String mSiteId;
    private String mThirdToken;
    private String mUserID;
    private String mUserName;
    private String TAG_VERSION = "version";
    private String mVersion = "10000";
    private String mDeviceType = "0";
    /**
     * Starts at -1, so a response with no result element reports -1; because unPackageXML writes
     * it on the instance, a second parse on the same object starts from the code the previous one
     * left.
     */
    private Integer mResultCode = -1;
    private Context mContext;

    /**
     * requestURL is the inherited baseURL plus the service path and the version query; the context
     * is kept for building the HTTP client and for SharedPreferences.
     */
    public UserThirdAuthRequest(Context context) {
        super(context);
        mContext = context;
        requestURL = baseURL + "/IUserInfoMng/userThirdAuth" + "?Version=10000";
    }

    public void setmAccout(String mAccout) {
        this.mAccout = mAccout;
    }

    public void setmAccoutType(String mAccoutType) {
        this.mAccoutType = mAccoutType;
    }

    public void setmThirdToken(String mThirdToken) {
        this.mThirdToken = mThirdToken;
    }

    /**
     * This class supplies no parameter map; the request body comes from packageXML instead.
     */
    @Override
    public HashMap<String, String> packageRequest() {
        return null;
    }

    @Override
    public Bundle unPackageRequest(HttpResponse response) {
        return null;
    }

    /**
     * Returns the response body decoded as UTF-8; any IOException while sending leaves result
     * null, so the empty initial response is returned.
     */
    @Override
    public String execute(String requestXml) {
        String response = "";
        LogUtils.writeToSDForHwCloud(TAG, "0", null, "execute requestURL=" + requestURL
                + "commonApi2.userThirdAuth", 1000);
        HttpPost httpPost = HttpConnectionAdaptor.getHttpPost(requestURL, 30, 30, false);

        HttpClient httpClient = null;
        try {
            httpClient = HttpConnectionAdaptor.getHttpClient(mContext, requestURL);
        } catch (NSPException e1) {
            LogUtils.e(TAG, "NSPException() e=" + e1.getMessage());
        }

        // A client that could not be built (NSPException logged above) ends the call with an empty
        // string before anything is sent.
        if (httpClient == null) {
            return "";
        }

        HttpHost host = null;
        try {
            host = HttpConnectionAdaptor.getHttpHost(requestURL);
        } catch (NSPException e1) {
            e1.printStackTrace();
        }

        if (httpPost == null) {
            return "";
        }
        httpPost.addHeader("Content-Type", "text/xml");
        httpPost.addHeader("Authorization", String.valueOf(System.currentTimeMillis()));
        httpPost.setEntity(new StringEntity(requestXml, "UTF-8"));
        HttpResponse result = null;
        try {
            result = httpClient.execute(host, httpPost);
            if (result != null) {
                // Only the first Set-Cookie header is used, and only the part before its first ';'
                // is stored under the key "Set-Cookie". For "SID=abc; Path=/" the value "SID=abc"
                // is saved; a cookie with no ';' is not saved at all.
                Header[] headers = result.getHeaders(TAG_RESULT_COOKIE);
                if (headers != null && headers.length > 0) {
                    String cookieString = headers[0].getValue();
                    if (cookieString != null && cookieString.contains(";")) {
                        cookieString = cookieString.split(";")[0];

                        SharedPreferencesUtils.setSharedStringData(mContext, TAG_RESULT_COOKIE, cookieString);

                        LogUtils.writeToSDForHwCloud(TAG, "0", null, "cookieString saved", 1000);
                    }
                }
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        if (result != null) {
            try {
                // Reading the entity can fail after a successful send; that case also yields an
                // empty string rather than partial text.
                response = EntityUtils.toString(result.getEntity(), "UTF-8");
                LogUtils.writeToSDForHwCloud(TAG, "0", null, "result length=" + response.length(), 1000);
            } catch (IOException e) {
                return "";
            }
        }
        return response;
    }

    @Override
    public String packageXML() throws IllegalArgumentException, IllegalStateException, IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        String request = "";
        try {
            XmlSerializer xmlSerializer = XMLPackUtil.createXmlSerializer(bo);
            xmlSerializer.startDocument("UTF-8", true);
            xmlSerializer.startTag(null, TAG_REQUESTNAME);
            XMLPackUtil.setTextIntag(xmlSerializer, TAG_VERSION, mVersion);
            XMLPackUtil.setTextIntag(xmlSerializer, TAG_ACCOUTTYPE, mAccoutType);
            XMLPackUtil.setTextIntag(xmlSerializer, TAG_ACCOUNT, mAccout);
            XMLPackUtil.setTextIntag(xmlSerializer, TAG_THIRDTOKEN, mThirdToken);
            xmlSerializer.startTag(null, TAG_DEVICE_INFO);
            XMLPackUtil.setTextIntag(xmlSerializer, TAG_DEVICE_TYPE, mDeviceType);
            XMLPackUtil.setTextIntag(xmlSerializer, TAG_DEVICE_ID, "ABE640B4-CEB3-4218-A2FB-2F5BC7C516A8");
            XMLPackUtil.setTextIntag(xmlSerializer, TAG_TERMINAL_TYPE, "andoird");
            xmlSerializer.endTag(null, TAG_DEVICE_INFO);
            XMLPackUtil.setTextIntag(xmlSerializer, TAG_REQ_CLIENT_TYPE, "51");
            XMLPackUtil.setTextIntag(xmlSerializer, TAG_LOGIN_CHANNEL, "51000000");
            XMLPackUtil.setTextIntag(xmlSerializer, TAG_OS_VERSION, "android4.4");
            XMLPackUtil.setTextIntag(xmlSerializer, TAG_APPID, "YOUR_HUAWEI_APP_ID");
            xmlSerializer.endTag(null, TAG_REQUESTNAME);
            xmlSerializer.endDocument();
            request = bo.toString("UTF-8");
            // drop the XML declaration
            int startIndex = request.indexOf("?>");
            // When no "?>" is present the serialized text is kept whole; otherwise everything up
            // to and including "?>" is cut, so the body starts at the root element.
            if (-1 != startIndex) {
                request = request.substring(startIndex + 2);
            }
            LogUtils.e("HW", " request is packedString length= " + request.length());

        } catch (IOException e) {
            return "";
        } finally {
            try {
                bo.close();
            } catch (IOException e) {
            }
        }
        return request;
    }

    @Override
    public Bundle unPackageXML(String response) throws XmlPullParserException, IOException {
        Bundle bundle = new Bundle();

        LogUtils.e(TAG, "response length = " + response.length());
        XmlPullParser xmlPullParser = XMLPackUtil.createXmlPullParser(response.getBytes("UTF-8"));
        int type = xmlPullParser.getEventType();
        while (XmlPullParser.END_DOCUMENT != type) {
            String tag = xmlPullParser.getName();
            switch (type) {
                case XmlPullParser.START_TAG:
                    if ("result".equals(tag)) {
                        mResultCode =
                                Integer.valueOf(xmlPullParser.getAttributeValue(null, "resultCode"));
                    }
                    if (0 == mResultCode.intValue()) {
                        if (TAG_USER_ID.equals(tag)) {
                            mUserID = xmlPullParser.nextText();
                        } else if (TAG_SERVICE_TOKEN.equals(tag)) {
                            mServiceToken = xmlPullParser.nextText();
                        } else if (TAG_USER_NAME.equals(tag)) {
                            mUserName = xmlPullParser.nextText();
                        } else if (TAG_SITEID.equals(tag)) {
                            mSiteId = xmlPullParser.nextText();
                        }
                    }
                    break;
                default:
                    break;
            }
            // nextText leaves the parser on the field's end tag, so next() moves past that element
            // before the loop checks again.
            type = xmlPullParser.next();
        }
        bundle.putInt("resultCode", mResultCode.intValue());
        bundle.putString(TAG_USER_ID, mUserID);
        bundle.putString(TAG_SERVICE_TOKEN, mServiceToken);
        bundle.putString(TAG_USER_NAME, mUserName);
        bundle.putString(TAG_SITEID, mSiteId);
        return bundle;
    }
}
