/*
 * Performs a blocking HTTP GET with the Apache HttpClient and returns the response body as a
 * string.
 */
package com.landetra.taohuichang.httpUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HTTPGetUtil {
	
	//获取http返回内容，出错时返回"false"
	public String getDate(String uri){
		String result = "";
		HttpGet httpGet = new HttpGet(uri);
		// A new client is created per call, so nothing is reused between requests.
		HttpClient httpClient = new DefaultHttpClient();
		try {
			HttpResponse httpResponse = httpClient.execute(httpGet);
			// The body is read whatever the status code, so server error pages come back as
			// ordinary text.
			result = EntityUtils.toString(httpResponse.getEntity());
		} catch (Exception e) {
			// The stack trace is rendered to a string and printed to standard output before the
			// "false" marker is set.
			Writer writer = new StringWriter();
			PrintWriter printWriter = new PrintWriter(writer);
			e.printStackTrace(printWriter);
			System.out.println(writer.toString());
			result = false+"";
		}
		return result;
	}
}
