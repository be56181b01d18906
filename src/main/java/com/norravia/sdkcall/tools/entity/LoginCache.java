/*
 * Rebuilds the stored log-in from preferences. getCache reads the uid, the last successful
 * platform and four per-platform names that HttpClient.service_login writes, and returns a fresh
 * object each time.
 */
package com.norravia.sdkcall.tools.entity;

import android.text.TextUtils;

import com.norravia.sdkcall.tools.utils.NorraViaUtils;
import com.norravia.sdkcall.tools.utils.SPUtils;

/**
 * The log-in kept in the preferences: uid, the platform that last succeeded and each platform's name.
 */
public class LoginCache {
    public String login_uid;
    public int login_platfrom;
    public String login_facebook;
    public String login_twitter;
    public String login_google;
    public String login_yostar;

    /**
     * Null when no login uid is stored.
     */
    public LoginCache getCache() {
        // getCache ignores this object's own fields, so it can be called on any instance.
        SPUtils sp = NorraViaUtils.getInstance().getSp();
        String uid = sp.getString("login_uid", "");
        // With an empty or missing uid, the names are not read at all and the caller gets null.
        if (TextUtils.isEmpty(uid)) {
            return null;
        }
        LoginCache cache = new LoginCache();
        cache.login_uid = uid;
        cache.login_platfrom = NorraViaUtils.getInstance().getSuccessPlatfrom();
        cache.login_facebook = sp.getString("SHARED_DEVICE_FACEBOOK_NAME", "");
        cache.login_twitter = sp.getString("SHARED_DEVICE_TWITTER_NAME", "");
        cache.login_google = sp.getString("SHARED_DEVICE_GOOGLE_NAME", "");
        cache.login_yostar = sp.getString("SHARED_DEVICE_YOSTAR_NAME", "");
        return cache;
    }
}
