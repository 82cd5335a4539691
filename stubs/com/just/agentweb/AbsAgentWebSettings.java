// Stand-in for AgentWeb's AbsAgentWebSettings.
package com.just.agentweb;

import android.webkit.*;

public abstract class AbsAgentWebSettings implements IAgentWebSettings, WebListenerManager {
    public static AbsAgentWebSettings getInstance() {
        return new AbsAgentWebSettings() { protected void bindAgentWebSupport(AgentWeb a) {} };
    }

    protected abstract void bindAgentWebSupport(AgentWeb a);

    public WebListenerManager setDownloader(WebView w, DownloadListener l) { w.setDownloadListener(l); return this; }
}
