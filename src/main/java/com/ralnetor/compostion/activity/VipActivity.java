/*
 * Shows the user's VIP status, lets them pick one of up to three price plans and starts a WeChat
 * payment for the chosen plan. On creation it reads the stored phone number and asks UserPresenter
 * for VIP info and prices. Results come back through the VipView, GetDataView and PayView
 * callbacks. Price JSON fills prices and selects the first plan. VIP info JSON replaces user and
 * is handed to the handler under the caller's action code. When the app returns with a prepayId,
 * onNewIntent fetches VIP info again so the status refreshes and a result dialog appears.
 */
package com.ralnetor.compostion.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnetor.compostion.R;
import com.ralnetor.compostion.convenientbanner.ConvenientBanner;
import com.ralnetor.compostion.convenientbanner.ImageHolderView;
import com.ralnetor.compostion.convenientbanner.holder.CBViewHolderCreator;
import com.ralnetor.compostion.entity.PayOrder;
import com.ralnetor.compostion.entity.ResultData;
import com.ralnetor.compostion.entity.User;
import com.ralnetor.compostion.entity.VipInfo;
import com.ralnetor.compostion.entity.VipPrice;
import com.ralnetor.compostion.mvp.presenter.UserPresenter;
import com.ralnetor.compostion.mvp.view.GetDataView;
import com.ralnetor.compostion.mvp.view.PayView;
import com.ralnetor.compostion.mvp.view.VipView;
import com.ralnetor.compostion.utils.SPUtils;
import com.ralnetor.compostion.utils.ServerUrl;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_buy)
public class VipActivity extends BangActivity implements VipView, GetDataView, PayView {

    /**
     * Result code set by the purchase dialog; onBackPressed uses the literal 111, which is the
     * same value.
     */
    public static final int BUY_VIP = 111;
    public static final String CHECK_VIP = "check_vip";

    private static final String TAG = "VipActivity";
    private static final int GET_PRICE = 0;
    /**
     * GET_VIPINFO and SHOW_DIALOG are passed as the action to getVipInfo and come back as msg.what
     * through getVipInfoSuccess.
     */
    private static final int GET_VIPINFO = 1;
    private static final int SHOW_DIALOG = 2;


    @ViewInject(R.id.vip_tag)
    private ImageView vipTagView;

    @ViewInject(R.id.user_name)
    private TextView userNameView;

    @ViewInject(R.id.vip_state)
    private TextView vipStatusView;

    @ViewInject(R.id.time)
    private TextView timeTextView;

    @ViewInject(R.id.history)
    private View historyView;

    @ViewInject(R.id.convenientBanner)
    private ConvenientBanner convenientBanner;//顶部广告栏控件
    private List<Integer> banners = new ArrayList<>();
    @ViewInject(R.id.vip_year1)
    private View vipView1;
    @ViewInject(R.id.vip_quarter1)
    private View vipView2;
    @ViewInject(R.id.vip_mounth1)
    private View vipView3;

    @ViewInject(R.id.start_buy)
    private TextView startBuy;

    private User user;

    private IWXAPI api;
    private String account;
    public static final String wxkey = "YOUR_WECHAT_APP_ID";
    /**
     * The plan to buy; it stays null until the price list arrives, and start_buy sends nothing
     * while it is null.
     */
    private VipPrice choicePrice;
    private List<VipPrice> prices;

    /**
     * Set from the chosen plan only after the pay request has been handed to the SDK; being
     * static, these values outlive this activity instance.
     */
    public static int pid;
    public static int price;
    private String currentVip;
    /**
     * The '#' digits drop trailing zeros: a price of 1990 divided by 100 formats as "19.9", and
     * 2000 as "20".
     */
    DecimalFormat decimalFormat = new DecimalFormat("###################.###########");
    private VipInfo vipInfo;
    private String deadTime;
    private String oid;
    private UserPresenter userPresenter;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case GET_PRICE:
                    if (prices == null)
                        return;
                    break;

                case GET_VIPINFO:

                    setVipInfo();

                    break;
                case SHOW_DIALOG:

                    // Refreshes the status views from the newly fetched user before the result
                    // dialog opens.
                    setVipInfo();
                    showPayDialog();

                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The phone number saved at login; it is the account sent with every presenter call here.
        account = SPUtils.get("login_user_phone", "");
        prices = new ArrayList<>();

        userNameView.setText(account);

        // The first plan is preselected, matching choicePrice = prices.get(0) in getDataSuccess.
        vipView1.setSelected(true);
        vipView2.setSelected(false);
        vipView3.setSelected(false);
        vipView1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // The three views map to prices indexes 0, 1 and 2. If the list is shorter,
                    // for example 2 entries and a tap on the third view, the view is still
                    // highlighted but choicePrice keeps its previous plan.
                    if (prices.size() > 0) {

                        choicePrice = prices.get(0);
                        setBuyBtnText();

                    }
                    vipView1.setSelected(true);
                    vipView2.setSelected(false);
                    vipView3.setSelected(false);

                    // Consuming ACTION_DOWN handles the selection on touch-down, without waiting
                    // for a click.
                    return true;
                }

                return false;
            }
        });

        vipView2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    if (prices.size() > 1) {

                        choicePrice = prices.get(1);
                        setBuyBtnText();

                    }
                    vipView1.setSelected(false);
                    vipView2.setSelected(true);
                    vipView3.setSelected(false);

                    return true;
                }

                return false;
            }
        });

        vipView3.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    if (prices.size() > 2) {
                        choicePrice = prices.get(2);
                        setBuyBtnText();
                    }
                    vipView1.setSelected(false);
                    vipView2.setSelected(false);
                    vipView3.setSelected(true);
                    return true;
                }

                return false;
            }
        });

        // May be null; getVipInfoSuccess replaces it with the server's copy.
        user = (User) getIntent().getSerializableExtra("user");

        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        // With GET_VIPINFO the handler only refreshes the status views and shows no dialog.
        userPresenter.getVipInfo(GET_VIPINFO, account);
        userPresenter.getPrice();//获取价格
        banners.add(R.mipmap.vip_banner1);
        banners.add(R.mipmap.vip_banner2);

        convenientBanner.setPages(new CBViewHolderCreator<ImageHolderView>() {
            @Override
            public ImageHolderView createHolder() {
                return new ImageHolderView();
            }
        }, banners).setPageTransformer(ConvenientBanner.Transformer.DefaultTransformer);

        // Turns pages every 2000 ms; onResume restarts this and onDestroy stops it.
        convenientBanner.startTurning(2000);
        convenientBanner.setCanLoop(true);

    }

    private void setBuyBtnText() {
        // The plan price is divided by 100 before formatting into the confirm_buy string.
        String text = String.format(getString(R.string.confirm_buy),
                decimalFormat.format(choicePrice.getPrice() / 100.0));
        startBuy.setText(text);
    }

    @Event(R.id.back)
    private void back(View view) throws Exception {
        finish();
    }

    @Event(R.id.start_buy)
    private void start_buy(View view) throws Exception {

        // The button is disabled before the null check, so with no plan loaded it stays disabled
        // until the next onResume; paySuccess also re-enables it.
        startBuy.setEnabled(false);
        if (choicePrice == null)
            return;
        userPresenter.pay(choicePrice.getId(), account);
    }

    @Event(R.id.history)
    private void history(View view) throws Exception {
        startActivity(new Intent(VipActivity.this, BuyVipHistoryActivity.class));
    }

    @Event(R.id.protocol)
    private void protocol(View view) throws Exception {
        Intent i = new Intent(VipActivity.this, PrivateActivity.class);
        i.putExtra("res_url", ServerUrl.of("https://vip-protocol.example/vip.html"));
        i.putExtra("res_title",getString(R.string.vip_protocol));
        startActivity(i);
    }

    @Override
    public void onBackPressed() {
        if (user != null) {
            Intent intent = new Intent();
            intent.putExtra("user", user);
            // Passes the latest user back to the caller and also posts it on the EventBus for any
            // subscriber.
            setResult(111, intent);
            EventBus.getDefault().post(user);
        }
        finish();
    }


    private void showBuyVipSucessDialog() {
        final Dialog payDialog = new Dialog(this);
        payDialog.setCanceledOnTouchOutside(true);
        payDialog.setCancelable(true);

        View contentView = View.inflate(this, R.layout.vip_buy_result_dialog, null);
        contentView.findViewById(R.id.start_buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                payDialog.dismiss();
                setResult(VipActivity.BUY_VIP);
                finish();
            }
        });
        payDialog.show();


        Window window = payDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setContentView(contentView);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The dialog is 100 px narrower than the screen and three quarters as tall as it is wide:
        // a 1080 px screen gives 980 by 735.
        int width = dm.widthPixels - 100;
        window.setLayout(width, (int) (width * 0.75));
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // A prepayId extra marks a return from payment; without it only the progress indicator is
        // shown.
        oid = intent.getStringExtra("prepayId");
        showProgress();

        if (oid != null) {

            // Waits 1000 ms, then fetches VIP info with SHOW_DIALOG, so the handler refreshes the
            // views and opens the result dialog.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    userPresenter.getVipInfo(SHOW_DIALOG, account);
                    Toast.makeText(VipActivity.this, R.string.pay_success, Toast.LENGTH_LONG).show();
                }
            }, 1000);

        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // Null checks cover resumes where the injected views are not present; each resume lets the
        // buy button be pressed again.
        if (startBuy != null)
            startBuy.setEnabled(true);
        if (convenientBanner != null)
            convenientBanner.startTurning(2000);

    }

    private void showPayDialog() {

        final Dialog payDialog = new Dialog(this);
        payDialog.setCanceledOnTouchOutside(true);
        payDialog.setCancelable(true);
        Window window = payDialog.getWindow();
        window.setGravity(Gravity.CENTER);


        View contentView = View.inflate(this, R.layout.vip_result_dialog, null);
        TextView tipPeriodExpired = (TextView) contentView.findViewById(R.id.tip_period_expired);
        if (vipInfo != null) {
            tipPeriodExpired.setText(deadTime);
        }

        contentView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                payDialog.dismiss();
            }
        });


        window.setContentView(contentView);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();

        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;

        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        // Full width and content height, centred by the gravity set above.
        window.setLayout(lp.width, lp.height);

        window.setBackgroundDrawableResource(android.R.color.transparent);

        payDialog.show();

    }


    private void setVipInfo() {

        // Nothing changes while user is null; a null end date shows only the not-VIP text and
        // leaves the other views as they were.
        if (user != null) {

            String endDate = user.getEndDate();
            if (endDate == null) {
                timeTextView.setText(R.string.not_vip_tips);
                return;
            }
            // Keep only the date part of an ISO date-time
            if (endDate.contains("T"))
                endDate = endDate.substring(0, endDate.indexOf("T"));

            vipStatusView.setText(user.isVip() ? R.string.vip_1 : R.string.vip_2);
            vipTagView.setImageResource(user.isVip() ? R.mipmap.vip_tag : R.mipmap.not_vip);
            String formatEndDate = getString(R.string.vip_endtime, endDate);
            timeTextView.setText(formatEndDate);
            historyView.setVisibility(View.VISIBLE);

            // The tag image is hidden for non-VIP users instead of showing the not-VIP image set
            // above.
            vipTagView.setVisibility(user.isVip()?View.VISIBLE:View.GONE);
        }

    }

    public void onClick(View view) {
        switch (view.getId()) {


        }
    }

    @Override
    public void getDataSuccess(String data) {
        hideProgress();
        try {
            Gson gson = new Gson();
            // An anonymous TypeToken subclass keeps the nested generic type, so Gson can build a
            // List<VipPrice> inside ResultData.
            Type type = new TypeToken<ResultData<List<VipPrice>>>() {
            }.getType();
            ResultData<List<VipPrice>> result = gson.fromJson(data, type);

            if (result.isSuccess()) {

                prices = result.getData().getResult();

                // On an empty list get(0) throws; the catch below only prints it, and choicePrice
                // keeps its earlier value.
                choicePrice = prices.get(0);

                setBuyBtnText();


                handler.sendEmptyMessage(GET_PRICE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getDataFail() {
        hideProgress();
    }

    @Override
    public void getVipInfoSuccess(int action, String data) {

        hideProgress();
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<ResultData<User>>() {
            }.getType();
            ResultData<User> result = gson.fromJson(data, type);

            if (result.isSuccess()) {

                user = result.getData().getResult();
                // The caller's action becomes msg.what, which decides whether the handler also
                // shows the pay dialog.
                handler.sendEmptyMessage(action);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void getVipInfoFail(int action) {
        hideProgress();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        userPresenter.detachView();
        if (convenientBanner != null)
            convenientBanner.stopTurning();
    }

    @Override
    public void paySuccess(String data) {

        // The API object is created and registered again on every pay response.
        api = WXAPIFactory.createWXAPI(this, null);
        api.registerApp(wxkey);
        startBuy.setEnabled(true);
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<ResultData<PayOrder>>() {
            }.getType();
            ResultData<PayOrder> result = gson.fromJson(data, type);

            if (result.isSuccess()) {

                PayOrder order = result.getData().getResult();

                // Every field except packageValue and extData is copied from the server's order.
                PayReq req = new PayReq();
                req.appId = order.getAppid();
                req.partnerId = order.getPartnerid();
                req.prepayId = order.getPrepayid();
                req.nonceStr = order.getNoncestr();
                req.timeStamp = order.getTimestamp();
                req.packageValue = "Sign=WXPay";
                req.sign = order.getSign();
                req.extData = "app data"; // optional

                api.sendReq(req);

                // The plan is recorded only when the server returned a successful order and the
                // request was sent.
                pid = choicePrice.getId();
                price = choicePrice.getPrice();

            }

        } catch (Exception e) {
            Log.d(TAG, "paySuccess: "+e.getMessage() );
            e.printStackTrace();
        }

    }

    @Override
    public void payFail() {
        // Only hides progress; the buy button is enabled again through onResume.
        hideProgress();
    }


}
