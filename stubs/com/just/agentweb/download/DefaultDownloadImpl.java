// Stand-in for AgentWeb's DefaultDownloadImpl: HttpURLConnection download into the external Downloads dir.
package com.just.agentweb.download;

import android.app.Activity;
import android.os.*;
import android.webkit.*;
import com.just.agentweb.PermissionInterceptor;
import java.io.*;
import java.net.*;

public class DefaultDownloadImpl implements android.webkit.DownloadListener {
    Activity a;
    DownloadListener l;
    DownloadingListener g;

    DefaultDownloadImpl(Activity a, DownloadListener l, DownloadingListener g) { this.a = a; this.l = l; this.g = g; }

    public static DefaultDownloadImpl create(Activity a, WebView w, DownloadListener l, DownloadingListener g, PermissionInterceptor p) {
        DownloadListenerAdapter n = new DownloadListenerAdapter();
        return new DefaultDownloadImpl(a, l == null ? n : l, g == null ? n : g);
    }

    public void onDownloadStart(String url, String ua, String cd, String mt, long len) {
        AgentWebDownloader.Extra e = new AgentWebDownloader.Extra();
        if (l.onStart(url, ua, cd, mt, len, e)) return;
        new Thread(() -> {
            File d = a.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), f = new File(d, URLUtil.guessFileName(url, cd, mt));
            DownloadingService s = new DownloadingService();
            Exception[] r = {null};
            g.onBindService(url, s);
            long t = System.currentTimeMillis(), done = 0;
            try {
                d.mkdirs();
                HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                c.setConnectTimeout(e.connectTimeOut);
                int k = c.getResponseCode(), n = c.getContentLength();
                if (k / 100 != 2) throw new IOException("HTTP " + k);
                try (InputStream in = c.getInputStream(); OutputStream o = new FileOutputStream(f)) {
                    byte[] b = new byte[8192];
                    while ((k = in.read(b)) > 0) {
                        o.write(b, 0, k);
                        g.onProgress(url, done += k, n, System.currentTimeMillis() - t);
                    }
                }
            } catch (Exception x) {
                r[0] = x;
            }
            g.onUnbindService(url, s);
            new Handler(Looper.getMainLooper()).post(() -> l.onResult(f.getPath(), url, r[0]));
        }).start();
    }
}
