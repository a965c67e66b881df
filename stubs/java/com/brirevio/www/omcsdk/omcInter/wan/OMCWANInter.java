// Stand-in for the OMC SDK's WAN service that commands set-top boxes: plain, no network. It keeps
// the matched boxes and answers a command for the current box with the command's text.
package com.brirevio.www.omcsdk.omcInter.wan;

import android.os.Handler;
import android.os.Looper;

import com.brirevio.www.omcsdk.omcInter.OMCInterSession;
import com.brirevio.www.omcsdk.omcInter.callback.OMCProgressListener;
import com.brirevio.www.omcsdk.omcInter.callback.OMCSendCallback;
import com.brirevio.www.omcsdk.omcInter.client.OMCInterCallback;
import com.brirevio.www.omcsdk.omcInter.data.MultipartData;
import com.brirevio.www.omcsdk.omcInter.data.OMCInterCommand;
import com.brirevio.www.omcsdk.omcInter.data.OMCInterDevice;
import com.brirevio.www.omcsdk.omcInter.data.OMCInterPacket;
import com.brirevio.www.omcsdk.omcInter.data.OMCInterRes;
import com.brirevio.www.omcsdk.omcutils.OMCError;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OMCWANInter {
    public static final int ERROR_NO_DEVICE = -50002;
    private static OMCWANInter sInstance;
    private final Map<String, OMCInterDevice> mDevices = new LinkedHashMap<>();

    public static synchronized OMCWANInter getInstance() {
        if (sInstance == null) {
            sInstance = new OMCWANInter();
        }
        return sInstance;
    }

    /**
     * Matched boxes by device id, oldest first.
     */
    public Map<String, OMCInterDevice> getMatchedDevices() {
        return mDevices;
    }

    public void unMatch(String devId) {
        OMCInterDevice device = mDevices.remove(devId);
        if (device != null && device == OMCInterSession.getInstance().getCurDevice()) {
            OMCInterSession.getInstance().setCurDevice(null);
        }
    }

    /**
     * Answers on the main thread: the command's payload text, or -50002 with no current box.
     */
    public void sendInterCommand(OMCInterCommand command, final OMCSendCallback callback) {
        final boolean noDevice = OMCInterSession.getInstance().getCurDevice() == null;
        final String text = noDevice ? null : OMCInterPacket.getPayloadText(command.commandData());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (noDevice) {
                    callback.onError(new OMCError(ERROR_NO_DEVICE, "no device"));
                } else {
                    callback.onResponse(new OMCInterRes(text));
                }
            }
        });
    }

    /**
     * The stand-in has no file service: nothing is uploaded and nothing answers.
     */
    public void uploadMediaFiles(List<MultipartData> mediaFiles, OMCProgressListener listener,
                                 OMCInterCallback callback) {
    }
}
