/*
 * Lets a page call native handlers by name through a JavaScript interface object registered under
 * BRIDGE_NAME.
 */
package com.sc.hainiu.net.js_brige;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A WebView whose page calls native handlers by name:
 * WebViewJavascriptBridge.callHandler(name, data, callbackId). The handler runs on the UI thread;
 * its answer goes back to the page as onBridgeResponse(callbackId, data).
 */
public class BridgeWebView extends WebView {

    public static final String BRIDGE_NAME = "WebViewJavascriptBridge";

    /**
     * Handler names are unique keys, so registering a name again replaces the earlier handler.
     */
    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    /**
     * Gets every call whose name has no registered handler.
     */
    private final BridgeHandler defaultHandler = new DefaultHandler();

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        // The object is exposed to the page's JavaScript as window.WebViewJavascriptBridge.
        addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void callHandler(final String handlerName, final String data, final String callbackId) {
                // Methods marked @JavascriptInterface run on a WebView background thread, so post
                // moves the lookup and the handler onto the UI thread.
                post(new Runnable() {
                    @Override
                    public void run() {
                        BridgeHandler handler = handlers.get(handlerName);
                        (handler != null ? handler : defaultHandler).handler(data, new CallBackFunction() {
                            @Override
                            public void onCallBack(String answer) {
                                // JSONObject.quote turns both values into JavaScript string
                                // literals, so callbackId cb1 with answer {"a":1} runs
                                // onBridgeResponse("cb1","{\"a\":1}"). The page must define
                                // onBridgeResponse.
                                evaluateJavascript("onBridgeResponse(" + JSONObject.quote(callbackId) + ","
                                        + JSONObject.quote(answer) + ")", null);
                            }
                        });
                    }
                });
            }
        }, BRIDGE_NAME);
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        handlers.put(handlerName, handler);
    }
}
