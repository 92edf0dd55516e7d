/*
 * Hosts three tab fragments in R.id.container and switches between them by hiding and showing, so
 * each keeps its state once created. onCreate must fill tabs before select(0), because select
 * walks that array, and the click handler maps the clicked view back to its index. The activity
 * stays registered on EventBus from onCreate to onDestroy so it can finish on FinishApp. It also
 * passes permission results on to the chat tab.
 */
package com.ralnetor.compostion.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.ralnetor.compostion.R;
import com.ralnetor.compostion.entity.FinishApp;
import com.ralnetor.compostion.fragment.ChatFragment;
import com.ralnetor.compostion.fragment.HistoryFragment;
import com.ralnetor.compostion.fragment.MeFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 启动界面：底部三个标签页（AI 问答、批改记录、我的），每页第一次打开时才创建
 */
@ContentView(R.layout.activity_main)
public class MainActivity extends BaseActivity {

    /** 底部标签栏的高度（px），ChatFragment 摆放输入框时从软键盘高度中减去 */
    public int bottomHeight;

    @ViewInject(R.id.tab_chat)
    private View tabChat;

    @ViewInject(R.id.tab_history)
    private View tabHistory;

    @ViewInject(R.id.tab_me)
    private View tabMe;

    private View[] tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bottomHeight = getResources().getDimensionPixelSize(R.dimen.tab_bar_height);
        // The order here fixes the indexes: 0 chat, 1 history, 2 me, matching both the fragment
        // tags and the choice of fragment in select.
        tabs = new View[]{tabChat, tabHistory, tabMe};
        select(0);
        EventBus.getDefault().register(this);
    }

    @Event({R.id.tab_chat, R.id.tab_history, R.id.tab_me})
    private void tab(View v) {
        // Views are matched by reference, so a view not in tabs selects nothing.
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] == v) {
                select(i);
            }
        }
    }

    /**
     * All changes go into one transaction. Example for index 1: tab0 and tab2 are hidden if they
     * exist, and tab1 is shown, or added with tag "tab1" on its first visit so later calls find it
     * by that tag.
     */
    private void select(int index) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == index);
            Fragment fragment = fm.findFragmentByTag("tab" + i);
            if (i != index) {
                if (fragment != null) {
                    ft.hide(fragment);
                }
            } else if (fragment != null) {
                ft.show(fragment);
            } else {
                ft.add(R.id.container, i == 0 ? new ChatFragment() : i == 1 ? new HistoryFragment() : new MeFragment(), "tab" + i);
            }
        }
        ft.commit();
    }

    /** ChatFragment 通过本界面申请录音权限，结果转给它 */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The chat fragment is looked up by the tag select gives it, and the result is dropped if
        // it is absent.
        Fragment chat = getSupportFragmentManager().findFragmentByTag("tab0");
        if (chat != null) {
            chat.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /** 退出登录时关闭 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FinishApp event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
