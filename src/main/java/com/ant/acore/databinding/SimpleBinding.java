/*
 * Base for bindings whose layouts declare no variables or observable fields. The constructor
 * registers zero local observables and tags the root, and every binding hook reports nothing to
 * do.
 */
package com.ant.acore.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Shared base of this module's bindings: their layouts bind no variables or expressions.
 */
abstract class SimpleBinding extends ViewDataBinding {
    SimpleBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // setRootTag stores this binding on the root view, so that DataBindingUtil can find the
        // binding again from the view.
        setRootTag(root);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }
}
