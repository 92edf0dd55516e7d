/*
 * Settings screen that sends each tapped row to another screen, an update check or a logout
 * confirmation. onCreate registers this activity with EventBus and shows the installed version
 * name, and onDestroy unregisters it, so the subscription lasts as long as the activity.
 * Confirming logout fires a server logout request, blanks the stored login values in SPUtils and
 * opens the phone login screen. It then finishes this activity and posts a FinishApp event, which
 * onEvent and any other registered subscriber receive on the main thread. UserInfoActivity reuses
 * the static logout.
 */
package com.ralnetor.compostion.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralnetor.compostion.R;
import com.ralnetor.compostion.entity.FinishApp;
import com.ralnetor.compostion.update.UpdateHelper;
import com.ralnetor.compostion.utils.Constants;
import com.ralnetor.compostion.utils.SPUtils;
import com.ralnetor.compostion.utils.ServerUrl;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Result code handed to setResult on logout. UserInfoActivity declares the same value 2, so a
     * caller can match either screen's logout with one check.
     */
    public static final int LOGIN_OUT = 2;

    private TextView mVersionTextView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_setting);
        // Registering before any event can arrive lets onEvent see FinishApp. The matching
        // unregister in onDestroy keeps EventBus from holding this activity after it is destroyed.
        EventBus.getDefault().register(this);

        findViewById(R.id.version_view).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.priavte).setOnClickListener(this);
        findViewById(R.id.agreement).setOnClickListener(this);
        findViewById(R.id.loginout_view).setOnClickListener(this);
        findViewById(R.id.logoff).setOnClickListener(this);
        findViewById(R.id.feedback).setOnClickListener(this);

        mVersionTextView = (TextView) findViewById(R.id.version);
        findViewById(R.id.new_version_tip);
        String versionName = getAppVersionName(this);
        mVersionTextView.setText(versionName);

    }

    @Override
    public void onClick(View v) {
        // Each of the seven views wired in onCreate has its own case, and any other id falls
        // through with no effect.
        switch (v.getId()){
            case R.id.back:
                this.finish();
                break;
            case R.id.logoff:
                startActivity(new Intent(this, LogoffActivity.class));
                break;
            case R.id.feedback:
                startActivity(new Intent(this, FeedBackActivity.class));
                break;
            case R.id.priavte:
                Intent intent = new Intent(SettingActivity.this, PrivateActivity.class);
                // The receiver must read these extras under the exact keys res_url and res_title.
                intent.putExtra("res_url", ServerUrl.of("https://docs.example/privacy.html"));
                intent.putExtra("res_title", getString(R.string.private_case));
                startActivity(intent);
                break;
            case R.id.agreement:
                startActivity(new Intent(SettingActivity.this, AgreementActivity.class));
                break;
            case R.id.version_view:
                new UpdateHelper(SettingActivity.this).checkForUpdates(true);
                break;
            case R.id.loginout_view:
                showOut();
                break;
        }
    }

    private void showOut() {
        new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT)
                .setTitle(R.string.ask_out)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        //提交退出
                        logout();
                        // Keys are blanked rather than removed, so later reads return "" instead
                        // of their defaults. user_grade goes back to the int 1, and
                        // UserInfoActivity reads login_user_phone with a default of "".
                        SPUtils.put("login_user_phone", "");
                        SPUtils.put("login_user_name", "");
                        SPUtils.put("login_token", "");
                        SPUtils.put("compositon_count", "");
                        SPUtils.put("user_name", "");
                        SPUtils.put("user_grade", 1);
                        SPUtils.put("compositon_title", "");

                        Intent intent = new Intent(SettingActivity.this, PhoneLoginActivity.class);
                        // setResult comes before finish so that an activity which started this one
                        // for a result gets code LOGIN_OUT.
                        setResult(LOGIN_OUT,intent);
                        startActivity(intent);
                        dialog.dismiss();
                        finish();
                        // This is posted after finish() is called, so every activity still
                        // registered for FinishApp closes, while the login screen started just
                        // above stays open unless it subscribes too.
                        EventBus.getDefault().post(new FinishApp());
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

    /** Ends the server session. The login screen opens without waiting for the answer. */
    static void logout() {
        // Success, error and cancellation are all ignored, so a failed request is silent and the
        // local logout goes on anyway.
        x.http().post(new RequestParams(ServerUrl.of("https://api.essay-service.example:8085" + Constants.USER_LOGOUT)), new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * It returns the installed versionName as it is, for example "1.2.0", and "" when the lookup
     * throws or the name is null or empty. Callers therefore never receive null.
     */
    public static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * MAIN mode runs finish() on the UI thread even when FinishApp is posted from a background
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FinishApp app) {
        this.finish();
    }
}
