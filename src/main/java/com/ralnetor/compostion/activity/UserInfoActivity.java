/*
 * Account screen that shows the stored phone number and the app version, then asks UserPresenter
 * for the VIP record of that number. The presenter is attached in onCreate and detached in
 * onDestroy. Its answer arrives in getVipInfoSuccess, which parses the JSON with Gson, stores the
 * User and signals handler, and handler writes the expiry date into vip_time. Any child activity
 * that returns result code 111 triggers the same request again. Logout here reuses
 * SettingActivity.logout but clears only the phone number and the token.
 */
package com.ralnetor.compostion.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralnetor.compostion.R;
import com.ralnetor.compostion.entity.ResultData;
import com.ralnetor.compostion.entity.User;
import com.ralnetor.compostion.mvp.presenter.UserPresenter;
import com.ralnetor.compostion.mvp.view.VipView;
import com.ralnetor.compostion.utils.SPUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * Account screen. It shows the stored phone number and the VIP expiry date, and receives presenter
 * results through VipView.
 */
public class UserInfoActivity extends BangActivity implements View.OnClickListener, VipView {

    /**
     * Same value as SettingActivity.LOGIN_OUT, so both screens report logout with the same code.
     */
    public static final int LOGIN_OUT = 2;

    private String account;

    private UserPresenter userPresenter;

    private TextView  mVersionTextView, mVipTextView;

    /**
     * Assigned only when a response succeeds, and read by handler to build the expiry line.
     */
    private User user;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_module);

        // When no one is logged in this is "", and that empty account is still shown and sent to
        // getVipInfo.
        account = SPUtils.get("login_user_phone", "");
        TextView nameTextView = (TextView) findViewById(R.id.acount);
        nameTextView.setText(account);

        findViewById(R.id.loginout).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.history).setOnClickListener(this);
        findViewById(R.id.setting).setOnClickListener(this);
        mVersionTextView = (TextView) findViewById(R.id.version);
        mVipTextView = (TextView) findViewById(R.id.vip_time);

        // TextUtils.isEmpty covers both the "" returned when the lookup throws and a null
        // versionName. The view check skips a layout that has no version field.
        String versionName = getVerName(this);
        if (!TextUtils.isEmpty(versionName) && mVersionTextView != null)
            mVersionTextView.setText(versionName);

        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        userPresenter.getVipInfo(1, account);
    }

    public static String getVerName(Context context) {
        String verName = "";
        try {
            verName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verName;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.history:
                Intent intent = new Intent(UserInfoActivity.this, HistoryActivity.class);
                startActivity(intent);
                break;
            case R.id.back:
                this.finish();
                break;
            case R.id.loginout:
                showOut();
                break;
            case R.id.setting:
                Intent intent1 = new Intent(UserInfoActivity.this, SettingActivity.class);
                startActivity(intent1);
                break;
        }
    }

    private void showOut() {
        new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT)
                .setTitle(R.string.ask_out)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        //提交退出
                        SettingActivity.logout();
                        // Unlike SettingActivity's logout, the name, grade and composition keys
                        // stay stored and no FinishApp event is posted.
                        SPUtils.put("login_user_phone", "");
                        SPUtils.put("login_token", "");
                        Intent intent = new Intent(UserInfoActivity.this, PhoneLoginActivity.class);
                        setResult(LOGIN_OUT,intent);
                        startActivity(intent);
                        dialog.dismiss();
                        finish();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This switches on resultCode alone, so any requestCode whose result is 111 refetches the
        // VIP info for the same account.
        switch (resultCode){
            case 111:
                userPresenter.getVipInfo(1, account);
                break;
        }
    }

    @Override
    public void getVipInfoSuccess(int what, String json) {
        try {
            // The anonymous TypeToken subclass keeps the generic type, so Gson builds a User
            // inside ResultData rather than a map.
            ResultData<User> resultData = new Gson().fromJson(json, new TypeToken<ResultData<User>>() {
            }.getType());
            // Only success replaces user. Other codes, a null body or malformed JSON leave the
            // previous value and the text unchanged.
            if (resultData.isSuccess()) {
                user = resultData.getData().getResult();
                // The text is set in handleMessage, which ignores msg.what, so 1 is only a marker.
                handler.sendEmptyMessage(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A user who never was VIP has no end date and the line stays empty.
            if (user != null && user.getEndDate() != null) {
                // "yyyy-MM-ddTHH:mm:ss" is cut to its date; the space separates it from dead_time.
                String timeLine = user.getEndDate().split("T")[0] + " " + getResources().getString(R.string.dead_time);
                mVipTextView.setText(timeLine);
            }
        }
    };

    @Override
    public void getVipInfoFail(int what) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with attachView in onCreate, so the presenter is released when the screen is
        // destroyed.
        userPresenter.detachView();
    }
}
