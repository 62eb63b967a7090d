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
import com.dalvino.activity.Main;
import com.dalvino.activity.StoreScreens;
import com.dalvino.activity.ZhuangtiActivity;
import com.dalvino.screen.MainScreen2;
import com.dalvino.service.HomeCatchService;
import com.dalvino.ui.main.discover.DiscoverFlagment;
import com.dalvino.view.AppTile;
import com.dalvino.view.HomeCatchDialog;
import com.nornezo.ad.AdView;
import com.dalvino.activity.SearchMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashSet;
import java.util.Set;

import start.StandInApplication;

/** The home screen as the launcher opens it, driven by the remote's keys. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class, qualifiers = "w1280dp-h720dp-land-television-mdpi")
public class HomeKeysTest {
    private Main activity;

    @Before
    public void start() {
        activity = StoreScreens.startedHome();
    }

    private String key(int code) {
        return StoreScreens.key(activity, code);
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
            key(KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        Intent topic = shadowOf(activity).getNextStartedActivity();
        assertEquals(ZhuangtiActivity.class.getName(), topic.getComponent().getClassName());
        assertTrue(topic.getStringExtra("url"), topic.getStringExtra("url").contains("ztview.php?zid="));
    }

    /** LEFT from a page's first tile enters the page before on its last tile, scrolled into view. */
    @Test
    public void enteringAPageFromTheRightShowsItsLastTile() throws Exception {
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("ft-400", key(KeyEvent.KEYCODE_DPAD_DOWN));
        assertEquals("ft-311", key(KeyEvent.KEYCODE_DPAD_LEFT));
        View tile = activity.getCurScr().findViewWithTag("ft-311");
        int[] at = new int[2];
        tile.getLocationInWindow(at);
        assertTrue(at[0] + " + " + tile.getWidth(), at[0] >= 0 && at[0] + tile.getWidth() <= 1280);
    }

    /** OK on each 管理 tile opens its tool; BACK from a tool opens the home (Main) as it opens it, without the boot ad, and it answers the keys. */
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
            key(KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        assertEquals(tools.toString(), 7, tools.size());

        ActivityLauncher.openMainTabDefault(false); // what the tools' BACK does
        activity = StoreScreens.opened(Main.class);
        StoreScreens.settle(1000, () -> false);
        MainScreen2 home = (MainScreen2) activity.getCurScr();
        assertEquals("na-2", home.getCur());
        assertTrue(home.getCurFlagment() instanceof DiscoverFlagment);
        assertTrue(StoreScreens.shown(activity.getWindow().getDecorView(), AdView.class).isEmpty());
        assertEquals("na-3", key(KeyEvent.KEYCODE_DPAD_RIGHT));
    }

    /** With the desktop helper on, the home key shows the helper dialog with its tabs and app tiles, which takes the keys. */
    @Test
    public void homeKeyShowsTheHelper() throws Exception {
        Robolectric.setupService(HomeCatchService.class);
        activity.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        StoreScreens.settle(1000, () -> false);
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

    /** A tab that takes Android's focus holds it alone, and the tab strip does not scroll for it. */
    @Test
    public void aTabTakingTheFocusHoldsItAlone() {
        View tab = activity.getCurScr().findViewWithTag("na-9");
        View strip = (View) tab.getParent().getParent();
        int scrolled = strip.getScrollX();
        assertTrue(tab.requestFocus());
        assertEquals(tab, activity.getWindow().getDecorView().findFocus());
        assertEquals(scrolled, strip.getScrollX());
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
