/*
 * Base screen for the module. onCreate injects router extras, sets the data-binding layout from
 * getLayoutId and creates the ViewModel, and only then calls processLogic, so subclasses can use
 * binding and viewModel there.
 */
package com.ant.acore.base;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModelProvider;

import com.alibaba.android.arouter.launcher.ARouter;
import com.ant.acore.utils.ToastUtils;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Base activity that sets a data-binding layout and creates its ViewModel from the first generic
 * type argument.
 */
public abstract class BaseActivity<VM extends BaseViewModel, VDB extends ViewDataBinding> extends RxAppCompatActivity {

    protected VM viewModel;
    protected VDB binding;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ARouter.getInstance().inject(this);
        binding = DataBindingUtil.setContentView(this, getLayoutId());
        Class viewModelClass;
        Type type = getClass().getGenericSuperclass();
        if (type instanceof ParameterizedType) {
            // Reads the first type argument of the direct superclass, so a screen declared as
            // extending BaseActivity<FooViewModel, FooBinding> gets a FooViewModel from the
            // activity's ViewModelProvider.
            viewModelClass = (Class<?>) ((ParameterizedType) type).getActualTypeArguments()[0];
        } else {
            // When the direct superclass is not parameterized, for example a subclass of a
            // non-generic screen, the plain NormalViewModel is used.
            viewModelClass = NormalViewModel.class;
        }
        viewModel = (VM) new ViewModelProvider(this).get(viewModelClass);
        // bindToLifecycle ties the ViewModel's requests to this activity's lifecycle; it is set
        // before processLogic so requests started there already carry it.
        viewModel.setTransformer(bindToLifecycle());
        processLogic();
    }

    protected abstract int getLayoutId();

    protected abstract void processLogic();

    public void showToast(@StringRes int strId) {
        ToastUtils.show(strId);
    }

    public Context getContext() {
        return this;
    }
}
