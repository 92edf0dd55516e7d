/*
 * Robolectric tests of the composition screen against the test server: grading with no VIP, with
 * an expired VIP and with a valid VIP, the result page and its share link, dictation into the
 * editor with its level bars, and picture to text through the image picker and PhotoActivity.
 * Before each test a new phone number is logged in, so that user's VIP state and grading history
 * start empty. Every test opens ComposeActivity with the extras the outline form sends.
 */
package com.ralnetor.compostion.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.iflytek.cloud.SpeechRecognizer;
import com.ralnetor.compostion.BangApp;
import com.ralnetor.compostion.R;
import com.ralnetor.compostion.TestServer;
import com.ralnetor.compostion.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Map;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ComposeTest {

    /** A 2x2 red PNG, as a photographed page would be a picture file. */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAIAAAD91JpzAAAAEElEQVR4nGO4oKAARAwQCgAgjgRBUcmqiQAAAABJRU5ErkJggg==";
    /**
     * The server's store, read to see what grading it recorded for this test's user.
     */
    private Store store;
    /**
     * This test's phone, new for every test through loginNewUser's counter.
     */
    private String phone;

    @Before
    public void login() throws Throwable {
        store = TestServer.start().store();
        phone = TestServer.loginNewUser();
    }

    /** ComposeActivity with the extras the outline form sends. */
    private static ComposeActivity open() {
        // The count is a string extra, as OutlineActivity sends it in AccountTest.
        Intent intent = new Intent(BangApp.getInstance(), ComposeActivity.class)
                .putExtra("user_name", "小明").putExtra("user_grade", 4)
                .putExtra("compositon_title", "春天").putExtra("compositon_count", "100");
        return Robolectric.buildActivity(ComposeActivity.class, intent).setup().get();
    }

    private static EditText editor(ComposeActivity compose) {
        return compose.findViewById(R.id.compose_text);
    }

    /** Types the text, confirms it and waits for the VIP dialog the server's answer brings up. */
    private static Dialog vipDialog(ComposeActivity compose) throws Exception {
        editor(compose).setText("春天来了，小草绿了。");
        compose.findViewById(R.id.comfirm_btn).performClick();
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.start_buy) != null);
        // While the VIP dialog is up, the result area stays hidden.
        assertEquals(View.GONE, compose.findViewById(R.id.result_view).getVisibility());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void notVipUserGetsTheVipDialogThatOpensVipActivity() throws Exception {
        ComposeActivity compose = open();
        Dialog dialog = vipDialog(compose);
        assertEquals("开通会员", ((TextView) dialog.findViewById(R.id.start_buy)).getText().toString());
        dialog.findViewById(R.id.start_buy).performClick();
        assertEquals(VipActivity.class.getName(), shadowOf(compose).getNextStartedActivity().getComponent().getClassName());
        // A refused grading leaves no entry in the user's server history.
        assertTrue(store.user(phone).history.isEmpty());
    }

    @Test
    public void expiredUserGetsTheRenewDialog() throws Exception {
        // An expired VIP makes the server answer 2021, which changes the dialog's button to the
        // renew label.
        TestServer.setVip(phone, "2020-01-01", true);
        Dialog dialog = vipDialog(open());
        assertEquals("立即续费", ((TextView) dialog.findViewById(R.id.start_buy)).getText().toString());
        assertTrue(store.user(phone).history.isEmpty());
    }

    @Test
    public void vipUserGetsTheResultPageFilledWithTheServerScoreAndSharesIt() throws Exception {
        TestServer.setVip(phone, "2099-12-31", false);
        ComposeActivity compose = open();
        editor(compose).setText("春天来了，小草绿了。\n花儿开了，鸟儿在唱歌。\n我爱春天。");
        compose.findViewById(R.id.comfirm_btn).performClick();
        TestServer.waitFor(() -> compose.findViewById(R.id.result_view).getVisibility() == View.VISIBLE);
        // The server recorded this grading; its score, format and target are what the page has to
        // show.
        Map<String, Object> graded = store.user(phone).history.get(0);
        WebView web = (WebView) ((ViewGroup) compose.findViewById(R.id.webview)).getChildAt(0);
        // The result page is loaded as data with a base URL, and the shadow returns that HTML.
        String page = shadowOf(web).getLastLoadDataWithBaseURL().data;
        // For a score of 85, the page must hold "score">85分<.
        assertTrue(page.contains("\"score\">" + graded.get("score") + "分<"));
        assertTrue(page.contains((String) graded.get("format")) && page.contains((String) graded.get("target")));
        // The last URL is the hideDesc script call, loaded after the page data.
        assertEquals("javascript:hideDesc()", shadowOf(web).getLastLoadedUrl());
        // A successful grading clears the editor and the saved draft; the draft default proves it
        // was set to empty, not left unset.
        assertEquals("", editor(compose).getText().toString());
        assertEquals("", SPUtils.get("compose_content", "draft"));

        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "share://compose");
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.weixin));

        // a later result is filled from a fresh copy of the template
        compose.getDataSuccess("{\"code\":20000,\"data\":{\"result\":{\"score\":42,\"format\":\"f\",\"target\":\"t\",\"nature\":\"n\"}}}");
        ShadowLooper.idleMainLooper();
        page = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains("\"score\">42分<"));
        // The first grading's format text is gone, so nothing from the earlier fill remains in
        // this page.
        assertFalse(page.contains((String) graded.get("format")));
    }

    @Test
    public void dictatedTextLandsInTheEditorAndTheDraft() throws Exception {
        shadowOf(BangApp.getInstance()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ComposeActivity compose = open();
        editor(compose).setText("开头，");
        // The cursor sits after the three characters, so dictated text goes in at the end.
        editor(compose).setSelection(3);
        compose.findViewById(R.id.take_voice).performClick();
        assertEquals(View.VISIBLE, compose.findViewById(R.id.voice_layout).getVisibility());
        // Hands the screen a recognition result for the phrase.
        SpeechRecognizer.hear("我听见了春天的声音");
        TestServer.waitFor(() -> editor(compose).getText().toString().equals("开头，我听见了春天的声音"));
        // Dictated text is saved as the draft too.
        assertEquals("开头，我听见了春天的声音", SPUtils.get("compose_content", ""));
        // A second tap on the voice button hides the voice panel again.
        compose.findViewById(R.id.take_voice).performClick();
        assertEquals(View.GONE, compose.findViewById(R.id.voice_layout).getVisibility());
    }

    /** Painted pixels in the top quarter of the view: a silent frame's bars stay at the middle line. */
    private static int raisedBars(View view) {
        // A new ARGB bitmap starts transparent, so any non-zero pixel was painted by the view.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int painted = 0;
        for (int x = 0; x < view.getWidth(); x++) {
            // Only the top quarter counts: for a view 40 pixels tall, rows 0 to 9.
            for (int y = 0; y < view.getHeight() / 4; y++) {
                painted += bitmap.getPixel(x, y) != 0 ? 1 : 0;
            }
        }
        return painted;
    }

    /**
     * Native graphics mode draws real pixels, so they can be counted.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void voiceLevelRaisesTheBarsWhileDictating() throws Exception {
        shadowOf(BangApp.getInstance()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ComposeActivity compose = open();
        compose.findViewById(R.id.take_voice).performClick();
        ShadowLooper.idleMainLooper();
        View bars = compose.findViewById(R.id.audio_visualize_view);
        // The bars must be visible and laid out; otherwise nothing is drawn and the zero count
        // below would prove nothing.
        assertTrue(bars.isShown() && bars.getWidth() > 0);
        // the bars paint white, their default, so the record view under them is dark
        assertTrue(Color.luminance(((ColorDrawable) compose.findViewById(R.id.record_view).getBackground()).getColor()) < 0.5f);
        // Before any speech, no bar reaches the top quarter.
        assertEquals(0, raisedBars(bars));
        SpeechRecognizer.hear("春天");
        TestServer.waitFor(() -> editor(compose).getText().toString().equals("春天"));
        // After recognized speech, some bars reach the top quarter.
        assertTrue(raisedBars(bars) > 0);
    }

    @Test
    public void pickedPictureComesBackAsTextAppendedByPhotoActivity() throws Exception {
        shadowOf(BangApp.getInstance()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File picture = new File(BangApp.getInstance().getFilesDir(), "page.png");
        // Writes a real image file for the picker and the text recognition to read.
        Files.write(picture.toPath(), Base64.getDecoder().decode(PNG));
        // the device's media store holds that one picture
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
                // Whatever the uri or selection, the cursor has one row whose first column is the
                // picture's path.
                MatrixCursor cursor = new MatrixCursor(projection);
                cursor.addRow(new Object[]{picture.getPath()});
                return cursor;
            }

            @Override
            public String getType(Uri uri) {
                return null;
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
        ComposeActivity compose = open();
        editor(compose).setText("开头。");
        compose.findViewById(R.id.take_photo).performClick();
        // The picture button first asks through an alert; accepting it opens a chooser whose
        // pick-photo entry is tapped.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.pike_photo).performClick();

        // The picker is started for a result; the test runs it and passes its result back.
        ShadowActivity.IntentForResult pick = shadowOf(compose).getNextStartedActivityForResult();
        // Tapping the first grid cell selects the only picture the media store lists.
        ImageSelectorActivity selector = Robolectric.buildActivity(ImageSelectorActivity.class, pick.intent).setup().get();
        ((GridView) selector.findViewById(R.id.image_grid)).performItemClick(null, 0, 0);
        shadowOf(compose).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(selector).getResultIntent());

        // Getting the picture makes the compose screen start PhotoActivity for a result.
        ShadowActivity.IntentForResult ocr = shadowOf(compose).getNextStartedActivityForResult();
        PhotoActivity photo = Robolectric.buildActivity(PhotoActivity.class, ocr.intent).setup().get();
        photo.findViewById(R.id.ocr_btn).performClick();
        // Text recognition goes through the server; the screen finishes once the text comes back.
        TestServer.waitFor(photo::isFinishing);
        String text = shadowOf(photo).getResultIntent().getStringExtra("content_result");
        // The text names the image's width and height, so the picked file is the one that reached
        // the server.
        assertTrue(text, text.contains("宽2像素，高2像素"));
        shadowOf(compose).receiveResult(ocr.intent, Activity.RESULT_OK, shadowOf(photo).getResultIntent());
        // The recognized text is appended after what the editor already held.
        assertEquals("开头。" + text, editor(compose).getText().toString());
    }

    @Test
    public void textOfOnlyTheStrippedTabsIsRefused() throws Exception {
        ComposeActivity compose = open();
        // Only tabs are typed; once they are stripped, nothing is left.
        editor(compose).setText("\t\t\t\t");
        compose.findViewById(R.id.comfirm_btn).performClick();
        assertEquals("正文不能为空！", ShadowToast.getTextOfLatestToast());
        // The refusal is just the empty-text toast, with no dialog opened.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
