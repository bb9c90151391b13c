/*
 * Builds the getUserInfo request for one user and turns the server's reply into a Bundle. Set the
 * user ID and query range flag before packageXML, since a field still null leaves its tag out of
 * the request. The reply text from execute then goes to unPackageXML. On a resultCode of 0, the
 * five profile fields read from the reply are copied into a UserInfo stored under
 * "getUserInfoTag". On any other code the Bundle holds only the code and whichever fields
 * appeared.
 */
package com.norvotix.huawei.thirdauth;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hwid.core.datatype.UserInfo;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 获取用户资料。成功时 unPackageXML 的 Bundle 在 "getUserInfoTag" 下带 UserInfo。
 */
public class GetUserInfoRequest extends HttpRequestBase {

    private String mUserID;

    private String mQueryRangeFlag;

    public GetUserInfoRequest(Context context) {
        super(context);
        requestURL = baseURL + "/IUserInfoMng/getUserInfo" + "?Version=10000";
    }

    public void setmUserID(String mUserID) {
        this.mUserID = mUserID;
    }

    public void setmQueryRangeFlag(String mQueryRangeFlag) {
        this.mQueryRangeFlag = mQueryRangeFlag;
    }

    @Override
    public String packageXML() throws IllegalArgumentException, IllegalStateException, IOException {
        return packageTags("GetUserInfoReq", "version", "10000", "userID", mUserID,
                "queryRangeFlag", mQueryRangeFlag);
    }

    @Override
    public Bundle unPackageXML(String response) throws XmlPullParserException, IOException {
        Bundle bundle = unPackageTags(response, "nickName", "loginUserName", "headPictureURL", "gender",
                "birthDate");
        // A reply without a result tag keeps the default -1, so no UserInfo is added.
        if (bundle.getInt("resultCode") == 0) {
            UserInfo userInfo = new UserInfo();
            userInfo.setNickName(bundle.getString("nickName"));
            userInfo.setLoginUserName(bundle.getString("loginUserName"));
            userInfo.setHeadPictureURL(bundle.getString("headPictureURL"));
            userInfo.setGender(bundle.getString("gender"));
            userInfo.setBirthDate(bundle.getString("birthDate"));
            bundle.putParcelable("getUserInfoTag", userInfo);
        }
        return bundle;
    }
}
