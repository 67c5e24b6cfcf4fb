/*
 * Wraps Apache HttpClient for one-shot GET and form POST calls and builds the SDK endpoint URLs.
 * The endpoint getters append a relative path to getBaseUrl, so both endpoints resolve under one
 * host. post and get each create a new DefaultHttpClient, execute the request synchronously, and
 * return the body only for HTTP 200.
 */
package com.evvonor.utils;

import android.text.TextUtils;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HttpUtils {

	/**
	 * Each relative path ends with '/' and is appended directly to the base URL, which itself ends
	 * with '/'.
	 */
	private static final String LOGIN_VERIFY_URL = "login/checkchannel/";
	private static final String PAY_VERIFY_URL = "payment/createorderid/";

	public static String getBaseUrl() {
		return "https://sdk-api.example/";
	}

	public static String getLoginVerify() {
		return getBaseUrl() + LOGIN_VERIFY_URL;
	}

	public static String getPayVerify() {
		return getBaseUrl() + PAY_VERIFY_URL;
	}

	/**
	 * Http post请求
	 * 
	 * @param url
	 * @param params
	 * @return
	 */
	@SuppressWarnings("resource")
	public static String post(String url, List<NameValuePair> params) throws Exception {
		// A null or empty url returns null without any request, the same result a non-200 response
		// gives, so callers cannot tell the two apart from the return value.
		if (TextUtils.isEmpty(url))
			return null;

		printParams(params);

		String result = null;
		HttpPost httpPost = new HttpPost(url);
		// With null or empty params no entity is set and the POST goes out with no body; otherwise
		// the pairs are form-encoded as UTF-8.
		if (params != null && params.size() > 0) {
			httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
		}
		// Network and protocol exceptions are not caught here and reach the caller through the
		// throws clause.
		HttpResponse httpResponse = new DefaultHttpClient().execute(httpPost);
		if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			result = EntityUtils.toString(httpResponse.getEntity());
		}
		return result;
	}

	private static void printParams(List<NameValuePair> params) {
		if (params == null)
			return;
		StringBuffer paramsStr = new StringBuffer();
		for (int i = 0; i < params.size(); i++) {
			paramsStr.append(params.get(i).toString() + "&");
		}
	}

	/**
	 * Http get请求
	 * 
	 * @param url
	 * @return
	 */
	public static String get(String url) throws Exception {
		if (TextUtils.isEmpty(url))
			return null;

		String result = null;
		HttpGet httpGet = new HttpGet(url);
		HttpResponse httpResponse = new DefaultHttpClient().execute(httpGet);
		if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			result = EntityUtils.toString(httpResponse.getEntity());
		}
		return result;
	}

}
