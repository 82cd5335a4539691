// Stand-in for AgentWeb's WebListenerManager.
package com.just.agentweb;

public interface WebListenerManager {
    WebListenerManager setDownloader(android.webkit.WebView w, android.webkit.DownloadListener l);
}
