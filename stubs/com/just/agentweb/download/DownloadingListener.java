// Stand-in for AgentWeb's DownloadingListener.
package com.just.agentweb.download;

public interface DownloadingListener {
    default void onBindService(String url, DownloadingService downloadingService) {}

    default void onUnbindService(String url, DownloadingService downloadingService) {}

    default void onProgress(String url, long loaded, long length, long usedTime) {}
}
