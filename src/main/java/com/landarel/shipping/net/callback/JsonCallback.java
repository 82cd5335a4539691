/*
 * Adapts Retrofit's Callback into three hooks, one of onSuccess and onError and then onFinish.
 */
package com.landarel.shipping.net.callback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 2xx 的内容交给 onSuccess，其它应答与失败交给 onError，最后总是 onFinish
 */
public abstract class JsonCallback<T> implements Callback<T> {

    protected abstract void onSuccess(T t);

    protected abstract void onError(String msg);

    protected abstract void onFinish();

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // A 2xx with a null body, such as an empty 204, goes to onError as the code followed by
        // the status message.
        if (response.isSuccessful() && response.body() != null) {
            onSuccess(response.body());
        } else {
            onError(response.code() + " " + response.message());
        }
        onFinish();
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        // String.valueOf turns a null message into the text "null", so onError never receives
        // null.
        onError(String.valueOf(t.getMessage()));
        onFinish();
    }
}
