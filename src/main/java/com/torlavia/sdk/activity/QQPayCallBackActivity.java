/*
 * Receives the QQ payment result intent, lets the QQ open-pay API parse it, and turns the
 * PayResponse into a call on the pay callback held in DataCenter. It then broadcasts
 * action.sdk.close_pay so the payment screen can close, and finishes itself. The IOpenApi built in
 * onCreate is reused in onNewIntent, so a result delivered to an existing instance takes the same
 * path.
 */
package com.torlavia.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.IOpenApiListener;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.base.BaseResponse;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;
import com.torlavia.sdk.utils.DataCenter;
import com.torlavia.sdk.utils.ToastUtil;

public class QQPayCallBackActivity extends Activity implements IOpenApiListener {
	
	IOpenApi mIOpenApi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		if(DataCenter.getInstance().mIOpenApi != null){
			mIOpenApi = DataCenter.getInstance().mIOpenApi;
		}
		// handleIntent parses the launching intent and calls onOpenResponse on this activity when
		// the intent carries a QQ response.
		mIOpenApi = OpenApiFactory.getInstance(this, DataCenter.getInstance().qqAppId);
		mIOpenApi.handleIntent(this.getIntent(), this);		
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so later getIntent calls see this result rather than the one
		// that created the activity.
		setIntent(intent);
		mIOpenApi.handleIntent(intent, this);
	}

	@Override
	public void onOpenResponse(BaseResponse baseResponse) {
		
		// A null response returns here, before the close broadcast and finish().
		if(baseResponse == null){
			return;
		}
		
		if(baseResponse instanceof PayResponse){
			PayResponse response = (PayResponse)baseResponse;
			String msg =  " apiName:" + response.apiName + " serialnumber:" + response.serialNumber
							+ " isSucess:" + response.isSuccess() + " retCode:" + response.retCode + " retMsg:" + response.retMsg;
			if(response.isSuccess()){
				if(DataCenter.getInstance().mPayCallback != null){
					DataCenter.getInstance().mPayCallback.onSuccess();
				}
				LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("action.sdk.close_pay"));
			}else{
				// A retCode of -1 is handled as a user cancel, with a toast and onCancel; any
				// other failure passes retMsg to onFail.
				if(response.retCode == -1){
					ToastUtil.showShortToast("取消支付");
				}
				if(DataCenter.getInstance().mPayCallback != null){
					if(response.retCode == -1){
						DataCenter.getInstance().mPayCallback.onCancel();
					}else{
						DataCenter.getInstance().mPayCallback.onFail(response.retMsg);
					}
				}
				LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("action.sdk.close_pay"));
			}
		}else{
			if(DataCenter.getInstance().mPayCallback != null){
				DataCenter.getInstance().mPayCallback.onFail("response is not PayResponse");
			}
			LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("action.sdk.close_pay"));
		}
		
		finish();
	}
	
}
