/*
 * Hosts the Unity player. It forwards lifecycle, key, intent, result, configuration and permission
 * callbacks to SdkManager, and sets up a fullscreen, notch-aware window. When system auto-rotate
 * is off, it picks landscape or reverse landscape from the accelerometer. onCreate must run
 * initSensorManager before onResume registers the listener, and onPause unregisters it.
 * unityBugAlert and getDeviceInfo are public helpers that save a bug report or describe the
 * device.
 */
package com.jaltalin.u3d;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.WindowManager;

import com.jaltalin.base.SCCrashHandler1;
import com.jaltalin.notchlib.INotchScreen;
import com.jaltalin.notchlib.NotchScreenManager;
import com.jaltalin.unityPlayer.UnityPlayerActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class JaltalinU3dActivity extends UnityPlayerActivity {

    /**
     * No orientation is requested until the device first tilts clearly to one side.
     */
    private int mCurrentOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setNavigationBarColor exists only from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(Color.TRANSPARENT);
        }
        // SdkManager is initialised before the notch callback or SdkManager.onCreate can hand it
        // data.
        SdkManager.init(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        NotchScreenManager.getInstance().setDisplayInNotch(this);
        // The notch result arrives through the callback and is passed straight to SdkManager.
        NotchScreenManager.getInstance().getNotchInfo(this, new INotchScreen.NotchScreenCallback() {
            @Override
            public void onResult(INotchScreen.NotchScreenInfo notchScreenInfo) {
                SdkManager.setNotchInfo(notchScreenInfo);
            }
        });
        // This must happen here, because onResume calls startsensorEventListener, which uses
        // sensorManager.
        initSensorManager();
        SdkManager.onCreate();
    }

    @Override
    protected void onStart() {
        SdkManager.onStart();
        super.onStart();
    }

    @Override
    protected void onPause() {
        // The listener is unregistered while paused, so no accelerometer events are handled in the
        // background.
        stopsensorEventListener();
        SdkManager.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        startsensorEventListener();
        SdkManager.onResume();
        super.onResume();
    }

    @Override
    protected void onStop() {
        SdkManager.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        SdkManager.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        SdkManager.onRestart();
        super.onRestart();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        SdkManager.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        // If SdkManager returns true, it has consumed the press and the default back handling is
        // skipped.
        if (SdkManager.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true without adding items lets the menu be created but leaves it empty.
        return true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        SdkManager.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        SdkManager.onNewIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        SdkManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        SdkManager.onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        SdkManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode,permissions,grantResults);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The superclass result is discarded; only SdkManager decides whether the key is consumed.
        super.onKeyUp(keyCode, event);
        return  SdkManager.onKeyUp(keyCode,event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back key gets SdkManager.OnBackProcess before the general onKeyDown. The superclass
        // onKeyDown is never called here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            SdkManager.OnBackProcess();
        }
        return  SdkManager.onKeyDown(keyCode, event);
    }

    /**
     * Only logs; tag is not used.
     */
    public void registerException(String tag) {
        Log.i("Jaltalin", "registerException");
    }

    public void unityBugAlert(String msg) {
        Log.i("Jaltalin", "unityBugAlert");
        Log.e("Jaltalin", "msg:" + msg);
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        String date = sdf.format(new Date());
        File cacheDir = getExternalCacheDir();
        // getExternalCacheDir can return null when external storage is unavailable, so the
        // internal cache dir is used instead.
        SCCrashHandler1.saveBug(SCCrashHandler1.takeScreenShot(this), msg, getApplicationContext(), (cacheDir != null ? cacheDir : getCacheDir()).toString(), date);
    }

    public String getDeviceInfo() {
        return "Device:" + Build.MODEL + " OS Version:" + Build.VERSION.RELEASE + " AppVersion:" +
                getAppVersionName(this);
    }

    /**
     * Returns "" when the lookup throws or versionName is null or empty.
     */
    private String getAppVersionName(Context context) {
        String versionName = "";
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = pi.versionName;
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * These three fields are assigned once in initSensorManager and reused by start and stop.
     */
    SensorManager sensorManager;
    Sensor accelerometer;
    SensorEventListener sensorEventListener;

    private void initSensorManager() {
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        sensorEventListener = new SensorEventListener() {

            @Override
            public void onSensorChanged(SensorEvent event) {
                if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                    // These are accelerations along the device X, Y and Z axes in m/s². Gravity
                    // alone gives about 9.8 on the axis pointing down.
                    float x = event.values[0];
                    float y = event.values[1];
                    float z = event.values[2];
                    updateOrientation(x, y, z);
                }
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }
        };
    }

    // 启动传感器
    private void startsensorEventListener() {
        sensorManager.registerListener(sensorEventListener,
                accelerometer, SensorManager.SENSOR_DELAY_UI);
    }

    // 关闭传感器
    private void stopsensorEventListener() {
        sensorManager.unregisterListener(sensorEventListener);
    }

    private void updateOrientation(float x, float y, float z) {
        // Manual orientation is applied only when the user has turned auto-rotate off; otherwise
        // the system rotates the screen.
        if (isAutoRotationEnabled(getContentResolver())) return;

        int orientation = mCurrentOrientation;
        // Switch between landscape and reverse landscape when the X axis clearly dominates Y or Z.
        if (Math.abs(x) > Math.abs(y) + 7f || Math.abs(x) > Math.abs(z) + 7f) {
            // Only one of the two comparisons has to pass. For example, x=8, y=0.3, z=9 gives 8 >
            // 7.3, so the result is landscape. With the phone lying flat (x≈0, z≈9.8), neither
            // comparison passes and nothing changes.
            orientation = x > 0 ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    : ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        }
        // The candidate starts as the current value, so a change happens only after a tilt.
        // Calling setRequestedOrientation only on a change avoids repeating it on every sensor
        // event.
        if (orientation != mCurrentOrientation
                && orientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
            mCurrentOrientation = orientation;
            setRequestedOrientation(mCurrentOrientation);
        }
    }

    public static boolean isAutoRotationEnabled(ContentResolver cr) {
        // A missing setting defaults to 0 and counts as disabled, so tilt-based orientation then
        // applies.
        return Settings.System.getInt(cr, Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
    }
}
