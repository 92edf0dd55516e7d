/*
 * Sends history, favourite, sample-list, compose and search requests to endpoints passed through
 * ServerUrl.of, and hands each raw response string to the attached view. Every method follows one
 * pattern. It casts getView() to the view interface whose callbacks it needs. It builds
 * RequestParams with its arguments either as URL path segments or as a Gson JSON body. It then
 * sends them through xUtils with a MyCommonCallback that wraps an OnResultLisener. The success
 * branch passes the unparsed result to the view and the failure branch calls the view's fail
 * method, each only when the captured view is non-null; the class declares no fields besides TAG.
 */
package com.ralnetor.compostion.mvp.presenter;

import android.net.Uri;
import android.util.Log;

import com.ralnetor.compostion.entity.Compose;
import com.ralnetor.compostion.entity.FavCps;
import com.ralnetor.compostion.mvp.base.BasePresenter;
import com.ralnetor.compostion.mvp.view.AddDataView;
import com.ralnetor.compostion.mvp.view.GetCodeView;
import com.ralnetor.compostion.mvp.view.GetDataView;
import com.ralnetor.compostion.mvp.view.RemoveDataView;
import com.google.gson.Gson;

import com.ralnetor.compostion.utils.ServerUrl;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class ComposePresenter extends BasePresenter {
    private static final String TAG = "ComposePresenter";

    /**
     * The view is cast and captured before the request is built. An attached view that is not a
     * RemoveDataView therefore throws ClassCastException here and nothing is sent. The callbacks
     * then use this same reference rather than rereading getView() when the answer comes.
     */
    public void removeHistory(int id){
        RemoveDataView iview = (RemoveDataView) getView();
        // The id is the last path segment, e.g. removeHistory(42) posts to .../history/delete/42
        // with no body.
        RequestParams requestParams = new RequestParams(ServerUrl.of("https://api.essay-service.example:8085/history/delete/" + id));
        x.http().post(requestParams, new MyCommonCallback(false,new OnResultLisener(){
            @Override
            public void onSuccess(String result) {
                if (iview != null){
                    iview.removeSuccess(result);
                }
            }

            @Override
            public void onFail() {
                if (iview != null){
                    iview.removeFail();
                }
            }
        }));
    }

    /**
     * history(2, 10) posts to .../history/2/10; page and size are sent unchecked, so zero or
     * negative values reach the server as they are.
     */
    public void history(int page,int size){
        GetDataView iview = (GetDataView) getView();
        RequestParams requestParams = new RequestParams(ServerUrl.of("https://api.essay-service.example:8085/history/" + page + "/" + size));
        Log.d(TAG, "history: " + requestParams.toString());
        x.http().post(requestParams, new MyCommonCallback(false,new OnResultLisener(){
            @Override
            public void onSuccess(String result) {
                Log.d(TAG, "history onSuccess: " + result);
                if (iview != null){
                    // The result is handed over as the raw string; any parsing is left to the
                    // view.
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
     * Uses the same /history/ prefix as history but with three segments instead of two, so the
     * segment count is what separates the two calls in the URL.
     */
    public void historyByType(int type,int page,int size){
        GetDataView iview = (GetDataView) getView();
        // The type is a path segment before the page and size, e.g. historyByType(1, 2, 7) posts to
        // .../history/1/2/7.
        RequestParams requestParams = new RequestParams(ServerUrl.of("https://api.essay-service.example:8085/history/" + type + "/" + page + "/" + size));
        Log.d(TAG, "historyByType: " + requestParams.toString());
        x.http().post(requestParams, new MyCommonCallback(false,new OnResultLisener(){
            @Override
            public void onSuccess(String result) {
                Log.d(TAG, "historyByType onSuccess: " + result);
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
     * Unlike the history calls this is a GET, e.g. favList(1, 20) requests .../fav-list/1/20.
     */
    public void favList(int no,int size){
        GetDataView iview = (GetDataView) getView();
        RequestParams requestParams = new RequestParams(ServerUrl.of("https://api.essay-service.example:8085/fav-list/" + no + "/" + size));
        Log.d(TAG, "favList: " + requestParams.toString());
        x.http().get(requestParams, new MyCommonCallback(false,new OnResultLisener(){
            @Override
            public void onSuccess(String result) {
                Log.d(TAG, "favList onSuccess: " + result);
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

    public void addFav(FavCps cps){
        AddDataView iview = (AddDataView) getView();
        RequestParams requestParams = new RequestParams(ServerUrl.of("https://api.essay-service.example:8085/fav/save"));
        requestParams.setAsJsonContent(true);
        // Gson leaves out null fields by default, so unset FavCps fields are absent from the body
        // rather than sent as null.
        requestParams.setBodyContent(new Gson().toJson(cps));
        x.http().post(requestParams, new MyCommonCallback(false,new OnResultLisener(){
            @Override
            public void onSuccess(String result) {
                Log.d(TAG, "onSuccess: " + result);
                if (iview != null){
                    iview.addSuccess(result);
                }
            }

            @Override
            public void onFail() {
                if (iview != null){
                    iview.addFail();
                }
            }
        }));
    }

    /**
     * Sends the same JSON body as addFav to a different endpoint but reports through GetDataView,
     * so a screen calling both must implement GetDataView and AddDataView.
     */
    public void checkFav(FavCps cps){
        GetDataView iview = (GetDataView) getView();
        RequestParams requestParams = new RequestParams(ServerUrl.of("https://api.essay-service.example:8085/fav/issave"));
        requestParams.setAsJsonContent(true);
        requestParams.setBodyContent(new Gson().toJson(cps));
        x.http().post(requestParams, new MyCommonCallback(false,new OnResultLisener(){
            @Override
            public void onSuccess(String result) {
                Log.d(TAG, "onSuccess: " + result);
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
     * removeFav(7) posts to .../fav/del/7 and, like removeHistory, reports through RemoveDataView.
     */
    public void removeFav(int id){
        RemoveDataView iview = (RemoveDataView) getView();
        RequestParams requestParams = new RequestParams(ServerUrl.of("https://api.essay-service.example:8085/fav/del/" + id));
        x.http().post(requestParams, new MyCommonCallback(false,new OnResultLisener(){
            @Override
            public void onSuccess(String result) {
                Log.d(TAG, "onSuccess: " + result);
                if (iview != null){
                    iview.removeSuccess(result);
                }
            }

            @Override
            public void onFail() {
                if (iview != null){
                    iview.removeFail();
                }
            }
        }));
    }



    /**
     * The page and size are path segments, as in history, but under compos/fanwen.
     */
    public void fanwen(int page,int size){
        GetDataView iview = (GetDataView) getView();
        RequestParams requestParams = new RequestParams(ServerUrl.of("https://api.essay-service.example:8085/compos/fanwen/" + page + "/" + size));
        x.http().post(requestParams, new MyCommonCallback(false,new OnResultLisener(){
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
     * userId and id are appended as they are, without the encoding search applies, e.g.
     * getCompose("u1", "9") posts to .../history/u1/9, the same two-segment shape that
     * history(page, size) produces.
     */
    public void getCompose(String userId,String id){
        GetDataView iview = (GetDataView) getView();
        RequestParams requestParams = new RequestParams(ServerUrl.of("https://api.essay-service.example:8085/history/" + userId + "/" + id));
        x.http().post(requestParams, new MyCommonCallback(false,new OnResultLisener(){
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
     * Posts the whole Compose as JSON to zw/pigai and reports the raw answer through GetDataView.
     */
    public void modify(Compose compose){
        GetDataView iview = (GetDataView) getView();
        RequestParams requestParams = new RequestParams(ServerUrl.of("https://api.essay-service.example:8085/zw/pigai"));
        requestParams.setAsJsonContent(true);
        requestParams.setBodyContent(new Gson().toJson(compose));
        // The compose is serialized a second time here only for this log line.
        Log.d(TAG, "login: " + requestParams.toString() + new Gson().toJson(compose));
        x.http().post(requestParams, new MyCommonCallback(false,new OnResultLisener(){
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

    public void search(String key){
        // Reports through GetCodeView rather than GetDataView, so the attached view must implement
        // GetCodeView.
        GetCodeView getCodeView = (GetCodeView) getView();
        // The text is percent-encoded (UTF-8) as one path segment.
        RequestParams requestParams = new RequestParams(ServerUrl.of("https://api.essay-service.example:8085/compos/search/" + Uri.encode(key)));
        // With the encoding above, search("a b") posts to .../compos/search/a%20b.
        x.http().post(requestParams, new MyCommonCallback(false,new OnResultLisener(){
            @Override
            public void onSuccess(String result) {
                if (getCodeView != null){
                    getCodeView.getCodeSuccess(result);
                }
            }

            @Override
            public void onFail() {
                if (getCodeView != null){
                    getCodeView.getCodeFail();
                }
            }
        }));
    }



}
