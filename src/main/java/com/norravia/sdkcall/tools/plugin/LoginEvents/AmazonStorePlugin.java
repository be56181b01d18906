/*
 * Runs the Login with Amazon flow for login, account creation, link, unlink, the Prime check and
 * the Prime notify call, and routes each token to the backend call that matches the current
 * action. An action method sets status and resDict (the result map later sent to Unity), then
 * startAmazon opens authorization through the RequestContext that init registered. A successful
 * token goes to onSuccessToken, which fetches the profile, picks an id, dispatches on status and
 * resets status to Default. init must run before any action, because startAmazon and onResume both
 * rely on requestContext. onResume also runs a delayed silent token check that feeds the same
 * path.
 */
package com.norravia.sdkcall.tools.plugin.LoginEvents;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.norravia.sdkcall.NorraVia;
import com.norravia.sdkcall.tools.api.ToUnityResult;
import com.norravia.sdkcall.tools.net.AmazonClient;
import com.norravia.sdkcall.tools.plugin.PayEvent.twitch.prime.PrimeHttpRqe;
import com.norravia.sdkcall.tools.utils.NorraViaUtils;
import com.norravia.sdkcall.tools.utils.LogUtil;
import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.api.Listener;
import com.amazon.identity.auth.device.api.authorization.AuthCancellation;
import com.amazon.identity.auth.device.api.authorization.AuthorizationManager;
import com.amazon.identity.auth.device.api.authorization.AuthorizeListener;
import com.amazon.identity.auth.device.api.authorization.AuthorizeRequest;
import com.amazon.identity.auth.device.api.authorization.AuthorizeResult;
import com.amazon.identity.auth.device.api.authorization.ProfileScope;
import com.amazon.identity.auth.device.api.authorization.Scope;
import com.amazon.identity.auth.device.api.authorization.User;
import com.amazon.identity.auth.device.api.workflow.RequestContext;

import java.util.Map;

/**
 * Singleton, so SDK callbacks read the status and resDict set by the most recent action method on
 * the same instance.
 */
public class AmazonStorePlugin implements CyLogin{

    /**
     * Chooses what onSuccessToken does with a token; Default, INIT and RELINK match none of its
     * branches, so a token arriving in those states is only cached in amazonAccessToken.
     */
    enum Status {
        Default,
        INIT,
        LOGIN,
        LINK,
        UNLINK,
        RELINK,
        PRIME,
        notify
    }

    /**
     * volatile so the double-checked lock in getInstance never returns a partly built instance to
     * another thread.
     */
    private static volatile AmazonStorePlugin INSTANCE;
    private Status status;
    private Activity mActivity;
    /**
     * Stays null until init; onResume checks it so that nothing happens before init.
     */
    private RequestContext requestContext = null;
    /**
     * Stays null until the first action method; onFailed and onCanceled report nothing while it is
     * null.
     */
    private Map<String, Object> resDict;
    private String offerId;
    /**
     * Set by every successful token, including the silent check; notify and relink reuse it
     * without starting authorization.
     */
    private String amazonAccessToken;

    public static AmazonStorePlugin getInstance() {
        if (INSTANCE==null)
        {
            synchronized (AmazonStorePlugin.class){ //线程安全锁
                if (INSTANCE==null)
                {
                    INSTANCE=new AmazonStorePlugin();
                }
            }
        }
        return INSTANCE;
    }

    public void onResume() {
        if (requestContext != null) {
            requestContext.onResume();
            // After the context resumes, a silent token request is queued, which picks up a
            // session that already exists.
            onStart();
        }
    }

    public void onStart() {
        try {
            // new Handler() binds to the calling thread's Looper, so this needs a thread that has
            // one; the token request starts 2500 ms later.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    final Scope[] scopes = {ProfileScope.profile(), ProfileScope.postalCode()};
                    AuthorizationManager.getToken(mActivity, scopes, new Listener<AuthorizeResult, AuthError>() {
                        @Override
                        public void onSuccess(AuthorizeResult authorizeResult) {
                            LogUtil.e("AmazonRsult onStart:" + authorizeResult.getAccessToken());
                            // A success without a token is reported as a cancel (R_CODE 100220)
                            // rather than a failure.
                            if (authorizeResult.getAccessToken() != null) {
                                onSuccessToken(authorizeResult.getAccessToken(), "");
                            } else {
                                onCanceled();
                            }
                        }

                        @Override
                        public void onError(AuthError authError) {
                            onFailed();
                        }
                    });
                }
            }, 2500);
        } catch (Throwable ignored) {
        }

    }

    private void onSuccessToken(String accessToken, String s) {
        // Cached before the profile fetch, so the token is kept even if that fetch fails.
        amazonAccessToken = accessToken;
        User.fetch(NorraVia.instance, new Listener<User, AuthError>() {
            @Override
            public void onSuccess(User user) {
                // The id is the user name if it is not empty, else the email, else the user id;
                // for example an empty name with email "a@b" gives "a@b".
                String userId = "";
                if (TextUtils.isEmpty(user.getUserName())) {
                    if (TextUtils.isEmpty(user.getUserEmail())) {
                        userId = user.getUserId();
                    } else {
                        userId = user.getUserEmail();
                    }

                } else {
                    userId = user.getUserName();
                }
                if (status == Status.LOGIN) {
                    // The isCreateNew preference defaults to false and is sent as the string "1"
                    // or "0".
                    int isCreate= (boolean)NorraViaUtils.getInstance().getSp().getSharedPreference("isCreateNew",false) ? 1:0;
                    AmazonClient.getInstance().service_device_create_login(accessToken,NorraVia.SDKGetDeviceID(),isCreate+"",userId);

                }
                if (status == Status.LINK) {
                    AmazonClient.getInstance().service_device_link(accessToken, NorraViaUtils.getInstance().getAccessToken(), userId);
                }
                if (status == Status.UNLINK) {
                    LogUtil.e("+++ userId unlink");
                    AmazonClient.getInstance().service_device_unlink(accessToken, NorraViaUtils.getInstance().getAccessToken(), userId);
                }
                if (status == Status.PRIME) {

                    PrimeHttpRqe.getInstance().checkPrimeFaceID(accessToken);
                }

                if (status == Status.notify) {
                    PrimeHttpRqe.getInstance().notfiy_prime(accessToken,offerId);

                }
                // Reset after dispatch, so a later silent token does not repeat the backend call.
                status = Status.Default;

            }

            @Override
            public void onError(AuthError authError) {
                // A profile fetch failure is reported the same way as an authorization failure,
                // with R_CODE 100221.
                onFailed();
            }
        });
    }

    private void onFailed() {
        status = Status.Default;
        // resDict is the map of the last login, link, unlink, createNew, prime or notify call;
        // before any of them, a failed silent check has nothing to report.
        // onFailed and onCanceled differ only in R_CODE.
        if (resDict == null) {
            return;
        }
        resDict.put("R_CODE", 100221);
        ToUnityResult.getInstance().setCallbackInfo(resDict);
    }

    private void onCanceled() {
        status = Status.Default;
        if (resDict == null) {
            return;
        }
        resDict.put("R_CODE", 100220);
        ToUnityResult.getInstance().setCallbackInfo(resDict);
    }

    @Override
    public void init(final Activity activity) {
        this.mActivity = activity;
        status = Status.INIT;
        // A second init only updates the activity and status; the listener is registered once, on
        // the first context.
        if (requestContext != null){
            return;
        }
        // Uses the application context, so the RequestContext is tied to the application rather
        // than to the activity passed in.
        requestContext = RequestContext.create(activity.getApplicationContext());
        requestContext.registerListener(new AuthorizeListener() {
            @Override
            public void onSuccess(AuthorizeResult authorizeResult) {
                String accessToken = authorizeResult.getAccessToken();
                LogUtil.e("AmazonRsult onSuccess:" + accessToken);
                onSuccessToken(accessToken, "");
            }

            @Override
            public void onError(AuthError authError) {
                onFailed();
            }

            @Override
            public void onCancel(AuthCancellation cancellation) {
                onCanceled();
            }
        });
    }

    @Override
    public void link() {
        status = Status.LINK;
        // The result map is built before authorization, so a failure or cancel from any later step
        // fills this same map.
        resDict = ToUnityResult.getInstance().linkResult();
        startAmazon();
    }

    @Override
    public void login() {
        status = Status.LOGIN;
        resDict = ToUnityResult.getInstance().loginResult(10);
        startAmazon();
    }

    @Override
    public void unlink() {
        LogUtil.e("call unlink");
        status = Status.UNLINK;
        resDict = ToUnityResult.getInstance().unlinkResult();
        startAmazon();
    }


    public void prime() {
        status = Status.PRIME;
        resDict = ToUnityResult.getInstance().amazonResult();
        startAmazon();
    }
    /**
     * With a cached token it calls notfiy_prime at once; otherwise the token from authorization
     * reaches notfiy_prime through onSuccessToken, using the offerId stored here.
     */
    public void notify(String offerId) {
        status = Status.notify;
        this.offerId = offerId;
        resDict = ToUnityResult.getInstance().amazonResult();
        if (TextUtils.isEmpty(amazonAccessToken)) {
            startAmazon();
        } else {
            PrimeHttpRqe.getInstance().notfiy_prime(amazonAccessToken, offerId);
        }
    }
    @Override
    public void relink() {
        status = Status.RELINK;
        // Reads the stored login token, uid and Amazon name (each defaulting to "") and sends them
        // with the token from the last successful authorization or silent check.
        String token = (String) NorraViaUtils.getInstance().getSp().getSharedPreference("login_token", "");
        String uid = (String) NorraViaUtils.getInstance().getSp().getSharedPreference("login_uid", "");
        String openid = (String) NorraViaUtils.getInstance().getSp().getSharedPreference("SHARED_DEVICE_AMAZON_NAME", "");
        AmazonClient.getInstance().service_device_relink(amazonAccessToken, uid, token, openid);
    }

    @Override
    public void createNew() {
        // Behaves exactly like login; whether an account is created depends only on the
        // isCreateNew preference read in onSuccessToken.
        status = Status.LOGIN;
        resDict = ToUnityResult.getInstance().loginResult(10);
        startAmazon();
    }

    private void startAmazon() {
        try {
            // Asks for the userId scope in addition to the profile and postalCode scopes used by
            // the silent check.
            AuthorizationManager.authorize(new AuthorizeRequest.Builder(requestContext)
                    .addScopes(ProfileScope.profile(), ProfileScope.postalCode(), ProfileScope.userId())
                    .build());
        } catch(Exception e) {
            // A synchronous error goes through onFailed straight away, since no listener callback
            // follows it.
            LogUtil.e("onFailed:" + e.getMessage());
            onFailed();
        }
    }

    /**
     * Left empty; Amazon results come back through requestContext once onResume has run.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
