/*
 * Runs purchases for the googleplay, amazon, samsung and au store ids through the SDK's Unity
 * entry points, priming each store client with static setters such as BillingClient.setPurchase
 * before buying. Every buy test first runs init and login through start, then calls
 * NorraVia.SDKBuy and reads the captured OnBuyNotify. It then checks R_CODE, the order id PayUtils
 * holds and the echoed extra data. Ids carry the suffix n so tokens and receipts kept by one test
 * are never matched by another.
 */
package com.norravia.sdkcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.Receipt;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.kddi.market.alml.lib.ALMLClient;
import com.norravia.sdkcall.tools.plugin.LoginEvents.PayPlugin;
import com.norravia.sdkcall.tools.plugin.PayEvent.AuMarketHelper;
import com.norravia.sdkcall.tools.plugin.PayEvent.PayUtils;
import com.norravia.sdkcall.tools.plugin.PayEvent.amazon.AmazonPurchaseDataSource;
import com.norravia.sdkcall.tools.plugin.PayEvent.samsung.SamsungUtils;
import com.norravia.sdkcall.tools.plugin.PayEvent.samsung.UnConsumeCallback;
import com.samsung.android.sdk.iap.lib.helper.IapHelper;
import com.samsung.android.sdk.iap.lib.vo.OwnedProductVo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.security.Signature;
import java.util.Base64;
import java.util.Currency;
import java.util.List;

public class PaymentTest extends SdkTestBase {
    /**
     * The Google Play product id; the tests buy it as "gem_60", and it pays only once
     * BillingClient holds details and a purchase for this id.
     */
    private static final String GEM60 = "jp.co.garravan.himegamikagura.gem60";
    /**
     * Unique per test instance, so values left in static store state or the Amazon local store by
     * another test never match.
     */
    private final String n = String.valueOf(System.nanoTime());

    /**
     * init must answer before login, and the trailing idle gives the loading that follows login
     * time to finish before any buy.
     */
    private void start(String storeId) {
        init(storeId);
        login();
        idle(); // the products that login loads
    }

    /**
     * Each buy is awaited before the next, since an unread OnBuyNotify would be returned first.
     */
    private JSONObject buy(String productId, String extraData) {
        NorraVia.SDKBuy(productId, "s1", extraData);
        return await("OnBuyNotify");
    }

    private void assertPaid(JSONObject r, String extraData) {
        assertEquals(0, r.optInt("R_CODE"));
        assertEquals(PayUtils.getInstance().getPayOrderId(), r.optString("ORDERID"));
        assertEquals(extraData, r.optString("EXTRADATA"));
    }

    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    @Test
    public void googleBuyConfirmsConsumesAndRefusesRepeats() throws Exception {
        // Details must be set before start, because products load right after login.
        BillingClient.setSkuDetails(new SkuDetails("{\"productId\":\"" + GEM60 + "\",\"price\":\"¥120\",\"price_currency_code\":\"JPY\"}"));
        start("googleplay");
        // the second purchase of the SKU goes through only if the first was consumed
        for (String token : new String[]{"t1" + n, "t2" + n}) {
            // Each pass primes a fresh token; if the first purchase were left unconsumed, the
            // second pass would not pay.
            BillingClient.setPurchase(new Purchase("{\"productId\":\"" + GEM60 + "\",\"purchaseToken\":\"" + token + "\"}", "sig"));
            assertPaid(buy("gem_60", token), token);
        }
        // Nothing is primed now and the last purchase was consumed, so the buy fails with 200120
        // yet still reports its order id.
        JSONObject unpaid = buy("gem_60", "u" + n);
        assertEquals(200120, unpaid.optInt("R_CODE"));
        assertEquals(PayUtils.getInstance().getPayOrderId(), unpaid.optString("ORDERID"));
        // Sending the same extra data again is answered 200370 rather than 200120.
        assertEquals(200370, buy("gem_60", "u" + n).optInt("R_CODE"));
    }

    @Test
    public void googleWithoutSkuDetailsFailsResumeRequeriesAndQuerySkuDetails() throws Exception {
        start("googleplay");
        JSONObject r = buy("gem_300", "x" + n);
        assertEquals(200120, r.optInt("R_CODE"));
        assertEquals(PayUtils.getInstance().getPayOrderId(), r.optString("ORDERID"));

        // Details set after start are seen only after SDKOnResume queries again; idle lets that
        // query answer before the buy.
        BillingClient.setSkuDetails(new SkuDetails("{\"productId\":\"" + GEM60 + "\",\"price\":\"¥1,500\",\"price_currency_code\":\"JPY\"}"));
        NorraVia.SDKOnResume();
        idle();
        BillingClient.setPurchase(new Purchase("{\"productId\":\"" + GEM60 + "\",\"purchaseToken\":\"r" + n + "\"}", "sig"));
        assertPaid(buy("gem_60", "r" + n), "r" + n);
        // Two of three ids come back: GEM60 first, its ¥1,500 reduced to "1500", then 480.0 with
        // the yen symbol, a price this test never gave the store.
        NorraVia.QuerySkuDetails("[\"" + GEM60 + "\",\"gem_300\",\"nope\"]");
        JSONObject q = await("OnQuerySkuDetailsNotify");
        assertEquals(0, q.optInt("R_CODE"));
        JSONArray skus = q.getJSONArray("R_SKUS");
        assertEquals(2, skus.length());
        assertEquals("1500", skus.getJSONObject(0).getString("PRICE"));
        assertEquals("480.0", skus.getJSONObject(1).getString("PRICE"));
        assertEquals(Currency.getInstance("JPY").getSymbol(), skus.getJSONObject(1).getString("CURRENCY"));
        // With no known id, the whole query fails with 200120.
        NorraVia.QuerySkuDetails("[\"nope\"]");
        assertEquals(200120, await("OnQuerySkuDetailsNotify").optInt("R_CODE"));
    }

    @Test
    public void amazonBuyFulfilsAndResumeConfirmsALatePayment() throws Exception {
        NorraVia.iapManager = null; // the local store lives in this test's files
        start("amazon");
        // Before the Amazon Appstore package is installed, buying fails at once with 200240.
        assertEquals(200240, buy("gem_60", "a0" + n).optInt("R_CODE"));
        install("com.amazon.venezia");
        PurchasingService.setPurchase(new Receipt("r1" + n, GEM60));
        assertPaid(buy("gem_60", "a1" + n), "a1" + n);

        // unpaid: fails and keeps its order; a payment that arrives later is confirmed on the next resume
        assertEquals(200120, buy("gem_60", "a2" + n).optInt("R_CODE"));
        // r1 was fulfilled by the paid buy, so the a2 buy found no receipt; r2 arrives with no buy
        // waiting.
        PurchasingService.setPurchase(new Receipt("r2" + n, GEM60));
        // setup takes a new activity through onResume; idle lets the posted purchase updates
        // arrive and be fulfilled.
        Robolectric.buildActivity(Activity.class).setup();
        idle();
        AmazonPurchaseDataSource store = new AmazonPurchaseDataSource(activity);
        store.open();
        assertEquals(AmazonPurchaseDataSource.PurchaseStatus.FULFILLED, store.getPurchaseRecord("r1" + n, null).getStatus());
        assertEquals(AmazonPurchaseDataSource.PurchaseStatus.FULFILLED, store.getPurchaseRecord("r2" + n, null).getStatus());
    }

    @Test
    public void samsungPaysWithTheOrderIdConfirmsAndConsumes() throws Exception {
        start("samsung");
        IapHelper.setPurchase(GEM60);
        // Samsung's paid answer echoes an empty EXTRADATA, not the value passed in.
        assertPaid(buy("gem_60", "s" + n), "");
        // Starts at -1 so a callback that never runs fails the check; idle below must run before
        // it is read.
        final int[] owned = {-1};
        SamsungUtils.getInstance().queryNoConsumableProduct(new UnConsumeCallback() {
            @Override
            public void onSuccess(List<OwnedProductVo> list) {
                owned[0] = list.size();
            }
        });
        idle();
        assertEquals(0, owned[0]);
    }

    @Test
    public void auBindsOnlyWithTheMarketAndChecksReceiptSignatures() throws Exception {
        start("au");
        // The bind answers non-zero until the au market package is installed.
        assertNotEquals(0, buy2Bind("u0" + n));
        install(ALMLClient.MARKET_PACKAGE);
        assertEquals(0, buy2Bind("u1" + n));

        AuMarketHelper au = PayPlugin.getInstance().getAuMarketHelper();
        String receipt = "{\"itemId\":\"gem60\",\"n\":\"" + n + "\"}";
        // Signed with the server's au private key, so the check passes and the receipt comes back
        // unchanged.
        ALMLClient.setReceipt("gem60", receipt, sign(receipt));
        au.confirmReceipt("gem60");
        JSONObject c = await("CallbackConfirmReceipt");
        assertEquals(0, c.getInt("resultCode"));
        assertEquals(receipt, c.getString("receipt"));
        au.issueReceipt("gem60");
        assertEquals(0, await("CallbackIssueReceipt").getInt("resultCode"));
        au.invalidateItem("gem60");
        assertEquals(0, await("CallbackInvalidateItem").getInt("resultCode"));
        // A signature over other text makes the same receipt fail with -99.
        ALMLClient.setReceipt("gem60", receipt, sign("forged"));
        au.confirmReceipt("gem60");
        assertEquals(-99, await("CallbackConfirmReceipt").getInt("resultCode"));

        NorraVia.SDKAuBuy("gem_300", "s2", "attach" + n);
        assertTrue(startNext() instanceof NorraViaContentActivity);
        assertEquals("attach" + n, PayPlugin.getInstance().getExtraData());
    }

    private int buy2Bind(String extraData) {
        NorraVia.SDKBuy("gem_60", "s1", extraData);
        // A missing resultCode gives -100, so it never reads as success.
        return await("CallbackBind").optInt("resultCode", -100);
    }

    private String sign(String text) throws Exception {
        Signature s = Signature.getInstance("SHA1withRSA");
        s.initSign(server.auPrivateKey());
        s.update(text.getBytes("UTF-8"));
        return Base64.getEncoder().encodeToString(s.sign());
    }
}
