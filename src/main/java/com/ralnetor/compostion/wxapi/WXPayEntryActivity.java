/*
 * Receives WeChat payment results. onCreate loads the stored login phone into account and builds
 * the IWXAPI client, and both onCreate and onNewIntent pass their intent to handleIntent, which
 * calls onResp. A zero error code posts a BuyViPSucess event and opens VipActivity with the prepay
 * id; every result then closes this screen.
 */
package com.ralnetor.compostion.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.ralnetor.compostion.activity.VipActivity;
import com.ralnetor.compostion.entity.BuyViPSucess;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{

	/**
	 * Extra key under which VipActivity receives the prepay id of a successful payment.
	 */
	public static final String PREPAYID="prepayId";

	private static final String TAG = "WXPayEntryActivity";

	private IWXAPI api;

	private String account;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences setting = getSharedPreferences(getPackageName(),
				MODE_PRIVATE);
		account = setting.getString("login_user_phone", "");
    	
    	api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);
		Log.d(TAG, "onPayFinish, errCode = " + resp.errStr);
		
		// Zero is the success code; any other value skips both the event and the VipActivity
		// launch.
		if(resp.errCode==0) {
			
			PayResp payResp = (PayResp)resp;
			
			EventBus.getDefault().post(new BuyViPSucess());
			Intent intent = new Intent(WXPayEntryActivity.this, VipActivity.class);
			intent.putExtra(PREPAYID, payResp.prepayId);
     		startActivity(intent);
		}
		finish();
	}
}
