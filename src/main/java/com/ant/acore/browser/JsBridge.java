/*
 * Object exposed to web pages. Its JavascriptInterface methods are called on a WebView background
 * thread, so each one posts to the activity's UI thread and calls the listener set beforehand.
 */
package com.ant.acore.browser;

import android.app.Activity;
import android.webkit.JavascriptInterface;

/**
 * 供网页调用的接口，调用转到主线程上的监听
 */
public class JsBridge {

    public interface JsDownloadListener {
        void onDownFile(String url, String fileName);
    }

    public interface JsScanListener {
        void onScanQR();
    }

    private final Activity activity;
    private JsDownloadListener downloadListener;
    private JsScanListener scanListener;

    public JsBridge(Activity activity) {
        this.activity = activity;
    }

    public void setDownloadListener(JsDownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    public void setScanListener(JsScanListener scanListener) {
        this.scanListener = scanListener;
    }

    @JavascriptInterface
    public void downloadFile(String url, String fileName) {
        // The listener field is read when the posted task runs, so setDownloadListener must be
        // called before the page calls downloadFile; setScanListener plays the same role for
        // scanQR.
        activity.runOnUiThread(() -> downloadListener.onDownFile(url, fileName));
    }

    @JavascriptInterface
    public void scanQR() {
        activity.runOnUiThread(() -> scanListener.onScanQR());
    }
}
