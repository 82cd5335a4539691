/*
 * Downloads a file into a directory through a Retrofit GET on an absolute URL. It returns LiveData
 * of Resource states, which the inherited download method fills.
 */
package com.ant.acore.update;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.ant.acore.base.BaseViewModel;
import com.ant.acore.entities.Resource;

import java.io.File;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * 文件下载
 */
public class UpdateViewModel extends BaseViewModel {

    interface DownloadApi {
        /**
         * Streaming keeps Retrofit from buffering the whole body in memory, so DownloadUtils can
         * write it to disk as it arrives.
         */
        @Streaming
        @GET
        Observable<ResponseBody> download(@Url String url);
    }

    public UpdateViewModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<Resource<File>> downloadFile(String url, String dir, String name) {
        return download(createApi(DownloadApi.class).download(url), new MutableLiveData<>(), dir, name);
    }
}
