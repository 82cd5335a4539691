/*
 * Robolectric tests for the splash screen's update check and for the portal screen, each run
 * against PortalServer serving the test's temporary folder at PORTAL. setUp places a packaged APK
 * at android/app.apk, and version writes the release entry of android/version.json that StartPage
 * reads. The helpers build a StartPage and wait on the main looper until it shows a new dialog,
 * whose buttons the tests then press. Started activities are read back from the application's
 * shadow, and the push tests broadcast JPush intents to the app's own package.
 */
package com.landarel.shipping;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.landarel.shipping.activity.MainActivity;
import com.landarel.shipping.activity.StartPage;
import com.landarel.shipping.util.ApkUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ShippingTest extends TestSupport {

    @Before
    public void setUp() throws Exception {
        //FileProvider caches the first test's folders, and each test has its own
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        new File(root, "android").mkdirs();
        // This is the served package: the update and page-download tests fetch it through the
        // portal, and version puts its MD5 into version.json. Files.copy throws if target/res.apk
        // is absent.
        Files.copy(Paths.get("target/res.apk"), new File(root, "android/app.apk").toPath());
    }

    //the beta channel always has a newer version, which a release build does not read
    private void version(int versionCode, int forceVersionCode, String url) throws Exception {
        // Only the release entry varies. The tests treat versionCode 3 as newer than the app and 2
        // as not, and forceVersionCode 3 with versionCode 3 hides the cancel button. fileMd5 is
        // always app.apk's, whatever url names.
        put(root, "android/version.json", "{\"beta\":{\"versionCode\":9},\"release\":{\"versionCode\":" + versionCode + ",\"versionName\":\"1.1\","
                + "\"msg\":\"新功能\",\"url\":\"" + PORTAL + url + "\",\"forceVersionCode\":" + forceVersionCode
                + ",\"fileMd5\":\"" + ApkUtils.getFileMd5(new File(root, "android/app.apk")) + "\"}}");
    }

    private MaterialDialog updateDialog() throws Exception {
        startPage();
        // Assumes the dialog StartPage shows is a MaterialDialog; any other kind throws
        // ClassCastException.
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private StartPage startPage() throws Exception {
        // Remembered so that a dialog left from an earlier startPage call in the same test does
        // not count; until fails if no new dialog appears.
        Dialog before = ShadowDialog.getLatestDialog();
        StartPage page = Robolectric.buildActivity(StartPage.class).setup().get();
        until(() -> ShadowDialog.getLatestDialog() != before);
        return page;
    }

    private View positive() {
        // Always reads the latest dialog, so it follows whichever dialog the previous step opened.
        return ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE);
    }

    private void assertInstalls(Intent intent) {
        assertEquals("application/vnd.android.package-archive", intent.getType());
        // The data is a content URI under the app's FileProvider authority, not a file path.
        assertEquals("com.landarel.shipping.fileprovider", intent.getData().getAuthority());
    }

    private MainActivity portalScreen(Intent intent) {
        // ANDROID_ID is set before the build, and MainActivity then carries it as devid in the URL
        // and the cookie.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "dev1");
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private WebView webView(MainActivity activity) {
        // Relies on the WebView being the first child of web_layout.
        return (WebView) ((ViewGroup) activity.findViewById(R.id.web_layout)).getChildAt(0);
    }

    private Intent nextStarted() {
        // Takes the intent off the shadow's queue, so each call gives the next started activity,
        // or null.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void splashOpensPortalWithoutNewerReleaseOrAnswer() throws Exception {
        version(2, 0, "android/app.apk");
        // Round 0 serves versionCode 2, which is not newer. Round 1 runs after version.json is
        // deleted, so the portal has no answer. Either way no dialog shows and MainActivity
        // follows.
        for (int answer = 0; answer < 2; answer++) {
            Robolectric.buildActivity(StartPage.class).setup();
            // Real time for the check's background thread, then two seconds of looper time for
            // anything StartPage posts with a delay.
            Thread.sleep(1000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertNull(ShadowDialog.getLatestDialog());
            assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
            new File(root, "android/version.json").delete();
        }
    }

    @Test
    public void newerVersionAsksAndCancelOpensPortal() throws Exception {
        version(3, 0, "android/app.apk");
        MaterialDialog dialog = updateDialog();
        // The content is the msg field of the release entry.
        assertEquals("新功能", dialog.getContentView().getText().toString());
        assertEquals("立即更新", dialog.getActionButton(DialogAction.POSITIVE).getText().toString());
        dialog.getActionButton(DialogAction.NEGATIVE).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void forcedUpdateHasNoCancel() throws Exception {
        version(3, 3, "android/app.apk");
        // With forceVersionCode equal to versionCode 3, the negative button is GONE.
        assertEquals(View.GONE, updateDialog().getActionButton(DialogAction.NEGATIVE).getVisibility());
    }

    @Test
    public void updateDownloadsAndInstalls() throws Exception {
        version(3, 0, "android/app.apk");
        updateDialog().getActionButton(DialogAction.POSITIVE).performClick();
        // The download runs off the main thread; until idles the looper until the install activity
        // is queued.
        until(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertInstalls(nextStarted());
        // The file is named after versionName 1.1, and equal MD5s show that the whole package
        // arrived.
        assertEquals(ApkUtils.getFileMd5(new File(root, "android/app.apk")), ApkUtils.getFileMd5(ApkUtils.getDownloadFile(app, "1.1.apk")));
    }

    @Test
    public void updateReportsFailedDownloadAndBadPackage() throws Exception {
        // missing.apk is not in the folder, so the portal fails the request. The second round
        // serves a text file as the package, which the app cannot parse; fileMd5 still names
        // app.apk.
        version(3, 0, "android/missing.apk");
        updateDialog().getActionButton(DialogAction.POSITIVE).performClick();
        until(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
        put(root, "android/bad.apk", "no package");
        version(3, 0, "android/bad.apk");
        updateDialog().getActionButton(DialogAction.POSITIVE).performClick();
        until(() -> "解析文件失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void downloadedPackageWithSameMd5InstallsAndOtherIsDeleted() throws Exception {
        version(3, 0, "android/app.apk");
        File file = ApkUtils.getDownloadFile(app, "1.1.apk");
        file.getParentFile().mkdirs();
        // A stale file with other content sits at the download path, so the dialog still offers
        // 立即更新 and the file is deleted.
        put(file.getParentFile(), file.getName(), "older download");
        assertEquals("立即更新", ((TextView) updateDialog().getActionButton(DialogAction.POSITIVE)).getText().toString());
        assertFalse(file.exists());
        // Now the file matches fileMd5, so the button reads 立即安装 and a click installs without
        // downloading.
        Files.copy(new File(root, "android/app.apk").toPath(), file.toPath());
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        assertEquals("立即安装", ((TextView) updateDialog().getActionButton(DialogAction.POSITIVE)).getText().toString());
        positive().performClick();
        assertInstalls(nextStarted());
    }

    @Test
    public void refusedInstallPermissionOpensSettingsThenChecksAgain() throws Exception {
        version(3, 0, "android/app.apk");
        Files.copy(new File(root, "android/app.apk").toPath(), ApkUtils.getDownloadFile(app, "1.1.apk").toPath());
        // Without install permission, the click first asks for REQUEST_INSTALL_PACKAGES with
        // request code 0x10101.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(false);
        StartPage page = startPage();
        positive().performClick();
        assertEquals(0x10101, shadowOf(page).getLastRequestedPermission().requestCode);
        // When the request is denied, the page opens the unknown-sources settings screen for a
        // result.
        page.onRequestPermissionsResult(0x10101, new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES}, new int[]{PackageManager.PERMISSION_DENIED});
        ShadowActivity.IntentForResult settings = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.intent.getAction());
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        // Even with RESULT_CANCELED, the page checks the permission again, finds it granted,
        // installs and finishes.
        shadowOf(page).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertInstalls(nextStarted());
        assertTrue(page.isFinishing());
    }

    @Test
    public void portalScreenLoadsUrlWithDeviceIdAndConfirmsExit() throws Exception {
        MainActivity main = portalScreen(new Intent().putExtra("url", PORTAL + "mobile/news.aspx?id=1"));
        // The url extra already has a query, so devid is joined with &; without the extra, the
        // index page gets it after ?.
        assertEquals(PORTAL + "mobile/news.aspx?id=1&devid=dev1", shadowOf(webView(main)).getLastLoadedUrl());
        assertEquals("devid=dev1", CookieManager.getInstance().getCookie(PORTAL + "mobile/index.aspx"));
        assertEquals(PORTAL + "mobile/index.aspx?devid=dev1", shadowOf(webView(portalScreen(new Intent()))).getLastLoadedUrl());
        // Back shows an exit confirmation, and its positive button finishes the activity.
        main.onBackPressed();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("提示", dialog.getTitleView().getText().toString());
        assertEquals("确定要退出吗？", dialog.getContentView().getText().toString());
        assertEquals("取消", dialog.getActionButton(DialogAction.NEGATIVE).getText().toString());
        positive().performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void pageDownloadInstallsOrReportsFailure() throws Exception {
        DownloadListener downloads = shadowOf(webView(portalScreen(new Intent()))).getDownloadListener();
        // With an APK MIME type, the page download is fetched and installed. The second call names
        // a missing file, which ends in the 文件下载失败 toast.
        downloads.onDownloadStart(PORTAL + "android/app.apk", "", "", "application/vnd.android.package-archive", 0);
        until(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertInstalls(nextStarted());
        downloads.onDownloadStart(PORTAL + "android/missing.apk", "", "", "", 0);
        until(() -> "文件下载失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void openedPushShowsItsUrlAndBadJsonOpensNothing() {
        // setPackage limits the broadcast to the app's own receivers. The same intent is sent
        // twice: putExtra replaces the JSON, and the malformed second value starts no activity.
        Intent push = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage(app.getPackageName());
        app.sendBroadcast(push.putExtra(JPushInterface.EXTRA_EXTRA, "{\"url\":\"" + PORTAL + "mobile/a.aspx\"}"));
        // Receivers run on the main looper, so it is idled before reading what they started.
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = nextStarted();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(PORTAL + "mobile/a.aspx", opened.getStringExtra("url"));
        app.sendBroadcast(push.putExtra(JPushInterface.EXTRA_EXTRA, "{url"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(nextStarted());
    }

    @Test
    public void aliasResultIsStored() {
        // The JPushMessageReceiver stub turns the alias extra into onAliasOperatorResult, and the
        // app's receiver saves the alias in the default preferences.
        app.sendBroadcast(new Intent("cn.jpush.android.intent.RECEIVE_MESSAGE").setPackage(app.getPackageName()).putExtra("alias", "ship7"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ship7", PreferenceManager.getDefaultSharedPreferences(app).getString("alias", null));
    }
}
