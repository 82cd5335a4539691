/*
 * File helpers for an app update: opening the system installer on a downloaded APK, locating the
 * app's private download file, hashing it with MD5, and deleting it.
 */
package com.landarel.shipping.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ApkUtils {

    //打开系统安装器；文件不是可解析的安装包时抛出异常
    public static void installApk(File file, Context context) {
        // getPackageArchiveInfo returns null when the file doesn't parse as an APK, such as a
        // partial download, so the installer is never opened on such a file.
        if (context.getPackageManager().getPackageArchiveInfo(file.getPath(), 0) == null) {
            throw new IllegalArgumentException("parse failed: " + file);
        }
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file)
                : Uri.fromFile(file);
        context.startActivity(new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION));
    }

    public static File getDownloadFile(Context context, String name) {
        return new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), name);
    }

    public static boolean isFileExists(File file) {
        return file != null && file.exists();
    }

    //小写十六进制的 MD5，读取失败时为空串
    public static String getFileMd5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                digest.update(buffer, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // Each byte becomes two lowercase hex digits, 32 characters in all; %02x formats a
                // byte as unsigned, so -1 gives "ff".
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            return "";
        }
    }

    public static void deleteFile(File file) {
        if (isFileExists(file)) {
            file.delete();
        }
    }
}
