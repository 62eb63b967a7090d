package start;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The README's start command: starts the launcher activity (or the one named by -Dactivity=…, as a
 * launcher or another app would start it; -Dbind=… names services the host creates when bound) with the stand-ins running (StandInApplication), lets it settle
 * (creating the app's services that it starts and handing them their intents, as the host does), prints the view
 * tree with its texts and saves a screenshot (-Dscreenshot=…, default app/target/start.png).
 * Not a test: surefire runs it only when named with -Dtest=Start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-television-mdpi", application = StandInApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    private final Map<String, Service> services = new HashMap<>();
    private int startIds;

    @Test
    public void start() throws Exception {
        String name = System.getProperty("activity", "");
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
        if (found.isEmpty()) {
            throw new IllegalStateException("no launcher activity in the manifest");
        }
        String home = found.get(0).activityInfo.name;
        if (name.isEmpty()) {
            name = home;
        } else if (Boolean.getBoolean("via.launcher")) {
            // opened from the store's home, as the store opens it
            launch(home, launcher);
        }
        // -Dbind=<service class>,…: the host creates these services when the app binds them
        for (String service : System.getProperty("bind", "").split(",")) {
            if (!service.trim().isEmpty()) {
                bindable(service.trim());
            }
        }
        // frames come as the clock moves on, so that a screen's endless animation (the home
        // screen's icons) does not keep the looper from going idle
        ShadowChoreographer.setPaused(true);
        Intent intent = new Intent(Intent.ACTION_MAIN);
        Activity activity = launch(name, intent);
        long settle = Long.getLong("settle.ms", 3000);
        for (long t = 0; t < settle; t += 100) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(20);
            startServices();
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getName() + " shows:");
        print(root, "");
        int w = root.getWidth() > 0 ? root.getWidth() : 1280;
        int h = root.getHeight() > 0 ? root.getHeight() : 720;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File(System.getProperty("screenshot", "target/start.png")).getAbsoluteFile();
        out.getParentFile().mkdirs();
        try (FileOutputStream f = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, f);
        }
        System.out.println("== screenshot: " + out);
    }

    /** The host's part for started services: the app's service is created once, then handed each intent as sent. */
    @SuppressWarnings("unchecked")
    private void startServices() throws ClassNotFoundException {
        Intent sent;
        while ((sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveService(sent, 0);
            if (info == null) {
                continue; // no service of this app's manifest
            }
            String name = info.serviceInfo.name;
            Service service = services.get(name);
            if (service == null) {
                service = Robolectric.buildService((Class<? extends Service>) Class.forName(name), sent).create().get();
                services.put(name, service);
                System.out.println("== host created service " + name);
            }
            Parcel parcel = Parcel.obtain(); // the intent crosses to the service as the host carries it: a copy
            sent.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            Intent delivered = Intent.CREATOR.createFromParcel(parcel);
            parcel.recycle();
            delivered.setExtrasClassLoader(service.getClassLoader());
            service.onStartCommand(delivered, 0, ++startIds);
        }
    }

    @SuppressWarnings("unchecked")
    private void bindable(String name) throws ClassNotFoundException {
        Class<? extends Service> cls = (Class<? extends Service>) Class.forName(name);
        Service service = Robolectric.buildService(cls).create().get();
        services.put(name, service);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), name), service.onBind(new Intent()));
    }

    private static Activity launch(String name, Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
        intent.setClassName(RuntimeEnvironment.getApplication(), name);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static void print(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                line.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (RuntimeException ignored) {
                line.append(" #").append(v.getId());
            }
        }
        line.append(" [").append(v.getLeft()).append(',').append(v.getTop()).append(' ')
                .append(v.getWidth()).append('x').append(v.getHeight()).append(']');
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            line.append(" \"").append(((TextView) v).getText()).append('"');
        }
        if (v.isFocused()) {
            line.append(" (focused)");
        }
        System.out.println(line);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                print(g.getChildAt(i), indent + "  ");
            }
        }
    }
}
