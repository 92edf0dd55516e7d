/*
 * Feedback screen whose layout comes from the xUtils ContentView annotation and whose clicks are
 * bound by @Event methods. Submit shows progress and posts a message one second later. The handler
 * then thanks the user with a toast, hides the progress and closes the screen.
 */
package com.ralnetor.compostion.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.ralnetor.compostion.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

@ContentView(R.layout.act_feedback)
public class FeedBackActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarLightMode(this,true);
    }

    @Event(R.id.back_btn)
    private void back_btn(View view){
        finish();
    }

    @Event(R.id.submit)
    private void submit(View view){
        showProgress();
        handler.sendEmptyMessageDelayed(1,1000);
    }
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Toast.makeText(FeedBackActivity.this,R.string.thanks_for_your_feedback,Toast.LENGTH_LONG).show();
            hideProgress();
            finish();
        }
    };
}
