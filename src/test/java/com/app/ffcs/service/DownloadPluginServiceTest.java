package com.app.ffcs.service;

import android.content.Context;
import android.content.Intent;

import com.app.ffcs.bean.PluginBean;
import com.app.ffcs.model.PluginStoreModel;
import com.app.ffcs.utils.FileUtils;
import com.ralroza.tvhome.testing.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/** J22: a plugin bundle is downloaded into the bundles folder and recorded. */
@RunWith(RobolectricTestRunner.class)
public class DownloadPluginServiceTest {

    @Test
    public void bundleLandsInBundlesFolderAndIsTheLatestPlugin() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setStaticField(PluginStoreModel.class, "mPmodel", null);
        PluginStoreModel.getPlantStoreModel(app).onCreate();
        byte[] bundle = "__d(function(){/* plugin */});".getBytes(StandardCharsets.UTF_8);
        try (LocalServer server = new LocalServer(bundle)) {
            Intent intent = new Intent(app, DownloadPluginService.class)
                    .putExtra("url", server.url("/plugins/index.bundle"))
                    .putExtra("version", 7);
            Robolectric.buildService(DownloadPluginService.class, intent).create().get().onHandleIntent(intent);
        }

        PluginBean latest = PluginStoreModel.getPlantStoreModel(app).getLatelyPlugin();
        File file = new File(latest.pluginName);
        assertEquals(FileUtils.getExtFile(app, "bundles"), file.getParentFile());
        assertArrayEquals(bundle, Files.readAllBytes(file.toPath()));
        assertEquals(7, latest.pluginVersion);
    }
}
