/*
 * An Activity that reads an action code and a platform number from its launch extras. Action 10005
 * only stores purchase details on the pay singletons; any other code starts the login, link or
 * unlink flow of the plugin that matches the platform. Results that arrive through
 * onActivityResult are passed to every login plugin and clear awaitingResult. If the activity is
 * destroyed while still awaiting, onDestroy feeds a built cancellation result to the chosen
 * platform's plugin, so the caller still gets an answer. The static instance lets ToUnityResult
 * finish this activity once a result has been sent.
 */
package com.norravia.sdkcall;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.norravia.sdkcall.tools.plugin.LoginEvents.FacebookPlugin;
import com.norravia.sdkcall.tools.plugin.LoginEvents.GoogleLoginPlugin;
import com.norravia.sdkcall.tools.plugin.LoginEvents.GooglePlayLoginPlugin;
import com.norravia.sdkcall.tools.plugin.LoginEvents.PayPlugin;
import com.norravia.sdkcall.tools.plugin.LoginEvents.TwitterPlugin;
import com.norravia.sdkcall.tools.plugin.PayEvent.PayUtils;
import com.norravia.sdkcall.tools.utils.LogUtil;
import com.google.android.gms.common.api.Status;
import com.twitter.sdk.android.core.TwitterAuthException;

/*
 * 承载face和twitter的回调，和google的登录展示
 * */
public class NorraViaContentActivity extends Activity {

    /**
     * Set in onCreate and cleared in onDestroy; a second launch overwrites it, so only the latest
     * activity is reachable.
     */
    public static NorraViaContentActivity instance; //作为中转Activity 获取context
    /**
     * True from onCreate until a real result reaches onActivityResult; onDestroy reads it to
     * decide whether to build a cancellation.
     */
    private boolean awaitingResult; //判断activity中的回调是否正常接入
    /**
     * Defaults to 0 when the extra is missing, which matches no branch below, so no flow is
     * started.
     */
    private int loginPlatfrom; // 传入的登录方式

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        awaitingResult = true;
        Bundle bundle = this.getIntent().getExtras();
        // A launch without extras becomes an empty bundle, so the getInt calls return their
        // default of 0 instead of failing on null.
        bundle = bundle == null ? new Bundle() : bundle;
        int code = bundle.getInt("ACTION_KEY", 0);
        loginPlatfrom = bundle.getInt("LOGIN_PLATFORM", 0);
        // The purchase branch returns before any login flow starts, but awaitingResult stays true,
        // so onDestroy still acts on any platform extra that was passed.
        if (code == 10005) {
            String productId = bundle.getString("PRODUCTID");
            String extraData = bundle.getString("EXTRADATA");
            String serverTag = bundle.getString("SERVERNO");
            PayPlugin.getInstance().setExtraData(extraData);
            PayPlugin.getInstance().setServerTag(serverTag);
            PayUtils.getInstance().setProductId(productId);
            LogUtil.e(productId + " - - " + extraData + " - - " + serverTag);
            return;
        }
        // These are separate ifs, but loginPlatfrom holds one value, so at most one platform
        // branch runs.
        if (loginPlatfrom == 3) {
            FacebookPlugin.getInstance().startFacebook(code);
        }
        if (loginPlatfrom == 2) {
            LogUtil.e("begin call twitter login.");
            TwitterPlugin.getInstance().initTwitter(instance);
            // Avoids a second Twitter login while one is running; ToUnityResult.setCallbackInfo
            // resets this flag.
            if (!TwitterPlugin.getInstance().isLoging()) {
                TwitterPlugin.getInstance().startTwitter(code);
            }
        }
        // Codes other than 10001, 10002 and 10003 only run init.
        if (loginPlatfrom == 5) {
            GoogleLoginPlugin.getInstance().init(this);
            if (code == 10001) {
                GoogleLoginPlugin.getInstance().login();
            }
            if (code == 10002) {
                GoogleLoginPlugin.getInstance().link();
            }
            if (code == 10003) {
                GoogleLoginPlugin.getInstance().unlink();
            }
        }
        if (loginPlatfrom == 8) {
            GooglePlayLoginPlugin.getInstance().init(this);
            LogUtil.e("call LOGINPLATFORM_GOOGLE_GAME_PLAY");
            if (code == 10001) {
                GooglePlayLoginPlugin.getInstance().login();
            }
            if (code == 10002) {
                GooglePlayLoginPlugin.getInstance().link();
            }
            if (code == 10003) {
                GooglePlayLoginPlugin.getInstance().unlink();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any throwable from the plugins is swallowed so that instance is still cleared below.
        try {
            Intent intent = new Intent();
            if (awaitingResult) {
                if (loginPlatfrom == 2) {
                    intent.putExtra("auth_error", new TwitterAuthException("Failed to get authorization, bundle incomplete"));
                    TwitterPlugin.getInstance().onActivityResult(140, 1, intent);
                }
                if (loginPlatfrom == 3) {
                    intent.putExtra("com.facebook.LoginFragment:Result", "");
                    FacebookPlugin.getInstance().onActivityResult(64206, Activity.RESULT_CANCELED, intent);

                }
                // Both Google platforms are answered through GoogleLoginPlugin with its RC_SIGN_IN
                // code, including platform 8, which started through GooglePlayLoginPlugin.
                if (loginPlatfrom == 5 || loginPlatfrom == 8) {
                    intent.putExtra("googleSignInStatus", new Status(12501, null));
                    GoogleLoginPlugin.getInstance().onActivityResult(GoogleLoginPlugin.RC_SIGN_IN, Activity.RESULT_CANCELED, intent);
                }
            }
        } catch (Throwable throwable) {

        }
        instance = null;
    }


    // 实现回调函数
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cleared before forwarding, so a later onDestroy does not send a second, cancelled
        // result; every plugin receives every result.
        awaitingResult = false;
        FacebookPlugin.getInstance().onActivityResult(requestCode, resultCode, data);
        TwitterPlugin.getInstance().onActivityResult(requestCode, resultCode, data);
        GoogleLoginPlugin.getInstance().onActivityResult(requestCode, resultCode, data);
        GooglePlayLoginPlugin.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
