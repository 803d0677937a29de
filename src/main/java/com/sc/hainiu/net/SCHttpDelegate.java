/*
 * Callback pair that receives either a response status and stream, or an exception.
 */
package com.sc.hainiu.net;

import java.io.InputStream;

public interface SCHttpDelegate {
    void Success(int resultCode, InputStream responseResult);

    void Error(Exception error);
}
