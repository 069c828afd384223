package com.raldetix.skiassistant.vipski.rxjava.subscriber;

import android.content.Context;

import com.raldetix.skiassistant.util.JsonUtils;
import com.raldetix.skiassistant.vipski.rxjava.service.ApiException;
import com.raldetix.skiassistant.widget.AlertDialog;

import rx.Subscriber;

/**
 * Hands each result to the callback. Errors are shown as the legacy calls show them: a refused
 * request's msg in an AlertDialog, any other failure as the network-error toast.
 */
public class SubscriberWrapper<T> extends Subscriber<T> {
    private final ResultCallback<T> callback;
    private final Context context;

    public SubscriberWrapper(ResultCallback<T> callback, Context context) {
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void onNext(T t) {
        callback.onResult(t);
    }

    @Override
    public void onError(Throwable e) {
        if (e instanceof ApiException) {
            new AlertDialog(context, e.getMessage()).show();
        } else {
            JsonUtils.onfailure(context);
        }
    }

    @Override
    public void onCompleted() {
    }
}
