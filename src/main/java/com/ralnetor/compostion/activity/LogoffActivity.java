/*
 * Deletes the account on the server and acts only if the reply's code is success. It then blanks
 * the stored login and outline values, opens PhoneLoginActivity and posts FinishApp so subscribers
 * such as MainActivity finish. An error reply toasts the server message, and a failed request
 * toasts the logoff_fail text. The progress shown in submit is hidden in onFinished whichever way
 * the request ends.
 */
package com.ralnetor.compostion.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norsario.xueban.lib.utils.Tools;
import com.ralnetor.compostion.R;
import com.ralnetor.compostion.entity.ErrorCode;
import com.ralnetor.compostion.entity.FinishApp;
import com.ralnetor.compostion.utils.Constants;
import com.ralnetor.compostion.utils.SPUtils;
import com.ralnetor.compostion.utils.ServerUrl;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.x;

/**
 * 注销账号：服务器删除账号后清除本地账号并回到登录界面
 */
@ContentView(R.layout.act_logoff)
public class LogoffActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.title)).setText(R.string.logoff);
    }

    @Event(R.id.back_btn)
    private void back_btn(View view) {
        finish();
    }

    @Event(R.id.submit)
    private void submit(View view) {
        showProgress();
        x.http().post(new RequestParams(ServerUrl.of("https://api.essay-service.example:8085" + Constants.USER_LOGOFF)), new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                ErrorCode errorCode = new Gson().fromJson(result, ErrorCode.class);
                if (!errorCode.isSuccess()) {
                    Tools.showToastLong(LogoffActivity.this, errorCode.getMessage());
                    return;
                }
                // The keys are overwritten with an empty string rather than removed, so readers
                // that default to "", such as OutlineActivity, get empty fields.
                for (String key : new String[]{"login_user_phone", "login_user_name", "login_token", "user_name", "compositon_title", "compositon_count"}) {
                    SPUtils.put(key, "");
                }
                // Grade goes back to 1, the same default OutlineActivity uses when no grade is
                // stored.
                SPUtils.put("user_grade", 1);
                startActivity(new Intent(LogoffActivity.this, PhoneLoginActivity.class));
                finish();
                // Posted after the login screen has been started, so that screen remains while
                // MainActivity finishes on this event.
                EventBus.getDefault().post(new FinishApp());
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Tools.showToastLong(LogoffActivity.this, R.string.logoff_fail);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                hideProgress();
            }
        });
    }
}
