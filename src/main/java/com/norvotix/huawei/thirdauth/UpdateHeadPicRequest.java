/*
 * Uploads a head picture, and separately fetches one by URL. upLoadPhoto reads the whole file into
 * memory and stores it Base64-encoded, with the user ID, in the fields that packageXML writes into
 * the request. It then posts the request and checks the reply's resultCode. executeByGetImg is a
 * plain GET on a new client, with no cookie or authorization header.
 */
package com.norvotix.huawei.thirdauth;

import android.content.Context;
import android.os.Bundle;
import android.util.Base64;

import com.gallavik.basecomm.util.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 上传头像（图片以 Base64 放在 headPic 中），以及下载头像图片。
 */
public class UpdateHeadPicRequest extends HttpRequestBase {

    private String mUserID;

    private String mHeadPic;

    public UpdateHeadPicRequest(Context context) {
        super(context);
        requestURL = baseURL + "/IUserInfoMng/updateHeadPic" + "?Version=10000";
    }

    /**
     * Throws when the picture can't be read or sent, or the server refuses it.
     */
    public void upLoadPhoto(File file, String userID) throws IOException {
        mUserID = userID;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, len);
            }
        } finally {
            in.close();
        }
        // NO_WRAP keeps the Base64 text on one line, with no line breaks inside the headPic tag.
        mHeadPic = Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        int resultCode;
        try {
            // packageXML reads the mUserID and mHeadPic set just above, so it must run after them.
            // A parse failure is rethrown as IOException, giving the caller one exception type.
            resultCode = unPackageXML(execute(packageXML())).getInt("resultCode");
        } catch (XmlPullParserException e) {
            throw new IOException(e);
        }
        // Any code but 0 is a refusal, including -1 when the reply has no result tag.
        if (resultCode != 0) {
            throw new IOException("updateHeadPic resultCode=" + resultCode);
        }
    }

    @Override
    public String packageXML() throws IllegalArgumentException, IllegalStateException, IOException {
        return packageTags("UpdateHeadPicReq", "version", "10000", "userID", mUserID, "headPic", mHeadPic);
    }

    @Override
    public Bundle unPackageXML(String response) throws XmlPullParserException, IOException {
        return unPackageTags(response, "headPictureURL");
    }

    /**
     * GETs the picture at imgUrl; null when it can't be fetched.
     */
    public HttpResponse executeByGetImg(String imgUrl) {
        try {
            // getHttpClient checks the URL first, so a non-http URL ends in NSPException and a
            // null result.
            return HttpConnectionAdaptor.getHttpClient(mContext, imgUrl).execute(new HttpGet(imgUrl));
        } catch (NSPException e) {
            LogUtils.e("UpdateHeadPicRequest", "NSPException e=" + e.getMessage());
        } catch (IOException e) {
            LogUtils.e("UpdateHeadPicRequest", "IOException e=" + e.getMessage());
        } catch (IllegalArgumentException e) {
            LogUtils.e("UpdateHeadPicRequest", "bad url " + imgUrl);
        }
        return null;
    }
}
