/*
 * Receives a server request's outcome: the response with request code and time, or a failure.
 */
package com.miterix.bollyhits.server;

public interface OnServerTaskListener {
    public void onServerTaskCompletion(String response, int requestCode, long requestTime);

    public void onServerTaskFailed(int responseCode, String errorMessage, int requestCode);
}
