/*
 * Shows a purchase screen and starts an Alipay or WeChat payment from it. onCreate reads a JSON
 * string from the intent's payData extra, plus the price and the two endpoint URLs. It fills the
 * fields that every method shares, sets which payment rows are visible, and wires one click
 * listener to four buttons. Each payment method builds a form body on a new thread, posts it
 * through SCHttp, and hands the server's reply to the Alipay PayTask or to the WeChat API. An
 * Alipay order is then polled every two seconds on a main-looper handler; cancellation and Alipay
 * outcomes are reported through PayHelp.callListen.
 */
package com.jaltalin.paysdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.sc.hainiu.net.SCHttp;
import com.sc.hainiu.net.SCHttpDelegate;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JaltalinPayAcivity extends Activity {
	/**
	 * Filled from the needPrice float extra; it is concatenated into request bodies, so 6f is sent
	 * as "6.0".
	 */
	float price = 0;
	private ProgressDialog mAutoLoginWaitingDlg;
	private String userId = "";
	private String userName = "";
	private String userLevel = "";
	private String serverName = "";
	private String serverId = "";
	private String gameID = "";
	private String accountId = "";
	private String itemName = "";
	private String itemDes = "";
	private String giftId = "";
	//渠道号
	private String channelId = "";
	private String alipayUrl = "";
	private String weixinUrl = "";
	/**
	 * Set to true in onCreate when bit 0 of channelShowFlag is clear; the WeChat button then only
	 * shows a toast.
	 */
	private Boolean bHideWinxin = false;
	private String gameName = "";
	//返利
	private String backOdds = "";
	//优惠券id
	private String couponId = "";
	private String couponType = "";
	//子渠道号
	private String subChannelId = "";
	/**
	 * Bound to the main looper, so the Alipay poll runnable always runs on the UI thread,
	 * whichever thread scheduled it.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Holds the current Alipay poll task so that both the timeout branch and a successful status
	 * check can cancel it.
	 */
	private Runnable mTimeCounterRunnable;
	/**
	 * Counts poll ticks for the Alipay order; it is never reset, so a second Alipay attempt in the
	 * same instance starts from the old count.
	 */
	private int count = 0;
	private String aliNotifyUrl = "http://pay.example/interface/guanwang/checkOrderStatus.php";
	private IWXAPI mWeiXinApi;
	private int isAliShow;
	private int isWXShow;
	/**
	 * Assigned in onCreate and used as the Context when the WeChat API object is created on a
	 * worker thread.
	 */
	public static JaltalinPayAcivity curShowActivity;
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		curShowActivity = this;
		super.onCreate(savedInstanceState);
		// The layout is resolved by name at runtime; the same id is inflated again below.
		int layoutId = getResources().getIdentifier("seacowpay_item_landscape", "layout", this.getPackageName());
		setContentView(layoutId);
		
		LinearLayout alipayLayout = (LinearLayout) findViewById(R.id.linearLayout7_2);
		LinearLayout weixinLayout = (LinearLayout) findViewById(R.id.linearLayout7_1);

		// Assumes the intent carries extras; a null bundle would throw here.
		Bundle bundle = this.getIntent().getExtras();
		String payData = bundle.getString("payData");
		// 解析参数
		try {
			// Every getString/getInt key below is required. The first missing key throws a
			// JSONException, which is caught below, so later fields keep their "" defaults and the
			// visibility code is skipped.
			JSONObject obj = new JSONObject(payData);
			userId = obj.getString("userId");
			userName = obj.getString("userName");
			userLevel = obj.getString("userLevel");
			serverName = obj.getString("serverName");
			serverId = obj.getString("serverId");
			gameID = obj.getString("gameID");
			accountId = obj.getString("accountId");
			itemName = obj.getString("itemName");
			itemDes = obj.getString("itemDes");
			giftId = obj.getString("giftId");
			gameName = obj.getString("gameName");
			backOdds = obj.getString("originalMoney");
			couponId = obj.getString("discountItemId");
			couponType = obj.getString("discountItemType");

			// 0 shows the row and 1 hides it; any other value leaves the layout's own visibility.
			isWXShow = obj.getInt("isWXShow");
			isAliShow = obj.getInt("isAliShow");

			if(isWXShow == 0){
				weixinLayout.setVisibility(View.VISIBLE);
			}else if(isWXShow == 1){
				weixinLayout.setVisibility(View.GONE);
			}
			if(isAliShow == 0){
				alipayLayout.setVisibility(View.VISIBLE);
			}else if(isAliShow == 1){
				alipayLayout.setVisibility(View.GONE);
			}

			// These keys are optional and are read only when present.
			if(obj.has("channelId")){
				channelId = obj.getString("channelId");
			}
			if(obj.has("subChannelId")){
				subChannelId = obj.getString("subChannelId");
			}
			if(obj.has("channelShowFlag")){
				// For example, a flag of 6 (binary 110) has bit 0 clear and hides WeChat, while 7
				// leaves it available.
				Long showFlag = obj.getLong("channelShowFlag");
				if((showFlag & 1) == 0){
					bHideWinxin = true;

				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 获取支付金额
		price = bundle.getFloat("needPrice");
		// 获取支付宝url地址
		alipayUrl = bundle.getString("alipayUrl");
		// 获取微信pay地址
		weixinUrl = bundle.getString("weixinUrl");
		// 物品名称
		SetPrice("" + price);
		// Runs after the try block, so after a parse failure it shows whatever fields were already
		// read.
		SetProductName(itemName);
		SetAccountName(userName);
		SetGameName(gameName);
		// 添加点击事件
		final int payBackBtnId = getResources().getIdentifier("paytypebackbtn", "id", this.getPackageName());
		final int weixinpayBtnId = getResources().getIdentifier("pay_weixin", "id", this.getPackageName());
		final int zhifubaoBtnId = getResources().getIdentifier("pay_zhifubao", "id", this.getPackageName());
		final int yinlianBtnId = getResources().getIdentifier("pay_yinlian", "id", this.getPackageName());

		// A single listener serves all four buttons and branches on the clicked view's id.
		View.OnClickListener l = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int clickId = v.getId();
				// 取消支付
				if (clickId == payBackBtnId) {
					// Cancelling records the pay info with an empty send string and reports code 2
					// before the screen closes.
					PayHelp.sharedInstance().setPayInfo(userId, "", price, backOdds, couponId);
					PayHelp.sharedInstance().callListen(2, "");
					finish();
				}
				// 微信支付
				else if (clickId == weixinpayBtnId) {
					// 渠道不支持微信支付
					if(bHideWinxin)
					{
						ShowText("暂不支持！");
						return;
					}
					// The activity finishes right after the worker thread is started; the request
					// keeps running on that thread.
					WeiXin_Pay();
					finish();
				}
				// 支付宝支付
				else if (clickId == zhifubaoBtnId) {
					AliPay_aliPayV2();
					finish();
				}else if(clickId == yinlianBtnId){
					ShowText("暂不支持！");
				}
			}
		};
		// Each lookup must find its view; a missing id in the layout would throw here.
		findViewById(payBackBtnId).setOnClickListener(l);
		findViewById(weixinpayBtnId).setOnClickListener(l);
		findViewById(zhifubaoBtnId).setOnClickListener(l);
		findViewById(yinlianBtnId).setOnClickListener(l);

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE); // 加载布局的活动
        final RelativeLayout relayout = (RelativeLayout) inflater.inflate(layoutId, null);
        relayout.post(new Runnable() {
        	public void run() {
		        int relayoutHeight = relayout.getHeight();
		        Context context = relayout.getContext();
		        float scale = context.getResources().getDisplayMetrics().density;
		        float widthRate = relayout.getWidth() / (1138 * scale);
		        float heightRate = relayout.getHeight() / (640 * scale);
		        float scaleFactor = Math.min(widthRate, heightRate);
		        
			 }
		});
	}

	// 价格
	public void SetPrice(final String _Price) {
		// The UI update is posted with runOnUiThread, so these setters can be called from any
		// thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				int NId = getResources().getIdentifier("needPrice", "id", getPackageName());
				TextView txtPrice = (TextView) findViewById(NId);
				if (txtPrice != null) {
					// The price string is wrapped in fixed text; for example, "6.0" is shown
					// between the two parts.
					txtPrice.setText("支付" + _Price + "元");
				}
			}
		});
	}

	// 物品名称
	public void SetProductName(final String _ProductName) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				int NId = getResources().getIdentifier("productName", "id", getPackageName());
				TextView productName = (TextView) findViewById(NId);
				if (productName != null) {
					productName.setText(_ProductName);
				}
			}
		});
	}

	// 账号
	public void SetAccountName(final String _AccountName) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				int NId = getResources().getIdentifier("accountName", "id", getPackageName());
				TextView AccountName = (TextView) findViewById(NId);
				if (AccountName != null) {
					AccountName.setText(_AccountName);
				}
			}
		});
	}

	// 游戏名字
	public void SetGameName(final String _GameName) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				int NId = getResources().getIdentifier("gameName", "id", getPackageName());
				TextView GameName = (TextView) findViewById(NId);
			}
		});
	}

	// 显示弹出文字
	public void ShowText(final String Text) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Uses the application context, so the toast still appears after the activity has
				// finished.
				Toast.makeText(getApplicationContext(), Text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	// 开始等待
	public void startWaiting(final String showMsg) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mAutoLoginWaitingDlg = new ProgressDialog(JaltalinPayAcivity.this);
				// stopWaiting posts its own runnable, so its dismiss check runs after this show
				// call.
				stopWaiting();
				mAutoLoginWaitingDlg.setTitle(showMsg);
				mAutoLoginWaitingDlg.show();

			}
		});
	}

	// 结束等待
	public void stopWaiting() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mAutoLoginWaitingDlg != null) {
					if (mAutoLoginWaitingDlg.isShowing()) {
						mAutoLoginWaitingDlg.dismiss();
					}
				}
			}
		});
	}

	// 支付宝支付接口aliPayV2
	private void AliPay_aliPayV2() {
		Log.i("PayGW", "AliPay_aliPayV2");
		// The network request runs on a new thread rather than on the UI thread.
		Runnable request = new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject bizContent = new JSONObject();
					bizContent.put("game_id", gameID);
					bizContent.put("server_id", serverId);
					bizContent.put("account_id", accountId);
					bizContent.put("gift_id", giftId);
					bizContent.put("user_lev", userLevel);
					// subchannelid is added to biz_content only when a sub-channel id was
					// supplied.
					if(!subChannelId.equals("")){
						bizContent.put("subchannelid", subChannelId);
					}

					Log.i("AliPay_aliPayV2", "backOdds=" + backOdds);
					Log.i("AliPay_aliPayV2", "couponId=" + couponId);
					String sendData = "subject=" + itemName + "&biz_content=" + bizContent.toString() + "&total_amount="
							+ price + "&back_odds=" + backOdds + "&coupon_id=" + couponId + "&coupon_type=" + couponType;
					Log.i("alSDK", "userId=" + userId + "sendData=" + sendData + "price=" + price);
					Log.i("PayGW", "sendData=" + sendData);
					// The full request string is stored in PayHelp before the post is made.
					PayHelp.sharedInstance().setPayInfo(userId,sendData,price,backOdds,couponId);
					SCHttp.sharedInstance().HttpPost(alipayUrl, sendData, new SCHttpDelegate() {
						@Override
						public void Success(int code, InputStream strbody) {
							// Responses with a status other than 200 are ignored, and Error is
							// empty, so a failed request gives no callback.
							if (code == 200) {
								// 将输入流转换成字符串
								StringBuffer sb = new StringBuffer();
								BufferedReader reader = new BufferedReader(new InputStreamReader(strbody));
								String line = null;
								try {
									while ((line = reader.readLine()) != null) {
										sb.append(line);
									}
								} catch (IOException e) {
									throw new RuntimeException(e);
								}
								String retStr = sb.toString();
								Log.i("PayGW", "retStr=" + retStr);
								// base64解密
								String jiemi = new String(Base64.decode(retStr.getBytes(), Base64.NO_WRAP));
								// 解码
								try {
									// The GBK URL-decoded copy is used only to extract the order
									// number; payV2 receives the undecoded string.
									String orderInfo = URLDecoder.decode(jiemi,  "GBK");
									Log.i("PayGW", "orderInfo=" + orderInfo);
									// 构造PayTask 对象
									PayTask alipay = new PayTask(JaltalinPayAcivity.this);
									Map<String, String> result = alipay.payV2(jiemi, true);
									Log.i("PayGW", result.toString());
									PayResult payResult = new PayResult(result);
									/**
									 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
									 */
									final String resultStatus = payResult.getResultStatus();
									final String orderNum = getOrderNum(orderInfo);
									Log.i("PayGW", "aliOrder is " + orderNum);
									// 订单查询计时

									mTimeCounterRunnable = new Runnable() {
										@Override
										public void run() {
											count++;
											getAliPayResult(orderNum);
											mHandler.postDelayed(this, 2000);

											// The first tick runs at 2 s, so the 31st tick, at
											// about 62 s, still queries the status, then reports
											// code 0 and finishes.
											if(count > 30){
												PayHelp.sharedInstance().callListen(0, "AliPay");
												mHandler.removeCallbacks(mTimeCounterRunnable);
												finish();
											}
										}
									};

									mHandler.postDelayed(mTimeCounterRunnable, 2000);
								} catch (UnsupportedEncodingException e1) {
									e1.printStackTrace();
								}
							}
						}
						@Override
						public void Error(final Exception ex) {
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		Thread thread = new Thread(request);
		thread.start();
	}
	/**
	 * The status query runs on its own thread and always returns 2. Its real result arrives only
	 * through the callback, which can stop the poll.
	 */
	private int getAliPayResult(final String orderNum){

		Runnable request = new Runnable() {
			@Override
			public void run() {
				// The server is asked about the order number extracted from the Alipay order
				// string.
				String Data = "order_id=" + orderNum;
				SCHttp.sharedInstance().HttpPost(aliNotifyUrl, Data, new SCHttpDelegate() {
					@Override
					public void Success(int code, InputStream strbody) {
						if (code == 200) {
							// 将输入流转换成字符串
							StringBuffer sb = new StringBuffer();
							BufferedReader reader = new BufferedReader(new InputStreamReader(strbody));
							String line = null;
							try {
								while ((line = reader.readLine()) != null) {
									sb.append(line);
								}
							} catch (IOException e) {
							}
							String retStr = sb.toString();
							Log.i("PayGW", "retStr=" + retStr);

							try {
								JSONObject jsonResult = new JSONObject(retStr);
								String status = jsonResult.getString("status");
								Log.i("PayGW", "AliPayResult is " + status);

								// Only a status of "0" counts as paid. A non-numeric status throws
								// NumberFormatException, which the JSONException handler does not
								// catch.
								if(Integer.parseInt(status) == 0){
									// 支付成功
									PayHelp.sharedInstance().callListen(1, "AliPay");
									// Removing the poll callback stops any further ticks before
									// the activity finishes.
									mHandler.removeCallbacks(mTimeCounterRunnable);
									finish();
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					}

					@Override
					public void Error(Exception ex) {

					}
				});
			}
		};

		Thread thread = new Thread(request);
		thread.start();

		return 2;
	}
	/**
	 * Pulls the out_trade_no value from the decoded order JSON text and returns "" for empty
	 * input. Both keys must be present, or the indexes are -1 and substring throws.
	 */
	private String getOrderNum(String result){
		if (TextUtils.isEmpty(result)){
			return "";
		}

		final String startStr = "\"out_trade_no\":";
		int start = result.indexOf(startStr);

		int end = result.indexOf(",\"total_amount\":");

		// The +1 skips the opening quote and end-1 drops the closing one. For example,
		// "out_trade_no":"A1","total_amount":... returns A1.
		return result.substring(start+startStr.length()+1,end -1 );
	}
	// 检测是否安装微信客户端
	private boolean WeiXin_Check() {
		final int supportedWeixinPay = 0x22000001;
		if (mWeiXinApi.getWXAppSupportAPI() >= supportedWeixinPay) {
			return true;
		}
		return false;
	}

	// 调用微信支付
	private void WeiXin_Pay() {
		// 支付处理
		Runnable request = new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject bizContent = new JSONObject();
					bizContent.put("game_id", gameID);
					bizContent.put("server_id", serverId);
					bizContent.put("account_id", accountId);
					bizContent.put("gift_id", giftId);
					bizContent.put("user_lev", userLevel);
					// fenbao_id carries channelId and is sent only in the WeChat request.
					bizContent.put("fenbao_id", channelId);
					if(!subChannelId.equals("")){
						bizContent.put("subchannelid", subChannelId);
					}

					// For WeChat the pay info is stored with an empty send string, unlike the
					// Alipay path.
					PayHelp.sharedInstance().setPayInfo(userId,"",price,backOdds,couponId);
					// Unlike the Alipay body, this one starts with plat=android and puts
					// total_amount before biz_content.
					String sendData = "plat=android&subject=" + itemName + "&total_amount=" + price + "&biz_content="
							+ bizContent.toString() + "&back_odds=" + backOdds + "&coupon_id=" + couponId + "&coupon_type="
							+ couponType;
					Log.i("PayGW", "sendData=" + sendData);

					SCHttp.sharedInstance().HttpPost(weixinUrl, sendData, new SCHttpDelegate() {
						@Override
						public void Success(int code, InputStream strbody) {
							if (code == 200) {
								try {
									StringBuffer sb = new StringBuffer();
									BufferedReader reader = new BufferedReader(new InputStreamReader(strbody));
									String line = null;
									try {
										while ((line = reader.readLine()) != null) {
											sb.append(line);
										}
									} catch (IOException e) {
									}
									String content = sb.toString();
									Log.i("PayGW", "content:" + content);

									JSONObject jsonObj = new JSONObject(content);
									// A retcode key marks a server-side error; retmsg is then
									// logged instead of starting a payment.
									boolean hasError = jsonObj.has("retcode");
									if (hasError != true) {

										// The app id from the reply is stored in the shared
										// PayHelp instance and then used to create and register
										// the API object.
										PayHelp.sharedInstance().HNWX_APPID = jsonObj.getString("appid");
										mWeiXinApi = WXAPIFactory.createWXAPI(curShowActivity, PayHelp.sharedInstance().HNWX_APPID);
										mWeiXinApi.registerApp(PayHelp.sharedInstance().HNWX_APPID);
										PayReq req = new PayReq();
										req.appId = PayHelp.sharedInstance().HNWX_APPID;
										req.partnerId = jsonObj.getString("partnerid");
										req.prepayId = jsonObj.getString("prepayid");
										req.nonceStr = jsonObj.getString("noncestr");
										req.timeStamp = jsonObj.getString("timestamp");
										req.packageValue = jsonObj.getString("package");
										req.sign = jsonObj.getString("sign");
										req.extData = "app data"; // optional
										// 在支付之前，如果应用没有注册到微信，应该先调用IWXMsg.registerApp将应用注册到微信
										boolean resultSend = mWeiXinApi.sendReq(req);
										if (resultSend == false) {
											Log.i("PayGW", "调起微信失败!");
										} else {
											Log.i("PayGW", "调起微信成功!");
										}
									} else {
										Log.i("PayGW", "返回错误" + jsonObj.getString("retmsg"));
									}
								} catch (Exception e) {
									Log.e("PayGW", "异常：" + e.getMessage());
								}

							}
						}

						@Override
						public void Error(Exception ex) {

						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		Thread thread = new Thread(request);
		thread.start();
	}

	// 重写back事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled like the cancel button: pay info is recorded, code 2 is reported, and
		// the activity finishes.
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				PayHelp.sharedInstance().setPayInfo(userId, "", price, backOdds, couponId);
				PayHelp.sharedInstance().callListen(2, "");
				finish();
				return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
