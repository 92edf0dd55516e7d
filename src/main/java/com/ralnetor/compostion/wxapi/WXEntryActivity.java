/*
 * Receives WeChat Open SDK callbacks returned to the app. onCreate builds the IWXAPI client and
 * hands it the launching intent, and onNewIntent hands it any later intent; the SDK then calls
 * onReq or onResp on this handler.
 */
package com.ralnetor.compostion.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.ralnetor.compostion.R;
import com.ralnetor.compostion.activity.BaseActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {
	// IWXAPI 是第三方app和微信通信的openapi接口
	private IWXAPI wxapi;


	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		wxapi.handleIntent(intent, this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wxentry);

		wxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		wxapi.handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(BaseResp resp) {
		// Both branches finish only for send-message responses, so a share closes this screen
		// whether it succeeded or failed, while other response types leave it open.
		switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				//发送成功
				if(resp.getType()== ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX){
					finish();
				}
				break;
			default:
				if(resp.getType()== ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX){
					finish();
				}
				break;
		}
	}

}
