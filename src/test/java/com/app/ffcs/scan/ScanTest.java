/*
 * Runs the scan flow end to end: CommModule.openScanView starts ScanActivity for a result, scan
 * feeds the camera preview a frame holding a QR code, and the result intent is handed back to the
 * launching ReactviewActivity. With a NORMAL_SCAN request the text is shown HTML-escaped in
 * RxWebDialog; with OMC_MATCH the box code reaches JavaScript as an event and a toast confirms.
 * The dialog is also checked when attached as a plain fragment.
 */
package com.app.ffcs.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.hardware.Camera;
import android.os.Looper;
import android.webkit.WebView;

import com.app.ffcs.R;
import com.app.ffcs.constants.C;
import com.app.ffcs.pkg.communication.CommModule;
import com.app.ffcs.rxview.RxWebDialog;
import com.app.ffcs.scan.zbar.ScanActivity;
import com.facebook.react.bridge.JavaOnlyMap;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ralroza.tvhome.testing.JsEvents;
import com.ralroza.tvhome.testing.Looping;
import com.ralroza.tvhome.testing.ReactHost;
import com.ralroza.tvhome.view.ReactviewActivity;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    /** A QR code in a camera frame comes back to the launcher, which shows the text escaped. */
    @Test
    public void scannedTextOpensTheWebDialogEscaped() throws Exception {
        ReactviewActivity host = ReactHost.launch().get();
        scan(host, C.evevt.NORMAL_SCAN, "a<b\nc");
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = ShadowDialog.getLatestDialog().findViewById(R.id.rx_web);
        // "<" becomes &lt; and the newline becomes <br> inside the link div.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<div class=\"link\">a&lt;b<br>c</div>"));
    }

    /** The web dialog placed in a container instead of shown as a dialog shows the text too. */
    @Test
    public void webDialogInAContainerShowsTheText() {
        ReactviewActivity host = ReactHost.launch().get();
        RxWebDialog dialog = new RxWebDialog();
        dialog.setUrl("a<b");
        // commitNow attaches the fragment synchronously, so its view exists on the next line.
        host.getFragmentManager().beginTransaction().add(android.R.id.content, dialog).commitNow();
        WebView web = dialog.getView().findViewById(R.id.rx_web);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<div class=\"link\">a&lt;b</div>"));
    }

    /** Request 13001 pairs the scanned set-top box: OMC_MATCH to JS and a toast. */
    @Test
    public void scannedBoxCodeIsMatched() throws Exception {
        ReactviewActivity host = ReactHost.launch().get();
        scan(host, C.evevt.OMC_MATCH, "STB-7731");
        Looping.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both the event title and the code must reach JS; Looping.until polls because the
                // event arrives later.
                return JsEvents.received("\"title\":\"OMC_MATCH\"") && JsEvents.received("STB-7731");
            }
        });
        assertEquals("配对成功", ShadowToast.getTextOfLatestToast());
    }

    /** Opens the scanner from JS, shows it a frame holding the text as a QR code, hands the result back. */
    private static void scan(ReactviewActivity host, int requestCode, String text) throws Exception {
        ReactHost.module(CommModule.class).openScanView(JavaOnlyMap.of("requestCode", requestCode));
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        // Camera permission is granted before the scanner opens, so it can open the camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ScanActivity scanner = ReactHost.open(ScanActivity.class, started.intent).get();

        // The preview size is read from the scanner's own camera so the frame matches what its
        // decoder expects.
        Camera camera = ReflectionHelpers.getField(ReflectionHelpers.getField(scanner, "mCameraManager"), "mCamera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The QR code is rendered at exactly the preview size, one matrix bit per pixel.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.width, size.height);
        // An NV21 preview frame holds width×height luminance bytes followed by half as many chroma
        // bytes, so 3/2 of the pixel count; 640×480 gives 460,800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        for (int i = 0; i < size.width * size.height; i++) {
            // Only luminance is filled: dark modules become 0, light ones 255, and pixel i sits at
            // column i % width, row i / width; the chroma bytes stay zero.
            frame[i] = code.get(i % size.width, i / size.width) ? 0 : (byte) 255;
        }
        shadowOf(camera).invokePreviewCallback(frame);

        // A successful decode finishes the scanner with RESULT_OK.
        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        // Robolectric does not deliver results between activities by itself, so the scanner's
        // result intent is passed to the host by hand along with the original intent.
        shadowOf(host).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
    }
}
