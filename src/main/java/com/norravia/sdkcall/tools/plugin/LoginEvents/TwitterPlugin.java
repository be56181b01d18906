/*
 * Handles Twitter login, link and unlink through the Twitter Kit SDK. initTwitter configures the
 * SDK with the key and secret from the init params and sets isInit. startTwitter then authorizes
 * on NorraViaContentActivity.instance and sends the session to the HTTP client chosen by the
 * action code. On failure it reports R_CODE 100222 with the exception message. onActivityResult
 * passes activity results to the shared auth client only after initTwitter has run, because
 * authorize finishes through that call.
 */
package com.norravia.sdkcall.tools.plugin.LoginEvents;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.norravia.sdkcall.NorraVia;
import com.norravia.sdkcall.NorraViaContentActivity;
import com.norravia.sdkcall.tools.api.ToUnityResult;
import com.norravia.sdkcall.tools.net.HttpClient;
import com.norravia.sdkcall.tools.net.LinkHttpClient;
import com.norravia.sdkcall.tools.net.UnlinkHttpClient;
import com.norravia.sdkcall.tools.utils.AiriErrorUtils;
import com.norravia.sdkcall.tools.utils.NorraViaUtils;
import com.norravia.sdkcall.tools.utils.LogUtil;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import java.util.Map;

public class TwitterPlugin {
    private static TwitterPlugin instance;
    /**
     * Guards onActivityResult so that results are not forwarded before the SDK has been
     * initialized.
     */
    private boolean isInit = false;
    /**
     * Set to true at the start of each startTwitter call; only setLoging clears it.
     */
    private boolean isLoging = false;

    private TwitterPlugin() {
    }

    public static TwitterPlugin getInstance() {
        if (instance == null)
            instance = new TwitterPlugin();
        return instance;
    }

    /**
     * volatile for the double-checked lock below. The lock is NorraVia.class, which is shared with
     * any other code that synchronizes on it.
     */
    volatile TwitterAuthClient authClient;

    TwitterAuthClient getTwitterAuthClient() {

        if (authClient == null) {
            synchronized (NorraVia.class) {
                if (authClient == null) {
                    authClient = new TwitterAuthClient();
                }
            }
        }
        return authClient;
    }

    public void initTwitter(Activity activity) {
        isInit = true;
        // TWITTER_KEY and TWITTER_SECRET must both be present in the init params, because toString
        // is called on each value looked up.
        TwitterConfig twitterConfig = new TwitterConfig.Builder(activity)
                .logger(new DefaultLogger(Log.INFO))
                .twitterAuthConfig(new TwitterAuthConfig(NorraViaUtils.getInstance().getInitParams().get("TWITTER_KEY").toString(), NorraViaUtils.getInstance().getInitParams().get("TWITTER_SECRET").toString()))
                .debug(false)
                .build();
        Twitter.initialize(twitterConfig);
        LogUtil.e("twitter init config");
    }

    /**
     * Needs NorraViaContentActivity.instance to be set. That activity is finished on both success
     * and failure.
     */
    public void startTwitter(final int action) {
        setLoging(true);
        LogUtil.e(" ------ twitter login call authorize");
        // Cancels any pending authorization on the shared client before starting a new one.
        getTwitterAuthClient().cancelAuthorize();
        getTwitterAuthClient().authorize(NorraViaContentActivity.instance, new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                // The numeric user id is sent as a decimal string together with the user name and
                // the OAuth token and secret.
                long userID = result.data.getId();
                String userName = result.data.getUserName();
                String secret = result.data.getAuthToken().secret;
                String token = result.data.getAuthToken().token;

                // 10001: login, 10002: link, 10003: unlink
                if (action == 10001) {
                    // Only login stores the full Twitter result in NorraViaUtils; link and unlink
                    // send just the extracted fields.
                    NorraViaUtils.getInstance().setTwitterResult(result);
                    HttpClient.getInstance().service_device_twitter_create_login("" + userID, userName, token, secret);
                }
                if (action == 10002) {
                    LinkHttpClient.getInstance().service_twitter_link("" + userID, userName, token, secret);
                }
                if (action == 10003) {
                    UnlinkHttpClient.getInstance().service_twiiter_unlink("" + userID, userName, token, secret);
                }

                NorraViaContentActivity.instance.finish();
            }

            @Override
            public void failure(TwitterException exception) {
                // Starts from loginResult(2), so an action code other than the three below is
                // still reported as a login failure.
                Map<String, Object> result = ToUnityResult.getInstance().loginResult(2);

                if (action == 10001) {
                    result = ToUnityResult.getInstance().loginResult(2);
                }
                if (action == 10002) {
                    result = ToUnityResult.getInstance().linkResult();
                }
                if (action == 10003) {
                    result = ToUnityResult.getInstance().unlinkResult();
                }
                result.put("R_CODE", 100222);
                // The message joins the error text for 100222 with the exception message,
                // separated by a colon.
                result.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100222) + ":" + exception.getMessage());
                ToUnityResult.getInstance().setCallbackInfo(result);

                NorraViaContentActivity.instance.finish();
            }
        });

    }

    /**
     * Must be called from the hosting activity's onActivityResult, because the auth client
     * receives the authorization outcome through it.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.e("twitter init onActivityResult" + isInit);
        if (isInit) {
            getTwitterAuthClient().onActivityResult(requestCode, resultCode, data);
        }
    }


    public boolean isLoging() {
        return isLoging;
    }

    public void setLoging(boolean loging) {
        isLoging = loging;
    }
}
