package com.ant.acore.browser;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import b.b.a.p.e;
import b.b.a.p.j.h;

import com.ant.acore.AppResources;
import com.ant.acore.i.BitmapUtils;
import com.ant.acore.i.FileUtils;
import com.bumptech.glide.load.a_2;
import com.bumptech.glide.load.n.q;

import java.io.File;
import java.util.Random;

class SaveImageListener implements e<Drawable> {

    final PictureBrowserActivity activity;

    SaveImageListener(PictureBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean a(Drawable resource, Object model, h<Drawable> target, a_2 dataSource, boolean isFromMemoryCache) {
        Bitmap bitmap = BitmapUtils.drawableToBitmap(resource);
        Random random = new Random();
        File imageFile = FileUtils.getImageFile(activity.getSaveContext(), random.nextInt(10) + ".jpg");
        if (BitmapUtils.saveBitmap(bitmap, imageFile)) {
            activity.scanFile(imageFile.getAbsolutePath());
        } else {
            activity.showToast(AppResources.error_save_image);
        }
        return false;
    }

    @Override
    public boolean a(@Nullable q e, Object model, h<Drawable> target, boolean isFirstResource) {
        return false;
    }
}
