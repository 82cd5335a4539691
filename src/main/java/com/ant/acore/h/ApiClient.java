/*
 * Lazily builds one process-wide Retrofit with Gson conversion and an RxJava2 call adapter, so
 * service interfaces can return Observables. getInstance is synchronized so that two first callers
 * don't build two instances.
 */
package com.ant.acore.h;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 库的 Retrofit 实例（Gson 与 RxJava2）
 */
public class ApiClient {
    private static Retrofit retrofit;

    public static synchronized Retrofit getInstance() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl("http://www.shipping-portal.example/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
