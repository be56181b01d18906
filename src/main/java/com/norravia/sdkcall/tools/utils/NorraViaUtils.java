/*
 * Keeps the SDK's session state in one lazily created instance: store id, init params, access
 * token, login and link platforms, login result, products and safe-area insets. Some values live
 * only in memory, while others (success platform, isNew, underAgeAgreement, agreementVersion,
 * login_uid) are written to the preferences file through SPUtils and survive a restart. It also
 * wraps helpers for app meta-data, installed-app checks, the security provider, display cutouts
 * and Helpshift screens. For product lookups, setProductsBeanList must be called before
 * initProductSkuDetail.
 */
package com.norravia.sdkcall.tools.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import com.google.android.gms.security.ProviderInstaller;
import com.google.gson.Gson;
import com.helpshift.HelpshiftUtils;
import com.helpshift.support.ApiConfig;
import com.helpshift.support.Support;
import com.norravia.sdkcall.NorraVia;
import com.norravia.sdkcall.tools.entity.AiriLoginEntity;
import com.norravia.sdkcall.tools.entity.DeviceCrateEntity;
import com.norravia.sdkcall.tools.entity.ProductBeans;
import com.norravia.sdkcall.tools.entity.SDKSkudetails;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterSession;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The SDK's shared state: init params, store id, tokens, platforms, the last log-in and the products.
 */
public class NorraViaUtils {
    private static NorraViaUtils instance;
    private final Gson gs = new Gson();
    private boolean newDevice;
    /**
     * Its setter turns null into "", so a contains("amazon") check on it, as in DBUtils, always
     * has a string to test.
     */
    private String pay_storeId = "";
    /**
     * Its setter replaces null with an empty map, so initParam can call get without a null check.
     */
    private Map<String, Object> initParams = new HashMap<>();
    private String accessToken = "";
    private int loginPlatfrom;
    private int linkPlatfrom;
    private DeviceCrateEntity loginResult = new DeviceCrateEntity();
    private AiriLoginEntity loginEntity;
    private Result<TwitterSession> twitterResult;
    private String agreementVersion = "";
    /**
     * This all-zero JSON is what getNotchCallback returns until notchToSDK runs.
     */
    private String notchCallback = "{\"left\":0,\"top\":0,\"right\":0,\"bottom\":0}";
    private List<ProductBeans.ProductsBean> productsBeanList;
    /**
     * Maps each game product id to its store SKU details. initProductSkuDetail rebuilds it from
     * productsBeanList.
     */
    private final Map<String, SDKSkudetails> storeSkudetails = new HashMap<>();

    public static NorraViaUtils getInstance() {
        if (instance == null) {
            instance = new NorraViaUtils();
        }
        return instance;
    }

    private NorraViaUtils() {
    }

    public SPUtils getSp() {
        return SPUtils.getInstance();
    }

    public Gson getGs() {
        return gs;
    }

    public void setNewDevice(boolean newDevice) {
        this.newDevice = newDevice;
    }

    public boolean isNewDevice() {
        return newDevice;
    }

    public String getPay_storeId() {
        return pay_storeId;
    }

    public void setPay_storeId(String pay_storeId) {
        this.pay_storeId = pay_storeId == null ? "" : pay_storeId;
    }

    public Map<String, Object> getInitParams() {
        return initParams;
    }

    public void setInitParams(Map<String, Object> initParams) {
        this.initParams = initParams == null ? new HashMap<String, Object>() : initParams;
    }

    /**
     * A missing key and a null value both give "". For example, init params without LOCATION make
     * getLoacation return "".
     */
    private String initParam(String key) {
        Object value = initParams.get(key);
        return value == null ? "" : value.toString();
    }

    public String getLoacation() {
        return initParam("LOCATION");
    }

    public String getAgreementUrl() {
        return initParam("AGREEMENT_URL");
    }

    public String getCustomrService() {
        return initParam("CUSTOMER_SERVICE");
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public int getLoginPlatfrom() {
        return loginPlatfrom;
    }

    public void setLoginPlatfrom(int loginPlatfrom) {
        this.loginPlatfrom = loginPlatfrom;
    }

    public int getLinkPlatfrom() {
        return linkPlatfrom;
    }

    public void setLinkPlatfrom(int linkPlatfrom) {
        this.linkPlatfrom = linkPlatfrom;
    }

    public int getSuccessPlatfrom() {
        // The 0 default is an Integer, so getSharedPreference uses getInt and the int cast holds.
        // The value is 0 until the first setSuccessPlatfrom.
        return (int) getSp().getSharedPreference("success_platfrom", 0);
    }

    public void setSuccessPlatfrom(int platfrom) {
        getSp().put("success_platfrom", platfrom);
    }

    public DeviceCrateEntity getLoginResult() {
        return loginResult;
    }

    public void setLoginResult(DeviceCrateEntity loginResult) {
        this.loginResult = loginResult;
    }

    public void setLoginEntity(AiriLoginEntity loginEntity) {
        this.loginEntity = loginEntity;
    }

    public int isNewAccount() {
        // This reads a preference that nothing in this class writes, and it is 0 until something
        // sets it.
        return (int) getSp().getSharedPreference("isNew", 0);
    }

    public void setTwitterResult(Result<TwitterSession> twitterResult) {
        this.twitterResult = twitterResult;
    }

    /**
     * Set until the under-age agreement is confirmed.
     */
    public boolean getUnder() {
        // The Boolean default makes getSharedPreference use getBoolean. A fresh install reads true
        // until putUnderAgeAgreementInt(false).
        return (boolean) getSp().getSharedPreference("underAgeAgreement", true);
    }

    public void putUnderAgeAgreementInt(boolean under) {
        getSp().put("underAgeAgreement", under);
    }

    public void setAgreementVersion(String agreementVersion) {
        this.agreementVersion = agreementVersion;
    }

    /**
     * This writes whatever setAgreementVersion last stored. Without that call, it writes the
     * initial "".
     */
    public void confirmAgreement() {
        getSp().put("agreementVersion", agreementVersion);
    }

    public String getConfirmedAgreementVersion() {
        return getSp().getString("agreementVersion", "");
    }

    /**
     * The token is kept only in memory, while the uid is saved under login_uid.
     */
    public void updateToken(String token, String uid) {
        setAccessToken(token);
        getSp().put("login_uid", uid);
    }

    /**
     * Through AiriErrorUtils, an unknown code gets the "-1" text.
     */
    public String getCode(int code) {
        return AiriErrorUtils.getInstance().getErrorInfo(code);
    }

    public String getApplicationMateData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Returns null when there is no meta-data bundle, the key is absent, or the package is
            // not found. Non-string values such as integers come back through toString.
            Object value = info.metaData == null ? null : info.metaData.get(key);
            return value == null ? null : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public boolean checkAppInstalled(Context context, String packageName) {
        try {
            // Flags 0 is enough, because only whether the package exists matters.
            // NameNotFoundException means it is not installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void installGooglePlayServicesProvider(Activity activity) {
        try {
            // A failure is only logged, and the caller goes on without the provider.
            ProviderInstaller.installIfNeeded(activity);
        } catch (Exception e) {
            LogUtil.e("security provider not installed: " + e);
        }
    }

    /**
     * Keeps the window's cutout safe insets for GetSafeAreaImpl; zeros without a cutout.
     */
    public void notchToSDK() {
        int left = 0, top = 0, right = 0, bottom = 0;
        // DisplayCutout exists only from API 28 (P). Below that, and when the window has no insets
        // or no cutout, all four values stay 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // This needs NorraVia.instance to be an activity with a window.
            WindowInsets insets = NorraVia.instance.getWindow().getDecorView().getRootWindowInsets();
            DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
            if (cutout != null) {
                left = cutout.getSafeInsetLeft();
                top = cutout.getSafeInsetTop();
                right = cutout.getSafeInsetRight();
                bottom = cutout.getSafeInsetBottom();
            }
        }
        Map<String, Object> safeArea = new HashMap<>();
        safeArea.put("left", left);
        safeArea.put("top", top);
        safeArea.put("right", right);
        safeArea.put("bottom", bottom);
        // For example, a 80-pixel top cutout stores {"top":80} with the other three keys at 0.
        notchCallback = new JSONObject(safeArea).toString();
    }

    public String getNotchCallback() {
        return notchCallback;
    }

    public void setProductsBeanList(List<ProductBeans.ProductsBean> productsBeanList) {
        this.productsBeanList = productsBeanList;
    }

    public List<ProductBeans.ProductsBean> getProductsBeanList() {
        return productsBeanList;
    }

    public boolean isSetProducts() {
        // A null list and an empty list both count as not set.
        return productsBeanList != null && !productsBeanList.isEmpty();
    }

    public void initProductSkuDetail() {
        // Clearing first keeps products that were dropped from the list from staying in the map. A
        // repeated productId keeps the last bean's details.
        storeSkudetails.clear();
        // productsBeanList must be set first, since it is read without a null check; isSetProducts
        // tells whether it is.
        for (ProductBeans.ProductsBean bean : productsBeanList) {
            storeSkudetails.put(bean.getProductId(), new SDKSkudetails(bean.getStoreProductId(), bean.getPrice(), bean.getCurrencyCode()));
        }
    }

    public Map<String, SDKSkudetails> getStoreSkudetails() {
        return storeSkudetails;
    }

    public void initHelpshift(Activity activity, String apiKey, String domainName, String appId) {
        HelpshiftUtils.initHelpshift(activity, apiKey, domainName, appId);
    }

    public void showHelpshiftAQ(Activity activity) {
        HelpshiftUtils.showAQ(activity);
    }

    public void showHelpshiftFAQ(Activity activity, String campaignName, String customIssueField, String playId,
                                 String serverId, String serverName, String roleId) {
        Map<String, String> fields = new HashMap<>();
        fields.put("campaign_name", campaignName);
        fields.put("custom_issue_field", customIssueField);
        fields.put("play_id", playId);
        fields.put("server_id", serverId);
        fields.put("server_name", serverName);
        fields.put("role_id", roleId);
        // Email is required, and the six fields become custom issue fields; CoreTest checks both.
        // Null arguments stay in the map as null values.
        Support.showFAQs(activity, new ApiConfig.Builder().setRequireEmail(true).setCustomIssueFields(fields).build());
    }
}
