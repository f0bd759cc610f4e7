/*
 * Sends blocking HTTPS requests through one shared, lazily built OkHttp client and returns
 * response bodies as text, or writes them to files. Each request method builds the client through
 * init if it is still null. It then attaches the subscription key header, plus an auth_token
 * header for some methods, and runs the call on the calling thread. A successful response yields
 * the body text, or for the download methods a folder-plus-name path. A non-2xx status or any
 * exception yields null. Cookies are kept across calls and app restarts by the cookie jar set up
 * in init.
 */
package com.velnovel.singular.mobile.sdk.common.https;

import android.content.Context;
import android.text.TextUtils;

import com.velnovel.singular.mobile.sdk.common.utils.BinaryFileWriter;
import com.velnovel.singular.mobile.sdk.common.utils.Loglog;
import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

class SyncHttpsRequest{
	/**
	 * Every request reads this value when it is built, so setSubscriptionKey changes the header
	 * for all later calls.
	 */
	public static String sSubscriptionKey = "YOUR_SUBSCRIPTION_KEY";
	private static final String SUBSCRIPTION_KEY = "Ocp-Apim-Subscription-Key";
	private static final String TAG = "SyncHttpsRequest";
	static void setSubscriptionKey(String subscriptionKey) {sSubscriptionKey = subscriptionKey;}

	/**
	 * Shared by all methods and null until the first request, which builds it with that request's
	 * Context.
	 */
	private static OkHttpClient httpOkClient;
	/**
	 * Timeouts are in seconds: connecting and sending may each take up to 10, and waiting for
	 * response data up to 30.
	 */
	private static final int CONNECT_TIMEOUT = 10;
	private static final int READ_TIMEOUT = 30;
	private static final int WRITE_TIMEOUT = 10;
	private static void printMsg(String msg){Loglog.i(TAG, msg);}

	private static void init(Context ctx) {
		// Cookies are cached in memory and stored in SharedPreferences of the given context, so a
		// session cookie set by one response is sent on later requests.
		PersistentCookieJar cookieJar = new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(ctx));
		httpOkClient = new OkHttpClient.Builder()
				.cookieJar(cookieJar)
				.connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
				.writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS)
				.readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
				.build();
	}

	/**
	 * Returns the body of a successful response, or null. The JSON goes as a POST body, and
	 * auth_token is added only when authToken is neither null nor empty.
	 */
	static String doSyncDelete(Context ctx, String url, String strJson, String authToken) {
		String ret = null;
		BufferedReader buffRead = null;
		Request httpGet = null;
		printMsg("Https delete request->" + url + ":" + strJson);
		try {
			if(null == httpOkClient) init(ctx);
			if(null != httpOkClient) {
				RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), strJson);

				// DELETE is tunnelled through a POST with the method override header
				if(TextUtils.isEmpty(authToken)) {
					httpGet = new Request.Builder()
							.url(url)
							.addHeader(SUBSCRIPTION_KEY, sSubscriptionKey)
							.addHeader("X-HTTP-Method-Override", "DELETE")
							.post(body)
							.build();
				} else {
					httpGet = new Request.Builder()
							.url(url)
							.addHeader(SUBSCRIPTION_KEY, sSubscriptionKey)
							.addHeader("X-HTTP-Method-Override", "DELETE")
							.addHeader("auth_token", authToken)
							.post(body)
							.build();
				}
				// execute blocks the calling thread until the response arrives or a timeout fires,
				// so callers must not run this on the main thread.
				Response response = httpOkClient.newCall(httpGet).execute();
				// string() reads the whole body and closes the response. On a failure status the
				// response is closed directly so its connection is released.
				if(response.isSuccessful())
					ret = response.body().string();
				else
					response.close();
			}
		} catch (IOException e) {
			Loglog.e(TAG, e.toString());
		} catch (Exception e) {
			// Non-IO failures, such as a URL the builder rejects, also leave the result null.
			ret = null;
			Loglog.e(TAG, e.toString());
		} finally {
			try {if (null != buffRead) {buffRead.close();}} catch (IOException e) {Loglog.e(TAG, e.toString());}
		}
		printMsg("Https delete response->" + url + ":" + ret);
		return ret;
	}


	/**
	 * Same flow as doSyncDelete but without the method override header: null on any failure,
	 * auth_token sent only when non-empty.
	 */
	static String doSyncPost(Context ctx, String url, String strJson, String authToken) {
		String ret = null;
		Request httpPost = null;
		printMsg("Https post request->" + url + ":" + strJson);
		try {
			if(null == httpOkClient) init(ctx);
			if(null != httpOkClient) {
				RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), strJson);
				if(TextUtils.isEmpty(authToken)) {
					httpPost = new Request.Builder()
							.url(url)
							.addHeader(SUBSCRIPTION_KEY, sSubscriptionKey)
							.post(body)
							.build();
				} else {
					httpPost = new Request.Builder()
							.url(url)
							.addHeader(SUBSCRIPTION_KEY, sSubscriptionKey)
							.addHeader("auth_token", authToken)
							.post(body)
							.build();
				}
				Response response = httpOkClient.newCall(httpPost).execute();
				if(response.isSuccessful())
					ret = response.body().string();
				else
					response.close();
			}
		} catch (Exception e) {
			Loglog.e(TAG, e.toString());
		}
		printMsg("Https post response->" + url + ":" + ret);
		return ret;
	}
	/**
	 * Unlike the POST methods, auth_token is always added here, whatever its value.
	 */
	static String doSyncGet(Context ctx, String strURL, String authToken){
		String strResult = null;
		printMsg("Https get request->" + strURL);
		try {
			if(null == httpOkClient) init(ctx);
			if(null != httpOkClient) {
				Request referHttpGet =  new Request.Builder()
						.url(strURL)
						.addHeader("auth_token", authToken)
						.addHeader(SUBSCRIPTION_KEY, sSubscriptionKey)
						.build();

				Response response = httpOkClient.newCall(referHttpGet).execute();
				if(response.isSuccessful())
					strResult = response.body().string();
				else
					response.close();
			}
		} catch (Exception e) {
			Loglog.e(TAG, e.toString());
		}
		printMsg("Https get response->" + strURL + ":" + strResult);
		return strResult;
	}

	static String doSyncDownload(Context ctx, String url, HashMap<String, String> params, String folder, String name, String authToken) throws KeyManagementException, NoSuchAlgorithmException, IOException {
		String ret = null;
		Request httpPost = null;

		try {
			if(null == httpOkClient) init(ctx);
			if(null != httpOkClient) {
				// params become a flat JSON object of strings, e.g. a map of a to 1 is sent as
				// {"a":"1"}.
				RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new JSONObject(params).toString());
				httpPost = new Request.Builder()
						.url(url)
						.addHeader("auth_token", authToken)
						.addHeader(SUBSCRIPTION_KEY, sSubscriptionKey)
						.post(body)
						.build();

				Loglog.i(TAG, "Download start:" + url);
				Response response = httpOkClient.newCall(httpPost).execute();
				if (response.isSuccessful()) {
					ResponseBody responseBody = response.body();
					BinaryFileWriter fw = new BinaryFileWriter(folder, name);
					// bytes() loads the whole response into memory before it is written out.
					fw.write(responseBody.bytes());
					fw.complete();
					// The path is folder and name joined with no separator added, so folder has to
					// end with one for this to name the written file.
					ret = folder + name;
				} else {
					response.close();
				}
			}
		} catch (Exception e) {
			Loglog.e(TAG, e.toString());
		}
		Loglog.i(TAG, "Download complete: -> " + ret);
		return ret;
	}
	
	/**
	 * A plain GET carrying only the subscription key, with no auth token or body. Returns the
	 * written path, or null.
	 */
	static String doSyncDownloadGet(Context ctx, String url, String folder, String name, long length) {
		String ret = null;
		Request httpGet = null;

		try {
			if(null == httpOkClient) init(ctx);
			if(null == httpOkClient) return null;

			httpGet = new Request.Builder().url(url).addHeader(SUBSCRIPTION_KEY, sSubscriptionKey).build();

			Response response = httpOkClient.newCall(httpGet).execute();
			if (response.isSuccessful()) {
				// With length 1024 and a 1000-byte body, the method returns null and writes
				// nothing. With length 0, a body of any size is written.
				byte[] data = response.body().bytes();
				// a length of 0 means the expected size is unknown
				if(length != data.length && 0 != length) return null;
				BinaryFileWriter fw = new BinaryFileWriter(folder, name);
				fw.write(data);
				fw.complete();
				ret = folder + name;
			} else {
				response.close();
			}
		} catch (Exception e) {
			Loglog.e(TAG, e.toString());
		}
		return ret;
	}
	static String doSyncUpload(Context ctx, String url, HashMap<String, String> params, String authToken) {
		String ret = null;
		Request httpPost = null;
		try {
			if(null == httpOkClient) init(ctx);
			if(null != httpOkClient) {
				RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new JSONObject(params).toString());
				httpPost = new Request.Builder()
						.url(url)
						.addHeader("auth_token", authToken)
						.addHeader(SUBSCRIPTION_KEY, sSubscriptionKey)
						.post(body)
						.build();

				// This logs the RequestBody object's toString, not its content or byte count.
				Loglog.i(TAG, "Upload start, Entity length:" + body.toString());
				Response response = httpOkClient.newCall(httpPost).execute();
				if(response.isSuccessful())
					ret = response.body().string();
				else
					response.close();
			}

		} catch (Exception e) {
			Loglog.e(TAG, e.toString());
		}
		Loglog.i(TAG, "Upload response:" + ret);
		return ret;
	}

	/**
	 * Returns a map rather than a string so that a paging token can travel with the body. The
	 * token argument, when not null, is sent as the Continuation header.
	 */
	static HashMap<String,String> doSyncGlobalGet(Context ctx, String strURL, String token){
		String done = null;
		printMsg("Https get request->" + strURL);
		StringBuilder strResult = new StringBuilder();
		HashMap<String,String> map = new HashMap<>();
		try {
			if(null == httpOkClient) init(ctx);
			if(null != httpOkClient) {
				Request referHttpGet = null;
				if(token == null) {
					referHttpGet =  new Request.Builder()
							.url(strURL)
							.addHeader(SUBSCRIPTION_KEY, sSubscriptionKey)
							.build();
				}
				else{
					referHttpGet =  new Request.Builder()
							.url(strURL)
							.addHeader(SUBSCRIPTION_KEY, sSubscriptionKey)
							.addHeader("Continuation", token)
							.build();
				}

				Response response = httpOkClient.newCall(referHttpGet).execute();
				if(response.isSuccessful()) {
					done = response.body().string();
					JSONObject json = new JSONObject(done);
					// The next page's token is read from the response JSON itself, not from a
					// header. Its value can be passed back as token on the next call.
					if (json.has("x-ms-continuation")) {
						map.put("Continuation",json.getString("x-ms-continuation"));
					}
				} else {
					response.close();
				}
			}

		}catch (Exception e){
			// A body that is not valid JSON lands here after done is set, so the raw text is still
			// returned, just without a Continuation entry.
			e.printStackTrace();
		}
		printMsg("Https get response->" + strURL + ":" + done);
		// JsonObject is put on every path, as null when the request failed, so callers have to
		// check its value rather than its presence.
		map.put("JsonObject",done);
		return map;
	}
}
