package com.ralnetor.compostion.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.ralnetor.compostion.R;
import com.ralnetor.compostion.fragment.MeFragment1;
import com.ralnetor.compostion.fragment.SearchSampleFragment;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

/**
 * Home of another version: the sample essays and the me menu as two tabs. Nothing starts it; it
 * is the host SearchSampleFragment and MeFragment1 cast to.
 */
@ContentView(R.layout.act_home)
public class HomeActivity extends BaseActivity {

    private Fragment samples;
    private Fragment me;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        samples = new SearchSampleFragment();
        me = new MeFragment1();
        getSupportFragmentManager().beginTransaction().replace(R.id.container, samples)
                .add(R.id.container, me).hide(me).commit();
    }

    @Event(R.id.tab_sample)
    private void tabSample(View v) {
        getSupportFragmentManager().beginTransaction().hide(me).show(samples).commit();
    }

    @Event(R.id.tab_me)
    private void tabMe(View v) {
        getSupportFragmentManager().beginTransaction().hide(samples).show(me).commit();
    }
}
