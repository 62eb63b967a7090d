package com.tv.filemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.Button;
import android.widget.GridView;

import com.dalvino.R;
import com.tv.filemanager.tools.FileConfig;

import java.io.File;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-television-mdpi")
public class UsbStartServiceTest {

    private Application app;

    @Before
    public void setUp() {
        FmTest.reset();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void mountingAUsbDiskOffersItAndOpensTheManagerOnIt() throws Exception {
        File usb = new File(app.getFilesDir(), "mnt/usb/sda1");
        FmTest.write(new File(usb, "film.mp4"), "video");
        FmTest.write(new File(usb, "Photos/pic.png"), "picture");
        ShadowStatFs.registerStats(usb, 2000, 1000, 1000);
        Robolectric.buildService(UsbStartService.class).create().startCommand(0, 1);

        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(usb)));
        FmTest.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("7.8 MiB", FileConfig.usb_size);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        Button all = picker.findViewById(R.id.b1);
        assertEquals("全部", all.getText().toString());
        all.performClick();

        FmTest.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(FileManagerActivity.class.getName(), open.getComponent().getClassName());
        ActivityController<FileManagerActivity> manager =
                FmTest.show(Robolectric.buildActivity(FileManagerActivity.class, open).setup());
        assertEquals(3, FileConfig.state);
        GridView grid = FmTest.find(manager.get().getWindow().getDecorView(), GridView.class);
        assertNotNull(grid);
        assertEquals(Arrays.asList("Photos", "film.mp4"), FmTest.names(FileConfig.list));
        FmTest.waitFor(() -> grid.getChildCount() == 2);
        manager.pause().stop().destroy();
    }

    @Test
    public void theServiceListensWithOneReceiverAndStopsListeningWhenDestroyed() {
        Intent mount = new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(new File(app.getFilesDir(), "mnt/usb/sda1")));
        ServiceController<UsbStartService> service =
                Robolectric.buildService(UsbStartService.class).create().startCommand(0, 1).startCommand(0, 2);
        assertEquals(1, shadowOf(app).getReceiversForIntent(mount).size());

        service.destroy();
        assertEquals(0, shadowOf(app).getReceiversForIntent(mount).size());
    }

    @Test
    public void bootStartsTheServiceOnlyOnceThePrivacyPolicyIsAgreed() {
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
        new com.tv.filemanager.tools.BootReceiver().onReceive(app, boot);
        assertEquals(null, shadowOf(app).getNextStartedService());

        base.utils.SharedPrefsUtil.put("privacy_policy_agreed", Boolean.TRUE);
        new com.tv.filemanager.tools.BootReceiver().onReceive(app, boot);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(UsbStartService.class.getName(), started.getComponent().getClassName());
    }
}
