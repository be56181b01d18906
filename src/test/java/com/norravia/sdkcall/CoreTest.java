/*
 * Covers init and its cached log-in, the device id, error texts, tokens from Unity, clearing the
 * account, the agreement URL, Helpshift screens, sharing, the clipboard, the store page, Adjust,
 * Facebook and Firebase hooks, and answers to the host callback. Robolectric shadows read the
 * intents that each call starts.
 */
package com.norravia.sdkcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.iid.FirebaseInstanceId;
import com.helpshift.support.Support;

import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

public class CoreTest extends SdkTestBase {

    @Test
    public void initReportsAndCachesTheLogIn() throws Exception {
        JSONObject first = init("googleplay");
        assertEquals(0, first.optInt("R_CODE"));
        // The first init has no cached log-in (ISCACHE 0). After a login, a re-init reports
        // ISCACHE 1 and the same LOGIN_UID.
        assertEquals(0, first.optInt("ISCACHE"));
        String deviceId = NorraVia.SDKGetDeviceID();
        assertFalse(deviceId.isEmpty());
        assertEquals("Network error, the server could not be reached.", NorraVia.SDKGetErrorCode(100404));
        // 424242 has no text of its own, so it gets the "-1" text.
        assertEquals(NorraVia.SDKGetErrorCode(-1), NorraVia.SDKGetErrorCode(424242));
        String uid = login().getString("UID");
        JSONObject again = init("googleplay");
        assertEquals(1, again.optInt("ISCACHE"));
        assertEquals(uid, again.getString("LOGIN_UID"));
        // The device id must stay the same across inits.
        assertEquals(deviceId, NorraVia.SDKGetDeviceID());
        // top is 0 either way: both the default safe-area string and a window without a cutout
        // give zeros.
        assertEquals(0, new JSONObject(NorraVia.GetSafeAreaImpl()).getInt("top"));
    }

    @Test
    public void tokensFromUnityAndClearAccount() {
        init("googleplay");
        NorraVia.updateUnityToken("token-1", "42");
        // A call with an empty token is ignored as a whole, so both the token and the uid keep
        // their earlier values.
        NorraVia.updateUnityToken("", "7");
        assertEquals("token-1", NorraVia.GetPresentAccessToken());
        assertEquals("42", NorraVia.GetPresentUID());
        NorraVia.SDKClearAccount();
        assertEquals(0, await("OnClearAccountInfoNotify").optInt("R_CODE"));
        // Clearing the account empties the uid and drops the device id.
        assertEquals("", NorraVia.GetPresentUID());
        assertNull(NorraVia.SDKGetDeviceID());
    }

    @Test
    public void agreementUrlAndSupportScreens() {
        init("googleplay");
        assertEquals(server.url() + "agreement", NorraVia.SDKGetAgreement());
        // Without a CUSTOMER_SERVICE param, the FAQ screen opens with email required.
        NorraVia.OpenHelpShift();
        Intent faq = shadowOf(activity).getNextStartedActivity();
        assertEquals(Support.ACTION_FAQS, faq.getAction());
        assertTrue(faq.getBooleanExtra("requireEmail", false));
        NorraVia.OpenHelpShift("spring", "vip", "p1", "s1", "Server One", "r1");
        Map<?, ?> fields = (Map<?, ?>) shadowOf(activity).getNextStartedActivity().getSerializableExtra("customIssueFields");
        assertEquals("Server One", fields.get("server_name"));
        // All six arguments arrive as custom issue fields.
        assertEquals(6, fields.size());

        // With CUSTOMER_SERVICE set, OpenHelpShift starts an intent that carries that URL instead.
        // The finally block removes the param for the other tests.
        server.initParams().put("CUSTOMER_SERVICE", server.url() + "support");
        try {
            init("googleplay");
            NorraVia.OpenHelpShift();
            assertEquals(server.url() + "support", shadowOf(activity).getNextStartedActivity().getStringExtra("CUSTOMER_SERVICE"));
        } finally {
            server.initParams().remove("CUSTOMER_SERVICE");
        }
    }

    @Test
    public void shareClipboardAndStore() throws Exception {
        init("googleplay");
        // With an empty image path only text is shared. The chooser wraps that intent in
        // EXTRA_INTENT.
        NorraVia.SystemShare("hello", "");
        Intent text = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("hello", text.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(0, await("OnSystemShareNotify").optInt("R_CODE"));

        File png = new File(activity.getCacheDir(), "shot.png");
        FileOutputStream out = new FileOutputStream(png);
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // This host's MediaStore saves no image, so the share fails, and says so once.
        NorraVia.SystemShare("hello", png.getPath());
        assertEquals(300100, await("OnSystemShareNotify").optInt("R_CODE"));
        NorraVia.SystemShare("hello", "/no/such/file.png");
        // A missing image file also answers 300100.
        assertEquals(300100, await("OnSystemShareNotify").optInt("R_CODE"));

        // A successful copy returns 0.
        assertEquals(0, NorraVia.SDKToClipboard("copied"));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("copied", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        NorraVia.SDKStore();
        // The store call opens the market page of this package.
        assertEquals("market://details?id=" + activity.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void eventsSessionsAndFirebaseToken() throws Exception {
        PackageInfo info = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
        // adjust_appToken is put into the app meta-data before init so the SDK can read it there.
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putString("adjust_appToken", "app-token");
        init("googleplay");
        NorraVia.SDKUserEventUpload("tutorial_done", "3");
        // The last logged event starts with the uploaded event name.
        assertTrue(AppEventsLogger.LOGGED.get(AppEventsLogger.LOGGED.size() - 1).startsWith("tutorial_done"));
        NorraVia.SDKOnResume();
        assertTrue(Adjust.sessionRunning);
        assertEquals("activateApp", AppEventsLogger.LOGGED.get(AppEventsLogger.LOGGED.size() - 1));
        NorraVia.SDKOnPause();
        // Pause stops the Adjust session that resume started.
        assertFalse(Adjust.sessionRunning);
        assertNotNull(NorraVia.SDKGetFirebaseToken());
        assertEquals(FirebaseInstanceId.getInstance().getToken(), NorraVia.SDKGetFirebaseToken());
    }

    @Test
    public void withoutUnityAnswersReachTheHostCallback() throws Exception {
        init("googleplay");
        final StringBuilder answer = new StringBuilder();
        NorraVia.getInstance().setSdkInfoCallback(new NorraViaConnect.SDKInfoCallback() {
            @Override
            public void onSuccess(String info) {
                answer.append(info);
            }
        });
        // With no Unity activity, the answer must reach the SDKInfoCallback set above, as JSON
        // whose METHOD names the notify.
        com.unity3d.player.UnityPlayer.currentActivity = null;
        NorraVia.SDKClearAccount();
        assertEquals("OnClearAccountInfoNotify", new JSONObject(answer.toString()).getString("METHOD"));
    }
}
