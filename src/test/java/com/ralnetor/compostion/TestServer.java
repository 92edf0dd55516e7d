package com.ralnetor.compostion;

import org.robolectric.shadows.ShadowLooper;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.util.function.BooleanSupplier;

import server.StandInServer;
import server.Store;

import static org.junit.Assert.fail;

/** Starts the stand-in server once per test JVM and points the app at it. */
public final class TestServer {

    private static StandInServer server;
    private static int users;

    public static synchronized StandInServer start() throws Exception {
        if (server == null) {
            server = StandInServer.start(0);
        }
        System.setProperty("compostion.server", server.origin());
        return server;
    }

    /** Logs in through xUtils, as VerifyActivity does, so the app's cookie store holds the session. */
    public static void login(String phone) throws Throwable {
        StandInServer s = start();
        x.http().getSync(new RequestParams(s.origin() + "/getcode/86/" + phone), String.class);
        RequestParams login = new RequestParams(s.origin() + "/user/v2/login");
        login.setAsJsonContent(true);
        login.setBodyContent("{\"phone\":\"" + phone + "\",\"code\":\"" + s.store().lastCode(phone) + "\"}");
        x.http().postSync(login, String.class);
        com.ralnetor.compostion.utils.SPUtils.put("login_user_phone", phone);
    }

    /** Logs in a new user, with a phone number no other test uses; returns the number. */
    public static String loginNewUser() throws Throwable {
        String phone = "1360000" + String.format("%04d", ++users);
        login(phone);
        return phone;
    }

    /** VIP until vipEndTime ("yyyy-MM-dd"); expired makes /zw/pigai answer 2021. Only tests make a user VIP. */
    public static void setVip(String phone, String vipEndTime, boolean expired) throws Exception {
        Store.User user = start().store().user(phone);
        user.vipEnd = vipEndTime;
        user.expired = expired;
    }

    /** Taps a view bound by xUtils' @Event, which drops a tap less than 300 ms after the last one. */
    public static void click(android.view.View view) throws InterruptedException {
        Thread.sleep(310);
        view.performClick();
    }

    /** Runs the main looper until the condition holds (requests answer on background threads). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not reached in time");
    }
}
