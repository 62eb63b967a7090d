package base.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;

import com.dalvino.activity.ActivityLauncher;
import com.dalvino.activity.CurrentActivity;
import com.dalvino.activity.Main;
import com.dalvino.activity.ZhuangtiActivity;
import com.dalvino.screen.MainScreen2;
import com.dalvino.service.HomeCatchService;
import com.dalvino.ui.main.discover.DiscoverFlagment;
import com.dalvino.view.AppTile;
import com.dalvino.view.HomeCatchDialog;
import com.dalvino.activity.SearchMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import start.StandInApplication;

/** The home screen as the launcher opens it, driven by the remote's keys. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class, qualifiers = "w1280dp-h720dp-land-television-mdpi")
public class HomeKeysTest {
    private MainActivity activity;

    @Before
    public void start() throws Exception {
        ShadowChoreographer.setPaused(true); // the home screen's icons animate without end
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        settle(8000); // the boot ad shows 5 s from its picture's load, then leaves the home
        key(KeyEvent.KEYCODE_DPAD_RIGHT); // the first key only takes the search guide away
    }

    private void settle(int ms) throws Exception {
        for (int i = 0; i < ms / 100; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(40); // the screens drop direction keys closer than 100 ms of wall time
        }
    }

    private String key(int code) throws Exception {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        settle(300);
        return CurrentActivity.getInstance().getCurScr().getCur();
    }

    /** The home opens on the tab its default focus names, showing that tab's page. */
    @Test
    public void opensOnTheDefaultTabsPage() {
        MainScreen2 home = (MainScreen2) activity.getCurScr();
        assertEquals(home.getDefaultFocus(), home.getCur());
        assertTrue(home.getCurFlagment() instanceof DiscoverFlagment);
    }

    /** Each key reaches the home screen's hook for it: right/left move over the tabs, up to search, OK opens it. */
    @Test
    public void keysReachTheirHooks() throws Exception {
        assertEquals("na-2", activity.getCurScr().getCur());
        assertEquals("na-3", key(KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals("na-2", key(KeyEvent.KEYCODE_DPAD_LEFT));
        assertEquals("top-search", key(KeyEvent.KEYCODE_DPAD_UP));
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(SearchMainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** DOWN from the discover tab enters its cards, the arrows move over them and OK opens the card's app. */
    @Test
    public void discoverCardsTakeTheFocus() throws Exception {
        assertEquals("ft-200", key(KeyEvent.KEYCODE_DPAD_DOWN));
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("101", shadowOf(activity).getNextStartedActivity().getStringExtra("detail_url"));
        assertEquals("ft-201", key(KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals("na-2", key(KeyEvent.KEYCODE_DPAD_UP));
    }

    /** OK on a 精品 tile opens its app's detail; on a topic tile, that topic. */
    @Test
    public void channelTilesOpenWhatTheyName() throws Exception {
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("ft-300", key(KeyEvent.KEYCODE_DPAD_DOWN));
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("http://api.example/dbapinew/view.php?id=101",
                shadowOf(activity).getNextStartedActivity().getStringExtra("detail_url"));
        for (int i = 0; i < 4; i++) {
            frame(); // the page's focus moves as its frame is drawn
            key(KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        frame();
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        Intent topic = shadowOf(activity).getNextStartedActivity();
        assertEquals(ZhuangtiActivity.class.getName(), topic.getComponent().getClassName());
        assertTrue(topic.getStringExtra("url"), topic.getStringExtra("url").contains("ztview.php?zid="));
    }

    private void frame() throws Exception {
        activity.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888)));
        Thread.sleep(200);
        settle(100);
    }

    /** OK on each 管理 tile opens its tool; BACK from a tool opens the home (Main) as it opens it, and it answers the keys. */
    @Test
    public void managementTilesOpenTheirTools() throws Exception {
        for (int i = 0; i < 6; i++) {
            key(KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        assertEquals("ft-800", key(KeyEvent.KEYCODE_DPAD_DOWN));
        Set<String> tools = new HashSet<>();
        for (int i = 0; i < 7; i++) {
            key(KeyEvent.KEYCODE_DPAD_CENTER);
            tools.add(shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            frame();
            key(KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        assertEquals(tools.toString(), 7, tools.size());

        ActivityLauncher.openMainTabDefault(false); // what the tools' BACK does
        settle(100);
        Intent back = shadowOf(activity).getNextStartedActivity();
        activity = Robolectric.buildActivity(Main.class, back).setup().get();
        settle(1000);
        MainScreen2 home = (MainScreen2) activity.getCurScr();
        assertEquals("na-2", home.getCur());
        assertTrue(home.getCurFlagment() instanceof DiscoverFlagment);
        assertEquals("na-3", key(KeyEvent.KEYCODE_DPAD_RIGHT));
    }

    /** With the desktop helper on, the home key shows the helper dialog with its tabs and app tiles, which takes the keys. */
    @Test
    public void homeKeyShowsTheHelper() throws Exception {
        Robolectric.setupService(HomeCatchService.class);
        activity.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        settle(1000);
        HomeCatchDialog dialog = (HomeCatchDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(dialog.getCurScr().findViewWithTag("apps-9") instanceof AppTile);
        assertEquals("hometab-0", dialog.getCurScr().getCur());
        dialog.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals("hometab-1", dialog.getCurScr().getCur());
        Thread.sleep(60);
        dialog.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        assertEquals("apps-0", dialog.getCurScr().getCur());
    }

    /** The focused tab is drawn on its focus art (nav_focus.png, a blue placeholder). */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void focusedTabShowsItsArt() throws Exception {
        View tab = activity.getCurScr().findViewWithTag("na-2");
        Bitmap shot = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888);
        activity.getWindow().getDecorView().draw(new Canvas(shot));
        int[] at = new int[2];
        tab.getLocationInWindow(at);
        assertEquals(0xFF2E7DD7, shot.getPixel(at[0] + 4, at[1] + 4));
    }
}
