/*
 * Robolectric tests of the game's start and of SDK services that do not involve paying. Most tests
 * begin with GameHost.launch, which clears the cached ids and builds the game's activity the way a
 * fresh process would. They check results through what reaches the game, read by GameHost.messages
 * and await from the Unity log, or through other log tags, prefs and files.
 */
package com.jaltalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Environment;
import android.provider.Settings;

import com.jaltalin.u3d.JaltalinU3dActivity;
import com.jaltalin.u3d.SdkManager;
import com.sc.hainiu.DesEncryptionUtil;
import com.sc.hainiu.DeviceUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class GameStartTest {

    /**
     * After start the game must get a successful init, and then notch info, which has no notch
     * under Robolectric.
     */
    @Test
    public void startSendsInitSuccessAndNotchInfoToTheGame() throws Exception {
        GameHost.launch();
        // await runs the main looper until the message appears, because notch info arrives only
        // after the decor view's posted task.
        assertEquals("SdkManager.onInitResult {\"responseCode\":0}", GameHost.await("SdkManager.onInitResult"));
        assertTrue(GameHost.await("SdkManager.setNotchInfo").contains("\"hasNotch\":false"));
    }

    /** An activity of a package without assets, so without config.xml. */
    public static class NoConfigActivity extends Activity {
        /**
         * Resources built on a new empty AssetManager find no assets, so the SDK cannot read
         * config.xml.
         */
        @Override
        public Resources getResources() {
            Resources res = super.getResources();
            return new Resources(new AssetManager(), res.getDisplayMetrics(), res.getConfiguration());
        }
    }

    @Test
    public void withoutConfigInitReportsFail() {
        // The activity is built without setup, so its onCreate never runs, and init is the only
        // source of messages.
        SdkManager.init(Robolectric.buildActivity(NoConfigActivity.class).get());
        // Comparing the whole list proves that the init failure, responseCode 1, is the only
        // message sent.
        assertEquals("[SdkManager.onInitResult {\"responseCode\":1}]", GameHost.messages().toString());
    }

    /**
     * With auto-rotate unset, a tilt of x = 8 requests LANDSCAPE, and after a pause and resume a
     * tilt of x = -8 requests REVERSE_LANDSCAPE.
     */
    @Test
    public void accelerometerPicksTheLandscapeSideOnlyWithAutoRotateOffAndAfterAPause() throws Exception {
        JaltalinU3dActivity activity = GameHost.launch();
        tilt(activity, 8);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        new Instrumentation().callActivityOnPause(activity);
        new Instrumentation().callActivityOnResume(activity);
        tilt(activity, -8);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, activity.getRequestedOrientation());

        // Once ACCELEROMETER_ROTATION is 1, a tilt back to x = 8 must leave the requested
        // orientation as it was.
        Settings.System.putInt(activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        tilt(activity, 8);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, activity.getRequestedOrientation());
    }

    private static void tilt(JaltalinU3dActivity activity, float x) {
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        // The event reaches only listeners already registered with the SensorManager. Its values
        // are x, 0 and gravity on z, so the sign of x decides which side is down.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[] {x, 0f, 9.8f}).build());
    }

    /**
     * Login answers with responseCode 0 and an empty account and token.
     */
    @Test
    public void loginLogoutAndSwitchAccountReachTheGame() throws Exception {
        GameHost.launch();
        SdkManager.login();
        SdkManager.logout();
        SdkManager.switchAccount();
        assertEquals("SdkManager.onLoginResult {\"responseCode\":0,\"account\":\"\",\"token\":\"\"}",
                GameHost.await("SdkManager.onLoginResult"));
        // Logout and switchAccount together must produce two identical logout results.
        assertEquals(2, GameHost.messages().stream()
                .filter("SdkManager.onLogoutResult {\"responseCode\":0}"::equals).count());
    }

    /**
     * Only the exact-case events Login and Register leave lines under JiceSDK. Lowercase login and
     * CreateRole leave none.
     */
    @Test
    public void statisticsSendsLoginAndRegisterToAnalytics() throws Exception {
        GameHost.launch();
        SdkManager.Statistics("Login", "{\"userid\":\"u42\"}", false);
        SdkManager.Statistics("login", "{\"name\":\"no id\"}", false);
        SdkManager.Statistics("Register", "{}", false);
        SdkManager.Statistics("CreateRole", "{}", false);
        StringBuilder events = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("JiceSDK")) {
            events.append(item.msg).append('\n');
        }
        // The expected text also holds the init line written during launch. Register with "{}"
        // logs an empty id, which leaves a trailing space.
        assertEquals("init jice-app-key gw\njice-app-key login u42\njice-app-key register \n", events.toString());
    }

    /**
     * On a first launch with nothing saved, the open id is the device id, and it is written to the
     * prefs openudid_prefs under openudid.
     */
    @Test
    public void openUdidFallsBackToTheDeviceIdFirstAndIsReusedOnLaterLaunches() throws Exception {
        JaltalinU3dActivity first = GameHost.launch();
        String id = SdkManager.getOpenUDID();
        assertEquals(DeviceUtil.getDeviceID(first), id);
        SharedPreferences prefs = first.getSharedPreferences("openudid_prefs", Context.MODE_PRIVATE);
        assertEquals(id, prefs.getString("openudid", null));

        // commit writes synchronously, so the next launch reads the new value.
        prefs.edit().putString("openudid", "kept-from-an-earlier-launch").commit();
        // launch clears the in-memory id, so the value returned next can only come from the prefs.
        GameHost.launch();
        assertEquals("kept-from-an-earlier-launch", SdkManager.getOpenUDID());
    }

    /**
     * A bug alert must leave exactly two files in the external cache folder: a .txt holding the
     * message and a non-empty .png.
     */
    @Test
    public void bugAlertSavesScreenshotAndMessageAndDeviceInfoNamesTheAppVersion() throws Exception {
        JaltalinU3dActivity activity = GameHost.launch();
        activity.unityBugAlert("NullReferenceException at Shop.Buy");
        File[] saved = activity.getExternalCacheDir().listFiles();
        assertEquals(2, saved.length);
        for (File file : saved) {
            if (file.getName().endsWith(".txt")) {
                assertEquals("NullReferenceException at Shop.Buy", new String(Files.readAllBytes(file.toPath()), "utf-8"));
            } else {
                assertTrue(file.getName().endsWith(".png") && file.length() > 0);
            }
        }
        // The device info string must follow the "Device: … OS Version: … AppVersion:" layout.
        assertTrue(activity.getDeviceInfo().matches("Device:.* OS Version:.* AppVersion:30\\.18\\.6842"));
    }

    @Test
    public void pushRegistrationReachesTheDelegate() throws Exception {
        GameHost.launch();
        // The registration line is the second entry under PushReceiver, and it must carry a
        // 32-character lower-case hex id.
        String registered = ShadowLog.getLogsForTag("PushReceiver").get(1).msg;
        assertTrue(registered, registered.matches("\\[MyReceiver] 接收Registration Id : [0-9a-f]{32}"));
    }

    /**
     * With external storage mounted and an ANDROID_ID set, the device id is 32 hex characters,
     * stays the same on a second call and is also saved in the prefs DeviceID.
     */
    @Test
    public void deviceIdIsKeptInPrefsAndOnDiskAndReadBackFromDisk() throws Exception {
        JaltalinU3dActivity activity = GameHost.launch();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Settings.System.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        String id = DeviceUtil.getDeviceID(activity);
        assertTrue(id, id.matches("[0-9a-f]{32}"));
        assertEquals(id, DeviceUtil.getDeviceID(activity));
        SharedPreferences prefs = activity.getSharedPreferences("DeviceID", Context.MODE_PRIVATE);
        assertEquals(id, prefs.getString("DeviceID", null));

        // a reinstall: prefs and memory are gone, the device now reports another id
        prefs.edit().clear().commit();
        Field cached = DeviceUtil.class.getDeclaredField("DeviceID");
        cached.setAccessible(true);
        cached.set(null, null);
        Settings.System.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "9f8e7d6c5b4a3921");
        // Getting the first id back proves that it was read from disk and not derived again.
        assertEquals(id, DeviceUtil.getDeviceID(activity));
    }

    @Test
    public void desRoundTripsAndShortKeysFallBackToTheDefaultKey() {
        // A message with non-ASCII text, an 8-character key and an 8-character IV must round-trip
        // and must not come back as plain text.
        String secret = DesEncryptionUtil.encrypt("账号 10001", "k3y-0f-8", "iv-of-88");
        assertNotEquals("账号 10001", secret);
        assertEquals("账号 10001", DesEncryptionUtil.decrypt(secret, "k3y-0f-8", "iv-of-88"));
        // Text encrypted with the short key "abc" and a null IV decrypts with "xyz" and "", so
        // short keys and missing IVs fall back to the same defaults.
        assertEquals("账号 10001", DesEncryptionUtil.decrypt(DesEncryptionUtil.encrypt("账号 10001", "abc", null), "xyz", ""));
    }
}
