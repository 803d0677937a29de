/*
 * Receives WeChat SDK results. On create or on a new intent, it hands the intent to an IWXAPI
 * built with PayHelp's app id, and the SDK then calls onResp. For pay responses, onResp maps the
 * error code to a state, shows a toast and reports through PayHelp's shared listener on the UI
 * thread. It then closes itself and the currently shown pay activity.
 */
package com.jaltalin.paysdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class HNWXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	
  	private static final String TAG = "HaiNiuGW";
    private IWXAPI api;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The app id comes from the PayHelp singleton, so that field must hold the right value
		// before WeChat launches this activity.
		api = WXAPIFactory.createWXAPI(this, PayHelp.sharedInstance().HNWX_APPID);
        api.handleIntent(getIntent(), this);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Storing the new intent keeps getIntent in line with the intent just handled when this
		// instance is reused.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}
	
	@Override
	public void onResp(BaseResp resp) {
		Log.i(TAG, "onPayFinish, errCode = " + resp.errCode);

		if(resp.errStr != null)
			Log.i(TAG, "onPayFinish, errStr = " + resp.errStr);

		// 5: response type of a WeChat pay request
		if(resp.getType() == 5){
			// Codes map to CallBackTools states: 0 gives 1 (success), -1 gives 0 (failure) and -2
			// gives 2, which CallBackTools treats as a cancel. Any other code shows no toast and
			// reports nothing.
			if (resp.errCode == 0) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(), "支付成功", Toast.LENGTH_SHORT).show();
						// Without a registered listener only the toast appears, because
						// PayHelp.callListen calls straight into the static mCallBackTools.
						if(PayHelp.mCallBackTools != null){
							PayHelp.sharedInstance().callListen(1,"WXPay");
						}
					}
				});
            }else if (resp.errCode == -1) {
            	runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(), "支付失败", Toast.LENGTH_SHORT).show();
						if(PayHelp.mCallBackTools != null){
							PayHelp.sharedInstance().callListen(0,"WXPay");
						}	
					}
				});
            }else if (resp.errCode == -2) {
            	runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(), "支付取消", Toast.LENGTH_SHORT).show();
						if(PayHelp.mCallBackTools != null){
							PayHelp.sharedInstance().callListen(2,"WXPay");
						}
					}
				});
            }
		}
		// Finishing happens for every response type, including responses that are not pay
		// responses.
		this.finish();
		if (JaltalinPayAcivity.curShowActivity != null) {
			JaltalinPayAcivity.curShowActivity.finish();
		}
	}
}
