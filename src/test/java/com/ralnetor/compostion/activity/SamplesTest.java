/*
 * Tests the sample-essay list in SearchSampleActivity and HomeActivity, and the sample page
 * SampleContentActivity, against the test server. It also holds static helpers that HistoryTest
 * reuses. list and row read the ListView inside the list_view wrapper and its SampleInfo items.
 * pullUp fakes a finger drag, and failedPullUpThenPullUp makes one pull fail, then pulls until the
 * caller's condition holds. The paged list shows 20 rows, then 5 more on the next page, and a
 * search swaps in its hits until back or a pull-up restores the paged rows.
 */
package com.ralnetor.compostion.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.cloud.SpeechRecognizer;
import com.ralnetor.compostion.BangApp;
import com.ralnetor.compostion.R;
import com.ralnetor.compostion.TestServer;
import com.ralnetor.compostion.entity.SampleInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import server.Store;

import static com.ralnetor.compostion.TestServer.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SamplesTest {

    static ListView list(Activity a) {
        return (ListView) ((ViewGroup) a.findViewById(R.id.list_view)).getChildAt(0);
    }

    /**
     * Throws ClassCastException if the adapter's items are not SampleInfo.
     */
    static SampleInfo row(ListView list, int i) {
        return (SampleInfo) list.getAdapter().getItem(i);
    }

    /** Drags the list up by a finger, as the pull-to-refresh view reads a pull from its end. */
    static void pullUp(View view) {
        // All three events share the down time t. The finger goes down at y 400, moves to y 100 50
        // ms later and lifts there: a 300 pixel upward drag.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 400, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 10, 100, 0));
    }

    /** A pull-up while the server is away, then pull-ups until loaded holds: the page that failed is asked again. */
    static void failedPullUpThenPullUp(View view, BooleanSupplier loaded) throws Exception {
        // The old value is kept so the finally block can restore it even if the pull throws.
        String origin = System.getProperty("compostion.server");
        // For this one pull the app's requests go to a local address instead of the test server,
        // so that page load fails.
        System.setProperty("compostion.server", "http://127.0.0.1:9");
        try {
            pullUp(view);
        } finally {
            System.setProperty("compostion.server", origin);
        }
        // Each check pulls again before testing loaded, so pulls repeat until the page that failed
        // has been loaded.
        TestServer.waitFor(() -> {
            pullUp(view);
            return loaded.getAsBoolean();
        });
    }

    /**
     * Starts the server first, then returns once the first page of 20 rows is shown.
     */
    private static SearchSampleActivity openList() throws Exception {
        TestServer.start();
        SearchSampleActivity a = Robolectric.buildActivity(SearchSampleActivity.class).setup().get();
        TestServer.waitFor(() -> list(a).getCount() == 20);
        return a;
    }

    @Test
    public void sampleListPagesOnWhenPulledUpAndAsksAgainForAPageThatFailed() throws Exception {
        SearchSampleActivity a = openList();
        assertEquals(1, row(list(a), 0).getId());
        // Selecting row 19 brings the last row into view, so the pull counts as one from the end.
        list(a).setSelection(19);
        ShadowLooper.idleMainLooper();
        failedPullUpThenPullUp(a.findViewById(R.id.list_view), () -> list(a).getCount() == 25);
        // Row index 20 has id 21, the first of the second page, so the failed page was asked for
        // again rather than skipped.
        assertEquals(21, row(list(a), 20).getId());
    }

    @Test
    public void typedSearchShowsOnlyMatchesBackRestoresListAndBlankIsRefused() throws Exception {
        SearchSampleActivity a = openList();
        EditText edit = a.findViewById(R.id.edit);
        // Kept to show that a blank query leaves this same adapter in place.
        Object paged = list(a).getAdapter();
        edit.setText("  ");
        click(a.findViewById(R.id.search_btn));
        ShadowLooper.idleMainLooper();
        assertSame(paged, list(a).getAdapter());
        // A blank query is refused without any dialog showing.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());

        edit.setText("议论文");
        // the keyboard's search key: IME_ACTION_SEARCH with no KeyEvent
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Each of the five hits has the queried type.
        TestServer.waitFor(() -> list(a).getCount() == 5);
        for (int i = 0; i < 5; i++) {
            assertEquals("议论文", row(list(a), i).getType());
        }
        a.onBackPressed();
        // Back from the hits restores the paged list, the same 20 rows starting at id 1, and
        // leaves the activity open.
        assertEquals(20, list(a).getCount());
        assertEquals(1, row(list(a), 0).getId());
        assertTrue(!a.isFinishing());
        // no hit: the empty list says so
        edit.setText("没有这样的范文");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestServer.waitFor(() -> list(a).getCount() == 0);
        TextView empty = a.findViewById(R.id.empty);
        assertTrue(empty.isShown());
        // A search with no hits shows the empty view with the empty_sample text.
        assertEquals(a.getString(R.string.empty_sample), empty.getText().toString());
        a.onBackPressed();
        // Back from that empty result finishes the activity.
        assertTrue(a.isFinishing());
    }

    @Test
    public void spokenSearchSearchesTheHeardText() throws Exception {
        // Granting the permission first lets the microphone open without a request.
        shadowOf(BangApp.getInstance()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        SearchSampleActivity a = openList();
        click(a.findViewById(R.id.micro));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_start).performClick();
        // The heard text is searched and also written into the edit field.
        SpeechRecognizer.hear("小花猫");
        TestServer.waitFor(() -> list(a).getCount() == 1);
        assertEquals("小花猫", row(list(a), 0).getTitle());
        assertEquals("小花猫", ((EditText) a.findViewById(R.id.edit)).getText().toString());
    }

    @Test
    public void sampleOpensWithItsTextAndIsMarkedAndUnmarkedAsFavourite() throws Throwable {
        String phone = "13900090001";
        TestServer.login(phone);
        Store store = TestServer.start().store();
        SearchSampleActivity a = openList();
        // Row index 1 holds the sample with id 2, the one this test opens.
        list(a).getAdapter().getView(1, null, list(a)).performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        SampleContentActivity c = Robolectric.buildActivity(SampleContentActivity.class, open).setup().get();
        TextView content = c.findViewById(R.id.content);
        TestServer.waitFor(() -> content.getText().length() > 0);
        assertTrue(content.getText().toString().trim().startsWith("我家有一只小花猫。"));
        assertEquals("小花猫", ((TextView) c.findViewById(R.id.title)).getText().toString());

        ImageView collect = c.findViewById(R.id.collect);
        click(collect);
        TestServer.waitFor(() -> shadowOf(collect.getDrawable()).getCreatedFromResId() == R.drawable.collected);
        List<Map<String, Object>> favourites = store.user(phone).favourites;
        assertEquals(1, favourites.size());
        // The favourite stores the sample's id as sid: 2 here, matching row index 1.
        assertEquals(2, favourites.get(0).get("sid"));
        click(collect);
        TestServer.waitFor(() -> shadowOf(collect.getDrawable()).getCreatedFromResId() == R.drawable.uncollect);
        // A second click removes the favourite again.
        assertTrue(favourites.isEmpty());
    }

    @Test
    public void homeStartedByNameShowsTheSamplesAndMeTabs() throws Throwable {
        TestServer.login("13900090002");
        // Starting by class name checks that this name resolves to HomeActivity.
        Intent byName = new Intent().setClassName(BangApp.getInstance(), "com.ralnetor.compostion.activity.HomeActivity");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, byName).setup().get();
        TestServer.waitFor(() -> list(home).getCount() == 20);
        assertEquals(1, row(list(home), 0).getId());
        list(home).setSelection(19);
        ShadowLooper.idleMainLooper();
        // a failed pull-up gives its page back: the next one loads rows 21 to 25
        failedPullUpThenPullUp(home.findViewById(R.id.list_view), () -> list(home).getCount() == 25);
        EditText edit = home.findViewById(R.id.edit);
        edit.setText("议论文");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestServer.waitFor(() -> list(home).getCount() == 5);
        // a pull-up under the hits shows the paged list again; its empty last page keeps the rows
        list(home).setSelection(4);
        ShadowLooper.idleMainLooper();
        pullUp(home.findViewById(R.id.list_view));
        // After the pull, the paged list shows all 25 rows again.
        TestServer.waitFor(() -> list(home).getCount() == 25);
        assertTrue(list(home).isShown());

        // The me tab shows the phone logged in at the start of this test.
        TextView account = home.findViewById(R.id.account);
        assertEquals("13900090002", account.getText().toString());
        assertTrue(list(home).isShown() && !account.isShown());
        click(home.findViewById(R.id.tab_me));
        ShadowLooper.idleMainLooper();
        // tab_me hides the sample list and shows the account; tab_sample switches back.
        assertTrue(account.isShown() && !list(home).isShown());
        click(home.findViewById(R.id.tab_sample));
        ShadowLooper.idleMainLooper();
        assertTrue(list(home).isShown() && !account.isShown());
    }
}
