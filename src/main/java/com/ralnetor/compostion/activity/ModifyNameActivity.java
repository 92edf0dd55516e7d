/*
 * Changes the nickname through UserPresenter, which answers with modifySuccess or modifyFail on
 * this view. A blank entry after trimming is refused before any request; otherwise progress is
 * shown, then hidden in either callback. On a success reply the new nickname is stored under
 * login_user_name, the User is posted and the screen closes. An error reply shows the server
 * message and keeps the screen open.
 */
package com.ralnetor.compostion.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norsario.xueban.lib.utils.Tools;
import com.ralnetor.compostion.R;
import com.ralnetor.compostion.entity.ResultData;
import com.ralnetor.compostion.entity.User;
import com.ralnetor.compostion.mvp.presenter.UserPresenter;
import com.ralnetor.compostion.mvp.view.ModifyView;
import com.ralnetor.compostion.utils.SPUtils;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 修改昵称；新昵称以 User 事件交给我的页面
 */
@ContentView(R.layout.act_modify_name)
public class ModifyNameActivity extends BaseActivity implements ModifyView {

    @ViewInject(R.id.name)
    private EditText nameEdit;

    private UserPresenter userPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.title)).setText(R.string.modify_name);
        userPresenter = new UserPresenter();
        // Pairs with detachView in onDestroy, so the presenter is attached to this view only for
        // the activity's lifetime.
        userPresenter.attachView(this);
    }

    @Event(R.id.back_btn)
    private void back_btn(View view) {
        finish();
    }

    @Event(R.id.submit)
    private void submit(View view) {
        String name = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            Tools.showToastLong(this, R.string.not_null_name);
            return;
        }
        showProgress();
        // the name is a path segment
        userPresenter.modifyName(Uri.encode(name));
    }

    @Override
    public void modifySuccess(String result) {
        hideProgress();
        ResultData<User> resultData = new Gson().fromJson(result, new TypeToken<ResultData<User>>() {
        }.getType());
        if (!resultData.isSuccess()) {
            Tools.showToastLong(this, resultData.getMessage());
            return;
        }
        // The updated user sits in data.result of the reply.
        User user = resultData.getData().getResult();
        SPUtils.put("login_user_name", user.getNickName());
        EventBus.getDefault().post(user);
        finish();
    }

    @Override
    public void modifyFail() {
        hideProgress();
        Tools.showToastLong(this, R.string.modify_fail);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        userPresenter.detachView();
    }
}
