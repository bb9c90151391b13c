/*
 * Sends the encrypted service token and device ID to the serviceTokenAuth endpoint and hands back
 * the session cookie the server sets. Unlike the other requests, execute returns that cookie
 * rather than the reply body. A caller therefore runs packageXML, then execute, and gets a value
 * of the kind setCookie takes on other requests.
 */
package com.norvotix.huawei.thirdauth;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 用加密后的 ServiceToken 向帐号服务器换取会话 cookie。
 */
public class ServiceTokenAuthRequest extends HttpRequestBase {

    private final String mServiceToken;

    private final String mDeviceID;

    /**
     * @param hexToken the AES128-encrypted service token as hex
     */
    public ServiceTokenAuthRequest(Context context, String hexToken, String deviceID) {
        super(context);
        mServiceToken = hexToken;
        mDeviceID = deviceID;
        requestURL = baseURL + "/IUserInfoMng/serviceTokenAuth" + "?Version=10000";
    }

    @Override
    public String packageXML() throws IllegalArgumentException, IllegalStateException, IOException {
        return packageTags("ServiceTokenAuthReq", "version", "10000", "serviceToken", mServiceToken,
                "deviceID", mDeviceID, "reqClientType", "51");
    }

    /**
     * Returns the session cookie of the reply's first Set-Cookie header, cut at ";", or null without one.
     */
    @Override
    public String execute(String requestXml) {
        HttpResponse response = post(requestXml);
        if (response == null) {
            // A request that could not be sent gives null, the same as a reply without a cookie.
            return null;
        }
        Header header = response.getFirstHeader("Set-Cookie");
        // Only the name=value part is kept: "JSESSIONID=ab12; Path=/" gives "JSESSIONID=ab12".
        return header == null ? null : header.getValue().split(";")[0];
    }

    @Override
    public Bundle unPackageXML(String response) throws XmlPullParserException, IOException {
        // No tags are asked for, so the Bundle holds only resultCode.
        return unPackageTags(response);
    }
}
