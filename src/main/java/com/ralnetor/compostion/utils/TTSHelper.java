/*
 * Wraps a single SpeechSynthesizer: startChinese speaks with the voice "xiaoyan" and reports begin
 * and completion to the one listener, tagging completion with the caller's playType. After
 * destroy, mTts is null and every method returns without doing anything.
 */
package com.ralnetor.compostion.utils;

import android.content.Context;

import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;

/**
 * 讯飞语音合成：朗读文字，开始与结束时通知监听者（带上朗读时给的 playType）
 */
public class TTSHelper {

    public interface OnSpeakListener {
        void onStart();

        /**
         * This class always passes true for isEnd.
         */
        void onFinish(int playType, boolean isEnd);
    }

    private SpeechSynthesizer mTts;
    private OnSpeakListener listener;

    public TTSHelper(Context context) {
        mTts = SpeechSynthesizer.createSynthesizer(context, null);
    }

    public void setOnSpeakListener(OnSpeakListener listener) {
        // The listener is read when each callback fires, so replacing it during speech redirects
        // the pending notifications.
        this.listener = listener;
    }

    public void startChinese(final int playType, String text) {
        if (mTts == null) {
            return;
        }
        mTts.setParameter(SpeechConstant.VOICE_NAME, "xiaoyan");
        mTts.startSpeaking(text, new SynthesizerListener() {
            @Override
            public void onSpeakBegin() {
                if (listener != null) {
                    listener.onStart();
                }
            }

            @Override
            public void onCompleted(SpeechError error) {
                if (listener != null) {
                    // Completion is reported even when error is non-null, so the listener cannot
                    // tell a failure from a normal end.
                    listener.onFinish(playType, true);
                }
            }
        });
    }

    public void stop() {
        if (mTts != null) {
            mTts.stopSpeaking();
        }
    }

    public void destroy() {
        if (mTts != null) {
            mTts.destroy();
            mTts = null;
        }
    }
}
