/*
 * JSON response handler that shows a loading dialog when a request starts and dismisses it when
 * the request finishes.
 */
package com.galrafen.baopo.util;

import android.app.ProgressDialog;
import android.content.Context;

import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class MyJsonHandler extends JsonHttpResponseHandler {
    ProgressDialog progress = null;
    Context context = null;

    public MyJsonHandler(Context context) {
        super();
        this.context = context;
    }

    @Override
    public void onStart() {
        super.onStart();
        progress = ProgressDialog.show(context, "", "正在加载,请稍后...");
        progress.show();
    }

    @Override
    public void onFinish() {
        super.onFinish();
        // Relies on onStart having already created the dialog, and the library calls onStart
        // before onFinish.
        progress.dismiss();
    }

    /**
     * Overrides the JSON failure callback with an empty body, so a failure that has a JSON error
     * body only closes the dialog.
     */
    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                          JSONObject errorResponse) {
    }
}
