/*
 * Runs one HTTP request on an AsyncTask and hands the outcome to an OnServerTaskListener. The
 * caller builds the task, sets the listener and may show the progress dialog, then calls start,
 * which records the request time and executes. doInBackground does the network work and stores the
 * body or the error text in fields; onPostExecute then runs on the main thread, dismisses the
 * dialog and calls the listener. The requestCode given to the constructor is handed back so that
 * one listener can tell its requests apart.
 */
package com.miterix.bollyhits.server;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends one request off the main thread and reports to the listener on the main thread: the body
 * on HTTP 200, otherwise the HTTP status, or 0 when no answer came.
 */
public class ServerTask extends AsyncTask<Void, Void, Integer> {
    /**
     * In milliseconds, used for both the connect and the read timeout: a server that stalls fails
     * after 20 seconds in either phase.
     */
    private static final int TIMEOUT = 20000;

    String url;
    String method;
    ContentValues params;
    int requestCode;
    OnServerTaskListener listener;
    ProgressDialog progressDialog;
    String response;
    String errorMessage;
    long requestTime;

    public ServerTask(Context context, String url, String method, ContentValues params, int requestCode) {
        this.url = url;
        this.method = method;
        this.params = params;
        this.requestCode = requestCode;
    }

    public void setServerTaskListner(OnServerTaskListener listener) {
        this.listener = listener;
    }

    public void showProgressDialog(Context context) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * An AsyncTask can execute only once, so each request needs a new ServerTask. requestTime is
     * taken here, before the request runs, and handed to the listener on success.
     */
    public void start() {
        requestTime = System.currentTimeMillis();
        execute();
    }

    @Override
    protected Integer doInBackground(Void... voids) {
        // GET sends the parameters in the query, POST in the form body.
        String query = Functions.parameterEncode(params);
        boolean isPost = method.equals("POST");
        try {
            // A GET whose encoded parameters are "a=1&b=2" opens url + "?a=1&b=2"; a GET with an
            // empty query opens url as given, with no trailing "?".
            HttpURLConnection connection = (HttpURLConnection) new URL(isPost || query.isEmpty() ? url : url + "?" + query).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            if (isPost) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream os = connection.getOutputStream();
                os.write(query.getBytes("UTF-8"));
                os.close();
            }
            // getResponseCode blocks until the status line arrives or the read timeout passes.
            int responseCode = connection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                response = Functions.readStream(connection.getInputStream());
            } else {
                errorMessage = connection.getResponseMessage();
            }
            connection.disconnect();
            return responseCode;
        } catch (IOException e) {
            errorMessage = e.getMessage();
            return 0;
        }
    }

    @Override
    protected void onPostExecute(Integer responseCode) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Only 200 counts as success; other 2xx codes such as 201 or 204 go to onServerTaskFailed
        // with the status message.
        if (responseCode == HttpURLConnection.HTTP_OK) {
            listener.onServerTaskCompletion(response, requestCode, requestTime);
        } else {
            listener.onServerTaskFailed(responseCode, errorMessage, requestCode);
        }
    }
}
