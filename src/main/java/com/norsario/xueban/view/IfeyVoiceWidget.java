/*
 * Drives one iFlytek SpeechRecognizer per instance. initIfey creates it and sets plain-text
 * results and the end-of-speech pause, start clears the collected text and listens, and
 * recognizerListener passes events on to whichever optional listeners are set. Partial results are
 * appended to text, and each running total goes to OnTextReceiverListener, while the last also
 * goes to MessageListener. A media-button receiver can start listening, and destroy releases both
 * that receiver and the recognizer.
 */
package com.norsario.xueban.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechRecognizer;
import com.seltavex.audiovisualize.view.ReflectVisualizeView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 讯飞听写：start() 听一句话，识别出的文字交给 MessageListener；说话时把音量和
 * PCM16 数据交给 OnVolumeChangeListener，并驱动频谱视图。不显示在窗口里也能用；每个控件有自己的识别器。
 */
public class IfeyVoiceWidget extends ImageView {
    /** Bars handed to the spectrum view: at least its visualize_count (60 by default). */
    private static final int SPECTRUM_SIZE = 128;

    /** 当前在前台的界面类名，耳机键只在它等于 classType 时开始听写 */
    public static String CURRENT_CLASS;

    private SpeechRecognizer mIat;
    private MessageListener messageListener;
    private OnVolumeChangeListener onVolumeChangeListener;
    private OnStartRecordingListener onStartRecordingListener;
    private OnTextReceiverListener onTextReceiverListener;
    private ReflectVisualizeView reflectVisualizeView;
    private BroadcastReceiver keyEventReceiver;
    private String classType;
    /**
     * Holds the results of the current session; start resets it.
     */
    private final StringBuilder text = new StringBuilder();

    public IfeyVoiceWidget(Context context) {
        this(context, null);
    }

    public IfeyVoiceWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param extra      unused (every caller passes null)
     * @param longSpeech true for dictation and the English chat: waits longer in a pause before the sentence ends
     */
    public void initIfey(MessageListener listener, Object extra, boolean longSpeech) {
        messageListener = listener;
        if (mIat == null) {
            // The recognizer is created once and reused, while the two parameters below are
            // reapplied on every call.
            mIat = SpeechRecognizer.createRecognizer(getContext(), null);
        }
        mIat.setParameter(SpeechConstant.RESULT_TYPE, "plain");
        // The end-of-speech pause is 3000 when longSpeech is true, otherwise 1000.
        mIat.setParameter(SpeechConstant.VAD_EOS, longSpeech ? "3000" : "1000");
    }

    public void start() {
        // Does nothing until initIfey has run, or after destroy.
        if (mIat != null) {
            // Cleared first so a new sentence is not appended to the last one.
            text.setLength(0);
            mIat.startListening(recognizerListener);
        }
    }

    public void stop() {
        if (mIat != null) {
            mIat.stopListening();
        }
    }

    public void destroy() {
        // The receiver is removed too, so destroy alone undoes registerKeyEventReceiver.
        unregist();
        if (mIat != null) {
            mIat.cancel();
            mIat.destroy();
            // Cleared so that start and stop become no-ops and a later initIfey creates a fresh
            // recognizer.
            mIat = null;
        }
    }

    public void setClassType(String classType) {
        this.classType = classType;
    }

    /** 耳机/媒体键按下时开始听写 */
    public void registerKeyEventReceiver() {
        // A second call while registered does nothing, so the receiver is never registered twice.
        if (keyEventReceiver != null) {
            return;
        }
        keyEventReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
                // Only the key-down action starts listening, so one press does not start twice.
                // CURRENT_CLASS is static and shared, so only a widget whose classType matches the
                // screen in front reacts.
                if (event != null && event.getAction() == KeyEvent.ACTION_DOWN
                        && classType != null && classType.equals(CURRENT_CLASS)) {
                    start();
                }
            }
        };
        IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_BUTTON);
        // From TIRAMISU on, the receiver is registered with RECEIVER_EXPORTED so broadcasts from
        // outside the app can reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getContext().registerReceiver(keyEventReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            getContext().registerReceiver(keyEventReceiver, filter);
        }
    }

    public void unregist() {
        if (keyEventReceiver != null) {
            // Nulled so that a repeated unregist does nothing and registerKeyEventReceiver can
            // register again.
            getContext().unregisterReceiver(keyEventReceiver);
            keyEventReceiver = null;
        }
    }

    private final RecognizerListener recognizerListener = new RecognizerListener() {
        @Override
        public void onBeginOfSpeech() {
            if (onStartRecordingListener != null) {
                onStartRecordingListener.onStartRecord();
            }
            if (messageListener != null) {
                // The state is true at the start of speech and false at its end.
                messageListener.onStateChanged(true);
            }
        }

        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            // Each sample is two little-endian bytes: 1280 bytes give 640 shorts, and an odd last
            // byte is dropped.
            short[] pcm = new short[data.length / 2];
            ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(pcm);
            if (onVolumeChangeListener != null) {
                onVolumeChangeListener.onVolumeChanged(volume, pcm);
            }
            if (reflectVisualizeView != null) {
                reflectVisualizeView.onFftDataCapture(levels(pcm));
            }
        }

        @Override
        public void onEndOfSpeech() {
            if (messageListener != null) {
                messageListener.onStateChanged(false);
            }
        }

        @Override
        public void onResult(RecognizerResult result, boolean isLast) {
            // Partial results accumulate, so OnTextReceiverListener always sees the whole text so
            // far.
            text.append(result.getResultString());
            String s = text.toString();
            if (onTextReceiverListener != null) {
                onTextReceiverListener.TextReceiver(s);
            }
            if (isLast && messageListener != null) {
                // Only the last result completes the sentence for MessageListener.
                messageListener.onReceiverMessage(s);
            }
        }
    };

    /** Mean loudness of SPECTRUM_SIZE equal slices of the frame, 0..128 each. */
    private static float[] levels(short[] pcm) {
        float[] levels = new float[SPECTRUM_SIZE];
        // Slice width is length / 128, at least 1. For example, 640 samples give slice 5 and fill
        // all 128 levels, while 100 samples give slice 1, fill levels 0..99 and leave the rest at
        // 0.
        int slice = Math.max(1, pcm.length / SPECTRUM_SIZE);
        for (int i = 0; i < SPECTRUM_SIZE && i * slice < pcm.length; i++) {
            for (int j = i * slice; j < (i + 1) * slice && j < pcm.length; j++) {
                levels[i] += Math.abs(pcm[j]);
            }
            // Dividing the summed magnitudes by slice gives the mean, at most 32768, and dividing
            // by 256 scales that to at most 128.
            levels[i] = levels[i] / slice / 256f;
        }
        return levels;
    }

    public ReflectVisualizeView getReflectVisualizeView() {
        return reflectVisualizeView;
    }

    public void setReflectVisualizeView(ReflectVisualizeView reflectVisualizeView) {
        this.reflectVisualizeView = reflectVisualizeView;
    }

    public void setOnVolumeChangeListener(OnVolumeChangeListener onVolumeChangeListener) {
        this.onVolumeChangeListener = onVolumeChangeListener;
    }

    public void setOnStartRecordingListener(OnStartRecordingListener onStartRecordingListener) {
        this.onStartRecordingListener = onStartRecordingListener;
    }

    public void setOnTextReceiverListener(OnTextReceiverListener onTextReceiverListener) {
        this.onTextReceiverListener = onTextReceiverListener;
    }

    public interface MessageListener {
        void onReceiverMessage(String text);

        void onStateChanged(boolean state);
    }

    public interface OnVolumeChangeListener {
        void onVolumeChanged(int volume, short[] data);
    }

    public interface OnStartRecordingListener {
        void onStartRecord();
    }

    public interface OnTextReceiverListener {
        void TextReceiver(String s);
    }
}
