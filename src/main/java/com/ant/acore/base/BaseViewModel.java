/*
 * Turns Rx Observables into LiveData-backed requests for subclasses. Each chain subscribes on the
 * io scheduler, runs through the shared lifecycle transformer and posts Resource wrappers
 * (loading, response or success, error) into the caller's MutableLiveData. Tags in runningTags
 * stop a second request with the same one-tag while the first is still running. Subscriptions
 * placed in the composite are all disposed in onCleared. setTransformer has to run before any
 * request or download, because both compose the transformer into their chain and RxJava's compose
 * rejects null.
 */
package com.ant.acore.base;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.trello.rxlifecycle3.LifecycleTransformer;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import com.ant.acore.entities.ParamsBuilder;
import com.ant.acore.entities.ResObject;
import com.ant.acore.entities.Resource;
import com.ant.acore.h.ApiClient;
import com.ant.acore.h.DownloadUtils;

import java.util.ArrayList;

import okhttp3.ResponseBody;

/**
 * ViewModel基类
 */
public abstract class BaseViewModel extends AndroidViewModel {
    //任务的disposable，用以手动释放任务对象
    Disposable subscription = null;
    //需随ViewModel释放的任务集合，onCleared时统一释放
    protected CompositeDisposable disposables = new CompositeDisposable();
    //compose到每个请求上的变换
    protected LifecycleTransformer transformer;
    /**
     * One-tags of requests in flight. A tag is added on subscribe and removed on success or error.
     */
    private ArrayList<String> runningTags =new ArrayList<>();

    public BaseViewModel(@NonNull Application application) {
        super(application);
    }

    //执行请求，按参数处理加载提示、去重与取消
    private <T> MutableLiveData<T> requestWithParams(Observable observable, MutableLiveData<T> results, ParamsBuilder params) {
        // Null params fall back to the ParamsBuilder.build() defaults, which is how request() gets
        // its behaviour.
        if (params == null) params = ParamsBuilder.build();
        boolean showDialog = params.isShowDialog();
        String msg = params.getLoadingMessage();
        boolean ifCancel = params.isCancelNet();
        String oneTag = params.getOneTag();
        //检测相同请求仅允许一个被执行
        if(!TextUtils.isEmpty(oneTag) && runningTags.contains(oneTag)) return results;
        // Only the most recent subscription is kept in this field; each call overwrites it.
        subscription = observable.subscribeOn(Schedulers.io())
                .doOnSubscribe(o -> {
                    if(!TextUtils.isEmpty(oneTag)) runningTags.add(oneTag);
                    if (showDialog) {
                        results.postValue((T) Resource.loading(msg));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(transformer)
                .subscribe(o -> {
                    // ResObject values go through Resource.response and anything else through
                    // Resource.success. The unchecked cast expects T to be the Resource type.
                    results.postValue((T) (o instanceof ResObject ? Resource.response((ResObject) o) : Resource.success(o)));
                    if(!TextUtils.isEmpty(oneTag)) runningTags.remove(oneTag);
                }, throwable -> {
                    // Errors also release the tag, so a failed request can be sent again under the
                    // same tag.
                    results.postValue((T) Resource.error((Throwable) throwable));
                    if(!TextUtils.isEmpty(oneTag)) runningTags.remove(oneTag);
                });
        // Only requests with cancelNet set are disposed in onCleared; the rest keep running after
        // the ViewModel is cleared.
        if (ifCancel) disposables.add(subscription);
        return results;
    }

    /**
     * 执行网络请求
     *
     * @param observable 请求实例
     * @param results    返回结果实例
     * @param <T>        返回结果实体
     * @return 结果实例
     */
    protected <T> MutableLiveData<T> request(Observable observable, MutableLiveData<T> results) {
        requestWithParams(observable, results, null);
        return results;
    }

    /**
     * 文件下载
     *
     * @param filePath 文件地址
     * @param fileName 文件名
     */
    public <T> MutableLiveData<T> download(Observable<ResponseBody> observable, MutableLiveData<T> results, String filePath, String fileName) {
        // A total of 0 selects the writeToFile overload that takes no size.
        return download(observable, results, filePath, fileName, 0);
    }

    /**
     * 文件下载
     *
     * @param filePath 文件地址
     * @param fileName 文件名
     */
    public <T> MutableLiveData<T> download(Observable<ResponseBody> observable, MutableLiveData<T> results, String filePath, String fileName, long fileTotalBytes) {
        // The body is written to disk off the main thread, and the resulting file is posted as
        // success. Download subscriptions are always tracked, so clearing the ViewModel cancels
        // them.
        disposables.add(observable
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .map(responseBody -> (fileTotalBytes == 0) ?
                        DownloadUtils.writeToFile(responseBody, filePath, fileName, results) :
                        DownloadUtils.writeToFile(responseBody, filePath, fileName, fileTotalBytes, results))
                .compose(transformer)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(file -> results.postValue((T) Resource.success(file)), throwable -> results.postValue((T) Resource.error((Throwable) throwable))));
        return results;
    }

    /**
     * 创建Api请求实例
     *
     * @param clazz Api接口.class
     */
    public <T> T createApi(Class<T> clazz) {
        return ApiClient.getInstance().create(clazz);
    }

    public void setTransformer(LifecycleTransformer transformer) {
        // Applies to every request and download started after this call.
        this.transformer = transformer;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        if (disposables != null) disposables.dispose();
    }

}
