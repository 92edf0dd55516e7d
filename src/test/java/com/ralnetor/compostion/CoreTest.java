package com.ralnetor.compostion;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralnetor.compostion.activity.PrivateActivity;
import com.ralnetor.compostion.entity.ErrorCode;
import com.ralnetor.compostion.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
        assertEquals("隐私协议", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        WebView web = activity.findViewById(R.id.webview);
        assertEquals("http://127.0.0.1/privacy.html", shadowOf(web).getLastLoadedUrl());
        activity.findViewById(R.id.back_btn).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void spUtilsReadsWhatTheLoginScreensWrite() {
        BangApp app = BangApp.getInstance();
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit()
                .putString("login_user_phone", "13800000000").commit();
        assertEquals("13800000000", SPUtils.get("login_user_phone", ""));
        assertEquals("none", SPUtils.get("user_name", "none"));
        SPUtils.put("user_grade", 3);
        assertEquals(3, (int) SPUtils.get("user_grade", 0));
    }

    @Test
    public void onlySuccessCodesAreSuccess() {
        Gson gson = new Gson();
        assertTrue(gson.fromJson("{\"code\":20000}", ErrorCode.class).isSuccess());
        assertFalse(gson.fromJson("{\"code\":2008,\"message\":\"x\"}", ErrorCode.class).isSuccess());
        assertFalse(gson.fromJson("{\"code\":2020}", ErrorCode.class).isSuccess());
    }
}
