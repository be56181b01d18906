/*
 * Captures everything printed to System.out and treats lines of the form "name: json" as messages
 * for Unity; await walks them in order from a shared cursor. Each test gets a fresh activity and
 * the captured stream in setUpSdk, and tearDownSdk restores the real output. init, login, idle and
 * await are the steps the tests chain, always awaiting one answer before the next call.
 */
package com.norravia.sdkcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import standin.GameServer;

/**
 * Plays Unity's part for the tests: an activity as the game, the stand-in server, and the messages sent to Unity.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    /**
     * Started by the first setUp that finds it null and reused while this class stays loaded.
     */
    protected static GameServer server;
    protected Activity activity;
    private final List<String> lines = new ArrayList<>();
    /**
     * Index of the next line await will read; lines it passes over are never looked at again.
     */
    private int read;
    private PrintStream out;

    @Before
    public void setUpSdk() {
        if (server == null) {
            server = GameServer.start();
        }
        out = System.out;
        // With autoflush, each println flushes here: kept lines are stored, echoed to the real
        // output, and the buffer is reset so no line is stored twice.
        System.setOut(new PrintStream(new ByteArrayOutputStream() {
            @Override
            public synchronized void flush() {
                for (String line : toString().split("\n")) {
                    if (line.contains(": ")) {
                        lines.add(line);
                    }
                }
                out.print(toString());
                reset();
            }
        }, true));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Replaces any earlier test's activity left in this static field.
        UnityPlayer.currentActivity = activity;
        NorraVia.getInstance().setSdkInfoCallback(null);
    }

    @After
    public void tearDownSdk() {
        System.setOut(out);
    }

    protected JSONObject init(String storeId) {
        NorraVia.SDKInit(server.url(), storeId, true, false);
        return await("OnInitNotify");
    }

    protected JSONObject login() {
        NorraVia.SDKLogin(0, "", "", false);
        JSONObject login = await("OnLoginNotify");
        // A missing R_CODE gives -2, so it cannot pass as 0.
        assertEquals(0, login.optInt("R_CODE", -2));
        return login;
    }

    /**
     * About 200 ms: twenty rounds of draining the main looper, with a sleep between them so
     * background threads can post back.
     */
    protected void idle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep();
        }
    }

    /**
     * The next Unity message with this METHOD (or this Unity method name), waiting up to 5 s for it.
     */
    protected JSONObject await(String method) {
        // Draining the looper each round lets posted tasks print their messages before the new
        // lines are scanned.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            while (read < lines.size()) {
                String line = lines.get(read++);
                String message = line.substring(line.indexOf(": ") + 2);
                try {
                    JSONObject json = new JSONObject(message);
                    // For example, a line "X.OnBuyNotify: {...}" matches await("OnBuyNotify") even
                    // without a METHOD field.
                    if (method.equals(json.optString("METHOD")) || line.contains("." + method + ": ")) {
                        return json;
                    }
                } catch (Exception notJson) {
                    // not a message for Unity
                }
            }
            sleep();
        }
        fail("no " + method + " in " + lines);
        return null;
    }

    protected Activity startNext() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // No next intent, or an implicit one without a component, gives null.
        if (intent == null || intent.getComponent() == null) {
            return null;
        }
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    protected List<String> sent() {
        return lines;
    }

    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
