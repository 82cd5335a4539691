// Stand-in for AgentWeb's DownloadListener.
package com.just.agentweb.download;

public interface DownloadListener {
    default boolean onStart(String url, String ua, String cd, String mime, long len, AgentWebDownloader.Extra e) { return false; }
    default boolean onResult(String path, String url, Throwable e) { return false; }
}
