/*
 * Lets the user type a four-digit SMS code for the phone number passed in the intent, then logs in
 * with that code. On creation it attaches a UserPresenter, wires the four single-character boxes
 * and asks for a code at once. The presenter reports back through getCodeSuccess and getCodeFail.
 * One Handler drives both the 60-second resend countdown (TIME) and the confirm and failure paths
 * (TRY_SUCCESS, TRY_FAIL), so every UI update runs on the main thread. On confirm, login posts the
 * phone and code as JSON and, when the server answers with code 0, saves the phone and opens
 * OutlineActivity.
 */
package com.ralnetor.compostion.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralnetor.compostion.R;
import com.ralnetor.compostion.entity.RegisteResult;
import com.ralnetor.compostion.entity.User;
import com.ralnetor.compostion.mvp.presenter.UserPresenter;
import com.ralnetor.compostion.mvp.view.GetCodeView;
import com.ralnetor.compostion.utils.ServerUrl;
import com.norsario.xueban.lib.utils.Tools;
import com.google.gson.Gson;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class VerifyActivity extends BaseActivity implements View.OnClickListener, GetCodeView {

    private static final String TAG="VerifyActivity";

    private EditText mCode1,mCode2,mCode3,mCode4;
    /**
     * Holds the four boxes in typing order; each listener uses its own position in this array to
     * move focus forward or backward.
     */
    private EditText []mCodes;
    /**
     * Joined text of the non-empty boxes, rebuilt by checkInputCode on every text change; it stays
     * null until a box first changes, and login sends it as the code.
     */
    private String mCode;
    private TextView mGetCodeTextView;
    private final static int  TIME=0;
    /**
     * Seconds left before another code may be requested; set back to 60 when the countdown runs
     * out or the request fails.
     */
    private int time = 60;
    private long delayed = 1000;
    private TextView mConfirm;
    private String mPhone,mCountryCode;
    private SharedPreferences mSharedPreferences;
    private static final int TRY_SUCCESS =1;
    private static final int TRY_FAIL =2;
    private UserPresenter userPresenter;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_verify);
        // Preferences file named after the package; a successful login stores the phone number
        // here.
        mSharedPreferences = getSharedPreferences(getPackageName(),MODE_PRIVATE);
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        // init must run before requestCode, because requestCode uses mGetCodeTextView, mPhone and
        // mCountryCode, which init sets.
        init();
        requestCode();
    }


    private void init(){
        mCode1 = (EditText)findViewById(R.id.code1);
        mCode2 = (EditText)findViewById(R.id.code2);
        mCode3 = (EditText)findViewById(R.id.code3);
        mCode4 = (EditText)findViewById(R.id.code4);
        mCodes = new EditText[]{mCode1,mCode2,mCode3,mCode4};
        mPhone = getIntent().getStringExtra(PhoneLoginActivity.PHONE_NUMBER);
        mCountryCode = getIntent().getStringExtra(PhoneLoginActivity.COUNTRY_CODE);
        mGetCodeTextView = (TextView)findViewById(R.id.get_code);
        mConfirm = (TextView)findViewById(R.id.confirm);
        mGetCodeTextView.setOnClickListener(this);
        mConfirm.setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        ((TextView)findViewById(R.id.phone)).setText(mPhone);
        for(int i=0;i<mCodes.length;i++){
            final EditText editText=mCodes[i];
            // With at most one character per box, count==1 in onTextChanged means a character was
            // just typed rather than deleted.
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
            final int index=i;
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Typing into box i moves focus to box i+1; the last box keeps focus.
                    if(count==1){
                        Log.d(TAG, "onTextChanged: ="+s.toString()+"...index="+index);
                        if(index<mCodes.length-1){
                            mCodes[index+1].requestFocus();
                        }
                    }

                    // Runs after deletions too, so Confirm goes back to disabled and grey as soon
                    // as any box is emptied.
                    if(checkInputCode()){
                        mConfirm.setEnabled(true);
                        mConfirm.setTextColor(getResources().getColor(R.color.white));
                        mConfirm.setBackgroundResource(R.drawable.general_red_theme_selector);
                    }else{
                        mConfirm.setEnabled(false);
                        mConfirm.setTextColor(getResources().getColor(R.color.grey_login_color));
                        mConfirm.setBackgroundResource(R.drawable.verify_btn_bg);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            editText.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Delete on an empty box moves focus to the previous box, while a box that
                    // still holds a character keeps focus so the press clears it. Returning false
                    // lets the EditText still handle the key itself.
                    if(keyCode==KeyEvent.KEYCODE_DEL){
                        if(index>0){
                            EditText editText1=mCodes[index-1];
                            if((editText.getText().length()==0)){
                                editText1.requestFocus();
                            }
                            Log.d(TAG, "onKeyback"+index);
                        }
                    }
                    return false;
                }
            });
            editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if(hasFocus){
                        // Puts the cursor after the existing character, so a following delete
                        // removes it.
                        editText.setSelection(editText.getText().length());
                        editText.setBackgroundResource(R.drawable.code_bg_click_selector);
                    }else {
                        editText.setBackgroundResource(R.drawable.code_bg_default_selector);
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending countdown and result messages, so the handler never updates views
        // after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        userPresenter.detachView();
    }


    /**
     * 检查输入的验证码是否合法
     */
    private boolean checkInputCode(){
        StringBuilder sb=new StringBuilder();
        for(int i=0;i<mCodes.length;i++){
            String s=mCodes[i].getText().toString();
            if(!TextUtils.isEmpty(s)){
                sb.append(s);
            }
        }
        mCode=sb.toString();
        // Empty boxes are skipped: boxes "1", "2", "" and "4" give mCode "124", whose length 3
        // returns false.
        if(mCode.length()==4){
            return true;
        }else{
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.get_code:
                requestCode();
                break;
            case R.id.confirm:
                if(TextUtils.isEmpty(mCode)){
                    Tools.showToastLong(this, R.string.not_null_vercode);
                    return;
                }
                showDialog(2,null);
                // login runs from the handler's queue, after the progress dialog has been shown.
                handler.sendEmptyMessage(TRY_SUCCESS);
                break;
            case R.id.back:
                finish();
                break;
        }
    }


    private void requestCode(){
        // Stays disabled until the countdown ends or a TRY_FAIL message arrives.
        mGetCodeTextView.setEnabled(false);
        User user = new User();
        // Here the code field carries the country code; in login the same field carries the
        // entered SMS code.
        user.setCode(mCountryCode);
        user.setPhone(mPhone);
        userPresenter.getSMSCode(user);
        // The countdown starts right away and does not wait for the presenter's answer.
        handler.sendEmptyMessage(TIME);
    }

    @Override
    public void getCodeSuccess(String result) {
    }

    @Override
    public void getCodeFail() {
        // Stops the countdown so a queued tick cannot overwrite the text set below.
        handler.removeMessages(TIME);
        time = 60;
        mGetCodeTextView.setText(R.string.get_code_again);
        handler.obtainMessage(TRY_FAIL, getString(R.string.get_code_fail)).sendToTarget();
    }


    Handler handler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case TIME:
                    // The first tick shows "60" plus the suffix, drops time to 59 and schedules
                    // the next tick after delayed ms; after 60 ticks time is 0 and the else branch
                    // restores the button.
                    if (time>0) {
                        mGetCodeTextView.setText(time+getResources().getString(R.string.get_code_again_time));
                        mGetCodeTextView.setTextColor(getResources().getColor(R.color.grey_color));
                        time--;
                        handler.sendEmptyMessageDelayed(TIME, delayed);
                    } else {
                        mGetCodeTextView.setText(R.string.get_code_again);
                        mGetCodeTextView.setTextColor(Color.RED);
                        mGetCodeTextView.setEnabled(true);
                        time = 60;
                    }
                    break;
                case TRY_SUCCESS:
                    login();
                    break;

                case TRY_FAIL:
                    // obj carries the failure text placed there by getCodeFail.
                    String info = (String)msg.obj;
                    Tools.showToastLong(VerifyActivity.this,info);
                    mGetCodeTextView.setEnabled(true);
                    break;
            }
        }
    };


    private void login() {
        // the progress dialog 2 is shown by confirm and removed in onFinished
        RequestParams params = new RequestParams(ServerUrl.of("https://api.essay-service.example:8085/user/v2/login"));
        User user = new User();
        user.setPhone(mPhone);
        // The body holds the phone and the entered code; the country code is not sent here.
        user.setCode(mCode);
        params.setAsJsonContent(true);
        params.setBodyContent(new Gson().toJson(user));
        Log.d(TAG, "loadBook: url="+params.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d(TAG, "login onSuccess: "+result);
                try {
                    Gson gson = new Gson();
                    RegisteResult resultData = gson.fromJson(result,RegisteResult.class);
                    // Only code 0 counts as success; any other code shows the server's message and
                    // leaves the user on this screen.
                    if(resultData.getCode()==0){
                        SharedPreferences.Editor editor = mSharedPreferences.edit();
                        // The same key VipActivity reads through SPUtils to get the account.
                        editor.putString("login_user_phone",mPhone);
                        editor.commit();
                        startActivity(new Intent(VerifyActivity.this, OutlineActivity.class));
                        finish();

                    }else{
                        Tools.showToastLong(VerifyActivity.this, resultData.getMessage());
                    }

                } catch (Exception e) {
                    // Parse errors are only logged, and no navigation happens.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                removeDialog(2);
            }
        });

    }

}
