/*
 * Posts form parameters to a server through the shared Volley queue and parses the JSON reply into
 * a class the caller names, using Gson. getInstance gives a lazily created singleton; init must
 * run after RequestManager.init, since it takes that queue, and before getServiceData, which uses
 * both the queue and the Gson instance. The listener receives the parsed object on Volley's
 * delivery thread, while charset and JSON syntax failures reach the error listener as a
 * ParseError.
 */
package com.talterel.library.music.http.volley;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * 服务器接口请求: 参数以POST表单提交, 返回的JSON用Gson转为指定的类
 */
public class JsonMutualManager {

	private static JsonMutualManager mInstance;

	private RequestQueue mRequestQueue;
	private Gson mGson;

	public static synchronized JsonMutualManager getInstance() {
		if (mInstance == null) {
			mInstance = new JsonMutualManager();
		}
		return mInstance;
	}

	/**
	 * 在RequestManager.init之后调用, 使用其请求队列
	 */
	public void init(Context context) {
		mRequestQueue = RequestManager.getRequestQueue();
		mGson = new Gson();
	}

	public <T> void getServiceData(String url, Map<String, String> params, Class<T> clazz,
			Response.Listener<T> listener, Response.ErrorListener errorListener) {
		// 值按原样作为文本发送, null即为"null"
		Map<String, String> form = new HashMap<String, String>();
		// The caller's map is copied, so changing it after this call does not alter the queued
		// request; null params give an empty form.
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				form.put(entry.getKey(), String.valueOf(entry.getValue()));
			}
		}
		GsonRequest<T> request = new GsonRequest<T>(url, form, clazz, listener, errorListener);
		// 同一地址的POST参数不同, 不使用缓存
		request.setShouldCache(false);
		mRequestQueue.add(request);
	}

	private class GsonRequest<T> extends Request<T> {

		private final Map<String, String> mParams;
		private final Class<T> mClazz;
		private final Response.Listener<T> mListener;

		GsonRequest(String url, Map<String, String> params, Class<T> clazz,
				Response.Listener<T> listener, Response.ErrorListener errorListener) {
			// A POST request, so Volley encodes the map from getParams as the form body.
			super(Method.POST, url, errorListener);
			mParams = params;
			mClazz = clazz;
			mListener = listener;
		}

		@Override
		protected Map<String, String> getParams() {
			return mParams;
		}

		@Override
		protected Response<T> parseNetworkResponse(NetworkResponse response) {
			try {
				// The charset is taken from the Content-Type header, falling back to UTF-8 when
				// none is given.
				String json = new String(response.data,
						HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
				// The parsed object can be null when Gson finds nothing to map, and it is still
				// delivered as a success.
				return Response.success(mGson.fromJson(json, mClazz),
						HttpHeaderParser.parseCacheHeaders(response));
			} catch (UnsupportedEncodingException e) {
				return Response.error(new ParseError(e));
			} catch (JsonSyntaxException e) {
				return Response.error(new ParseError(e));
			}
		}

		@Override
		protected void deliverResponse(T response) {
			// The listener is called without a null check, so callers must pass one.
			mListener.onResponse(response);
		}
	}
}
