/*
 * Wraps a TTSHelper for speaking Chinese text, plus a translate request to a remote service. The
 * constructor installs a speak listener that forwards start and finish to whichever OnChatListener
 * is set when they happen, so that listener can be set after construction. translate either speaks
 * the text directly, or sends it as parameter q and hands the result to OnTranslateLinstener on
 * the main thread. Results are dropped once the activity is finishing.
 */
package com.norsario.xueban.service;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.norsario.scanner.net.BaseHttp;
import com.norsario.scanner.net.async.AsyncHttpResponseHandler;
import com.norsario.scanner.net.async.RequestParams;
import com.ralnetor.compostion.utils.ServerUrl;
import com.ralnetor.compostion.utils.TTSHelper;

import org.apache.http.Header;

/**
 * 小熊助手：朗读文字，翻译（中文说成英文）
 */
public class BearHelper {

    private final Activity activity;
    private final TTSHelper ttsHelper;
    private OnChatListener onChatListener;
    private OnTranslateLinstener onTranslateLinstener;

    public BearHelper(Activity activity, TTSHelper ttsHelper) {
        this.activity = activity;
        this.ttsHelper = ttsHelper;
        ttsHelper.setOnSpeakListener(new TTSHelper.OnSpeakListener() {
            @Override
            public void onStart() {
                if (onChatListener != null) {
                    onChatListener.onStart();
                }
            }

            @Override
            public void onFinish(int playType, boolean isEnd) {
                if (onChatListener != null) {
                    onChatListener.onFinish(playType, isEnd);
                }
            }
        });
    }

    public void startTTs(String text) {
        // Speaks with playType -1, which OnChatListener.onFinish receives back.
        ttsHelper.startChinese(-1, text);
    }

    public void stop() {
        ttsHelper.stop();
    }

    /** 朗读 text，开始与结束经 OnChatListener 报告（结束时带上 playType） */
    public void sayTTs(int playType, String text) {
        ttsHelper.startChinese(playType, text);
    }

    /**
     * speak 为 true 时直接朗读 text；否则把 text 送去翻译，译文经 OnTranslateLinstener 在主线程交回
     */
    public void translate(final String text, boolean speak) {
        if (speak) {
            // Speaking uses playType 0 and sends no request.
            sayTTs(0, text);
            return;
        }
        RequestParams params = new RequestParams();
        params.put("q", text);
        BaseHttp.client().get(ServerUrl.of("http://api.bearapp.example:8080/translate"), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String content) {
                String dst = null;
                try {
                    // Null or non-JSON content, or a missing dst, throws here and leaves dst null,
                    // which is reported as onEror.
                    dst = new Gson().fromJson(content, JsonObject.class).get("dst").getAsString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The activity check keeps a late reply from reaching a finishing screen.
                if (onTranslateLinstener == null || activity.isFinishing()) {
                    return;
                }
                // Only a 200 with a non-empty dst counts, and the original text is passed back as
                // ques beside the translation.
                if (statusCode == 200 && dst != null && !dst.isEmpty()) {
                    onTranslateLinstener.onSuccess(text, dst);
                } else {
                    onTranslateLinstener.onEror();
                }
            }

            @Override
            public void onFailure(Throwable error) {
                if (onTranslateLinstener != null && !activity.isFinishing()) {
                    onTranslateLinstener.onEror();
                }
            }
        });
    }

    public void setOnChatListener(OnChatListener onChatListener) {
        this.onChatListener = onChatListener;
    }

    public void setOnTranslateLinstener(OnTranslateLinstener onTranslateLinstener) {
        this.onTranslateLinstener = onTranslateLinstener;
    }

    public interface OnChatListener {
        void onFinish(int playType, boolean isEnd);

        void onStart();
    }

    public interface OnTranslateLinstener {
        void onSuccess(String ques, String answer);

        void onEror();
    }
}
