/*
 * Robolectric tests for the quiz arena. They cover reaching it from the Me tab search, grade and
 * semester selection, the ten-question subject quiz with its score and ranking, poem pages and the
 * poem quiz, device registration and login, the timed game, and failure handling. Each test starts
 * the local test server; some then point the compostion.server property at another address or at a
 * small HttpServer, and restore it in finally. Correct answers come from the same question data
 * the game receives, keyed by question text, and play() uses them to answer a chosen number of
 * questions right. next() takes the last started intent, checks its target class and builds that
 * activity, chaining screens the way a user moves through them.
 */
package com.talmetra.arena;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralnetor.compostion.AppStart;
import com.ralnetor.compostion.R;
import com.ralnetor.compostion.TestServer;
import com.ralnetor.compostion.activity.MainActivity;
import com.talmetra.arena.json.QuestionDataUtil;
import com.talmetra.arena.module.PoemQuestion;
import com.talmetra.arena.module.Question;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.net.URL;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ArenaTest {

    /**
     * Answer buttons in A-D order, so a letter's index in "ABCD" selects its button.
     */
    private static final int[] ANSWERS = {R.id.answerA, R.id.answerB, R.id.answerC, R.id.answerD};

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Builds the activity that {@code from} started last, checking its class. */
    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        // Consumes the intent, so a second call on the same activity sees the next start, or null.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    private static void tap(GridView grid, int position) {
        // The looper is idled first so the grid has laid out its child views; the position is
        // passed as both position and id.
        ShadowLooper.idleMainLooper();
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    /** Plays ten questions (numbered 1..10 as shown), the first {@code right} of them right; answers keyed by question text. */
    private static void play(Activity game, Map<String, String> answers, int right, Runnable next) throws Exception {
        for (int q = 0; q < 10; q++) {
            // The answer buttons are enabled only once a question is ready to be answered.
            TestServer.waitFor(() -> game.findViewById(R.id.answerA).isEnabled());
            String title = text(game, R.id.questionTitle);
            assertEquals("" + (q + 1), text(game, R.id.questionNumber));
            // The stored letter may be lowercase. For example, with answer "c" the letter is 2; a
            // wrong answer then takes button (2 + 1) % 4 = 3 (D), and a correct D turns into A.
            int letter = "ABCD".indexOf(answers.get(title).toUpperCase());
            game.findViewById(ANSWERS[q < right ? letter : (letter + 1) % 4]).performClick();
            next.run();
            // No new question follows the tenth, so waiting for the title to change there would
            // never finish.
            if (q < 9) {
                TestServer.waitFor(() -> !text(game, R.id.questionTitle).equals(title));
            }
        }
    }

    @Test
    public void meTabSearchOpensTheSubjectQuizThatScoresAndReachesTheRanking() throws Throwable {
        String origin = TestServer.start().origin();
        // Logs in a fixed number so the Me tab shows the search entry for a logged-in user.
        TestServer.login("13700000011");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestServer.click(main.findViewById(R.id.tab_me));
        TestServer.waitFor(() -> main.findViewById(R.id.search) != null && main.findViewById(R.id.search).isShown());
        TestServer.click(main.findViewById(R.id.search));
        TestMainActivity home = next(main, TestMainActivity.class);
        GridView grid = home.findViewById(R.id.grid_shaonian);
        // Six subjects are offered, with 语文 at position 0, which is tapped next.
        assertEquals(6, grid.getCount());
        assertEquals("语文", grid.getItemAtPosition(0));
        tap(grid, 0);
        // grade and semester
        UserSelectActivity select = next(home, UserSelectActivity.class);
        assertEquals("语文擂台|一年级", text(select, R.id.userSelectTitle) + "|" + text(select, R.id.classSelect));
        select.findViewById(R.id.classSelect).performClick();
        ListView grades = ShadowDialog.getLatestDialog().findViewById(R.id.classNameListView);
        ShadowLooper.idleMainLooper();
        // Row 2 selects 三年级, which is later sent as grade id 3.
        shadowOf(grades).performItemClick(2);
        assertEquals("三年级", text(select, R.id.classSelect));
        select.findViewById(R.id.downSelect).performClick();
        select.findViewById(R.id.submitSelect).performClick();
        // peek leaves the intent in place, so next() below can still consume it and build the
        // game.
        Intent started = shadowOf(select).peekNextStartedActivity();
        assertEquals(3, started.getIntExtra(ArenaMainActivity.LEITAI_GRADE_ID, 0));
        assertEquals(1, started.getIntExtra(ArenaMainActivity.LEITAI_LEMETER_ID, 0));
        GamingActivity game = next(select, GamingActivity.class);
        TestServer.waitFor(() -> game.findViewById(R.id.gameArea).isShown());
        assertEquals("语文擂台", text(game, R.id.title));

        // Reads the question list straight from the test server. Keying answers by question text
        // lets play() find each right letter from whatever question is shown.
        String json = new Scanner(new URL(origin + "/arena/questions?subjectId=8").openStream(), "UTF-8").useDelimiter("\\A").next();
        Map<String, String> answers = new HashMap<>();
        for (Question q : QuestionDataUtil.parseListQuestionModule(json).getmList()) {
            answers.put(q.getQuestionDetail(), q.getItemAnswer());
        }
        LinearLayout stars = game.findViewById(R.id.starContainer);
        // A one-element array, so the lambda can count the answered questions.
        int[] shown = {0};
        // 6 right (10 each), 4 wrong (0 each); a second tap on an answered question counts nothing
        play(game, answers, 6, () -> {
            shown[0]++;
            assertTrue(game.findViewById(R.id.QuestionNext).isShown());
            // Taps on A and D after answering must not change the score or add stars.
            game.findViewById(R.id.answerA).performClick();
            game.findViewById(R.id.answerD).performClick();
            // One star per answered question, whether right or wrong.
            assertEquals(shown[0], stars.getChildCount());
            game.findViewById(R.id.nextQuestion).performClick();
        });
        assertTrue(game.findViewById(R.id.gameEnd).isShown());
        // Six right at 10 points each gives 60.
        assertEquals("60", text(game, R.id.selfSort));
        assertTrue(text(game, R.id.timeText).matches("\\d+秒"));
        assertEquals("本次攻擂还有4道题没有答对哦，再接再厉！", text(game, R.id.userHint));

        // the ranking
        game.findViewById(R.id.scoreText).performClick();
        // The ranking screen starts only after a server reply, so the test waits for its intent.
        TestServer.waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        UserTopActivity top = next(game, UserTopActivity.class);
        ListView rows = top.findViewById(R.id.topListView);
        ShadowLooper.idleMainLooper();
        // The first row shows rank 1, name 我 and this game's score of 60.
        assertEquals("1|我|60", ((TextView) rows.getChildAt(0).findViewById(R.id.rank)).getText() + "|"
                + ((TextView) rows.getChildAt(0).findViewById(R.id.name)).getText() + "|"
                + ((TextView) rows.getChildAt(0).findViewById(R.id.score)).getText());
    }

    @Test
    public void poemShowsTextTranslationAndAuthorAndItsQuizPlays() throws Exception {
        TestServer.start();
        TestMainActivity home = Robolectric.buildActivity(TestMainActivity.class).setup().get();
        // Grid position 3 opens the poem page.
        tap(home.findViewById(R.id.grid_shaonian), 3);
        PoemActivity poem = next(home, PoemActivity.class);
        TestServer.waitFor(() -> poem.findViewById(R.id.poemContent) != null);
        // Either of two poems may be served; whichever is shown decides the expected translation
        // and author below.
        boolean first = text(poem, R.id.poemContent).contains("床前明月光，疑是地上霜。");
        assertTrue(first || text(poem, R.id.poemContent).contains("春眠不觉晓，处处闻啼鸟。"));
        poem.findViewById(R.id.transTab).performClick();
        TestServer.waitFor(() -> poem.findViewById(R.id.translView) != null);
        assertTrue(text(poem, R.id.translView).startsWith(first ? "明亮的月光" : "春天睡得香甜"));
        poem.findViewById(R.id.authorTab).performClick();
        TestServer.waitFor(() -> poem.findViewById(R.id.commentView) != null);
        assertTrue(text(poem, R.id.commentView).startsWith(first ? "李白" : "孟浩然"));

        poem.findViewById(R.id.poemPlay).performClick();
        PoemGamingActivity game = next(poem, PoemGamingActivity.class);
        Map<String, String> answers = new HashMap<>();
        for (PoemQuestion q : poem.getmPoemEntry().getmAnswers()) {
            answers.put(q.getQuestion_content(), q.getAnswer());
        }
        // Nanoseconds spent idling the main looper, summed over all ten questions.
        long[] busy = {0};
        play(game, answers, 10, () -> {   // the main thread is not put to sleep between questions
            long t = System.nanoTime();
            ShadowLooper.idleMainLooper();
            busy[0] += System.nanoTime() - t;
        });
        // Ten looper runs must take under 2 seconds in total; the failure message gives the total
        // in milliseconds.
        assertTrue(busy[0] / 1_000_000 + " ms", busy[0] < 2_000_000_000L);
        assertTrue(game.findViewById(R.id.gameEnd).isShown());
        // Ten right at 10 points each gives 100, plus the all-correct message.
        assertEquals("100|小伙伴您太厉害了，全对了！！", text(game, R.id.selfSort) + "|" + text(game, R.id.userHint));
        game.findViewById(R.id.scoreText).performClick();
        TestServer.waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        next(game, UserTopActivity.class);
    }

    @Test
    public void unregisteredDeviceIsSentToRegistrationAndARegisteredOneToTheArena() throws Exception {
        TestServer.start();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The status reads 检测完毕 once the device check has answered; the toast says the device is
        // not registered.
        TestServer.waitFor(() -> "检测完毕".equals(text(login, R.id.statusText)));
        assertEquals("设备还没有注册", ShadowToast.getTextOfLatestToast());
        // The move to registration is delayed, and running 2 seconds of looper time makes it
        // happen.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        RegeditActivity reg = next(login, RegeditActivity.class);
        reg.findViewById(R.id.submitBtn).performClick();
        // An empty name is refused with a toast before any request is sent.
        assertEquals("用户名不能为空！", ShadowToast.getTextOfLatestToast());
        ((EditText) reg.findViewById(R.id.uNameText)).setText(" 小明 ");
        reg.findViewById(R.id.submitBtn).performClick();
        TestServer.waitFor(() -> shadowOf(reg).peekNextStartedActivity() != null);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        next(reg, ArenaMainActivity.class);

        // Once the device is registered, a second login greets the user by name and goes to the
        // arena.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TestServer.waitFor(() -> "检测完毕".equals(text(again, R.id.statusText)));
        assertEquals("欢迎回来，小明", ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        ArenaMainActivity arena = next(again, ArenaMainActivity.class);
        ViewPager pages = arena.findViewById(R.id.mViewPager);
        assertEquals(3, pages.getAdapter().getCount());
        // The first page's fragment is found by the FragmentPagerAdapter tag for position 0 once
        // it has been added.
        TestServer.waitFor(() -> arena.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.mViewPager + ":0") != null);
        GridView menu = arena.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.mViewPager + ":0")
                .getView().findViewById(R.id.menuView);
        assertEquals("国学擂台", ((TextView) menu.getChildAt(0)).getText().toString());
        // Menu item 3 on the first page opens the poem screen.
        tap(menu, 3);
        assertEquals(PoemActivity.class.getName(), shadowOf(arena).getNextStartedActivity().getComponent().getClassName());
        pages.setCurrentItem(2);
        // Turning the pager to page 2 checks the matching page3 radio button.
        assertTrue(((android.widget.RadioButton) arena.findViewById(R.id.page3)).isChecked());

        // "skip" on the registration screen goes to the arena too
        RegeditActivity skip = Robolectric.buildActivity(RegeditActivity.class).setup().get();
        skip.findViewById(R.id.ignoreBtn).performClick();
        assertEquals(ArenaMainActivity.class.getName(), shadowOf(skip).getNextStartedActivity().getComponent().getClassName());

        // the timed game, started by name with the subject the start command hands on
        System.setProperty("extra." + ArenaMainActivity.LEITAI_SUBJECT_ID, "1");
        try {
            ActivityController<GameActivity> timed = Robolectric.buildActivity(GameActivity.class, AppStart.intent(GameActivity.class)).setup();
            GameActivity game = timed.get();
            TestServer.waitFor(() -> text(game, R.id.aswA).startsWith("A.") && text(game, R.id.questiontext).length() > 0);
            // leaving it with the back view stops its clock
            game.findViewById(R.id.back_view).performClick();
            timed.pause().stop().destroy();
            ProgressBar clock = game.findViewById(R.id.timeProgress);
            // The progress is read after destroy; 1.5 s of real time plus a looper run must leave
            // it unchanged.
            int at = clock.getProgress();
            Thread.sleep(1500);
            ShadowLooper.idleMainLooper();
            assertEquals(at, clock.getProgress());
        } finally {
            System.clearProperty("extra." + ArenaMainActivity.LEITAI_SUBJECT_ID);
        }
    }

    @Test
    public void serverFailureWhileLoadingQuestionsShowsTheMessage() throws Exception {
        String origin = TestServer.start().origin();
        // Every request to the server now fails, including the question load.
        System.setProperty("compostion.server", origin + "/down");   // every path answers 404
        try {
            TestMainActivity home = Robolectric.buildActivity(TestMainActivity.class).setup().get();
            tap(home.findViewById(R.id.grid_shaonian), 2);
            GamingActivity game = next(home, GamingActivity.class);
            // The game shows a failure toast and finishes without ever showing the game area.
            TestServer.waitFor(game::isFinishing);
            assertEquals("数据加载失败", ShadowToast.getTextOfLatestToast());
            assertFalse(game.findViewById(R.id.gameArea).isShown());

            System.setProperty("compostion.server", "http://127.0.0.1:1");   // no server answers
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            TestServer.waitFor(login::isFinishing);
            // When the connection fails, the login check finishes with the network toast.
            assertEquals("检测失败，请检查网络", ShadowToast.getTextOfLatestToast());
        } finally {
            System.setProperty("compostion.server", origin);
        }
    }

    @Test
    public void aListOfFewerThanTenQuestionsIsPlayedToItsEnd() throws Exception {
        String origin = TestServer.start().origin();
        // Builds three questions "i + 1 = ?" with the sum i + 1 in itemA and the answer A. For
        // example, i = 2 gives "2 + 1 = ?" with itemA "3".
        StringBuilder list = new StringBuilder();
        for (int i = 1; i <= 3; i++) {
            list.append(i > 1 ? "," : "").append("{\"questionDetail\":\"" + i + " + 1 = ?\",\"itemA\":\"" + (i + 1)
                    + "\",\"itemB\":\"0\",\"itemC\":\"5\",\"itemD\":\"9\",\"itemAnswer\":\"A\",\"note\":\"\"}");
        }
        byte[] body = ("{\"errorCode\":0,\"mList\":[" + list + "]}").getBytes("UTF-8");
        HttpServer few = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path returns this same body, so the timed game and the subject quiz both get the
        // three questions.
        few.createContext("/", x -> {
            x.sendResponseHeaders(200, body.length);
            x.getResponseBody().write(body);
            x.close();
        });
        few.start();
        System.setProperty("compostion.server", "http://127.0.0.1:" + few.getAddress().getPort());
        try {
            // the timed game: three right answers win it
            GameActivity timed = Robolectric.buildActivity(GameActivity.class,
                    new Intent().putExtra(ArenaMainActivity.LEITAI_SUBJECT_ID, 1)).setup().get();
            TestServer.waitFor(() -> text(timed, R.id.questiontext).length() > 0);
            // Three clicks on A answer all three questions right, ending the timed game with its
            // winning dialog.
            for (int q = 0; q < 3; q++) {
                timed.findViewById(R.id.aswA).performClick();
                ShadowLooper.idleMainLooper();
            }
            assertEquals("好塞雷啊，你太棒了!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

            // the subject quiz ends after the third
            TestMainActivity home = Robolectric.buildActivity(TestMainActivity.class).setup().get();
            tap(home.findViewById(R.id.grid_shaonian), 2);
            GamingActivity game = next(home, GamingActivity.class);
            for (int q = 0; q < 3; q++) {
                // Each question is answered A and then advanced. The quiz must end after the third
                // instead of waiting for ten.
                TestServer.waitFor(() -> game.findViewById(R.id.answerA).isEnabled() && game.findViewById(R.id.gameArea).isShown());
                game.findViewById(R.id.answerA).performClick();
                game.findViewById(R.id.nextQuestion).performClick();
            }
            assertTrue(game.findViewById(R.id.gameEnd).isShown());
            // Three right at 10 points each gives 30, and the all-correct message is shown.
            assertEquals("30|小伙伴您太厉害了，全对了！！", text(game, R.id.selfSort) + "|" + text(game, R.id.userHint));
        } finally {
            System.setProperty("compostion.server", origin);
            few.stop(0);
        }
    }
}
