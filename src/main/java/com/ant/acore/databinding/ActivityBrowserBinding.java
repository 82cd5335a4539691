/*
 * Binding for the browser layout, holding its web container and toolbar views. The Impl subclass
 * looks the views up by id, and SimpleBinding supplies the empty binding logic.
 */
package com.ant.acore.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;

public abstract class ActivityBrowserBinding extends SimpleBinding {
    public final FrameLayout webContainer;
    public final Toolbar toolbar;

    protected ActivityBrowserBinding(DataBindingComponent bindingComponent, View root, FrameLayout webContainer, Toolbar toolbar) {
        super(bindingComponent, root);
        this.webContainer = webContainer;
        this.toolbar = toolbar;
    }
}
