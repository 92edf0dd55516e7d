/*
 * Lists the user's VIP orders. onCreate attaches the screen to a UserPresenter, shows the loading
 * dialog and asks for the order list. The GetDataView callbacks hide the dialog and, on success,
 * turn each order object into two text lines for a plain ListView.
 */
package com.ralnetor.compostion.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.ralnetor.compostion.R;
import com.ralnetor.compostion.entity.ResultData;
import com.ralnetor.compostion.mvp.presenter.UserPresenter;
import com.ralnetor.compostion.mvp.view.GetDataView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 会员购买记录：每个订单的名称、金额（分转元）、日期和支付状态
 */
@ContentView(R.layout.act_buy_history)
public class BuyVipHistoryActivity extends BaseActivity implements GetDataView {

    @ViewInject(R.id.title)
    private TextView titleView;

    @ViewInject(R.id.order_list)
    private ListView orderList;

    private UserPresenter userPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView.setText(R.string.buy_history);
        userPresenter = new UserPresenter();
        // The view is attached before the request so the reply has a view to reach, and onDestroy
        // detaches it.
        userPresenter.attachView(this);
        showProgress();
        userPresenter.getOrderList();
    }

    @Event(R.id.back_btn)
    private void back(View view) {
        finish();
    }

    @Override
    public void getDataSuccess(String result) {
        hideProgress();
        ResultData<List<JsonObject>> data = new Gson().fromJson(result, new TypeToken<ResultData<List<JsonObject>>>() {
        }.getType());
        // An unsuccessful result leaves the list empty.
        if (!data.isSuccess())
            return;
        DecimalFormat yuan = new DecimalFormat("0.##");
        List<String> lines = new ArrayList<>();
        // Each order needs name, price, date and state, and JsonObject.get returns null for a
        // missing key.
        for (JsonObject order : data.getData().getResult()) {
            // Price is in fen, so 1990 shows as 19.9 and 2000 as 20, since the pattern drops zero
            // decimals.
            lines.add(order.get("name").getAsString() + "  ¥" + yuan.format(order.get("price").getAsInt() / 100.0)
                    + "\n" + order.get("date").getAsString() + "  " + order.get("state").getAsString());
        }
        orderList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, lines));
    }

    @Override
    public void getDataFail() {
        // A failed request only hides the dialog, so the list stays empty.
        hideProgress();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        userPresenter.detachView();
    }
}
