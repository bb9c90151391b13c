/*
 * Stand-in for the account SDK's user profile (com.huawei.hwid.core.datatype.UserInfo), which no registry serves:
 * the members that the app and its account-server requests call.
 */
package com.huawei.hwid.core.datatype;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds a profile as five text fields and carries it across a Parcel, which createFromParcel reads
 * back in the same order writeToParcel writes it, so the two must change together.
 */
public class UserInfo implements Parcelable {

    private String nickName;
    private String loginUserName;
    private String headPictureURL;
    private String birthDate;
    private String gender;

    public UserInfo() {
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getLoginUserName() {
        return loginUserName;
    }

    public void setLoginUserName(String loginUserName) {
        this.loginUserName = loginUserName;
    }

    public String getHeadPictureURL() {
        return headPictureURL;
    }

    public void setHeadPictureURL(String headPictureURL) {
        this.headPictureURL = headPictureURL;
    }

    /** yyyyMMdd */
    public String getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    /** "0" or "1", as text. */
    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nickName);
        dest.writeString(loginUserName);
        dest.writeString(headPictureURL);
        dest.writeString(birthDate);
        dest.writeString(gender);
    }

    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel source) {
            UserInfo info = new UserInfo();
            info.nickName = source.readString();
            info.loginUserName = source.readString();
            info.headPictureURL = source.readString();
            info.birthDate = source.readString();
            info.gender = source.readString();
            return info;
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };
}
