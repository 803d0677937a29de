/* Stand-in for the Jice analytics SDK (not rebuilt): each event is logged under the tag "JiceSDK". */
package com.admaster.jicesdk.api;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class JiceSDK {

    private final String appId;

    private JiceSDK(String appId) {
        this.appId = appId;
    }

    public static JiceSDK getInstance(Context context, String appId, String channelId, JiceConfig config) {
        Log.i("JiceSDK", "init " + appId + " " + channelId);
        return new JiceSDK(appId);
    }

    public void trackLoginEvent(String userId, Map<String, String> extra) {
        Log.i("JiceSDK", appId + " login " + userId);
    }

    public void trackRegisterEvent(String userId, Map<String, String> extra) {
        Log.i("JiceSDK", appId + " register " + userId);
    }

    public void trackOrderEvent(String userId, float price, Map<String, String> extra) {
        Log.i("JiceSDK", appId + " order " + userId + " " + price);
    }

    public void trackPurchaseEvent(String userId, float price, Map<String, String> extra) {
        Log.i("JiceSDK", appId + " purchase " + userId + " " + price);
    }
}
