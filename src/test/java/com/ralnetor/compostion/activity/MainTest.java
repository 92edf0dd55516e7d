/*
 * Tests the launcher MainActivity and its three tab fragments against the test server. launch
 * starts the server, confirms through the package manager that MainActivity is the app's launcher,
 * and builds it from that intent. Tabs are looked up by their tags; switching hides a tab rather
 * than removing it, so every tab stays findable. The chat tab is walked through welcome, sample,
 * typed and spoken questions, with spoken answers counted by a listener on its speech helper. The
 * me tab is walked through its account, a VIP refresh over EventBus and its menu entries.
 */
package com.ralnetor.compostion.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.cloud.SpeechRecognizer;
import com.ralnetor.compostion.BangApp;
import com.ralnetor.compostion.R;
import com.ralnetor.compostion.TestServer;
import com.ralnetor.compostion.entity.BuyViPSucess;
import com.ralnetor.compostion.entity.User;
import com.ralnetor.compostion.fragment.ChatFragment;
import com.ralnetor.compostion.fragment.HistoryFragment;
import com.ralnetor.compostion.fragment.MeFragment;
import com.ralnetor.compostion.utils.TTSHelper;
import com.talmetra.arena.TestMainActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    private static String text(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void click(MainActivity a, int id) throws InterruptedException {
        TestServer.click(a.findViewById(id));
    }

    /**
     * The server is started before the activity is built, so the requests made on creation reach
     * it.
     */
    private static MainActivity launch() throws Exception {
        TestServer.start();
        Intent launcher = BangApp.getInstance().getPackageManager().getLaunchIntentForPackage(BangApp.getInstance().getPackageName());
        // Fails if the package's launch intent resolves to any activity other than MainActivity.
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    }

    /**
     * The fragments carry the tags tab0, tab1 and tab2 in tab order: chat, history and me.
     */
    private static Fragment tab(MainActivity a, int i) {
        return a.getSupportFragmentManager().findFragmentByTag("tab" + i);
    }

    @Test
    public void startsOnTheChatTabOfThree() throws Throwable {
        // Logging in before launch lets the tabs load this account as they are created.
        TestServer.login("13700000001");
        MainActivity a = launch();
        assertEquals("AI 问答|批改记录|我的", text(a, R.id.tab_chat) + "|" + text(a, R.id.tab_history) + "|" + text(a, R.id.tab_me));
        assertTrue(tab(a, 0) instanceof ChatFragment && tab(a, 0).isVisible() && a.findViewById(R.id.tab_chat).isSelected());
        click(a, R.id.tab_history);
        // Tab 0 is still found by its tag while hidden, so switching only hides the previous tab.
        TestServer.waitFor(() -> tab(a, 1) instanceof HistoryFragment && tab(a, 1).isVisible() && tab(a, 0).isHidden());
        click(a, R.id.tab_me);
        TestServer.waitFor(() -> tab(a, 2) instanceof MeFragment && tab(a, 2).isVisible() && tab(a, 1).isHidden());
        assertTrue(a.findViewById(R.id.tab_me).isSelected() && !a.findViewById(R.id.tab_chat).isSelected());
    }

    @Test
    public void chatAnswersTheWelcomeASampleATypedAndASpokenQuestion() throws Throwable {
        MainActivity a = launch();
        ChatFragment chat = (ChatFragment) tab(a, 0);
        List<String> spoken = new ArrayList<>();
        // Records the answer text on screen each time speech starts, so spoken.size() counts the
        // answers read aloud.
        chat.ttsHelper.setOnSpeakListener(new TTSHelper.OnSpeakListener() {
            public void onStart() {
                spoken.add(text(a, R.id.result_text_sd));
            }

            public void onFinish(int playType, boolean isEnd) {
            }
        });
        // welcome: the server's answer above the sample questions, not spoken
        TestServer.waitFor(() -> text(a, R.id.result_text_sd).startsWith("你好，我是作文小助手"));
        ListView samples = a.findViewById(R.id.list_view);
        assertTrue(samples.isShown() && a.findViewById(R.id.change).isShown());
        click(a, R.id.change);
        // change loads a set of sample questions; three rows are expected.
        TestServer.waitFor(() -> samples.getChildCount() == 3);
        assertEquals("什么是拟人", ((TextView) samples.getChildAt(0)).getText().toString());
        // a sample question is asked like a typed one: shown, answered and spoken
        samples.getChildAt(0).performClick();
        TestServer.waitFor(() -> text(a, R.id.result_text_sd).startsWith("拟人是把事物当作人来写") && spoken.size() == 1);
        assertEquals("什么是拟人", text(a, R.id.request_text_sd));
        assertFalse(samples.isShown());
        // typed, with reading aloud switched off: answer text, image and html shown, not spoken
        click(a, R.id.voice);
        click(a, R.id.keyboard);
        ((EditText) a.findViewById(R.id.edittext)).setText("什么是 比喻?");
        click(a, R.id.confirm);
        TestServer.waitFor(() -> text(a, R.id.result_text_sd).startsWith("比喻是把一种事物"));
        assertEquals("什么是 比喻?", text(a, R.id.request_text_sd));
        assertTrue(a.findViewById(R.id.result_image_sd).isShown());
        assertTrue(shadowOf((WebView) a.findViewById(R.id.webview_sd)).getLastLoadDataWithBaseURL().data.contains("比喻是把一种事物"));
        // Still one: with reading off, the typed answer is not spoken.
        assertEquals(1, spoken.size());
        // Turns reading aloud back on, so the spoken question below brings the count to 2.
        click(a, R.id.voice);
        // spoken: the permission is asked through MainActivity, which hands the answer to the chat tab
        click(a, R.id.start_btn);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The start button's dialog has been confirmed; running the looper lets the permission
        // request go out.
        ShadowLooper.idleMainLooper();
        String[] perms = {Manifest.permission.RECORD_AUDIO};
        assertEquals(perms[0], shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(BangApp.getInstance()).grantPermissions(perms);
        // Robolectric shows no permission prompt, so the grant is recorded and the result
        // delivered to the activity by hand.
        a.onRequestPermissionsResult(0, perms, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(a.findViewById(R.id.listening).isShown());
        // The heard text ends in a full stop that the request line drops, while the typed question
        // above was shown exactly as entered, space and question mark included.
        SpeechRecognizer.hear("结尾怎么写。");
        TestServer.waitFor(() -> text(a, R.id.result_text_sd).startsWith("结尾要呼应开头") && spoken.size() == 2);
        assertEquals("结尾怎么写", text(a, R.id.request_text_sd));
        assertFalse(a.findViewById(R.id.listening).isShown());
    }

    @Test
    public void meTabShowsTheAccountAndOpensItsMenu() throws Throwable {
        String phone = "13700000002";
        TestServer.login(phone);
        MainActivity a = launch();
        click(a, R.id.tab_me);
        // The default nickname ends with the last four digits of the phone.
        TestServer.waitFor(() -> "用户0002".equals(text(a, R.id.nick_name)));
        assertEquals(phone, text(a, R.id.acount));
        ImageView vipTag = a.findViewById(R.id.vip_tag);
        assertEquals(R.mipmap.not_vip, shadowOf(vipTag.getDrawable()).getCreatedFromResId());
        // A user who is not VIP has no end-date line.
        assertFalse(a.findViewById(R.id.time).isShown());
        // a purchase elsewhere refreshes the VIP state and its end date
        TestServer.setVip(phone, "2031-05-06", false);
        // Posting the purchase event alone makes the tab reload the account, which picks up the
        // VIP state just set on the server.
        EventBus.getDefault().post(new BuyViPSucess());
        TestServer.waitFor(() -> "2031-05-06到期".equals(text(a, R.id.time)));
        assertEquals(R.mipmap.vip_tag, shadowOf(vipTag.getDrawable()).getCreatedFromResId());

        // ids and targets are parallel arrays: entry i is clicked and must start targets[i], so
        // both must change together.
        int[] ids = {R.id.voice_zoo, R.id.collect, R.id.robot, R.id.acount, R.id.chat, R.id.history, R.id.setting, R.id.search, R.id.vip_view};
        Class<?>[] targets = {VoiceZooActivity.class, CollectActivity.class, RobotActivity.class, ModifyNameActivity.class,
                ChatActivity.class, HistoryActivity.class, SettingActivity.class, TestMainActivity.class, VipActivity.class};
        for (int i = 0; i < ids.length; i++) {
            click(a, ids[i]);
            // Started intents are taken in click order, so each check sees only the activity its
            // own click started.
            Intent started = shadowOf(a).getNextStartedActivity();
            assertEquals(targets[i].getName(), started.getComponent().getClassName());
        }
        // One entry was started for a result, and it carries the logged-in User, whose phone must
        // match.
        assertEquals(phone, ((User) shadowOf(a).getNextStartedActivityForResult().intent.getSerializableExtra("user")).getPhone());

        // share the app: the pinned id 2131231171 is the share entry; WeChat is not installed, the dialog closes
        click(a, R.id.voice_sample);
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        share.findViewById(R.id.weixin).performClick();
        assertFalse(share.isShowing());
    }
}
