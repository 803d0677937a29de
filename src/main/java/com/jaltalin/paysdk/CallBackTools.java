package com.jaltalin.paysdk;

public class CallBackTools{
	
	public void callListen(int state, String m_userId,String m_orderId,int m_amount,String string,String payType,String extInfo,String m_couponId)
	{
		if(state == 1){
			callBack.PaySuccess(m_userId,m_orderId,m_amount ,string,payType,extInfo,m_couponId);
		}else if(state == 0){
			callBack.PayFailure(payType,extInfo,m_couponId);
		}else{
			callBack.PayCancel(payType,extInfo,m_couponId);
		}

	}
	
	public interface OnListener {
	
		public void PaySuccess(String userId,String orderId,int goodsPrice,String currencyType,String payType,String extInfo,String couponId);

		public void PayFailure(String payType,String extInfo,String couponId);

		public void PayCancel(String userId,String extInfo,String couponId);
	}

	OnListener callBack;
	
	public void setCallBackListener(OnListener call){
			callBack = call;
	}
 }
