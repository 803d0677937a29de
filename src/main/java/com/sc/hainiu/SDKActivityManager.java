/*
 * Keeps a single process-wide list of activities that are added and removed by reference.
 */
package com.sc.hainiu;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** The SDK's open activities. */
public class SDKActivityManager {

    private static final SDKActivityManager instance = new SDKActivityManager();

    /**
     * The list allows duplicates: adding the same activity twice keeps two entries.
     */
    private final List<Activity> activities = new ArrayList<>();

    public static SDKActivityManager getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        // List.remove takes out only the first matching entry.
        activities.remove(activity);
    }
}
