/*
 * Decides where the app starts by asking the server whether the stored registration number is
 * registered. onCreate binds the status label and sends the check. The handler's onStart and
 * onFinish drive the loading overlay and the status text. A result of 1 schedules the registration
 * screen, and 2 saves the returned user ID and schedules the main screen, both two seconds later
 * on the shared Handler. A network failure closes the screen, and onDestroy clears the Handler so
 * no jump runs after the screen is gone.
 */
package com.talmetra.arena;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.ralnetor.compostion.R;
import com.talmetra.arena.controller.UserController;
import com.talmetra.arena.json.QuestionDataUtil;
import com.talmetra.arena.module.UserRegModule;
import com.talmetra.arena.net.async.AsyncHttpResponseHandler;
import com.talmetra.arena.tools.ClassUtils;
import com.talmetra.arena.tools.SharedUtils;
import com.talmetra.arena.tools.ToastUtil;
import com.talmetra.arena.widget.LoadingView;

import org.apache.http.Header;

public class LoginActivity extends Activity {

    /**
     * Delay in milliseconds before either jump, during which the response's toast and 检测完毕 stay
     * visible.
     */
    private final int SPLASH_DISPLAY_LENGHT = 2000; // 延迟两秒

    /**
     * errorCode values from the check. Any other value, an unparsed body or a status other than
     * 200 leaves this screen open with no jump.
     */
    private static final int NOT_REG = 1;
    private static final int ALREADY_REG = 2;

    protected TextView statusText;

    /** Runs the delayed jump; onDestroy drops it when the screen closes first. */
    private final Handler handler = new Handler();

    private AsyncHttpResponseHandler checkHandler = new AsyncHttpResponseHandler() {

        final long soleCode = ClassUtils.getSoleCode(LoginActivity.class);

        @Override
        public void onStart() {
            LoadingView.showLoading(LoginActivity.this, soleCode);
            statusText.setText("正在进行登录检测..");
            super.onStart();
        }

        @Override
        public void onFinish() {
            LoadingView.hideLoading(soleCode);
            statusText.setText("检测完毕");
            super.onFinish();
        }

        @Override
        public void onSuccess(int statusCode, String responseJSON) {

            if (statusCode == 200) {
                UserRegModule module = QuestionDataUtil
                        .parseUserRegModule(responseJSON);
                if (module != null) {
                    ToastUtil.showShort(LoginActivity.this, module.getMsg());
                    int errorCode = module.getErrorCode();
                    switch (errorCode) {
                    case NOT_REG:
                        // 未注册，跳转到注册界面
                        jump2Reg();
                        break;
                    case ALREADY_REG:
                        // Saved before the jump so later screens can read it through
                        // SharedUtils.getUserID, e.g. when GamingActivity submits a score.
                        SharedUtils.saveUserID(LoginActivity.this,
                                module.getUser_id());
                        jump2Main();
                        break;
                    }
                }
            }

        }

        @Override
        public void onSuccess(int statusCode, Header[] headers,
                String responseJSON) {
            super.onSuccess(statusCode, headers, responseJSON);
        }

        @Override
        public void onSuccess(String content) {

        }

        @Override
        public void onFailure(Throwable error, String content) {
            super.onFailure(error, content);
            ToastUtil.showShort(LoginActivity.this, "检测失败，请检查网络");
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.arena_user_login);
        initUI();
        init();
    }

    @Override
    protected void onDestroy() {
        // A null token matches every pending callback and message, so a jump posted within the two
        // seconds never starts an activity from a destroyed screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void initUI() {
        statusText = (TextView) findViewById(R.id.statusText);
    }

    void init() {
        checkUserReg();
    }

    private void checkUserReg() {
        UserController uc = new UserController();
        uc.checkUserReg(SharedUtils.getUserRegNumber(this), checkHandler);
    }

    private void jump2Main() {
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                Intent mainIntent = new Intent(LoginActivity.this,
                        ArenaMainActivity.class);
                LoginActivity.this.startActivity(mainIntent);
                // finish takes this screen off the back stack, so pressing back on the next screen
                // doesn't return here.
                LoginActivity.this.finish();
            }

        }, SPLASH_DISPLAY_LENGHT);
    }

    private void jump2Reg() {
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                Intent mainIntent = new Intent(LoginActivity.this,
                        RegeditActivity.class);
                LoginActivity.this.startActivity(mainIntent);
                // Same as the main jump: this screen is finished so back from registration leaves
                // rather than rechecking.
                LoginActivity.this.finish();
            }

        }, SPLASH_DISPLAY_LENGHT);

    }

}
