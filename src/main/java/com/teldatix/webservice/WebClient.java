/*
 * Sends one request to the web service by GET or POST (Constants.HTTP_METHOD_*) with form-encoded
 * parameters, using the timeouts from Constants. execute reads the whole body into memory and
 * keeps it, and getResponse returns that body, or null after a failure or a non-200 status.
 */
package com.teldatix.webservice;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.NameValuePair;

/**
 * One request to the web service: GET or POST (Constants.HTTP_METHOD_*), the parameters
 * URL-encoded. getResponse() gives the body, or null when the call failed.
 */
public class WebClient {

	private String url;
	private ArrayList<NameValuePair> params;
	private InputStream response;

	public WebClient(String url, ArrayList<NameValuePair> params) {
		this.url = url;
		this.params = params;
	}

	public void execute(int method) {
		// Cleared first so a failed call can't leave the previous call's body behind.
		response = null;
		HttpURLConnection connection = null;
		try {
			String query = encode();
			boolean post = method == Constants.HTTP_METHOD_POST;
			// For GET the query is appended after '?', and only when it is non-empty; for POST the
			// URL stays bare and the query is sent as the body. For example, the parameter name "a
			// b" on GET gives url?name=a+b.
			String target = (post || query.length() == 0) ? url : url + "?" + query;
			connection = (HttpURLConnection) new URL(target).openConnection();
			connection.setConnectTimeout(Constants.CONNECTION_TIME_OUT);
			connection.setReadTimeout(Constants.SOCKET_TIME_OUT);
			if (post) {
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = connection.getOutputStream();
				out.write(query.getBytes("UTF-8"));
				out.close();
			}
			// Any status other than 200 that reaches this point returns with response still null.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
				return;
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			// The loop stops at -1, the end of the stream; read can only return 0 for an empty
			// buffer, so testing for a result above zero is enough here.
			while ((n = in.read(buffer)) > 0)
				body.write(buffer, 0, n);
			in.close();
			// The body is buffered before disconnect runs in finally, so the stream that
			// getResponse returns stays readable after the connection closes.
			response = new ByteArrayInputStream(body.toByteArray());
		} catch (Exception e) {
			// Every failure ends the same way, whether a bad URL, a timeout or an I/O error.
			response = null;
		} finally {
			if (connection != null)
				connection.disconnect();
		}
	}

	/**
	 * Joins name=value pairs with '&' and URL-encodes each part as UTF-8. A null value becomes
	 * empty: [(a,"x y"),(b,null)] gives "a=x+y&b=". Null or empty params give an empty string.
	 */
	private String encode() throws Exception {
		StringBuilder query = new StringBuilder();
		if (params != null) {
			for (NameValuePair p : params) {
				if (query.length() > 0)
					query.append('&');
				query.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), "UTF-8"));
			}
		}
		return query.toString();
	}

	public InputStream getResponse() {
		return response;
	}
}
