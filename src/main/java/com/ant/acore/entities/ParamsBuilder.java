/*
 * Per-request options. build() returns a fresh instance with the defaults: showDialog and
 * cancelNet are true, and loadingMessage and oneTag are null.
 */
package com.ant.acore.entities;

/**
 * 请求参数：是否显示加载提示、提示文字、是否随 ViewModel 取消、同时只允许一个的请求标记
 */
public class ParamsBuilder {
    private boolean showDialog = true;
    private String loadingMessage;
    private boolean cancelNet = true;
    /**
     * Tag of a request of which only one may run at a time; null means no such limit is asked for.
     */
    private String oneTag;

    public static ParamsBuilder build() {
        return new ParamsBuilder();
    }

    public boolean isShowDialog() {
        return showDialog;
    }

    public String getLoadingMessage() {
        return loadingMessage;
    }

    public boolean isCancelNet() {
        return cancelNet;
    }

    public String getOneTag() {
        return oneTag;
    }
}
