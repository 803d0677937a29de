/*
 * Runs blocking HTTP GET and form-encoded POST requests through a shared instance and reports each
 * outcome to an SCHttpDelegate. Each method opens a connection, applies the shared timeout and
 * sends the request. It then hands the status code and the open response stream to Success, or any
 * thrown exception to Error. The connection is disconnected in every case.
 */
package com.sc.hainiu.net;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class SCHttp  {
    private static SCHttp s_instance = null;
    /**
     * Used in milliseconds for both the connect and read timeouts, so each phase of a request can
     * wait up to 10 seconds.
     */
    static int time  = 10000;

    public static SCHttp sharedInstance () {
        // The instance is created on the first call, with no locking.
        if (s_instance == null) s_instance = new SCHttp();
        return  s_instance;
    }

    public void HttpGet(String url, SCHttpDelegate callback) {
        HttpURLConnection conn = null;
        InputStream inputStream;
        int resultCode = 0;
        try {
            URL httpUrl = new URL(url);
            conn = (HttpURLConnection) httpUrl.openConnection();
            conn.setReadTimeout(time);
            conn.setConnectTimeout(time);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Accept-Charset", "utf-8");
            resultCode = conn.getResponseCode();
            // getInputStream throws for error status codes, so those responses reach Error rather
            // than Success even though the code was read.
            inputStream = conn.getInputStream();
            // The stream is closed once Success returns, so the delegate must finish reading it
            // inside the callback.
            if (callback != null) callback.Success(resultCode, inputStream);
            inputStream.close();
        } catch (Exception e) {
            if (callback != null) callback.Error(e);
            e.printStackTrace();
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    public void HttpPost(String url, String param, SCHttpDelegate callback) {
        HttpURLConnection conn = null;
        InputStream inputStream = null;
        int resultCode = 0;
        try {
            byte[] data = param.getBytes("utf-8");
            URL httpUrl = new URL(url);
            conn = (HttpURLConnection) httpUrl.openConnection();
            conn.setReadTimeout(time);
            conn.setConnectTimeout(time);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setUseCaches(false);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
            // The length is the UTF-8 byte count, not the character count; for example, three
            // Chinese characters give 9.
            conn.setRequestProperty("Content-Length", String.valueOf(data.length));
            conn.setRequestProperty("Accept-Charset", "utf-8");
            OutputStream outStream = conn.getOutputStream();
            outStream.write(data, 0, data.length);
            outStream.flush();
            outStream.close();
            resultCode = conn.getResponseCode();
            inputStream = conn.getInputStream();
            if (callback != null) callback.Success(resultCode, inputStream);
            inputStream.close();
        } catch (Exception e) {
            if (callback != null) callback.Error(e);
            e.printStackTrace();
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

}
