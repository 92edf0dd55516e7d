package com.norsario.xueban.service;

import android.app.Activity;

import com.ralnetor.compostion.utils.TTSHelper;

/**
 * 小熊助手：朗读文字
 */
public class BearHelper {

    private final Activity activity;
    private final TTSHelper ttsHelper;

    public BearHelper(Activity activity, TTSHelper ttsHelper) {
        this.activity = activity;
        this.ttsHelper = ttsHelper;
    }

    public void startTTs(String text) {
        ttsHelper.startChinese(-1, text);
    }

    public void stop() {
        ttsHelper.stop();
    }
}
