/*
 * Starts JPush and reports its registration broadcasts to a delegate. init registers a broadcast
 * receiver on the activity for JPushInterface.ACTION_REGISTRATION_ID and only then initialises
 * JPush, so a broadcast sent after init finds the receiver. Each broadcast is handed to the
 * delegate as its action plus its extras.
 */
package com.u591776.jpush;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

/** Starts push and hands each push broadcast's action and extras to the delegate. */
public class SCPushHelp {

    public interface SCPushReceiverDelegate {
        /**
         * Receives each matching broadcast's action and extras, and the extras are never null.
         */
        void PushReceiver(String action, Bundle bundle);
    }

    private static SCPushHelp s_instance = null;

    /**
     * Created lazily on first use and then reused.
     */
    public static SCPushHelp sharedInstance() {
        if (s_instance == null) {
            s_instance = new SCPushHelp();
        }
        return s_instance;
    }

    /**
     * Every call registers another receiver, so calling init twice makes the delegate get each
     * broadcast twice.
     */
    public void init(Activity activity, final SCPushReceiverDelegate delegate) {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Bundle extras = intent.getExtras();
                // A broadcast without extras gets an empty Bundle, so delegates need no null
                // check.
                delegate.PushReceiver(intent.getAction(), extras == null ? new Bundle() : extras);
            }
        };
        IntentFilter filter = new IntentFilter(JPushInterface.ACTION_REGISTRATION_ID);
        if (Build.VERSION.SDK_INT >= 33) {
            // From API 33 on, the receiver is registered as not exported, so apps other than this
            // one cannot send broadcasts to it.
            activity.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(receiver, filter);
        }
        JPushInterface.init(activity);
    }
}
