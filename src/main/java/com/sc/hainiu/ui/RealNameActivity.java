/*
 * Hosts a bridge web view that loads a signed real-name page for the account passed in the
 * launching intent. onCreate sizes the container and registers the page's finish, back and realWay
 * handlers. It then builds the signed URL and loads it behind a loading dialog, which closes when
 * progress reaches 100. The activity registers with SDKActivityManager on create and removes
 * itself on destroy.
 */
package com.sc.hainiu.ui;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.sc.hainiu.Const;
import com.sc.hainiu.HNSDK;
import com.sc.hainiu.R;
import com.sc.hainiu.SDKActivityManager;
import com.sc.hainiu.Util;
import com.sc.hainiu.net.js_brige.BridgeHandler;
import com.sc.hainiu.net.js_brige.BridgeWebView;
import com.sc.hainiu.net.js_brige.CallBackFunction;

public class RealNameActivity extends AppCompatActivity {
    private static final String TAG = "RealNameActivity";

    public static final String JUMP_URL_KEY = "JUMP_URL_KEY";
    private BridgeWebView webView;
    private LoadingDialog loadingDialog;
    private LinearLayout ll_main;

    /**
     * Ratio units for the web container, which is sized to 25:16 and scaled to the screen width.
     */
    final int minWidth = 25;
    final int minHeight = 16;

    protected void showLoading() {
        // A dialog is created only when none is held; hideLoading clears the field, so the next
        // call builds a fresh one.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(RealNameActivity.this);
            loadingDialog.show();
        } else {
            loadingDialog.show();
        }
    }

    protected void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_center);
        SDKActivityManager.getInstance().addActivity(this);

        initView();

        //初始化数据
        initData();
    }

    private void initView() {

        ll_main = findViewById(R.id.ll_main);

        int screenWidth = 0;
        int screenHeight = 0;
        int newWidth = minWidth;
        int newHeight = minHeight;
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        // Splits the width into 41-unit steps and gives the container 25 of them; a 1080-pixel
        // screen gives divide 26, so the container is 650 by 416 pixels.
        int divide = screenWidth / (minWidth + 16);
        newWidth = minWidth * divide;
        newHeight = minHeight * divide;

        ViewGroup.LayoutParams params = ll_main.getLayoutParams();
        params.width = newWidth;
        params.height = newHeight;
        ll_main.setLayoutParams(params);

        webView = findViewById(R.id.user_center_webview);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Full progress means the page has finished loading, so the dialog opened in
                // initData is dismissed here.
                if (newProgress == 100) {
                    hideLoading();
                }
            }
        });

        webView.registerHandler("finish", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                Log.i("juhua", "finish: " + data);
                finish();
            }

        });

        webView.registerHandler("back", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.i("UserCenterActivity", "back: " + data);
                // Mirrors onBackPressed: page history is walked first, and the activity closes
                // only when none is left.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });

        webView.registerHandler("realWay", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.i("juhua", "realWay: " + data);
                // Data must be a decimal integer string; it is forwarded to HNSDK, and a value of
                // 1 also closes the activity.
                if (data != null && !data.equals("")) {
                    int realWay = Integer.parseInt(data);
                    HNSDK.getInstance().senListener(realWay);
                    if (realWay == 1) {
                        //关闭界面
                        finish();
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();

        }
    }

    private void initData() {

        String accountid = getIntent().getStringExtra("accountId");
        String signTime = String.valueOf(Util.getCurrentTime());
        // Same JSON layout as checkSMEntity.generateSign: this string, with Const.SIGN_KEY
        // appended, is passed to Util.md5 to form the signature.
        String signSource = String.format("{\"accountid\":\"%s\",\"signtime\":\"%s\"}", accountid, signTime);

        Log.i("juhua", "签名前数据：" + signSource);

        String sign = Util.md5(signSource + Const.SIGN_KEY);
        Log.i("juhua", "签名后数据：" + sign);
        // The URL carries accountid and signtime in plain form next to sign, so the page receives
        // every value that was signed.
        String loadUrl = Const.BASE_URL + "webpage/shiming.php?"
                + String.format("accountid=%s&signtime=%s&sign=%s", accountid, signTime, sign);
        showLoading();
        webView.loadUrl(loadUrl);
    }

    @Override
    protected void onDestroy() {

        // The web view is detached from its parent before destroy, because WebView.destroy expects
        // the view to be out of the view hierarchy.
        if (webView.getParent() != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }

        webView.destroy();
        // Pairs with the addActivity call in onCreate.
        SDKActivityManager.getInstance().removeActivity(this);
        super.onDestroy();

    }

}
