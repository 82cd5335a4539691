/*
 * Base class for fragments that inflate a data-binding layout once and reuse its root view
 * whenever the view is created again. onViewCreated obtains the ViewModel named by the subclass's
 * first type argument and then calls initViews. The inner FragmentResourceCallback dismisses the
 * shared progressDialog when work completes and shows failures and errors as toasts.
 */
package com.ant.acore.base;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModelProvider;

import b.c.a.t;

import c.a.l;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ant.acore.AppResources;
import com.ant.acore.entities.Resource;
import com.ant.acore.utils.NetworkUtils;
import com.ant.acore.utils.ToastUtils;
import com.trello.rxlifecycle3.components.support.RxFragment;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.ConnectException;
import java.net.SocketTimeoutException;

public abstract class BaseFragment<VM extends BaseViewModel, VDB extends ViewDataBinding> extends RxFragment {

    protected VM viewModel;
    protected MaterialDialog progressDialog;
    protected VDB binding;

    /**
     * Outlives onDestroyView because it is a field. A later onCreateView therefore returns the
     * same view tree and binding instead of inflating again.
     */
    private View rootView;

    public interface Task {
        void run();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        b.a.a.a.c.a_2.b().a(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            binding = DataBindingUtil.inflate(inflater, getLayoutId(), container, false);
            rootView = binding.getRoot();
        } else {
            // A view can have only one parent, so the cached root is detached from its old
            // container before being returned again.
            final ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Unlike the dialog base, this runs on every view creation. ViewModelProvider returns the
        // model already stored for this fragment, so the same instance is bound again.
        initViewModel();
        initViews();
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected void showToast(@StringRes int strId) {
        ToastUtils.show(strId);
    }

    public final void runOnMainThread(Task runnable) {
        l.just(runnable).observeOn(c.a.x.b.a_2.a()).subscribe(task -> task.run());
    }

    /**
     * 初始化 ViewModel
     */
    private void initViewModel() {
        Class viewModelClass;
        Type type = getClass().getGenericSuperclass();
        // Only the direct superclass's type arguments are read; without them the code falls back
        // to NormalViewModel.
        if (type instanceof ParameterizedType) {
            viewModelClass = (Class<?>) ((ParameterizedType) type).getActualTypeArguments()[0];
        } else {
            viewModelClass = NormalViewModel.class;
        }
        viewModel = (VM) new ViewModelProvider(this).get(viewModelClass);
        viewModel.bindLifecycle(a());
    }

    public abstract class FragmentResourceCallback<T> implements Resource.OnHandleCallback<T> {
        public FragmentResourceCallback() {

        }

        @Override
        public void onNext(T t) {

        }

        /**
         * Only dismisses the dialog. Nothing in this class creates or shows progressDialog, so it
         * is non-null only if a subclass assigns it.
         */
        @Override
        public void onCompleted() {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        @Override
        public void onFailure(String message) {
            ToastUtils.show(message);
        }

        @Override
        public void onError(final Throwable e) {
            // The full throwable is logged before it is reduced to a short user message.
            Log.e("BaseFragment", "handler: ", e);
            final String errorMessage;
            // The checks go from offline, to connection refused, to timeout, to the fourth type,
            // and then to a generic message, so the first match wins.
            if (!NetworkUtils.isConnected(getContext())) {
                errorMessage = getString(AppResources.result_network_error);
            } else if (e instanceof ConnectException) {
                errorMessage = getString(AppResources.result_server_error);
            } else if (e instanceof SocketTimeoutException) {
                errorMessage = getString(AppResources.result_server_timeout);
            } else if (e instanceof t) {
                errorMessage = "数据解析出错";
            } else {
                errorMessage = getString(AppResources.result_empty_error);
            }
            ToastUtils.show(errorMessage);
        }
    }

    /**
     * Returns false by default, so a key event is reported as not handled unless a subclass
     * overrides this.
     */
    public boolean onKey(int keyCode, KeyEvent event) {
        return false;
    }
}
