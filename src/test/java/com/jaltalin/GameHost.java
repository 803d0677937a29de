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

    /** Waits (running the main looper) for a message to the game that starts with the text. */
    public static String await(String start) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (String message : messages()) {
                if (message.startsWith(start)) {
                    return message;
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("the game got no " + start + " in " + messages());
    }
}
