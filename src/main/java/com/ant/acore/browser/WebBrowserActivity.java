/*
 * Hosts a web page routed to "/browser/web" inside AgentWeb, with url, quitConfirm and hideToolbar
 * injected by ARouter. processLogic sets toolbar visibility, builds the AgentWeb, registers a
 * JsBridge and subscribes to payment events. The bridge calls back onDownFile, which downloads
 * through UpdateViewModel behind a progress dialog, and onScanQR, which opens the capture route
 * with request code 257. onActivityResult reads that code's result. Key and lifecycle callbacks
 * forward to agentWeb, which is only assigned in initAgentWeb.
 */
package com.ant.acore.browser;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.ant.acore.AppResources;
import com.ant.acore.LayoutIds;
import com.ant.acore.annotation.PermissionNeed;
import com.ant.acore.base.AppConfig;
import com.ant.acore.base.BaseActivity;
import com.ant.acore.databinding.ActivityBrowserBinding;
import com.ant.acore.utils.FileUtils;
import com.ant.acore.utils.PermissionUtils;
import com.ant.acore.utils.ToastUtils;
import com.ant.acore.update.UpdateViewModel;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.just.agentweb.AbsAgentWebSettings;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.AgentWebConfig;
import com.just.agentweb.WebChromeClient;

@Route(path = "/browser/web")
public class WebBrowserActivity extends BaseActivity<UpdateViewModel, ActivityBrowserBinding> implements JsBridge.JsDownloadListener, JsBridge.JsScanListener {

    //链接地址
    @Autowired(name = "url")
    String mUrl;
    //点击返回是否二次确认
    @Autowired
    boolean quitConfirm;
    //是否隐藏标题栏
    @Autowired
    boolean hideToolbar;
    //浏览器
    private AgentWeb agentWeb;

    @Override
    protected int getLayoutId() {
        return LayoutIds.activity_browser;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 257 matches the code used in onScanQR. Cancelled scans and other requests are ignored.
        if (257 == requestCode && resultCode == RESULT_OK) {
            if (data.hasExtra("qr_scan_result")) {
                // The scanned text is read as a URI. A result with the query id=A1&type=2 gives
                // deviceCode A1 and deviceType 2.
                Uri uri = Uri.parse(data.getStringExtra("qr_scan_result"));
                String deviceCode = uri.getQueryParameter("id");
                String deviceType = uri.getQueryParameter("type");
                // Only id is required. A missing type is passed on as null.
                if (!TextUtils.isEmpty(deviceCode)) {
                    ARouter.getInstance().build("/patrol/register")
                            .withString("deviceCode", deviceCode)
                            .withString("type", deviceType)
                            .navigation();
                    return;
                }
            }
            // Reached when the extra is absent or has no id.
            ToastUtils.show("未识别到设备编码");
        }
    }

    private void initAgentWeb() {
        //创建AgentWeb
        agentWeb = AgentWeb.with(this)
                .setAgentWebParent(binding.webContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .setAgentWebWebSettings(AbsAgentWebSettings.getInstance())
                .setPermissionInterceptor((url, permissions, action) -> {
                    Log.i("WebBrowserActivity", "permission:" + PermissionUtils.join(permissions) + " action:" + action);
                    return false;
                })
                .setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onReceivedTitle(WebView view, String title) {
                        super.onReceivedTitle(view, title);
                        // Mirrors the page title into the toolbar.
                        binding.toolbar.setTitle(title);
                    }
                })
                .interceptUnkownUrl()
                .createAgentWeb()
                .ready()
                .go(mUrl);
        //绑定JavaScript
        JsBridge jsBridge = new JsBridge(this);
        // Listeners are set before registration. The same bridge object is then exposed to scripts
        // under three names: app, downloadFile and pay.
        jsBridge.setDownloadListener(this);
        jsBridge.setScanListener(this);
        agentWeb.getJsInterfaceHolder().addJavaObject("app", jsBridge);
        agentWeb.getJsInterfaceHolder().addJavaObject("downloadFile", jsBridge);
        agentWeb.getJsInterfaceHolder().addJavaObject("pay", jsBridge);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key events that AgentWeb handles stop here; the rest go to default handling.
        if (agentWeb.handleKeyEvent(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // With confirmation on, only the dialog's positive button finishes the activity. The
        // dialog is not cancelable, so it can only be closed with its buttons.
        if (quitConfirm) {
            try {
                new MaterialDialog.Builder(this)
                        .title(AppResources.remind)
                        .content(AppResources.confirm_exit)
                        .cancelable(false)
                        .negativeText(AppResources.cancel)
                        .positiveText(AppResources.now_exit)
                        .onPositive((dialog, which) -> finish())
                        .show();
            } catch (Exception e) {
                // If the dialog fails to show, the error is only logged and the activity stays
                // open.
                Log.e("WebBrowserActivity", "showConfirmDialog: ", e);
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        // The web view is resumed before the activity and paused and destroyed before the
        // activity's own callbacks.
        agentWeb.getWebLifeCycle().onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        agentWeb.getWebLifeCycle().onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        agentWeb.getWebLifeCycle().onDestroy();
        super.onDestroy();
    }
    @PermissionNeed(permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    @Override
    public void onDownFile(String url, String fileName) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(WebBrowserActivity.this);
        // Determinate progress with a maximum of 100. The format shows the current and total
        // amounts in KB.
        builder.progress(false, 100);
        builder.cancelable(false);
        builder.progressNumberFormat("下载：%1dKB/%2dKB");
        MaterialDialog downDialog = builder.show();
        // Files go to the app's download directory. Every emitted Resource is handed to a
        // DownloadResultHandler together with this dialog.
        viewModel.downloadFile(url, FileUtils.getDownloadDir(getContext()).getPath(), fileName)
                .observe(WebBrowserActivity.this, resource -> resource.handler(new DownloadResultHandler(WebBrowserActivity.this, downDialog)));
    }

    @PermissionNeed(permissions = Manifest.permission.CAMERA)
    @Override
    public void onScanQR() {
        // Starting the scan with request code 257 makes its result come back through
        // onActivityResult.
        ARouter.getInstance().build("/zxing/capture").navigation(this, 257);
    }


    @Override
    protected void processLogic() {
        binding.toolbar.setVisibility(hideToolbar ? View.GONE : View.VISIBLE);
        if (AppConfig.isDebug) {
            // In debug builds, AgentWeb debugging is turned on before the web view is created.
            AgentWebConfig.debug();
        }
        Log.d("WebBrowserActivity", "load url = " + mUrl);
        initAgentWeb();
        //注册支付结果监听
        LiveEventBus.get("paySucceed", String.class).observe(this, result -> {
            Log.i("WebBrowserActivity", "pay succeed");
            showToast(AppResources.pay_succeed);
            agentWeb.getJsAccessEntrace().quickCallJs("paySucceed", getString(AppResources.pay_succeed));
        });
        LiveEventBus.get("payFail", String.class).observe(this, result -> {
            Log.i("WebBrowserActivity", "pay failed");
            agentWeb.getJsAccessEntrace().quickCallJs("payFail", getString(AppResources.pay_failed));
            showToast(AppResources.pay_failed);
        });
    }
}
