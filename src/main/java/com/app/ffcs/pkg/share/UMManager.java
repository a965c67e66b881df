package com.app.ffcs.pkg.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.react.bridge.Callback;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

/**
 * Shares web pages to WeChat: platform 2 is a chat (session), 3 is Moments.
 */
public class UMManager {
    private static final int THUMB_SIZE = 120;
    private static UMManager one;

    private String mWxId, mWxKey, mQqId, mQqKey, mWbId, mWbKey;
    private IWXAPI mWxApi;

    private UMManager() {
    }

    public static UMManager getInstance() {
        if (one == null) {
            one = new UMManager();
        }
        return one;
    }

    /**
     * Keeps the platform keys and registers the app with WeChat.
     */
    public void init(Context context, String wxId, String wxKey, String qqId, String qqKey, String wbId, String wbKey) {
        mWxId = wxId;
        mWxKey = wxKey;
        mQqId = qqId;
        mQqKey = qqKey;
        mWbId = wbId;
        mWbKey = wbKey;
        mWxApi = WXAPIFactory.createWXAPI(context.getApplicationContext(), wxId, true);
        mWxApi.registerApp(wxId);
    }

    /**
     * Shares the page "url" with "title", "description" and the image at "imgUrl" as its thumb
     * (left out when it can't be loaded). The callback gets whether WeChat took the request.
     */
    public void share(Context context, Activity activity, JSONObject object, final Callback callback) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = object.optString("url");
        final WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = object.optString("title");
        msg.description = object.optString("description");
        final int scene = object.optInt("platform") == 3 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        Glide.with(activity).asBitmap().load(object.optString("imgUrl")).into(new SimpleTarget<Bitmap>(THUMB_SIZE, THUMB_SIZE) {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                msg.setThumbImage(resource);
                send(msg, scene, callback);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                send(msg, scene, callback);
            }
        });
    }

    private void send(WXMediaMessage msg, int scene, Callback callback) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        req.scene = scene;
        callback.invoke(mWxApi.sendReq(req));
    }

    /**
     * WeChat answers through its own entry activity, not through activity results: nothing to
     * hand on here.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
