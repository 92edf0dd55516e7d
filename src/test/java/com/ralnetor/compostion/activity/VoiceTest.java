/*
 * Robolectric tests for the voice features: chat translation, the shared online audio player, the
 * voice zoo with its animal pages and cached animal list, and the robot screen's Bluetooth state.
 * Before each test the local test server is started, its origin is kept, and microphone permission
 * is granted on the app. Speech is fed in through SpeechRecognizer.hear. The tests then wait on a
 * condition or idle the main looper so that replies and posted work land before they assert. Tests
 * that redirect the compostion.server property or set a Robolectric property restore it in finally
 * blocks, so later tests still reach the normal server.
 */
package com.ralnetor.compostion.activity;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.cloud.SpeechRecognizer;
import com.sun.net.httpserver.HttpServer;
import com.norsario.xueban.lib.utils.XuebanPlayer;
import com.norsario.ui.data.Animal;
import com.ralnetor.compostion.BangApp;
import com.ralnetor.compostion.R;
import com.ralnetor.compostion.TestServer;
import com.ralnetor.compostion.fragment.AnimalFragment;
import com.ralnetor.compostion.fragment.AnimalListFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VoiceTest {

    /**
     * Base URL of the test server. It is used to build expected audio URLs and to restore
     * compostion.server after a test points it elsewhere.
     */
    private String origin;

    @Before
    public void setUp() throws Exception {
        origin = TestServer.start().origin();
        // RECORD_AUDIO is granted on the application, so screens that listen do not stop at a
        // permission request.
        shadowOf(BangApp.getInstance()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Consumes the next started intent and fails if it targets a different activity. The intent is
     * returned so the caller can read extras or build the activity from it.
     */
    private static Intent started(android.app.Activity a, Class<?> expected) {
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void spokenChineseIsTranslatedShownInTheBubblesAndSpokenInEnglish() throws Exception {
        final List<DataSource> asked = new ArrayList<>();
        // Records every data source handed to a media player. Returning an empty MediaInfo lets
        // preparation succeed for any URL.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            asked.add(source);
            return new ShadowMediaPlayer.MediaInfo();
        });
        ChatActivity chat = Robolectric.setupActivity(ChatActivity.class);
        SpeechRecognizer.hear("我喜欢熊猫");
        TestServer.waitFor(() -> chat.findViewById(R.id.bubbleLayout_answer).getVisibility() == View.VISIBLE);
        // The newest line takes the lower bubble: the question moves up, the translation comes below it.
        assertEquals("我喜欢熊猫", text(chat, R.id.text_answer));
        assertEquals("I like panda", text(chat, R.id.text_question));
        // The last source asked for is the English text, URL-encoded with the space as %20, with
        // le=eng in the query.
        assertEquals(DataSource.toDataSource(origin + "/dictvoice?le=eng&audio=I%20like%20panda"), asked.get(asked.size() - 1));
        // spoken sums are worked from the left
        assertEquals(5f, chat.opt("10-3-2"), 0f);
        assertEquals(1f, chat.opt("8÷4÷2"), 0f);
    }

    @Test
    public void playerCalledAgainWhilePreparingPlaysTheNewSource() {
        // players made from here on check their state as a device's do
        System.setProperty("robolectric.shadowMediaPlayer.invalidStateBehavior", "EMULATE");
        try {
            // An empty MediaInfo for every source, so both URLs can be prepared.
            ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
            final List<Integer> finished = new ArrayList<>();
            XuebanPlayer player = new XuebanPlayer(BangApp.getInstance());
            player.setFinshListener(new XuebanPlayer.OnFinshListener() {
                public void onFinish(int index, boolean piaoHong) {
                    finished.add(index);
                }

                public void onStartOnlineVoice() {
                }
            });
            player.playOnline(origin + "/dictvoice?audio=one", 0);
            // The second call comes before the looper has run, so the first source is still being
            // prepared.
            player.playOnline(origin + "/dictvoice?audio=two", 0);
            ShadowLooper.idleMainLooper();
            // No finish is reported for the first source; it is dropped rather than played to its
            // end.
            assertTrue(finished.isEmpty());
            // mediaPlayer is a static field, so this reads the one player the two calls shared; it
            // must now hold and play the second source.
            assertEquals(DataSource.toDataSource(origin + "/dictvoice?audio=two"), shadowOf(XuebanPlayer.mediaPlayer).getDataSource());
            assertTrue(XuebanPlayer.mediaPlayer.isPlaying());
            player.stop();
        } finally {
            // Cleared so that players in later tests go back to the default invalid-state
            // behaviour.
            System.clearProperty("robolectric.shadowMediaPlayer.invalidStateBehavior");
        }
    }

    @Test
    public void spokenZooQuestionOpensTheClosestAnimal() throws Exception {
        VoiceZooActivity zoo = Robolectric.setupActivity(VoiceZooActivity.class);
        // The animal list is loaded from the server; recognising 鲨鱼 depends on it being present.
        TestServer.waitFor(() -> !zoo.animals.isEmpty());
        zoo.findViewById(R.id.micro).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_start).performClick();
        SpeechRecognizer.hear("鲨鱼");
        ShadowLooper.idleMainLooper();
        assertNull("not a question: nothing opens", shadowOf(zoo).getNextStartedActivity());

        // The dialog stays open after the non-question, so the same start button can be pressed
        // again.
        dialog.findViewById(R.id.btn_start).performClick();
        SpeechRecognizer.hear("鲨鱼是什么样的");
        ShadowLooper.idleMainLooper();
        Intent intent = started(zoo, ActAnimal.class);
        assertEquals("鲨鱼", intent.getStringExtra("name"));
        // The dialog is closed once an animal page is started.
        assertFalse(dialog.isShowing());

        ActivityController<ActAnimal> controller = Robolectric.buildActivity(ActAnimal.class, intent).setup();
        ActAnimal animal = controller.get();
        // The fragment is only added after the animal's data has come back, hence the wait.
        TestServer.waitFor(() -> animal.getSupportFragmentManager().findFragmentById(R.id.container) instanceof AnimalFragment);
        assertEquals("鲨鱼", text(animal, R.id.title));
        assertEquals("海里的猎手，牙齿掉了还会再长。", text(animal, R.id.intro));
        // a rotation: the system rebuilds the fragment through its no-arg constructor
        controller.recreate();
        assertTrue(controller.get().getSupportFragmentManager().findFragmentById(R.id.container) instanceof AnimalFragment);
    }

    @Test
    public void classButtonListsThatClassAndARowOpensTheAnimal() throws Exception {
        VoiceZooActivity zoo = Robolectric.setupActivity(VoiceZooActivity.class);
        // The zoo3 button starts the list screen. The helper below picks that screen's page at
        // position 2.
        zoo.findViewById(R.id.zoo3).performClick();
        ActivityController<ActAnimalList> controller = Robolectric.buildActivity(ActAnimalList.class, started(zoo, ActAnimalList.class)).setup();
        ActAnimalList list = controller.get();
        AnimalListFragment birds = birds(list);
        // Waits for three rows to arrive from the server. populateItems then lays the rows out so
        // getChildAt can reach them.
        TestServer.waitFor(() -> birds.getListAdapter().getCount() == 3);
        ListView rows = birds.getListView();
        shadowOf(rows).populateItems();
        assertEquals("孔雀", ((TextView) rows.getChildAt(0).findViewById(R.id.book_name)).getText().toString());
        assertEquals("猫头鹰", ((TextView) rows.getChildAt(1).findViewById(R.id.book_name)).getText().toString());

        // The row at position 1 (猫头鹰) is clicked; its name is passed on as the name extra.
        shadowOf(rows).performItemClick(1);
        assertEquals("猫头鹰", started(list, ActAnimal.class).getStringExtra("name"));

        // a rotation: the page the system rebuilds keeps its class
        controller.recreate();
        AnimalListFragment rebuilt = birds(controller.get());
        TestServer.waitFor(() -> rebuilt.getListAdapter().getCount() > 0);
        // After recreation the page at position 2 must load the same list again, starting with 孔雀.
        assertEquals("孔雀", ((Animal) rebuilt.getListAdapter().getItem(0)).getName());
    }

    private static AnimalListFragment birds(ActAnimalList list) {
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", so this
        // finds the pager's third page whether or not it is visible.
        return (AnimalListFragment) list.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":2");
    }

    @Test
    public void animalListIsServedFromTheCacheOnTheSecondStart() throws Exception {
        VoiceZooActivity first = Robolectric.setupActivity(VoiceZooActivity.class);
        TestServer.waitFor(() -> !first.animals.isEmpty());
        // Points the app at a local address where the test expects no answer. The second start is
        // asserted straight after setup with no waiting, so its list must come from what the first
        // start stored.
        System.setProperty("compostion.server", "http://127.0.0.1:9");
        try {
            VoiceZooActivity second = Robolectric.setupActivity(VoiceZooActivity.class);
            assertEquals(first.animals.size(), second.animals.size());
        } finally {
            System.setProperty("compostion.server", origin);
        }
    }

    @Test
    public void anAnimalReplyThatDoesNotParseIsNotCachedSoTheNextStartAsksAgain() throws Exception {
        AtomicInteger served = new AtomicInteger();
        // Port 0 lets the system pick a free port, which is read back just below to build the
        // server URL.
        HttpServer bad = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        bad.createContext("/data-manager/AnimalServlet", exchange -> {
            // The body is plain text, not animal data, so parsing it fails.
            byte[] body = "加载成功".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
            served.incrementAndGet();
        });
        bad.start();
        System.setProperty("compostion.server", "http://127.0.0.1:" + bad.getAddress().getPort());
        try {
            Robolectric.setupActivity(VoiceZooActivity.class);
            TestServer.waitFor(() -> served.get() == 1);
            // Runs the main looper for about 500 ms, in 20 ms steps, so the failed reply is fully
            // handled before the bad server is stopped.
            for (long end = System.currentTimeMillis() + 500; System.currentTimeMillis() < end; Thread.sleep(20)) {
                ShadowLooper.idleMainLooper();
            }
        } finally {
            bad.stop(0);
            System.setProperty("compostion.server", origin);
        }
        // With the normal server back, the next start must request again and fill the list. Had
        // the unparsable reply been stored, the list would have been read from it instead.
        VoiceZooActivity next = Robolectric.setupActivity(VoiceZooActivity.class);
        TestServer.waitFor(() -> !next.animals.isEmpty());
    }

    @Test
    public void robotShowsTheBluetoothStateItFinds() {
        String[] states = BangApp.getInstance().getResources().getStringArray(R.array.robot_states);
        // With the adapter off and BLUETOOTH_CONNECT not yet granted, the label shows the
        // permission text.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        ActivityController<RobotActivity> robot = Robolectric.buildActivity(RobotActivity.class).setup();
        assertEquals(robot.get().getString(R.string.robot_permission), text(robot.get(), R.id.state));

        shadowOf(BangApp.getInstance()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        // The state is read again on resume, so a pause/resume pair picks up the new permission.
        // With the adapter still off, the label shows entry -1 + 3 = 2 of robot_states.
        robot.pause().resume();
        assertEquals(states[-1 + 3], text(robot.get(), R.id.state));

        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // With the adapter on and A2DP connected, the label shows entry 1 + 3 = 4.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setProfileConnectionState(BluetoothProfile.A2DP, BluetoothProfile.STATE_CONNECTED);
        robot.pause().resume();
        assertEquals(states[1 + 3], text(robot.get(), R.id.state));
    }
}
