/*
 * Types that carry the result of a notch check back to the caller.
 */
package com.jaltalin.notchlib;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

public interface INotchScreen {

    interface NotchScreenCallback {
        /**
         * Called once per check, with the result.
         */
        void onResult(NotchScreenInfo notchScreenInfo);
    }

    class NotchScreenInfo {
        public boolean hasNotch;
        /**
         * Holds one rect per cutout area, and stays empty when hasNotch is false.
         */
        public List<Rect> notchRects = new ArrayList<>();
    }
}
