package com.tv.filemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.tv.ftp.FtpConfig;
import com.tv.ftp.FtpServerService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-television-mdpi")
public class FtpActivityTest {

    @Before
    public void setUp() {
        FmTest.reset();
    }

    @Test
    public void theShareServesTheDiskToAPlainFtpClient() throws Exception {
        File share = new File(RuntimeEnvironment.getApplication().getFilesDir(), "mnt/usb/sdb1");
        FmTest.write(new File(share, "readme.txt"), "shared over ftp");
        FtpConfig.sharePath = share.getAbsolutePath();

        ActivityController<FtpActivity> controller = Robolectric.buildActivity(FtpActivity.class).setup();
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(FtpServerService.class.getName(), start.getComponent().getClassName());
        ServiceController<FtpServerService> service =
                Robolectric.buildService(FtpServerService.class, start).create().startCommand(0, 1);
        FmTest.waitFor(FtpServerService::isRunning);
        String url = "ftp://127.0.0.1:" + FtpServerService.getPort();
        FmTest.waitFor(() -> hasText(controller, url));

        FTPClient ftp = new FTPClient();
        ftp.connect("127.0.0.1", FtpServerService.getPort());
        try {
            assertTrue(ftp.login("anonymous", "tv@example.com"));
            ftp.enterLocalPassiveMode();
            List<String> names = new ArrayList<>();
            for (FTPFile f : ftp.listFiles()) {
                names.add(f.getName());
            }
            assertEquals(java.util.Collections.singletonList("readme.txt"), names);
            ByteArrayOutputStream got = new ByteArrayOutputStream();
            assertTrue(ftp.retrieveFile("readme.txt", got));
            assertEquals("shared over ftp", got.toString("UTF-8"));
        } finally {
            ftp.disconnect();
        }

        controller.get().onBackPressed();
        service.destroy();
        FmTest.waitFor(() -> hasText(controller, "FTP Server is down"));
        assertTrue(!FtpServerService.isRunning());
        controller.destroy();
    }

    private static boolean hasText(ActivityController<FtpActivity> c, String text) {
        return find(c.get().getWindow().getDecorView(), text);
    }

    private static boolean find(android.view.View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (find(g.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
