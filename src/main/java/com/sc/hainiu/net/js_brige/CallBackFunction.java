/*
 * Receives a string reply sent back across the web bridge.
 */
package com.sc.hainiu.net.js_brige;

public interface CallBackFunction {

    void onCallBack(String data);

}
