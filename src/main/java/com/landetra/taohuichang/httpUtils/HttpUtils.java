/*
 * Blocking GET helper that reads the whole response body as UTF-8 text. It must be called off the
 * main thread. Any failure yields an empty string instead of an exception.
 */
package com.landetra.taohuichang.httpUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

	private static final int CONNECT_TIMEOUT = 10000;// 连接超时（毫秒）
	private static final int READ_TIMEOUT = 15000;// 读取超时（毫秒）

	/**
	 * 以GET方式访问url，返回后台的json字符串；连接失败或超时返回""
	 * 
	 * @param url
	 * @return
	 */
	public static String getJsonContent(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setDoInput(true);
			// Any status other than 200, including redirects not followed and 204, is reported the
			// same way as a failure: an empty string.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "";
			}
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			// The body is buffered in 1 KB chunks until end of stream, so memory use grows with
			// the response size.
			while ((len = is.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			is.close();
			return new String(bos.toByteArray(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			if (conn != null) {
				// The finally block runs on every path, including the early returns, so the
				// connection is always released once opened.
				conn.disconnect();
			}
		}
	}
}
