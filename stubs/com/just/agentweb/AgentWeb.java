// Stand-in for AgentWeb (com.just.agentweb), not served here: the members this project calls, on Android's WebView.
package com.just.agentweb;

import android.app.Activity;
import android.view.*;
import android.webkit.*;
import com.just.agentweb.download.DefaultDownloadImpl;

public class AgentWeb {
    Activity a;
    WebView w;
    ViewGroup p;
    IAgentWebSettings s = AbsAgentWebSettings.getInstance();
    PermissionInterceptor pi;
    WebChromeClient c = new WebChromeClient();
    boolean u;

    AgentWeb(Activity a) { w = new WebView(this.a = a); }
    public static AgentWeb with(Activity a) { return new AgentWeb(a); }
    public AgentWeb setAgentWebParent(ViewGroup p, ViewGroup.LayoutParams l) { (this.p = p).addView(w, l); return this; }
    public AgentWeb useDefaultIndicator() { return this; }
    public AgentWeb setAgentWebWebSettings(IAgentWebSettings s) { this.s = s; return this; }
    public AgentWeb setPermissionInterceptor(PermissionInterceptor i) { pi = i; return this; }
    public AgentWeb setWebChromeClient(WebChromeClient c) { this.c = c; return this; }
    public AgentWeb interceptUnkownUrl() { u = true; return this; }
    public AgentWeb createAgentWeb() { return this; }
    public AgentWeb ready() { return this; }

    public AgentWeb go(String url) {
        WebSettings t = w.getSettings();
        t.setJavaScriptEnabled(true);
        t.setDomStorageEnabled(true);
        if (s instanceof AbsAgentWebSettings) ((AbsAgentWebSettings) s).bindAgentWebSupport(this);
        if (s instanceof WebListenerManager) ((WebListenerManager) s).setDownloader(w, DefaultDownloadImpl.create(a, w, null, null, pi));
        w.setWebChromeClient(c);
        w.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView v, WebResourceRequest r) {
                return u && !URLUtil.isNetworkUrl(r.getUrl().toString());
            }
        });
        w.loadUrl(url);
        return this;
    }

    public AgentWeb getWebLifeCycle() { return this; }
    public void onPause() { w.onPause(); }
    public void onResume() { w.onResume(); }
    public void onDestroy() { p.removeView(w); w.destroy(); }

    public boolean handleKeyEvent(int k, KeyEvent e) {
        if (k != KeyEvent.KEYCODE_BACK || !w.canGoBack()) return false;
        w.goBack();
        return true;
    }

    public AgentWeb getJsInterfaceHolder() { return this; }
    public void addJavaObject(String n, Object o) { w.addJavascriptInterface(o, n); }
    public AgentWeb getJsAccessEntrace() { return this; }

    public void quickCallJs(String f, String... ps) {
        String q = "";
        for (String x : ps) q += ",'" + x.replace("\\", "\\\\").replace("'", "\\'") + "'";
        w.evaluateJavascript(f + "(" + q.replaceFirst("^,", "") + ")", null);
    }

    public PermissionInterceptor getPermissionInterceptor() { return pi; }
}
