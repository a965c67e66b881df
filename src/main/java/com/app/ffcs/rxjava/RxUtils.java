/*
 * Wraps HTTP calls and timers as RxJava 1 observables. get and post each build an Observable whose
 * subscription runs the matching HttpServer call through a BaseNetOnSubscribe, then passes the
 * resulting string to the subscriber as one item followed by completion; getJson maps that string
 * into a JSONObject. interval and timer deliver ticks to an IRxNext callback on the Android main
 * thread. timer keeps its subscription in a static field shared with cancel, so cancel can only
 * stop the most recently started one-shot timer.
 */
package com.app.ffcs.rxjava;

import com.app.ffcs.http.HttpServer;
import com.app.ffcs.http.RequestParams;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Describe:
 * RxJava网络封装类
 */

public class RxUtils {

    /**
     * Holds only the latest subscription from timer; interval never writes it, so cancel has no
     * effect on an interval.
     */
    private static Subscription mSubscription;
    //用于定时任务
    public interface IRxNext {
        /**
         * Receives the tick value: 0, 1, 2 and so on from interval, and 0 from the single tick of
         * timer.
         */
        void doNext(long number);
    }

    /**
     * RxJava GET 请求
     */
    public static Observable<String> get(final String url, final RequestParams params) {
        // Nothing is sent until someone subscribes, and each subscription performs its own
        // request.
        return Observable.create(new BaseNetOnSubscribe<String>() {
            @Override
            public Response execute() throws IOException {
                return HttpServer.getInstance().get(url,params,true);
            }

            @Override
            public void onSuccess(String s, Subscriber<? super String> subscriber) {
                // One item then completion, so downstream operators see a single value per
                // request.
                subscriber.onNext(s);
                subscriber.onCompleted();
            }
        });
    }

    /**
     * RxJava POST 请求
     */
    public static Observable<String> post(final String url, final RequestParams formParams, final Map<String, String> headers) {
        return Observable.create(new BaseNetOnSubscribe<String>() {
            @Override
            public Response execute() throws IOException {
                return HttpServer.getInstance().executePost(url,formParams,headers);
            }

            @Override
            public void onSuccess(String s, Subscriber<? super String> subscriber) {
                subscriber.onNext(s);
                subscriber.onCompleted();
            }
        });
    }

    /**
     * RxJava GET请求之后返回JSON
     */
    public static Observable<JSONObject> getJson(final String url, final RequestParams params) {
        return get(url,params)
                .map(new Func1<String, JSONObject>() {
                    @Override
                    public JSONObject call(String s) {
                        // If the text is not valid JSON the exception is only printed and null is
                        // passed downstream as the item, so subscribers get a null value instead
                        // of onError.
                        try {
                            return new JSONObject(s);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return null;
                    }
                });
    }

    /**
     * 循环定时器
     */
    public static Subscription interval(long time, final IRxNext rxNext) {
        // The first tick comes after time milliseconds and ticks repeat at that period until the
        // caller unsubscribes the returned subscription; cancel does not reach it.
        return Observable.interval(time, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        if (rxNext != null)
                            rxNext.doNext(aLong);
                    }
                });
    }

    /**
     * 只执行一次的定时器
     * @param time 执行时间 单位ms
     * @param rxNext 执行接口 得到回调
     */
    public static void timer(long time, final IRxNext rxNext) {
        // A one-element array lets the anonymous callback read this call's own subscription, which
        // a final local could not hold because it is assigned from the same expression that
        // creates the callback.
        final Subscription[] own = new Subscription[1];
        // Starting a new timer overwrites the static field without unsubscribing the previous one;
        // the earlier timer still fires but can no longer be stopped through cancel.
        mSubscription = own[0] = Observable.timer(time, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        if (rxNext != null)
                            rxNext.doNext(aLong);
                        // Releases the stored subscription once its only tick has been handled,
                        // unless a newer timer has replaced it there.
                        if (mSubscription == own[0])
                            cancel();
                    }
                });
    }

    /**
     * 结束定时器方法
     */
    public static void cancel() {
        // The isUnsubscribed check avoids repeating the unsubscribe; the field is not cleared, so
        // it keeps pointing at the finished subscription.
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
    }
}
