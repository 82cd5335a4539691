/*
 * Copies a response body into dir/name in 8 KiB chunks. After each chunk it posts a PROGRESS
 * Resource to the LiveData, then returns the written file.
 */
package com.ant.acore.h;

import androidx.lifecycle.MutableLiveData;

import com.ant.acore.entities.Resource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

/**
 * 将下载内容写入文件，并发布进度
 */
public class DownloadUtils {
    public static File writeToFile(ResponseBody body, String dir, String name, MutableLiveData liveData) throws IOException {
        // The total is the body's declared length, which OkHttp reports as -1 when unknown; every
        // progress post then carries that -1.
        return writeToFile(body, dir, name, body.contentLength(), liveData);
    }

    public static File writeToFile(ResponseBody body, String dir, String name, long totalBytes, MutableLiveData liveData) throws IOException {
        File file = new File(dir, name);
        file.getParentFile().mkdirs();
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            long written = 0;
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                written += n;
                // postValue can be called from the download thread; values posted faster than the
                // main thread reads them are merged, so observers may see only the latest.
                liveData.postValue(Resource.progress(written, totalBytes));
            }
        }
        return file;
    }
}
