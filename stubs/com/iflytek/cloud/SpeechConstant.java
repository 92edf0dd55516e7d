// Stand-in for iFlytek MSC com.iflytek.cloud.SpeechConstant (only the keys this project sets).
package com.iflytek.cloud;

public class SpeechConstant {
    public static final String RESULT_TYPE = "result_type";
    public static final String VAD_EOS = "vad_eos";
    public static final String VOICE_NAME = "voice_name";
}
