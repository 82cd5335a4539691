// Stand-in for AgentWeb's DefaultDownloadImpl: HttpURLConnection download into the external Downloads dir.
package com.just.agentweb.download;

import android.app.Activity;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.webkit.URLUtil;
import android.webkit.WebView;
import com.just.agentweb.PermissionInterceptor;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DefaultDownloadImpl implements android.webkit.DownloadListener {
    private Activity activity;
    private DownloadListener downloadListener;
    private DownloadingListener downloadingListener;

    DefaultDownloadImpl(Activity activity, DownloadListener downloadListener, DownloadingListener downloadingListener) {
        this.activity = activity;
        this.downloadListener = downloadListener;
        this.downloadingListener = downloadingListener;
    }

    /**
     * In this stub the webView and permissionInterceptor arguments are ignored, so no permission
     * is asked before downloading, unlike AgentWeb.
     */
    public static DefaultDownloadImpl create(Activity activity, WebView webView, DownloadListener downloadListener, DownloadingListener downloadingListener, PermissionInterceptor permissionInterceptor) {
        DownloadListenerAdapter adapter = new DownloadListenerAdapter();
        return new DefaultDownloadImpl(activity, downloadListener == null ? adapter : downloadListener, downloadingListener == null ? adapter : downloadingListener);
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        AgentWebDownloader.Extra extra = new AgentWebDownloader.Extra();
        if (downloadListener.onStart(url, userAgent, contentDisposition, mimetype, contentLength, extra)) {
            return;
        }
        // In this stub each download runs on a bare thread, with no notification or resume.
        new Thread(() -> {
            File directory = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            File file = new File(directory, URLUtil.guessFileName(url, contentDisposition, mimetype));
            DownloadingService service = new DownloadingService();
            Exception[] error = {null};
            downloadingListener.onBindService(url, service);
            long startTime = System.currentTimeMillis();
            long loaded = 0;
            try {
                directory.mkdirs();
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(extra.connectTimeOut);
                int responseCode = connection.getResponseCode();
                int length = connection.getContentLength();
                if (responseCode / 100 != 2) {
                    throw new IOException("HTTP " + responseCode);
                }
                try (InputStream input = connection.getInputStream(); OutputStream output = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int count;
                    while ((count = input.read(buffer)) > 0) {
                        output.write(buffer, 0, count);
                        loaded += count;
                        downloadingListener.onProgress(url, loaded, length, System.currentTimeMillis() - startTime);
                    }
                }
            } catch (Exception exception) {
                error[0] = exception;
            }
            downloadingListener.onUnbindService(url, service);
            new Handler(Looper.getMainLooper()).post(() -> downloadListener.onResult(file.getPath(), url, error[0]));
        }).start();
    }
}
