/*
 * Shows an alternate menu screen for HomeActivity that opens other activities from its buttons and
 * shows the stored login phone. Unlike the other profile fragment, it sends no VIP request when
 * its view is created; only a BuyViPSucess event sends one. A successful reply stores the User and
 * posts a message to the handler, whose setVipInfo only writes a log line. EventBus and the
 * presenter are registered and attached on create and released in onDestroy.
 */
package com.ralnetor.compostion.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.ralnetor.compostion.R;
import com.ralnetor.compostion.activity.ChatActivity;
import com.ralnetor.compostion.activity.CollectActivity;
import com.ralnetor.compostion.activity.HistoryActivity;
import com.ralnetor.compostion.activity.HomeActivity;
import com.ralnetor.compostion.activity.RobotActivity;
import com.ralnetor.compostion.activity.SearchSampleActivity;
import com.ralnetor.compostion.activity.SettingActivity;
import com.ralnetor.compostion.activity.VipActivity;
import com.ralnetor.compostion.activity.VoiceZooActivity;
import com.ralnetor.compostion.entity.BuyViPSucess;
import com.ralnetor.compostion.entity.ResultData;
import com.ralnetor.compostion.entity.User;
import com.ralnetor.compostion.mvp.presenter.UserPresenter;
import com.ralnetor.compostion.mvp.view.VipView;
import com.ralnetor.compostion.utils.SPUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talmetra.arena.TestMainActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.frag1_module)
public class MeFragment1 extends BaseFragment implements VipView {
    /**
     * Set in onCreate by casting the host activity, so this fragment requires HomeActivity as its
     * host.
     */
    private HomeActivity context;
    private static final String TAG = "MeFragment";

    @Event(R.id.voice_sample)
    private void voiceSample(View v) throws Exception {
        startActivity(new Intent(context, SearchSampleActivity.class));
    }

    @Event(R.id.voice_zoo)
    private void voice_zoo(View v) throws Exception {
        startActivity(new Intent(context, VoiceZooActivity.class));
    }

    @Event(R.id.collect)
    private void collect(View v) throws Exception {
        startActivity(new Intent(context, CollectActivity.class));
    }

    @Event(R.id.robot)
    private void robot(View v) throws Exception {
        startActivity(new Intent(context, RobotActivity.class));
    }

    @Event(R.id.acount)
    private void acount(View v) throws Exception {
    }

    @Event(R.id.chat)
    private void chat(View v) throws Exception {
        startActivity(new Intent(context, ChatActivity.class));
    }

    @Event(R.id.history)
    private void history(View v) throws Exception {
        startActivity(new Intent(context, HistoryActivity.class));
    }

    @Event(R.id.vip_view)
    private void vip_view(View v) throws Exception {
        // Started through the activity with request code 1. user stays null until a purchase event
        // has triggered a successful fetch, so the extra may be null.
        context.startActivityForResult(new Intent(context, VipActivity.class).putExtra("user",user), 1);
    }

    @Event(R.id.setting)
    private void setting(View v) throws Exception {
        startActivity(new Intent(context, SettingActivity.class));
    }


    @Event(R.id.search)
    private void search(View v) throws Exception {
        startActivity(new Intent(context, TestMainActivity.class));
    }


    @ViewInject(R.id.account)
    private TextView acount;

    private UserPresenter userPresenter;

    private String phone;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = (HomeActivity) getActivity();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        phone = SPUtils.get("login_user_phone", "");
        // Shows the phone saved at login, or an empty string when none was stored.
        acount.setText(phone);
        userPresenter = new UserPresenter();
        // Attaching here means a BuyViPSucess event arriving before the view is created would find
        // userPresenter still null.
        userPresenter.attachView(this);
    }

    @Override
    public void getVipInfoSuccess(int what,String result) {
        try{
            // Parse and binding errors are caught and printed. Only a successful reply stores user
            // and posts message 0.
            ResultData<User> response = new Gson().fromJson(result, new TypeToken<ResultData<User>>() {}.getType());
            if (response.isSuccess()) {
                user = response.getData().getResult();
                handler.sendEmptyMessage(0);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void getVipInfoFail(int what) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Created on the thread that builds the fragment, so handleMessage runs on that thread's
     * looper.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            setVipInfo();
        }
    };

    private User user;

    private void setVipInfo(){
        Log.d(TAG, "setVipInfo: ");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BuyViPSucess event){
        // Requests VIP info with code 1 and the stored phone; the reply comes back to
        // getVipInfoSuccess or getVipInfoFail.
        userPresenter.getVipInfo(1,phone);
    }
}
