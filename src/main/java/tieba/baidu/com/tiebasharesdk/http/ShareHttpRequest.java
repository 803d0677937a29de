/*
 * Contract for a share HTTP request. Callers add string, byte or name-value parameters, then call
 * execute on a URL. Results are reported to a Handler under the two given message ids, and cancel
 * or setFlag control whether the request can be stopped.
 */
package tieba.baidu.com.tiebasharesdk.http;

import android.os.Handler;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public interface ShareHttpRequest {
    /**
     * Interface fields are implicitly public static final, shared by every implementation.
     */
    int BUFFER_SIZE = 100;

    int RETRY_COUNT = 5;

    void addBytesParam(String key, byte[] value);

    void addPair(BasicNameValuePair param);

    void addParam(String key, String value);

    void cancel();

    boolean execute(String url, Handler handler, int statusHandlerId,
            int bytesHandlerId, int httpThreadPriority, boolean cancelable);

    byte[] getData();

    String getContentType();
    String getEncoding();
    String getUserAgent();

    ArrayList<BasicNameValuePair> getParams();

    boolean isReady();

    void prepare();

    void setFlag(boolean cancelable);

    void setParams(ArrayList<BasicNameValuePair> params);

    String getUrl();
}
