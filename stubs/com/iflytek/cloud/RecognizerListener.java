// Stand-in for iFlytek MSC com.iflytek.cloud.RecognizerListener (the callbacks this project handles).
package com.iflytek.cloud;

public interface RecognizerListener {
    void onVolumeChanged(int volume, byte[] data);

    void onBeginOfSpeech();

    void onEndOfSpeech();

    void onResult(RecognizerResult results, boolean isLast);
}
