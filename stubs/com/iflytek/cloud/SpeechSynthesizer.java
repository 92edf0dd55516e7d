// Stand-in for iFlytek MSC com.iflytek.cloud.SpeechSynthesizer (cloud text-to-speech). No sound is
// made: startSpeaking reports begin and completion to its listener on the main thread, unless
// stopSpeaking comes first.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechSynthesizer {
    private final Handler main = new Handler(Looper.getMainLooper());

    public static SpeechSynthesizer createSynthesizer(Context context, InitListener initListener) {
        return new SpeechSynthesizer();
    }

    public boolean setParameter(String key, String value) {
        return true;
    }

    public int startSpeaking(String text, final SynthesizerListener l) {
        stopSpeaking();
        main.post(l::onSpeakBegin);
        main.post(() -> l.onCompleted(null));
        return 0;
    }

    public void stopSpeaking() {
        main.removeCallbacksAndMessages(null);
    }

    public boolean destroy() {
        stopSpeaking();
        return true;
    }
}
