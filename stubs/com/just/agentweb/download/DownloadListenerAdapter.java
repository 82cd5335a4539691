// Stand-in for AgentWeb's DownloadListenerAdapter: the interfaces' no-op defaults.
package com.just.agentweb.download;

public class DownloadListenerAdapter implements DownloadListener, DownloadingListener {}
