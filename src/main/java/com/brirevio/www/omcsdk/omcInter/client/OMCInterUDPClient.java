/*
 * Sends commands to devices over UDP and hands each reply to the callback registered under that
 * command's sync code. One shared instance owns one OMCUDPClient that both listens and sends.
 * sendCommand registers the callback, starts the listener if it is not running, picks a unicast or
 * broadcast target, then queues a background task that builds the packet and sends it. Replies
 * arrive through mListener, are parsed into OMCInterRes, and are dispatched by the sync code read
 * from the raw packet bytes.
 */
package com.brirevio.www.omcsdk.omcInter.client;

import android.text.TextUtils;

import com.brirevio.www.omcsdk.omcInter.asyncTask.BaseAsyncTask;
import com.brirevio.www.omcsdk.omcInter.data.OMCInterCommand;
import com.brirevio.www.omcsdk.omcInter.data.OMCInterPacket;
import com.brirevio.www.omcsdk.omcInter.data.OMCInterRes;
import com.brirevio.www.omcsdk.omcInter.lan.CallBackManager;
import com.brirevio.www.omcsdk.omcInter.lan.OMCLANCallBack;
import com.brirevio.www.omcsdk.omcprotocol.omcudp.OMCUDPClient;
import com.brirevio.www.omcsdk.omcprotocol.omcudp.OMCUDPListener;
import com.brirevio.www.omcsdk.omcutils.LogUtil;
import com.brirevio.www.omcsdk.omcutils.OMCError;
import com.brirevio.www.omcsdk.omcutils.OMCInterConfig;

import java.net.DatagramPacket;

public class OMCInterUDPClient {
    private final static String TAG = "OMCInterUDPClient";

    /**
     * Picks one of three CallBackManager calls per datagram: onFail when parsing reported an
     * error, the remove variant when the reply carries no device, and plain onSuccess when it
     * does.
     */
    private OMCUDPListener mListener = new OMCUDPListener() {
        @Override
        public void onResponse(DatagramPacket packet, byte[] data) {
            String hostIP = packet.getAddress().getHostAddress();
            OMCInterRes interRes = new OMCInterRes(data, hostIP);

            if (interRes.getError() != null) {
                CallBackManager.getInstance().onFail(OMCInterPacket.getSyncCode(data),
                        interRes.getError().getErrorCode(), interRes.getError().getErrorMsg());
            } else if (interRes.getDevice() == null) {
                CallBackManager.getInstance()
                        .onSuccessAndRemoveCallBack(OMCInterPacket.getSyncCode(data), interRes);
            } else {
                CallBackManager.getInstance().onSuccess(OMCInterPacket.getSyncCode(data), interRes);
            }
        }

        @Override
        public void onError(OMCError error) {
            // Listener errors are only logged, so no registered callback hears about them.
            LogUtil.e(TAG, "UDP respond error: " + error.getErrorMsg());
        }
    };

    private OMCUDPClient mClient;

    private String mDstIp;
    private int mDstPort;

    /**
     * The JVM creates the instance once, when getInstance first touches this holder class.
     */
    private static class holder {
        private static OMCInterUDPClient instance = new OMCInterUDPClient();
    }

    private OMCInterUDPClient() {
        mClient = new OMCUDPClient();
        mDstIp = "255.255.255.255";
        // The destination port is read only once, here, so a later change to the configured port
        // does not reach mDstPort, while the listen and source ports are reread on each use.
        mDstPort = OMCInterConfig.getInstance().getPort();
    }

    public static OMCInterUDPClient getInstance() {
        return OMCInterUDPClient.holder.instance;
    }

    public void startListener() {
        // Listening starts on a new thread rather than the caller's, with port and timeout read
        // from the config at that moment.
        new Thread(new Runnable() {
            @Override
            public void run() {
                mClient.startListener(OMCInterConfig.getInstance().getPort(),
                        OMCInterConfig.getInstance().getRequestTimeout(), mListener);
            }
        }).start();
    }

    public void stopListener() {
        mClient.stopListener();
    }

    public boolean sendCommand(OMCInterCommand command, String deviceIp,OMCLANCallBack callBack) {
        LogUtil.d(TAG, "send command: " + command);

        if (callBack != null) {
            // The callback is registered before anything is sent, so a reply cannot arrive ahead
            // of it; if registration is refused, nothing is sent and false is returned.
            if(!CallBackManager.getInstance().addSyncId(command.getSyncCode(), callBack)) return false;
        }

        // The listener starts on another thread, so it may not yet be listening when the send task
        // runs.
        if (!mClient.isListening()) {
            startListener();
        }

        // no target device means broadcast
        if (!TextUtils.isEmpty(deviceIp)) {
            mDstIp = deviceIp;
        } else {
            mDstIp = "255.255.255.255";
        }

        // The task keeps the target of this call, so a later call does not change where it goes.
        new CommandAsyncTask(command, mDstIp).executeTask();
        // True means the task was queued; whether the datagram went out is not reported to the
        // caller.
        return true;
    }

    private class CommandAsyncTask extends BaseAsyncTask<String, Void, Boolean> {
        private OMCInterCommand command;
        private String dstIp;

        public CommandAsyncTask(OMCInterCommand command, String dstIp) {
            this.command = command;
            this.dstIp = dstIp;
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            byte[] commandData = command.commandData();
            if (commandData == null) return false;
            LogUtil.d(TAG, "command dstIP==" + dstIp);
            LogUtil.d(TAG, "command dstPort==" + mDstPort);
            // Sends from the configured local port to the captured target address and mDstPort.
            return mClient.sendBroadcast(commandData, OMCInterConfig.getInstance().getPort(),
                    dstIp, mDstPort);
        }
    }
}
