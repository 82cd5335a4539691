/*
 * Concrete update-dialog binding; it only forwards the component and root view up to
 * SimpleBinding.
 */
package com.ant.acore.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

public class DialogUpdateBindingImpl extends DialogUpdateBinding {
    public DialogUpdateBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
