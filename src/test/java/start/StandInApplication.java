package start;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;

import com.dalsaria.www.okhttp.manager.OkHttpClientManager;
import com.dalvino.DalsaRiaStoreApplication;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import stubs.StandIns;

/**
 * The store's Application as the start command runs it: the stand-ins are up and the store's HTTP
 * client takes the JVM's proxy setting (its noProxy setting off) before the store starts. It also
 * plays the host's compositor: Robolectric lays windows out but draws none, while the store's pages
 * move their focus from their drawing (a focus frame's animator starts and ends in onDraw), so each
 * frame of a shown activity is drawn into an off-screen bitmap as a device draws it to the screen, and
 * a stopped activity's window is hidden until it comes back, as the window manager does.
 */
public class StandInApplication extends DalsaRiaStoreApplication {
    private final Set<View> drawn = Collections.newSetFromMap(new WeakHashMap<>());
    /** the activity on the screen (a paused one is covered, and its window is not drawn) */
    private Activity shown;
    /** windows hidden when their activity stopped, shown again when it comes back */
    private final Set<View> hidden = Collections.newSetFromMap(new WeakHashMap<>());

    @Override
    public void onCreate() {
        StandIns.startAll();
        OkHttpClientManager.noProxy = false;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                shown = activity;
                View decor = activity.getWindow().getDecorView();
                if (hidden.remove(decor) && decor.getViewRootImpl() != null) {
                    decor.getViewRootImpl().dispatchAppVisibility(true);
                }
                if (drawn.add(decor)) {
                    decor.getViewTreeObserver().addOnPreDrawListener(() -> {
                        if (shown == activity) {
                            draw(decor);
                        }
                        return true;
                    });
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle state) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (shown == activity) {
                    shown = null;
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                View decor = activity.getWindow().getDecorView();
                if (decor.getViewRootImpl() != null && hidden.add(decor)) {
                    decor.getViewRootImpl().dispatchAppVisibility(false);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle state) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
        super.onCreate();
    }

    private Bitmap frame;

    /** One frame of the window, drawn as the device's screen would draw it. */
    private void draw(View decor) {
        if (decor.getWidth() <= 0 || decor.getHeight() <= 0) {
            return;
        }
        if (frame == null || frame.getWidth() != decor.getWidth() || frame.getHeight() != decor.getHeight()) {
            frame = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        }
        decor.draw(new Canvas(frame));
    }
}
