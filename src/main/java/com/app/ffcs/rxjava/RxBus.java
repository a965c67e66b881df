package com.app.ffcs.rxjava;

import com.app.ffcs.model.RxSticky;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscription;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;
import rx.subscriptions.CompositeSubscription;

/**
 * App-wide event bus on RxJava 1. Subscribers see the events posted after they subscribe;
 * subscriptions are kept per owner so that the owner can drop them all in one call.
 */
public class RxBus {
    private static RxBus instance;

    private final Subject<Object, Object> mBus = new SerializedSubject<>(PublishSubject.create());
    private final Map<Object, CompositeSubscription> mSubscriptions = new HashMap<>();

    /** Receives the RxSticky events a fragment subscribed to. */
    public interface RxNext {
        void doNext(RxSticky rxSticky);
    }

    private RxBus() {
    }

    public static synchronized RxBus getInstance() {
        if (instance == null) {
            instance = new RxBus();
        }
        return instance;
    }

    public void post(Object event) {
        mBus.onNext(event);
    }

    /** The posted events of this type. */
    public <T> Observable<T> tObservable(Class<T> type) {
        return mBus.ofType(type);
    }

    public synchronized void addSubscription(Object owner, Subscription subscription) {
        CompositeSubscription subscriptions = mSubscriptions.get(owner);
        if (subscriptions == null) {
            subscriptions = new CompositeSubscription();
            mSubscriptions.put(owner, subscriptions);
        }
        subscriptions.add(subscription);
    }

    /** Ends every subscription added under this owner. */
    public synchronized void unSubscribe(Object owner) {
        CompositeSubscription subscriptions = mSubscriptions.remove(owner);
        if (subscriptions != null) {
            subscriptions.unsubscribe();
        }
    }
}
