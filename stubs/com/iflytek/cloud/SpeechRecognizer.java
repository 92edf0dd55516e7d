// Stand-in for iFlytek MSC com.iflytek.cloud.SpeechRecognizer (microphone + cloud recognition).
// There is no microphone: what the user "says" is handed in by the run or a test through
// SpeechRecognizer.hear(text). Each text is queued; a listening session takes the next one and
// reports it on the main thread through the SDK's callbacks: begin of speech, volume with 16-bit
// PCM bytes, end of speech, result. A session with nothing queued keeps listening until text
// arrives or it is stopped or cancelled. There is one microphone: a new session ends the old one.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.LinkedList;

public class SpeechRecognizer {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final LinkedList<String> SPOKEN = new LinkedList<>();
    private static SpeechRecognizer listening;
    private RecognizerListener listener;

    public static SpeechRecognizer createRecognizer(Context context, InitListener initListener) {
        return new SpeechRecognizer();
    }

    /** What the user says into the microphone (called by a test or the start command). */
    public static void hear(String text) {
        synchronized (SPOKEN) {
            SPOKEN.add(text);
        }
        MAIN.post(SpeechRecognizer::deliver);
    }

    public boolean setParameter(String key, String value) {
        return true;
    }

    public int startListening(RecognizerListener l) {
        listener = l;
        listening = this;
        MAIN.post(SpeechRecognizer::deliver);
        return 0;
    }

    public void stopListening() {
        cancel();
    }

    public void cancel() {
        if (listening == this) {
            listening = null;
        }
    }

    public boolean destroy() {
        cancel();
        return true;
    }

    private static void deliver() {
        String text;
        synchronized (SPOKEN) {
            if (listening == null || SPOKEN.isEmpty()) {
                return;
            }
            text = SPOKEN.poll();
        }
        RecognizerListener l = listening.listener;
        listening = null;
        l.onBeginOfSpeech();
        for (int i = 0; i < text.length(); i++) {
            // one 40 ms frame (640 samples at 16 kHz) of tone per character
            int volume = 5 + text.charAt(i) % 25;
            byte[] pcm = new byte[1280];
            for (int s = 0; s < 640; s++) {
                short v = (short) (volume * 1000 * Math.sin(2 * Math.PI * (200 + text.charAt(i) % 600) * s / 16000));
                pcm[2 * s] = (byte) v;
                pcm[2 * s + 1] = (byte) (v >> 8);
            }
            l.onVolumeChanged(volume, pcm);
        }
        l.onEndOfSpeech();
        l.onResult(new RecognizerResult(text), true);
    }
}
