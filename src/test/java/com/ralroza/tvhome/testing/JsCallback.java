package com.ralroza.tvhome.testing;

import com.facebook.react.bridge.Callback;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A JavaScript callback as a native method gets it: keeps the arguments of each call and the
 * thread of the last one.
 */
public class JsCallback implements Callback {
    public final List<Object[]> calls = new CopyOnWriteArrayList<>();
    public volatile Thread thread;

    @Override
    public void invoke(Object... args) {
        thread = Thread.currentThread();
        calls.add(args);
    }

    /** The arguments of the n-th call (from 1); waits for it, idling the main looper. */
    public Object[] call(final int n) throws Exception {
        Looping.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return calls.size() >= n;
            }
        });
        return calls.get(n - 1);
    }
}
