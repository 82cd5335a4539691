/*
 * Fluent downloader: with, url, showNotification and title configure it, then start runs an HTTP
 * GET on a new thread and streams the body into the callback's output file. The result goes to
 * onSuccess or onFailure on the main thread. With notifications on, one low-importance progress
 * notification is updated per whole percent and removed when the download ends, whether it
 * succeeded or not.
 */
package com.landarel.shipping.net;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.NotificationCompat;

import com.landarel.shipping.R;
import com.landarel.shipping.net.callback.DownloadFileCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 在后台线程把 url 下载到回调给出的文件，可显示进度通知，结果在主线程回调
 */
public class DownloadBuilder {
    private static final String CHANNEL = "download";

    private final Context context;
    private String url;
    private boolean showNotification;
    private String title;

    private DownloadBuilder(Context context) {
        // Only the application context is kept, so the background thread does not hold on to an
        // activity.
        this.context = context.getApplicationContext();
    }

    public static DownloadBuilder with(Context context) {
        return new DownloadBuilder(context);
    }

    public DownloadBuilder url(String url) {
        this.url = url;
        return this;
    }

    public DownloadBuilder showNotification(boolean showNotification) {
        this.showNotification = showNotification;
        return this;
    }

    public DownloadBuilder title(String title) {
        this.title = title;
        return this;
    }

    public void start(DownloadFileCallback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        // Each start uses its own plain thread with no way to cancel it, so the callback runs even
        // after the screen that started it has gone.
        new Thread(() -> {
            try {
                File file = download(callback.getOutFile());
                main.post(() -> callback.onSuccess(file));
            } catch (Exception e) {
                main.post(() -> callback.onFailure(e));
            }
        }).start();
    }

    private File download(File outFile) throws IOException {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26; creating an existing channel again is
        // allowed and updates it.
        if (showNotification && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, title, NotificationManager.IMPORTANCE_LOW));
        }
        NotificationCompat.Builder notification = new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(R.mipmap.ic_launcher).setContentTitle(title).setOnlyAlertOnce(true);
        outFile.getParentFile().mkdirs();
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) {
                // A non-2xx status fails as an IOException naming the code, for example "HTTP
                // 404", before the output file is opened.
                throw new IOException("HTTP " + response.code());
            }
            // contentLength is -1 when the server sends no length.
            long total = response.body().contentLength();
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(outFile)) {
                byte[] buffer = new byte[8192];
                long written = 0;
                int shown = -1;
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    written += n;
                    // Integer division gives whole percents: 3000 of 8000 bytes is 37. With no
                    // known total it stays 0, and the bar is shown as indeterminate.
                    int percent = total > 0 ? (int) (written * 100 / total) : 0;
                    // Notifying only when the percent changes limits updates to about 101 per
                    // download, not one per 8 KiB chunk.
                    if (showNotification && percent != shown) {
                        shown = percent;
                        // The id is the channel name's hash, so two downloads running at once
                        // share and overwrite one notification.
                        manager.notify(CHANNEL.hashCode(), notification.setProgress(100, percent, total <= 0).build());
                    }
                }
            }
        } finally {
            // Runs on success and failure alike, so no progress notification outlives the
            // download.
            if (showNotification) {
                manager.cancel(CHANNEL.hashCode());
            }
        }
        return outFile;
    }
}
