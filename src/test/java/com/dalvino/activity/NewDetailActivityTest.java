package com.dalvino.activity;

import static com.dalvino.activity.StoreScreens.key;
import static com.dalvino.activity.StoreScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import base.nview.NListView;
import base.utils.SystemUtil;

import com.dalvino.api.URLs;
import com.dalvino.screen.DetailScreen;
import com.dalvino.view.DetailTongji1;
import com.dalvino.view.DetailTongji2;
import com.dalvino.view.DetailTuijianTile;
import com.dalvino.view.PinglunItem;
import com.dalvino.view.TitleText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import start.StandInApplication;

/** An app's detail page on a device of ListChecker's primary brands, opened as ActivityLauncher.openDetail opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class, qualifiers = "w1280dp-h720dp-land-television-mdpi")
public class NewDetailActivityTest {

    @Before
    public void setUp() {
        ShadowBuild.setBrand("HiSTBAndroidV5");
        ReflectionHelpers.setStaticField(SystemUtil.class, "brand", null);
        // a TV has no touch screen: views take focus from the remote's keys
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
    }

    @Test
    public void showsTheAppFromTheStoreAndKeysOpenARelatedApp() throws Exception {
        NewDetailActivity page = open(URLs.DETAIL_APP + "101");
        DetailScreen screen = (DetailScreen) page.getCurScr();
        waitFor("the page, its focus on the download button", 30000, () -> "db-0".equals(screen.getCur()));
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS); // the activity's waitFocus retries may still be pending
        TextView title = screen.findViewById(100);
        assertEquals("TV Player", title.getText().toString());
        TextView tag = find(screen, TextView.class).stream().filter(t -> "影音".contentEquals(t.getText())).findFirst().get();
        assertTrue("the tag right of the title", tag.getLeft() >= title.getRight() && tag.getTop() == title.getTop());
        assertEquals("大小：4.0M", find(screen, DetailTongji1.class).get(0).getSize());
        List<String> texts = new ArrayList<>();
        for (TitleText t : find(screen, TitleText.class)) texts.add(t.getText());
        assertTrue(texts.toString(), texts.contains("软件版本：1.0.0"));
        assertTrue(texts.toString(), texts.contains("软件简介：TV Player for the big screen."));
        assertNotNull(screen.findViewWithTag("ds-3"));
        assertNull(screen.findViewWithTag("ds-4"));

        // the tabs: screenshots, then the comments from the comment service
        key(page, KeyEvent.KEYCODE_DPAD_RIGHT);
        key(page, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("db-2", screen.getCur());
        waitFor("the comments", 30000, () -> comments(screen).size() == 2);
        assertEquals("希望能加上倍速播放。", comments(screen).get(0).getPinglun());
        assertEquals("老王", comments(screen).get(0).getAuthor());
        key(page, KeyEvent.KEYCODE_DPAD_LEFT);
        key(page, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals("db-0", screen.getCur());
        key(page, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("t-1", screen.getCur());
        key(page, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("t-2", screen.getCur());
        key(page, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NewDetailActivity.class.getName(), next.getComponent().getClassName());
        NewDetailActivity related = Robolectric.buildActivity(NewDetailActivity.class, next).setup().get();
        DetailScreen other = (DetailScreen) related.getCurScr();
        waitFor("the related app's page", 30000, () -> "db-0".equals(other.getCur()));
        assertEquals("Kids Cartoon", ((TextView) other.findViewById(100)).getText().toString());
        assertEquals("大小：12.0M", find(other, DetailTongji1.class).get(0).getSize());
    }

    @Test
    public void writingACommentWantsTheAppInstalledAndThenTakesALike() throws Exception {
        NewDetailActivity page = open("103");
        DetailScreen screen = commentButton(page);
        key(page, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("下载安装后才可参与评论", ((TextView) screen.findViewWithTag("tv-0")).getText().toString());
        key(page, KeyEvent.KEYCODE_BACK);
        assertEquals("db-4", screen.getCur());

        PackageInfo musicBox = new PackageInfo();
        musicBox.packageName = "com.example.musicbox";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(musicBox);
        NewDetailActivity installed = open("102");
        DetailScreen other = commentButton(installed);
        key(installed, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("ddb-2", other.getCur());
        DetailTongji2 likes = find(other, DetailTongji2.class).get(0);
        String before = likes.getGood();
        key(installed, KeyEvent.KEYCODE_DPAD_CENTER);
        waitFor("the like counted", 30000, () -> !before.equals(likes.getGood()));
        assertEquals(String.valueOf(Integer.parseInt(before) + 1), likes.getGood());
    }

    /** A description whose lines are broken by CR LF, as store texts are, draws its lines without the break characters. */
    @Test
    public void theDescriptionDrawsItsLinesWithoutTheBreakCharacters() throws Exception {
        NewDetailActivity page = open("101");
        DetailScreen screen = (DetailScreen) page.getCurScr();
        waitFor("the page, its focus on the download button", 30000, () -> "db-0".equals(screen.getCur()));
        TitleText description = find(screen, TitleText.class).stream()
                .filter(t -> t.getText() != null && t.getText().startsWith("软件简介：")).findFirst().get();
        description.setText("软件简介：TV Player\r\nfor the big screen.");
        List<String> drawn = new ArrayList<>();
        description.draw(new Canvas(Bitmap.createBitmap(description.getWidth(), description.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
            }
        });
        assertEquals(Arrays.asList("软件简介：", "TV Player", "for the big screen."), drawn);
    }

    /** The page with its comment tab's "我要评论" button focused. */
    private static DetailScreen commentButton(NewDetailActivity page) throws Exception {
        DetailScreen screen = (DetailScreen) page.getCurScr();
        waitFor("the page, its focus on the download button", 30000, () -> "db-0".equals(screen.getCur()));
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS); // the activity's waitFocus retries may still be pending
        key(page, KeyEvent.KEYCODE_DPAD_RIGHT);
        key(page, KeyEvent.KEYCODE_DPAD_RIGHT);
        key(page, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("db-4", screen.getCur());
        return screen;
    }

    @Test
    public void anUnknownAppShowsTheNetworkError() throws Exception {
        NewDetailActivity page = open("999");
        DetailScreen screen = (DetailScreen) page.getCurScr();
        waitFor("the network error", 30000, screen::isNetError);
        assertNull(screen.findViewById(100));
    }

    /** The detail page that ActivityLauncher starts from the current activity for the detail address or id. */
    private static NewDetailActivity open(String detail) {
        CurrentActivity from = Robolectric.buildActivity(CurrentActivity.class).setup().get();
        ActivityLauncher.openDetail(detail, "1", false, from, null);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NewDetailActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(NewDetailActivity.class, started).setup().get();
    }

    private static List<PinglunItem> comments(DetailScreen screen) {
        List<PinglunItem> out = new ArrayList<>();
        List<NListView> lists = find(screen, NListView.class);
        ListAdapter rows = lists.isEmpty() ? null : lists.get(0).getAdapter();
        for (int i = 0; rows != null && i < rows.getCount(); i++) {
            out.addAll(find((ViewGroup) rows.getView(i, null, null), PinglunItem.class));
        }
        return out;
    }

    static <T extends View> List<T> find(ViewGroup group, Class<T> type) {
        List<T> out = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            if (type.isInstance(v)) out.add(type.cast(v));
            if (v instanceof ViewGroup) out.addAll(find((ViewGroup) v, type));
        }
        return out;
    }
}
