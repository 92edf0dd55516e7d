// Stand-in for iFlytek MSC com.iflytek.cloud.SpeechUtility (the speech SDK's init with "appid=...";
// there is no cloud service behind this stand-in, so nothing needs the app id).
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

    public static SpeechUtility createUtility(Context context, String params) {
        return new SpeechUtility();
    }
}
