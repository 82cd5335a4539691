/*
 * Binding type for the web tab fragment layout; it exposes no views and relies entirely on
 * SimpleBinding.
 */
package com.ant.acore.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

public abstract class FragmentWebTabBinding extends SimpleBinding {
    protected FragmentWebTabBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
