package com.norsario.scanner.net.async;

import org.apache.http.Header;

/**
 * Callbacks of one request, all on the main thread: onStart, then onSuccess with the status,
 * headers and body of any HTTP reply (callers check the status), or onFailure when no reply came;
 * then onFinish. Each level hands on to the shorter one, so a subclass overrides the level it
 * needs and calls super.
 */
public class AsyncHttpResponseHandler {

    public void onStart() {
    }

    public void onFinish() {
    }

    public void onSuccess(int statusCode, Header[] headers, String content) {
        onSuccess(statusCode, content);
    }

    public void onSuccess(int statusCode, String content) {
        onSuccess(content);
    }

    public void onSuccess(String content) {
    }

    public void onFailure(Throwable error, String content) {
        onFailure(error);
    }

    public void onFailure(Throwable error) {
    }
}
