// Stand-in for AgentWeb's AbsAgentWebSettings.
package com.just.agentweb;

import android.webkit.DownloadListener;
import android.webkit.WebView;

public abstract class AbsAgentWebSettings implements IAgentWebSettings, WebListenerManager {
    /**
     * In this stub the returned settings leave bindAgentWebSupport empty, unlike AgentWeb, which
     * returns settings that configure the WebView.
     */
    public static AbsAgentWebSettings getInstance() {
        return new AbsAgentWebSettings() {
            @Override
            protected void bindAgentWebSupport(AgentWeb agentWeb) {}
        };
    }

    protected abstract void bindAgentWebSupport(AgentWeb agentWeb);

    @Override
    public WebListenerManager setDownloader(WebView webView, DownloadListener downloadListener) {
        webView.setDownloadListener(downloadListener);
        return this;
    }
}
