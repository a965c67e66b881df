/*
 * Drives CommModule's React Native methods inside a launched React host and checks what each
 * answers to JavaScript through JsCallback recorders, whose call(n) the tests read as the
 * arguments of the nth answer. The tests cover the hex, meta-data, echo, constant and cache calls,
 * tinting a drawable into a PNG, multipart uploads to a LocalServer, the permission request with
 * the global message, and the mini-program request. Calls are made either directly or, through
 * bridgeCall, by reflection on @ReactMethod methods, private ones included.
 */
package com.app.ffcs.pkg.communication;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactMethod;
import com.ralroza.tvhome.testing.JsCallback;
import com.ralroza.tvhome.testing.LocalServer;
import com.ralroza.tvhome.testing.ReactHost;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommModuleTest {

    /** The small calls answer JS; hexToString answers from an IO thread. */
    @Test
    public void smallCallsAnswerJavaScript() throws Exception {
        ReactHost.launch();
        CommModule comm = ReactHost.module(CommModule.class);
        JsCallback answer = new JsCallback();
        comm.stringToHex("新闻", answer);
        // "新闻" is two characters of three UTF-8 bytes each, hence twelve hex digits.
        assertEquals("E696B0E997BB", answer.call(1)[0]);
        comm.hexToString("E696B0E997BB", answer);
        assertEquals("新闻", answer.call(2)[0]);
        // The hexToString answer came from a thread named RxIoScheduler, so the conversion ran on
        // Rx's IO scheduler rather than the calling thread.
        assertTrue(answer.thread.getName().startsWith("RxIoScheduler"));
        comm.getMeta("UMENG_CHANNEL", answer);
        assertEquals("ffTV01", answer.call(3)[0]);
        // Both echo calls put the same prefix before the argument, one answering through a
        // callback, the other through a Promise.
        comm.rnCallNativeFromCallback("a", answer);
        assertEquals("处理结果：a", answer.call(4)[0]);
        final Object[] resolved = new Object[1];
        // Only resolve is overridden; resolved[0] is read right after the call, so this Promise is
        // answered before rnCallNativeFromPromise returns.
        comm.rnCallNativeFromPromise("b", new Promise() {
            @Override
            public void resolve(Object value) {
                resolved[0] = value;
            }
        });
        assertEquals("处理结果：b", resolved[0]);
        assertEquals(Collections.singletonMap("Constant", ""), comm.getConstants());

        // Cleared first so the size counts only the file written next.
        comm.clearAllCache();
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "page.json");
        // 2048 zero bytes is 2 × 1024, which getTotalCacheSize reports in KB with two decimals,
        // "2.00KB".
        Files.write(cached.toPath(), new byte[2048]);
        comm.getTotalCacheSize(answer);
        assertEquals("2.00KB", answer.call(5)[0]);
        comm.clearAllCache();
        // clearAllCache deletes the file itself, not only the reported size.
        assertFalse(cached.exists());
    }

    /** The tinted drawable is saved as a PNG whose path JS gets; a bad colour answers its error. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void tintDrawableSavesATintedPng() throws Exception {
        // NATIVE graphics mode gives real pixel drawing, so the saved PNG can be decoded and its
        // pixels read.
        ReactHost.launch();
        CommModule comm = ReactHost.module(CommModule.class);
        JsCallback answer = new JsCallback();
        // "#GG0000" is not a hex colour, so the first answer is an error message quoting the bad
        // value.
        comm.tintDrawable("icon_wechat", "#GG0000", "bad", answer);
        String error = (String) answer.call(1)[0];
        assertTrue(error, error.contains("GG0000"));
        // With a valid colour the icon_wechat drawable is tinted and saved as red_wechat.png, and
        // the answer is its path.
        comm.tintDrawable("icon_wechat", "#FF0000", "red_wechat", answer);
        String path = (String) answer.call(2)[0];
        assertTrue(path.endsWith("/red_wechat.png"));
        byte[] saved = Files.readAllBytes(new File(path).toPath());
        Bitmap png = BitmapFactory.decodeByteArray(saved, 0, saved.length);
        // Pixel (60, 60) of the decoded PNG must be exactly Color.RED.
        assertEquals(Color.RED, png.getPixel(60, 60));
        // Two calls, two answers: the error path answers once and adds nothing more.
        assertEquals(2, answer.calls.size());
    }

    /** The upload carries the token, the fields and the files (image: all, video: the first). */
    @Test
    public void postMultipartUploadsAndAnswersTheReply() throws Exception {
        ReactHost.launch();
        CommModule comm = ReactHost.module(CommModule.class);
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        File a = new File(dir, "a.jpg");
        File b = new File(dir, "b.jpg");
        Files.write(a.toPath(), "image-a".getBytes(StandardCharsets.UTF_8));
        Files.write(b.toPath(), "image-b".getBytes(StandardCharsets.UTF_8));
        String params = new JSONObject().put("title", "春节").put("files", new JSONArray()
                .put(Uri.fromFile(a).toString()).put(Uri.fromFile(b).toString())).toString();
        JsCallback answer = new JsCallback();
        String url;
        try (LocalServer server = new LocalServer("{\"code\":200}".getBytes(StandardCharsets.UTF_8))) {
            url = server.url("/upload");
            // With type image every file goes under fileKey; the title part's Content-Length of 6
            // is the UTF-8 size of "春节" (two characters × three bytes).
            comm.postMultipart(JavaOnlyMap.of("url", url, "token", "t-1",
                    "type", "image", "fileKey", "pics", "params", params), answer);
            assertEquals("{\"code\":200}", answer.call(1)[0]);
            assertEquals("t-1", server.requestHeaders.getFirst("token"));
            assertTrue(server.requestBody.contains("name=\"title\"\r\nContent-Length: 6\r\n\r\n春节"));
            assertTrue(server.requestBody.contains("name=\"pics\"; filename=\"a.jpg\""));
            assertTrue(server.requestBody.contains("name=\"pics\"; filename=\"b.jpg\""));

            // With type video only the first file is sent, with Content-Type video/mp4.
            comm.postMultipart(JavaOnlyMap.of("url", url, "token", "t-1",
                    "type", "video", "fileKey", "pics", "params", params), answer);
            // The second answer is taken but not checked; the request body is what is asserted.
            answer.call(2);
            assertTrue(server.requestBody.contains("filename=\"a.jpg\"\r\nContent-Type: video/mp4"));
            assertFalse(server.requestBody.contains("b.jpg"));
        }
        // The server is closed by now, so the same URL fails to connect and the error message is
        // the answer; type and fileKey are also left out here.
        comm.postMultipart(JavaOnlyMap.of("url", url, "token", "t-1", "params", params), answer);
        String failure = (String) answer.call(3)[0];
        assertTrue(failure, failure.startsWith("Failed to connect"));
    }

    /** An upload that cannot be built (no params, or params that are no JSON) answers JS too. */
    @Test
    public void postMultipartThatCannotBeBuiltAnswers() throws Exception {
        ReactHost.launch();
        CommModule comm = ReactHost.module(CommModule.class);
        JsCallback answer = new JsCallback();
        // No params key at all, then params that are not valid JSON; each call must still produce
        // one answer, two in all.
        comm.postMultipart(JavaOnlyMap.of("url", "http://127.0.0.1/upload"), answer);
        comm.postMultipart(JavaOnlyMap.of("url", "http://127.0.0.1/upload", "params", "{title"), answer);
        assertEquals(2, answer.calls.size());
    }

    /** Called as the bridge calls @ReactMethods: storage asked with 13002; a global message toasted. */
    @Test
    public void permissionsCheckAndGlobalMessage() throws Exception {
        Activity host = ReactHost.launch().get();
        CommModule comm = ReactHost.module(CommModule.class);
        bridgeCall(comm, "permissionsCheck");
        // The request asks storage write then read, in that order, under code 13002.
        ShadowActivity.PermissionsRequest request = shadowOf(host).getLastRequestedPermission();
        assertEquals(13002, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE}, request.requestedPermissions);

        bridgeCall(comm, "sendGlobalMsg", JavaOnlyMap.of("what", 1, "msg", "下载完成"));
        // The test idles the main looper before reading the toast, so the message is shown there.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("下载完成", ShadowToast.getTextOfLatestToast());
    }

    /** The mini-program request goes to the WeChat SDK (no WeChat app here). */
    @Test
    public void miniProgramRequestGoesToWeChat() {
        ReactHost.launch();
        ReactHost.module(CommModule.class).MiniProgram("wx-app", "gh_1", "pages/index");
        StringBuilder sdkLog = new StringBuilder();
        // No app is present to receive the request, so the SDK's own log is what shows the request
        // was made with appId wx-app and launch mode 2, then failed its signature check.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10")) {
            sdkLog.append(item.msg).append('\n');
        }
        assertTrue(sdkLog.toString(), sdkLog.toString().contains("appId = wx-app, checkSignature = true, launchMode = 2\n"
                + "sendReq failed for wechat app signature check failed"));
    }

    /** How React Native's bridge calls a @ReactMethod, private ones included. */
    private static void bridgeCall(Object module, String name, Object... args) throws Exception {
        // Every declared method with that name and @ReactMethod is invoked with the same args;
        // setAccessible lets private ones be called.
        for (Method method : module.getClass().getDeclaredMethods()) {
            if (method.getName().equals(name) && method.isAnnotationPresent(ReactMethod.class)) {
                method.setAccessible(true);
                method.invoke(module, args);
            }
        }
    }
}
