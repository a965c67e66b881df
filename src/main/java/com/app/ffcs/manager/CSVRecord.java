/*
 * Sets up the app's file logging. init copies the existing CrashHandler.csv log to an
 * "aijia/logs/app.log" path under the download directory, then points logging back at the csv
 * file. Before configuring LogTool, it deletes that file when its reported size ends in MB or GB.
 * initLogSetting then turns on file output at verbose level without borders, and LogCreate writes
 * a header entry. init must run first, because both later methods return early while no context is
 * stored.
 */
package com.app.ffcs.manager;

import android.content.Context;
import android.util.Log;

import com.app.ffcs.utils.FileUtils;
import com.app.ffcs.utils.LogTool;
import com.app.ffcs.utils.RxDeviceUtils;
import com.app.ffcs.utils.RxFileTool;
import com.app.ffcs.utils.RxTimeTool;

import java.io.File;
import java.util.Date;

public class CSVRecord {
    private static CSVRecord one = null;
    private static Context mContext = null;
    private final String mFileName = "CrashHandler.csv";
    private String oldLogPath;
    private String logDest;

    private CSVRecord() {
    }

    public static CSVRecord getInstance() {
        if (one == null) {
            one = new CSVRecord();
        }
        return one;
    }

    public void init(Context context) {
        mContext = context;
        oldLogPath = FileUtils.getExtFile(mContext, "csv") + File.separator + mFileName;
        String pathDir = RxFileTool.getSDDownload() + "aijia" + File.separator + "logs";
        String pathLog = pathDir + File.separator + "app.log";
        logDest = new File(pathLog).getAbsolutePath();
        // The copy runs before the size check so the previous contents are saved out before a
        // large file is deleted below.
        RxFileTool.copy(oldLogPath, logDest);
        // From here on logDest refers to the csv file, not the copied app.log, so LogTool keeps
        // writing to the original location.
        logDest = oldLogPath;
        String fileSize = RxFileTool.getFileSize(logDest);
        if (fileSize.endsWith("MB") || fileSize.endsWith("GB")) {
            RxFileTool.deleteFile(logDest);
        }
        initLogSetting();
    }

    public void initLogSetting() {
        if (mContext == null) {
            return;
        }
        LogTool.setContext(mContext);
        LogTool.setsLog2FileSwitch(true);
        LogTool.setsLogFileFilter(Log.VERBOSE);
        LogTool.setsLogBorderSwitch(false);

        LogTool.setDir(logDest);
        LogCreate();
    }

    public void LogCreate() {
        if (mContext == null) {
            return;
        }
        String str = "";
        String date = RxTimeTool.date2String(new Date());
        // The header has three lines: date and app version, then brand/model, then system version
        // and Android ID, written at warn level.
        str += date + "  " + RxDeviceUtils.getAppVersionName(mContext) + "\n";
        str += RxDeviceUtils.getBuildBrandModel() + "\n";
        str += "SystemVersion:" + RxDeviceUtils.getSystemVersion() + " devId:" + RxDeviceUtils.getAndroidId(mContext);
        LogTool.w(str);
    }


}
