/*
 * Sends account requests (login, registration, verification code, name and password changes) plus
 * membership, order, payment and price requests, and hands each raw response string to the
 * attached view. Each method casts getView() once, before sending, to the view interface it
 * reports to, and keeps that reference for its callbacks. A wrong view type therefore throws
 * ClassCastException before anything is sent. Where a body is sent, it is Gson JSON of a User. The
 * direct CommonCallback handlers report success and error to the view, but cancellation only
 * prints a stack trace, so a cancelled request never reaches the view, and onFinished does
 * nothing.
 */
package com.ralnetor.compostion.mvp.presenter;

import android.util.Log;

import com.ralnetor.compostion.entity.User;
import com.ralnetor.compostion.mvp.base.BasePresenter;
import com.ralnetor.compostion.mvp.view.GetCodeView;
import com.ralnetor.compostion.mvp.view.GetDataView;
import com.ralnetor.compostion.mvp.view.ModifyView;
import com.ralnetor.compostion.mvp.view.PayView;
import com.ralnetor.compostion.mvp.view.VipView;
import com.google.gson.Gson;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import com.ralnetor.compostion.utils.ServerUrl;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * login, getSMSCode, registe, modifyName and modifyPwd use xUtils' CommonCallback directly. The
 * rest go through MyCommonCallback, and only getPrice passes it true.
 */
public class UserPresenter extends BasePresenter {
    private static final String TAG = "UserPresenter";

    /**
     * Posts the whole User as JSON to user/v2/login; which fields are filled is up to the caller.
     */
    public void login(User user){
        GetDataView getDataView = (GetDataView) getView();
        RequestParams requestParams = new RequestParams(ServerUrl.of("https://api.essay-service.example:8085/user/v2/login"));
        requestParams.setAsJsonContent(true);
        requestParams.setBodyContent(new Gson().toJson(user));
        Log.d(TAG, "login: " + requestParams.toString());
        x.http().post(requestParams, new Callback.CommonCallback<String>(){
            @Override
            public void onSuccess(String result) {
                Log.d(TAG, "onSuccess: +" + result);
                if (getDataView != null){
                    getDataView.getDataSuccess(result);
                }
            }

            // Every error ends in getDataFail; the exception itself goes only to the stack trace,
            // never to the view.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
                if (getDataView != null){
                    getDataView.getDataFail();
                }
            }

            // On cancellation neither getDataSuccess nor getDataFail is called, so the view gets
            // no answer.
            @Override
            public void onCancelled(Callback.CancelledException cex) {
                cex.printStackTrace();
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Code and phone become two path segments, e.g. code "1" and phone "555" give
     * .../getcode/1/555; a null from either getter is appended as the text null.
     */
    public void getSMSCode(User user){
        GetCodeView getCodeView = (GetCodeView) getView();
        RequestParams requestParams = new RequestParams(ServerUrl.of("https://api.essay-service.example:8085/getcode/" + user.getCode() + "/" + user.getPhone()));
        // The whole User is serialized here only for the log; the GET itself sends no body.
        Log.d(TAG, "loadData: " + requestParams.toString() + new Gson().toJson(user));
        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d(TAG, "onSuccess: +" + result);
                if (getCodeView != null){
                    getCodeView.getCodeSuccess(result);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // network errors are not HttpExceptions and carry no server result
                Log.d(TAG, "onError: " + (ex instanceof HttpException ? ((HttpException)ex).getResult() : ex.getMessage()));
                ex.printStackTrace();
                if (getCodeView != null){
                    getCodeView.getCodeFail();
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                cex.printStackTrace();
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Same shape as login, posting the User JSON to user/regist and reporting through GetDataView.
     */
    public void registe(User user){
        GetDataView getDataView = (GetDataView) getView();
        RequestParams requestParams = new RequestParams(ServerUrl.of("https://api.essay-service.example:8085/user/regist"));
        requestParams.setAsJsonContent(true);
        requestParams.setBodyContent(new Gson().toJson(user));
        Log.d(TAG, "loadData: " + requestParams.toString());
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d(TAG, "onSuccess: +" + result);
                if (getDataView != null){
                    getDataView.getDataSuccess(result);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
                if (getDataView != null){
                    getDataView.getDataFail();
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                cex.printStackTrace();
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * The name is appended as a raw path segment with no Uri.encode, unlike ChatPresenter.talk,
     * e.g. modifyName("Ann") posts to .../user/modifyname/Ann with no body.
     */
    public void modifyName(String name){
        ModifyView modifyView = (ModifyView) getView();
        RequestParams requestParams = new RequestParams(ServerUrl.of("https://api.essay-service.example:8085/user/modifyname/" + name));
        Log.d(TAG, "modifyPwd: " + requestParams.toString());
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d(TAG, "modifyName onSuccess: +" + result);
                if (modifyView != null){
                    modifyView.modifySuccess(result);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
                if (modifyView != null){
                    modifyView.modifyFail();
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                cex.printStackTrace();
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Posts the User JSON to user/forget and reports through ModifyView, the same view type as
     * modifyName, so a screen using both cannot tell from the callback alone which request
     * answered.
     */
    public void modifyPwd(User user){
        ModifyView modifyPwdView = (ModifyView) getView();
        RequestParams requestParams = new RequestParams(ServerUrl.of("https://api.essay-service.example:8085/user/forget"));
        requestParams.setAsJsonContent(true);
        requestParams.setBodyContent(new Gson().toJson(user));
        Log.d(TAG, "modifyPwd: " + requestParams.toString());
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d(TAG, "onSuccess: +" + result);
                if (modifyPwdView != null){
                    modifyPwdView.modifySuccess(result);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
                if (modifyPwdView != null){
                    modifyPwdView.modifyFail();
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                cex.printStackTrace();
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * type is never sent; it is only handed back in getVipInfoSuccess and getVipInfoFail. A view
     * that issues several lookups can therefore tell which one answered, e.g. getVipInfo(2, phone)
     * ends in getVipInfoSuccess(2, result).
     */
    public void getVipInfo(final int type, String value){
        VipView iview = (VipView) getView();
        RequestParams requestParams = new RequestParams(ServerUrl.of("https://api.essay-service.example:8085/user/v2/info"));
        requestParams.setAsJsonContent(true);
        // A fresh User carries only the phone; its other fields keep their defaults, and Gson
        // leaves the null ones out of the JSON.
        User user = new User();
        user.setPhone(value);
        requestParams.setBodyContent(new Gson().toJson(user));
        Log.d(TAG, "getVipInfo: " + requestParams.toString());
        // Posted, as a GET carries no body and the phone would never be sent.
        x.http().post(requestParams, new MyCommonCallback(false,new OnResultLisener(){
            @Override
            public void onSuccess(String result) {
                Log.d(TAG, "getVipInfo: " + result);
                if (iview != null){
                    iview.getVipInfoSuccess(type,result);
                }
            }

            @Override
            public void onFail() {
                if (iview != null){
                    iview.getVipInfoFail(type);
                }
            }
        }));
    }

    /**
     * No path segment, parameter or body is added, so every call requests the same fixed URL.
     */
    public void getOrderList(){
        GetDataView iview = (GetDataView) getView();
        RequestParams requestParams = new RequestParams(ServerUrl.of("https://api.essay-service.example:8085/pay/oderlist"));
        requestParams.setAsJsonContent(true);
        Log.d(TAG, "getVipInfo: " + requestParams.toString());
        x.http().get(requestParams, new MyCommonCallback(false,new OnResultLisener(){
            @Override
            public void onSuccess(String result) {
                if (iview != null){
                    iview.getDataSuccess(result);
                }
            }

            @Override
            public void onFail() {
                if (iview != null){
                    iview.getDataFail();
                }
            }
        }));
    }

    /**
     * On a GET, xUtils puts addParameter values in the query string, e.g. pay(3, "abc") requests
     * .../bang/pay?pid=3&user=abc; type + "" turns the int into its decimal text.
     */
    public void pay(int type,String value){
        PayView iview = (PayView) getView();
        RequestParams requestParams = new RequestParams(ServerUrl.of("https://api.essay-service.example:8085/bang/pay"));
        requestParams.addParameter("pid",type + "");
        requestParams.addParameter("user",value);
        Log.d(TAG, "getVipInfo: " + requestParams.toString());
        x.http().get(requestParams, new MyCommonCallback(false,new OnResultLisener(){
            @Override
            public void onSuccess(String result) {
                if (iview != null){
                    iview.paySuccess(result);
                }
            }

            @Override
            public void onFail() {
                if (iview != null){
                    iview.payFail();
                }
            }
        }));
    }

    /**
     * Takes no arguments and the path is fixed, so every call requests the same URL and answers
     * through GetDataView.
     */
    public void getPrice(){
        GetDataView iview = (GetDataView) getView();
        RequestParams requestParams = new RequestParams(ServerUrl.of("https://api.essay-service.example:8085/pay/price/1/android-app"));
        x.http().get(requestParams, new MyCommonCallback(true,new OnResultLisener(){
            @Override
            public void onSuccess(String result) {
                Log.d(TAG, "getPrice: " + result);
                if (iview != null){
                    iview.getDataSuccess(result);
                }
            }

            @Override
            public void onFail() {
                if (iview != null){
                    iview.getDataFail();
                }
            }
        }));
    }
}
