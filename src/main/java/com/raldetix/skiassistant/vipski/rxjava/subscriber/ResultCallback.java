/*
 * Receives one successful result; SubscriberWrapper calls it from onNext for each item.
 */
package com.raldetix.skiassistant.vipski.rxjava.subscriber;

public interface ResultCallback<T> {

    void onResult(T result);
}
