/*
 * Sends blocking HTTP GET or POST requests and hands back the response body as an entity, bytes,
 * text or stream, plus helpers for network state and MD5 hex digests. getEntity builds a fresh
 * client with 5 s timeouts, puts the parameters in the query string or a form body, and keeps the
 * entity only for status 200. The other getters call it and pass null on, so null means failure, a
 * non-200 status or any exception caught inside getEntity.
 */
package com.ralnetor.compostion.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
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
import org.apache.http.util.EntityUtils;

/**
 * 网络访问工具类
 */
public class HTTPTool {

	/* 请求超时 */
	private static final int REQUEST_TIMEOUT = 5 * 1000;
	/* 读取超时 */
	private static final int SO_TIMEOUT = 5 * 1000;

	/** GET的方式 */
	public static final int GET = 0;
	/** POST的方式 */
	public static final int POST = 1;


	/**
	 * 返回http请求的对象
	 * 
	 * @param url
	 *            请求的地址
	 * @param params
	 *            请求的参数， 若没有参数，则填null
	 * @param method
	 *            请求的方式， 有效值 HTTPTool.GET HTTPTool.POST
	 */
	public static HttpEntity getEntity(String url,
			ArrayList<BasicNameValuePair> params, int method) throws ClientProtocolException, IOException {
		HttpEntity entity = null;
		// Every exception here, timeouts included, is caught below, so callers get null rather
		// than an exception from the request itself.
		try {
			// httpClient初始化
			BasicHttpParams httpParams = new BasicHttpParams();
			// REQUEST_TIMEOUT bounds opening the connection; SO_TIMEOUT bounds each wait for data
			// once connected.
			HttpConnectionParams.setConnectionTimeout(httpParams,
					REQUEST_TIMEOUT);
			HttpConnectionParams.setSoTimeout(httpParams, SO_TIMEOUT);
			// A new client per call, so no connection is reused between requests.
			HttpClient httpClient = new DefaultHttpClient(httpParams);

			// 根据method的方式，来使用不同方式
			HttpUriRequest httpRequest = null;
			// Names and values are URL-encoded as UTF-8; [a=1, b=x y] gives url?a=1&b=x+y.
			StringBuilder getParamUrl = new StringBuilder(url); // 如果是get方式，那么直接构造URL
			// 执行不同请求
			switch (method) {
			// A method other than GET or POST leaves httpRequest null; the header call then throws
			// NullPointerException and the catch turns it into a null result.
			case GET:
				// Null or empty params leave the URL as given, with no '?' added.
				if ((params != null) && (!(params.isEmpty()))) {
					getParamUrl.append('?');
					for (BasicNameValuePair temp_param : params) {
						getParamUrl.append(URLEncoder.encode(temp_param.getName(), "utf-8"));
						getParamUrl.append('=');
						getParamUrl.append(URLEncoder.encode(temp_param.getValue(), "utf-8"));
						getParamUrl.append('&');
					}
					// Removes the '&' left after the last pair.
					getParamUrl.deleteCharAt(getParamUrl.length() - 1);
				}
				httpRequest = new HttpGet(getParamUrl.toString());
				break;

			case POST:
				httpRequest = new HttpPost(url);
				// With null params the POST is sent with no body.
				if (null != params) {
					((HttpPost) httpRequest).setEntity(new UrlEncodedFormEntity(params, "utf-8"));
				}
				break;
			}

			// 设置自定义的header
			httpRequest.addHeader("software", "ilesson-scanner");
			HttpResponse response = httpClient.execute(httpRequest);

			// Any other status, even another 2xx, is treated like a failure and yields null.
			if (response.getStatusLine().getStatusCode() == 200) {
				entity = response.getEntity();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return entity;
	}

	/**
	 * 以字节数组的方式返回http请求的结果
	 * 
	 * @param url
	 *            请求的地址
	 * @param params
	 *            请求的参数， 若没有参数，则填null
	 * @param method
	 *            请求的方式， 有效值 HTTPTool.GET HTTPTool.POST
	 */
	public static byte[] getBytes(String url,
			ArrayList<BasicNameValuePair> params, int method)
			throws IOException {
		HttpEntity entity = getEntity(url, params, method);
		if (entity != null) {
			// Reads the whole body into memory.
			return EntityUtils.toByteArray(entity);
		} else {
			return null;
		}
	}

	/**
	 * 以字符串方式返回http请求的结果
	 * 
	 * @param url
	 *            请求的地址
	 * @param params
	 *            请求的参数， 若没有参数，则填null
	 * @param method
	 *            请求的方式， 有效值 HTTPTool.GET HTTPTool.POST
	 */
	public static String getString(String url,
			ArrayList<BasicNameValuePair> params, int method)
			throws ParseException, IOException {
		HttpEntity entity = getEntity(url, params, method);
		if (entity != null) {
			// Uses the charset named by the response, or the library default when it names none.
			return EntityUtils.toString(entity);
		} else {
			return null;
		}
	}

	/**
	 * 以字符串方式返回http请求的结果
	 * 
	 * @param url
	 *            请求的地址
	 * @param params
	 *            请求的参数， 若没有参数，则填null
	 * @param method
	 *            请求的方式， 有效值 HTTPTool.GET HTTPTool.POST
	 */
	public static String getString(String url,
			ArrayList<BasicNameValuePair> params, int method, String charset)
			throws IOException {
		HttpEntity entity = getEntity(url, params, method);
		if (entity != null) {
			// Here charset is only the fallback; a charset named in the response takes precedence.
			return EntityUtils.toString(entity, charset);
		} else {
			return null;
		}
	}

	/**
	 * 以输入流方式返回http请求的结果
	 * 
	 * @param url
	 *            请求的地址
	 * @param params
	 *            请求的参数， 若没有参数，则填null
	 * @param method
	 *            请求的方式， 有效值 HTTPTool.GET HTTPTool.POST
	 */
	public static InputStream getStream(String url,
			ArrayList<BasicNameValuePair> params, int method)
			throws IOException {
		HttpEntity entity = getEntity(url, params, method);
		if (entity != null) {
			// The caller must read and close this stream.
			return entity.getContent();
		} else {
			return null;
		}
	}

	/**
	 * 检测是否连接网络
	 */
	public static boolean isConnectInternet(Context context) {
		ConnectivityManager conManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null when no network is active, giving false.
		NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
		if (networkInfo != null) {
			return networkInfo.isAvailable();
		}
		return false;
	}

	/**
	 * 判断是否打开网络
	 */
	public static boolean isOpenNetwork(Context con) {
		ConnectivityManager connManager = (ConnectivityManager) con
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Same answer as isConnectInternet.
		if (connManager.getActiveNetworkInfo() != null) {
			return connManager.getActiveNetworkInfo().isAvailable();
		}

		return false;
	}

	/**
	 * wifi是否已经连接
	 * 
	 * @param context
	 *            上下文
	 */
	public static boolean isWifiConnected(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Looks at the wifi network whether or not it is the active one.
		NetworkInfo mWiFiNetworkInfo = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (mWiFiNetworkInfo.isConnected()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 对一个字符串MD5加密
	 * 
	 * @param text
	 *            需要加密的字符串
	 * @return 加密后的字符串，失败返回空串
	 */
	public static String md5(String text) {
		// Null or "" returns "" rather than the digest of an empty string.
		if (TextUtils.isEmpty(text)) {
			return "";
		}
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset.
			byte[] result = digest.digest(text.getBytes());
			StringBuilder sb = new StringBuilder();
			for (byte b : result) {
				// Masking stops negative bytes from sign-extending: -1 becomes 255, which prints
				// as "ff" rather than "ffffffff".
				int number = (b & 0xff);
				String str = Integer.toHexString(number);
				// Pads one-digit values, e.g. 10 gives "a" then "0a", so the result is always 32
				// hex characters.
				if (str.length() == 1) {
					sb.append("0");
				}
				sb.append(str);
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			// Failure also returns "", the same as empty input.
			return "";
		}
	}

}
