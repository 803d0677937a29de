/*
 * Builds request signatures on top of the md5 in com.sc.hainiu.Util.
 */
package com.jaltalin.thirdsdk;

import java.util.Map;
import java.util.TreeMap;

public class Util extends com.sc.hainiu.Util {

    /** md5 of "k1=v1&k2=v2…" in key order, with the key appended. */
    public static String sign(Map<String, Object> params, String key) {
        StringBuilder sb = new StringBuilder();
        // The TreeMap sorts keys, so for params {b=2, a=1} and key "K" the hashed text is
        // "a=1&b=2K". The key is appended with no separator.
        for (Map.Entry<String, Object> entry : new TreeMap<>(params).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return md5(sb.append(key).toString());
    }
}
