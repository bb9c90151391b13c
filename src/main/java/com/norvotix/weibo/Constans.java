/*
 * Weibo SDK settings shared by login, logout and sharing: the app key, the redirect page given to
 * authorization, and the comma-separated permission scope requested.
 */
package com.norvotix.weibo;

public interface Constans {
    /**
     * 应用的APP_KEY
     */

    String APP_KEY = "WEIBO_APP_KEY_PLACEHOLDER";
    

    /**
     * 应用的回调页
     */
    String REDIRECT_URL = "http://www.sina.com";

    /**
     * 应用申请的高级权限
     */

    String SCOPE =
        "email,direct_messages_read,direct_messages_write,"
                + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                + "follow_app_official_microblog," + "invitation_write";

}
