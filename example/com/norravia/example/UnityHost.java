/*
 * Drives the SDK the way a Unity game would. play starts the GameServer, gives UnityPlayer a live
 * activity, then reads the calls file line by line. Each line is split into a method name and a
 * JSON argument list and passed to call, which finds a public NorraVia method by name, arity and
 * argument types and invokes it statically. After every call, answers pumps the main looper, so
 * the server's replies and any activities the SDK starts are handled before the next line runs.
 */
package com.norravia.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.norravia.sdkcall.NorraVia;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;

import standin.GameServer;

/**
 * Plays Unity's part: a game activity, the server stand-in, and the NorraVia calls of a calls file
 * (example/calls.txt, or -Dcalls=FILE), each made by name as Unity's CallStatic makes it. The stand-in
 * UnityPlayer prints every message the SDK sends back.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {

    @Test
    public void play() throws Exception {
        GameServer server = GameServer.start();
        // UnityTools reads this field by reflection, so it must be set before the first call.
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "example/calls.txt")))) {
            // Only lines whose first character is # are skipped as comments; an indented # line is
            // parsed as a call.
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            String name = line.substring(0, line.indexOf('(')).trim();
            // The arguments are the text between the first ( and the last ), with ${server}
            // replaced by server.url(), wrapped in brackets and parsed as JSON. For example,
            // f("${server}", 2, true) gives the name f and a three-element array. A line with no (
            // makes substring throw.
            JSONArray args = new JSONArray("[" + line.substring(line.indexOf('(') + 1, line.lastIndexOf(')')).replace("${server}", server.url()) + "]");
            System.out.println("> " + line.trim());
            call(name, args);
            answers();
        }
        server.stop();
    }

    private static void call(String name, JSONArray args) throws Exception {
        for (Method method : NorraVia.class.getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            if (!method.getName().equals(name) || types.length != args.length()) {
                continue;
            }
            Object[] values = new Object[types.length];
            try {
                for (int i = 0; i < types.length; i++) {
                    // int and boolean parameters go through the JSONArray converters. Any other
                    // parameter type must already be the JSON value's class, or cast throws and
                    // the next method of that name is tried.
                    values[i] = types[i] == int.class ? args.getInt(i) : types[i] == boolean.class ? args.getBoolean(i) : types[i].cast(args.get(i));
                }
            } catch (Exception otherOverload) {
                continue;
            }
            Object result = method.invoke(null, values);
            if (method.getReturnType() != void.class) {
                System.out.println("  returned " + result);
            }
            return;
        }
        // Reached only when no method of that name and arity accepted the arguments.
        throw new NoSuchMethodException("NorraVia." + name + " with " + args.length() + " arguments");
    }

    /**
     * Runs the main looper for a while so that the server's answers arrive, starting each activity the SDK starts.
     */
    private static void answers() throws InterruptedException {
        // 100 rounds of idle plus a 10 ms sleep, so each call waits at least about one second; one
        // started intent is taken per round.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null && started.getComponent() != null) {
                try {
                    // The activity is created, started and resumed with the SDK's own intent, so
                    // it sees the same extras; intents naming classes that are not on the class
                    // path are only printed.
                    Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup();
                } catch (ClassNotFoundException notOurs) {
                    System.out.println("  started " + started);
                }
            }
            Thread.sleep(10);
        }
    }
}
