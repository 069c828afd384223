package com.raldetix.skiassistant.vipski.rxjava.service;

/**
 * The server's reply envelope {status: 1 ok, msg, result}.
 */
public class BaseResult<T> {
    private int status;
    private String msg;
    private T result;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public T getResult() {
        return result;
    }
}
