/*
 * Base for presenters: holds the attached view weakly and turns xUtils string responses into calls
 * on an OnResultLisener. A subclass attaches a view, sends a request with a MyCommonCallback, and
 * gets the raw body back when its code counts as success. getView returns null once the view is
 * detached or collected.
 */
package com.ralnetor.compostion.mvp.base;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.ralnetor.compostion.BangApp;
import com.ralnetor.compostion.activity.PhoneLoginActivity;
import com.ralnetor.compostion.entity.ErrorCode;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.ref.WeakReference;

import org.xutils.common.Callback;

public abstract class BasePresenter<V extends IView> implements IPresenter {
    private static final String TAG = "BasePresenter";
    /**
     * A weak reference, so the presenter never keeps the view alive.
     */
    private WeakReference actReference;

    @Override
    public void attachView(IView view) {
        actReference = new WeakReference(view);
    }

    @Override
    public void detachView() {
        if (actReference != null) {
            actReference.clear();
            actReference = null;
        }
    }

    @Override
    public V getView() {
        // No view before attachView or after detachView: callers' null checks skip reporting.
        return actReference == null ? null : (V) actReference.get();
    }

    /**
     * The cache flag decides whether cached bodies are handled like fresh ones.
     */
    public class MyCommonCallback implements Callback.CacheCallback<String> {

        private OnResultLisener onResultLisener;
        private boolean cache;

        public MyCommonCallback(boolean cache, OnResultLisener onResultLisener) {
            this.onResultLisener = onResultLisener;
            this.cache = cache;
        }

        @Override
        public boolean onCache(String result) {
            if(cache){
                doResult(result);
            }
            // Returning false lets xUtils still fetch from the network, so a cached body can be
            // reported and then the fresh one as well.
            return false;
        }

        @Override
        public void onSuccess(String result) {
            doResult(result);
        }


        private void doResult(String result) {
            // Only the code and message are read here; the caller gets the full string and parses
            // it into its own type.
            Gson gson = new Gson();
            ErrorCode errorCode = gson.fromJson(result, new TypeToken<ErrorCode>() {
            }.getType());
            if (errorCode != null) {
                // For example, 2021 calls onSuccess; 20007 calls onFail, shows the message and
                // opens the phone login screen; 20001 only shows the message; any other code calls
                // neither method.
                switch (errorCode.getCode()) {
                    case 0:

                    case 20000:

                    case 2020:

                    case 2021:
                        onResultLisener.onSuccess(result);
                        break;
                    case 2008:

                    case 20006:

                    case 20002:

                    case 20007:
                        onResultLisener.onFail();
                        Toast.makeText(BangApp.getInstance(), errorCode.getMessage(), Toast.LENGTH_LONG).show();
                        // NEW_TASK is needed because the activity is started from the application
                        // context.
                        BangApp.getInstance().startActivity(new Intent(BangApp.getInstance(), PhoneLoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        break;
                    case 20001:

                        Toast.makeText(BangApp.getInstance(), errorCode.getMessage(), Toast.LENGTH_LONG).show();
                        break;
                }
            } else {
                // A body that parses to null, such as an empty one, counts as failure.
                onResultLisener.onFail();
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            Log.d(TAG, "onError: " + ex.getMessage());
            // Network errors reach the listener as a plain onFail.
            onResultLisener.onFail();
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {

        }

        @Override
        public void onFinished() {

        }
    }

    /**
     * onSuccess gets the body unparsed.
     */
    public interface  OnResultLisener {
        void onSuccess(String result);

        void onFail();
    }
}
