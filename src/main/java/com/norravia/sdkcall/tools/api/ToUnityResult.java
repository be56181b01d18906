/*
 * Builds result maps keyed by METHOD, R_CODE, R_MSG and method-specific fields, and sends them as
 * JSON to the Unity object NorraViaNativeCallBack. The factory methods return default maps, mostly
 * failure codes with empty fields, which callers may fill and then pass to setCallbackInfo.
 * setCallbackInfo clears the paying and Twitter-login flags, rewrites R_MSG from R_CODE, and
 * stores a login entity for login results. For buy, login, link and unlink results it sends only
 * when NorraVia.status matches the method, then resets the status to Others, so later results for
 * the same call are dropped. It ends by finishing NorraViaContentActivity if one is live.
 */
package com.norravia.sdkcall.tools.api;

import com.norravia.sdkcall.NorraVia;
import com.norravia.sdkcall.NorraViaContentActivity;
import com.norravia.sdkcall.ErrorEntity;
import com.norravia.sdkcall.tools.entity.AiriLoginEntity;
import com.norravia.sdkcall.tools.entity.LoginCache;
import com.norravia.sdkcall.tools.net.PayHttpClient;
import com.norravia.sdkcall.tools.plugin.LoginEvents.TwitterPlugin;
import com.norravia.sdkcall.tools.plugin.PayEvent.GooglePayUtils;
import com.norravia.sdkcall.tools.utils.AiriErrorUtils;
import com.norravia.sdkcall.tools.utils.NorraViaUtils;
import com.norravia.sdkcall.tools.utils.DeviceUuidFactory;
import com.norravia.sdkcall.tools.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Singleton that builds result maps and sends them to the Unity object NorraViaNativeCallBack.
 */
public class ToUnityResult {
    /**
     * Created eagerly when the class loads; the private constructor keeps this the only instance.
     */
    private static final ToUnityResult ourInstance = new ToUnityResult();

    public static ToUnityResult getInstance() {
        return ourInstance;
    }

    private ToUnityResult() {
    }

    // 日志输出时去掉access token
    private String toLogString(Map<String, Object> results) {
        // Works on a copy so that removing the token for the log does not remove it from the map
        // sent to Unity.
        Map<String, Object> logResults = new HashMap<>(results);
        logResults.remove("ACCESS_TOKEN");
        return new JSONObject(logResults).toString();
    }

    /**
     * Requires METHOD and an Integer R_CODE; a missing METHOD fails on equals. A login result also
     * needs an int ISCAN_BIND_GUEST. The map passed in is modified in place.
     */
    public void setCallbackInfo(Map<String, Object> results) {
        LogUtil.e("NorraViaStatus:" + NorraVia.status + " == " + results.get("METHOD") + " == " + results.get("R_CODE"));
        if (results.get("METHOD").equals("OnBuyNotify")) {
            GooglePayUtils.INSTANCE.setPaying(false);
            if ((int) results.get("R_CODE") != 0) {
                if (NorraVia.status == SDKStatus.PAY) {
                    PayHttpClient.getInstance().service_set_order_meta((String) results.get("ORDERID"), (String) results.get("R_MSG"));
                }
            }
        }
        // Any R_MSG set by the caller is always replaced with the text looked up for R_CODE.
        results.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo((Integer) results.get("R_CODE")));
        TwitterPlugin.getInstance().setLoging(false);
        new ErrorEntity((Integer) results.get("R_CODE"), AiriErrorUtils.getInstance().getErrorInfo((Integer) results.get("R_CODE")));
        LogUtil.e(toLogString(results));
        if (results.get("METHOD").equals("OnLoginNotify")) {
            // Login results get BIRTH from the stored login result and ISNEW from shared
            // preferences, which defaults to 0.
            results.put("BIRTH", NorraViaUtils.getInstance().getLoginResult().getBirth());
            results.put("ISNEW", NorraViaUtils.getInstance().getSp().getSharedPreference("isNew", 0));
            AiriLoginEntity airiLoginEntity = new AiriLoginEntity();
            airiLoginEntity.setAccessToken((String) results.get("ACCESS_TOKEN"));
            airiLoginEntity.setAiriUID(NorraVia.getInstance().getAiriUid());
            if ((int) results.get("ISCAN_BIND_GUEST") == 1) {
                airiLoginEntity.setCanBindGuest(true);
            } else {
                airiLoginEntity.setCanBindGuest(false);
            }
            airiLoginEntity.setFacebook_username((String) results.get("FACEBOOK_NAME"));
            airiLoginEntity.setTwitter_username((String) results.get("TWITTER_NAME"));
            airiLoginEntity.setYostar_username((String) results.get("SDK_NAME"));
            airiLoginEntity.setVirtual(DeviceUuidFactory.isVir());
            NorraViaUtils.getInstance().setLoginEntity(airiLoginEntity);
        }
        //结果回传给unity
        JSONObject resultObj = new JSONObject(results);
        try {
            // The status gate works like this: if the status is LOGIN and an OnBuyNotify arrives,
            // nothing is sent and the status stays LOGIN for the login result still to come.
            if (results.get("METHOD").equals("OnBuyNotify")) {
                if (NorraVia.status == SDKStatus.PAY) {
                    NorraVia.status = SDKStatus.Others;
                    UnityTools.sendUnityMessage("NorraViaNativeCallBack", "CallBack", resultObj.toString());
                }
            } else if (results.get("METHOD").equals("OnLoginNotify")) {
                if (NorraVia.status == SDKStatus.LOGIN) {
                    NorraVia.status = SDKStatus.Others;
                    UnityTools.sendUnityMessage("NorraViaNativeCallBack", "CallBack", resultObj.toString());
                }
            } else if (results.get("METHOD").equals("OnLinkNotify")) {
                LogUtil.e("AmazonRsult:" + toLogString(results));
                if (NorraVia.status == SDKStatus.LINK) {
                    NorraVia.status = SDKStatus.Others;
                    UnityTools.sendUnityMessage("NorraViaNativeCallBack", "CallBack", resultObj.toString());
                }
            } else if (results.get("METHOD").equals("OnUnLinkNotify")) {
                if (NorraVia.status == SDKStatus.UNLINK) {
                    NorraVia.status = SDKStatus.Others;
                    UnityTools.sendUnityMessage("NorraViaNativeCallBack", "CallBack", resultObj.toString());
                }
            } else {
                UnityTools.sendUnityMessage("NorraViaNativeCallBack", "CallBack", resultObj.toString());
            }
        } catch (Exception e) {
            // If sending to Unity throws, the same JSON goes to the SDK info callback instead; by
            // this point the status has already been reset.
            NorraVia.getInstance().getSdkInfoCallback().onSuccess(resultObj.toString());
        }
        // The relay activity is finished even when the gate sent nothing. If no real result
        // reached it, its onDestroy then feeds a cancellation to the platform plugin.
        if (NorraViaContentActivity.instance != null) {
            NorraViaContentActivity.instance.finish();
        }
    }

    /**
     * ISCACHE is 0 when nothing is cached and 1 otherwise. LOGIN_NAME is picked by the cached
     * platform: for example, 3 gives login_facebook, while an unlisted platform such as 7 falls
     * back to login_uid.
     */
    public Map<String, Object> initResult() {
        //init的结果返回处理 本地已经缓存用户信息
        Map<String, Object> results = new HashMap<>();
        results.put("R_VIRTUAL", DeviceUuidFactory.isVirtual());
        results.put("METHOD", "OnInitNotify");
        LoginCache loginCache = new LoginCache();
        loginCache = loginCache.getCache();
        // With no cache, the map holds only R_VIRTUAL, METHOD and ISCACHE.
        if (null == loginCache) {
            results.put("ISCACHE", 0);
        } else {
            results.put("ISCACHE", 1);
            results.put("LOGIN_UID", loginCache.login_uid);
            results.put("LOGIN_PLATFORM", loginCache.login_platfrom);
            if (loginCache.login_platfrom == 3) {
                results.put("LOGIN_NAME", loginCache.login_facebook);
            } else if (loginCache.login_platfrom == 2) {
                results.put("LOGIN_NAME", loginCache.login_twitter);
            } else if (loginCache.login_platfrom == 5) {
                results.put("LOGIN_NAME", loginCache.login_google);
            } else if (loginCache.login_platfrom == 4) {
                results.put("LOGIN_NAME", loginCache.login_yostar);
            } else {
                results.put("LOGIN_NAME", loginCache.login_uid);
            }
        }
        return results;
    }

    /**
     * The default is failure 100100 with every name and the token empty; UID is read from
     * preferences and defaults to "".
     */
    public Map<String, Object> loginResult(int loginPlatfrom) {
        //return login'result info when login error.
        Map<String, Object> results = new HashMap<>();
        results.put("R_VIRTUAL", DeviceUuidFactory.isVirtual());
        results.put("METHOD", "OnLoginNotify");
        results.put("LOGIN_PLATFORM", loginPlatfrom);
        results.put("ISCAN_BIND_GUEST", NorraViaUtils.getInstance().isNewAccount());
        results.put("SDK_NAME", "");
        results.put("FACEBOOK_NAME", "");
        results.put("TWITTER_NAME", "");
        results.put("GOOGLE_EMAIL", "");
        results.put("ACCESS_TOKEN", "");
        results.put("MIGRATIONCODE", "");
        results.put("BIRTH", "");
        results.put("AMAZON_NAME","");
        results.put("UID", NorraViaUtils.getInstance().getSp().getSharedPreference("login_uid", ""));
        results.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100100));
        results.put("R_CODE", 100100);
        return results;
    }

    /**
     * Migration failure, 100140, with an empty code and UID.
     */
    public Map<String, Object> transcodeResult() {
        //return translation code'result info when migration error.
        Map<String, Object> results = new HashMap<>();
        results.put("METHOD", "OnMigrationCodeNotify");
        results.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100140));
        results.put("R_CODE", 100140);
        results.put("MIGRATIONCODE", "");
        results.put("UID", "");
        return results;
    }

    /**
     * Failure 100303 for the verification code request.
     */
    public Map<String, Object> yostarRequestResult() {
        //get sms code result.
        Map<String, Object> results = new HashMap<>();
        results.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100303));
        results.put("R_CODE", 100303);
        results.put("METHOD", "OnVerificationCodeNotify");
        return results;
    }

    /**
     * Link and unlink defaults share failure code 100112 and take the platform from NorraViaUtils.
     */
    public Map<String, Object> linkResult() {
        //return link'result info when link error.
        Map<String, Object> results = new HashMap<>();
        results.put("R_CODE", 100112);
        results.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100112));
        results.put("SOCAIL_NAME", "");
        results.put("ACCESS_TOKEN", "");
        results.put("LOGIN_PLATFORM", NorraViaUtils.getInstance().getLinkPlatfrom());
        results.put("METHOD", "OnLinkNotify");
        return results;
    }

    public Map<String, Object> unlinkResult() {
        //return unlink'result info when unlink error.
        Map<String, Object> results = new HashMap<>();
        results.put("R_CODE", 100112);
        results.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100112));
        results.put("SOCAIL_NAME", "");
        results.put("METHOD", "OnUnLinkNotify");
        results.put("LOGIN_PLATFORM", NorraViaUtils.getInstance().getLinkPlatfrom());
        return results;
    }

    /**
     * R_CODE is -1 with an empty offer array. setCallbackInfo will replace "Unkonw message" with
     * the text looked up for -1.
     */
    public Map<String, Object> amazonResult() {
        //default amazon prime result
        String[]  offer_ids = new String[0];
        Map<String, Object> results = new HashMap<>();
        results.put("R_CODE", -1);
        results.put("METHOD", "OnAmazonPrimNotify");
        results.put("R_MSG", "Unkonw message");
        results.put("offer_ids", offer_ids);
        return results;
    }

    /**
     * Failure 100170, which carries the currently stored birth value.
     */
    public Map<String, Object> birthRsult() {
        //return set birth'result info when set birth error.
        Map<String, Object> results = new HashMap<>();
        results.put("R_CODE", 100170);
        results.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100170));
        results.put("METHOD", "OnSetBrithNotify");
        results.put("BIRTH", NorraViaUtils.getInstance().getLoginResult().getBirth());
        return results;
    }

    /**
     * Same as payResult(200120). With status PAY, this failure also makes setCallbackInfo send
     * order meta with an empty ORDERID.
     */
    public Map<String, Object> payResult() {
        //return pay'result info when pay error.
        Map<String, Object> results = new HashMap<>();
        results.put("R_CODE", 200120);
        results.put("METHOD", "OnBuyNotify");
        results.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(200120));
        results.put("ORDERID", "");
        results.put("EXTRADATA", "");
        return results;
    }

    /**
     * The message comes from looking up the given code, so payResult(0) builds a success-shaped
     * buy result.
     */
    public Map<String, Object> payResult(int code) {
        //return pay'result info with the given code.
        Map<String, Object> results = new HashMap<>();
        results.put("R_CODE", code);
        results.put("METHOD", "OnBuyNotify");
        results.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(code));
        results.put("ORDERID", "");
        results.put("EXTRADATA", "");
        return results;
    }


    /**
     * Delete and reborn defaults share code 100110 and differ only in METHOD.
     */
    public Map<String, Object> deleteResult() {
        //delete user result
        Map<String, Object> results = new HashMap<>();
        results.put("R_CODE", 100110);
        results.put("METHOD", "OnDeleteAccountNotify");
        results.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100110));
        return results;
    }

    public Map<String, Object> rebornResult() {
        //reborn user result
        Map<String, Object> results = new HashMap<>();
        results.put("R_CODE", 100110);
        results.put("METHOD", "OnRebornAccountNotify");
        results.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100110));
        return results;
    }

    public Map<String,Object> shopAgreementResult(){
        Map<String, Object> results = new HashMap<>();
        results.put("METHOD", "OnGetShopAgreementNotify");
        results.put("R_CODE", 100404);
        // R_MSG holds the number itself here; setCallbackInfo replaces it with the looked-up text
        // before sending.
        results.put("R_MSG", 100404);
        results.put("SHOP_AGREEMENT", "");
        return results;
    }

    /**
     * A success result with code 0 that passes isShow and the agreement text through unchanged.
     */
    public Map<String,Object> shopUnderAgeAgreement(int isShow,String shopAgreement){
        Map<String, Object> results = new HashMap<>();
        results.put("METHOD", "OnGetUnderAgeAgreementNotify");
        results.put("R_CODE", 0);
        results.put("R_MSG", 0);
        results.put("isSHOW", isShow);
        results.put("SHOP_AGREEMENT", shopAgreement);
        return results;
    }
}
