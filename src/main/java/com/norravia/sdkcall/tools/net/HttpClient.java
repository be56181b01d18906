/*
 * Holds the base URL and the posting helpers that the account clients share. service_report posts
 * to baseUrl plus a path, maps the answer's result to R_CODE, lets the caller's callback add
 * fields on result 0, then hands the map to ToUnityResult. service_login builds on it, storing the
 * logged-in account in NorraViaUtils and its preferences before the result is reported.
 * service_create_login fills the common log-in fields for a platform.
 */
package com.norravia.sdkcall.tools.net;

import android.text.TextUtils;

import com.android.billingclient.api.Purchase;
import com.norravia.sdkcall.NorraVia;
import com.norravia.sdkcall.tools.api.ToUnityResult;
import com.norravia.sdkcall.tools.entity.DeviceCrateEntity;
import com.norravia.sdkcall.tools.utils.LogUtil;
import com.norravia.sdkcall.tools.utils.NorraViaUtils;
import com.norravia.sdkcall.volley.SdkClient;
import com.norravia.sdkcall.volley.SdkException;
import com.norravia.sdkcall.volley.SdkHttpCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * The server's base URL and the log-in request that every platform shares.
 */
public class HttpClient {
    private static HttpClient instance;
    /**
     * Empty until initSDK sets it, so a request made earlier posts to the bare path.
     */
    private String baseUrl = "";

    public static HttpClient getInstance() {
        if (instance == null) {
            instance = new HttpClient();
        }
        return instance;
    }

    private HttpClient() {
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * Twitter is platform 2, matching its name keys in nameKeys.
     */
    public void service_device_twitter_create_login(String openId, String name, String token, String secret) {
        service_create_login(2, openId, name, token, secret);
    }

    /**
     * user/createLogin for this device and a platform's account; the fields the platform lacks stay out.
     */
    public void service_create_login(int platform, String openId, String name, String token, String secret) {
        Map<String, Object> params = new HashMap<>();
        params.put("platform", platform);
        params.put("deviceId", NorraVia.SDKGetDeviceID());
        // The isCreateNew preference, false by default, becomes the string "1" or "0".
        params.put("isCreate", (boolean) NorraViaUtils.getInstance().getSp().getSharedPreference("isCreateNew", false) ? "1" : "0");
        params.put("openId", openId);
        params.put("name", name);
        params.put("token", token);
        params.put("secret", secret);
        service_login("user/createLogin", params, platform);
    }

    /**
     * Posts a log-in; on success keeps the account and reports OnLoginNotify with R_CODE 0.
     */
    public void service_login(String path, Map<String, Object> params, final int platform) {
        // The map is built before posting and filled by the callback, which service_report runs
        // before reporting. So the UID and ACCESS_TOKEN put at the end still reach the game.
        final Map<String, Object> result = ToUnityResult.getInstance().loginResult(platform);
        service_report(path, params, result, new ResultCallback() {
            @Override
            public void onSuccess(DeviceCrateEntity entity) {
                NorraViaUtils utils = NorraViaUtils.getInstance();
                // The uid and token stored here are what LoginCache and service_relink read back.
                // The access token is what link, unlink and agreement requests send.
                utils.setLoginResult(entity);
                utils.setAccessToken(entity.getAccessToken());
                utils.getSp().put("login_uid", entity.getUid());
                utils.getSp().put("login_token", entity.getToken());
                utils.getSp().put("isNew", entity.getIsNew());
                utils.setSuccessPlatfrom(platform);
                String[] nameKeys = nameKeys(platform);
                if (nameKeys != null) {
                    // A log-in by token names no account: the platform's stored name stays.
                    String name = TextUtils.isEmpty(entity.getName()) ? utils.getSp().getString(nameKeys[0], "") : entity.getName();
                    // For example, on platform 3 an empty name keeps SHARED_DEVICE_FACEBOOK_NAME
                    // as stored and reports it as FACEBOOK_NAME; a non-empty name replaces both.
                    utils.getSp().put(nameKeys[0], name);
                    result.put(nameKeys[1], name);
                }
                NorraVia.getInstance().setAiriUid(entity.getUid());
                // Its callbacks are empty, so whatever this request returns never alters the
                // log-in result.
                PayHttpClient.getInstance().service_get_product(new PayHttpClient.PurchaseCallback() {
                    @Override
                    public void onFailure(int errCode) {
                    }

                    @Override
                    public void onSuccess(Purchase purchase) {
                    }
                }, 0);
                result.put("UID", entity.getUid());
                result.put("ACCESS_TOKEN", entity.getAccessToken());
            }
        });
    }

    /**
     * Posts a call and reports its result map: result 0 gives R_CODE 0 with what the callback adds,
     * 1000 gives 100140, no answer 100404; any other result keeps the map's own failure code.
     */
    public void service_report(final String path, Map<String, Object> params, final Map<String, Object> info, final ResultCallback callback) {
        // baseUrl and path are joined as they are, so baseUrl needs its trailing slash.
        SdkClient.getInstance().post(baseUrl + path, params, new SdkHttpCallback<DeviceCrateEntity>() {
            @Override
            public void onSuccess(DeviceCrateEntity entity) {
                // A null entity counts as no answer. The callback runs only for result 0, so
                // fields it adds never appear on failure.
                if (entity == null) {
                    info.put("R_CODE", 100404);
                } else if (entity.getResult() == 0) {
                    info.put("R_CODE", 0);
                    callback.onSuccess(entity);
                } else if (entity.getResult() == 1000) {
                    info.put("R_CODE", 100140);
                }
                ToUnityResult.getInstance().setCallbackInfo(info);
            }

            @Override
            public void onFailed(SdkException exception) {
                // A transport failure is logged with its path and reported like a missing answer.
                LogUtil.e(path + ":" + exception.getMessage());
                info.put("R_CODE", 100404);
                ToUnityResult.getInstance().setCallbackInfo(info);
            }
        });
    }

    public interface ResultCallback {
        void onSuccess(DeviceCrateEntity entity);
    }

    /**
     * The platform's LoginCache key and its key in the log-in result; null for device and transcode.
     */
    private static String[] nameKeys(int platform) {
        switch (platform) {
            case 2:
                return new String[]{"SHARED_DEVICE_TWITTER_NAME", "TWITTER_NAME"};
            case 3:
                return new String[]{"SHARED_DEVICE_FACEBOOK_NAME", "FACEBOOK_NAME"};
            case 4:
                return new String[]{"SHARED_DEVICE_YOSTAR_NAME", "SDK_NAME"};
            case 5:
            case 8:
                return new String[]{"SHARED_DEVICE_GOOGLE_NAME", "GOOGLE_EMAIL"};
            case 10:
                return new String[]{"SHARED_DEVICE_AMAZON_NAME", "AMAZON_NAME"};
            default:
                return null;
        }
    }
}
