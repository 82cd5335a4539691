/*
 * Receives the Resource states of a file download through Resource.handler. Progress updates the
 * dialog's bar, and success, failure or error each toast before onCompleted closes the dialog.
 */
package com.ant.acore.browser;

import android.app.Activity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ant.acore.entities.Resource;
import com.ant.acore.utils.ToastUtils;

import java.io.File;

/**
 * 在进度框中显示下载进度（KB），结束后关闭并提示结果
 */
public class DownloadResultHandler implements Resource.OnHandleCallback<File> {
    private final Activity activity;
    private final MaterialDialog dialog;

    public DownloadResultHandler(Activity activity, MaterialDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onLoading(String msg) {
    }

    @Override
    public void onNext(File file) {
        ToastUtils.show("下载完成：" + file.getPath());
    }

    @Override
    public void onFailure(String msg) {
        ToastUtils.show(msg);
    }

    @Override
    public void onError(Throwable error) {
        ToastUtils.show("下载失败");
    }

    @Override
    public void onCompleted() {
        // The dismiss is skipped once the activity is finishing.
        if (!activity.isFinishing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onProgress(long progress, long total) {
        // Both values are scaled to kilobytes by integer division so they fit an int; for example,
        // a 3000-byte file gives a maximum of 2, and 2048 bytes written give progress 2.
        dialog.setMaxProgress((int) (total / 1024));
        dialog.setProgress((int) (progress / 1024));
    }
}
