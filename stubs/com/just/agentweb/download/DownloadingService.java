// Stand-in for AgentWeb's DownloadingService: handle of one download.
package com.just.agentweb.download;

public class DownloadingService {}
