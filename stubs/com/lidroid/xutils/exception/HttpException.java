/*
 * Stand-in for xUtils 2's HttpException, which no registry serves: a failed request and its HTTP
 * code (0 when no reply came).
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    private final int exceptionCode;

    public HttpException(int exceptionCode, String msg) {
        super(msg);
        this.exceptionCode = exceptionCode;
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}
