// Stand-in for AgentWeb's DownloadingListener.
package com.just.agentweb.download;

public interface DownloadingListener {
    default void onBindService(String url, DownloadingService s) {}
    default void onUnbindService(String url, DownloadingService s) {}
    default void onProgress(String url, long loaded, long length, long usedTime) {}
}
