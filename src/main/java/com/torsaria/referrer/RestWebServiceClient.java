/*
 * Sends a blocking form POST through Apache HttpClient to the base URL joined with a method name,
 * and gives back the response body, or null when any step throws.
 */
package com.torsaria.referrer;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class RestWebServiceClient {
	private final String url;

	public RestWebServiceClient(String url) {
		this.url = url;
	}

	/**
	 * パラメータをフォームとしてPOSTし、応答の本文を返す.
	 */
	public String webPost(String methodName, List<NameValuePair> params) {
		String returnValue = null;

		try {
			// No separator is added, so the base URL must end where the method name begins.
			HttpPost post = new HttpPost(url + methodName);
			post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			// The body is returned whatever the HTTP status is.
			returnValue = EntityUtils.toString(new DefaultHttpClient().execute(post).getEntity());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return returnValue;
	}
}
