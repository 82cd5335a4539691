/*
 * Runs a runtime-permission request in its own activity and reports the outcome to the caller.
 * start stores the callback in a static field and launches this activity, passing the permissions
 * and request code as intent extras. onCreate reports success at once when there is nothing to ask
 * or every permission is already granted; otherwise, on API 23 and later, it asks the system. When
 * every result comes back granted, the callback gets the request code. Otherwise a dialog explains
 * the need, and both of its choices call AppConfig.onPermissionDenied and close the activity.
 * Because the callback is static, only one request can be pending: a later start replaces the
 * earlier callback.
 */
package com.ant.acore.aspect;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ant.acore.AppResources;
import com.ant.acore.base.AppConfig;
import com.ant.acore.utils.PermissionUtils;

import java.util.HashMap;
import java.util.Map;

public class PermissionAspectActivity extends AppCompatActivity {
    /**
     * Static so that it carries over from the static start call into the new activity instance. It
     * is overwritten by each start and never cleared here.
     */
    private static PermissionResultCallback pendingCallback;
    /**
     * Read from the intent in onCreate and compared in onRequestPermissionsResult, so results
     * carrying any other code are ignored.
     */
    private int requestCode = 0;
    /**
     * Maps each permission to a tip string that has a placeholder for the app name; read and write
     * storage share one tip, and so do coarse and fine location.
     */
    private static Map<String, Integer> permissionTips = new HashMap<>();

    static {
        permissionTips.put(Manifest.permission.READ_PHONE_STATE, AppResources.permission_tips_phone);
        permissionTips.put(Manifest.permission.READ_EXTERNAL_STORAGE, AppResources.permission_tips_storage);
        permissionTips.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, AppResources.permission_tips_storage);
        permissionTips.put(Manifest.permission.ACCESS_COARSE_LOCATION, AppResources.permission_tips_location);
        permissionTips.put(Manifest.permission.ACCESS_FINE_LOCATION, AppResources.permission_tips_location);
        permissionTips.put(Manifest.permission.CAMERA, AppResources.permission_tips_camera);
        permissionTips.put(Manifest.permission.RECORD_AUDIO, AppResources.permission_tips_mike);
        permissionTips.put(Manifest.permission.REQUEST_INSTALL_PACKAGES, AppResources.permission_tips_install_packages);
    }

    /**
     * Picks the tip of the first permission, in array order, that is still not granted and has an
     * entry in permissionTips. For example, with [CAMERA, RECORD_AUDIO] where the camera is
     * granted and audio is denied, this gives the microphone tip. When only unlisted permissions
     * are denied, the generic tip is used.
     */
    private String buildPermissionMessage(@NonNull String permissions[]) {
        String tip = null;
        for (String permission : permissions) {
            if (!PermissionUtils.isGranted(this, permission)) {
                if (permissionTips.containsKey(permission)) {
                    // The app name fills the placeholder in the chosen tip.
                    tip = getString(permissionTips.get(permission), getString(AppResources.app_name));
                    break;
                }
            }
        }
        if (tip == null) {
            tip = getString(AppResources.permission_tips, getString(AppResources.app_name));
        }
        return tip;
    }

    /**
     * The settings screen's result is not inspected: this activity finishes once settings opens.
     * The denial is reported right away, even though the user may grant the permission in
     * settings.
     */
    private void openAppSettings() {
        // If no activity handles the per-app details screen, this falls back to the general
        // application list. The request code is not examined anywhere in this class.
        try {
            final Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            final Uri uri = Uri.parse("package:" + PermissionAspectActivity.this.getPackageName());
            intent.setData(uri);
            this.startActivityForResult(intent, 0xff01);
        } catch (ActivityNotFoundException e) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
            this.startActivityForResult(intent, 0xff01);
        }
        AppConfig.onPermissionDenied();
        finish();
    }


    /**
     * @param permission       权限类型
     * @param requestCode      返回code
     * @param permissionResult 权限获取结果回调
     */
    public static void start(Context context, String[] permission, int requestCode, PermissionResultCallback permissionResult) {
        if (context == null) {
            return;
        }
        pendingCallback = permissionResult;
        final Intent intent = new Intent(context, PermissionAspectActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets a non-activity context, such as an application context,
        // start this activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("permissions", permission);
        intent.putExtra("requestCode", requestCode);
        context.startActivity(intent);
        // Turning off the transition animation is only possible when the caller is itself an
        // activity.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(0, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // The result from the settings screen arrives here and is only passed to super.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        final String[] permissions = intent.getStringArrayExtra("permissions");
        requestCode = intent.getIntExtra("requestCode", 0);
        // A request with no permissions extra counts as success: the callback runs and the
        // activity closes.
        if (permissions == null) {
            if (null != pendingCallback) {
                pendingCallback.onResult(requestCode);
            }
            finish();
            return;
        }
        // When this check passes, the callback runs with the request code, and the activity closes
        // with no animation and without asking the system.
        if (PermissionUtils.isGranted(this, permissions)) {
            if (null != pendingCallback) {
                pendingCallback.onResult(requestCode);
            }
            finish();
            overridePendingTransition(0, 0);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // On API 23 and later the system's answer arrives in onRequestPermissionsResult
                // under this same request code.
                requestPermissions(permissions, requestCode);
            }
        }
    }

    /**
     * Called only on the grant path; a denial is signalled through AppConfig.onPermissionDenied
     * instead.
     */
    public interface PermissionResultCallback {
        void onResult(int requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for any other request code are ignored, and the activity stays open.
        if (requestCode == this.requestCode) {
            boolean allGranted = true;
            // If grantResults is empty, the loop body never runs and the request is treated as
            // fully granted.
            for (int grantResult : grantResults) {

                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    break;
                }
            }
            if (allGranted) {
                if (pendingCallback != null) {
                    pendingCallback.onResult(requestCode);
                }
                finish();
                overridePendingTransition(0, 0);
            } else {
                // On any denial, explains the need and offers the app settings screen or cancel.
                // Both paths report the denial through AppConfig, never invoke the callback and
                // finish this activity.
                final MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
                builder.title(AppResources.prompt);
                // The message is built from the permissions in the result, checked again, so it
                // names the first one still denied that has a tip.
                builder.content(buildPermissionMessage(permissions));
                builder.positiveText(AppResources.setting);
                builder.onPositive((dialog, which) -> openAppSettings());
                builder.negativeText(AppResources.cancel);
                builder.onNegative((dialog, which) -> {
                    AppConfig.onPermissionDenied();
                    finish();
                });
                // Because the dialog can't be dismissed by back or by touching outside it, one of
                // the two choices above always runs, and each reports the denial and finishes the
                // activity.
                builder.cancelable(false);
                builder.show();
            }
        }
    }
}
