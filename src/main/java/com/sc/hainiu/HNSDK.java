/*
 * Single shared entry point for real-name checks. init must run first: it stores the Activity that
 * Const.initUrl then reads through getContext, registers the result listener and loads the server
 * address and signing key. isRealName posts a signed form to the server and reports one of the
 * listener's status codes. openRealNamePage starts RealNameActivity for an account, and
 * senListener passes a given status to the same listener.
 */
package com.sc.hainiu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;
import com.sc.hainiu.net.SCHttp;
import com.sc.hainiu.net.SCHttpDelegate;
import com.sc.hainiu.net.entity.LoginEntity;
import com.sc.hainiu.net.request.checkSMEntity;
import com.sc.hainiu.ui.RealNameActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class HNSDK {
    private static final String TAG = "HNSDK";

    private Activity context;

    /**
     * Static, so registering a listener in init replaces the one used by every pending and later
     * check.
     */
    private static RealNameResultListener realNameResultListener;

    public interface RealNameResultListener {
        //未实名
        int unRealName = 0;
        //已实名
        int realName = 1;
        //验证失败
        int realNameFail = 3;

        void isRealName(int isRealName);
    }

    private final static HNSDK ourInstance = new HNSDK();

    public static HNSDK getInstance() {
        return ourInstance;
    }

    private HNSDK() {
    }

    public void init(Activity context, RealNameResultListener realNameResultListener) {
        this.context = context;
        HNSDK.realNameResultListener = realNameResultListener;
        // Must follow the context assignment, since initUrl opens assets through getContext.
        Const.initUrl();
    }

    public void openRealNamePage(Context context, String accountId) {
        // A null or empty account ID does nothing: no activity starts and no callback is made.
        if (accountId == null || accountId.equals(""))
            return;
        Intent intent = new Intent(context, RealNameActivity.class);
        intent.putExtra("accountId", accountId);
        context.startActivity(intent);
    }

    public void isRealName(Activity context, String accountId) {

        checkSMEntity checkSMEntity = new checkSMEntity();
        checkSMEntity.accountid = accountId;
        // Signs with the key loaded by init; the request carries accountid, signtime and sign as
        // form fields.
        checkSMEntity.generateSign(Const.SIGN_KEY);
        String params = String.format("accountid=%s&signtime=%s&sign=%s"
                , checkSMEntity.accountid
                , checkSMEntity.signtime
                , checkSMEntity.sign);

        String realNameUrl = Const.BASE_URL + "api/checksm.php";
        SCHttp.sharedInstance().HttpPost(realNameUrl, params, new SCHttpDelegate() {
            @Override
            public void Success(int code, InputStream inStream) {
                // Only HTTP 200 with status "0" in the JSON reports the server's autherized value;
                // any other status, a non-200 code or a transport error reports realNameFail (3).
                if (code == 200) {
                    String stringData = convertToString(inStream);
                    Log.i("juhua", stringData);

                    LoginEntity loginEntity = new Gson().fromJson(stringData, LoginEntity.class);
                    LoginEntity.DataBean dataBean = loginEntity.getData();

                    int status = Integer.parseInt(loginEntity.getStatus());
                    if (status == 0) {
                        realNameResultListener.isRealName(dataBean.getAutherized());
                    } else
                        realNameResultListener.isRealName(RealNameResultListener.realNameFail);
                } else {
                    realNameResultListener.isRealName(RealNameResultListener.realNameFail);

                }
            }
            @Override
            public void Error(Exception e) {
                realNameResultListener.isRealName(RealNameResultListener.realNameFail);
            }

        });

    }

    /**
     * Reads the stream line by line and appends a newline after each line, so the result ends with
     * one; a read error is rethrown unchecked.
     */
    private String convertToString(InputStream is) {

        StringBuffer out = new StringBuffer();
        String data = null;
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        try {
            while ((data = reader.readLine()) != null) {
                out.append(data + "\n");
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return out.toString();
    }


    public void onCreate(Activity context) {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            default:
                break;
        }
    }

    public void senListener(int isRealName) {
        realNameResultListener.isRealName(isRealName);
    }

    public Context getContext() {
        return context;
    }
}
