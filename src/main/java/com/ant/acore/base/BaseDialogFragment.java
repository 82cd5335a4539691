/*
 * Base class for dialog fragments that inflate a data-binding layout and obtain a ViewModel whose
 * class comes from the subclass's first type argument. onCreate records the current thread,
 * onCreateView inflates the binding from getLayoutId, and onViewCreated creates the view model
 * before calling initViews, so subclasses can use both binding and viewModel there. The inner
 * DialogResourceCallback shows and hides the fragment's shared progressDialog around loading and
 * turns failures and errors into toasts. show falls back to a commit that allows state loss when
 * the normal show throws.
 */
package com.ant.acore.base;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import b.c.a.t;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ant.acore.AppResources;
import com.ant.acore.entities.Resource;
import com.ant.acore.utils.NetworkUtils;
import com.ant.acore.utils.ToastUtils;
import com.trello.rxlifecycle3.components.support.RxAppCompatDialogFragment;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.ConnectException;
import java.net.SocketTimeoutException;

public abstract class BaseDialogFragment<VM extends BaseViewModel, VDB extends ViewDataBinding> extends RxAppCompatDialogFragment {
    protected VM viewModel;
    protected MaterialDialog progressDialog;
    /**
     * new Handler() binds to the Looper of the thread that constructs the fragment, and posted
     * actions run there.
     */
    final Handler handler = new Handler();
    public VDB binding;
    /**
     * Stays null until onCreate, so before that runOnUiThread always posts through the handler.
     */
    private Thread uiThread;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uiThread = Thread.currentThread();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, getLayoutId(), container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViewModel();
        initViews();
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();

    private void initViewModel() {
        // Returns early if a view model already exists, so a recreated view keeps the model it
        // had.
        if (viewModel != null) {
            return;
        }
        Class viewModelClass;
        // Only the direct superclass is inspected. For a class declared as X extends
        // BaseDialogFragment<LoginViewModel, ...>, argument 0 is LoginViewModel. A superclass
        // without type arguments falls back to NormalViewModel, which is then cast to VM without a
        // check.
        Type type = getClass().getGenericSuperclass();
        if (type instanceof ParameterizedType) {
            viewModelClass = (Class<?>) ((ParameterizedType) type).getActualTypeArguments()[0];
        } else {
            viewModelClass = NormalViewModel.class;
        }
        viewModel = (VM) new ViewModelProvider(this).get(viewModelClass);
        viewModel.bindLifecycle(a());
    }

    public final void runOnUiThread(Runnable action) {
        // Runs the action inline on the recorded thread; from any other thread it is posted and
        // runs later.
        if (Thread.currentThread() != uiThread) {
            handler.post(action);
        } else {
            action.run();
        }
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        try {
            // super.show can throw, for example after the fragment manager has saved its state.
            // Any exception is caught, and the dialog is added with commitAllowingStateLoss so
            // that it still appears.
            super.show(manager, tag);
        } catch (Exception exception) {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(this, tag);
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Declared as an inner class so that it can reach the enclosing fragment's progressDialog,
     * getContext and getString.
     */
    public abstract class DialogResourceCallback<T> implements Resource.OnHandleCallback<T> {
        @Override
        public void onNext(T t) {
        }

        @Override
        public void onCompleted() {
            // The dialog is dismissed but kept, so a later onLoading shows the same instance
            // again.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        @Override
        public void onProgress(long progress, long max) {
        }

        @Override
        public void onLoading(String message) {
            // Built once, on the first loading event, and reused by every later callback of this
            // fragment.
            if (progressDialog == null) {
                final MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
                builder.progress(true, 0);
                builder.a(Color.parseColor("#33666666"));
                builder.a(false);
                progressDialog = builder.c();
            }
            // A null or empty message leaves the dialog's previous text in place.
            if (!TextUtils.isEmpty(message)) {
                progressDialog.a(message);
            }
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }

        @Override
        public void onFailure(String message) {
            ToastUtils.show(message);
        }

        @Override
        public void onError(final Throwable e) {
            final String errorMessage;
            // Connectivity is checked first, so while offline even a SocketTimeoutException shows
            // the network-error text.
            if (!NetworkUtils.isConnected(getContext())) {
                errorMessage = getString(AppResources.result_network_error);
            } else if (e instanceof ConnectException) {
                errorMessage = getString(AppResources.result_server_error);
            } else if (e instanceof SocketTimeoutException) {
                errorMessage = getString(AppResources.result_server_timeout);
            } else if (e instanceof t) {
                // This branch uses a literal string instead of a resource, so the text is not
                // localized.
                errorMessage = "数据解析出错";
            } else {
                errorMessage = getString(AppResources.result_empty_error);
            }
            ToastUtils.show(errorMessage);
        }
    }
}
