package com.ralnetor.compostion.mvp.presenter;

import android.net.Uri;
import android.util.Log;

import com.ralnetor.compostion.mvp.base.BasePresenter;
import com.ralnetor.compostion.mvp.view.GetDataView;

import com.ralnetor.compostion.utils.ServerUrl;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Both methods report through GetDataView, so the attached view must implement it. Otherwise the
 * cast in the callback throws ClassCastException.
 */
public class ChatPresenter extends BasePresenter {
    private static final String TAG = "ChatPresenter";
    public void talk(String chat){
        // The view is read when the answer comes, so a pending request neither holds nor calls a
        // detached view.
        // The message text is appended, URL-encoded, as the last path segment, e.g. talk("hi")
        // requests .../talk/hi.
        RequestParams requestParams = new RequestParams(ServerUrl.of("https://api.essay-service.example:8085/talk/" + Uri.encode(chat)));
        Log.d(TAG, "talk: " + requestParams.toString());
        x.http().get(requestParams,new MyCommonCallback(false,new OnResultLisener() {
            @Override
            public void onSuccess(String result) {
                Log.d(TAG, "talk: " + result);
                GetDataView iview = (GetDataView)getView();
                if (iview != null){
                    iview.getDataSuccess(result);
                }
            }

            @Override
            public void onFail() {
                GetDataView iview = (GetDataView)getView();
                if (iview != null){
                    iview.getDataFail();
                }
            }
        }));
    }

    public void init(){
        // This is the talk route with the fixed segment "init", so talk("init") requests this same
        // URL.
        RequestParams requestParams = new RequestParams(ServerUrl.of("https://api.essay-service.example:8085/talk/init"));
        Log.d(TAG, "init: " + requestParams.toString());
        x.http().get(requestParams,new MyCommonCallback(false,new OnResultLisener() {
            @Override
            public void onSuccess(String result) {
                Log.d(TAG, "init: " + result);
                GetDataView iview = (GetDataView)getView();
                if (iview != null){
                    iview.getDataSuccess(result);
                }
            }

            @Override
            public void onFail() {
                GetDataView iview = (GetDataView)getView();
                if (iview != null){
                    iview.getDataFail();
                }
            }
        }));
    }
}
