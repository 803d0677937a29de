/*
 * Signs an account-check request: generateSign stamps the current time, then passes a JSON string
 * of accountid and signtime, followed by the key, to Util.md5.
 */
package com.sc.hainiu.net.request;

import com.sc.hainiu.Util;

public class checkSMEntity implements IRequestEntity {
    public String accountid = "";
    public String sign = "";
    public int signtime;

    @Override
    public void generateSign(String key) {
        signtime = Util.getCurrentTime();
        sign = Util.md5(String.format("{\"accountid\":\"%s\",\"signtime\":\"%s\"}", accountid, signtime) + key);

    }
}
