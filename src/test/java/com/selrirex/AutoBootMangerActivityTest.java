package com.selrirex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Parcel;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.selrirex.service.PermissionService;
import com.selrirex.view.FilterItemView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-television-mdpi")
public class AutoBootMangerActivityTest {

    private Application app;
    private PackageManager pm;
    private PermissionService service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        pm = app.getPackageManager();
        // the host binds the activity to the service it creates
        service = Robolectric.buildService(PermissionService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, PermissionService.class), service.onBind(null));
    }

    @Test
    public void turnsAnAppsAutoStartOffAndOnAgain() throws Exception {
        install("org.example.radio", "Radio", false, "BootReceiver");
        AutoBootMangerActivity activity = Robolectric.buildActivity(AutoBootMangerActivity.class).setup().get();
        List<FilterItemView> rows = rows(activity);
        assertEquals(1, rows.size());
        FilterItemView row = rows.get(0);
        ComponentName receiver = new ComponentName("org.example.radio", "org.example.radio.BootReceiver");
        assertTrue(row.getState());

        press(activity, row, KeyEvent.KEYCODE_DPAD_CENTER);
        assertFalse(row.getState());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(receiver));

        press(activity, row, KeyEvent.KEYCODE_ENTER);
        assertTrue(row.getState());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(receiver));
    }

    @Test
    public void theServiceStopsItsStartOnceTheWorkIsDone() throws Exception {
        install("org.example.radio", "Radio", false, "BootReceiver");
        AutoBootMangerActivity activity = Robolectric.buildActivity(AutoBootMangerActivity.class).setup().get();
        press(activity, rows(activity).get(0), KeyEvent.KEYCODE_DPAD_CENTER);
        for (int t = 0; t < 100 && !shadowOf(service).isStoppedBySelf(); t++) {
            Thread.sleep(20);
        }
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertEquals(1, shadowOf(service).getStopSelfId());
    }

    @Test
    public void listsUserAppsWithBootReceiversEnabledOrNotOncePerApp() throws Exception {
        install("org.example.system", "System", true, "BootReceiver");
        install("org.example.plain", "Plain", false);
        install("org.example.mail", "Mail", false, "!SyncOnBoot", "BootReceiver");
        install("org.example.news", "News", false, "!Boot");
        ComponentName own = new ComponentName(app, "com.dalvino.BootReceiver");
        shadowOf(pm).addReceiverIfNotPresent(own);
        shadowOf(pm).addIntentFilterForReceiver(own, new IntentFilter(Intent.ACTION_BOOT_COMPLETED));
        AutoBootMangerActivity activity = Robolectric.buildActivity(AutoBootMangerActivity.class).setup().get();

        List<String> listed = new ArrayList<String>();
        for (FilterItemView row : rows(activity)) {
            listed.add(row.getData().get(0).source.appInfo.appName + " " + row.getData().size());
        }
        assertEquals("[Mail 2, News 1]", listed.toString());
        assertFalse(rows(activity).get(1).getState());
    }

    @Test
    public void theHostDestroyingThePageUnbindsTheService() throws Exception {
        // destroyed without finish, as on a configuration change
        Robolectric.buildActivity(AutoBootMangerActivity.class).setup().pause().stop().destroy();
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }

    /** Presses the key on the focused row and lets the service apply it, as the host would. */
    private void press(AutoBootMangerActivity activity, FilterItemView row, int key) throws Exception {
        boolean before = row.getState();
        for (int t = 0; t < 100 && activity.getCurScr().getKeyHandler().getView() == null; t++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
        Intent started = shadowOf(app).getNextStartedService();
        while (started != null && !started.hasExtra("filterInfos")) {
            // the binding of the activity
            started = shadowOf(app).getNextStartedService();
        }
        assertEquals(PermissionService.class.getName(), started.getComponent().getClassName());
        // the intent reaches the service as a copy through a parcel, read with the app's class loader
        Parcel parcel = Parcel.obtain();
        started.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent delivered = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        delivered.setExtrasClassLoader(PermissionService.class.getClassLoader());
        service.onStartCommand(delivered, 0, 1);
        for (int t = 0; t < 100 && row.getState() == before; t++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    private void install(String pkg, String label, boolean system, String... receivers) throws Exception {
        ApplicationInfo ai = new ApplicationInfo();
        ai.packageName = pkg;
        ai.nonLocalizedLabel = label;
        ai.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = ai;
        shadowOf(pm).installPackage(pi);
        for (String name : receivers) {
            ActivityInfo r = new ActivityInfo();
            r.packageName = pkg;
            r.name = pkg + "." + name.replace("!", "");
            r.enabled = !name.startsWith("!");
            r.applicationInfo = ai;
            shadowOf(pm).addOrUpdateReceiver(r);
            shadowOf(pm).addIntentFilterForReceiver(new ComponentName(pkg, r.name),
                    new IntentFilter(Intent.ACTION_BOOT_COMPLETED));
        }
    }

    private static List<FilterItemView> rows(AutoBootMangerActivity activity) {
        List<FilterItemView> rows = new ArrayList<FilterItemView>();
        collect(activity.getCurScr().getView(), rows);
        return rows;
    }

    private static void collect(View v, List<FilterItemView> rows) {
        if (v instanceof FilterItemView) {
            rows.add((FilterItemView) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), rows);
            }
        }
    }
}
