/*
 * Concrete picture-browser binding that looks up R.id.imageView in the inflated root and hands it
 * to the abstract binding.
 */
package com.ant.acore.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.ant.acore.R;

public class ActivityPictureBrowserBindingImpl extends ActivityPictureBrowserBinding {
    public ActivityPictureBrowserBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, root.findViewById(R.id.imageView));
    }
}
