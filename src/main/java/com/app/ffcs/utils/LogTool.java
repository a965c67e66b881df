package com.app.ffcs.utils;

import android.content.Context;
import android.util.Log;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Static logger: every entry goes to logcat and, when the file switch is on, entries at or above
 * the file filter level are appended to the log file as CSV rows (time, level, message).
 */
public class LogTool {
    private static final String TAG = "com_ffcs_media";
    private static final String BORDER = "════════════════════════════════════════";
    private static final String LEVELS = "VDIWEA";

    private static Context sContext;
    private static boolean sLog2FileSwitch;
    private static int sLogFileFilter = Log.VERBOSE;
    private static boolean sLogBorderSwitch;
    private static String sFilePath;

    public static void setContext(Context context) {
        sContext = context.getApplicationContext();
    }

    public static void setsLog2FileSwitch(boolean on) {
        sLog2FileSwitch = on;
    }

    /** The lowest level (Log.VERBOSE … Log.ASSERT) that goes to the file. */
    public static void setsLogFileFilter(int level) {
        sLogFileFilter = level;
    }

    /** Whether logcat entries are framed by border lines. */
    public static void setsLogBorderSwitch(boolean on) {
        sLogBorderSwitch = on;
    }

    /** The log file's path (CSVRecord passes the crash CSV). */
    public static void setDir(String path) {
        sFilePath = path;
    }

    public static void v(String msg) {
        log(Log.VERBOSE, msg);
    }

    public static void i(String msg) {
        log(Log.INFO, msg);
    }

    public static void w(String msg) {
        log(Log.WARN, msg);
    }

    public static void e(String msg) {
        log(Log.ERROR, msg);
    }

    private static void log(int level, String msg) {
        if (msg == null) {
            msg = "null";
        }
        Log.println(level, TAG, sLogBorderSwitch ? BORDER + "\n" + msg + "\n" + BORDER : msg);
        if (sLog2FileSwitch && level >= sLogFileFilter && sFilePath != null) {
            write(level, msg);
        }
    }

    private static synchronized void write(int level, String msg) {
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA).format(new Date());
        try (Writer out = new FileWriter(sFilePath, true)) {
            out.write(time + "," + LEVELS.charAt(level - Log.VERBOSE) + ",\"" + msg.replace("\"", "\"\"") + "\"\n");
        } catch (IOException e) {
            Log.e(TAG, "log file " + sFilePath + ": " + e.getMessage());
        }
    }
}
