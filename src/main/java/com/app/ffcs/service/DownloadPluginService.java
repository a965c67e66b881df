/*
 * Downloads a plugin bundle from the URL in the intent into the app's bundles directory and
 * records it in PluginStoreModel as the active plugin. As an IntentService, it handles intents one
 * at a time on a worker thread. Before writing, it compares the HTTP Last-Modified and
 * Content-Length headers with the latest stored plugin's file and returns early when that file is
 * still current. The getLastModified, getContentLength and toLong helpers turn missing or
 * unreadable headers into sentinel values that make this check fail.
 */
package com.app.ffcs.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.app.ffcs.bean.PluginBean;
import com.app.ffcs.model.PluginStoreModel;
import com.app.ffcs.utils.AppUtils;
import com.app.ffcs.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.Date;

public class DownloadPluginService extends IntentService {

    private static final int BUFFER_SIZE = 10 * 1024;
    private static final String TAG = "DownloadPluginService";

    public DownloadPluginService() {
        super("DownloadPluginService");
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        // If the url extra is missing, new URL throws and the exception is caught and printed, so
        // nothing is downloaded; version defaults to 0 and is stored as the plugin version.
        String downloadUrl = intent.getStringExtra("url");
        int version = intent.getIntExtra("version", 0);

        HttpURLConnection urlconn = null;
        FileOutputStream outStream = null;
        try {
            // Hashing the URL together with the current time gives each download a new file name,
            // so an earlier bundle is not overwritten.
            String bundleName = "_" + FileUtils.getMd5String(downloadUrl + "-" + System.currentTimeMillis()) + ".bundle";
            URL url = new URL(downloadUrl);
            urlconn = (HttpURLConnection) url.openConnection();
            urlconn.setRequestMethod("GET");
            urlconn.setDoOutput(false);
            urlconn.setConnectTimeout(10 * 1000);
            urlconn.setReadTimeout(10 * 1000);
            urlconn.setRequestProperty("Connection", "Keep-Alive");
            urlconn.setRequestProperty("Charset", "UTF-8");
            urlconn.setRequestProperty("Accept-Encoding", "identity");
            urlconn.connect();

            PluginStoreModel pluginStoreModel = PluginStoreModel.getPlantStoreModel(this);
            PluginBean pb = pluginStoreModel.getLatelyPlugin();

            // skip the download when the stored plugin is newer than the remote file and has the same length
            if (pb != null) {
                File file = new File(pb.pluginName);
                if (file.exists()) {
                    long lastModified = getLastModified(urlconn);
                    long contentLength = getContentLength(urlconn);
                    // Each sentinel fails the check: -1 for an absent or unparsable date, 0 for an
                    // absent length, so in those cases the file is downloaded again.
                    if (lastModified != -1 && lastModified < file.lastModified() && contentLength != 0 && contentLength == file.length()) {
                        Log.w("com_ffcs_media", "DownloadPluginService" + "--exits-" + lastModified + "------modityime----" + file.lastModified() + "----len===" + file.length());
                        return;
                    }
                }
            }


            File file = FileUtils.createNewFile(FileUtils.getExtFile(this, "bundles"), bundleName);
            final String fileName = file.getAbsolutePath();
            File file1 = new File(fileName);

            outStream = new FileOutputStream(fileName);

            // Is -1 when the server sends no length; the check below then accepts whatever was
            // read.
            int length = urlconn.getContentLength();
            InputStream is = urlconn.getInputStream();
            byte[] buffer = new byte[BUFFER_SIZE];
            int len = -1;
            while ((len = is.read(buffer)) != -1) {
                outStream.write(buffer, 0, len);
            }

            Log.w("com_ffcs_media", "DownloadPluginService" + "--bundleName---" + bundleName);

            // Only a download that is complete or of unknown length is recorded; a short file
            // stays on disk but is not registered.
            if (length == -1 || file1.length() == length) {
                PluginBean pluginBean = new PluginBean();
                // id is the current time in milliseconds; versionName and versionCode come from
                // the installed app, while pluginVersion comes from the intent.
                pluginBean.id = System.currentTimeMillis();
                pluginBean.active = true;
                pluginBean.versionName = AppUtils.getAppVersionName(this);
                pluginBean.versionCode = AppUtils.getAppVersionCode(this);
                pluginBean.pluginVersion = version;
                pluginBean.pluginName = fileName;
                PluginStoreModel pluginStore = PluginStoreModel.getPlantStoreModel(this);
                pluginStore.set(pluginBean);
            }

            Log.w("com_ffcs_media", "DownloadPluginService" + "-----" + file1.length() + "---------contentLength---------" + length);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs after the early return and after any exception too, releasing the connection
            // and the output stream.
            if (urlconn != null)
                urlconn.disconnect();

            try {
                if (outStream != null)
                    outStream.close();
            } catch (Exception e) {
            }
        }

    }

    /**
     * Parses the header with the Date(String) constructor; returns -1 when the header is absent or
     * cannot be parsed.
     */
    private long getLastModified(HttpURLConnection url) {
        try {
            String v = url.getHeaderField("Last-Modified");
            if (v != null) {
                return new Date(v).getTime();
            }
        } catch (Exception e) {
        }
        return -1;
    }

    /**
     * Returns 0 when the header is missing, empty or not a number, which the up-to-date check
     * treats as unknown.
     */
    private long getContentLength(HttpURLConnection url) {
        try {
            return toLong(url.getHeaderField("Content-Length"));
        } catch (Exception e) {

        }
        return 0;
    }

    public long toLong(String s) {
        if (s == null || s.length() == 0)
            return 0L;
        long r = 0;
        try {
            // DecimalFormat uses the default locale; "2048" parses to 2048, and a failed parse
            // leaves r at 0.
            r = new DecimalFormat().parse(s).longValue();
        } catch (Throwable t) {
        }
        return r;
    }
}
