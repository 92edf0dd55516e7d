/*
 * Shows the user's profile and menu screen: the stored phone and name, VIP status and expiry,
 * buttons that open other activities, and a share sheet. On view creation it reads the phone and
 * name from SPUtils and asks UserPresenter for VIP info with request code 1. getVipInfoSuccess
 * stores the returned User and uses it to update the VIP icon, nickname and expiry line. A
 * BuyViPSucess event repeats the request, and a posted User updates only the nickname. EventBus
 * registration in onCreate is paired with unregistering in onDestroy, and the presenter attached
 * in onViewCreated is detached there too.
 */
package com.ralnetor.compostion.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnetor.compostion.R;
import com.ralnetor.compostion.activity.ChatActivity;
import com.ralnetor.compostion.activity.CollectActivity;
import com.ralnetor.compostion.activity.HistoryActivity;
import com.ralnetor.compostion.activity.MainActivity;
import com.ralnetor.compostion.activity.ModifyNameActivity;
import com.ralnetor.compostion.activity.RobotActivity;
import com.ralnetor.compostion.activity.SettingActivity;
import com.ralnetor.compostion.activity.VipActivity;
import com.ralnetor.compostion.activity.VoiceZooActivity;
import com.ralnetor.compostion.entity.BuyViPSucess;
import com.ralnetor.compostion.entity.ResultData;
import com.ralnetor.compostion.entity.User;
import com.ralnetor.compostion.mvp.presenter.UserPresenter;
import com.ralnetor.compostion.mvp.view.ModifyView;
import com.ralnetor.compostion.mvp.view.VipView;
import com.ralnetor.compostion.utils.SPUtils;
import com.ralnetor.compostion.utils.WxShareUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talmetra.arena.TestMainActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.frag_module)
public class MeFragment extends BaseFragment implements VipView, ModifyView {
    /**
     * Set in onCreate by casting the host activity, so this fragment requires MainActivity as its
     * host.
     */
    private MainActivity context;
    private static final String TAG = "MeFragment";
    public Dialog mShareDialog;


    @Event(2131231171)
    private void voiceSample(View v) throws Exception {
        // Opens the share sheet with a fixed page address and two string resources as title and
        // description.
        showShareDialog("https://share.example/page.html", getResources().getString(R.string.title1)
                , getResources().getString(R.string.general_title));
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
        startActivity(new Intent(context, ModifyNameActivity.class));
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
        // Started through the activity with request code 1, so the result goes to the activity's
        // onActivityResult. user is null until the first successful VIP fetch, so the extra may be
        // null.
        context.startActivityForResult(new Intent(context, VipActivity.class).putExtra("user", user), 1);
    }

    @Event(R.id.setting)
    private void setting(View v) throws Exception {
        startActivity(new Intent(context, SettingActivity.class));
    }


    @Event(R.id.search)
    private void search(View v) throws Exception {
        startActivity(new Intent(context, TestMainActivity.class));
    }


    @ViewInject(R.id.nick_name)
    private TextView nickView;

    @ViewInject(R.id.acount)
    private TextView acountView;

    @ViewInject(R.id.vip_tag)
    private ImageView vipTagView;

    @ViewInject(R.id.time)
    private TextView timeTextView;

    private UserPresenter userPresenter;

    private String phone;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = (MainActivity) getActivity();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The phone saved at login is both shown as the account line and sent as the key for the
        // VIP request. A missing value falls back to an empty string.
        phone = SPUtils.get("login_user_phone", "");

        String phoneName = SPUtils.get("login_user_name", "");
        // A stored name replaces the layout's default nickname only when it is non-empty. The
        // server nickname set later by getVipInfoSuccess overrides it either way.
        if (!TextUtils.isEmpty(phoneName)) {
            nickView.setText(phoneName);
        }
        acountView.setText(phone);

        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        // The result arrives in getVipInfoSuccess or getVipInfoFail with the same request code, 1.
        userPresenter.getVipInfo(1, phone);
    }

    @Override
    public void getVipInfoSuccess(int what, String result) {
        // Any exception while parsing or binding, such as malformed JSON or a null data field, is
        // caught and printed, and later steps are skipped.
        try {
            ResultData<User> response = new Gson().fromJson(result, new TypeToken<ResultData<User>>() {
            }.getType());
            if (response.isSuccess()) {
                user = response.getData().getResult();
                vipTagView.setImageResource(user.isVip() ? R.mipmap.vip_tag : R.mipmap.not_vip);
                nickView.setText(user.getNickName());
                setVipInfo();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void getVipInfoFail(int what) {
    }

    @Override
    public void modifySuccess(String result) {

    }

    @Override
    public void modifyFail() {

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            setVipInfo();
        }
    };

    /**
     * Latest user from a successful VIP reply, or null before one arrives. vip_view and setVipInfo
     * both read it.
     */
    private User user;

    /**
     * Does nothing while user is null. A null end date hides the expiry line. Otherwise the text
     * before the first "T" is kept, so "abcTdef" becomes "abc", and the dead_time string is
     * appended to it.
     */
    private void setVipInfo() {
        Log.d(TAG, "setVipInfo: ");
        if (user != null) {
            String time = user.getEndDate();
            if (time == null) {
                timeTextView.setVisibility(View.GONE);
                return;
            } else {
                timeTextView.setVisibility(View.VISIBLE);
            }
            if (time.contains("T")) {
                time = time.substring(0, time.indexOf("T"));
            }
            time += getResources().getString(R.string.dead_time);
            timeTextView.setText(time);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BuyViPSucess event) {
        // Asks for VIP info again after a purchase so the icon and expiry line pick up the new
        // state.
        userPresenter.getVipInfo(1, phone);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(User user) {
        // Only the nickname view changes here; the stored user field is left as it was.
        nickView.setText(user.getNickName());
    }


    /**
     * Builds a full-width dialog anchored at the bottom from lay_share. Each of its three buttons
     * calls share with the captured url, title and content and its own type: 0, 1 or 2.
     */
    public void initShareDialog(final String url, final String title, final String content) {
        mShareDialog = new Dialog(context, R.style.dialog_bottom_full);
        mShareDialog.setCanceledOnTouchOutside(true);
        mShareDialog.setCancelable(true);
        Window window = mShareDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.share_animation);
        View view = View.inflate(context, R.layout.lay_share, null);
        view.findViewById(R.id.weixin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(url, title, content, 0);
            }
        });
        view.findViewById(R.id.pyq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(url, title, content, 1);
            }
        });
        view.findViewById(R.id.favorite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(url, title, content, 2);
            }
        });
        window.setContentView(view);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
    }


    /**
     * Closes the sheet if it is showing, then passes the type unchanged to WxShareUtils.shareWeb.
     */
    public void share(String url, String theme, String desc, int type) {
        if (mShareDialog != null && mShareDialog.isShowing()) {
            mShareDialog.dismiss();
        }
        WxShareUtils.shareWeb(context, url, theme, desc, type);
    }

    public void showShareDialog(final String url, final String title, final String content) {
        // The dialog is built only once. Later calls reuse it, and its buttons keep the url, title
        // and content from the first call.
        if (mShareDialog == null) {
            initShareDialog(url, title, content);
        }
        mShareDialog.show();
    }
}
