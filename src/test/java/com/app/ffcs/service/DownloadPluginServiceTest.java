/*
 * Checks that DownloadPluginService fetches a plugin bundle from a URL into the app's "bundles"
 * folder and records it in PluginStoreModel as the latest plugin, carrying the version from the
 * intent. The download helper resets the store singleton, builds the service with an intent
 * holding url and version, and calls onHandleIntent directly so the work runs on the test thread.
 * The second test answers with gzip when the request accepts it, and the saved file must still
 * equal the uncompressed bundle bytes.
 */
package com.app.ffcs.service;

import android.content.Context;
import android.content.Intent;

import com.app.ffcs.bean.PluginBean;
import com.app.ffcs.model.PluginStoreModel;
import com.app.ffcs.utils.FileUtils;
import com.ralroza.tvhome.testing.LocalServer;
import com.sun.net.httpserver.HttpExchange;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.GZIPOutputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/** A plugin bundle is downloaded into the bundles folder and recorded. */
@RunWith(RobolectricTestRunner.class)
public class DownloadPluginServiceTest {
    /**
     * The body the server sends; saved files are compared to it byte for byte.
     */
    private static final byte[] BUNDLE = "__d(function(){/* plugin */});".getBytes(StandardCharsets.UTF_8);

    @Test
    public void bundleLandsInBundlesFolderAndIsTheLatestPlugin() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        try (LocalServer server = new LocalServer(BUNDLE)) {
            download(server);
        }

        PluginBean latest = PluginStoreModel.getPlantStoreModel(app).getLatelyPlugin();
        // pluginName holds the saved file's full path, so its parent is the bundles folder.
        File file = new File(latest.pluginName);
        assertEquals(FileUtils.getExtFile(app, "bundles"), file.getParentFile());
        assertArrayEquals(BUNDLE, Files.readAllBytes(file.toPath()));
        // The version extra of 7 becomes pluginVersion.
        assertEquals(7, latest.pluginVersion);
    }

    /** A server that compresses for a client that accepts gzip: the bundle itself is saved. */
    @Test
    public void compressingServerStillGivesTheBundle() throws Exception {
        try (LocalServer server = new LocalServer(BUNDLE) {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // A request that does not accept gzip gets the plain body from LocalServer.
                String accepted = exchange.getRequestHeaders().getFirst("Accept-Encoding");
                if (accepted == null || !accepted.contains("gzip")) {
                    super.handle(exchange);
                    return;
                }
                ByteArrayOutputStream zipped = new ByteArrayOutputStream();
                try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
                    gzip.write(BUNDLE);
                }
                // With Content-Encoding gzip and the compressed length sent, the service must save
                // the decoded bundle, not the gzip stream.
                exchange.getResponseHeaders().set("Content-Encoding", "gzip");
                exchange.sendResponseHeaders(200, zipped.size());
                exchange.getResponseBody().write(zipped.toByteArray());
                exchange.close();
            }
        }) {
            download(server);
        }

        PluginBean latest = PluginStoreModel.getPlantStoreModel(RuntimeEnvironment.getApplication()).getLatelyPlugin();
        assertArrayEquals(BUNDLE, Files.readAllBytes(new File(latest.pluginName).toPath()));
    }

    /** Runs the service on a fresh plugin store for the server's bundle, version 7. */
    private static void download(LocalServer server) {
        Context app = RuntimeEnvironment.getApplication();
        // Reset so that records from other tests cannot decide which plugin is latest.
        ReflectionHelpers.setStaticField(PluginStoreModel.class, "mPmodel", null);
        PluginStoreModel.getPlantStoreModel(app).onCreate();
        Intent intent = new Intent(app, DownloadPluginService.class)
                .putExtra("url", server.url("/plugins/index.bundle"))
                .putExtra("version", 7);
        // onHandleIntent runs synchronously here, so the file and its record exist when download
        // returns.
        Robolectric.buildService(DownloadPluginService.class, intent).create().get().onHandleIntent(intent);
    }
}
