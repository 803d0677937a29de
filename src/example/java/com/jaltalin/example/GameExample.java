/*
 * Runs one login and one purchase against the SDK as a JUnit test under Robolectric, and can also
 * be started as a plain program from main. It calls Backend.start, builds the game's activity,
 * calls SdkManager.login and SdkManager.charge, and then builds the pay activity from the intent
 * that the charge started. At the end it prints each message logged under the tag Unity, followed
 * by the price, item and account fields of the pay screen.
 */
package com.jaltalin.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.jaltalin.paysdk.JaltalinPayAcivity;
import com.jaltalin.paysdk.R;
import com.jaltalin.u3d.JaltalinU3dActivity;
import com.jaltalin.u3d.SdkManager;

import example.pay.Backend;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: the backend stand-in, then the game's activity under Robolectric, while this class
 * plays the Unity game's part: it logs in and buys an item, and prints what comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    public static void main(String[] args) {
        // JUnitCore honours the class's @RunWith, so the test runs inside Robolectric even when
        // started from main.
        Result result = JUnitCore.runClasses(GameExample.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // The exit status is 0 only when every test passed and 1 otherwise, so a script can check
        // the run.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void play() throws Exception {
        Backend.start();
        JaltalinU3dActivity game = Robolectric.buildActivity(JaltalinU3dActivity.class).setup().get();
        // Runs the main-looper tasks queued during start, such as the notch check posted on the
        // decor view, before login is called.
        shadowOf(Looper.getMainLooper()).idle();

        SdkManager.login();
        // The payload is the same JSON that PayTest builds, with isWXShow and isAliShow both 0.
        SdkManager.charge(6f, "{\"userId\":\"u42\",\"userName\":\"Ash\",\"userLevel\":\"12\",\"serverName\":\"S1\","
                + "\"serverId\":\"1\",\"gameID\":\"7\",\"accountId\":\"10001\",\"itemName\":\"60钻石\","
                + "\"itemDes\":\"60 diamonds\",\"giftId\":\"g60\",\"gameName\":\"Poke\",\"originalMoney\":\"6\","
                + "\"discountItemId\":\"c9\",\"discountItemType\":\"1\",\"isWXShow\":0,\"isAliShow\":0}");
        // charge only asks for the pay screen, so the intent is taken from the game's shadow and
        // the pay activity is built from it here.
        JaltalinPayAcivity pay = Robolectric.buildActivity(JaltalinPayAcivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();

        // Each message sent to the game is read back from the log under the tag Unity.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            System.out.println("game received: " + item.msg);
        }
        System.out.println("pay screen: " + text(pay, R.id.needPrice) + " | item: " + text(pay, R.id.productName)
                + " | account: " + text(pay, R.id.accountName));
    }

    private static CharSequence text(JaltalinPayAcivity pay, int id) {
        return ((TextView) pay.findViewById(id)).getText();
    }
}
