/*
 * Base swipe-back fragment that loads the TVFont typeface from its activity's assets in onCreate
 * and adds two helpers. doSubscribe routes RxSticky events from the shared RxBus to a callback,
 * and toast shows a short message from any thread.
 */
package com.ralroza.tvhome.base;

import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.Toast;

import com.app.ffcs.model.RxSticky;
import com.app.ffcs.rxjava.RxBus;
import com.app.ffcs.utils.LogTool;

import me.yokeyword.fragmentation_swipeback.SwipeBackFragment;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class BaseSwipeBackFragment extends SwipeBackFragment {
    public Typeface mFont;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFont= Typeface.createFromAsset(_mActivity.getAssets(),"fonts/TVFont.ttf");
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
    }

    public void doSubscribe(final RxBus.RxNext rxNext){
        // Events are subscribed on the io scheduler but delivered on the main thread, so
        // rxNext.doNext runs on the UI thread. The subscription is handed to the bus keyed by this
        // fragment.
        Subscription subscription = RxBus.getInstance()
                .tObservable(RxSticky.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<RxSticky>() {
                    @Override
                    public void call(RxSticky rxSticky) {
                        rxNext.doNext(rxSticky);
                    }
                });
        RxBus.getInstance().addSubscription(this, subscription);
    }

    public void toast(final String msg){
        // The outer catch covers getActivity() returning null once the fragment is detached; the
        // inner one logs failures raised while building or showing the toast itself.
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Toast.makeText(getActivity(),msg, Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        LogTool.e(e.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            LogTool.e(e.getMessage());
        }
    }

}
