/*
 * Binding for the picture browser layout, exposing its single ImageView; the Impl subclass finds
 * it by id, and SimpleBinding provides the empty binding behaviour.
 */
package com.ant.acore.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.DataBindingComponent;

public abstract class ActivityPictureBrowserBinding extends SimpleBinding {
    public final ImageView imageView;

    protected ActivityPictureBrowserBinding(DataBindingComponent bindingComponent, View root, ImageView imageView) {
        super(bindingComponent, root);
        this.imageView = imageView;
    }
}
