/*
 * Turns on saving logs to a file when the app starts and turns it off when it terminates, but only
 * in the main process. The main process is the one whose name, found by matching the current pid
 * among the running app processes, equals the package name.
 */
package oblatix.ezopensdkcommon.common;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import oblatix.ezopensdkcommon.debug.LogFileUtil;

public class BaseApplication extends Application {

    /**
     * 初始化
     */
    @Override
    public void onCreate() {
        super.onCreate();
        if (isMainProcess()) {
            LogFileUtil.startSaveLogToFile(getApplicationContext());   //开启日志保存到文件
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        if (isMainProcess()) {
            LogFileUtil.stopSaveLogToFile();
        }
    }

    private String getCurrentProcessName() {
        int mPid = android.os.Process.myPid();
        String process = "";
        for (ActivityManager.RunningAppProcessInfo info : ((ActivityManager) this.getApplicationContext().
                getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses()) {
            // If no running process matches this pid, the empty string is returned and
            // isMainProcess is false, so logging is skipped.
            if (info.pid == mPid) {
                process = info.processName;
            }
        }
        return process;
    }

    private boolean isMainProcess() {
        return this.getApplicationContext().getPackageName().equals(getCurrentProcessName());
    }

}
