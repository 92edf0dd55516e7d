// Stand-in for iFlytek MSC com.iflytek.cloud.SynthesizerListener (the callbacks this project handles).
package com.iflytek.cloud;

public interface SynthesizerListener {
    void onSpeakBegin();

    void onCompleted(SpeechError error);
}
