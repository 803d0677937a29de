/*
 * Tests the two pages that the game opens through SdkManager: the service page, which must POST a
 * signed form, and the real-name page, which must load a signed URL and talk back through its
 * JavaScript bridge. A custom WebView shadow records the POST. GameHost launches the game and
 * steps to the next activity. GameHost.messages() collects what the SDK reports. The last test
 * changes Const.SIGN_KEY and Const.BASE_URL to make the real-name check against the backend fail.
 */
package com.jaltalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.webkit.WebView;

import com.jaltalin.H5Web.ServicePageActivity;
import com.jaltalin.u3d.JaltalinU3dActivity;
import com.jaltalin.u3d.SdkManager;
import com.sc.hainiu.Const;
import com.sc.hainiu.HNSDK;
import com.sc.hainiu.R;
import com.sc.hainiu.Util;
import com.sc.hainiu.ui.LoadingDialog;
import com.sc.hainiu.ui.RealNameActivity;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/**
 * Registering the shadow here makes every WebView in these tests record postUrl instead of doing a
 * real load.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealNameTest.PostRecordingWebView.class)
public class RealNameTest {

    /** ShadowWebView that also records postUrl. */
    @Implements(WebView.class)
    public static class PostRecordingWebView extends ShadowWebView {
        /**
         * Both fields are static and each postUrl overwrites them, so callers read only the most
         * recent post.
         */
        static String postedUrl;
        static String postedData;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            postedUrl = url;
            postedData = new String(postData, StandardCharsets.UTF_8);
        }
    }

    private JaltalinU3dActivity game;

    @Before
    public void launch() throws Exception {
        game = GameHost.launch();
    }

    private String postedServicePage(int isGhost) {
        // The JSON also sends country, but neither expected form in the test below contains it.
        assertEquals("", SdkManager.CallPlatformMethod("openServicePage", "{\"user_key\":\"uk\",\"is_ghost\":" + isGhost
                + ",\"country\":\"cn\",\"account_id\":\"10001\",\"player_id\":\"p1\",\"player_name\":\"Ash\","
                + "\"server_id\":\"1\",\"server_name\":\"S1\",\"vip_lv\":\"3\"}"));
        // The POST happens when ServicePageActivity is created, so the recorded fields are only
        // set after this step.
        GameHost.next(game, ServicePageActivity.class);
        assertEquals("http://pay.example/service/index.php", PostRecordingWebView.postedUrl);
        return PostRecordingWebView.postedData;
    }

    @Test
    public void servicePagePostsTheSignedFormOfGameUsersAndOthers() {
        String data = postedServicePage(2);
        Matcher form = Pattern.compile("account_id=10001&app_id=10086&user_key=uk&is_ghost=2&player_id=p1&player_name=Ash"
                + "&server_id=1&vip_lv=3&server_name=S1&signtime=(\\d+)&sign=([0-9a-f]{32})").matcher(data);
        assertTrue(data, form.matches());
        // The sign is the MD5 of the same fields sorted by name, joined with &, with the key
        // appended with no separator. For is_ghost 1 that is
        // md5("account_id=10001&app_id=10086&is_ghost=1&signtime=<t>&user_key=uk" +
        // "service-page-key").
        assertEquals(Util.md5("account_id=10001&app_id=10086&is_ghost=2&player_id=p1&player_name=Ash&server_id=1"
                + "&server_name=S1&signtime=" + form.group(1) + "&user_key=uk&vip_lv=3service-page-key"), form.group(2));

        data = postedServicePage(1);
        form = Pattern.compile("app_id=10086&account_id=10001&user_key=uk&is_ghost=1&signtime=(\\d+)&sign=([0-9a-f]{32})")
                .matcher(data);
        assertTrue(data, form.matches());
        assertEquals(Util.md5("account_id=10001&app_id=10086&is_ghost=1&signtime=" + form.group(1)
                + "&user_key=uk" + "service-page-key"), form.group(2));

        assertEquals("", SdkManager.CallPlatformMethod("openShop", "{}"));
        // openShop answers "" like the other calls but must start no activity.
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    private RealNameActivity realNamePage() {
        return GameHost.next(game, RealNameActivity.class);
    }

    /**
     * Calls the page's JavaScript handler the way page script would, with callback id "cb1".
     * setAccessible lets reflection reach callHandler even when the bridge class is not public.
     */
    private static void bridge(RealNameActivity page, String handler, String data) throws Exception {
        Object bridge = shadowOf((WebView) page.findViewById(R.id.user_center_webview))
                .getJavascriptInterface("WebViewJavascriptBridge");
        Method call = bridge.getClass().getMethod("callHandler", String.class, String.class, String.class);
        call.setAccessible(true);
        call.invoke(bridge, handler, data, "cb1");
        // Runs the work that was posted to the main looper, so that finishing and replies have
        // happened before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> realNameResults() {
        List<String> results = new ArrayList<>();
        for (String message : GameHost.messages()) {
            // Keeps only the text after the prefix, so the results compare as bare JSON.
            if (message.startsWith("SdkManager.onRealNameResult ")) {
                results.add(message.substring("SdkManager.onRealNameResult ".length()));
            }
        }
        return results;
    }

    @Test
    public void realNamePageLoadsTheSignedUrlAndReportsTheWayChosen() throws Exception {
        SdkManager.CallPlatformMethod("OpenIdentityAuthView", "10001");
        RealNameActivity page = realNamePage();
        WebView web = page.findViewById(R.id.user_center_webview);
        Matcher url = Pattern.compile("http://pay\\.example/webpage/shiming\\.php\\?accountid=10001&signtime=(\\d+)&sign=(\\w+)")
                .matcher(shadowOf(web).getLastLoadedUrl());
        assertTrue(url.matches());
        // This is the same formula Backend.checkRealName checks: md5 of
        // {"accountid":"10001","signtime":"<t>"} with the key appended.
        assertEquals(Util.md5("{\"accountid\":\"10001\",\"signtime\":\"" + url.group(1) + "\"}realname-sign-key"), url.group(2));

        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingDialog && loading.isShowing());
        // The loading dialog stays up until the page reports 100% progress.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertFalse(loading.isShowing());

        // realWay "0" is reported but keeps the page open; "1" is reported and closes it, giving
        // responseCode 0 then 1.
        bridge(page, "realWay", "0");
        assertFalse(page.isFinishing());
        bridge(page, "realWay", "1");
        assertTrue(page.isFinishing());
        assertEquals("[{\"responseCode\":0}, {\"responseCode\":1}]", realNameResults().toString());
    }

    @Test
    public void realNamePageClosesOnBackAndFinishAndAnswersUnknownCalls() throws Exception {
        SdkManager.OnRequestRealName("10001");
        RealNameActivity page = realNamePage();
        // "share" has no handler of its own, so the default reply goes back to the page as
        // onBridgeResponse for callback cb1.
        bridge(page, "share", "x");
        assertEquals("onBridgeResponse(\"cb1\",\"DefaultHandler response data\")",
                shadowOf((WebView) page.findViewById(R.id.user_center_webview)).getLastEvaluatedJavascript());
        assertFalse(page.isFinishing());
        bridge(page, "back", "");
        assertTrue(page.isFinishing());

        SdkManager.OnRequestRealName("10001");
        page = realNamePage();
        bridge(page, "finish", "");
        assertTrue(page.isFinishing());

        // An empty account id opens no page.
        SdkManager.OnRequestRealName("");
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void realNameCheckAsksTheBackendAndFailsOnBadSignOrNoServer() {
        // The test expects account 10001, which is real-named, to report 1, and account 20000 to
        // report 0.
        HNSDK.getInstance().isRealName(game, "10001");
        HNSDK.getInstance().isRealName(game, "20000");
        // A wrong key makes the backend answer "bad sign", which is expected as responseCode 3.
        Const.SIGN_KEY = "not-the-shared-key";
        HNSDK.getInstance().isRealName(game, "10001");
        // This is set after the key change, and nothing is expected to answer on port 9, so the
        // fourth call fails on the connection and also reports 3.
        Const.BASE_URL = "http://localhost:9/";
        HNSDK.getInstance().isRealName(game, "10001");
        assertEquals("[{\"responseCode\":1}, {\"responseCode\":0}, {\"responseCode\":3}, {\"responseCode\":3}]",
                realNameResults().toString());
    }
}
