/*
 * Shows the user agreement screen from its layout, with a title and a back button that closes it.
 */
package com.ralnetor.compostion.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralnetor.compostion.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

/**
 * 用户协议
 */
@ContentView(R.layout.act_agreement)
public class AgreementActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate injects the layout, so the title view can be found only after it.
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.title)).setText(R.string.agreement);
    }

    @Event(R.id.back_btn)
    private void back_btn(View view) {
        finish();
    }
}
