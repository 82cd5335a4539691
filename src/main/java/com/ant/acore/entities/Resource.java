/*
 * Immutable snapshot of one request state, posted through LiveData. Each factory builds one state
 * and fills only the fields that state uses; handler then dispatches it to an OnHandleCallback.
 */
package com.ant.acore.entities;

/**
 * 请求状态与结果
 */
public class Resource<T> {
    public static final int LOADING = 0;
    public static final int SUCCESS = 1;
    public static final int FAIL = 2;
    public static final int ERROR = 3;
    public static final int PROGRESS = 4;

    public final int state;
    public final T data;
    public final String message;
    public final Throwable error;
    public final long progress;
    public final long total;

    private Resource(int state, T data, String message, Throwable error, long progress, long total) {
        this.state = state;
        this.data = data;
        this.message = message;
        this.error = error;
        this.progress = progress;
        this.total = total;
    }

    public static <T> Resource<T> loading(String msg) {
        return new Resource<>(LOADING, null, msg, null, 0, 0);
    }

    public static <T> Resource<T> success(T data) {
        return new Resource<>(SUCCESS, data, null, null, 0, 0);
    }

    /**
     * Only code 200 counts as success, and data may still be null then. Any other code becomes
     * FAIL with the server's msg: code 500 with msg "no berth" yields FAIL carrying "no berth".
     */
    public static <T> Resource<T> response(ResObject<T> object) {
        return object.getCode() == 200 ? success(object.getData()) : new Resource<>(FAIL, null, object.getMsg(), null, 0, 0);
    }

    public static <T> Resource<T> error(Throwable t) {
        // message copies the throwable's message, which may be null; t itself must not be null,
        // since getMessage is called on it.
        return new Resource<>(ERROR, null, t.getMessage(), t, 0, 0);
    }

    public static <T> Resource<T> progress(long progress, long total) {
        return new Resource<>(PROGRESS, null, null, null, progress, total);
    }

    //按状态回调，结果、失败与错误之后回调 onCompleted
    public void handler(OnHandleCallback<T> callback) {
        // LOADING and PROGRESS return early without onCompleted, since more states follow.
        // SUCCESS, FAIL and any other state (ERROR included) end with onCompleted, so a success
        // reaches onNext and then onCompleted.
        switch (state) {
            case LOADING:
                callback.onLoading(message);
                return;
            case PROGRESS:
                callback.onProgress(progress, total);
                return;
            case SUCCESS:
                callback.onNext(data);
                break;
            case FAIL:
                callback.onFailure(message);
                break;
            default:
                callback.onError(error);
        }
        callback.onCompleted();
    }

    public interface OnHandleCallback<T> {
        void onLoading(String msg);

        void onNext(T data);

        void onFailure(String msg);

        void onError(Throwable error);

        void onCompleted();

        void onProgress(long progress, long total);
    }
}
