/*
 * Sends every request through one shared AsyncHttpClient with a 60-second timeout and a
 * single-thread executor, so requests run one at a time in the order they were submitted. Every
 * method issues a POST, and all but one put Constants.IP in front of the given path.
 */
package com.galrafen.baopo.util;

import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import java.util.concurrent.Executors;

public class TwitterRestClient {

    private static AsyncHttpClient client = new AsyncHttpClient();

    static {
        client.setTimeout(60 * 1000);
        // One request at a time: the client's requests share one HttpContext, and two running at
        // once can take each other's connection ("Connection has been shut down"), losing one.
        client.setThreadPool(Executors.newSingleThreadExecutor());
    }

    public static void get(String url, RequestParams params,
                           AsyncHttpResponseHandler responseHandler) {
        // Only non-null params are logged, and the request itself goes out through client.post, as
        // in post().
        if (params != null) {
            Log.i("ip地址------------------", getAbsoluteUrl(url) + "?" + params.toString());
        }
        // addHeader stores the header on the shared client, so it stays on every later request,
        // not only this one.
        client.addHeader("accept-charset", "utf-8");
        client.post(getAbsoluteUrl(url), params, responseHandler);
    }

    public static void post(String url, RequestParams params,
                            AsyncHttpResponseHandler responseHandler) {
        // params is read for the log line, so this method needs non-null params.
        Log.i("ip地址---------------", getAbsoluteUrl(url) + "?" + params.toString());
        client.addHeader("accept-charset", "utf-8");
        client.post(getAbsoluteUrl(url), params, responseHandler);
    }

    private static String getAbsoluteUrl(String relativeUrl) {
        return Constants.IP + relativeUrl;
    }

    /**
     * index is not read, and url is posted as given, without the Constants.IP prefix.
     */
    public static void get(String url, RequestParams params,
                           AsyncHttpResponseHandler responseHandler, int index) {

        client.post(url, params, responseHandler);
    }

    public static boolean get(int index, String url, RequestParams params,
                              AsyncHttpResponseHandler responseHandler) {
        RequestHandle rh = client.post(getAbsoluteUrl(url), params,
                responseHandler);
        // Returns isFinished right after the request is queued, which reports completion at that
        // moment rather than waiting for the response.
        return rh.isFinished();
    }
}
