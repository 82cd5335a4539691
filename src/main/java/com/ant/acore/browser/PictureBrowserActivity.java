/*
 * Shows one image routed to "/browser/picture", with its url injected through ARouter. After the
 * url is checked, Glide loads it into the image view. SaveImageListener then writes each loaded
 * image to a file and calls back into scanFile so the media scanner indexes it.
 */
package com.ant.acore.browser;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.ant.acore.AppResources;
import com.ant.acore.LayoutIds;
import com.ant.acore.annotation.PermissionNeed;
import com.ant.acore.base.BaseActivity;
import com.ant.acore.base.NormalViewModel;
import com.ant.acore.databinding.ActivityPictureBrowserBinding;
import com.ant.acore.utils.UrlUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

@Route(path = "/browser/picture")
public class PictureBrowserActivity extends BaseActivity<NormalViewModel, ActivityPictureBrowserBinding> {

    @Autowired
    String url;

    @Override
    protected int getLayoutId() {
        return LayoutIds.activity_picture_browser;
    }

    /**
     * Storage permissions are needed because every successful load also saves the image.
     */
    @PermissionNeed(permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    @Override
    protected void processLogic() {
        Log.d("PictureBrowserActivity", "photo url : " + url);
        if (UrlUtils.isUrl(url)) {
            // DiskCacheStrategy.ALL caches both the source and the decoded image.
            Glide.with(this).load(url)
                    .listener(new SaveImageListener(this))
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                     .into(binding.imageView);
        } else {
            // A value that fails the URL check shows an error toast and loads nothing.
            showToast(AppResources.error_image_url);
        }

    }

    //供SaveImageListener获取上下文
    Context getSaveContext() {
        // Package-private so the same-package listener can reach a Context.
        return getContext();
    }

    final void scanFile(String filePath) {
        // The media scanner broadcast carries the saved file's uri, so the new picture shows up in
        // gallery apps.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(new File(filePath)));
        this.sendBroadcast(intent);
    }
}
