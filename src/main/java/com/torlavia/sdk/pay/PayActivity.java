/*
 * Shows an order's amounts and a grid of payment methods, creates a pay order on the server when a
 * method is tapped, and passes the returned parameters to the matching payment SDK. onCreate runs
 * initView, initListener and initPay in that order, so the user credentials, the method list and
 * the order extras are all in fields before any tap. A tap stores pay_type, and doPay posts every
 * field to ApiClient.createPayOrder. Its callback reads pay_type again to choose the SDK. Results
 * come back through mHandler or onActivityResult and go to DataCenter's mPayCallback, after which
 * the screen usually finishes.
 */
package com.torlavia.sdk.pay;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.data.pay.PayApi;
import com.unionpay.UPPayAssistEx;
import com.torlavia.sdk.adapters.PayListAdapter;
import com.torlavia.sdk.net.ApiClient;
import com.torlavia.sdk.net.ApiResponse;
import com.torlavia.sdk.net.ResultCallback;
import com.torlavia.sdk.entity.PayInfo;
import com.torlavia.sdk.entity.PayParams;
import com.torlavia.sdk.utils.ComUtils;
import com.torlavia.sdk.utils.DataCenter;
import com.torlavia.sdk.utils.DialogUtil;
import com.torlavia.sdk.utils.ResourceUtil;
import com.torlavia.sdk.utils.ScreenUtil;
import com.torlavia.sdk.utils.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付界面
 */
public class PayActivity extends Activity implements View.OnClickListener{

	private ImageView ivGoback;
	private ImageView ivClose;
	private TextView tvKeFu;
	//订单总金额
	private TextView tvOrderAmount;
	//应付金额
	private TextView tvPayAmount;
	//订单标题
	private TextView tvOrderDesc;
	private GridView gvPay;
	
	//提交的参数
	private String uid;
	/**
	 * Sent with uid as request credentials in doPay; copied from DataCenter's user info in
	 * initView.
	 */
	private String qktime;
	private String qktoken;
	private String kefu_desc;
	private String order_amount;
	private String pay_amount;
	private String order_desc;
	private String extra;
	private String ordernoApp;
	private String pay_type;
	private String zoneId; //服务器Id
	private String zoneName; //服务器名称
	private String roleId; //角色id
	private String roleName; //角色昵称
	private String roleLevel; //角色等级
	private String roleVipLevel; // 角色VIP等级
	private String productId;
	private String productName;

	/**
	 * Payment methods shown in the grid; each entry's tid becomes pay_type when it is tapped.
	 */
	private List<PayInfo> payInfos;

	/**
	 * QQ wallet API; replaced by DataCenter's instance in doQQPay when that one is set.
	 */
	private IOpenApi mOpenApi;
	private IWXAPI api;
	protected String highComType;
	/**
	 * Request code that marks results from PWAPWXActivity, so onActivityResult can tell them apart
	 * from the UnionPay result.
	 */
	private int WX_REQUEST_CODE = 233;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout and the view ids below are looked up by name through ResourceUtil rather than
		// through generated R constants.
		setContentView(ResourceUtil.getLayout(this, "xn_layout_pay"));
		initView();
		initListener();
		initPay();

	}

	private void initView() {
		ivGoback = (ImageView) findViewById(ResourceUtil.getId(this, "iv_goback"));
		ivClose = (ImageView) findViewById(ResourceUtil.getId(this, "iv_close"));
		tvKeFu = (TextView) findViewById(ResourceUtil.getId(this, "tv_kefu"));
		tvOrderAmount = (TextView) findViewById(ResourceUtil.getId(this, "tv_order_amount"));
		tvPayAmount = (TextView) findViewById(ResourceUtil.getId(this, "tv_pay_amount"));
		tvOrderDesc = (TextView) findViewById(ResourceUtil.getId(this, "tv_order_desc"));
		gvPay = (GridView) findViewById(ResourceUtil.getId(this, "gv_pay"));

		// Credentials are copied once here, so later changes in DataCenter's user info are not
		// seen by this screen.
		uid = DataCenter.getInstance().mUserInfo.uid;
		qktime = DataCenter.getInstance().mUserInfo.qkTime;
		qktoken = DataCenter.getInstance().mUserInfo.qkToken;

		api = DataCenter.getInstance().mWXAPI;

	}

	private void initListener() {
		ivGoback.setOnClickListener(this);
		ivClose.setOnClickListener(this);
		if (DataCenter.getInstance().mPayInfos != null) {
			payInfos = DataCenter.getInstance().mPayInfos;
		}
		// With one payment method, one column lets the only tile fill the row.
		if(1 == payInfos.size()){
			gvPay.setNumColumns(1);
		}
		gvPay.setAdapter(new PayListAdapter(getApplicationContext(), payInfos));
		gvPay.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The field is set before doPay because the network callback reads
				// PayActivity.this.pay_type, not this argument, to pick the SDK.
				pay_type = payInfos.get(position).tid;
				doPay(pay_type);
			}
		});

		// Any component that sends this local broadcast closes the screen; the receiver is
		// unregistered in onDestroy.
		IntentFilter filter = new IntentFilter("action.sdk.close_pay");
		LocalBroadcastManager.getInstance(this).registerReceiver(closeReceiver,
				filter);
	}

	// 关闭界面的广播接收者
	public BroadcastReceiver closeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(closeReceiver);
	}

	@Override
	public void onClick(View v) {
		// Back and close act the same: report onCancel, if a callback is set, and then finish.
		if (v == ivGoback) {
			if (DataCenter.getInstance().mPayCallback != null) {
				DataCenter.getInstance().mPayCallback.onCancel();
			}
			finish();
		} else if (v == ivClose) {
			if (DataCenter.getInstance().mPayCallback != null) {
				DataCenter.getInstance().mPayCallback.onCancel();
			}
			finish();
		}
	}

	private void initPay() {
		Intent intent = getIntent();
		if (intent == null) {
			return;
		}

		order_desc = intent.getStringExtra("order_desc");
		order_amount = intent.getStringExtra("order_amount");
		pay_amount = intent.getStringExtra("pay_amount");
		kefu_desc = intent.getStringExtra("kefu_desc");
		if (!TextUtils.isEmpty(kefu_desc)) {
			tvKeFu.setText(kefu_desc);
		}
		tvOrderAmount.setText("¥" + order_amount);
		tvOrderDesc.setText(order_desc);
		// A discount shows both prices, for example order 100 and pay 90 shows "¥100" struck
		// through and "¥90"; equal amounts hide the pay amount view.
		if (!order_amount.equals(pay_amount)) {
			tvOrderAmount.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG);
			tvPayAmount.setText("¥" + pay_amount);
		} else {
			tvPayAmount.setVisibility(View.GONE);
		}

		// Without payParams the role, zone, product and order-number fields stay null, and doPay
		// sends them as null values.
		PayParams payParams = (PayParams) intent.getSerializableExtra("payParams");
		if (payParams == null) {
			return;
		}
		//设置游戏参数
		roleId = payParams.roleId;
		roleName = payParams.roleName;
		roleLevel = payParams.roleLevel;
		roleVipLevel = payParams.roleVipLevel;
		zoneId = payParams.zoneId;
		zoneName = payParams.zoneName;
		extra = payParams.extra;
		ordernoApp = payParams.ordernoApp;
		productId = payParams.productId;
		productName = payParams.productName;
	}

	private void doPay(String pay_type) {
		// Types 19, 7 and 23 are the WeChat branches in the dispatch below, so the install check
		// runs before any request is made.
		if (("19".equals(pay_type) || "7".equals(pay_type) || "23".equals(pay_type))
				&& !ComUtils.isWXInstalled(getApplicationContext())) {
			ToastUtil.showShortToast("请先安装微信客户端哦~");
			return;
		}
		// The waiting dialog is dismissed in both onSuccess and onError of the order request.
		DialogUtil.showWaitingDialog(this, null, false);
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		params.put("qktime", qktime);
		params.put("qktoken", qktoken);
		params.put("pay_amount", pay_amount);
		params.put("order_amount", order_amount);
		params.put("order_desc", order_desc);
		params.put("order_extra", extra);
		params.put("orderno_app", ordernoApp);
		params.put("pay_type", "" + pay_type);
		params.put("psid", zoneId);
		params.put("role_id", roleId);
		params.put("product_id", productId);
		params.put("role_name", roleName);
		params.put("role_level", roleLevel);
		params.put("vip_level", roleVipLevel);
		params.put("psname", zoneName);
		params.put("product_id", productId);
		params.put("product_name", productName);

		ApiClient.createPayOrder(params, new ResultCallback() {
			@Override
			public void onSuccess(ApiResponse apiResponse) {
				DialogUtil.dismissDialog();
				if (apiResponse.isSuccess()) {
					try {
						// The "params" string goes to the SDK unparsed. For UnionPay it is used
						// directly as the transaction number. For the WeChat and QQ branches it is
						// parsed as JSON by the handler method.
						String result = apiResponse.getString("params");
						// A pay type with no branch here makes no call at all; the dialog is
						// already gone, so the screen simply stays open.
						if ("2".equals(PayActivity.this.pay_type)) {
							//调起支付宝支付
							doAliPay(result);
						} else if ("19".equals(PayActivity.this.pay_type)) {
							//调起微信支付
							doWxPay(result);
						} else if ("3".equals(PayActivity.this.pay_type)) {
							//银联支付
							doUnionPay(result);
						} else if ("7".equals(PayActivity.this.pay_type)) {
							//调起微信支付（官方支付）
							doOfficialWxPay(result);
						} else if ("22".equals(PayActivity.this.pay_type)) {
							//调起QQ支付
							doQQPay(result);
						} else if ("23".equals(PayActivity.this.pay_type)) {
							//调起移动MM微信支付
							doCMWxPay(result);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					ToastUtil.showShortToast(apiResponse.getErrmsg());
				}
			}

			@Override
			public void onError(int erroCode, String reason) {
				DialogUtil.dismissDialog();
				ToastUtil.showShortToast(reason);
			}
		});
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Android calls this only when the activity declares that it handles configuration changes
		// itself. Margins are 20 in portrait and 60 in landscape, converted through
		// ScreenUtil.px2dip.
		super.onConfigurationChanged(newConfig);
		LinearLayout.LayoutParams layoutParams =
					(LinearLayout.LayoutParams) gvPay.getLayoutParams();
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			layoutParams.setMargins(ScreenUtil.px2dip(20.0F), 0, ScreenUtil.px2dip(20.0F), 0);
		} else {
			layoutParams.setMargins(ScreenUtil.px2dip(60.0F), 0, ScreenUtil.px2dip(60.0F), 0);
		}
		gvPay.setLayoutParams(layoutParams);
	}

	protected void doUnionPay(String result){
		String tn = result;
		String mode = "00";
		// The UnionPay SDK's result comes back through onActivityResult with a "pay_result" extra,
		// which the non-WeChat branch there reads.
		UPPayAssistEx.startPay(this, null, null, tn, mode);
	}


	protected void doWxPay(String result) {
		Intent intent = new Intent();
		intent.putExtra("params", result);
		// Started for a result so that its outcome comes back in onActivityResult under
		// WX_REQUEST_CODE.
		intent.setClass(this, PWAPWXActivity.class);
		startActivityForResult(intent, WX_REQUEST_CODE);
	}


	protected void doOfficialWxPay(final String result){
		try {
			// Expects the keys noncestr, package, partnerid, prepayid, timestamp and sign. A
			// missing key throws JSONException, which is caught below, and then no request is sent
			// and no callback fires.
			JSONObject jsonObject = new JSONObject(result);
			final String nonceStr = jsonObject.getString("noncestr");
			final String packageValue = jsonObject.getString("package");
			final String partnerId = jsonObject.getString("partnerid");
			final String prepayId = jsonObject.getString("prepayid");
			final String timeStamp = jsonObject.getString("timestamp");
			final String sign = jsonObject.getString("sign");
			// The appId comes from DataCenter and not from the server JSON; sendReq runs on a new
			// background thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					PayReq req = new PayReq();
					req.appId = DataCenter.getInstance().wxAppId;
					req.partnerId = partnerId;
					req.prepayId = prepayId;
					req.nonceStr = nonceStr;
					req.timeStamp = timeStamp;
					req.packageValue = packageValue;
					req.sign = sign;
					api.sendReq(req);
				}
			}).start();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void doCMWxPay(final String result){
		try {
			// This server response uses different key names from doOfficialWxPay (nonce_str,
			// partner_id, prepay_id, pay_sign), and the package value is fixed to "Sign=WXPay"
			// instead of being read from the response.
			JSONObject jsonObject = new JSONObject(result);
			final String nonceStr = jsonObject.getString("nonce_str");
			final String partnerId = jsonObject.getString("partner_id");
			final String prepayId = jsonObject.getString("prepay_id");
			final String timeStamp = jsonObject.getString("timestamp");
			final String sign = jsonObject.getString("pay_sign");
			new Thread(new Runnable() {
				@Override
				public void run() {
					PayReq req = new PayReq();
					req.appId = DataCenter.getInstance().wxAppId;
					req.partnerId = partnerId;
					req.prepayId = prepayId;
					req.nonceStr = nonceStr;
					req.timeStamp = timeStamp;
					req.packageValue = "Sign=WXPay";
					req.sign = sign;
					api.sendReq(req);
				}
			}).start();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void doQQPay(String result) {
		if (DataCenter.getInstance().mIOpenApi != null) {
			mOpenApi = DataCenter.getInstance().mIOpenApi;
		}

		// The install check comes before parsing, so a missing QQ shows a toast and reports
		// nothing to mPayCallback.
		if (!mOpenApi.isMobileQQInstalled()) {
			Toast.makeText(this, "不支持QQ钱包支付，请确认已经安装QQ", Toast.LENGTH_LONG).show();
			return;
		}
		try {
			JSONObject json = new JSONObject(result);
			// Field parsing happens only when QQ reports support for the "pay" API; otherwise a
			// toast is shown.
			if (mOpenApi.isMobileQQSupportApi("pay")) {
				String appId = json.getString("appId");
				String nonce = json.getString("nonce");
				long timeStamp = json.getLong("timeStamp");
				String serialNumber = json.getString("orderno");
				String tokenId = json.getString("tokenId");
				String pubAcc = json.getString("pubAcc");
				String pubAccHint = json.getString("pubAccHint");
				String bargainorId = json.getString("bargainorId");
				String sigType = json.getString("sigType");
				String sig = json.getString("sig");

				PayApi payApi = new PayApi();
				payApi.appId = appId;
				payApi.nonce = nonce;
				payApi.timeStamp = timeStamp;
				payApi.serialNumber = serialNumber;
				payApi.tokenId = tokenId;
				payApi.pubAcc = pubAcc;
				payApi.pubAccHint = pubAccHint;
				// The callback scheme is built from the server appId, for example appId "123"
				// gives "qwallet123".
				String qqAppId = "qwallet"+appId;
				payApi.callbackScheme = qqAppId;
				payApi.bargainorId = bargainorId;
				payApi.sigType = sigType;
				payApi.sig = sig;
				// If checkParams fails, nothing is executed and no message or callback follows.
				if (payApi.checkParams()) {
					mOpenApi.execApi(payApi);
				}
			} else {
				Toast.makeText(this, "不支持QQ钱包支付", Toast.LENGTH_LONG).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	protected void doAliPay(final String result) {
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				// PayTask.pay blocks until the Alipay flow ends, so it runs on a worker thread,
				// and the result string is posted to mHandler for handling on the UI thread.
				PayTask alipay = new PayTask(PayActivity.this);
				String params = result;
				String resultInfo = alipay.pay(params, true);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = resultInfo;
				mHandler.sendMessage(msg);
			}
		};

		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;
	/**
	 * A Handler built without a Looper binds to the thread that creates it; this field is set
	 * while the activity is constructed, so messages are handled on the main thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SDK_PAY_FLAG: {
					// AliPayResult splits the raw result string into resultStatus and result.
					AliPayResult aliPayResult = new AliPayResult((String) msg.obj);
					String resultStatus = aliPayResult.resultStatus;
					// Only "9000" counts as success here: onSuccess is called and the screen
					// finishes.
					if (TextUtils.equals(resultStatus, "9000")) {
						if (DataCenter.getInstance().mPayCallback != null) {
							DataCenter.getInstance().mPayCallback.onSuccess();
						}
						finish();
					} else {
						// "6001" reports onFail with the result text and shows the cancel toast.
						// "4000" opens H5PayActivity with a fixed url. Any other status finishes
						// with no callback; all three paths finish.
						if ("6001".equals(resultStatus)) {
							if (DataCenter.getInstance().mPayCallback != null) {
								DataCenter.getInstance().mPayCallback.onFail(aliPayResult.result);
							}
							ToastUtil.showShortToast("取消支付");
						} else if (TextUtils.equals(resultStatus, "4000")) {
							Intent intent = new Intent(PayActivity.this,
									H5PayActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("url", "http://m.taobao.com");
							intent.putExtras(bundle);
							startActivity(intent);
						}
						finish();
					}
					break;
				}
				default:
					break;
			}
		}
	};

	// 处理微信支付页面及银联支付返回的结果
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only resultCode 3 is handled; any other code from PWAPWXActivity returns without
		// finishing or reporting.
		if (requestCode == WX_REQUEST_CODE) {
			if (resultCode == 3) {//为微信过来的消息
				String param = data.getStringExtra("resultMSG");
				if (DataCenter.getInstance().mPayCallback != null) {
					// A resultMSG other than these two still finishes the screen, but no callback
					// is made.
					if ("notifyPaySuccess".equals(param)) {
						DataCenter.getInstance().mPayCallback.onSuccess();
					} else if ("notifyPayFail".equals(param)) {
						DataCenter.getInstance().mPayCallback.onFail(param);
					}
				}
				finish();
			}
			return;
		}

		// Every result that is not from PWAPWXActivity is read as a UnionPay result.
		if (data == null) {
			return;
		}
		String str = data.getExtras().getString("pay_result");
		String message = "";
		boolean paySuccess = false;
		// Matching ignores case. For example "CANCEL" shows the toast, sets "union pay_cancel",
		// finishes and then calls onFail with that message. An unknown status does not finish but
		// still calls onFail with an empty message.
		if ("success".equalsIgnoreCase(str)) {
			paySuccess = true;
			message = "union pay_success";
			finish();
		} else if ("fail".equalsIgnoreCase(str)) {
			message = "union pay_fail";
			finish();
		} else if ("cancel".equalsIgnoreCase(str)) {
			ToastUtil.showShortToast("取消支付");
			message = "union pay_cancel";
			finish();
		}
		// Every non-success outcome, including cancel, is reported as onFail rather than onCancel.
		if (DataCenter.getInstance().mPayCallback != null) {
			if (paySuccess) {
				DataCenter.getInstance().mPayCallback.onSuccess();
			} else {
				DataCenter.getInstance().mPayCallback.onFail(message);
			}
		}
	}
}
