/*
 * ViewModel with no behaviour of its own, used by BaseActivity when no ViewModel type can be read
 * from the subclass.
 */
package com.ant.acore.base;

import android.app.Application;

import androidx.annotation.NonNull;

/**
 * 无额外逻辑的 ViewModel
 */
public class NormalViewModel extends BaseViewModel {
    public NormalViewModel(@NonNull Application application) {
        super(application);
    }
}
