package com.norvotix.weibo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微博用户信息。
 */
public class User {

    /** 显示名称 */
    public String screen_name;

    /**
     * The user of a users/show reply; null when the text is no JSON object.
     */
    public static User parse(String jsonString) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            User user = new User();
            user.screen_name = jsonObject.optString("screen_name", "");
            return user;
        } catch (JSONException e) {
            return null;
        }
    }
}
