/*
 * Routes a numeric payment outcome to one of three methods on a registered OnListener, so callers
 * pass only a state code plus order details. The listener is set through setCallBackListener.
 */
package com.jaltalin.paysdk;

public class CallBackTools{
	
	public void callListen(int state, String userId,String orderId,int amount,String currencyType,String payType,String extInfo,String couponId)
	{
		// State 1 means success and 0 means failure; every other value, such as 2, is treated as a
		// cancel.
		if(state == 1){
			callBack.PaySuccess(userId,orderId,amount ,currencyType,payType,extInfo,couponId);
		}else if(state == 0){
			callBack.PayFailure(payType,extInfo,couponId);
		}else{
			callBack.PayCancel(payType,extInfo,couponId);
		}

	}
	
	public interface OnListener {
	
		public void PaySuccess(String userId,String orderId,int goodsPrice,String currencyType,String payType,String extInfo,String couponId);

		public void PayFailure(String payType,String extInfo,String couponId);

		public void PayCancel(String payType,String extInfo,String couponId);
	}

	OnListener callBack;
	
	public void setCallBackListener(OnListener call){
			callBack = call;
	}
 }
