/*
 * Checks the agreement, shop agreement, under-age consent and server-to-server calls by the fields
 * of each notify answer. It also checks the codes that a stale token (100140, or -1 for
 * server-to-server) and an unreachable server (100404) produce.
 */
package com.norravia.sdkcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

public class AgreementTest extends SdkTestBase {

    @Test
    public void agreementIsConfirmedByItsVersion() throws Exception {
        init("googleplay");
        login();
        NorraVia.SDKGetAgreementInfo();
        JSONObject a = await("OnGetAgreementNotify");
        assertEquals("2", a.getString("VERSION"));
        assertTrue(a.getString("AGREEMENT").startsWith("Terms"));
        // ISCONFIRM is 0 before SDKConifrmAgreement and 1 after, for version "2".
        assertEquals(0, a.getInt("ISCONFIRM"));
        NorraVia.SDKConifrmAgreement();
        NorraVia.SDKGetAgreementInfo();
        assertEquals(1, await("OnGetAgreementNotify").getInt("ISCONFIRM"));
        // After a stale token replaces the session token, agreement info answers 100140.
        NorraVia.updateUnityToken("stale", "1");
        NorraVia.SDKGetAgreementInfo();
        assertEquals(100140, await("OnGetAgreementNotify").getInt("R_CODE"));
    }

    @Test
    public void shopAgreementAndServerDown() throws Exception {
        init("googleplay");
        NorraVia.SDKGetShopAgreementInfo("SHOP_AGREEMENT_1");
        JSONObject s = await("OnGetShopAgreementNotify");
        assertEquals(0, s.getInt("R_CODE"));
        assertTrue(s.getString("SHOP_AGREEMENT").contains("SHOP_AGREEMENT_1"));
        // Re-initialising under "gone/" makes the shop agreement answer 100404.
        NorraVia.SDKInit(server.url() + "gone/", "googleplay", false, false);
        await("OnInitNotify");
        NorraVia.SDKGetShopAgreementInfo("SHOP_AGREEMENT_1");
        assertEquals(100404, await("OnGetShopAgreementNotify").getInt("R_CODE"));
    }

    @Test
    public void underAgeConsentOnlyInKorea() throws Exception {
        init("googleplay");
        NorraVia.SDKGetUnderAgeAgrement();
        assertEquals(0, await("OnGetUnderAgeAgreementNotify").getInt("isSHOW"));
        // LOCATION "kr" in the server's init params turns the consent screen on. The finally block
        // restores "jp" so later tests start from Japan even if init fails.
        server.initParams().put("LOCATION", "kr");
        try {
            init("googleplay");
        } finally {
            server.initParams().put("LOCATION", "jp");
        }
        login();
        NorraVia.SDKGetUnderAgeAgrement();
        JSONObject u = await("OnGetUnderAgeAgreementNotify");
        assertEquals(1, u.getInt("isSHOW"));
        assertTrue(u.getString("SHOP_AGREEMENT").contains("SHOP_AGREEMENT_3"));
        // The nanoTime order id keeps each purchase distinct. Before consent, a purchase answers
        // 200380.
        NorraVia.SDKBuy("gem_60", "s1", "kr" + System.nanoTime());
        assertEquals(200380, await("OnBuyNotify").getInt("R_CODE"));
        NorraVia.SDKConfrimUnder();
        NorraVia.SDKGetUnderAgeAgrement();
        assertEquals(0, await("OnGetUnderAgeAgreementNotify").getInt("isSHOW"));
        NorraVia.SDKBuy("gem_60", "s1", "kr" + System.nanoTime());
        // After SDKConfrimUnder, the purchase is no longer blocked with 200380.
        assertNotEquals(200380, await("OnBuyNotify").getInt("R_CODE"));
    }

    @Test
    public void serverToServerReportsItsTag() throws Exception {
        init("googleplay");
        login();
        NorraVia.SDKServerToServer("app", "secret", NorraVia.GetPresentAccessToken(), "p1", "tag-1");
        JSONObject s = await("OnServerToServerNotify");
        assertEquals(0, s.getInt("R_CODE"));
        assertEquals("tag-1", s.getString("TAG"));
        // The TAG is echoed back on failure as well, here with -1 for a stale token.
        NorraVia.SDKServerToServer("app", "secret", "stale", "p1", "tag-2");
        s = await("OnServerToServerNotify");
        assertEquals(-1, s.getInt("R_CODE"));
        assertEquals("tag-2", s.getString("TAG"));
    }
}
