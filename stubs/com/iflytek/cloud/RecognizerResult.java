// Stand-in for iFlytek MSC com.iflytek.cloud.RecognizerResult.
package com.iflytek.cloud;

public class RecognizerResult {
    private final String result;

    public RecognizerResult(String result) {
        this.result = result;
    }

    /** The recognised text (result_type "plain"). */
    public String getResultString() {
        return result;
    }
}
