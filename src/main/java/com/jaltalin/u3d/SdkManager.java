/*
 * Forwards every SDK result to the game as a message to the object GAME_OBJECT, naming a method
 * and carrying a JSON body. init loads the saved id, then registers a delegate with
 * ThirdSdkManager, and each of its five callbacks calls send with its method name and key/value
 * pairs. setNotchInfo takes the same path for the notch result. send is the single point where the
 * JSON is built and UnityPlayer.UnitySendMessage is called.
 */
package com.jaltalin.u3d;

import android.app.Activity;
import android.graphics.Rect;

import com.jaltalin.base.OpenUDID_manager;
import com.jaltalin.notchlib.INotchScreen;
import com.jaltalin.thirdsdk.ThirSdkDelegate;
import com.jaltalin.thirdsdk.ThirdSdkManager;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game's entry to the SDK: everything else is inherited from ThirdSdkManager; every result is
 * sent to the game object GAME_OBJECT, the method named as the delegate's, the values as JSON.
 */
public class SdkManager extends ThirdSdkManager {

    /**
     * Must match the name of the receiving object in the game scene, or messages go nowhere.
     */
    public static final String GAME_OBJECT = "SdkManager";

    public static void init(Activity activity) {
        // Loads the id saved on an earlier launch into memory before ThirdSdkManager.init runs.
        OpenUDID_manager.sync(activity);
        ThirdSdkManager.init(activity, new ThirSdkDelegate() {
            @Override
            public void onInitResult(int responseCode) {
                send("onInitResult", "responseCode", responseCode);
            }

            @Override
            public void onLoginResult(int responseCode, String account, String token) {
                send("onLoginResult", "responseCode", responseCode, "account", account, "token", token);
            }

            @Override
            public void onLogoutResult(int responseCode) {
                send("onLogoutResult", "responseCode", responseCode);
            }

            @Override
            public void onRealNameResult(int responseCode) {
                send("onRealNameResult", "responseCode", responseCode);
            }

            @Override
            public void onPayResult(int responseCode, float price, String orderId) {
                send("onPayResult", "responseCode", responseCode, "price", price, "orderId", orderId);
            }
        });
    }

    public static void setNotchInfo(INotchScreen.NotchScreenInfo info) {
        JSONArray rects = new JSONArray();
        for (Rect rect : info.notchRects) {
            // Rect.flattenToString gives "left top right bottom", so Rect(0, 0, 100, 80) becomes
            // "0 0 100 80".
            rects.put(rect.flattenToString());
        }
        send("setNotchInfo", "hasNotch", info.hasNotch, "notchRects", rects);
    }

    /** keysAndValues: key, value, key, value… */
    private static void send(String method, Object... keysAndValues) {
        JSONObject message = new JSONObject();
        try {
            // Arguments are read in pairs, so their count must be even, and each key at an even
            // index must be a String or the cast fails.
            for (int i = 0; i < keysAndValues.length; i += 2) {
                // JSONObject.put drops a key whose value is null, and it throws for a NaN or
                // infinite number. A NaN price therefore ends the loop, and the game gets only the
                // pairs put before it.
                message.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The message is sent even after a JSONException, carrying whatever pairs were put.
        UnityPlayer.UnitySendMessage(GAME_OBJECT, method, message.toString());
    }
}
