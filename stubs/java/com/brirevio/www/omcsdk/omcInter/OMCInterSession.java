// Stand-in for the OMC SDK's set-top box session: plain, no network. Matching a code makes that
// box current; commands go to the WAN service stand-in.
package com.brirevio.www.omcsdk.omcInter;

import android.os.Handler;
import android.os.Looper;

import com.brirevio.www.omcsdk.omcInter.callback.OMCMatchCallback;
import com.brirevio.www.omcsdk.omcInter.callback.OMCProgressListener;
import com.brirevio.www.omcsdk.omcInter.callback.OMCSendCallback;
import com.brirevio.www.omcsdk.omcInter.client.OMCInterCallback;
import com.brirevio.www.omcsdk.omcInter.data.OMCInterCommand;
import com.brirevio.www.omcsdk.omcInter.data.OMCInterDevice;
import com.brirevio.www.omcsdk.omcInter.wan.OMCWANInter;

import java.util.List;

public class OMCInterSession {
    private static OMCInterSession sInstance;
    private OMCInterDevice mCurDevice;

    public static synchronized OMCInterSession getInstance() {
        if (sInstance == null) {
            sInstance = new OMCInterSession();
        }
        return sInstance;
    }

    /**
     * The scanned code is the box's id: the box (an OTT set-top box named by its id) joins the
     * matched ones and becomes current. Answered on the main thread.
     */
    public void match(String code, final OMCMatchCallback callback) {
        final OMCInterDevice device = new OMCInterDevice();
        device.setDeviceId(code);
        device.setDeviceURI(code);
        device.setDeviceName(code);
        device.setDeviceType("8");
        OMCWANInter.getInstance().getMatchedDevices().put(code, device);
        mCurDevice = device;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMatch(device);
            }
        });
    }

    public void setCurDevice(OMCInterDevice device) {
        mCurDevice = device;
    }

    public OMCInterDevice getCurDevice() {
        return mCurDevice;
    }

    public void rename(String mac, String name) {
        OMCInterDevice device = OMCWANInter.getInstance().getMatchedDevices().get(mac);
        if (device != null) device.setDeviceName(name);
    }

    public void sendInterCommand(OMCInterCommand command, OMCSendCallback callback) {
        OMCWANInter.getInstance().sendInterCommand(command, callback);
    }

    public void uploadMediaFiles(List mediaFiles, OMCProgressListener listener, OMCInterCallback callback) {
        OMCWANInter.getInstance().uploadMediaFiles(mediaFiles, listener, callback);
    }
}
