package com.miterix.bollyhits.server;

public interface OnServerTaskListener {
    public void onServerTaskCompletion(String jsonString, int rescode, long reqKey);

    public void onServerTaskFailed(int errorCode, String errorMessage, int reqCode);
}
