/*
 * Hosts the shipping portal in an AgentWeb view and installs APKs that the page downloads.
 * onCreate builds the start URL from an optional "url" intent extra, tags both the URL and the
 * cookie store with the device id, and loads it through agentWebSettings. That settings object
 * swaps in a downloader wired to downloadListener, whose onStart tunes each download and whose
 * onResult installs the finished file or shows an error. Pause, resume, destroy and key events are
 * forwarded to agentWeb, so it must exist from onCreate onward.
 */
package com.landarel.shipping.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.just.agentweb.AbsAgentWebSettings;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.AgentWebConfig;
import com.just.agentweb.IAgentWebSettings;
import com.just.agentweb.LogUtils;
import com.just.agentweb.WebListenerManager;
import com.just.agentweb.download.AgentWebDownloader;
import com.just.agentweb.download.DefaultDownloadImpl;
import com.just.agentweb.download.DownloadListenerAdapter;
import com.just.agentweb.download.DownloadingService;
import com.landarel.shipping.App;
import com.landarel.shipping.R;
import com.landarel.shipping.util.ApkUtils;

import java.io.File;

public class MainActivity extends BaseActivity {

    private AgentWeb agentWeb;
    private String   deviceId;
    /**
     * Set while the downloader's service is bound, and reset to null on unbind.
     */
    private DownloadingService downloadingService;
    /**
     * 下载监听
     */
    protected DownloadListenerAdapter downloadListener = new DownloadListenerAdapter() {

        /**
         * 下载结束回调：成功时安装下载的文件，失败时提示
         */
        @Override
        public boolean onResult(String path, String url, Throwable e) {
            String msg;
            if (null == e) {
                try {
                    // A successful download hands the file at path to the installer and returns
                    // before any message is shown. Any exception from the installer falls through
                    // to the error message instead.
                    ApkUtils.installApk(new File(path), MainActivity.this);
                    return true;
                } catch (Exception ex) {
                    Log.e("MainActivity", "onResult: ", ex);
                    msg = "解析文件失败";
                }
            } else {
                //下载失败
                msg = "文件下载失败";
            }
            showMessage(msg);
            return true;
        }

        /**
         * 配置下载参数
         */
        @Override
        public boolean onStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength, AgentWebDownloader.Extra extra) {
            LogUtils.i("MainActivity", "onStart:" + url);
            // Every download resumes from a break point, runs one at a time, shows an indicator
            // and opens when done. It is fetched again even if a copy exists, the connect timeout
            // is 6 seconds and the block limit is 600000 ms.
            extra.setOpenBreakPointDownload(true)
                    .setIcon(R.mipmap.ic_launcher)
                    .setConnectTimeOut(6000) /*设置连接超时，单位毫秒*/
                    .setBlockMaxTime(10 * 60 * 1000)
                    .setDownloadTimeOut(Long.MAX_VALUE) /*下载最大时间，单位毫秒*/
                    .setParallelDownload(false)
                    .setEnableIndicator(true)
                    .setAutoOpen(true)   /*下载完自动打开*/
                    .setForceDownload(true); /*force 下载，不管本地有没有下载过*/

            return false;
        }


        @Override
        public void onBindService(String url, DownloadingService downloadingService) {
            super.onBindService(url, downloadingService);
            MainActivity.this.downloadingService = downloadingService;
            LogUtils.i("MainActivity", "onBindService:" + url + "  DownloadingService:" + downloadingService);
        }

        @Override
        public void onUnbindService(String url, DownloadingService downloadingService) {
            super.onUnbindService(url, downloadingService);
            MainActivity.this.downloadingService = null;
            LogUtils.i("MainActivity", "onUnbindService:" + url);
        }

        @Override
        public void onProgress(String url, long loaded, long length, long usedTime) {
            // This turns bytes into a percentage: 512 of 2048 bytes gives 512 / 2048.0 * 100 = 25.
            // The float division keeps the fraction that integer division would drop.
            int progress = (int) (loaded / (float) length * 100);
            LogUtils.i("MainActivity", "onProgress:" + progress);
            super.onProgress(url, loaded, length, usedTime);
        }
    };
    /**
     * 使用自定义下载监听的 WebSettings
     */
    public IAgentWebSettings agentWebSettings = new AbsAgentWebSettings() {
        // Filled by bindAgentWebSupport, which must run before setDownloader reads the permission
        // interceptor from it.
        private AgentWeb mAgentWeb;

        @Override
        protected void bindAgentWebSupport(AgentWeb agentWeb) {
            this.mAgentWeb = agentWeb;
        }

        /**
         * 用带有自定义下载监听的默认下载器替换原有下载器
         */
        @Override
        public WebListenerManager setDownloader(WebView webView, DownloadListener downloadListener) {
            // The WebView's context is cast to Activity, so the view must be hosted by one. The
            // same listener object fills both listener parameters, so onStart, onProgress and
            // onResult all reach downloadListener.
            return super.setDownloader(webView,
                    DefaultDownloadImpl.create((Activity) webView.getContext(),
                            webView,
                            MainActivity.this.downloadListener,
                            MainActivity.this.downloadListener,
                            mAgentWeb.getPermissionInterceptor())
            );

        }
    };

    /**
     * Adds tag=param as a query parameter, choosing the separator by whether a query already
     * exists. "index.aspx" becomes "index.aspx?devid=42", and "index.aspx?a=1" becomes
     * "index.aspx?a=1&devid=42". A null or empty URL comes back unchanged, and tag and param are
     * appended without URL-encoding.
     */
    public String appendParam(String url, String tag, String param) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        if (url.contains("?")) {
            url = url + "&" + tag + "=" + param;
        } else {
            url = url + "?" + tag + "=" + param;
        }
        return url;
    }

    @Override
    public void onBackPressed() {
        //点击返回时展示确认框
        try {
            // super is never called, so back never closes the activity directly. Only the positive
            // button finishes it, and the dialog ignores outside touches and the back key.
            new MaterialDialog.Builder(this)
                    .title(R.string.remind)
                    .content(R.string.confirm_exit)
                    .cancelable(false)
                    .canceledOnTouchOutside(false)
                    .negativeText(R.string.cancel)
                    .positiveText(R.string.now_exit)
                    .onPositive((dialog, which)->finish())
                    .show();
        } catch (Exception e) {
            Log.e("MainActivity", "showConfirmDialog: ", e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        AgentWebConfig.DEBUG = true;

        deviceId = App.getInstance().getAndroidId();
        Log.d("MainActivity", "onCreate: device id = " + deviceId);
        // 同步 cookie
        AgentWebConfig
                .syncCookie("http://www.shipping-portal.example/mobile/index.aspx", "devid=" + deviceId);

        // The "url" extra lets a caller such as a tapped push notification open a specific page. A
        // missing or empty value falls back to the portal index.
        String url = getIntent().hasExtra("url") ? getIntent().getStringExtra("url") : null;
        if (TextUtils.isEmpty(url)) {
            url = "http://www.shipping-portal.example/mobile/index.aspx";
        }
        url = appendParam(url, "devid", deviceId);
        Log.d("MainActivity", "onCreate: url = " + url);
        agentWeb = AgentWeb.with(this)//传入Activity
                .setAgentWebParent(findViewById(R.id.web_layout), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .setAgentWebWebSettings(agentWebSettings)
                .createAgentWeb()
                .ready()
                .go(url);
    }

    @Override
    protected void onDestroy() {
        agentWeb.getWebLifeCycle().onDestroy();
        super.onDestroy();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // AgentWeb sees the key first. Only keys it does not consume reach the normal Activity
        // handling, which turns a back press into onBackPressed and its exit dialog.
        if (agentWeb.handleKeyEvent(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        agentWeb.getWebLifeCycle().onPause();
        super.onPause();

    }

    @Override
    protected void onResume() {
        agentWeb.getWebLifeCycle().onResume();
        super.onResume();

    }
}
