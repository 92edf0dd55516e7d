// Stand-in for iFlytek MSC com.iflytek.cloud.SpeechError (the stand-in never fails: completion gets null).
package com.iflytek.cloud;

public class SpeechError extends Exception {
}
