package com.dalvino.leanbackmodule.mixDetail;

import static com.dalvino.activity.StoreScreens.key;
import static com.dalvino.activity.StoreScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import base.utils.AndroidUtil;
import base.utils.SystemUtil;

import com.dalvino.activity.ActivityLauncher;
import com.dalvino.activity.CurrentActivity;
import com.dalvino.activity.Main;
import com.dalvino.activity.StoreScreens;
import com.dalvino.downloader.DownloadTestSupport;
import com.dalvino.downloader.core.DownloadService;
import com.dalvino.downloader.entities.DownloadEntry;
import com.dalvino.leanbackmodule.update.NetworkErrorView;
import com.dalvino.screen.InstallsHost;
import com.dalvino.view.cache.MixScoreView;
import com.dalvino.widget.StarRatingBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import start.StandInApplication;

/** The mix detail page, as ActivityLauncher.openDetail opens it on a device outside the primary brands. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class, qualifiers = "w1280dp-h720dp-land-television-mdpi")
public class MixDetailActivityTest {

    @Before
    public void setUp() {
        ShadowBuild.setBrand("Generic");
        ReflectionHelpers.setStaticField(SystemUtil.class, "brand", null);
        // a TV has no touch screen: views take focus from the remote's keys
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        // frames only as the clock moves, as on a device
        ShadowChoreographer.setPaused(true);
    }

    @Test
    public void showsTheAppFromTheStoreAndKeysOpenARelatedAppAndTheEvaluations() throws Exception {
        MixDetailActivity page = open("102");
        waitFor("the page", 30000, () -> texts(page).contains("Music Box"));
        View download = find(page, MixDetailView.class).get(0).getDownloadView();
        waitFor("the focus on the download button", 30000, () -> focus(page) == download);

        // down over the rows (each laid out as it comes on screen) to the related apps
        List<String> seen = texts(page);
        int screenshots = -1;
        for (int i = 0; i < 10 && !text(focus(page)).contains("TV Player"); i++) {
            key(page, KeyEvent.KEYCODE_DPAD_DOWN);
            seen.addAll(texts(page));
            for (ScreenshotRowView row : find(page, ScreenshotRowView.class)) {
                screenshots = find(row, RecyclerView.class).get(0).getAdapter().getItemCount();
            }
        }
        assertTrue(seen.toString(), seen.containsAll(Arrays.asList("版本 : 2.1.0", "大小 : 8.0M", "Music Box for the big screen.")));
        assertEquals(3, screenshots);
        assertTrue(text(focus(page)).contains("TV Player"));
        key(page, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(text(focus(page)).contains("Kids Cartoon"));
        key(page, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent related = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MixDetailActivity.class.getName(), related.getComponent().getClassName());
        MixDetailActivity other = Robolectric.buildActivity(MixDetailActivity.class, related).setup().get();
        waitFor("the related app's page", 30000, () -> texts(other).contains("Kids Cartoon"));
        assertTrue(texts(other).contains("大小 : 12.0M"));

        // on down over the score and the comments to "更多评论": OK opens the evaluations page
        View more = null;
        for (int i = 0; i < 60 && focus(page) != more; i++) {
            View before = focus(page);
            key(page, KeyEvent.KEYCODE_DPAD_DOWN);
            if (focus(page) == before) {
                Thread.sleep(100); // at the score row until the comments come in
            }
            seen.addAll(texts(page));
            more = find(page, MoreCommentsView.class).isEmpty() ? null : find(page, MoreCommentsView.class).get(0).getMoreView();
        }
        assertTrue(seen.toString(), seen.containsAll(Arrays.asList("用户评论 ( 3 ) :", "客厅放歌正合适。", "阿晨 ")));
        assertSame(more, focus(page));
        key(page, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent evaluations = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MixMoreEvaluateActivity.class.getName(), evaluations.getComponent().getClassName());
        assertEquals("102", evaluations.getStringExtra("appid"));
    }

    @Test
    public void eachCommentShowsItsLikeCount() throws Exception {
        MixDetailActivity page = open("102");
        waitFor("the page", 30000, () -> texts(page).contains("Music Box"));
        for (int i = 0; i < 60 && find(page, MoreCommentsView.class).isEmpty(); i++) {
            View before = focus(page);
            key(page, KeyEvent.KEYCODE_DPAD_DOWN);
            if (focus(page) == before) {
                Thread.sleep(100); // at the score row until the comments come in
            }
        }
        key(page, KeyEvent.KEYCODE_DPAD_DOWN);
        List<String> likes = new ArrayList<>();
        for (MixDetailCommentView comment : find(page, MixDetailCommentView.class)) {
            for (TextView t : find(comment, TextView.class)) {
                if (t.isShown() && t.getText().toString().matches("\\d+")) likes.add(t.getText().toString());
            }
        }
        assertTrue(likes.toString(), likes.containsAll(Arrays.asList("5", "0", "2")));
    }

    @Test
    public void anUnknownAppShowsTheNetworkError() throws Exception {
        MixDetailActivity page = open("999");
        waitFor("the network error", 30000, () -> !find(page, NetworkErrorView.class).isEmpty());
        assertTrue(find(page, MixDetailView.class).isEmpty());
        // connected: the message and its back button, without the no-network picture over them
        assertTrue(find(page, android.widget.ImageView.class).stream().noneMatch(View::isShown));
    }

    @Test
    public void theTitleWrapsWithItsTagBesideItAndTheCardNamesFillTheirCards() throws Exception {
        // the page's layout helpers take a size of -1 as wrap and -2 as fill
        MixDetailActivity page = open("102");
        waitFor("the page", 30000, () -> texts(page).contains("Speed Racer"));
        MixDetailView header = find(page, MixDetailView.class).get(0);
        waitFor("the tag laid out", 30000, () -> find(header, RoundedLabelView.class).stream().anyMatch(v -> "影音".equals(v.getText()) && v.getWidth() > 0));
        TextView title = find(header, TextView.class).stream().filter(t -> "Music Box".contentEquals(t.getText())).findFirst().get();
        RoundedLabelView tag = find(header, RoundedLabelView.class).stream().filter(v -> "影音".equals(v.getText())).findFirst().get();
        int gap = tag.getLeft() - title.getRight();
        assertTrue("the tag " + tag.getLeft() + " just right of the title's end " + title.getRight(), gap >= 0 && gap < 30);
        assertTrue(tag.getRight() <= header.getWidth());

        for (MixDetailSection.ItemView card : find(page, MixDetailSection.ItemView.class)) {
            assertEquals(0, card.title.getLeft());
            assertEquals(card.getWidth(), card.title.getWidth()); // its centred name under the icon
        }
        assertTrue(find(page, MixDetailSection.ItemView.class).size() > 1);
    }

    @Test
    public void okOnInstallHandsTheAppDownloadedFromAHomeTilesPageToTheInstaller() throws Exception {
        DownloadTestSupport.newProcess();
        InstallsHost.installer();
        AndroidUtil.saveSilentInstallMode(RuntimeEnvironment.getApplication(), 0); // the settings' choice: the system installer
        Main home = StoreScreens.startedHome();
        key(home, KeyEvent.KEYCODE_DPAD_DOWN); // the tab's first tile, TV Player
        key(home, KeyEvent.KEYCODE_DPAD_CENTER);
        MixDetailActivity page = StoreScreens.opened(MixDetailActivity.class);
        waitFor("the page", 30000, () -> texts(page).contains("TV Player"));
        PureColorRoundRectProgressBar download = (PureColorRoundRectProgressBar) find(page, MixDetailView.class).get(0).getDownloadView();
        waitFor("the focus on the download button", 30000, () -> focus(page) == download);

        key(page, KeyEvent.KEYCODE_DPAD_CENTER);
        new DownloadTestSupport().deliver();
        waitFor("安装 on the button", 20000, () -> "安装".equals(download.getText()));
        key(page, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent[] install = new Intent[1];
        waitFor("the installer", 20000, () -> (install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertEquals(InstallsHost.INSTALLER, install[0].resolveActivity(page.getPackageManager()));
    }

    @Test
    public void okOnUpdateOfAnOlderBuildOfTheSameVersionDownloadsIt() throws Exception {
        DownloadTestSupport.newProcess();
        InstallsHost.install("com.example.musicbox", "Music Box", 100, "2.1.0"); // the store lists 2.1.0 as build 110
        MixDetailActivity page = open("102");
        PureColorRoundRectProgressBar[] download = new PureColorRoundRectProgressBar[1];
        waitFor("更新 on the focused button", 30000, () -> !find(page, MixDetailView.class).isEmpty()
                && focus(page) == (download[0] = (PureColorRoundRectProgressBar) find(page, MixDetailView.class).get(0).getDownloadView())
                && "更新".equals(download[0].getText()));
        key(page, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()); // the old build is not run
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null
                && !DownloadService.class.getName().equals(started.getComponent().getClassName())) {
        }
        assertEquals("102", ((DownloadEntry) started.getSerializableExtra("key_download_entry")).id);
    }

    /** The score pop-up's star that the score enlarges goes back, when the score moves on, to where the bar laid it out. */
    @Test
    public void aScoreStarEnlargedAndLetGoReturnsToItsPlace() throws Exception {
        MixDetailActivity page = open("102");
        MixScoreView score = new MixScoreView(page, 6);
        StarRatingBar bar = find(score, StarRatingBar.class).get(0);
        int left = ((ViewGroup.MarginLayoutParams) bar.getChildAt(2).getLayoutParams()).leftMargin;
        score.setScore(5); // the third star enlarged
        score.setScore(9); // then the last one
        assertEquals(left, ((ViewGroup.MarginLayoutParams) bar.getChildAt(2).getLayoutParams()).leftMargin);
    }

    /** A race track view drawn before anything sets its draw type draws without failing. */
    @Test
    public void aRaceTrackViewDrawsBeforeItsDrawTypeIsSet() {
        RaceTrackView view = new RaceTrackView(RuntimeEnvironment.getApplication(), null);
        view.layout(0, 0, 300, 80);
        view.draw(new Canvas(Bitmap.createBitmap(300, 80, Bitmap.Config.ARGB_8888)));
    }

    /** The detail page that ActivityLauncher starts from the current activity for the detail address or id. */
    private static MixDetailActivity open(String detail) {
        CurrentActivity from = Robolectric.buildActivity(CurrentActivity.class).setup().get();
        ActivityLauncher.openDetail(detail, "1", false, from, null);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MixDetailActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<MixDetailActivity> page = Robolectric.buildActivity(MixDetailActivity.class, started).setup();
        // shown and focused, as the window manager does with the activity it starts
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        page.get().getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
        page.windowFocusChanged(true);
        return page.get();
    }

    private static View focus(MixDetailActivity page) {
        return page.getWindow().getDecorView().findFocus();
    }

    private static List<String> texts(MixDetailActivity page) {
        return texts(page.getWindow().getDecorView());
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        for (TextView t : find(view, TextView.class)) out.add(t.getText().toString());
        return out;
    }

    private static String text(View view) {
        return texts(view).toString();
    }

    private static <T extends View> List<T> find(MixDetailActivity page, Class<T> type) {
        return find(page.getWindow().getDecorView(), type);
    }

    private static <T extends View> List<T> find(View view, Class<T> type) {
        List<T> out = new ArrayList<>();
        if (type.isInstance(view)) out.add(type.cast(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(find(((ViewGroup) view).getChildAt(i), type));
        }
        return out;
    }
}
