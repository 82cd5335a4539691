/*
 * Resolves paths in the shared external Pictures and Downloads folders, creating each folder on
 * the way.
 */
package com.ant.acore.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class FileUtils {
    //图片保存位置
    public static File getImageFile(Context context, String name) {
        return new File(dir(Environment.DIRECTORY_PICTURES), name);
    }

    //下载目录
    public static File getDownloadDir(Context context) {
        return dir(Environment.DIRECTORY_DOWNLOADS);
    }

    private static File dir(String type) {
        // The result of mkdirs is ignored, so an existing folder and one that could not be created
        // are returned alike.
        File dir = Environment.getExternalStoragePublicDirectory(type);
        dir.mkdirs();
        return dir;
    }
}
