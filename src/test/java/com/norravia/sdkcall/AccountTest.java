/*
 * Drives account flows through NorraVia's static calls against the test server and reads each
 * answer by its notify name. The tests check R_CODE and the returned fields. The codes they expect
 * are 0 for success, 100100 for a rejected login, 100112 for a mail bound to another account,
 * 100140 once the session is gone, and 100404 when the server cannot be reached.
 */
package com.norravia.sdkcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.json.JSONObject;
import org.junit.Test;

public class AccountTest extends SdkTestBase {
    /**
     * The nanoTime suffix gives a new address on each run, so the server knows no account for it
     * yet.
     */
    private final String email = "p" + System.nanoTime() + "@example.jp";

    private int code(String method) {
        // A missing R_CODE reads as -2, which matches none of the expected codes.
        return await(method).optInt("R_CODE", -2);
    }

    private JSONObject ok(String method) {
        JSONObject json = await(method);
        assertEquals(0, json.optInt("R_CODE", -2));
        return json;
    }

    private String mailCode() {
        NorraVia.SDKVerificationCodeReq(email);
        ok("OnVerificationCodeNotify");
        // The code the server mailed is read back from the test server instead of from a mailbox.
        return server.codeFor(email);
    }

    @Test
    public void deviceLoginKeepsTheDeviceAccount() throws Exception {
        init("googleplay");
        JSONObject first = login();
        assertFalse(first.getString("ACCESS_TOKEN").isEmpty());
        // A second device login must return the same UID as the first.
        assertEquals(first.getString("UID"), login().getString("UID"));
    }

    @Test
    public void migrationCodeLogsIntoTheSameAccount() throws Exception {
        init("googleplay");
        String uid = login().getString("UID");
        NorraVia.SDKTranscodeReq();
        JSONObject mig = ok("OnMigrationCodeNotify");
        assertEquals(uid, mig.getString("UID"));
        // Platform 1 takes the uid and its migration code. The "WRONG" code below must fail with
        // 100100.
        NorraVia.SDKLogin(1, uid, mig.getString("MIGRATIONCODE"), false);
        assertEquals(uid, ok("OnLoginNotify").getString("UID"));
        NorraVia.SDKLogin(1, uid, "WRONG", false);
        assertEquals(100100, code("OnLoginNotify"));
    }

    @Test
    public void mailCodeLoginAndQuickLogin() throws Exception {
        init("googleplay");
        NorraVia.SDKLogin(4, email, mailCode(), false);
        JSONObject mail = ok("OnLoginNotify");
        assertEquals(email, mail.getString("SDK_NAME"));
        // Registration login with code "0" is rejected, and QuickLogin must then repeat the last
        // mail login on platform 4.
        NorraVia.SDKRegistLogin(email, "0");
        assertEquals(100100, code("OnLoginNotify"));
        NorraVia.QuickLogin();
        JSONObject quick = ok("OnLoginNotify");
        assertEquals(mail.getString("UID"), quick.getString("UID"));
        assertEquals(4, quick.getInt("LOGIN_PLATFORM"));
    }

    @Test
    public void linkUnlinkAndRelinkTheMail() throws Exception {
        init("googleplay");
        login();
        String code = mailCode();
        NorraVia.SDKLink(4, email, code);
        assertEquals(email, ok("OnLinkNotify").getString("SOCAIL_NAME"));
        NorraVia.SDKUnLink(4, email, code);
        assertEquals(email, ok("OnUnLinkNotify").getString("SOCAIL_NAME"));
        NorraVia.SDKRegsitLink(email, code);
        ok("OnLinkNotify");
        // a new account on this device: the mail is bound to the first, so only a relink moves it
        NorraVia.SDKLogin(0, "", "", true);
        String other = ok("OnLoginNotify").getString("UID");
        // The mail is still bound to the first account, so a plain link fails with 100112.
        // SDKNewAccountLink then moves it, and login by the mail reaches the new UID.
        NorraVia.SDKLink(4, email, code);
        assertEquals(100112, code("OnLinkNotify"));
        NorraVia.SDKNewAccountLink();
        assertEquals(email, ok("OnLinkNotify").getString("SOCAIL_NAME"));
        NorraVia.SDKRegistLogin(email, code);
        assertEquals(other, ok("OnLoginNotify").getString("UID"));
    }

    @Test
    public void birthRebornAndDelete() throws Exception {
        init("googleplay");
        login();
        // The birth must also appear in the QuickLogin answer.
        NorraVia.SDKSetBirth("2000-01-31");
        assertEquals("2000-01-31", ok("OnSetBrithNotify").getString("BIRTH"));
        NorraVia.QuickLogin();
        assertEquals("2000-01-31", ok("OnLoginNotify").getString("BIRTH"));
        NorraVia.SDKSetBirth("2002-02-02");
        ok("OnSetBrithNotify");
        NorraVia.SDKRebornAccount();
        ok("OnRebornAccountNotify");
        NorraVia.SDKDeleteAccount();
        ok("OnDeleteAccountNotify");
        // the session is gone (server result 1000); the birth kept by the last change is reported
        NorraVia.SDKSetBirth("2001-02-03");
        JSONObject birth = await("OnSetBrithNotify");
        assertEquals(100140, birth.getInt("R_CODE"));
        assertEquals("2002-02-02", birth.getString("BIRTH"));
        NorraVia.QuickLogin();
        // After deletion, QuickLogin is refused.
        assertEquals(100100, code("OnLoginNotify"));
    }

    @Test
    public void noAnswerReports100404() {
        // An init base under "gone/" makes every later request, from init through link and unlink,
        // answer 100404.
        NorraVia.SDKInit(server.url() + "gone/", "googleplay", false, false);
        assertEquals(100404, code("OnInitNotify"));
        NorraVia.SDKTranscodeReq();
        assertEquals(100404, code("OnMigrationCodeNotify"));
        NorraVia.SDKLink(4, email, "1");
        assertEquals(100404, code("OnLinkNotify"));
        NorraVia.SDKUnLink(4, email, "1");
        assertEquals(100404, code("OnUnLinkNotify"));
    }
}
