/*
 * Robolectric tests of pieces several screens rely on: the privacy page, the preferences wrapper,
 * the server reply code check, a cell progress bar and an HTTP GET helper. Each test builds what
 * it needs from the application instance, and only the HTTP test starts the test server, whose
 * origin it then reads back.
 */
package com.ralnetor.compostion;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View.MeasureSpec;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.norsario.xueban.lib.utils.HTTPTool;
import com.norsario.xueban.view.MyProgress;
import com.ralnetor.compostion.activity.PrivateActivity;
import com.ralnetor.compostion.entity.ErrorCode;
import com.ralnetor.compostion.utils.SPUtils;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CoreTest {

    @Test
    public void privacyPageShowsTitleAndLoadsTheGivenPage() {
        Intent intent = new Intent(BangApp.getInstance(), PrivateActivity.class)
                .putExtra(PrivateActivity.RES_URL, "http://127.0.0.1/privacy.html")
                .putExtra(PrivateActivity.RES_TITLE, "隐私协议");
        PrivateActivity activity = Robolectric.buildActivity(PrivateActivity.class, intent).setup().get();
        // The title extra must show in the title view and the URL extra must be loaded into the
        // web view.
        assertEquals("隐私协议", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        WebView web = activity.findViewById(R.id.webview);
        assertEquals("http://127.0.0.1/privacy.html", shadowOf(web).getLastLoadedUrl());
        activity.findViewById(R.id.back_btn).performClick();
        // The back button closes the page.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void spUtilsReadsWhatTheLoginScreensWrite() {
        BangApp app = BangApp.getInstance();
        // Writes straight to the preferences file named after the package, the file SPUtils has to
        // read for the next assertion to pass.
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit()
                .putString("login_user_phone", "13800000000").commit();
        assertEquals("13800000000", SPUtils.get("login_user_phone", ""));
        // A key that was never written gives back the default passed in.
        assertEquals("none", SPUtils.get("user_name", "none"));
        SPUtils.put("user_grade", 3);
        // An int put comes back as an int through the generic get.
        assertEquals(3, (int) SPUtils.get("user_grade", 0));
    }

    @Test
    public void onlySuccessCodesAreSuccess() {
        Gson gson = new Gson();
        // Only 20000 counts as success; the other two codes fail whether or not a message comes
        // with them.
        assertTrue(gson.fromJson("{\"code\":20000}", ErrorCode.class).isSuccess());
        assertFalse(gson.fromJson("{\"code\":2008,\"message\":\"x\"}", ErrorCode.class).isSuccess());
        assertFalse(gson.fromJson("{\"code\":2020}", ErrorCode.class).isSuccess());
    }

    @Test
    public void xuebanProgressDrawsItsCellsAfterTheFirstMeasure() {
        MyProgress bar = new MyProgress(BangApp.getInstance());
        bar.setProgress(2);
        bar.measure(MeasureSpec.makeMeasureSpec(600, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(40, MeasureSpec.EXACTLY));
        final List<RectF> rects = new ArrayList<>();
        // This Canvas records each drawRect instead of painting, so the test can read the exact
        // rectangles.
        bar.draw(new Canvas() {
            @Override
            public void drawRect(float left, float top, float right, float bottom, Paint paint) {
                rects.add(new RectF(left, top, right, bottom));
            }
        });
        // The bar is measured before it is drawn; with a 600 by 40 size and progress 2 it draws
        // MAX plus two rectangles.
        assertEquals(MyProgress.MAX + 2, rects.size());
        assertEquals(new RectF(0, 0, 30, 40), rects.get(0));
        assertEquals(new RectF(42, 2, 68, 38), rects.get(MyProgress.MAX + 1));
    }

    @Test
    public void xuebanHttpGetSendsParametersAsGiven() throws Exception {
        // Starting a second time reuses the same server, so this test works alone or after the
        // others.
        String origin = TestServer.start().origin();
        ArrayList<BasicNameValuePair> query = new ArrayList<>();
        // The value mixes CJK characters, a space, an ampersand and an equals sign, all of which
        // must survive the query string for the server to echo them back under src.
        query.add(new BasicNameValuePair("q", "熊猫 & tea=1"));
        String reply = HTTPTool.getString(origin + "/translate", query, HTTPTool.GET, "utf-8");
        assertEquals("熊猫 & tea=1", JsonParser.parseString(reply).getAsJsonObject().get("src").getAsString());
    }
}
