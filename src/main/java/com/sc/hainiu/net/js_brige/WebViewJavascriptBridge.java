/*
 * Sends string data to the page, optionally expecting a reply through a callback.
 */
package com.sc.hainiu.net.js_brige;

public interface WebViewJavascriptBridge {
    void send(String data);

    void send(String data, CallBackFunction responseCallback);
}
