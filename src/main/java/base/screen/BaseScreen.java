package base.screen;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import base.cache.ImageLoader;
import com.dalsaria.gonzalez.layout.GonRelativeLayout;
import base.callback.DialogListener;
import base.event.FocusListener;
import base.event.ImageLoadListener;
import base.event.KeyListener;
import base.model.ImageRequest;

import com.dalvino.R;
import com.dalvino.download.ImageDownloader;
import com.dalvino.view.Image;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * A screen of the store: a full-screen layout the activity shows (see CurrentActivity's screen
 * stack). Its views are found by their tag; the tag of the focused one is the screen's current
 * name (getCur). Keys come to it as KeyListener calls, or to the first popup view added over it
 * while one is open. It owns the cache of the images its views draw.
 */
public class BaseScreen extends GonRelativeLayout implements KeyListener, ImageLoadListener {
    /** direction keys closer together than this (ms) are dropped */
    private static final long KEY_INTERVAL = 50;

    /** tag of the focused view */
    protected String cur;
    protected int checkednumber;
    private final ArrayList<KeyListener> pop = new ArrayList<KeyListener>();
    private final Map<DialogListener, KeyListener> dialogKeys = new HashMap<DialogListener, KeyListener>();
    private final ImageLoader imageCache;
    private int skin = R.drawable.skin;
    private boolean noSkin;
    private String skinName;
    private Image skinImage;
    private long lastKeyTime;

    public BaseScreen(Context context) {
        super(context);
        imageCache = new ImageLoader(context);
    }

    /** Builds the screen's views (the skin background first); subclasses add theirs after calling this. */
    public void init() {
        if (!noSkin) {
            setBackgroundResource(skin);
        }
    }

    public int getSkin() {
        return skin;
    }

    /**
     * The skin by image name, drawn as Image draws a named image (the screen's image cache, else
     * the assets) under the screen's views.
     */
    public void setSkin(String name) {
        skinName = name;
        if (skinImage == null) {
            skinImage = new Image(getContext());
            addView(skinImage, 0, new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        }
        skinImage.setImg(name, -1);
    }

    /** The image name given to setSkin(String); null when the skin is a resource. */
    public String getSkinName() {
        return skinName;
    }

    /** Set before init: the screen gets no skin background. */
    public void setNoSKin(boolean noSkin) {
        this.noSkin = noSkin;
    }

    /**
     * Moves the focus to the view with this tag: the view that had it is told it lost it, this one
     * that it has it, and the current name becomes the tag. Returns false (and changes nothing)
     * when there is no such view or it cannot take the focus.
     */
    public boolean moveFocus(String tag) {
        if (tag == null) {
            return false;
        }
        View v = findViewWithTag(tag);
        if (!(v instanceof FocusListener)) {
            return false;
        }
        View curV = getCur() == null ? null : findViewWithTag(getCur());
        if (curV != null) {
            if (curV == v) {
                return true;
            }
            if (curV instanceof FocusListener) {
                ((FocusListener) curV).focusChanged(false);
            }
        }
        ((FocusListener) v).focusChanged(true);
        setCur(tag);
        return true;
    }

    /**
     * A remote key: it goes to the first popup when one is open, else to the screen. A direction
     * key while no view has the focus only places the default focus.
     */
    public boolean onKey(int keyCode, KeyEvent event) {
        return dispatchKey(keyCode, event);
    }

    /** The key handling of onKey; PopLayout's screens handle keys their own way here. */
    public boolean dispatchKey(int keyCode, KeyEvent event) {
        KeyListener k = pop.isEmpty() ? this : pop.get(0);
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                k.back();
                return true;
            case KeyEvent.KEYCODE_MENU:
                k.menu();
                return true;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                k.ok();
                return true;
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
                long now = SystemClock.uptimeMillis();
                if (now - lastKeyTime < KEY_INTERVAL) {
                    return true;
                }
                lastKeyTime = now;
                if (k == this && getCur() == null) {
                    moveFocus(getDefaultFocus());
                    return true;
                }
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    k.left();
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    k.right();
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    k.up();
                } else {
                    k.down();
                }
                return true;
            default:
                return false;
        }
    }

    public String getCur() {
        return cur;
    }

    public void setCur(String cur) {
        this.cur = cur;
    }

    public void setCheckednumber(int checkednumber) {
        this.checkednumber = checkednumber;
    }

    /** Tag of the view that gets focus when the screen has none yet. */
    public String getDefaultFocus() {
        return null;
    }

    // ---- keys ----
    // A key given as a KeyListener call (a dialog over the screen hands them on so) goes to the
    // hook of PopLayout's screens that handles that key: OK is their onUp, up onLeft, left onMenu,
    // right onRight, down onDown, back onQuit, menu onHome.

    public void onQuit() {
    }

    public void onHome() {
    }

    public void onLeft() {
    }

    public void onRight() {
    }

    public void onUp() {
    }

    public void onDown() {
    }

    public void onMenu() {
    }


    @Override
    public void back() {
        onQuit();
    }

    @Override
    public void menu() {
        onHome();
    }

    @Override
    public void left() {
        onMenu();
    }

    @Override
    public void right() {
        onRight();
    }

    @Override
    public void up() {
        onLeft();
    }

    @Override
    public void down() {
        onDown();
    }

    @Override
    public void ok() {
        onUp();
    }

    /** The focused view was clicked (touched): the same as the OK key. */
    public void confirm() {
        ok();
    }

    // ---- popups: a view over the screen that takes the keys until it is removed ----

    /**
     * The open popups' key listeners; the first one gets the keys. Raw, so that PopLayout's screens
     * give their own popup stack (DialogListeners) under the same name.
     */
    @SuppressWarnings("rawtypes")
    public ArrayList getPop() {
        return pop;
    }

    /**
     * Shows a popup over the screen; its listener gets the keys. A loader's callback may call it
     * on its own thread (the game topic's pop-up does): the view is then added on the main thread.
     */
    public void addPopView(final View v, final RelativeLayout.LayoutParams p, final KeyListener listener) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> addPopView(v, p, listener));
            return;
        }
        if (v.getParent() == null) {
            addView(v, p);
        }
        if (listener != null && !pop.contains(listener)) {
            pop.add(0, listener);
        }
    }

    public void removePopView(View v, KeyListener listener) {
        ViewGroup parent = (ViewGroup) v.getParent();
        if (parent != null) {
            parent.removeView(v);
        }
        pop.remove(listener);
    }

    /** A popup that takes its keys as a DialogListener (onConfirm, onBack...). */
    public void showDialog(View v, RelativeLayout.LayoutParams p, final DialogListener listener) {
        KeyListener keys = dialogKeys.get(listener);
        if (keys == null && listener != null) {
            keys = new KeyListener() {
                @Override
                public void back() {
                    listener.onBack();
                }

                @Override
                public void menu() {
                    listener.onMenu();
                }

                @Override
                public void left() {
                    listener.onLeft();
                }

                @Override
                public void right() {
                    listener.onRight();
                }

                @Override
                public void up() {
                    listener.onUp();
                }

                @Override
                public void down() {
                    listener.onDown();
                }

                @Override
                public void ok() {
                    listener.onConfirm();
                }
            };
            dialogKeys.put(listener, keys);
        }
        addPopView(v, p, keys);
    }

    public void dismissDialog(View v, DialogListener listener) {
        removePopView(v, dialogKeys.remove(listener));
    }

    public void attach(View v, RelativeLayout.LayoutParams p, DialogListener listener) {
        showDialog(v, p, listener);
    }

    public void detach(View v, DialogListener listener) {
        dismissDialog(v, listener);
    }

    public void addPopup(View v, RelativeLayout.LayoutParams p, DialogListener listener) {
        showDialog(v, p, listener);
    }

    public void removePopup(View v, DialogListener listener) {
        dismissDialog(v, listener);
    }

    // ---- images ----

    /** An image this screen asked for is in its cache: its views draw again. */
    public void imageLoaged() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).invalidate();
        }
        invalidate();
    }

    public ImageLoader getImageCache() {
        return imageCache;
    }

    /** An image the screen keeps as long as it lives. */
    public void addCommonImage(ImageRequest request) {
        imageCache.addCommon(request);
    }

    /** An image of group index (a page, a row...), released with removeImage(index). */
    public void addImage(int index, ImageRequest request) {
        imageCache.add(index, request);
    }

    public void removeImage(int index) {
        imageCache.remove(index);
    }

    public void removeImage(ImageRequest request) {
        imageCache.remove(request);
    }

    public void reloadImage(int index) {
        imageCache.reload(index);
    }

    public void reloadImage(ImageRequest request) {
        imageCache.reload(request);
    }

    // ---- told by the activity ----

    public void onActivityResume() {
        onResume2();
    }

    public void onActivityPause() {
        onPause();
    }

    public void onActivityStop() {
        onStop();
    }

    /** The activity started (PopLayout's screens hook in here and in the three below). */
    public void onStart() {
    }

    public void onResume2() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    /** The screen leaves the activity for good: its images are released. */
    public void onDestroy() {
        imageCache.clear();
    }

    public void appInstalled(String packageName) {
    }

    public void appUninstalled(String packageName) {
    }

    public void appUpdated(String packageName) {
    }

    /** A package was installed: see appInstalled. */
    public void add(String packageName) {
        appInstalled(packageName);
    }

    /** A package was removed: see appUninstalled. */
    public void remove(String packageName) {
        appUninstalled(packageName);
    }

    /** A package's update state changed: see appUpdated. */
    public void update(String packageName) {
        appUpdated(packageName);
    }

    /** A package was replaced by a new version: see appUpdated. */
    public void refresh(String packageName) {
        appUpdated(packageName);
    }

    // ---- skin from an image address, tile size ----

    private boolean newBg;

    /** Set before init: the screen takes its skin from an image address (setNewSkin). */
    public void setNewBg(boolean newBg) {
        this.newBg = newBg;
    }

    /**
     * With setNewBg(true): the image at this address is downloaded into the cache and becomes
     * the screen's skin (see setSkin(String)).
     */
    public void setNewSkin(String url) {
        if (newBg && url != null && url.lastIndexOf('.') > url.lastIndexOf('/')) {
            ImageDownloader.getInstance().start(url);
            setSkin(url.substring(url.lastIndexOf('/') + 1, url.lastIndexOf('.')));
        }
    }

    /** The tile size setting changed: screens with tile lists lay their tiles out again. */
    public void tileSizeChanged() {
    }
}
