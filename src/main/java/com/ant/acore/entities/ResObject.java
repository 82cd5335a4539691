/*
 * Response envelope that Gson fills from the JSON fields code, msg and data; Resource.response
 * treats only code 200 as success.
 */
package com.ant.acore.entities;

/**
 * 服务端返回的数据包：code 为 200 时 data 有效，否则 msg 为失败原因
 */
public class ResObject<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
