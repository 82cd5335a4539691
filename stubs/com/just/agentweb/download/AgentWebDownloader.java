// Stand-in for AgentWeb's AgentWebDownloader: download options.
package com.just.agentweb.download;

public interface AgentWebDownloader {
    class Extra {
        int connectTimeOut = 10000;

        public Extra setConnectTimeOut(int t) { connectTimeOut = t; return this; }
        public Extra setOpenBreakPointDownload(boolean b) { return this; }
        public Extra setIcon(int i) { return this; }
        public Extra setBlockMaxTime(int t) { return this; }
        public Extra setDownloadTimeOut(long t) { return this; }
        public Extra setParallelDownload(boolean b) { return this; }
        public Extra setEnableIndicator(boolean b) { return this; }
        public Extra setAutoOpen(boolean b) { return this; }
        public Extra setForceDownload(boolean b) { return this; }
    }
}
