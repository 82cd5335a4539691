/*
 * A Glide listener for the picture browser. It turns every loaded drawable into a bitmap and saves
 * it under a random .jpg name, then asks the activity to scan the file, or shows a toast if saving
 * fails.
 */
package com.ant.acore.browser;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import com.ant.acore.AppResources;
import com.ant.acore.utils.BitmapUtils;
import com.ant.acore.utils.FileUtils;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.util.UUID;

class SaveImageListener implements RequestListener<Drawable> {

    final PictureBrowserActivity activity;

    SaveImageListener(PictureBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFromMemoryCache) {
        Bitmap bitmap = BitmapUtils.drawableToBitmap(resource);
        // The random UUID name means every load, even a reload of the same url, creates a new
        // file.
        File imageFile = FileUtils.getImageFile(activity.getSaveContext(), UUID.randomUUID() + ".jpg");
        if (BitmapUtils.saveBitmap(bitmap, imageFile)) {
            activity.scanFile(imageFile.getAbsolutePath());
        } else {
            activity.showToast(AppResources.error_save_image);
        }
        // Returning false lets Glide still put the drawable into the target.
        return false;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        // On failure nothing is saved, and Glide's normal failure handling runs.
        return false;
    }
}
