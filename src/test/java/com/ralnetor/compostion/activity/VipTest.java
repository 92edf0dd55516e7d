/*
 * Robolectric tests for the VIP purchase screen, run against the local test server, whose Store is
 * read directly to check the orders and VIP end dates the screen produced. Each test opens
 * VipActivity through openVip, which waits until both the VIP status and the price have arrived,
 * then drives the screen with touches and clicks. buy() presses the purchase button and waits for
 * it to come back on, so each next step sees the order the server has already recorded. The
 * payment tests pass a WeChat PayResp through WXPayEntryActivity, hand the intent it starts back
 * to the same VipActivity controller, and then run a second of main-looper time so that delayed
 * work fires.
 */
package com.ralnetor.compostion.activity;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnetor.compostion.R;
import com.ralnetor.compostion.TestServer;
import com.ralnetor.compostion.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VipTest {

    /**
     * The server's data, read directly to see which orders and VIP end date the screen's requests
     * left behind.
     */
    private Store store;
    private String phone;

    @Before
    public void login() throws Throwable {
        // A new user is logged in before each test, so orders.get(0) is always the first order
        // this test placed and vipEnd starts out null.
        store = TestServer.start().store();
        phone = TestServer.loginNewUser();
    }

    /** The VIP screen once the user's VIP info and the prices have answered. */
    private ActivityController<VipActivity> openVip(Intent intent) throws Exception {
        ActivityController<VipActivity> controller = Robolectric.buildActivity(VipActivity.class, intent).setup();
        VipActivity vip = controller.get();
        // Both conditions are needed: the time label fills only when the VIP info has answered,
        // and the button reads 确认支付 only once a price is known; asserting earlier would race the
        // network.
        TestServer.waitFor(() -> text(vip, R.id.time).length() > 0 && text(vip, R.id.start_buy).startsWith("确认支付"));
        return controller;
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void touch(VipActivity vip, int id) {
        // A single ACTION_DOWN at (0, 0), with no matching ACTION_UP, is enough for the price
        // tiles to change the selection, as the price assertions below show.
        vip.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    private static void click(View view) throws Exception {
        TestServer.click(view);
    }

    private static void buy(VipActivity vip) throws Exception {
        click(vip.findViewById(R.id.start_buy));
        // The button is disabled while the order request is in flight. Waiting for it to be
        // enabled again means the server has answered before the caller reads the Store.
        assertTrue(!vip.findViewById(R.id.start_buy).isEnabled());
        TestServer.waitFor(() -> vip.findViewById(R.id.start_buy).isEnabled());
    }

    @Test
    public void showsVipStateAndThreePricesInYuan() throws Exception {
        VipActivity vip = openVip(null).get();
        assertEquals(phone, text(vip, R.id.user_name));
        TestServer.waitFor(() -> text(vip, R.id.time).equals("你还不是会员"));
        // The yearly price is selected when the screen opens. Touching the quarter tile switches
        // the button to 49.9, and touching the month tile switches it to 19.9.
        assertEquals("确认支付 ¥168", text(vip, R.id.start_buy));
        touch(vip, R.id.vip_quarter1);
        assertEquals("确认支付 ¥49.9", text(vip, R.id.start_buy));
        assertTrue(vip.findViewById(R.id.vip_quarter1).isSelected());
        touch(vip, R.id.vip_mounth1);
        assertEquals("确认支付 ¥19.9", text(vip, R.id.start_buy));
    }

    @Test
    public void buyingCreatesAnOrderThatStaysUnpaid() throws Exception {
        VipActivity vip = openVip(null).get();
        touch(vip, R.id.vip_mounth1);
        buy(vip);
        Map<String, Object> order = store.user(phone).orders.get(0);
        // The month option is stored on the order as pid 3.
        assertEquals(3, order.get("pid"));
        assertEquals("未支付", order.get("state"));
        // no WeChat app: the request went nowhere, nothing was started and the user is no VIP
        assertNull(shadowOf(vip).getNextStartedActivity());
        assertNull(store.user(phone).vipEnd);
        TestServer.waitFor(() -> text(vip, R.id.time).equals("你还不是会员"));
    }

    @Test
    public void orderHistoryListsTheOrders() throws Exception {
        VipActivity vip = openVip(null).get();
        // The first order uses the default yearly price and the second uses the quarter price, so
        // the history below lists the newer quarter order first.
        buy(vip);
        touch(vip, R.id.vip_quarter1);
        buy(vip);
        click(vip.findViewById(R.id.history));
        Intent next = shadowOf(vip).getNextStartedActivity();
        BuyVipHistoryActivity history = Robolectric.buildActivity(BuyVipHistoryActivity.class, next).setup().get();
        ListView list = history.findViewById(R.id.order_list);
        // The adapter is only set once the history reply arrives, so a null adapter means the
        // reply has not come back yet.
        TestServer.waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(((String) list.getAdapter().getItem(0)).startsWith("季度会员  ¥49.9\n"));
        assertTrue(((String) list.getAdapter().getItem(1)).startsWith("年度会员  ¥168\n"));
        assertTrue(((String) list.getAdapter().getItem(1)).endsWith("未支付"));
    }

    @Test
    public void leavingWithinASecondOfThePaymentDoesNotCrash() throws Exception {
        ActivityController<VipActivity> controller = openVip(null);
        // Simulates the return from payment by sending the singleTask activity an intent that
        // carries a prepay id, then destroys it straight away.
        controller.newIntent(new Intent().putExtra(WXPayEntryActivity.PREPAYID, "paid"));
        controller.pause().stop().destroy();
        // the delayed VIP check runs on a presenter whose view is gone
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The success toast still appears even though the activity has already been torn down.
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void paidWeChatResponseReachesTheVipScreenAndTheMeTab() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.tab_me));
        // The Me tab fills in its VIP tag asynchronously. The view is kept so the test can later
        // check that the same image switches to the vip_tag mipmap.
        TestServer.waitFor(() -> main.findViewById(R.id.vip_tag) != null && ((ImageView) main.findViewById(R.id.vip_tag)).getDrawable() != null);
        ImageView meTag = main.findViewById(R.id.vip_tag);
        click(main.findViewById(R.id.vip_view));
        ActivityController<VipActivity> controller = openVip(shadowOf(main).getNextStartedActivity());
        VipActivity vip = controller.get();
        buy(vip);
        // test code only: the payment WeChat would report, and the server's record of it
        TestServer.setVip(phone, "2099-12-31", false);
        PayResp paid = new PayResp();
        paid.errCode = 0;
        // The prepay id is set to the number of the order just placed, which WXPayEntryActivity
        // forwards as the PREPAYID extra, checked on the next lines.
        paid.prepayId = (String) store.user(phone).orders.get(0).get("orderNo");
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).create().get();
        entry.onResp(paid);
        assertTrue(entry.isFinishing());
        Intent back = shadowOf(entry).getNextStartedActivity();
        assertEquals(VipActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(paid.prepayId, back.getStringExtra(WXPayEntryActivity.PREPAYID));
        controller.newIntent(back);   // VipActivity is singleTask
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        TestServer.waitFor(() -> text(vip, R.id.vip_state).equals("VIP会员"));
        assertEquals("会员到期：2099-12-31", text(vip, R.id.time));
        // After the payment, the latest dialog must be showing and must contain the
        // tip_period_expired view.
        assertTrue(ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.tip_period_expired) != null);
        assertEquals(View.VISIBLE, vip.findViewById(R.id.vip_tag).getVisibility());
        TestServer.waitFor(() -> shadowOf(meTag.getDrawable()).getCreatedFromResId() == R.mipmap.vip_tag);
    }
}
