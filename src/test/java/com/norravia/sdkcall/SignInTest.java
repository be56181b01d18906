/*
 * Signs in, links and unlinks through the SDK for platforms 2, 3, 5, 8 and 10, answering each
 * sign-in screen and reading the Unity message that reports it. Platform 10 is answered straight
 * through AuthorizationManager.onSignInResult. The others go through the transit activity the SDK
 * starts and the screen that activity opens for a result. Other tests check the codes for
 * cancelled, failed or unanswered screens, the Play services check, and Amazon Prime offers.
 */
package com.norravia.sdkcall;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_FIRST_USER;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.amazon.identity.auth.device.api.authorization.AuthorizationManager;
import com.facebook.Profile;
import com.google.android.gms.common.api.Status;
import com.norravia.sdkcall.tools.plugin.LoginEvents.AmazonStorePlugin;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

public class SignInTest extends SdkTestBase {

    // The sign-in screen's answer: the account id, its name "n"+id, e-mail id+"@mail.test" and a token.
    private static Intent account(String id) {
        return new Intent().putExtra("id", id).putExtra("name", "n" + id).putExtra("email", id + "@mail.test")
                .putExtra("token", "tk" + id).putExtra("secret", "sc" + id);
    }

    // Runs the transit activity the SDK started, answers the sign-in screen it opened, returns the Unity message.
    private JSONObject screen(int resultCode, Intent data, String method) {
        // idle lets the SDK start the transit activity; receiveResult hands the answer to it as
        // the result of the screen it opened.
        idle();
        ShadowActivity transit = shadowOf(startNext());
        transit.receiveResult(transit.getNextStartedActivityForResult().intent, resultCode, data);
        return await(method);
    }

    private JSONObject amazon(int resultCode, Intent data, String method) {
        idle();
        AuthorizationManager.onSignInResult(resultCode, data);
        return await(method);
    }

    /**
     * Only static fields can be cleared, as the target object is null.
     */
    private static void clear(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /**
     * Without this package, Google sign-in is refused with 100224, as googleNeedsPlayServices
     * shows.
     */
    private void installPlayServices() {
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(gms);
    }

    // Login with account id+"1", then link id+"2" to a new device account and unlink it; all answered OK.
    // Facebook's profile loads only after a log-in: the first has no name, later ones take the one before.
    private void loginLinkUnlink(int platform, String nameKey, String id) throws Exception {
        String name = platform == 5 ? id + "1@mail.test" : platform == 3 ? "" : "n" + id + "1";
        NorraVia.SDKLogin(platform, "", "", false);
        JSONObject r = platform == 10 ? amazon(RESULT_OK, account(id + "1"), "OnLoginNotify") : screen(RESULT_OK, account(id + "1"), "OnLoginNotify");
        assertEquals(0, r.getInt("R_CODE"));
        assertEquals(name, r.getString(nameKey));
        assertFalse(r.getString("UID").isEmpty());
        // Platform 0 opens no screen, so its answer is awaited directly.
        NorraVia.SDKLogin(0, "", "", true);
        assertEquals(0, await("OnLoginNotify").getInt("R_CODE"));
        NorraVia.SDKLink(platform, "", "");
        r = platform == 10 ? amazon(RESULT_OK, account(id + "2"), "OnLinkNotify") : screen(RESULT_OK, account(id + "2"), "OnLinkNotify");
        assertEquals(0, r.getInt("R_CODE"));
        NorraVia.SDKUnLink(platform);
        r = platform == 10 ? amazon(RESULT_OK, account(id + "2"), "OnUnLinkNotify") : screen(RESULT_OK, account(id + "2"), "OnUnLinkNotify");
        assertEquals(0, r.getInt("R_CODE"));
        assertEquals(platform == 5 ? id + "2@mail.test" : "n" + id + (platform == 3 ? "1" : "2"), r.getString("SOCAIL_NAME"));
    }

    @Test
    public void twitter() throws Exception {
        init("google");
        loginLinkUnlink(2, "TWITTER_NAME", "7100");
    }

    @Test
    public void facebook() throws Exception {
        init("google");
        // Clears a profile an earlier test may have left, so the first login reports no name.
        Profile.setCurrentProfile(null);
        loginLinkUnlink(3, "FACEBOOK_NAME", "fb");
    }

    @Test
    public void googleNeedsPlayServices() throws Exception {
        init("google");
        NorraVia.SDKLogin(5, "", "", false);
        assertEquals(100224, await("OnLoginNotify").getInt("R_CODE"));
        installPlayServices();
        loginLinkUnlink(5, "GOOGLE_EMAIL", "gg");
    }

    @Test
    public void playGames() throws Exception {
        init("google");
        loginLinkUnlink(8, "GOOGLE_EMAIL", "pg");
    }

    @Test
    public void amazon() throws Exception {
        init("google");
        // A resume before any Amazon request: the silent check finds no token and reports nothing.
        clear(AmazonStorePlugin.class, "INSTANCE");
        clear(AuthorizationManager.class, "token");
        AmazonStorePlugin.getInstance().init(activity);
        AmazonStorePlugin.getInstance().onResume();
        // Any OnLoginNotify sent during these 3 simulated seconds would be the first one
        // loginLinkUnlink reads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        loginLinkUnlink(10, "AMAZON_NAME", "amz");
    }

    @Test
    public void primeOffersAreCheckedThenClaimed() throws Exception {
        init("google");
        server.primeOffers().put("game-d", Arrays.asList("offer-a", "offer-b"));
        NorraVia.SDKGetPrime("game-d");
        JSONObject r = amazon(RESULT_OK, account("prime"), "OnAmazonPrimNotify");
        assertEquals(0, r.getInt("R_CODE"));
        assertEquals("[\"offer-a\",\"offer-b\"]", r.getJSONArray("offer_ids").toString());
        // Claiming offer-a leaves offer-b as the only offer in the next notify.
        NorraVia.SDKNotify("offer-a");
        assertEquals("[\"offer-b\"]", await("OnAmazonPrimNotify").getJSONArray("offer_ids").toString());
    }

    @Test
    public void cancelledAndFailedSignInsReportTheirCodes() throws Exception {
        init("google");
        // Installed first so Google sign-in reaches its screen rather than 100224.
        installPlayServices();
        NorraVia.SDKLogin(2, "", "", false);
        // A cancel is reported as 100222 for Twitter but 100220 for the other platforms.
        assertEquals(100222, screen(RESULT_CANCELED, null, "OnLoginNotify").getInt("R_CODE"));
        NorraVia.SDKLink(3, "", "");
        assertEquals(100220, screen(RESULT_CANCELED, null, "OnLinkNotify").getInt("R_CODE"));
        NorraVia.SDKLogin(3, "", "", false);
        assertEquals(100221, screen(RESULT_OK, new Intent(), "OnLoginNotify").getInt("R_CODE"));
        NorraVia.SDKLogin(5, "", "", false);
        assertEquals(100220, screen(RESULT_CANCELED, null, "OnLoginNotify").getInt("R_CODE"));
        NorraVia.SDKUnLink(8);
        Intent failed = new Intent().putExtra("googleSignInStatus", new Status(12500, "failed"));
        // A cancel carrying a failed Status counts as a failure, 100221.
        assertEquals(100221, screen(RESULT_CANCELED, failed, "OnUnLinkNotify").getInt("R_CODE"));
        NorraVia.SDKLogin(10, "", "", false);
        assertEquals(100220, amazon(RESULT_CANCELED, null, "OnLoginNotify").getInt("R_CODE"));
        NorraVia.SDKLink(10, "", "");
        // RESULT_FIRST_USER is neither OK nor cancel, so it reports failure.
        assertEquals(100221, amazon(RESULT_FIRST_USER, null, "OnLinkNotify").getInt("R_CODE"));
    }

    @Test
    public void transitClosedWithoutAnswerStillReports() throws Exception {
        init("google");
        for (int platform : new int[]{2, 3, 8}) {
            NorraVia.SDKLogin(platform, "", "", false);
            idle();
            // The transit activity is created and destroyed without ever answering its screen.
            Robolectric.buildActivity(NorraViaContentActivity.class,
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().destroy();
            JSONObject r = await("OnLoginNotify");
            // Twitter again reports 100222 and the others 100220, each naming its platform.
            assertEquals(platform == 2 ? 100222 : 100220, r.getInt("R_CODE"));
            assertEquals(platform, r.getInt("LOGIN_PLATFORM"));
        }
    }
}
