package com.jaltalin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.jaltalin.u3d.JaltalinU3dActivity;

import example.pay.Backend;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Test helpers: the game's start as the host runs it, and what reaches the game. */
public class GameHost {

    /** Launches the game's activity as a new process would: no id kept in memory. */
    public static JaltalinU3dActivity launch() throws Exception {
        Backend.start();
        clearStatic("com.jaltalin.thirdsdk.ThirdSdkManager", "openUDID");
        clearStatic("com.sc.hainiu.DeviceUtil", "DeviceID");
        ActivityController<JaltalinU3dActivity> controller = Robolectric.buildActivity(JaltalinU3dActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** Starts, the way the host would, the activity that this one asked for. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void clearStatic(String className, String field) throws Exception {
        Field f = Class.forName(className).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Every message sent to the game so far, "object.method {json}". */
    public static List<String> messages() {
        List<String> all = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            all.add(item.msg);
        }
        return all;
    }

    /** Waits (running the main looper) until the condition holds. */
    public static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no " + what + "; the game got " + messages());
    }

    /** The first message logged under the tag that starts with the text, or null. */
    public static String logged(String tag, String start) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(start)) {
                return item.msg;
            }
        }
        return null;
    }

    /** Waits for a message to the game that starts with the text. */
    public static String await(String start) throws InterruptedException {
        waitUntil(start, () -> logged("Unity", start) != null);
        return logged("Unity", start);
    }
}
