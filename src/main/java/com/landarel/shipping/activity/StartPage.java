/*
 * Splash screen that checks a remote version reply and either moves on to MainActivity or offers
 * an update. onCreate starts fetchVersion and a 2 second timer, and the timer opens MainActivity
 * unless a newer version has been found by then. A newer version shows confirmUpdate, which either
 * downloads the APK or installs a stored copy with a matching MD5. The install goes through
 * checkInstallPermission, onRequestPermissionsResult and onActivityResult, with pendingFile
 * carrying the file across that flow.
 */
package com.landarel.shipping.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

import com.afollestad.materialdialogs.MaterialDialog;
import com.landarel.shipping.BuildConfig;
import com.landarel.shipping.R;
import com.landarel.shipping.api.VersionApi;
import com.landarel.shipping.bean.RespVersion;
import com.landarel.shipping.net.ApiClient;
import com.landarel.shipping.net.DownloadBuilder;
import com.landarel.shipping.net.callback.DownloadFileCallback;
import com.landarel.shipping.net.callback.JsonCallback;
import com.landarel.shipping.util.ApkUtils;

import java.io.File;

public class StartPage extends BaseActivity {

    /**
     * Read by the startup timer; once true it stops the automatic move to MainActivity, leaving
     * the update dialog in charge.
     */
    private boolean updateFound = false;
    /**
     * The APK waiting to be installed. It is set before checkInstallPermission and cleared by
     * installApk whatever the outcome.
     */
    private File pendingFile;

    private void handleVersion(RespVersion.VersionBean versionBean) {
        // Only a strictly higher remote code counts. A reply that arrives after the timer has
        // already finished the activity is dropped by the isFinishing check.
        if (versionBean.getVersionCode() > BuildConfig.VERSION_CODE) {
            if (!isFinishing()) {
                updateFound = true;
                confirmUpdate(versionBean);
            }
        }
    }

    private void downloadUpdate(RespVersion.VersionBean versionBean, File outFile) {
        DownloadBuilder.with(this)
                .url(versionBean.getUrl())
                .showNotification(true)
                .title("更新包")
                .start(new DownloadFileCallback(outFile) {
                    @Override
                    public void onSuccess(File file) {
                        try {
                            ApkUtils.installApk(file, getApplicationContext());
                        } catch (Exception e) {
                            Log.e("StartPage", "success: ", e);
                            showMessage("解析文件失败");
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        showMessage("下载失败");
                    }
                });
    }

    private void confirmUpdate(RespVersion.VersionBean versionBean) {
        // The stored copy is named after the version name, e.g. "2.1.0.apk". A copy whose MD5
        // differs from the server's is deleted so that it is downloaded again.
        File file = ApkUtils.getDownloadFile(this, versionBean.getVersionName() + ".apk");
        if (ApkUtils.isFileExists(file)) {
            String md5 = ApkUtils.getFileMd5(file);
            if (!md5.equals(versionBean.getFileMd5())) {
                file.delete();
            }
        }

        boolean isDownloaded = file.exists();
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this)
                .content(versionBean.getMsg())
                .positiveText(isDownloaded ? "立即安装" : "立即更新")
                .canceledOnTouchOutside(false)
                .cancelable(false)
                .onPositive((dialog, which)->{
                    if (isDownloaded) {
                        pendingFile = file;
                        checkInstallPermission();
                    } else {
                        downloadUpdate(versionBean, file);
                    }
                });

        // If the version bean's forceVersionCode is greater than current app's version,
        // then the update is forced.
        boolean isForceUpdate = BuildConfig.VERSION_CODE < versionBean.getForceVersionCode();
        // Forced example: with running code 5 and forceVersionCode 7, 5 < 7 holds, so no cancel
        // button is added. Because the dialog is not cancelable, updating is then the only way
        // out.
        if (!isForceUpdate) {
            builder.negativeText(R.string.cancel)
                    .onNegative((dialog, which)->openMainActivity());
        }

        try {
            builder.show();
        } catch (Exception e) {
            Log.e("StartPage", "confirmUpdate: ", e);
        }
    }

    private void openMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    private void fetchVersion() {

        ApiClient.with(this, "http://www.shipping-portal.example/android/")
                .create(VersionApi.class)
                .getVersion()
                .enqueue(new JsonCallback<RespVersion>() {
                    @Override
                    protected void onFinish() {

                    }

                    @Override
                    protected void onSuccess(RespVersion respVersion) {
                        // Release builds follow the release entry of the reply; every other build
                        // type follows the beta entry.
                        if (BuildConfig.BUILD_TYPE.equals("release")) {
                            handleVersion(respVersion.getRelease());
                        } else {
                            handleVersion(respVersion.getBeta());
                        }
                    }

                    // Errors and completion do nothing, so a failed check leaves updateFound false
                    // and the timer proceeds to MainActivity.
                    @Override
                    protected void onError(String msg) {

                    }
                });
    }

    private void checkInstallPermission() {
        // Before Android O, we could install apk without checking unknown sources permission.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || getPackageManager().canRequestPackageInstalls()) {
            installApk();
            return;
        }

        String[] permissions = new String[]{
                Manifest.permission.REQUEST_INSTALL_PACKAGES
        };
        // The answer arrives in onRequestPermissionsResult under this same request code.
        requestPermissions(permissions, 0x10101);
    }

    private void installApk() {
        try {
            ApkUtils.installApk(pendingFile, this);
            // The splash screen closes only after the installer has been launched. On failure the
            // stored file is deleted, so the next check downloads it afresh.
            finish();
        } catch (Exception e) {
            Log.e("StartPage", "success: ", e);
            showMessage("解析更新包失败");
            ApkUtils.deleteFile(pendingFile);
        }
        pendingFile = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Returning from the unknown-sources settings screen re-runs the check, which installs
            // if the user allowed it and asks again otherwise.
            case 0x10102:
                checkInstallPermission();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_page);

        fetchVersion();
        new Handler().postDelayed(()->{
            if (!updateFound) {
                openMainActivity();
            }
        }, 2000);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 0x10101:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    installApk();
                } else {
                    // A refusal sends the user to this app's unknown-sources settings page, whose
                    // result comes back to onActivityResult under 0x10102.
                    Uri packageURI = Uri.parse("package:" + getPackageName());
                    Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,packageURI);
                    startActivityForResult(intent, 0x10102);
                }
                break;
            default:
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
