/*
 * Turns string responses from RxUtils into RetModel observables through one shared instance.
 */
package com.app.ffcs.server;

import com.app.ffcs.http.RequestParams;
import com.app.ffcs.model.RetModel;
import com.app.ffcs.rxjava.RxUtils;

import java.util.Map;

import rx.Observable;
import rx.functions.Func1;

public class AppServer {

    private static AppServer one;

    private AppServer() {
    }

    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static AppServer getInstance() {

        if (one == null) {

            one = new AppServer();

        }
        return one;
    }


    public Observable<RetModel> fetchPost(String url, RequestParams requestParams, Map<String, String> map) {

        // Each emitted response string becomes a RetModel marked successful with the string as its
        // message; an exception while building it yields a failed RetModel whose message starts
        // with 错误:, while errors from the request itself pass through map unchanged.
        return RxUtils.post(url, requestParams, map).map(new Func1<String, RetModel>() {
            @Override
            public RetModel call(String s) {
                RetModel retModel = null;
                try {
                    retModel = new RetModel();
                    retModel.setMessage(s);
                    retModel.setSuccess(true);
                } catch (Exception e) {
                    return new RetModel(false, "错误:" + e.getMessage());
                }
                return retModel;
            }
        });
    }

    public Observable<RetModel> fetchGet(String url, RequestParams requestParams) {


        // Same mapping as fetchPost, for a GET request without the extra map.
        return RxUtils.get(url, requestParams).map(new Func1<String, RetModel>() {
            @Override
            public RetModel call(String s) {
                RetModel retModel = null;
                try {
                    retModel = new RetModel();
                    retModel.setMessage(s);
                    retModel.setSuccess(true);
                } catch (Exception e) {
                    return new RetModel(false, "错误:" + e.getMessage());
                }
                return retModel;
            }
        });
    }


}
