/*
 * Runs one HttpUtils.post call off the main thread and reports its outcome to an
 * HttpAsyncTaskListener on the main thread. The static factories build the task and call execute
 * themselves, so callers get a task that has already started and must not execute it again, since
 * AsyncTask rejects a second execute. A progress dialog is shown only when a Context is given.
 */
package com.galrafen.baopo.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.util.Map;

public class HttpAsyncTask extends AsyncTask<Void, Void, HttpUtils> {
    private Context context;
    private String actionUrl;
    private Map<String, Object> params;
    private Map<String, File> files;
    private HttpAsyncTaskListener listener;
    ProgressDialog progress = null;

    private HttpAsyncTask(Context context, String actionUrl,
                          Map<String, Object> params, Map<String, File> files,
                          HttpAsyncTaskListener listener) {
        super();
        this.context = context;
        this.actionUrl = actionUrl;
        this.params = params;
        this.files = files;
        this.listener = listener;
    }

    /**
     * Passes no context and no files, so tasks built this way show no progress dialog.
     */
    private HttpAsyncTask(String actionUrl, Map<String, Object> params,
                          HttpAsyncTaskListener listener) {
        this(null, actionUrl, params, null, listener);
    }

    public static HttpAsyncTask createHttpAsyncTask(Context context,
                                                    String actionUrl, Map<String, Object> params,
                                                    Map<String, File> files, HttpAsyncTaskListener listener) {
        HttpAsyncTask httpAsyncTask = new HttpAsyncTask(context, actionUrl,
                params, files, listener);
        httpAsyncTask.execute();
        return httpAsyncTask;
    }

    public static HttpAsyncTask createHttpAsyncTask(String actionUrl,
                                                    Map<String, Object> params, HttpAsyncTaskListener listener) {
        HttpAsyncTask httpAsyncTask = new HttpAsyncTask(actionUrl, params,
                listener);
        httpAsyncTask.execute();
        return httpAsyncTask;
    }

    /**
     * Sends no params, as well as no files or context.
     */
    public static HttpAsyncTask createHttpAsyncTask(String actionUrl,
                                                    HttpAsyncTaskListener listener) {
        HttpAsyncTask httpAsyncTask = new HttpAsyncTask(actionUrl, null,
                listener);
        httpAsyncTask.execute();
        return httpAsyncTask;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (context != null) {
            progress = ProgressDialog.show(context, "", "正在上传,请稍后...");
            progress.show();
        }
    }

    @Override
    protected HttpUtils doInBackground(Void... args) {
        // Runs on the background thread, and its HttpUtils result is handed to onPostExecute on
        // the main thread.
        return HttpUtils.post(actionUrl, params, files);
    }

    @Override
    protected void onPostExecute(HttpUtils result) {
        super.onPostExecute(result);
        if (progress != null) {
            progress.dismiss();
        }

        // On success the listener is called twice, first with the text form and then with the byte
        // form of the same result. On failure only the text form is sent.
        if (result.isSuccess()) {
            listener.handleResult(true, result.renderToText());
            listener.handleResult(true, result.renderToBytes());
        } else {
            listener.handleResult(false, result.renderToText());
        }
    }
}
