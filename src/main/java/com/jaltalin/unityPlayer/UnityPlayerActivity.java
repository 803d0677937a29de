/*
 * Starts the engine's player view and shows it as the whole content of the activity.
 */
package com.jaltalin.unityPlayer;

import android.app.Activity;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

/**
 * Hosts the engine's view as the whole content.
 */
public class UnityPlayerActivity extends Activity {

    /**
     * Protected so subclasses can reach the player created in onCreate.
     */
    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created after super.onCreate, because the player needs the activity's context.
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
    }
}
