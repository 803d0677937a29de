/*
 * Handles one named web-page message, optionally replying through the callback.
 */
package com.sc.hainiu.net.js_brige;

public interface BridgeHandler {

    void handler(String data, CallBackFunction function);

}
