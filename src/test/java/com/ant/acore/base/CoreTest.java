/*
 * Robolectric tests of the core module, driven through ARouter routes: each test opens a screen
 * from a Postcard and then plays the page's and the platform's part. It calls JsBridge methods,
 * runs the permission screen that a PermissionNeed method starts, clicks MaterialDialog buttons
 * and feeds activity and permission results. setUp puts files into root, and the tests then fetch
 * them under PORTAL. The last test calls NormalViewModel.request directly.
 */
package com.ant.acore.base;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.MutableLiveData;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.ant.acore.DataBinderMapperImpl;
import com.ant.acore.LayoutIds;
import com.ant.acore.R;
import com.ant.acore.aspect.PermissionAspectActivity;
import com.ant.acore.browser.JsBridge;
import com.ant.acore.browser.PictureBrowserActivity;
import com.ant.acore.browser.WebBrowserActivity;
import com.ant.acore.databinding.ActivityBrowserBinding;
import com.ant.acore.databinding.ActivityPictureBrowserBinding;
import com.ant.acore.databinding.DialogUpdateBinding;
import com.ant.acore.databinding.FragmentWebTabBinding;
import com.ant.acore.entities.ResObject;
import com.ant.acore.entities.Resource;
import com.ant.acore.utils.FileUtils;
import com.landarel.shipping.TestSupport;
import com.google.gson.Gson;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.trello.rxlifecycle3.RxLifecycle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.Observable;

@RunWith(RobolectricTestRunner.class)
public class CoreTest extends TestSupport {
    //screens of other modules, registered here only to see the navigation
    @Route(path = "/zxing/capture")
    public static class Capture extends Activity {
    }

    @Route(path = "/patrol/register")
    public static class Register extends Activity {
    }

    /**
     * Both storage permissions, granted together before downloads and picture saves.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    @Before
    public void setUp() throws Exception {
        //ARouter inits once a process, but each test has a new Application
        ARouter.openDebug();
        ARouter.getInstance().destroy();
        ARouter.init(app);
        // A 3000-byte file of 'r' characters: new char[3000] is all NUL characters, each replaced
        // by 'r'. 3000 bytes is 2 after integer division by 1024, which the download test checks
        // as the dialog maximum.
        put(root, "files/report.txt", new String(new char[3000]).replace('\0', 'r'));
        new File(root, "img").mkdirs();
        // The launcher icon serves as a real PNG that the picture screen can decode and save.
        Files.copy(Paths.get("src/main/res/mipmap/ic_launcher.png"), new File(root, "img/ship.png").toPath());
    }

    private Intent latestStarted() {
        // Takes the next recorded start and clears the rest, so a later call sees only starts made
        // after this one; it gives null when nothing was started.
        Intent latest = shadowOf(app).getNextStartedActivity();
        shadowOf(app).clearNextStartedActivities();
        return latest;
    }

    private <T extends Activity> T open(Class<T> screen, Postcard postcard) {
        // Under Robolectric, navigation only records the start; the activity is then built from
        // that intent and taken through its lifecycle with setup.
        postcard.navigation();
        return Robolectric.buildActivity(screen, latestStarted()).setup().get();
    }

    //runs the permission screen that a @PermissionNeed method started
    private PermissionAspectActivity permissionScreen() {
        // Idling first runs posted work, such as a JsBridge call, so its permission screen has
        // been started.
        shadowOf(Looper.getMainLooper()).idle();
        Intent ask = latestStarted();
        assertEquals(PermissionAspectActivity.class.getName(), ask.getComponent().getClassName());
        // Setting the screen up makes it check the permissions, and it calls back at once when all
        // are granted.
        return Robolectric.buildActivity(PermissionAspectActivity.class, ask).setup().get();
    }

    private WebBrowserActivity web(boolean quitConfirm) {
        // One flag drives both extras, so the confirming screen also hides its toolbar and the
        // plain one shows it.
        return open(WebBrowserActivity.class, ARouter.getInstance().build("/browser/web").withString("url", PORTAL + "mobile/index.aspx")
                .withBoolean("quitConfirm", quitConfirm).withBoolean("hideToolbar", quitConfirm));
    }

    private static WebView webView(Activity activity) {
        // The page's WebView is child 0 of the webContainer frame.
        return (WebView) ((ViewGroup) activity.findViewById(R.id.webContainer)).getChildAt(0);
    }

    private static MaterialDialog dialog() {
        // The most recently shown dialog, cast because the screens use MaterialDialog.
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private static String text(DialogAction action) {
        return dialog().getActionButton(action).getText().toString();
    }

    @Test
    public void webScreenLoadsShowsTitleAndConfirmsBack() {
        WebBrowserActivity screen = web(true);
        WebView view = webView(screen);
        // The url extra is loaded exactly as given.
        assertEquals(PORTAL + "mobile/index.aspx", shadowOf(view).getLastLoadedUrl());
        // The chrome client's title callback is called by hand, since no page is really loaded;
        // the title reaches the toolbar even while the toolbar is hidden.
        shadowOf(view).getWebChromeClient().onReceivedTitle(view, "船期");
        Toolbar toolbar = screen.findViewById(R.id.toolbar);
        assertEquals("船期", toolbar.getTitle());
        assertEquals(View.GONE, toolbar.getVisibility());
        // With quitConfirm set, back asks first, and the screen finishes only after the positive
        // button is pressed.
        screen.onBackPressed();
        assertEquals("提示", dialog().getTitleView().getText().toString());
        assertEquals("确定要退出吗？", dialog().getContentView().getText().toString());
        assertEquals("取消", text(DialogAction.NEGATIVE));
        assertEquals("立即退出", text(DialogAction.POSITIVE));
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(screen.isFinishing());
        WebBrowserActivity plain = web(false);
        assertEquals(View.VISIBLE, plain.findViewById(R.id.toolbar).getVisibility());
        // Without quitConfirm, back finishes at once.
        plain.onBackPressed();
        assertTrue(plain.isFinishing());
    }

    @Test
    public void pageDownloadAsksStorageAndShowsProgressAndResult() throws Exception {
        // Granting up front lets the permission screen call back straight away, with no request to
        // the system.
        shadowOf(app).grantPermissions(STORAGE);
        WebBrowserActivity screen = web(false);
        ((JsBridge) shadowOf(webView(screen)).getJavascriptInterface("downloadFile")).downloadFile(PORTAL + "files/report.txt", "report.txt");
        permissionScreen();
        // Once the permission callback has started the download, its progress dialog is the latest
        // dialog.
        MaterialDialog progress = dialog();
        File file = new File(FileUtils.getDownloadDir(app), "report.txt");
        // The download runs off the main thread, so the test waits for the completion toast, which
        // carries the saved path.
        until(() -> ("下载完成：" + file.getPath()).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3000, file.length());
        // 3000 / 1024 is 2 in integer division: the maximum that DownloadResultHandler.onProgress
        // set.
        assertEquals(2, progress.getMaxProgress());
        // onCompleted dismissed the dialog after the success toast.
        assertFalse(progress.isShowing());
    }

    @Test
    public void scanAsksCameraAndOpensDeviceRegistration() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        WebBrowserActivity screen = web(false);
        ((JsBridge) shadowOf(webView(screen)).getJavascriptInterface("app")).scanQR();
        permissionScreen();
        ShadowActivity.IntentForResult capture = shadowOf(screen).getNextStartedActivityForResult();
        // The capture route is started for a result, with request code 257.
        assertEquals(257, capture.requestCode);
        assertEquals(Capture.class.getName(), capture.intent.getComponent().getClassName());
        // A scanned text with an id parameter opens the registration route, with id as deviceCode
        // and type as type: here D7 and crane.
        shadowOf(screen).receiveResult(capture.intent, Activity.RESULT_OK, new Intent().putExtra("qr_scan_result", "dev://crane?id=D7&type=crane"));
        Intent register = latestStarted();
        assertEquals(Register.class.getName(), register.getComponent().getClassName());
        assertEquals("D7", register.getStringExtra("deviceCode"));
        assertEquals("crane", register.getStringExtra("type"));
        // Without an id the screen toasts and starts nothing, so latestStarted gives null.
        shadowOf(screen).receiveResult(capture.intent, Activity.RESULT_OK, new Intent().putExtra("qr_scan_result", "dev://crane?type=crane"));
        assertEquals("未识别到设备编码", ShadowToast.getTextOfLatestToast());
        assertNull(latestStarted());
    }

    @Test
    public void payEventsToastAndCallThePage() {
        WebView view = webView(web(false));
        // A paySucceed event makes the screen toast and call the page's paySucceed function with
        // the same text; the empty payload is not what is shown.
        LiveEventBus.get("paySucceed", String.class).post("");
        // LiveEventBus delivers on the main thread, so the looper is idled before checking.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals("paySucceed('支付成功')", shadowOf(view).getLastEvaluatedJavascript());
        LiveEventBus.get("payFail", String.class).post("");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals("payFail('支付失败')", shadowOf(view).getLastEvaluatedJavascript());
    }

    /**
     * Opens the picture route and runs the permission screen that opening it starts.
     */
    private PictureBrowserActivity picture(String url) {
        PictureBrowserActivity screen = open(PictureBrowserActivity.class, ARouter.getInstance().build("/browser/picture").withString("url", url));
        permissionScreen();
        return screen;
    }

    @Test
    public void pictureShowsAndSavesImageOrReportsBadUrlAndFailedSave() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        PictureBrowserActivity screen = picture(PORTAL + "img/ship.png");
        // The save happens in the background; the broadcast whose data is the saved file's path
        // marks the end.
        until(() -> !shadowOf(app).getBroadcastIntents().isEmpty());
        File saved = new File(shadowOf(app).getBroadcastIntents().get(0).getData().getPath());
        // A saved picture goes straight into the folder that FileUtils.getImageFile resolves; with
        // an empty name, its path is that folder.
        assertEquals(FileUtils.getImageFile(app, "").getPath(), saved.getParent());
        assertTrue(saved.length() > 0);
        assertNotNull(((ImageView) screen.findViewById(R.id.imageView)).getDrawable());
        // A string that isn't a web URL is rejected with a toast instead of being loaded.
        picture("no url");
        assertEquals("图片地址错误", ShadowToast.getTextOfLatestToast());
        //eleven pictures in a row keep eleven files
        for (int i = 2; i <= 11; i++) {
            picture(PORTAL + "img/ship.png");
            // The loop counter is copied to an effectively final local so that the lambda can
            // capture it.
            int saves = i;
            until(() -> shadowOf(app).getBroadcastIntents().size() == saves);
        }
        File pictures = saved.getParentFile();
        assertEquals(11, pictures.list().length);
        //a folder that takes no new files
        for (File file : pictures.listFiles()) file.delete();
        pictures.delete();
        // A symbolic link to /proc/self in place of the folder makes creating the next file fail,
        // and the screen reports that with a toast.
        Files.createSymbolicLink(pictures.toPath(), Paths.get("/proc/self"));
        picture(PORTAL + "img/ship.png");
        until(() -> "保存图片失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void permissionScreenCallsBackWhenGrantedAndExplainsRefusal() {
        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        List<Integer> results = new ArrayList<>();
        shadowOf(app).grantPermissions(permissions);
        // With every permission already granted, the screen calls back with request code 7 at
        // once.
        PermissionAspectActivity.start(app, permissions, 7, results::add);
        permissionScreen();
        assertEquals(Arrays.asList(7), results);
        shadowOf(app).denyPermissions(permissions);
        PermissionAspectActivity.start(app, permissions, 8, results::add);
        PermissionAspectActivity screen = permissionScreen();
        // With them denied, the screen asks the system for them under the same request code.
        assertEquals(8, shadowOf(screen).getLastRequestedPermission().requestCode);
        // Results are fed in by hand; 0 is PERMISSION_GRANTED, so granting both calls back with 8.
        screen.onRequestPermissionsResult(8, permissions, new int[]{0, 0});
        assertEquals(Arrays.asList(7, 8), results);
        PermissionAspectActivity.start(app, permissions, 9, results::add);
        screen = permissionScreen();
        // A single refusal (-1 is PERMISSION_DENIED) opens a dialog naming the refused camera
        // permission, and no callback is made.
        screen.onRequestPermissionsResult(9, permissions, new int[]{0, -1});
        assertEquals("权限申请", dialog().getTitleView().getText().toString());
        assertEquals("航运 需要相机权限，请在设置中开启", dialog().getContentView().getText().toString());
        // Declining ends with AppConfig's denial toast and the screen finishing.
        dialog().getActionButton(DialogAction.NEGATIVE).performClick();
        assertEquals("权限被拒绝", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        PermissionAspectActivity.start(app, permissions, 10, results::add);
        screen = permissionScreen();
        screen.onRequestPermissionsResult(10, permissions, new int[]{0, -1});
        assertEquals("设置", text(DialogAction.POSITIVE));
        // Choosing settings opens the app's details page for a result and also finishes the
        // screen.
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(screen).getNextStartedActivityForResult().intent.getAction());
        assertTrue(screen.isFinishing());
        // Only the two fully granted requests ever called back.
        assertEquals(Arrays.asList(7, 8), results);
    }

    @Test
    public void bindingMapperBindsTaggedLayouts() {
        // An AppCompat theme is needed to inflate layouts that hold AppCompat widgets such as the
        // Toolbar.
        LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(app, R.style.Theme_AppCompat));
        assertNotNull(((ActivityBrowserBinding) DataBindingUtil.inflate(inflater, LayoutIds.activity_browser, null, false)).webContainer);
        assertNotNull(((ActivityPictureBrowserBinding) DataBindingUtil.inflate(inflater, LayoutIds.activity_picture_browser, null, false)).imageView);
        // Each layout id maps to its own binding class.
        assertTrue(DataBindingUtil.inflate(inflater, LayoutIds.dialog_update, null, false) instanceof DialogUpdateBinding);
        assertTrue(DataBindingUtil.inflate(inflater, LayoutIds.fragment_web_tab, null, false) instanceof FragmentWebTabBinding);
        View wrong = new View(app);
        // The tag names dialog_update while the requested layout is fragment_web_tab, and the
        // mapper rejects the mismatch.
        wrong.setTag("layout/dialog_update_0");
        assertThrows(IllegalArgumentException.class, () -> new DataBinderMapperImpl().getDataBinder(null, wrong, LayoutIds.fragment_web_tab));
        // A layout id the mapper doesn't know gives null rather than an exception.
        assertNull(new DataBinderMapperImpl().getDataBinder(null, wrong, R.layout.activity_browser + 1000));
        assertEquals(LayoutIds.dialog_update, new DataBinderMapperImpl().getLayoutId("layout/dialog_update_0"));
        // Unknown tags map to 0.
        assertEquals(0, new DataBinderMapperImpl().getLayoutId("layout/other_0"));
        // BR id 1 maps to the variable name newVersion.
        assertEquals("newVersion", new DataBinderMapperImpl().convertBrIdToString(1));
    }

    /**
     * Records, in order and as one string, the callbacks that Resource.handler makes; a success
     * carrying cargo gives "next:cargo,completed".
     */
    private static String handled(Resource<String> resource) {
        StringBuilder calls = new StringBuilder();
        resource.handler(new Resource.OnHandleCallback<String>() {
            public void onLoading(String msg) { calls.append("loading:").append(msg); }
            public void onNext(String data) { calls.append("next:").append(data); }
            public void onFailure(String msg) { calls.append("failure:").append(msg); }
            public void onError(Throwable error) { calls.append("error:").append(error.getMessage()); }
            public void onCompleted() { calls.append(",completed"); }
            public void onProgress(long progress, long total) { calls.append("progress"); }
        });
        return calls.toString();
    }

    /**
     * observeForever needs no lifecycle owner; the helper waits for exactly two states, the
     * loading one and the final one.
     */
    private static List<String> posted(NormalViewModel viewModel, Observable<?> observable) throws Exception {
        List<String> calls = new ArrayList<>();
        MutableLiveData<Resource<String>> results = new MutableLiveData<>();
        results.observeForever(resource -> calls.add(handled(resource)));
        viewModel.request(observable, results);
        until(() -> calls.size() == 2);
        return calls;
    }

    @Test
    public void requestPostsResourcesAndClearingDisposes() throws Exception {
        NormalViewModel viewModel = new NormalViewModel(app);
        // The transformer is bound to an Observable that never emits, so the lifecycle never ends
        // these requests.
        viewModel.setTransformer(RxLifecycle.bind(Observable.never()));
        // A plain value is passed on as success: loading with a null message, then next and
        // completed.
        assertEquals(Arrays.asList("loading:null", "next:cargo,completed"), posted(viewModel, Observable.just("cargo")));
        // A ResObject parsed by Gson with code 500 becomes a failure carrying its msg.
        ResObject<?> refused = new Gson().fromJson("{\"code\":500,\"msg\":\"no berth\"}", ResObject.class);
        assertEquals(Arrays.asList("loading:null", "failure:no berth,completed"), posted(viewModel, Observable.just(refused)));
        // An Observable error becomes ERROR carrying the exception's message.
        assertEquals(Arrays.asList("loading:null", "error:offline,completed"), posted(viewModel, Observable.error(new IOException("offline"))));
        viewModel.request(Observable.never(), new MutableLiveData<>());
        // onCleared disposes the subscription that holds the never-ending request.
        viewModel.onCleared();
        assertTrue(viewModel.subscription.isDisposed());
    }
}
