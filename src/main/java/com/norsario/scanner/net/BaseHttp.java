/*
 * Sends the app's HTTP GET requests through one shared client. get builds the full URL from the
 * optional RequestParams, posts onStart to the main thread, then runs the request on a pooled
 * background thread. The worker reads the status, body and headers. It then posts either onSuccess
 * and onFinish, or onFailure and onFinish, to the main looper, so every handler callback runs on
 * the main thread. Any status, including 4xx and 5xx, counts as a reply and goes to onSuccess.
 */
package com.norsario.scanner.net;

import android.os.Handler;
import android.os.Looper;

import com.norsario.scanner.net.async.AsyncHttpResponseHandler;
import com.norsario.scanner.net.async.RequestParams;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The one asynchronous HTTP client: GETs run on a background thread and the handler's callbacks
 * are posted to the main thread. The URL is used as given.
 */
public class BaseHttp {

    private static final BaseHttp CLIENT = new BaseHttp();

    private final ExecutorService pool = Executors.newCachedThreadPool();

    public static BaseHttp client() {
        return CLIENT;
    }

    public void get(String url, AsyncHttpResponseHandler handler) {
        get(url, null, handler);
    }

    public void get(String url, RequestParams params, final AsyncHttpResponseHandler handler) {
        final String fullUrl = params == null ? url : url + (url.contains("?") ? "&" : "?") + params;
        final Handler main = new Handler(Looper.getMainLooper());
        // This is posted before the worker is queued, so onStart sits ahead of the result in the
        // main queue and runs first.
        main.post(new Runnable() {
            @Override
            public void run() {
                handler.onStart();
            }
        });
        pool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(fullUrl).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    // getResponseCode sends the request and blocks; a timeout or network error
                    // throws and goes to the catch below.
                    final int status = conn.getResponseCode();
                    // Status 400 and above reads the error stream, which can be null and then
                    // leaves body null.
                    InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
                    final String body = in == null ? null : read(in);
                    final List<Header> headers = new ArrayList<Header>();
                    for (Map.Entry<String, List<String>> e : conn.getHeaderFields().entrySet()) {
                        // The status line comes back under a null key and is skipped.
                        if (e.getKey() != null) {
                            for (String value : e.getValue()) {
                                headers.add(new BasicHeader(e.getKey(), value));
                            }
                        }
                    }
                    conn.disconnect();
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            handler.onSuccess(status, headers.toArray(new Header[0]), body);
                            handler.onFinish();
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            // The message passed here can be null.
                            handler.onFailure(e, e.getMessage());
                            handler.onFinish();
                        }
                    });
                }
            }
        });
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        // The body is read in 4096-byte chunks until the end of the stream, and the bytes are
        // decoded as UTF-8 whatever charset the reply declares.
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
