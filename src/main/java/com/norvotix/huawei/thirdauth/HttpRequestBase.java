package com.norvotix.huawei.thirdauth;

import android.content.Context;
import android.os.Bundle;

import com.gallavik.basecomm.util.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * 帐号服务器请求的基类：packageXML 打包请求，execute 发送，unPackageXML 解析应答。
 */
public abstract class HttpRequestBase {

    /**
     * Setting (a system property): the account server's address. When given it stands for the address the code
     * names, e.g. a local replacement server.
     */
    public static final String ACCOUNT_SERVER_SETTING = "aw600.account.server";

    private static String codeBaseURL = "https://setting.hicloud.com/AccountServer";

    /**
     * The address each request is made with: the setting, else the code's address. Read anew by every request.
     */
    protected static String baseURL;

    protected String requestURL;

    protected Context mContext;

    private String mCookie;

    private String mAuthorization;

    public HttpRequestBase(Context context) {
        mContext = context;
        baseURL = System.getProperty(ACCOUNT_SERVER_SETTING, codeBaseURL);
    }

    public static void setBaseURL(String url) {
        codeBaseURL = url;
    }

    public void setCookie(String cookie) {
        mCookie = cookie;
    }

    public void setAuthorization(String authorization) {
        mAuthorization = authorization;
    }

    /**
     * 表单方式的请求参数；帐号服务器的请求都用 XML，默认没有。
     */
    public HashMap<String, String> packageRequest() {
        return null;
    }

    /**
     * 表单方式的应答；帐号服务器的请求都用 XML，默认没有。
     */
    public Bundle unPackageRequest(HttpResponse response) {
        return null;
    }

    public abstract String packageXML() throws IllegalArgumentException, IllegalStateException, IOException;

    public abstract Bundle unPackageXML(String response) throws XmlPullParserException, IOException;

    /**
     * Posts requestXml and returns the reply body, or "" when there is none.
     */
    public String execute(String requestXml) {
        HttpResponse response = post(requestXml);
        if (response == null) {
            return "";
        }
        try {
            return EntityUtils.toString(response.getEntity(), "UTF-8");
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * Posts requestXml with the cookie and authorization that were set; null when it could not be sent.
     */
    protected HttpResponse post(String requestXml) {
        HttpPost httpPost = HttpConnectionAdaptor.getHttpPost(requestURL, 30, 30, false);
        if (httpPost == null) {
            return null;
        }
        httpPost.addHeader("Content-Type", "text/xml");
        if (mCookie != null) {
            httpPost.addHeader("Cookie", mCookie);
        }
        if (mAuthorization != null) {
            httpPost.addHeader("Authorization", mAuthorization);
        }
        try {
            HttpClient httpClient = HttpConnectionAdaptor.getHttpClient(mContext, requestURL);
            httpPost.setEntity(new StringEntity(requestXml, "UTF-8"));
            return httpClient.execute(HttpConnectionAdaptor.getHttpHost(requestURL), httpPost);
        } catch (NSPException e) {
            LogUtils.e("HttpRequestBase", "NSPException e=" + e.getMessage());
        } catch (IOException e) {
            LogUtils.e("HttpRequestBase", "IOException e=" + e.getMessage());
        }
        return null;
    }

    /**
     * {@code <root><name>value</name>...</root>} from name, value pairs, without an XML declaration. A null value
     * leaves its tag out.
     */
    protected static String packageTags(String root, String... namesAndValues) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        XmlSerializer xmlSerializer = XMLPackUtil.createXmlSerializer(bo);
        xmlSerializer.startTag(null, root);
        for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
            XMLPackUtil.setTextIntag(xmlSerializer, namesAndValues[i], namesAndValues[i + 1]);
        }
        xmlSerializer.endTag(null, root);
        xmlSerializer.endDocument();
        return bo.toString("UTF-8");
    }

    /**
     * The reply's resultCode (the attribute of its result tag; -1 without one) as "resultCode", and the text of each
     * named tag under its name.
     */
    protected static Bundle unPackageTags(String response, String... names)
            throws XmlPullParserException, IOException {
        Bundle bundle = new Bundle();
        bundle.putInt("resultCode", -1);
        List<String> wanted = Arrays.asList(names);
        XmlPullParser xmlPullParser = XMLPackUtil.createXmlPullParser(response.getBytes("UTF-8"));
        for (int type = xmlPullParser.getEventType(); type != XmlPullParser.END_DOCUMENT;
                type = xmlPullParser.next()) {
            if (type != XmlPullParser.START_TAG) {
                continue;
            }
            String tag = xmlPullParser.getName();
            if ("result".equals(tag)) {
                bundle.putInt("resultCode", Integer.parseInt(xmlPullParser.getAttributeValue(null, "resultCode")));
            } else if (wanted.contains(tag)) {
                bundle.putString(tag, xmlPullParser.nextText());
            }
        }
        return bundle;
    }
}
