package com.app.ffcs.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.app.ffcs.utils.LogTool;

/**
 * A main-thread handler that delivers app-wide messages (what, obj = text) to a listener.
 */
public class GlobalHandler extends Handler {
    private static GlobalHandler instance;

    /** Handles one message on the main thread. */
    public interface HandleMsgListener {
        void handleMsg(Message msg);
    }

    /** The default listener: shows the message text as a toast. */
    private final HandleMsgListener mListener = new HandleMsgListener() {
        @Override
        public void handleMsg(Message msg) {
            try {
                // The application as the process knows it: this class is reached without a context.
                Context app = (Context) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
                Toast.makeText(app, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                LogTool.e(e.getMessage());
            }
        }
    };

    private GlobalHandler() {
        super(Looper.getMainLooper());
    }

    public static synchronized GlobalHandler getInstance() {
        if (instance == null) {
            instance = new GlobalHandler();
        }
        return instance;
    }

    public HandleMsgListener getHandleMsgListener() {
        return mListener;
    }

    /** Delivers a message with what and obj = msg to the listener on the main thread. */
    public static void sendShow(int what, String msg, final HandleMsgListener listener) {
        final Message message = Message.obtain(null, what, msg);
        getInstance().post(new Runnable() {
            @Override
            public void run() {
                listener.handleMsg(message);
            }
        });
    }
}
