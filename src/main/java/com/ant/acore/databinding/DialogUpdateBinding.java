/*
 * Binding type for the update dialog layout; it exposes no views and adds nothing to
 * SimpleBinding.
 */
package com.ant.acore.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

public abstract class DialogUpdateBinding extends SimpleBinding {
    protected DialogUpdateBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
