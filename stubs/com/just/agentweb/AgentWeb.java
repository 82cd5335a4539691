// Stand-in for AgentWeb (com.just.agentweb), not served here: the members this project calls, on Android's WebView.
package com.just.agentweb;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import com.just.agentweb.download.DefaultDownloadImpl;

public class AgentWeb {
    private Activity activity;
    private WebView webView;
    private ViewGroup parent;
    private IAgentWebSettings settings = AbsAgentWebSettings.getInstance();
    private PermissionInterceptor permissionInterceptor;
    private WebChromeClient chromeClient = new WebChromeClient();
    private boolean interceptUnknownUrl;

    AgentWeb(Activity activity) {
        this.activity = activity;
        webView = new WebView(activity);
    }

    public static AgentWeb with(Activity activity) {
        return new AgentWeb(activity);
    }

    public AgentWeb setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
        this.parent = parent;
        parent.addView(webView, layoutParams);
        return this;
    }

    /**
     * In this stub this shows no progress indicator, unlike AgentWeb, which draws a loading bar
     * over the page.
     */
    public AgentWeb useDefaultIndicator() {
        return this;
    }

    public AgentWeb setAgentWebWebSettings(IAgentWebSettings settings) {
        this.settings = settings;
        return this;
    }

    public AgentWeb setPermissionInterceptor(PermissionInterceptor permissionInterceptor) {
        this.permissionInterceptor = permissionInterceptor;
        return this;
    }

    public AgentWeb setWebChromeClient(WebChromeClient chromeClient) {
        this.chromeClient = chromeClient;
        return this;
    }

    public AgentWeb interceptUnkownUrl() {
        interceptUnknownUrl = true;
        return this;
    }

    public AgentWeb createAgentWeb() {
        return this;
    }

    public AgentWeb ready() {
        return this;
    }

    public AgentWeb go(String url) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        if (settings instanceof AbsAgentWebSettings) {
            ((AbsAgentWebSettings) settings).bindAgentWebSupport(this);
        }
        if (settings instanceof WebListenerManager) {
            ((WebListenerManager) settings).setDownloader(webView, DefaultDownloadImpl.create(activity, webView, null, null, permissionInterceptor));
        }
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return interceptUnknownUrl && !URLUtil.isNetworkUrl(request.getUrl().toString());
            }
        });
        webView.loadUrl(url);
        return this;
    }

    public AgentWeb getWebLifeCycle() {
        return this;
    }

    public void onPause() {
        webView.onPause();
    }

    public void onResume() {
        webView.onResume();
    }

    public void onDestroy() {
        parent.removeView(webView);
        webView.destroy();
    }

    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK || !webView.canGoBack()) {
            return false;
        }
        webView.goBack();
        return true;
    }

    public AgentWeb getJsInterfaceHolder() {
        return this;
    }

    public void addJavaObject(String name, Object object) {
        webView.addJavascriptInterface(object, name);
    }

    public AgentWeb getJsAccessEntrace() {
        return this;
    }

    public void quickCallJs(String function, String... params) {
        String arguments = "";
        for (String param : params) {
            arguments += ",'" + param.replace("\\", "\\\\").replace("'", "\\'") + "'";
        }
        webView.evaluateJavascript(function + "(" + arguments.replaceFirst("^,", "") + ")", null);
    }

    public PermissionInterceptor getPermissionInterceptor() {
        return permissionInterceptor;
    }
}
