/*
 * Runs a Facebook login for one of three action codes. A success passes the user id, profile name
 * and access token to signedIn. signedIn logs in through HttpClient for 10001, and for 10002 or
 * 10003 it builds an openId/name/token map for the link or unlink client. Cancel and error go to
 * failed, which reports the action's result map with code 100220 or 100221. signedIn and failed
 * are package-level helpers that the Google plug-ins call too.
 */
package com.norravia.sdkcall.tools.plugin.LoginEvents;

import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.norravia.sdkcall.NorraViaContentActivity;
import com.norravia.sdkcall.tools.api.ToUnityResult;
import com.norravia.sdkcall.tools.net.HttpClient;
import com.norravia.sdkcall.tools.net.LinkHttpClient;
import com.norravia.sdkcall.tools.net.UnlinkHttpClient;
import com.norravia.sdkcall.tools.utils.LogUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Facebook login for login, link and unlink (platform 3); the result comes back through the transit activity.
 */
public class FacebookPlugin {
    private static final FacebookPlugin instance = new FacebookPlugin();
    /**
     * Replaced on each startFacebook; onActivityResult forwards only to the latest one.
     */
    private CallbackManager callbackManager;

    public static FacebookPlugin getInstance() {
        return instance;
    }

    /**
     * 10001: login, 10002: link, 10003: unlink.
     */
    public void startFacebook(final int action) {
        // Each start creates a fresh manager holding a callback that captures this start's action.
        // An earlier start's callback then stops receiving results.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Profile profile = Profile.getCurrentProfile(); // loaded only after a first log-in completes
                // The platform is always 3; if the profile is not loaded, the name sent is an
                // empty string.
                signedIn(action, 3, loginResult.getAccessToken().getUserId(), profile == null ? "" : profile.getName(), loginResult.getAccessToken().getToken());
            }

            @Override
            public void onCancel() {
                failed(action, 3, 100220);
            }

            @Override
            public void onError(FacebookException error) {
                LogUtil.e("facebook login error:" + error.getMessage());
                failed(action, 3, 100221);
            }
        });
        // Asks only for public_profile and starts the login from NorraViaContentActivity.instance.
        LoginManager.getInstance().logInWithReadPermissions(NorraViaContentActivity.instance, Arrays.asList("public_profile"));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Before the first startFacebook no manager exists, so results are ignored.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Hands a signed-in account to the server call of the action (shared with the Google plug-ins).
     */
    static void signedIn(int action, int platform, String openId, String name, String token) {
        // 10001 logs in and returns at once. 10002 links and 10003 unlinks. Any other code builds
        // the map and sends nothing.
        if (action == 10001) {
            HttpClient.getInstance().service_create_login(platform, openId, name, token, null);
            return;
        }
        Map<String, Object> fields = new HashMap<>();
        fields.put("openId", openId);
        fields.put("name", name);
        fields.put("token", token);
        if (action == 10002) {
            LinkHttpClient.getInstance().service_link(platform, fields);
        }
        if (action == 10003) {
            UnlinkHttpClient.getInstance().service_unlink(platform, fields);
        }
    }

    /**
     * Reports a cancelled or failed sign-in with the action's result map.
     */
    static void failed(int action, int platform, int code) {
        // Starts from the platform's login result map and swaps in the link or unlink map; any
        // other code keeps the login map. Example: a cancelled link reports linkResult with R_CODE
        // 100220.
        Map<String, Object> info = ToUnityResult.getInstance().loginResult(platform);
        if (action == 10002) {
            info = ToUnityResult.getInstance().linkResult();
        }
        if (action == 10003) {
            info = ToUnityResult.getInstance().unlinkResult();
        }
        info.put("R_CODE", code);
        ToUnityResult.getInstance().setCallbackInfo(info);
    }
}
