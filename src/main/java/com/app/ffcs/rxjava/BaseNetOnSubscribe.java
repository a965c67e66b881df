package com.app.ffcs.rxjava;

import java.io.IOException;

import okhttp3.Response;
import rx.Observable;
import rx.Subscriber;

/**
 * Runs one blocking HTTP call per subscription and hands the reply body to onSuccess; a failed
 * call or a reply that is not 2xx reaches the subscriber as onError.
 */
public abstract class BaseNetOnSubscribe<T> implements Observable.OnSubscribe<T> {

    public abstract Response execute() throws IOException;

    public abstract void onSuccess(T s, Subscriber<? super T> subscriber);

    @SuppressWarnings("unchecked")
    @Override
    public void call(Subscriber<? super T> subscriber) {
        try {
            Response response = execute();
            if (!response.isSuccessful()) {
                response.close();
                throw new IOException("HTTP " + response.code());
            }
            onSuccess((T) response.body().string(), subscriber);
        } catch (Exception e) {
            subscriber.onError(e);
        }
    }
}
