package com.jaltalin.base;

import android.content.Context;

/**
 * The id that ThirdSdkManager.getOpenUDID saved on an earlier launch, under "openudid" in the
 * prefs "openudid_prefs".
 */
public class OpenUDID_manager {

    private static String openUDID = null;

    public static void sync(Context context) {
        openUDID = context.getSharedPreferences("openudid_prefs", Context.MODE_PRIVATE)
                .getString("openudid", null);
    }

    public static boolean isInitialized() {
        return openUDID != null;
    }

    public static String getOpenUDID() {
        return openUDID;
    }
}
