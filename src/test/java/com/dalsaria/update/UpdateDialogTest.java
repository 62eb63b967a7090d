package com.dalsaria.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dalsaria.update.bean.ApkMessage;
import com.dalsaria.update.service.UpdateBackService;
import com.dalsaria.update.view.UpdateDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import stubs.download.FileServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateDialogTest {
    private static final String PATH = "/update/store-2.0.apk";

    @Before
    public void startUpdateFromHostActivity() {
        FileServer.start().setBytesPerSecond(0);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UpdateStarter.startUpdate(host, "appkey", "channel");
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UpdateBackService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(UpdateBackService.class, service).create().startCommand(0, 1);
    }

    private UpdateDialog showDialog() {
        ApkMessage message = new ApkMessage();
        message.setCode(20);
        message.setUpdate("Yes");
        message.setNewVersion("2.0");
        message.setSize("195KB");
        message.setUpdateLog("faster downloads");
        message.setUpdateMdl("0");
        message.setIsMktUpt("0");
        message.setDetail_url("http://store.example/detail/20");
        message.setApkUrl("http://down.store.example" + PATH + "?size=200000");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdateDialog.class);
        intent.putExtra("apkMessage", message);
        return Robolectric.buildActivity(UpdateDialog.class, intent).setup().get();
    }

    @Test
    public void updateButtonDownloadsTheNewVersionAndOpensTheInstaller() throws Exception {
        UpdateDialog dialog = showDialog();
        assertEquals("版本：2.0", ((TextView) dialog.findViewById(R.id.tv_version)).getText().toString());

        dialog.findViewById(R.id.btn_left).performClick();
        Intent install = null;
        for (int i = 0; i < 500 && install == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            install = shadowOf(dialog).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        assertArrayEquals(FileServer.content(PATH, 200000), Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void installedMarketOpensTheDetailOfTheUpdate() {
        showDialog();
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, android.net.Uri.parse("package:com.dalvino"));
        RuntimeEnvironment.getApplication().sendBroadcast(added);
        shadowOf(Looper.getMainLooper()).idle();

        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("http://store.example/detail/20", detail.getStringExtra("url"));
    }

    @Test
    public void skipRemembersTheSkippedVersion() {
        UpdateDialog dialog = showDialog();
        dialog.findViewById(R.id.btn_gone).performClick();

        String skip = dialog.getSharedPreferences("isSkip", 0).getString("skip", "");
        assertEquals(",20", skip);
        assertTrue(dialog.isFinishing());
    }
}
