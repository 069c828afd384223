package com.raldetix.skiassistant.vipski.rxjava.service;

import rx.functions.Func1;

/**
 * Passes on the result of a successful reply (status 1); any other status fails the stream with
 * an ApiException carrying the server's msg.
 */
public class HttpResultCheck<T> implements Func1<BaseResult<T>, T> {

    @Override
    public T call(BaseResult<T> result) {
        if (result.getStatus() != 1) {
            throw new ApiException(result.getMsg());
        }
        return result.getResult();
    }
}
