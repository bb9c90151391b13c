/*
 * Settings of the sign-in and share SDK stand-ins in stubs/sdk (the account SDK, QQ, WeChat, Weibo); no SDK class.
 * Their caller (a test, the start command) gives here the account each service signs in with; the share stand-ins
 * keep here what they were handed. Whether an app is installed is the package manager's answer, as for the app's
 * own Utils.isApkInstalled.
 */
package standin;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class SdkSettings {

    /** The account signed in on the phone's account app, or null: none. */
    public static HwAccount hwAccount;

    /** The account each sign-in completes with, or null: the user cancels the sign-in. */
    public static ThirdAccount qq;
    public static ThirdAccount weChat;
    public static ThirdAccount weibo;

    /** What the share stand-ins were handed, oldest first. */
    public static final List<Share> shares = new ArrayList<Share>();

    private SdkSettings() {
    }

    /** No account anywhere, nothing shared. */
    public static void reset() {
        hwAccount = null;
        qq = null;
        weChat = null;
        weibo = null;
        shares.clear();
    }

    /** A service answers later, on the main thread, as the real ones do. */
    public static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    /** Whether the service's app is on the phone: the package manager's answer. */
    public static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static class HwAccount {
        public String userId;
        public String accountName;
        public String loginUserName;
        public String serviceToken;
        public int siteId;
        public String deviceId;
        public String deviceType;
        public String nickName;
        public String headPictureURL;
        public String birthDate;
        public String gender;
    }

    public static class ThirdAccount {
        /** QQ openid, WeChat openid, Weibo uid. */
        public final String account;
        /** The access token; for WeChat the authorization code. */
        public final String token;
        public final String name;

        public ThirdAccount(String account, String token, String name) {
            this.account = account;
            this.token = token;
            this.name = name;
        }
    }

    public static class Share {
        /** "qq", "wechat" or "weibo". */
        public final String service;
        /** Where it went: "session", "timeline", "biz_profile" (WeChat), "single", "multi" (Weibo), "qq". */
        public final String target;
        public final String imagePath;
        public final String text;

        public Share(String service, String target, String imagePath, String text) {
            this.service = service;
            this.target = target;
            this.imagePath = imagePath;
            this.text = text;
        }
    }
}
