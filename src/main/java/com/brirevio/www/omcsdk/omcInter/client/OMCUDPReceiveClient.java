/*
 * Listens for UDP packets from devices, answers heartbeats at once, and passes each parsed packet
 * or error to one registered OMCReceiveCallback. openListener stores the callback and starts
 * listening on a new thread, and closeListener drops it and stops. Replies go out through a
 * background task that builds the packet and sends it from the configured port to a target address
 * and the port field. The ip and port fields are shared: ip holds the last reply target and port
 * is reread each time the listener opens.
 */
package com.brirevio.www.omcsdk.omcInter.client;

import android.text.TextUtils;

import com.brirevio.www.omcsdk.omcInter.IOMCReceive;
import com.brirevio.www.omcsdk.omcInter.asyncTask.BaseAsyncTask;
import com.brirevio.www.omcsdk.omcInter.callback.OMCReceiveCallback;
import com.brirevio.www.omcsdk.omcInter.data.OMCInterReplyCommand;
import com.brirevio.www.omcsdk.omcInter.data.OMCReceiveRes;
import com.brirevio.www.omcsdk.omcprotocol.omcudp.OMCUDPClient;
import com.brirevio.www.omcsdk.omcprotocol.omcudp.OMCUDPListener;
import com.brirevio.www.omcsdk.omcutils.LogUtil;
import com.brirevio.www.omcsdk.omcutils.OMCError;
import com.brirevio.www.omcsdk.omcutils.OMCInterConfig;

import java.net.DatagramPacket;

public class OMCUDPReceiveClient implements IOMCReceive {
    private String TAG = OMCUDPReceiveClient.class.getSimpleName();
    private OMCUDPListener mUdpListener;
    private OMCUDPClient mClient;
    private String ip;
    private int port;
    private OMCReceiveCallback callBack;
    private static OMCUDPReceiveClient instance;

    public static OMCUDPReceiveClient getInstance() {
        if (instance == null) {
            instance = new OMCUDPReceiveClient();
        }
        return instance;
    }

    private OMCUDPReceiveClient() {
        mClient = new OMCUDPClient();
        ip = "255.255.255.255";
        // Initial destination port; openListener reloads it from the config.
        port = OMCInterConfig.getInstance().getPort();
        // The listener object must exist before openListener hands it to the UDP client.
        initListener();
    }

    private void initListener() {
        mUdpListener = new OMCUDPListener() {
            @Override
            public void onResponse(DatagramPacket packet, byte[] data) {
                String hostIP = packet.getAddress().getHostAddress();
                OMCReceiveRes receiveRes = new OMCReceiveRes(data, hostIP);
                // heartbeats are answered right away
                if (OMCReceiveRes.ResourceType.HEART == receiveRes.getResourceType()) {
                    OMCInterReplyCommand heartCommand = OMCInterReplyCommand
                            .replyHeartCommand(receiveRes.getSyncCode());
                    // The reply goes back to the sender, hostIP, and leaves the ip field as it is.
                    // The heartbeat is still passed to the callback below.
                    new CommandAsyncTask(heartCommand, hostIP).executeTask();
                }

                // Each packet goes to exactly one callback method, onError when parsing reported a
                // problem and onResponse otherwise; with no callback set, it is dropped after any
                // heartbeat reply.
                if (receiveRes.getError() != null) {
                    if (callBack != null) {
                        callBack.onError(receiveRes.getError());
                    }
                } else {
                    if (callBack != null) {
                        callBack.onResponse(receiveRes);
                    }
                }
            }

            @Override
            public void onError(OMCError error) {
                // Listener errors are both logged and forwarded to the callback.
                LogUtil.e(TAG, "UDP respond error: " + error.getErrorMsg());
                if (callBack != null) {
                    callBack.onError(error);
                }
            }
        };
    }

    @Override
    public void sendReplyCommand(OMCInterReplyCommand command,String deviceIp) {
        LogUtil.d(TAG, "send command: " + command);
        // An empty or null device address falls back to the broadcast address, and the choice is
        // stored in ip, where the one-argument overload reuses it.
        if (!TextUtils.isEmpty(deviceIp)) {
            ip = deviceIp;
        } else {
            ip = "255.255.255.255";
        }
        sendReplyCommand(command);
    }

    /**
     * Sends to whatever ip holds: the broadcast address until the two-argument overload stores a
     * device address.
     */
    public void sendReplyCommand(OMCInterReplyCommand command) {
        // The task keeps the current target, so a later reply does not change where it goes.
        new CommandAsyncTask(command, ip).executeTask();
    }

    @Override
    public void openListener(OMCReceiveCallback callback,String msg) {
        callBack = callback;
        // The port is reread so that both the listening port and the reply destination follow the
        // current config.
        port = OMCInterConfig.getInstance().getPort();
        new Thread(new Runnable() {
            @Override
            public void run() {
                mClient.startListener(port,
                        OMCInterConfig.getInstance().getRequestTimeout(), mUdpListener);
            }
        }).start();
    }


    @Override
    public void setMatchInfoBack(boolean isSupportCertification, boolean isTokenCorrect) {

    }

    @Override
    public void closeListener() {
        // The callback is cleared before stopping, so packets or errors that arrive during
        // shutdown reach no callback.
        callBack = null;
        mClient.stopListener();
    }

    private class CommandAsyncTask extends BaseAsyncTask<String, Void, Boolean> {
        private OMCInterReplyCommand command;
        private String dstIp;

        public CommandAsyncTask(OMCInterReplyCommand command, String dstIp) {
            this.command = command;
            this.dstIp = dstIp;
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            byte[] commandData = command.commandData();
            if (commandData == null) return false;
            LogUtil.d(TAG, "command dstIP==" + dstIp);
            LogUtil.d(TAG, "command dstPort==" + port);
            // The target address was fixed when the task was created, but port is read when the
            // task runs, so a reopen in between changes the destination port.
            return mClient.sendBroadcast(commandData, OMCInterConfig.getInstance().getPort(),
                    dstIp, port);
        }
    }


}
