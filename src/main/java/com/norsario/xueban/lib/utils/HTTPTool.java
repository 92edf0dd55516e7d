/*
 * Checks network connectivity on Android and makes one-shot HTTP requests through the Apache
 * client. isOpenNetwork and isConnectInternet ask whether the active network is available, and
 * isWifiConnected asks whether Wi-Fi in particular is connected. getEntity builds a new client for
 * each call with 5-second timeouts. It sends a GET with the pairs in the query string, or a POST
 * with them as a UTF-8 form body, and returns the response entity only for status 200. getBytes,
 * getString and getStream each call getEntity, convert its entity, and pass a null entity on as a
 * null result.
 */
package com.norsario.xueban.lib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class HTTPTool {

    /**
     * getEntity's switch recognises only these two values for its method argument.
     */
    public static final int GET = 0;
    public static final int POST = GET + 1;

    /**
     * Both values are milliseconds: 5 * 1000 allows 5 seconds to open the connection and 5 seconds
     * of socket silence while reading.
     */
    private static final int REQUEST_TIMEOUT = 5 * 1000;
    private static final int SO_TIMEOUT = 5 * 1000;

    /**
     * 判断网络是否打开
     */
    public static boolean isOpenNetwork(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, and that case reports
        // false.
        if (connManager.getActiveNetworkInfo() != null) {
            return connManager.getActiveNetworkInfo().isAvailable();
        }
        return false;
    }

    /**
     * 判断Wifi是否连接
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // A device without Wi-Fi gives null.
        if (mWifi != null && mWifi.isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * 判断当前是否有可用的网络连接
     */
    public static boolean isConnectInternet(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The same test as isOpenNetwork, but the active network is fetched once and held in a
        // local.
        NetworkInfo activeNetInfo = connManager.getActiveNetworkInfo();
        if (activeNetInfo != null) {
            return activeNetInfo.isAvailable();
        }
        return false;
    }


    /**
     * A non-null result is the unread entity of a 200 response; the client is shut down only on
     * the other path.
     */
    public static HttpEntity getEntity(String url, ArrayList<BasicNameValuePair> nameValuePairs, int method)
            throws ClientProtocolException, IOException {

        HttpEntity entity = null;
        // Params and client are created anew on each call, so no connection state carries over
        // between requests.
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, REQUEST_TIMEOUT);
        HttpConnectionParams.setSoTimeout(params, SO_TIMEOUT);
        HttpClient httpClient = new DefaultHttpClient(params);
        StringBuilder builder = new StringBuilder(url);

        HttpUriRequest httpUriRequest = null;

        switch (method) {
            case GET:
                if (nameValuePairs != null && !nameValuePairs.isEmpty()) {
                    builder.append('?');
                    for (BasicNameValuePair nameValuePair : nameValuePairs) {
                        builder.append(URLEncoder.encode(nameValuePair.getName(), "utf-8"));
                        builder.append('=');
                        builder.append(URLEncoder.encode(nameValuePair.getValue(), "utf-8"));
                        builder.append('&');
                    }
                    // Drops the trailing '&' left by the loop, so "a=1&b=2&" becomes "a=1&b=2".
                    // Names and values are URL-encoded as UTF-8, as the POST form is.
                    builder.deleteCharAt(builder.length() - 1);
                }
                httpUriRequest = new HttpGet(builder.toString());
                break;
            case POST:
                httpUriRequest = new HttpPost(url);
                // With null pairs the POST is sent with no body.
                if (nameValuePairs != null) {
                    UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(nameValuePairs, "utf-8");
                    ((HttpPost) httpUriRequest).setEntity(urlEncodedFormEntity);
                }
                break;
        }
        HttpResponse httpResponse = httpClient.execute(httpUriRequest);
        httpResponse.getHeaders("content-length");
        // Only exactly 200 counts as success; other 2xx codes such as 204 take the null path.
        if (httpResponse.getStatusLine().getStatusCode() == 200) {
            return httpResponse.getEntity();
        }
        httpClient.getConnectionManager().shutdown();

        // Any status other than 200 gives null, since entity is never assigned, and closes the
        // client's connection. Every getter below turns that null into a null result.
        return entity;
    }

    public static byte[] getBytes(String url, ArrayList<BasicNameValuePair> nameValuePairs, int method)
            throws IOException {
        // The whole body is read into memory, so large downloads are better taken through
        // getStream.
        HttpEntity entity = getEntity(url, nameValuePairs, method);
        if (entity != null) {
            return EntityUtils.toByteArray(entity);
        } else {
            return null;
        }
    }

    public static String getString(String url, ArrayList<BasicNameValuePair> nameValuePairs, int method)
            throws ParseException, IOException {
        // EntityUtils.toString decodes with the charset in the response's Content-Type, or with
        // ISO-8859-1 when the response names none.
        HttpEntity entity = getEntity(url, nameValuePairs, method);
        if (entity != null) {
            return EntityUtils.toString(entity);
        } else {
            return null;
        }
    }

    public static String getString(String url, ArrayList<BasicNameValuePair> nameValuePairs, int method,
            String charset) throws IOException {
        // The given charset is used only when the response declares no charset of its own.
        HttpEntity entity = getEntity(url, nameValuePairs, method);
        if (entity != null) {
            return EntityUtils.toString(entity, charset);
        } else {
            return null;
        }
    }

    public static InputStream getStream(String url, ArrayList<BasicNameValuePair> nameValuePairs, int method)
            throws IOException {
        // The live content stream is returned unread, and the caller reads and closes it.
        HttpEntity entity = getEntity(url, nameValuePairs, method);
        if (entity != null) {
            return entity.getContent();
        } else {
            return null;
        }
    }
}
