package base.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import base.callback.DialogListener;
import base.event.FocusListener;
import base.event.KeyEventHandler;
import base.main.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The screen stack, focus moves and key routing of the screens' activity. */
@RunWith(RobolectricTestRunner.class)
public class ScreenStackTest {
    private MainActivity activity;

    static class Item extends View implements FocusListener {
        boolean focused;

        Item(Context c, String tag) {
            super(c);
            setTag(tag);
        }

        @Override
        public void focusChanged(boolean f) {
            focused = f;
        }

        @Override
        public boolean isFocuzed() {
            return focused;
        }
    }

    /** Two items side by side; left/right move between them, back leaves the screen. */
    static class Row extends BaseScreen {
        final Item leftItem;
        final Item rightItem;
        boolean destroyed;

        Row(Context c) {
            super(c);
            leftItem = new Item(c, "it-0");
            rightItem = new Item(c, "it-1");
            addView(leftItem);
            addView(rightItem);
        }

        @Override
        public String getDefaultFocus() {
            return "it-0";
        }

        @Override
        public void right() {
            MainActivity.getInstance().setFocus("it-1");
        }

        @Override
        public void left() {
            MainActivity.getInstance().setFocus("it-0");
        }

        @Override
        public void back() {
            MainActivity.getInstance().destoryCurScreen();
        }

        @Override
        public void onDestroy() {
            destroyed = true;
            super.onDestroy();
        }
    }

    @Before
    public void start() {
        ShadowChoreographer.setPaused(true); // the home screen's icons animate without end
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void key(int code) {
        activity.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    @Test
    public void addedScreenCoversTheOldOneUntilItIsDestroyed() {
        Row first = new Row(activity);
        activity.setCurScr(first);
        activity.setFocus("it-1");
        Row second = new Row(activity);
        activity.addCurScr(second);

        assertSame(second, activity.getCurScr());
        assertEquals(View.GONE, first.getVisibility());

        key(KeyEvent.KEYCODE_BACK);
        assertSame(first, activity.getCurScr());
        assertTrue(second.destroyed);
        assertEquals(View.VISIBLE, first.getVisibility());
        assertTrue("the focus it had comes back", first.rightItem.isFocuzed());

        activity.destoryCurScreen();
        assertNull(activity.getCurScr());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void setCurScrReplacesAndDestroysTheShownScreen() {
        Row first = new Row(activity);
        activity.setCurScr(first);
        Row second = new Row(activity);
        activity.setCurScr(second);
        assertTrue(first.destroyed);
        activity.destoryCurScreen();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void focusMovesByTagAndKeys() {
        Row row = new Row(activity);
        activity.setCurScr(row);

        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue("no focus yet: a direction key only places the default one", row.leftItem.isFocuzed());
        assertEquals("it-0", row.getCur());

        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertFalse(row.leftItem.isFocuzed());
        assertTrue(row.rightItem.isFocuzed());
        assertEquals("it-1", row.getCur());

        assertFalse("no such view", activity.setFocus("it-9"));
        assertEquals("it-1", row.getCur());
    }

    @Test
    public void anOpenPopupTakesTheKeys() {
        Row row = new Row(activity);
        activity.setCurScr(row);
        activity.setFocus("it-0");
        final int[] rights = new int[1];
        View popup = new View(activity);
        KeyEventHandler keys = new KeyEventHandler() {
            @Override
            public void right() {
                rights[0]++;
            }
        };
        row.addPopView(popup, new RelativeLayout.LayoutParams(10, 10), keys);

        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(1, rights[0]);
        assertTrue("the screen did not move", row.leftItem.isFocuzed());

        row.removePopView(popup, keys);
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(row.rightItem.isFocuzed());
        assertNull(popup.getParent());
    }

    /** A popup of a PopLayout screen that notes the back key. */
    static class Dialog implements DialogListener {
        final String name;
        final List<String> backs;

        Dialog(String name, List<String> backs) {
            this.name = name;
            this.backs = backs;
        }

        public void onBack() {
            backs.add(name);
        }

        public void onConfirm() {}
        public void onMenu() {}
        public void onUp() {}
        public void onDown() {}
        public void onLeft() {}
        public void onRight() {}
    }

    @Test
    public void aPopupOpenedOverAnotherTakesTheKeys() {
        PopLayout screen = new PopLayout(activity);
        activity.setCurScr(screen);
        List<String> backs = new ArrayList<>();
        screen.addPopView(new View(activity), new RelativeLayout.LayoutParams(10, 10), new Dialog("first", backs));
        screen.addPopView(new View(activity), new RelativeLayout.LayoutParams(10, 10), new Dialog("second", backs));
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);

        key(KeyEvent.KEYCODE_BACK);
        assertEquals("back goes to the popup on top", Arrays.asList("second"), backs);
    }

    @Test
    public void waitFocusFocusesTheViewOnceItIsShown() {
        Row row = new Row(activity);
        activity.setCurScr(row);
        Item late = new Item(activity, "late-0");
        activity.waitFocus("late-0");
        row.addView(late);
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(late.isFocuzed());
    }

    /** A screen's observable scroll view tells its listener each scroll, with the new and old offsets. */
    @Test
    public void observableScrollViewReportsItsScrolls() {
        base.nview.ObservableScrollView scroll = new base.nview.ObservableScrollView(activity) {};
        View content = new View(activity);
        content.setMinimumHeight(400);
        scroll.addView(content);
        List<Integer> seen = new ArrayList<>();
        scroll.setScrolled((x, y, oldX, oldY) -> seen.addAll(Arrays.asList(x, y, oldX, oldY)));
        scroll.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        scroll.layout(0, 0, 100, 100);
        scroll.scrollTo(0, 50);
        assertEquals(Arrays.asList(0, 50, 0, 0), seen);
    }
}
