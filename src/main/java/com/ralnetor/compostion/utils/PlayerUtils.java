/*
 * Plays a short beep on the music stream; play does nothing until initPlayer has run.
 */
package com.ralnetor.compostion.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * 不朗读回答时的提示音
 */
public class PlayerUtils {

    private ToneGenerator toneGenerator;

    public void initPlayer(Context context) {
        // Volume 80 on ToneGenerator's 0 to 100 scale.
        toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, 80);
    }

    public void play() {
        if (toneGenerator != null) {
            // The beep lasts 200 ms.
            toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, 200);
        }
    }
}
