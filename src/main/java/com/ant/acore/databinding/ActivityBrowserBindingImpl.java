/*
 * Concrete browser binding that finds the webContainer and toolbar views in the inflated root by
 * id and passes them up to its parent.
 */
package com.ant.acore.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.ant.acore.R;

public class ActivityBrowserBindingImpl extends ActivityBrowserBinding {
    public ActivityBrowserBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, root.findViewById(R.id.webContainer), root.findViewById(R.id.toolbar));
    }
}
