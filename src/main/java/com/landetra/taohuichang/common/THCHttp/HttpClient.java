/*
 * Sends form-encoded POST requests and loads images into NetworkImageView. getRequestToArray
 * rewrites the url to the server from resources, posts params on a new thread, wraps the reply in
 * a ResponseParser and hands it to the Handler as a Message. Requests need the four-argument
 * constructor; image loading needs only a Context. All instances share one Volley queue and one
 * ImageLoader, created on first use.
 */
package com.landetra.taohuichang.common.THCHttp;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.landetra.taohuichang.R;
import com.landetra.taohuichang.common.utils.TLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 网络请求：参数以表单 POST 到服务器（地址取自 address_ip_test），结果以 Message 交给 Handler，
 * what 为返回的 code，obj 为 ResponseParser（无结果时为 ""）
 */
public class HttpClient {
	/**
	 * Both are created together in getImageLoader and shared by every instance.
	 */
	private static RequestQueue queue;
	private static ImageLoader imageLoader;

	private Context context;
	private Handler handler;
	private String url;
	private Map params;

	/**
	 * Leaves handler, url and params null, so this form is only enough for setImageRes.
	 */
	public HttpClient(Context context) {
		this.context = context;
	}

	public HttpClient(Context context, Handler handler, String url, Map params) {
		this.context = context;
		this.handler = handler;
		this.url = url;
		this.params = params;
	}

	/** 把地址换成设置里的服务器，保留路径和参数 */
	public static String toServer(Context context, String url) {
		Uri uri = Uri.parse(url);
		String query = uri.getEncodedQuery();
		return context.getString(R.string.address_ip_test) + uri.getEncodedPath() + (query == null ? "" : "?" + query);
	}

	/**
	 * Runs on a new thread, and a message is sent in every case: on any exception, including one
	 * from ResponseParser, what stays -1 and obj stays "".
	 */
	public void getRequestToArray() {
		final String address = toServer(context, url);
		new Thread() {
			@Override
			public void run() {
				int what = -1;
				Object obj = "";
				try {
					ResponseParser parser = new ResponseParser(post(address));
					what = parser.getCode();
					obj = parser;
				} catch (Exception e) {
					TLog.out("请求失败 " + address + " " + e);
				}
				// Sent from the worker thread; the Handler runs it on the thread of its own
				// looper.
				handler.obtainMessage(what, obj).sendToTarget();
			}
		}.start();
	}

	/**
	 * Each key and value is URL-encoded as UTF-8 and joined with "&", in the map's iteration
	 * order; a null value becomes empty, so {a: "x y", b: null} gives "a=x+y&b=". Null params send
	 * an empty body.
	 */
	private String post(String address) throws Exception {
		StringBuilder body = new StringBuilder();
		if (params != null) {
			for (Object key : params.keySet()) {
				Object value = params.get(key);
				body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(key.toString(), "UTF-8"))
						.append('=').append(URLEncoder.encode(value == null ? "" : value.toString(), "UTF-8"));
			}
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
		try {
			// Timeouts are in milliseconds: 15 s to connect, 20 s for each read.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(20000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			// For an error status HttpURLConnection throws here, so the failure reaches the catch
			// in getRequestToArray.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				bytes.write(buf, 0, n);
			}
			in.close();
			return bytes.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	public void setImageRes(String url, NetworkImageView view) {
		setImageRes(url, view, R.mipmap.ic_thc_failed, R.mipmap.ic_thc_default);
	}

	public void setImageRes(String url, NetworkImageView view, int errorResId, int defaultResId) {
		// Placeholder and error images are set before setImageUrl so they apply to this load.
		view.setDefaultImageResId(defaultResId);
		view.setErrorImageResId(errorResId);
		view.setImageUrl(url, getImageLoader(context));
	}

	/**
	 * Synchronized so two first calls cannot create two queues; the application context keeps the
	 * shared queue from holding an activity.
	 */
	private static synchronized ImageLoader getImageLoader(Context context) {
		if (imageLoader == null) {
			queue = Volley.newRequestQueue(context.getApplicationContext());
			imageLoader = new ImageLoader(queue, new ImageLoader.ImageCache() {
				// Without a sizeOf override LruCache counts entries, so at most 40 bitmaps are
				// kept whatever their size.
				private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(40);

				@Override
				public Bitmap getBitmap(String key) {
					return cache.get(key);
				}

				@Override
				public void putBitmap(String key, Bitmap bitmap) {
					cache.put(key, bitmap);
				}
			});
		}
		return imageLoader;
	}
}
