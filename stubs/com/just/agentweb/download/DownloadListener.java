// Stand-in for AgentWeb's DownloadListener.
package com.just.agentweb.download;

public interface DownloadListener {
    default boolean onStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength, AgentWebDownloader.Extra extra) {
        return false;
    }

    default boolean onResult(String path, String url, Throwable throwable) {
        return false;
    }
}
