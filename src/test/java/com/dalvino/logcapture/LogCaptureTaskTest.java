package com.dalvino.logcapture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The log capture on a device that lets the store read no logcat: the failure is reported. */
@RunWith(RobolectricTestRunner.class)
public class LogCaptureTaskTest {

    @Test
    public void withoutLogcatTheCaptureReportsNoPermission() {
        final Object[] result = new Object[2];
        new LogCaptureTask(RuntimeEnvironment.getApplication(), new StatusCallback() {
            @Override
            public void onResult(boolean status, String r) {
                result[0] = status;
                result[1] = r;
            }
        }).run();
        assertFalse((Boolean) result[0]);
        assertEquals("该设备无抓取日志权限", result[1]);
        // The (empty) log file was still made under the cache directory.
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "log_capture");
        assertTrue(dir.isDirectory() && dir.list().length == 1);
    }
}
