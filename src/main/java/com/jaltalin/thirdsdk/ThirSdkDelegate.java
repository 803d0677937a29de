package com.jaltalin.thirdsdk;

/**
 * ThirdSdkManager passes odds and couponId joined by "-" as orderId to onPayResult. It passes the
 * raw HNSDK value to onRealNameResult.
 */
public interface ThirSdkDelegate {

    //sdk响应码
    static final int SUCCESS = 0;
    static final int FAIL = 1;
    static final int CANCEL = 2;

    //参数：responseCode  对应 SUCCESS  FAIL CANCEL
    void onInitResult(int responseCode);

    //参数：responseCode  对应 SUCCESS  FAIL
    void onLoginResult(int responseCode, final String account, final String token);

    //参数：responseCode  对应 SUCCESS  FAIL
    void onLogoutResult(int responseCode);

    //参数：responseCode  对应 SUCCESS  FAIL
    void onRealNameResult(int responseCode);

    //参数：responseCode  对应 SUCCESS  FAIL CANCEL
    void onPayResult(int responseCode, final float price, final String orderId);
}
