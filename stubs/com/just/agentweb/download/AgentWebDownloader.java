// Stand-in for AgentWeb's AgentWebDownloader: download options.
package com.just.agentweb.download;

public interface AgentWebDownloader {
    class Extra {
        int connectTimeOut = 10000;

        public Extra setConnectTimeOut(int connectTimeOut) {
            this.connectTimeOut = connectTimeOut;
            return this;
        }

        /**
         * In this stub every setter except setConnectTimeOut ignores its argument, unlike
         * AgentWeb, which applies these download options.
         */
        public Extra setOpenBreakPointDownload(boolean openBreakPointDownload) {
            return this;
        }

        public Extra setIcon(int icon) {
            return this;
        }

        public Extra setBlockMaxTime(int blockMaxTime) {
            return this;
        }

        public Extra setDownloadTimeOut(long downloadTimeOut) {
            return this;
        }

        public Extra setParallelDownload(boolean parallelDownload) {
            return this;
        }

        public Extra setEnableIndicator(boolean enableIndicator) {
            return this;
        }

        public Extra setAutoOpen(boolean autoOpen) {
            return this;
        }

        public Extra setForceDownload(boolean forceDownload) {
            return this;
        }
    }
}
