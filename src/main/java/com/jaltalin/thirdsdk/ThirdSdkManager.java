/*
 * Static bridge between the game activity and several third-party SDKs. init must run first. It
 * stores the activity and delegate, loads config.xml through GameConfig, takes URLs and keys from
 * the ExtData JSON, and optionally enables Jice statistics and push. It then sets up payment and
 * real-name listeners and reports onInitResult. Later calls read the static state init leaves
 * behind, and results reach the game through ThirSdkDelegate callbacks. The lifecycle and input
 * hooks do nothing, and the boolean ones return false.
 */
package com.jaltalin.thirdsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.admaster.jicesdk.api.JiceConfig;
import com.admaster.jicesdk.api.JiceSDK;
import com.google.gson.Gson;
import com.sc.hainiu.DeviceUtil;
import com.sc.hainiu.HNSDK;
import com.jaltalin.H5Web.ServicePageActivity;
import com.jaltalin.base.OpenUDID_manager;
import com.jaltalin.paysdk.CallBackTools;
import com.jaltalin.paysdk.PayHelp;
import com.tencent.bugly.crashreport.CrashReport;
import com.u591776.jpush.SCPushHelp;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

//第三方SDKManager

public class ThirdSdkManager {

    /**
     * Null until init runs. OnRequestRealName, CallPlatformMethod, showInToast and getOpenUDID all
     * dereference it.
     */
    private static Activity gameActivity = null;

    //sdk回调委托
    private static ThirSdkDelegate thirSdkDelegate = null;

    //jice统计
    private static JiceSDK mJiceAPI;
    /**
     * Becomes true only when init creates the Jice instance. Every use of mJiceAPI checks it
     * first, so mJiceAPI is never touched while it is unset.
     */
    private static boolean m_enabledTalking = false;

    /**
     * Filled from ExtData in init and passed on each charge. They stay "" if init fails before
     * reading them.
     */
    private static String m_alipay_url = "";
    private static String m_weixin_url = "";

    //推送
    private static boolean m_enablePush = false;

    //生命周期函数
    public static void onStart() {
    }

    public static void onResume() {
    }

    public static void onPause() {
    }

    public static void onStop() {
    }

    public static void onDestroy() {
    }

    public static void onRestart() {
    }

    public static boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public static boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    public static void onCreate() { }

    public static void initSdk() { }

    public static void onSaveInstanceState(Bundle outState) { }

    public static void onConfigurationChanged(Configuration newConfig) { }

    public static void onNewIntent(Intent intent) { }

    public static void onWindowFocusChanged(boolean hasFocus) { }

    public static void onActivityResult(int requestCode, int resultCode,
                                        Intent data) { }

    public static boolean onBackPressed() {
        return false;
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) { }

    //登陆、登出、切换账号接口
    public static void LoginSuccess(){

    }
    /**
     * Reports SUCCESS at once with an empty account and token; no platform login is started.
     */
    public static void login() {
        if (thirSdkDelegate != null) {
            thirSdkDelegate.onLoginResult(ThirSdkDelegate.SUCCESS, "", "");
        }
    }

    public static void logout() {
        if (thirSdkDelegate != null) {
            thirSdkDelegate.onLogoutResult(ThirSdkDelegate.SUCCESS);
        }
    }

    /**
     * Reports a logout result, so the game sees an account switch the same way as a logout.
     */
    public static void switchAccount() {
        if (thirSdkDelegate != null) {
            thirSdkDelegate.onLogoutResult(ThirSdkDelegate.SUCCESS);
        }
    }


    //数据统计接口
    public static void Statistics(String msgHead, String jsonData, boolean isStore) {

        // Tracking is a no-op unless init enabled statistics.
        if (!m_enabledTalking) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonData);

            // Login needs a "userid" key; if it is absent, the JSONException is printed and
            // nothing is tracked.
            if (msgHead.equalsIgnoreCase("Login")) {
                String uid = jsonObject.getString("userid");
                mJiceAPI.trackLoginEvent(uid, null);
            } else if (msgHead.equalsIgnoreCase(("Register"))) {
                // Registration is tracked with an empty user id.
                mJiceAPI.trackRegisterEvent("", null);
            } else if (msgHead.equalsIgnoreCase("CreateRole")) {
                // CreateRole is only logged, not tracked.
                Log.i("alSDK", msgHead);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //支付接口
    public static void charge(float price, String jsonStr) {

        Log.i("HaiNiuGW", "charge jsonStr:" + jsonStr);

        // Tracking needs a "userId" key. A failure here is caught, so payment below still runs.
        if (m_enabledTalking) {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                String uid = jsonObject.getString("userId");
                mJiceAPI.trackOrderEvent(uid, price, null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The outcome arrives later through the CallBackTools listener registered in init.
        PayHelp.sharedInstance().pay(price, jsonStr, m_alipay_url, m_weixin_url);
    }

    // 实名认证
    private static String m_strAccount;

    /**
     * Posts the page opening to the UI thread. The result comes back through the isRealName
     * listener set in init, which forwards it to onRealNameResult.
     */
    public static void OnRequestRealName(final String strAccount) {
        m_strAccount = strAccount;
        gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HNSDK.getInstance().openRealNamePage(gameActivity,strAccount);
            }
        });
    }

    public static boolean OnBackProcess ()
    {
        return false;
    }

    //初始化
    public static void init(Activity activity, final ThirSdkDelegate thirdDelegate) {

        // Both are set before the try so the catch can still report FAIL to the delegate.
        gameActivity = activity;
        thirSdkDelegate = thirdDelegate;

        CrashReport.initCrashReport(activity, "YOUR_BUGLY_APP_ID", false);

        // Any exception in this block skips every step after it: for example a missing config.xml,
        // a null ExtData or an absent key. In that case onInitResult reports FAIL.
        try {
            InputStream is = activity.getResources().getAssets().open("config.xml");
            GameConfig.sharedInstance().loadConfigXML(is); //载入配置文件

            String configStr = GameConfig.sharedInstance().scSdkConfig.ExtData;
            JSONObject jsonObject = new JSONObject(configStr);

            m_alipay_url = jsonObject.getString("alipay_url");
            m_weixin_url = jsonObject.getString("weixin_url");

            // appId, appKey and serviceUrl are used later by CallPlatformMethod for signing and
            // for the web page address.
            appId = jsonObject.getString("app_id");
            appKey = jsonObject.getString("app_key");
            serviceUrl = jsonObject.getString("service_url");

            Log.i("juhua","openServicePage appId is "+appId);
            Log.i("juhua","openServicePage serviceUrl is "+serviceUrl);

            // The TalkingAppid key only switches tracking on. The app and channel IDs are read
            // from the appKey and channelld keys, and if either is missing the whole init fails.
            if (jsonObject.has("TalkingAppid")) {
                String tdAppId = jsonObject.getString("appKey");
                String tdChannelId = jsonObject.getString("channelld");
                JiceConfig jiceConfig = new JiceConfig(false, false, true, false, null, null);
                mJiceAPI = JiceSDK.getInstance(gameActivity, tdAppId, tdChannelId, jiceConfig);
                m_enabledTalking = true;
            }

            // Push is initialised only when this key is present and true.
            m_enablePush = jsonObject.optBoolean("enablePush");
            if (m_enablePush) {

                SCPushHelp.sharedInstance().init(gameActivity, new SCPushHelp.SCPushReceiverDelegate() {
                    public void PushReceiver(String action, Bundle bundle) {

                        Log.i("PushReceiver", "Push Action:" + action);

                        // Only the registration-id action gets extra logging; every action is
                        // logged above.
                        if (JPushInterface.ACTION_REGISTRATION_ID.equals(action)) {
                            Log.i("PushReceiver", "[MyReceiver] 接收Registration Id : " + bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID));
                        }
                    }
                });
            }

            //支付初始化
            PayHelp.sharedInstance().init(gameActivity);

            //支付结果回调
            CallBackTools mCallBackTools = new CallBackTools();
            // The price passed on is the int goodsPrice widened to float. The orderId argument
            // carries odds and couponId joined by "-".
            mCallBackTools.setCallBackListener(new CallBackTools.OnListener() {
                @Override
                public void PaySuccess(String userId, String cpOrderId, int goodsPrice, String currencyType, String payType, String odds,String couponId) {

                    if (m_enabledTalking) {
                        // Example: goodsPrice 6, odds "1.5" and couponId "c9" lead to
                        // onPayResult(SUCCESS, 6.0, "1.5-c9").
                        mJiceAPI.trackPurchaseEvent(userId, goodsPrice, null);
                    }

                    thirdDelegate.onPayResult(ThirSdkDelegate.SUCCESS, goodsPrice, odds + "-" + couponId);
                    Log.i("alSDK", "PaySuccess");
                    Log.i("alSDK", "backOdds is " + odds);
                    Log.i("alSDK", "couponId is " + couponId);
                }

                @Override
                public void PayFailure(String payType,String odds,String couponId) {
                    Log.i("alSDK", "PayFailure");
                    Log.i("alSDK", "backOdds is " + odds);
                    Log.i("alSDK", "couponId is " + couponId);
                    // Failure and cancel both report a price of 0.
                    thirdDelegate.onPayResult(ThirSdkDelegate.FAIL, 0, odds + "-" + couponId);
                }

                @Override
                public void PayCancel(String payType,String odds,String couponId) {
                    Log.i("alSDK", "PayCancel");
                    Log.i("alSDK", "backOdds is " + odds);
                    Log.i("alSDK", "couponId is " + couponId);
                    thirdDelegate.onPayResult(ThirSdkDelegate.CANCEL, 0, odds + "-" + couponId);
                }
            });

            // Until this registration runs, pay results have no path to the delegate.
            PayHelp.sharedInstance().setCallBackListener(mCallBackTools);

            HNSDK.getInstance().init(gameActivity, new HNSDK.RealNameResultListener() {
                @Override
                public void isRealName(int i) {

                    Log.i("juhua", "isRealName is " + i);
                    // The int from HNSDK is passed through unchanged as the response code.
                    thirdDelegate.onRealNameResult(i);
                }
            });

            // Reached only when every step above completed without throwing.
            if (thirSdkDelegate != null) {
                thirSdkDelegate.onInitResult(ThirSdkDelegate.SUCCESS);
            }
        }
        catch (Exception e){
            e.printStackTrace();
            if (thirSdkDelegate != null) {
                thirSdkDelegate.onInitResult(ThirSdkDelegate.FAIL);
            }
        }
    }


    /**
     * Cached after the first getOpenUDID call for the life of the process.
     */
    private static String openUDID = null;

    // 打开serviceUrl页面
     public static String CallPlatformMethod(String methodName,String json){
         // Names are matched exactly and are case-sensitive. Unknown names do nothing, and every
         // call returns "".
         if (methodName.equals("openServicePage")) {
             Log.i("juhua", "openServicePage json is " + json);
             Gson gson = new Gson();
             ServicePageEntity pageEntity = gson.fromJson(json, ServicePageEntity.class);
             // Relies on appKey and appId from init; they are "" if init failed before reading
             // them.
             pageEntity.generateSign(appKey, appId);//生成签名
             String web_data = pageEntity.getWebContent();

             Intent intent = new Intent();
             // The signed query and the base address travel as the extras "webData" and "webUrl".
             intent.putExtra("webData", web_data);
             intent.putExtra("webUrl", serviceUrl);
             intent.setClass(gameActivity, ServicePageActivity.class);
             gameActivity.startActivity(intent);
         }
         if (methodName.equals("OpenIdentityAuthView")){
             Log.i("juhua", "openServicePage json is " + json);
             // The whole json argument is passed as the account string.
             OnRequestRealName(json);
         }
            return "";
         }
    private static String appId = "";
    private static String appKey = "";
    private static String serviceUrl = "";

    //回调函数
    public static void onInitResult(int responseCode) {
        if (thirSdkDelegate != null) {
            thirSdkDelegate.onInitResult(responseCode);
        }
    }

    /**
     * Arguments are forwarded by position, so channel arrives as the delegate's account parameter
     * and account arrives as its token parameter.
     */
    public static void onLoginResult(int responseCode, final String channel, final String account) {
        if (thirSdkDelegate != null) {
            thirSdkDelegate.onLoginResult(responseCode, channel, account);
        }
        Log.i("jaltalin", "ThirdSdkManager.onLoginSuccess");
    }

    public static void onLogoutResult(int responseCode) {
        if (thirSdkDelegate != null) {
            thirSdkDelegate.onLogoutResult(responseCode);
        }
    }

    /**
     * Toasts must be shown from the UI thread, so the call is posted there; init must have set
     * gameActivity.
     */
    private static void showInToast(final String msg) {
        gameActivity.runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(gameActivity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }


    public static String getOpenUDID(){

        // Only the first call computes the value; later calls return the cached one.
        if (openUDID == null) {

            if (OpenUDID_manager.isInitialized()) {
                openUDID = OpenUDID_manager.getOpenUDID();
                Log.i("Jaltalin", "OpenUDID_manager:" + openUDID);
            }else {
                // When OpenUDID_manager is not initialised, the device id is used and saved under
                // "openudid" in the "openudid_prefs" preferences.
                openUDID = DeviceUtil.getDeviceID(gameActivity);
                SharedPreferences preferences = gameActivity.getSharedPreferences("openudid_prefs", Context.MODE_PRIVATE);
                final SharedPreferences.Editor editor = preferences.edit();
                editor.putString("openudid",openUDID);
                // commit() writes synchronously on the calling thread.
                editor.commit();
                Log.i("Jaltalin", "getUniqueID:" + openUDID);
            }
        }
        return openUDID;
    }
}
