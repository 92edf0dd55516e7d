/*
 * Robolectric tests that walk through the account screens against the test server: entering a
 * phone number, verifying a code, the outline form, changing the nickname, settings, logout,
 * deleting the account, the update check and the user info page. Tests that need a session log a
 * phone in through TestServer, so the app's cookie store holds it, and each such test uses its own
 * number because the server's store outlives a single test. Replies arrive on background threads,
 * so tests poll with waitFor instead of idling the looper once.
 */
package com.ralnetor.compostion.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralnetor.compostion.BangApp;
import com.ralnetor.compostion.R;
import com.ralnetor.compostion.TestServer;
import com.ralnetor.compostion.update.ApkUpdateService;
import com.ralnetor.compostion.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.xutils.http.RequestParams;
import org.xutils.http.cookie.DbCookieStore;
import org.xutils.x;

import java.time.Duration;
import java.util.ArrayList;

import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Fills the four one-digit boxes from the first four characters of code, then confirms; a code
     * shorter than four characters throws here.
     */
    private static void typeCode(VerifyActivity verify, String code) {
        int[] ids = {R.id.code1, R.id.code2, R.id.code3, R.id.code4};
        for (int i = 0; i < 4; i++) {
            ((EditText) verify.findViewById(ids[i])).setText(code.substring(i, i + 1));
        }
        verify.findViewById(R.id.confirm).performClick();
    }

    @Test
    public void emptyNumberIsRefusedAndTheTestNumberIsVerifiedToo() throws Exception {
        TestServer.start();
        shadowOf(BangApp.getInstance()).grantPermissions(Manifest.permission.READ_SMS);
        PhoneLoginActivity login = Robolectric.setupActivity(PhoneLoginActivity.class);
        // With the phone field empty, the tap only shows a toast and starts no screen.
        login.findViewById(R.id.confirm).performClick();
        assertEquals(login.getString(R.string.not_null_phone), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        ((EditText) login.findViewById(R.id.phone_edit)).setText("13000000000");
        // Once a number is filled in, the same tap moves on to VerifyActivity.
        login.findViewById(R.id.confirm).performClick();
        assertEquals(VerifyActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    /** Whether the server answers the account request with "not logged in". */
    private static boolean sessionEnded(String origin) {
        try {
            // Code 2008 in the reply is the not-logged-in answer, the same code CoreTest shows
            // failing isSuccess.
            return x.http().getSync(new RequestParams(origin + "/user/v2/info"), String.class).contains("\"code\":2008");
        } catch (Throwable e) {
            // Rethrown unchecked, because the BooleanSupplier given to waitFor cannot throw a
            // checked exception.
            throw new AssertionError(e);
        }
    }

    private static MainActivity meTab() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Tapped through TestServer.click, so a second meTab call in the same test is not lost to
        // the tap debounce.
        TestServer.click(main.findViewById(R.id.tab_me));
        return main;
    }

    @Test
    public void loginWithTheServerCodeLandsOnTheOutline() throws Exception {
        StandInServer server = TestServer.start();
        shadowOf(BangApp.getInstance()).grantPermissions(Manifest.permission.READ_SMS);
        // not logged in: the me tab's "not logged in" answer opens the login screen
        DbCookieStore.INSTANCE.removeAll();
        MainActivity before = meTab();
        // peek leaves the intent queued, so the next line can take it.
        TestServer.waitFor(() -> shadowOf(before).peekNextStartedActivity() != null);
        Intent toLogin = shadowOf(before).getNextStartedActivity();
        assertEquals(PhoneLoginActivity.class.getName(), toLogin.getComponent().getClassName());
        PhoneLoginActivity login = Robolectric.buildActivity(PhoneLoginActivity.class, toLogin).setup().get();
        ((EditText) login.findViewById(R.id.phone_edit)).setText("13912345601");
        login.findViewById(R.id.confirm).performClick();
        VerifyActivity verify = Robolectric.buildActivity(VerifyActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        // The verify screen's code request is answered on a background thread; reading the code
        // before it is stored would give null.
        TestServer.waitFor(() -> server.store().lastCode("13912345601") != null);
        String code = server.store().lastCode("13912345601");

        // Picks a code sure to be wrong: 1111 if the real one is 0000, otherwise 0000.
        typeCode(verify, code.equals("0000") ? "1111" : "0000");
        // Waits for the wrong-code toast and checks that no screen opened.
        TestServer.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(verify).getNextStartedActivity());

        // setText replaces each box's digit, so the wrong code is fully overwritten by the real
        // one.
        typeCode(verify, code);
        TestServer.waitFor(verify::isFinishing);
        assertEquals(OutlineActivity.class.getName(), shadowOf(verify).getNextStartedActivity().getComponent().getClassName());
        assertEquals("13912345601", SPUtils.get("login_user_phone", ""));

        // logged in now: the me tab shows the account and no stale answer sends the user back to login
        shadowOf(verify).clearNextStartedActivities();
        MainActivity after = meTab();
        // The expected nickname ends in the phone's last four digits, which ties the account shown
        // to the phone just logged in.
        TestServer.waitFor(() -> "用户5601".equals(((TextView) after.findViewById(R.id.nick_name)).getText().toString()));
        // No login screen was started, so the earlier logged-out visit left no late redirect
        // behind.
        assertNull(shadowOf(after).getNextStartedActivity());
    }

    @Test
    public void outlineOpensComposeWithTheFourExtras() {
        OutlineActivity outline = Robolectric.setupActivity(OutlineActivity.class);
        ((EditText) outline.findViewById(R.id.name)).setText("小明");
        ((Spinner) outline.findViewById(R.id.grade)).setSelection(2);
        ((EditText) outline.findViewById(R.id.title)).setText("我的妈妈");
        EditText count = outline.findViewById(R.id.count);
        // An overlong count is cut to its first four digits, so the field cannot exceed 9999.
        count.setText("99999999999");
        assertEquals("9999", count.getText().toString());
        count.setText("400");
        outline.findViewById(R.id.confirm).performClick();
        Intent compose = shadowOf(outline).getNextStartedActivity();
        assertEquals(ComposeActivity.class.getName(), compose.getComponent().getClassName());
        assertEquals("小明", compose.getStringExtra("user_name"));
        // Spinner position 2 arrives as grade 3: the extra is the selected index plus one.
        assertEquals(3, compose.getIntExtra("user_grade", 0));
        assertEquals("我的妈妈", compose.getStringExtra("compositon_title"));
        // The count travels as a string extra, not a number.
        assertEquals("400", compose.getStringExtra("compositon_count"));
        // The title is also kept in preferences, the value the logout test expects to be cleared.
        assertEquals("我的妈妈", SPUtils.get("compositon_title", ""));
    }

    @Test
    public void logoutEndsTheSessionClearsTheAccountAndShowsLogin() throws Throwable {
        String origin = TestServer.start().origin();
        TestServer.login("13912345602");
        // Seeds a name and a title so the logout below can be seen clearing them.
        SPUtils.put("login_user_name", "小红");
        SPUtils.put("compositon_title", "春天");
        SettingActivity setting = Robolectric.setupActivity(SettingActivity.class);
        setting.findViewById(R.id.loginout_view).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs work that confirming posted to the main thread before the checks read preferences.
        ShadowLooper.idleMainLooper();
        // With x as the default, an empty result shows the value was set to empty rather than
        // removed.
        assertEquals("", SPUtils.get("login_user_phone", "x"));
        assertEquals("", SPUtils.get("compositon_title", "x"));
        assertEquals("", SPUtils.get("login_user_name", "x"));
        assertEquals(PhoneLoginActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        assertTrue(setting.isFinishing());
        // Logout reaches the server asynchronously, so the test polls until the account request is
        // refused.
        TestServer.waitFor(() -> sessionEnded(origin));
    }

    @Test
    public void newNicknameReachesTheMeTab() throws Throwable {
        TestServer.start();
        TestServer.login("13912345603");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        TestServer.click(main.findViewById(R.id.tab_me));
        // Lets work posted by the tab switch run before the account entry is tapped.
        ShadowLooper.idleMainLooper();
        TestServer.click(main.findViewById(R.id.acount));
        ModifyNameActivity modify = Robolectric.buildActivity(ModifyNameActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ((EditText) modify.findViewById(R.id.name)).setText("小 红");
        TestServer.click(modify.findViewById(R.id.submit));
        TestServer.waitFor(modify::isFinishing);
        // The main activity, never rebuilt, already shows the new name once the modify screen
        // finishes.
        assertEquals("小 红", ((TextView) main.findViewById(R.id.nick_name)).getText().toString());
        assertEquals("小 红", SPUtils.get("login_user_name", ""));
    }

    @Test
    public void newerVersionOnTheServerShowsTheUpdateDialog() throws Exception {
        TestServer.start();
        SettingActivity setting = Robolectric.setupActivity(SettingActivity.class);
        setting.findViewById(R.id.version_view).performClick();
        // The dialog comes only after the server's version reply, hence the wait.
        TestServer.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog body carries text from the server's update notes.
        assertTrue(((TextView) dialog.findViewById(R.id.update_content)).getText().toString().contains("批改更快"));
        dialog.findViewById(R.id.update_confim_btn).performClick();
        Intent service = shadowOf(BangApp.getInstance()).getNextStartedService();
        assertEquals(ApkUpdateService.class.getName(), service.getComponent().getClassName());
        // Confirming starts ApkUpdateService with a download url ending in /app.apk.
        assertTrue(service.getStringExtra("url").endsWith("/app.apk"));
    }

    @Test
    public void logoffDeletesTheAccountOnTheServerAndShowsLogin() throws Throwable {
        StandInServer server = TestServer.start();
        TestServer.login("13912345604");
        SettingActivity setting = Robolectric.setupActivity(SettingActivity.class);
        setting.findViewById(R.id.logoff).performClick();
        // The intent setting just started is used to build LogoffActivity.
        LogoffActivity logoff = Robolectric.buildActivity(LogoffActivity.class, shadowOf(setting).getNextStartedActivity()).setup().get();
        TestServer.click(logoff.findViewById(R.id.submit));
        TestServer.waitFor(logoff::isFinishing);
        // The server's store no longer knows this phone, so the account was deleted on the server
        // and not only on the device.
        assertNull(server.store().user("13912345604"));
        assertEquals("", SPUtils.get("login_user_phone", "x"));
        assertEquals(PhoneLoginActivity.class.getName(), shadowOf(logoff).getNextStartedActivity().getComponent().getClassName());
        // The setting screen that opened the logoff screen is finished as well.
        assertTrue(setting.isFinishing());
    }

    @Test
    public void settingsEntriesShowTheAgreementAndTakeFeedback() throws Exception {
        SettingActivity setting = Robolectric.setupActivity(SettingActivity.class);
        setting.findViewById(R.id.agreement).performClick();
        AgreementActivity agreement = Robolectric.buildActivity(AgreementActivity.class, shadowOf(setting).getNextStartedActivity()).setup().get();
        ArrayList<View> shown = new ArrayList<>();
        // Searches the whole window for the agreement text; exactly one match means it is shown
        // once.
        agreement.getWindow().getDecorView().findViewsWithText(shown, agreement.getString(R.string.agreement_text), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, shown.size());

        setting.findViewById(R.id.feedback).performClick();
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class, shadowOf(setting).getNextStartedActivity()).setup().get();
        // Submits with nothing typed; the asserts below show that this is still accepted.
        TestServer.click(feedback.findViewById(R.id.submit));
        // Right after the tap the screen stays open; the toast and finish come after a delay.
        assertFalse(feedback.isFinishing());
        // Advancing the main looper by one second runs the delayed thanks toast and the finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(feedback.getString(R.string.thanks_for_your_feedback), ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void userInfoShowsTheAccountAndVipExpiryAndLogsOut() throws Throwable {
        String origin = TestServer.start().origin();
        TestServer.login("13912345605");
        // VIP is set on the server after login, so the info page can only learn the expiry by
        // asking the server.
        TestServer.setVip("13912345605", "2099-12-31", false);
        UserInfoActivity info = Robolectric.setupActivity(UserInfoActivity.class);
        assertEquals("13912345605", ((TextView) info.findViewById(R.id.acount)).getText().toString());
        TextView vipTime = info.findViewById(R.id.vip_time);
        // The expiry line is the date followed by a word meaning it ends then, filled in once the
        // reply arrives.
        TestServer.waitFor(() -> vipTime.getText().toString().equals("2099-12-31 到期"));
        info.findViewById(R.id.loginout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("", SPUtils.get("login_user_phone", "x"));
        assertEquals(PhoneLoginActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        assertTrue(info.isFinishing());
        TestServer.waitFor(() -> sessionEnded(origin));

        GestureActivity gesture = Robolectric.setupActivity(GestureActivity.class);
        ViewGroup content = gesture.findViewById(android.R.id.content);
        // The gesture screen's first content child is a TextView holding the gesture string.
        assertEquals(gesture.getString(R.string.gesture), ((TextView) content.getChildAt(0)).getText().toString());
    }
}
