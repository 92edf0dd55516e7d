/*
 * Tests the grading-history screens against a test server and its Store. Each test logs in a new
 * user and grades essays by posting them straight to the grading call. It then builds the history
 * tab, a per-level HistoryActivity, the WebActivity result page or CollectActivity, and checks
 * both the views and the Store. The view helpers assume the list_view id names a wrapper whose
 * first child is the ListView. Lists here show the newest essay first, so the first essay graded
 * is the last row.
 */
package com.ralnetor.compostion.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ralnetor.compostion.BangApp;
import com.ralnetor.compostion.R;
import com.ralnetor.compostion.TestServer;
import com.ralnetor.compostion.entity.Compose;
import com.ralnetor.compostion.entity.ComposeResult;
import com.ralnetor.compostion.utils.ServerUrl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.util.List;
import java.util.Map;

import server.Store;

import static com.ralnetor.compostion.TestServer.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    /**
     * The server's records, read directly to see what a screen action changed on the server side.
     */
    private Store store;
    private String phone;

    /**
     * Runs before every test, so each test starts with a user whose history is empty;
     * userWithNoHistorySeesTheEmptyView depends on that.
     */
    @Before
    public void login() throws Throwable {
        store = TestServer.start().store();
        phone = TestServer.loginNewUser();
    }

    /** Grades an essay through the server's own grading call, as ComposeActivity sends it. */
    private void grade(String title, int grade, String text, int number) throws Throwable {
        TestServer.setVip(phone, "2099-12-31", false);
        Compose compose = new Compose();
        compose.setTitle(title);
        compose.setGrade(grade);
        compose.setText(text);
        compose.setNumber(number);
        RequestParams params = new RequestParams(ServerUrl.of("https://api.essay-service.example:8085/zw/pigai"));
        params.setAsJsonContent(true);
        params.setBodyContent(new Gson().toJson(compose));
        // The synchronous post returns only once the server has answered, so the essay is already
        // in the history before any screen asks for it; the reply is not checked.
        x.http().postSync(params, String.class);
    }

    /** One excellent (grade 8), one good and one flunk essay. */
    private void gradeThree() throws Throwable {
        // Graded in this order, this grade 8 essay ends up as the last list row and as Store
        // history index 2. The three grades 8, 3 and 2 give the excellent, good and flunk counts
        // of 1, 1 and 1 that the first test asserts.
        grade("春天", 8, "春天来了，小草绿了。\n花儿开了，鸟儿在唱歌。\n我爱春天。", 10);
        grade("小河", 3, "家乡有一条小河。", 16);
        grade("秋天", 2, "秋天到了，树叶黄了。", 100);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /**
     * A null convert view makes the adapter inflate a new row on each call, so the row is detached
     * from the list and shows only item i.
     */
    private static View row(ListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    /**
     * The list_view wrapper is the pull-to-refresh view: pull gestures go to it, while counts and
     * rows come from its child 0.
     */
    private static ListView list(View root) {
        return (ListView) ((ViewGroup) root.findViewById(R.id.list_view)).getChildAt(0);
    }

    private static ListView list(Activity a) {
        return list(a.getWindow().getDecorView());
    }

    /** The launcher with its history tab opened. */
    private static View historyTab() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.tab_history));
        // The history fragment, tagged tab1, may be added only after the click is handled, so its
        // view is fetched once the tag resolves.
        TestServer.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("tab1") != null);
        return main.getSupportFragmentManager().findFragmentByTag("tab1").getView();
    }

    @Test
    public void historyTabShowsCountsAndRowsAndOpensALevelAndAResult() throws Throwable {
        gradeThree();
        View tab = historyTab();
        TestServer.waitFor(() -> list(tab).getCount() == 3);
        assertEquals("1|1|1|3", text(tab, R.id.excellent_compose) + "|" + text(tab, R.id.good_compose) + "|"
                + text(tab, R.id.flunk_compose) + "|" + text(tab, R.id.total));
        // Row 2 is the oldest entry, the first essay graded.
        View first = row(list(tab), 2);
        assertEquals("春天|八年级|优秀", text(first, R.id.title) + "|" + text(first, R.id.grade) + "|" + text(first, R.id.level));

        click(tab.findViewById(R.id.good_layout));
        // The tab starts the level page, so the intent is read from the application's record of
        // started activities and the activity is built from it by hand.
        Intent level = shadowOf(BangApp.getInstance()).getNextStartedActivity();
        assertEquals(2, level.getIntExtra("type", 0));
        HistoryActivity good = Robolectric.buildActivity(HistoryActivity.class, level).setup().get();
        TestServer.waitFor(() -> list(good).getCount() == 1);
        assertEquals("小河", text(row(list(good), 0), R.id.title));
        assertEquals("良好作文", text(good, R.id.title));

        // Row 0 is the newest entry and matches Store history index 0, since the Store also keeps
        // the newest first.
        row(list(tab), 0).performClick();
        Intent result = shadowOf(BangApp.getInstance()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(store.user(phone).history.get(0).get("uuid"), ((ComposeResult) result.getSerializableExtra("history")).getUuid());
    }

    @Test
    public void deletingARowRemovesItOnTheServerAndFromTheTab() throws Throwable {
        gradeThree();
        View tab = historyTab();
        TestServer.waitFor(() -> list(tab).getCount() == 3);
        HistoryActivity flunk = Robolectric.buildActivity(HistoryActivity.class,
                new Intent(BangApp.getInstance(), HistoryActivity.class).putExtra("type", 3)).setup().get();
        TestServer.waitFor(() -> list(flunk).getCount() == 1);
        // the row as shown: its long press is consumed, so no tap opens the result over the dialog
        assertTrue(list(flunk).getChildAt(0).performLongClick());
        // Confirming sends the delete to the server. The tab's count below is checked without
        // waiting, so the tab must already have dropped the row by the time this list empties.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.waitFor(() -> list(flunk).getCount() == 0);
        assertEquals(View.VISIBLE, flunk.findViewById(R.id.empty).getVisibility());
        List<Map<String, Object>> history = store.user(phone).history;
        assertEquals(2, history.size());
        assertTrue(history.stream().noneMatch(h -> "秋天".equals(h.get("title"))));
        // the tab drops the row through the ComposeResult event
        assertEquals(2, list(tab).getCount());
    }

    @Test
    public void resultPageTogglesTheFavouriteAndTheFavouritesListOpensAndDeletesIt() throws Throwable {
        gradeThree();
        // Index 2 is the first essay graded, the grade 8 one.
        Map<String, Object> graded = store.user(phone).history.get(2);
        ComposeResult result = new Gson().fromJson(new Gson().toJson(graded), ComposeResult.class);
        WebActivity web = Robolectric.buildActivity(WebActivity.class,
                new Intent(BangApp.getInstance(), WebActivity.class).putExtra("history", result)).setup().get();
        WebView page = (WebView) ((ViewGroup) web.findViewById(R.id.webview)).getChildAt(0);
        assertEquals(TestServer.start().origin() + "/temp/" + graded.get("uuid") + "/false", shadowOf(page).getLastLoadedUrl());
        assertEquals("春天", text(web, R.id.title));

        ImageView collect = web.findViewById(R.id.collect);
        List<Map<String, Object>> favourites = store.user(phone).favourites;
        Thread.sleep(300); // the favourite check answers first
        // Running queued main-thread work applies the favourite check before the first click, so
        // the clicks start from not collected.
        ShadowLooper.idleMainLooper();
        // Each click toggles the favourite. i = 0 marks it (collected icon, one favourite), i = 1
        // unmarks it (none), and i = 2 marks it again, which leaves one favourite for
        // CollectActivity below.
        for (int i = 0; i < 3; i++) {
            collect.performClick();
            int icon = i % 2 == 0 ? R.drawable.collected : R.drawable.uncollect;
            TestServer.waitFor(() -> shadowOf(collect.getDrawable()).getCreatedFromResId() == icon);
            assertEquals(i % 2 == 0 ? 1 : 0, favourites.size());
        }
        web.findViewById(R.id.share).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        share.findViewById(R.id.weixin).performClick();
        assertTrue(!share.isShowing());
        web.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(web).getResultCode());

        CollectActivity collected = Robolectric.buildActivity(CollectActivity.class).setup().get();
        TestServer.waitFor(() -> list(collected).getCount() == 1);
        View item = row(list(collected), 0);
        assertEquals("春天|年级:八年级", text(item, R.id.title) + "|" + text(item, R.id.grade));
        item.performClick();
        Intent opened = shadowOf(collected).getNextStartedActivity();
        assertEquals(graded.get("uuid"), ((ComposeResult) opened.getSerializableExtra("history")).getUuid());

        // A long press opens a confirm dialog whose ok button deletes the favourite on the server,
        // after which the row goes.
        item.performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_btn_ok).performClick();
        TestServer.waitFor(() -> list(collected).getCount() == 0);
        assertTrue(favourites.isEmpty());
    }

    private static void saveFavourite(String json) throws Throwable {
        // Stores a favourite by posting raw JSON straight to the server, with no screen involved.
        RequestParams params = new RequestParams(TestServer.start().origin() + "/fav/save");
        params.setAsJsonContent(true);
        params.setBodyContent(json);
        x.http().postSync(params, String.class);
    }

    @Test
    public void favouritesAskAgainForAFailedPageAndARecycledRowShowsOnlyItsOwnItem() throws Throwable {
        gradeThree();
        Map<String, Object> graded = store.user(phone).history.get(0);
        JsonObject result = new JsonObject();
        // A type 2 entry carries a graded result whose desc is the whole history map as JSON. The
        // type 1 entries below carry a sample's id, grade, word count and genre instead.
        result.addProperty("type", 2);
        result.addProperty("title", "小河");
        result.addProperty("uuid", (String) graded.get("uuid"));
        result.addProperty("desc", new Gson().toJson(graded));
        saveFavourite(result.toString());
        // One result plus 20 samples makes 21 favourites, one more than the first page of 20, so
        // the last one needs a second page.
        for (int i = 1; i <= 20; i++) {
            JsonObject sample = new JsonObject();
            sample.addProperty("type", 1);
            sample.addProperty("title", "范文" + i);
            sample.addProperty("desc", "{\"id\":" + i + ",\"grade\":3,\"count\":400,\"type\":\"记叙文\"}");
            saveFavourite(sample.toString());
        }
        CollectActivity collected = Robolectric.buildActivity(CollectActivity.class).setup().get();
        TestServer.waitFor(() -> list(collected).getCount() == 20);
        // Selecting row 19 brings the last row into view, so the pull-up counts as one from the
        // list's end.
        list(collected).setSelection(19);
        ShadowLooper.idleMainLooper();
        SamplesTest.failedPullUpThenPullUp(collected.findViewById(R.id.list_view), () -> list(collected).getCount() == 21);

        View sampleRow = row(list(collected), 0);
        assertEquals("字数：400", text(sampleRow, R.id.count));
        // Reusing the sample row's view for row 20, the graded result, must clear the count text
        // rather than keep the sample's count.
        View resultRow = list(collected).getAdapter().getView(20, sampleRow, list(collected));
        assertEquals("小河|", text(resultRow, R.id.title) + "|" + text(resultRow, R.id.count));
    }

    @Test
    public void historyTabAndLevelListAskAgainForAPageThatFailedToLoad() throws Throwable {
        // 21 flunk essays fill one page of 20 and leave one for the second page, both in the tab
        // and in the flunk level.
        for (int i = 0; i < 21; i++) {
            grade("秋天" + i, 2, "秋天到了，树叶黄了。", 100);
        }
        View tab = historyTab();
        TestServer.waitFor(() -> list(tab).getCount() == 20);
        list(tab).setSelection(19);
        ShadowLooper.idleMainLooper();
        SamplesTest.failedPullUpThenPullUp(tab.findViewById(R.id.list_view), () -> list(tab).getCount() == 21);
        // Row 20 is the first essay graded, which only the second page brings.
        assertEquals("秋天0", text(row(list(tab), 20), R.id.title));

        HistoryActivity flunk = Robolectric.buildActivity(HistoryActivity.class,
                new Intent(BangApp.getInstance(), HistoryActivity.class).putExtra("type", 3)).setup().get();
        TestServer.waitFor(() -> list(flunk).getCount() == 20);
        list(flunk).setSelection(19);
        ShadowLooper.idleMainLooper();
        SamplesTest.failedPullUpThenPullUp(flunk.findViewById(R.id.list_view), () -> list(flunk).getCount() == 21);
    }

    @Test
    public void userWithNoHistorySeesTheEmptyView() throws Throwable {
        View tab = historyTab();
        TestServer.waitFor(() -> "0".equals(text(tab, R.id.total)));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.empty).getVisibility());
        assertEquals(View.GONE, list(tab).getVisibility());
    }
}
