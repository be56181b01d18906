/*
 * Provides the static entry points the host app calls for login, account linking and unlinking,
 * payment, sharing, support pages and product queries, and routes each request either to a plugin
 * or to NorraViaContentActivity. SDKInit must run first. It takes the host activity into the
 * static instance, starts device-id and service setup that finishes asynchronously, and registers
 * lifecycle hooks. Most entry points record the current flow in the shared static status. Login,
 * link and unlink also record their platform code in loginPlatfrom, which the lifecycle hooks read
 * later. Activity-based flows are described by a Bundle whose ACTION_KEY picks the action and
 * whose LOGIN_PLATFORM picks the platform, and results reach the host as maps handed to
 * ToUnityResult.setCallbackInfo.
 */
package com.norravia.sdkcall;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.norravia.sdkcall.notch.utils.RomUtils;
import com.norravia.sdkcall.tools.api.AiriAccountApi;
import com.norravia.sdkcall.tools.api.SDKStatus;
import com.norravia.sdkcall.tools.api.ToUnityResult;
import com.norravia.sdkcall.tools.api.UnityTools;
import com.norravia.sdkcall.tools.entity.SDKSkudetails;
import com.norravia.sdkcall.tools.net.FacebookClient;
import com.norravia.sdkcall.tools.plugin.AppEvents.AdjustPlugin;
import com.norravia.sdkcall.tools.plugin.AppEvents.NorraViaAnalyticsPlugin;
import com.norravia.sdkcall.tools.plugin.AppEvents.FacebookAnalyticsPlugin;
import com.norravia.sdkcall.tools.plugin.LoginEvents.AmazonStorePlugin;
import com.norravia.sdkcall.tools.plugin.LoginEvents.DevicePlugin;
import com.norravia.sdkcall.tools.plugin.LoginEvents.PayPlugin;
import com.norravia.sdkcall.tools.plugin.LoginEvents.TwitterPlugin;
import com.norravia.sdkcall.tools.plugin.PayEvent.BillingUtils;
import com.norravia.sdkcall.tools.plugin.PayEvent.GooglePayUtils;
import com.norravia.sdkcall.tools.plugin.PayEvent.PayUtils;
import com.norravia.sdkcall.tools.plugin.PayEvent.amazon.AmazonIapManager;
import com.norravia.sdkcall.tools.plugin.PayEvent.twitch.prime.PrimeHttpRqe;
import com.norravia.sdkcall.tools.utils.AiriErrorUtils;
import com.norravia.sdkcall.tools.utils.NorraViaUtils;
import com.norravia.sdkcall.tools.utils.DBUtils;
import com.norravia.sdkcall.tools.utils.GetDeviceId;
import com.norravia.sdkcall.tools.utils.LogUtil;
import com.norravia.sdkcall.tools.utils.SPUtils;
import com.norravia.sdkcall.tools.utils.Utils;
import com.amazon.device.iap.PurchasingService;
import com.android.billingclient.api.SkuDetails;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class NorraVia {
    /**
     * Created eagerly, so getInstance always returns this one object and its instance fields
     * (airiUid, activity, sdkInfoCallback) are shared process-wide.
     */
    private static final NorraVia ourInstance = new NorraVia();
    /**
     * Host activity used as the Context by every static entry point. SDKInit fills it from
     * UnityTools when the Unity class is found; otherwise it must already be set, because SDKInit
     * calls methods on it straight away.
     */
    public static Activity instance;
    /**
     * Flow the SDK is currently in. Each entry point overwrites it, so only the most recent
     * request is reflected here.
     */
    public static SDKStatus status;
    /**
     * Set to true by the lifecycle hooks whenever an Amazon store id leads to a purchase-updates
     * request; nothing in this class sets it back to false.
     */
    public static boolean isFromStart = false;
    public static AmazonIapManager iapManager;
    /**
     * Platform code of the latest SDKLogin, SDKLink or SDKUnLink call. The activity-start hook
     * reads it at event time and calls AmazonStorePlugin.onStart while it equals 10.
     */
    private static int loginPlatfrom;
    private boolean isRelink;
    private Activity activity;
    private NorraViaConnect.SDKInfoCallback sdkInfoCallback;
    private String airiUid;

    private NorraVia() {

    }

    public static NorraVia getInstance() {
        return ourInstance;
    }

    /**
     * Any open NorraViaContentActivity is finished first, so at most one of them runs at a time.
     * The new one receives the bundle's ACTION_KEY and LOGIN_PLATFORM extras.
     */
    public void startAiriActivity(Bundle bundle) {
        if (null != NorraViaContentActivity.instance) {
            NorraViaContentActivity.instance.finish();
        }
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setClass(instance, NorraViaContentActivity.class);
        instance.startActivity(intent);
    }

    /**
     * Reads the value SDKInit stored under "DeviceUuidFactory". The result is null until SDKInit's
     * device-id callback has stored a value, and again after SDKClearAccount clears the store.
     */
    public String getDeviceId(Activity activity) {
        return (String) NorraViaUtils.getInstance().getSp().getSharedPreference("DeviceUuidFactory", null);
    }

    public String getAiriUid() {
        return airiUid;
    }

    /**
     * The login, link and unlink builders each return a fresh Bundle that holds only ACTION_KEY
     * (10001, 10002 and 10003 respectively). Callers then add LOGIN_PLATFORM before passing the
     * bundle to startAiriActivity.
     */
    public Bundle getLoginBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("ACTION_KEY", 10001);
        return bundle;
    }

    public Bundle getLinkBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("ACTION_KEY", 10002);
        return bundle;
    }

    public Bundle getUnLinkBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("ACTION_KEY", 10003);
        return bundle;
    }

    /**
     * Stores the three arguments under PRODUCTID, SERVERNO and EXTRADATA next to ACTION_KEY 10005.
     * Its caller here, SDKAuBuy, adds LOGIN_PLATFORM 100052.
     */
    public Bundle getPayBundle(String productId, String serverNo, String extraData) {
        Bundle bundle = new Bundle();
        bundle.putInt("ACTION_KEY", 10005);
        bundle.putString("PRODUCTID", productId);
        bundle.putString("EXTRADATA", extraData);
        bundle.putString("SERVERNO", serverNo);
        return bundle;
    }

    public void setAiriUid(String airiUid) {
        this.airiUid = airiUid;
    }

    public Activity getActivity() {
        return activity;
    }

    public static void SDKInit(String sdk_url, String payStoreId, final boolean isShowDebugLog, boolean isNewDevice) {
        // When the Unity class is present its activity replaces whatever instance held; without
        // it, instance keeps its earlier value.
        if (null != UnityTools.getUnityClass()) {
            instance = UnityTools.getUnityInstance();
        }
        // These steps run synchronously on the caller's thread before any UI-thread work. They
        // record the new-device flag, reset status to Others and install the Play Services
        // provider.
        NorraViaUtils.getInstance().setNewDevice(isNewDevice);
        status = SDKStatus.Others;
        NorraViaUtils.getInstance().installGooglePlayServicesProvider(instance);
        // The rest of the setup is posted to the UI thread, so SDKInit returns before any of it
        // has finished.
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NorraViaUtils.getInstance().notchToSDK();
                Utils.init(instance);
                // Everything below waits for the device id. Entry points called before this
                // callback fires may therefore see a null getDeviceId and an SDK whose setup has
                // not finished.
                GetDeviceId.getDeviceStringId(instance, new GetDeviceId.Callback() {
                    @Override
                    public void onSuccess(String result) {
                        LogUtil.e("deviceID initSDK:" + result);

                        // Only the first id is persisted. Once "DeviceUuidFactory" holds a value,
                        // later ids from this callback are logged but never stored.
                        if (TextUtils.isEmpty(NorraVia.getInstance().getDeviceId(instance))) {
                            NorraViaUtils.getInstance().getSp().put("DeviceUuidFactory", result);
                        }

                        // Error codes are loaded before the remaining services start. The account
                        // API's initSDK comes last and gets the sdk_url, payStoreId and
                        // isShowDebugLog captured from SDKInit.
                        AiriErrorUtils.getInstance().initErrorCode();

                        // The three Helpshift settings come from application metadata keys, not
                        // from SDKInit's arguments.
                        NorraViaUtils.getInstance().initHelpshift(instance, NorraViaUtils.getInstance().getApplicationMateData(NorraVia.instance,
                                "helpshift_apiKey"), NorraViaUtils.getInstance().getApplicationMateData(NorraVia.instance,
                                "helpshift_demain"), NorraViaUtils.getInstance().getApplicationMateData(NorraVia.instance,
                                "helpshift_appId"));

                        DBUtils.getInstance().creads(instance);

                        LogUtil.e("Welcome to norravia,sdk_url:" + sdk_url + "\n payStoreId:" + payStoreId);
                        AiriAccountApi.getInstance().initSDK(sdk_url, payStoreId, isShowDebugLog);
                    }
                });

            }
        });

        // The callbacks are registered on the whole Application, so they fire for every activity,
        // including NorraViaContentActivity. Each further SDKInit call registers one more set.
        instance.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                // For any pay store id containing "amazon", each activity start requests purchase
                // updates. Any Throwable is swallowed, so a failure there never reaches the host
                // and only skips setting isFromStart.
                if (NorraViaUtils.getInstance().getPay_storeId().contains("amazon")) {
                    try {
                        PurchasingService.getPurchaseUpdates(false);
                        isFromStart = true;
                    } catch (Throwable throwable) {
                    }
                }
                LogUtil.e("AmazonRsult:" + loginPlatfrom);
                // Uses whatever platform code was stored last, so a code 10 login, link or unlink
                // keeps triggering onStart on later activity starts until another code replaces
                // it.
                if (loginPlatfrom == 10) {
                    AmazonStorePlugin.getInstance().onStart();
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Same request as in onActivityStarted, so an activity that starts and then
                // resumes sends it twice.
                if (NorraViaUtils.getInstance().getPay_storeId().contains("amazon")) {
                    try {
                        PurchasingService.getPurchaseUpdates(false);
                        isFromStart = true;
                    } catch (Throwable throwable) {
                    }
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    public static String SDKGetDeviceID() {
        return NorraVia.getInstance().getDeviceId(instance);
    }

    public static String SDKGetAgreement() {
        return NorraViaUtils.getInstance().getAgreementUrl();
    }

    public static void SDKGetAgreementInfo() {
        FacebookClient.getArgement();
    }

    public static void SDKGetShopAgreementInfo(String name) {
        FacebookClient.shopAgreement(name);
    }

    /**
     * Returns 0 after the clip is set and -1 if anything throws, for example when instance is
     * still null. The clip label is "NorraVia".
     */
    public static int SDKToClipboard(String value) {
        try {
            ClipboardManager clipboard = (ClipboardManager) instance
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText("NorraVia", value));
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }

    public static void SDKConifrmAgreement() {
        NorraViaUtils.getInstance().confirmAgreement();
    }

    public static void SDKRebornAccount() {
        DevicePlugin.getInstance().rebornAccount();
    }

    /**
     * A null or empty token changes nothing, yet the result is still 0. Otherwise the uid is kept
     * on the singleton and passed with the token to NorraViaUtils.
     */
    public static int updateUnityToken(String token, String airiUid) {
        if (!TextUtils.isEmpty(token)) {
            NorraVia.getInstance().setAiriUid(airiUid);
            NorraViaUtils.getInstance().updateToken(token, airiUid);
        }
        return 0;
    }

    /**
     * An empty customer-service value opens the Helpshift view. Any other value is passed as the
     * CUSTOMER_SERVICE extra to WebCustormerServiceActivity.
     */
    public static void OpenHelpShift() {
        if (TextUtils.isEmpty(NorraViaUtils.getInstance().getCustomrService())) {
            NorraViaUtils.getInstance().showHelpshiftAQ(instance);
        } else {
            Intent intent = new Intent(instance, WebCustormerServiceActivity.class);
            intent.putExtra("CUSTOMER_SERVICE", NorraViaUtils.getInstance().getCustomrService());
            instance.startActivity(intent);
        }
    }

    /**
     * Same choice as the no-argument overload, but the Helpshift path also forwards the campaign,
     * issue, player, server and role fields. The web path ignores those fields.
     */
    public static void OpenHelpShift(String campaignName, String customIssueField, String playId, String serverId, String serverName, String roleId) {
        if (TextUtils.isEmpty(NorraViaUtils.getInstance().getCustomrService())) {
            NorraViaUtils.getInstance().showHelpshiftFAQ(instance, campaignName, customIssueField, playId, serverId, serverName, roleId);
        } else {
            Intent intent = new Intent(instance, WebCustormerServiceActivity.class);
            intent.putExtra("CUSTOMER_SERVICE", NorraViaUtils.getInstance().getCustomrService());
            instance.startActivity(intent);
        }
    }

    /**
     * status and loginPlatfrom are set at once, before the device id is known. The platform work
     * itself waits for the device-id callback below.
     */
    public static void SDKLogin(final int platFromCode, String name, String password, final boolean isCreateNew) {
        status = SDKStatus.LOGIN;
        loginPlatfrom = platFromCode;
        GetDeviceId.getDeviceStringId(instance, new GetDeviceId.Callback() {
            @Override
            public void onSuccess(String result) {
                // Both preference writes happen for every platform code, including codes that have
                // no branch below.
                NorraViaUtils.getInstance().getSp().put("isCreateNew", isCreateNew);
                NorraViaUtils.getInstance().getSp().put("isNew", 0);
                // The checks are independent ifs, and each code matches at most one of them. Codes
                // with no branch (for example 6) store the two preferences and do nothing else,
                // sending no callback.
                if (platFromCode == 0) {
                    DevicePlugin.getInstance().DeviceLogin();
                }

                if (platFromCode == 3) {
                    Bundle bundle = NorraVia.getInstance().getLoginBundle();
                    bundle.putInt("LOGIN_PLATFORM", 3);
                    NorraVia.getInstance().startAiriActivity(bundle);
                }

                if (platFromCode == 2) {
                    Bundle bundle = NorraVia.getInstance().getLoginBundle();
                    bundle.putInt("LOGIN_PLATFORM", 2);
                    // While TwitterPlugin reports that a login is already running, the request is
                    // dropped without opening the activity or sending any result.
                    if (!TwitterPlugin.getInstance().isLoging()) {
                        NorraVia.getInstance().startAiriActivity(bundle);
                    }
                }

                if (platFromCode == 1) {
                    DevicePlugin.getInstance().TransCodeLogin(name, password);
                }

                if (platFromCode == 4) {
                    DevicePlugin.getInstance().YostarLogin(name, password);
                }
                if (platFromCode == 10) {
                    AmazonStorePlugin.getInstance().init(instance);
                    AmazonStorePlugin.getInstance().login();
                }
                if (platFromCode == 5) {
                    // Code 5 first checks Google Play Services. Any status other than SUCCESS
                    // returns error 100224 to the host instead of opening the activity.
                    int googlePlayServicesStatus = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(instance);
                    if (googlePlayServicesStatus == ConnectionResult.SUCCESS) {
                        Bundle bundle = NorraVia.getInstance().getLoginBundle();
                        bundle.putInt("LOGIN_PLATFORM", 5);
                        NorraVia.getInstance().startAiriActivity(bundle);
                    } else {
                        Map<String, Object> info = ToUnityResult.getInstance().loginResult(5);
                        info.put("R_CODE", 100224);
                        info.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100224));
                        ToUnityResult.getInstance().setCallbackInfo(info);
                    }
                }
                if (platFromCode == 8) {
                    Bundle bundle = NorraVia.getInstance().getLoginBundle();
                    bundle.putInt("LOGIN_PLATFORM", 8);
                    NorraVia.getInstance().startAiriActivity(bundle);
                }
            }
        });
    }

    public static void SDKTranscodeReq() {
        DevicePlugin.getInstance().TranscodeRequest();
    }

    /**
     * Unlike SDKLogin, status is set only after the device id arrives. The login platform is
     * restored from the last successful one before the token login starts.
     */
    public static void QuickLogin() {
        GetDeviceId.getDeviceStringId(instance, new GetDeviceId.Callback() {
            @Override
            public void onSuccess(String result) {
                status = SDKStatus.LOGIN;
                NorraViaUtils.getInstance().getSp().put("isNew", 0);
                NorraViaUtils.getInstance().setLoginPlatfrom(NorraViaUtils.getInstance().getSuccessPlatfrom());
                DevicePlugin.getInstance().LoginWithLoginToken();
            }
        });
    }

    public static void SDKDeleteAccount() {
        DevicePlugin.getInstance().DeleteAccount();
    }

    public static void SDKVerificationCodeReq(String code) {
        DevicePlugin.getInstance().YostarRequestCode(code);
    }

    /**
     * Sets status but leaves loginPlatfrom unchanged, so the lifecycle hook keeps acting on the
     * previous code.
     */
    public static void SDKRegistLogin(String name, String code) {
        status = SDKStatus.LOGIN;
        DevicePlugin.getInstance().YostarLogin(name, code);
    }

    /**
     * Runs synchronously without waiting for a device id. Codes 2, 3, 5 and 8 open
     * NorraViaContentActivity with ACTION_KEY 10002, code 4 links directly with the name and
     * password, and code 10 goes through AmazonStorePlugin; any other code only updates the stored
     * state.
     */
    public static void SDKLink(int platFromCode, String name, String password) {
        NorraViaUtils.getInstance().setLinkPlatfrom(platFromCode);
        status = SDKStatus.LINK;
        loginPlatfrom = platFromCode;
        if (platFromCode == 3) {
            Bundle bundle = NorraVia.getInstance().getLinkBundle();
            bundle.putInt("LOGIN_PLATFORM", 3);
            NorraVia.getInstance().startAiriActivity(bundle);
        }

        if (platFromCode == 2) {
            Bundle bundle = NorraVia.getInstance().getLinkBundle();
            bundle.putInt("LOGIN_PLATFORM", 2);
            // Same guard as in SDKLogin: a running Twitter login makes the link request a no-op.
            if (!TwitterPlugin.getInstance().isLoging()) {
                NorraVia.getInstance().startAiriActivity(bundle);
            }
        }

        if (platFromCode == 4) {
            DevicePlugin.getInstance().YostarLink(name, password);
        }

        if (platFromCode == 5) {
            Bundle bundle = NorraVia.getInstance().getLinkBundle();
            bundle.putInt("LOGIN_PLATFORM", 5);
            NorraVia.getInstance().startAiriActivity(bundle);
        }
        if (platFromCode == 8) {
            Bundle bundle = getInstance().getLinkBundle();
            bundle.putInt("LOGIN_PLATFORM", 8);
            getInstance().startAiriActivity(bundle);
        }
        if (platFromCode == 10) {
            AmazonStorePlugin.getInstance().init(instance);
            AmazonStorePlugin.getInstance().link();
        }
    }

    public static void SDKUnLink(int platFromCode, String name, String password) {
        NorraViaUtils.getInstance().setLinkPlatfrom(platFromCode);
        status = SDKStatus.UNLINK;
        loginPlatfrom = platFromCode;
        LogUtil.e("AmazonRsult link:" + loginPlatfrom);
        // Only code 4 uses the name and password; code 10 is initialised here and then handled by
        // the one-argument overload.
        if (platFromCode == 4) {
            DevicePlugin.getInstance().YostarUnlink(name, password);
        }
        if (platFromCode == 10) {
            AmazonStorePlugin.getInstance().init(instance);
        }
        // An empty or null name also runs the one-argument overload. That overload sets status,
        // loginPlatfrom and the link platform again, and handles codes 2, 3, 5, 8 and 10.
        if (TextUtils.isEmpty(name)) {

            SDKUnLink(platFromCode);
        }

    }

    /**
     * Codes 2, 3, 5 and 8 open NorraViaContentActivity with ACTION_KEY 10003, and code 10
     * initialises AmazonStorePlugin and unlinks through it.
     */
    public static void SDKUnLink(int platFromCode) {
        status = SDKStatus.UNLINK;
        loginPlatfrom = platFromCode;
        NorraViaUtils.getInstance().setLinkPlatfrom(platFromCode);
        if (platFromCode == 3) {
            Bundle bundle = NorraVia.getInstance().getUnLinkBundle();
            bundle.putInt("LOGIN_PLATFORM", 3);
            NorraVia.getInstance().startAiriActivity(bundle);
        }
        if (platFromCode == 2) {
            Bundle bundle = NorraVia.getInstance().getUnLinkBundle();
            bundle.putInt("LOGIN_PLATFORM", 2);
            if (!TwitterPlugin.getInstance().isLoging()) {
                NorraVia.getInstance().startAiriActivity(bundle);
            }
        }
        if (platFromCode == 5) {
            Bundle bundle = NorraVia.getInstance().getUnLinkBundle();
            bundle.putInt("LOGIN_PLATFORM", 5);
            NorraVia.getInstance().startAiriActivity(bundle);
        }
        if (platFromCode == 8) {
            Bundle bundle = getInstance().getUnLinkBundle();
            bundle.putInt("LOGIN_PLATFORM", 8);
            getInstance().startAiriActivity(bundle);
        }
        if (platFromCode == 10) {
            AmazonStorePlugin.getInstance().init(instance);
            AmazonStorePlugin.getInstance().unlink();
        }
    }

    public static void SDKNewAccountLink() {
        DevicePlugin.getInstance().YostarReLink();
    }

    /**
     * A null bitmap returns without sharing and without any callback. The text argument is not
     * added to the image share.
     */
    public static void SystemShare(String text, Bitmap bitmap) {
        if (null != bitmap) {
            try {
                // The bitmap is first written to MediaStore, and the returned content location is
                // what the share intent carries. Any exception here or while launching the chooser
                // is reported with R_CODE 300100.
                String urlImage = MediaStore.Images.Media.insertImage(instance.getContentResolver(), bitmap, null, null);
                Uri uri = Uri.parse(urlImage);
                //系统分享
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.setType("image/*");
                instance.startActivity(Intent.createChooser(intent, "Share Image"));
                // Success is reported as soon as the chooser has launched, not after the user
                // picks a target or finishes sharing.
                Map<String, Object> info = new HashMap<>();
                info.put("METHOD", "OnSystemShareNotify");
                info.put("R_CODE", 0);
                info.put("R_MSG", "Share success.");
                ToUnityResult.getInstance().setCallbackInfo(info);
            } catch (Exception e) {
                LogUtil.e("e" + e.getMessage());
                Map<String, Object> info = new HashMap<>();
                info.put("METHOD", "OnSystemShareNotify");
                info.put("R_CODE", 300100);
                info.put("R_MSG", "System sharing failed:" + e.getMessage());
                ToUnityResult.getInstance().setCallbackInfo(info);
            }
        }
    }

    public static void SystemShare(String text, String imagePath) {
        // A null or empty path shares only the text and falls through to the success reply at the
        // end of the method.
        if (TextUtils.isEmpty(imagePath)) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, text);
            instance.startActivity(Intent.createChooser(shareIntent, "Share Text"));
        } else {
            try (FileInputStream fis = new FileInputStream(imagePath)) {
                // A file that cannot be decoded is reported as a failure. Otherwise the Bitmap
                // overload sends the only result.
                Bitmap image = BitmapFactory.decodeStream(fis);
                if (image == null) {
                    throw new IOException("The image could not be decoded.");
                }
                SystemShare(text, image);
                return;
            } catch (IOException e) {
                Map<String, Object> info = new HashMap<>();
                info.put("METHOD", "OnSystemShareNotify");
                info.put("R_CODE", 300100);
                info.put("R_MSG", "System sharing failed:" + e.getMessage());
                ToUnityResult.getInstance().setCallbackInfo(info);
                return;
            }
        }
        // Only the text branch reaches this.
        Map<String, Object> info = new HashMap<>();
        info.put("METHOD", "OnSystemShareNotify");
        info.put("R_CODE", 0);
        info.put("R_MSG", "Share success.");
        ToUnityResult.getInstance().setCallbackInfo(info);
    }

    public static void SDKSetBirth(String birthDay) {
        //bday
        DevicePlugin.getInstance().setBirthDay(birthDay);
    }

    /**
     * Only when the location is "kr" and the under-age flag is set does it fetch the
     * SHOP_AGREEMENT_3 agreement. Every other case answers at once with shopUnderAgeAgreement(0,
     * "").
     */
    public static void SDKGetUnderAgeAgrement() {
        LogUtil.e("Loacation:"+NorraViaUtils.getInstance().getLoacation());
        // Calls equals on getLoacation(), so that value must be non-null here, as it must in
        // SDKBuy.
        if (NorraViaUtils.getInstance().getLoacation().equals("kr") && NorraViaUtils.getInstance().getUnder()) {
            LogUtil.e("Loacation1:"+NorraViaUtils.getInstance().getLoacation());

            FacebookClient.shopAgreement("SHOP_AGREEMENT_3");
        } else {
            LogUtil.e("Loacation2:"+NorraViaUtils.getInstance().getLoacation());
            ToUnityResult.getInstance().setCallbackInfo(ToUnityResult.getInstance().shopUnderAgeAgreement(0, ""));
        }
    }

    public static void SDKConfrimUnder() {
        NorraViaUtils.getInstance().putUnderAgeAgreementInt(false);
    }

    public static void SDKBuy(String productId, String serverTag, String extraData) {
        // The extraData of the previous order attempt, used below to reject a repeat of the same
        // value.
        String saveExtraData = SPUtils.getInstance().getString("extraData", "");
        // The pay state is updated before any check. A rejected request still leaves its product
        // id, server tag and extra data in PayPlugin and PayUtils.
        PayPlugin.getInstance().setExtraData(extraData);
        PayPlugin.getInstance().setServerTag(serverTag);
        PayUtils.getInstance().setProductId(productId);
        status = SDKStatus.PAY;
        // A "kr" location with the under-age flag set blocks the purchase with 200380, before the
        // repeat check and before extraData is saved.
        if (NorraViaUtils.getInstance().getLoacation().equals("kr") && NorraViaUtils.getInstance().getUnder()) {
            ToUnityResult.getInstance().setCallbackInfo(ToUnityResult.getInstance().payResult(200380));
        } else {
            // Passing the same extraData twice in a row is refused with 200370. For example, a
            // first call with "A1" is saved and dispatched, and a second call with "A1" gets the
            // repeat reply with EXTRADATA "A1".
            if (saveExtraData.equals(extraData)) {
                Map info = ToUnityResult.getInstance().payResult();
                info.put("R_CODE", 200370);
                info.put("R_MSG", "create order repeat.");
                info.put("EXTRADATA", extraData);
                ToUnityResult.getInstance().setCallbackInfo(info);
            } else {
                // The value is saved before the store call, so a failed or cancelled purchase
                // still blocks an immediate retry with the same extraData.
                SPUtils.getInstance().put("extraData", extraData);
                DBUtils.getInstance().creads(instance);
                // The store is chosen by substring in this order: "au", "amazon", "samsung", then
                // Google for everything else. An id matching several substrings takes the first
                // match.
                if (NorraViaUtils.getInstance().getPay_storeId().contains("au")) {
                    PayPlugin.getInstance().auBuyStar(productId, serverTag, extraData);
                } else if (NorraViaUtils.getInstance().getPay_storeId().contains("amazon")) {
                    LogUtil.e("亚马逊支付");
                    PayPlugin.getInstance().amazonPay(productId, serverTag, extraData);
                } else if (NorraViaUtils.getInstance().getPay_storeId().contains("samsung")) {
                    PayPlugin.getInstance().samsungPay(productId, serverTag, extraData);
                } else {
                    GooglePayUtils.INSTANCE.initGooglePay();
                    PayPlugin.getInstance().googlePay(productId, serverTag, extraData);
                }
            }
        }
    }

    /**
     * Skips the checks in SDKBuy and opens NorraViaContentActivity directly with the pay bundle
     * and LOGIN_PLATFORM 100052.
     */
    public static void SDKAuBuy(String productId, String serverTag, String attachCode) {
        status = SDKStatus.PAY;
        Bundle bundle = NorraVia.getInstance().getPayBundle(productId, serverTag, attachCode);
        bundle.putInt("LOGIN_PLATFORM", 100052);
        NorraVia.getInstance().startAiriActivity(bundle);
    }

    public static void SDKStore() {
        try{
        // Opens this app's page through a market: URI. Any failure, such as no app handling that
        // URI, is swallowed without a callback.
        Uri uri = Uri.parse("market://details?id=" + instance.getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        instance.startActivity(intent);
        }catch (Exception e){

        }
    }

    /**
     * Fixes the link platform to 4 but, unlike SDKLink, leaves status and loginPlatfrom as they
     * were.
     */
    public static void SDKRegsitLink(String userName, String password) {
        NorraViaUtils.getInstance().setLinkPlatfrom(4);
        DevicePlugin.getInstance().YostarLink(userName, password);
    }

    public static void SDKUserEventUpload(String name, String eventValue) {
        // The + "" turns a null eventValue into the text "null" before it is sent.
        NorraViaAnalyticsPlugin.getInstance().enventApplication(name, eventValue + "");
    }

    public static String SDKGetFirebaseToken() {
        // Fetches the token twice, once for the log and once for the result.
        LogUtil.e("firebase_token:" + FirebaseInstanceId.getInstance().getToken());
        return FirebaseInstanceId.getInstance().getToken();
    }

    public static void SDKClearAccount() {
        // Clears the whole NorraViaUtils preference store. That includes DeviceUuidFactory,
        // login_uid and isCreateNew, so SDKGetDeviceID returns null until SDKInit stores an id
        // again.
        NorraViaUtils.getInstance().getSp().clear();
        Map<String, Object> info = new HashMap<>();
        info.put("METHOD", "OnClearAccountInfoNotify");
        info.put("R_CODE", 0);
        info.put("R_MSG", "SUCCESS");
        ToUnityResult.getInstance().setCallbackInfo(info);
    }

    public static void SDKOnResume() {
        LogUtil.i("SDKOnResume");
        AdjustPlugin.getInstance().adjustOnResume();
        FacebookAnalyticsPlugin.getInstance().onRusume();
        // Only store ids containing "google" refresh Google billing here. SDKBuy's fallback branch
        // initialises Google billing for any store that matches none of its substrings.
        if (NorraViaUtils.getInstance().getPay_storeId().contains("google")) {
            GooglePayUtils.INSTANCE.initGooglePay(true);
        }
    }

    public static void SDKGetPrime(String gameId){
        // initService runs before the game-id request on every call.
        PrimeHttpRqe.getInstance().initService();
        PrimeHttpRqe.getInstance().getGameIdJson(gameId);
    }

    public static void SDKNotify(String token){
        AmazonStorePlugin.getInstance().notify(token);
    }

    public static void SDKOnPause() {
        LogUtil.i("SDKOnPause");

        AdjustPlugin.getInstance().adjustOnPause();
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * The ROM name is only logged. The returned string is the notch data kept by NorraViaUtils,
     * which SDKInit starts through notchToSDK.
     */
    public static String GetSafeAreaImpl() {
        LogUtil.e(RomUtils.getRomInfo().getName());

        return NorraViaUtils.getInstance().getNotchCallback();
    }

    public static String GetPresentUID() {
        // Returns "" when no login uid has been stored.
        return (String) NorraViaUtils.getInstance().getSp().getSharedPreference("login_uid", "");
    }


    public static String GetPresentAccessToken() {
        return NorraViaUtils.getInstance().getAccessToken();
    }

    public static void SDKServerToServer(String appid, String secret, String access_token, String players_id, String tag) {
        FacebookClient.GoogleServerToServer(appid, secret, access_token, players_id, tag);
    }

    public static String SDKGetErrorCode(int code) {
        return NorraViaUtils.getInstance().getCode(code);
    }

    public NorraViaConnect.SDKInfoCallback getSdkInfoCallback() {
        return sdkInfoCallback;
    }

    public void setSdkInfoCallback(NorraViaConnect.SDKInfoCallback sdkInfoCallback) {
        this.sdkInfoCallback = sdkInfoCallback;
    }

    public String getVersion() {
        return "2.1.37";
    }

    /**
     * The JSON is parsed into a list of ids. Each id is looked up first in the Google billing
     * dictionary and, only when it is not a key there, in the store sku details; ids found in
     * neither are skipped.
     */
    public static void QuerySkuDetails(String json) {
        List<String> productIds = NorraViaUtils.getInstance().getGs().fromJson(json, List.class);
        Map<String, Object> skuDictionary = BillingUtils.getInstance().getSkuDictionary();
        Map<String, SDKSkudetails> storeSkuDetails = NorraViaUtils.getInstance().getStoreSkudetails();
        List<Map<String, String>> skus = new ArrayList<>();
        for (String id : productIds) {
            // An id that is a key in the dictionary but maps to null is dropped and is never
            // looked up in the store details.
            if (skuDictionary.containsKey(id)) {
                SkuDetails skuDetail = (SkuDetails) skuDictionary.get(id);
                if (skuDetail != null) {
                    Map<String, String> sku = new HashMap<>();
                    sku.put("ID", skuDetail.getSku());
                    // Everything except digits and dots is removed from the formatted price, so
                    // "US$1,234.99" becomes "1234.99".
                    sku.put("PRICE", skuDetail.getPrice().replaceAll("[^\\d.]", ""));
                    // The ISO currency code is turned into its display symbol.
                    // Currency.getInstance throws IllegalArgumentException for a code it does not
                    // know.
                    sku.put("CURRENCY", Currency.getInstance(skuDetail.getPriceCurrencyCode()).getSymbol());
                    skus.add(sku);
                }
            } else {
                SDKSkudetails storeSkuDetail = storeSkuDetails.get(id);
                if (storeSkuDetail != null) {
                    Map<String, String> sku = new HashMap<>();
                    sku.put("ID", storeSkuDetail.getProductStoreId());
                    sku.put("PRICE", storeSkuDetail.getPrice() + "");
                    sku.put("CURRENCY", Currency.getInstance(storeSkuDetail.getCurrency()).getSymbol());
                    skus.add(sku);
                }
            }
        }
        Map<String, Object> results = new HashMap<>();
        // If no id matched, the reply is 200120 with an empty R_SKUS string rather than an empty
        // array.
        if (skus.size() <= 0) {
            results.put("R_CODE", 200120);
            results.put("R_SKUS", "");
            results.put("R_MSG", "failed.");
        } else {
            results.put("R_CODE", 0);
            results.put("R_SKUS", new JSONArray(skus));
            results.put("R_MSG", "success.");
        }
        results.put("METHOD", "OnQuerySkuDetailsNotify");
        ToUnityResult.getInstance().setCallbackInfo(results);
    }
}
