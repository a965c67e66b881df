/*
 * Checks that CrashHandler, once installed by init, writes an uncaught exception's class and
 * message to CrashHandler.csv in the app's "csv" folder and then hands the same exception to the
 * handler that was the default before init. A recording handler is set as that earlier default,
 * and the real default is restored in finally so later tests keep theirs.
 */
package com.app.ffcs.app;

import com.app.ffcs.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** An uncaught exception is written to the crash CSV, then passed on. */
@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    @Test
    public void uncaughtExceptionEndsUpInCsvLog() throws Exception {
        final List<Throwable> passedOn = new ArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Set before init so that CrashHandler takes this recorder as the handler it passes
        // exceptions on to.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                passedOn.add(e);
            }
        });
        try {
            CrashHandler.getInstance().init(RuntimeEnvironment.getApplication());
            IllegalStateException crash = new IllegalStateException("player released twice");
            // Calls the now-default handler directly, as the runtime would on a crash, without
            // ending the test thread.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

            File csv = new File(FileUtils.getExtFile(RuntimeEnvironment.getApplication(), "csv"), "CrashHandler.csv");
            String log = new String(Files.readAllBytes(csv.toPath()), StandardCharsets.UTF_8);
            // The text "class: message" is the form Throwable.toString gives, so the log holds at
            // least that line of the trace.
            assertTrue(log, log.contains("java.lang.IllegalStateException: player released twice"));
            assertEquals(crash, passedOn.get(0));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
