/*
 * Keeps payment state in one shared instance. init stores the launching activity, setPayInfo
 * records the order, and pay starts JaltalinPayAcivity with the price, description and URLs in a
 * Bundle. When a result arrives, callListen forwards the stored order fields, the fixed currency
 * "CNY" and the pay type to the static CallBackTools. init must come before pay, and
 * setCallBackListener must come before callListen.
 */
package com.jaltalin.paysdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;

public class PayHelp {
	
	private static PayHelp s_instance;
	protected Activity gameActivity = null;
	private String m_userId = "";
	private String m_orderId = "";
	private int m_amount = 0;
	private String m_backOdds = "";
	private String m_couponId = "";
	
	public static CallBackTools mCallBackTools;
	protected ProgressDialog mAutoLoginWaitingDlg;

	/**
	 * The instance is created on the first call and reused afterward, so all callers share its
	 * order fields.
	 */
	public static PayHelp sharedInstance() {
		if (s_instance == null) {
			s_instance = new PayHelp();
		}
		return s_instance;
	}

	public void init(Activity activity) {
		gameActivity = activity;
	}
	/**
	 * 设置回调接口类
	 * @param callback 扩展支付回调接口类
	 */
	public void setCallBackListener(CallBackTools callback){
		mCallBackTools = callback;
	}
	
	/**
	 * 接收支付信息的方法
	 * @param userId  :用户Id
	 * @param orderId ：平台订单号
	 * @param amount  ：支付完成后返回的金额
	 * @param backOdds:（用于接收获取的参数的反档赔率）
	 * @param couponId:（用于接收获取的参数的代金券id）
	 */
	public void setPayInfo(String userId,String orderId,float amount,String backOdds,String couponId){		
		m_userId = userId;
		m_orderId = orderId;
		// Rounds to the nearest whole unit; for example, 9.5f becomes 10 and 9.4f becomes 9.
		m_amount = Math.round(amount);
		m_backOdds = backOdds;
		m_couponId = couponId;
	}


	public String HNWX_APPID = "YOUR_WX_APP_ID";

	public void callListen(int state,String payType) {	
		// Order fields are those from the last setPayInfo call, and backOdds travels in the
		// listener's extInfo slot.
		mCallBackTools.callListen(state,m_userId,m_orderId,m_amount,"CNY",payType,m_backOdds,m_couponId);
	}
	
	
	public void pay(float needprice,String paramDesc,String alipayUrl,String weixinUrl) {
		Intent payIntent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putFloat("needPrice", needprice);
		bundle.putString("payData", paramDesc);
		bundle.putString("gameName", "《魔兽小宠物》");	
		bundle.putString("alipayUrl", alipayUrl);
		bundle.putString("weixinUrl", weixinUrl);
		payIntent.putExtras(bundle);
		payIntent.setClass(gameActivity, JaltalinPayAcivity.class);
		// Relies on gameActivity, so init must have run first.
		gameActivity.startActivity(payIntent);
	}

}
