package base.screen;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import base.cache.ImageLoader;
import base.event.KeyListener;
import base.model.ImageRequest;

import java.util.ArrayList;

/**
 * A screen of the store: a full-screen layout the activity shows (see CurrentActivity's screen
 * stack). Its views are found by their tag; the tag of the focused one is the screen's current
 * name (getCur). Keys come to it as KeyListener calls, or to the first popup view added over it
 * while one is open. It owns the cache of the images its views draw.
 */
public class BaseScreen extends RelativeLayout implements KeyListener {
    /** tag of the focused view */
    protected String cur;
    protected int checkednumber;
    private final ArrayList<KeyListener> pop = new ArrayList<KeyListener>();
    private final ImageLoader imageCache;

    public BaseScreen(Context context) {
        super(context);
        imageCache = new ImageLoader(context);
    }

    /** Builds the screen's views; subclasses add theirs after calling this. */
    public void init() {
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

    @Override
    public void back() {
    }

    @Override
    public void menu() {
    }

    @Override
    public void left() {
    }

    @Override
    public void right() {
    }

    @Override
    public void up() {
    }

    @Override
    public void down() {
    }

    @Override
    public void ok() {
    }

    // ---- popups: a view over the screen that takes the keys until it is removed ----

    /** The open popups' key listeners; the first one gets the keys. */
    public ArrayList<KeyListener> getPop() {
        return pop;
    }

    public void addPopView(View v, RelativeLayout.LayoutParams p, KeyListener listener) {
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

    // ---- images ----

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
    }

    public void onActivityPause() {
    }

    public void onActivityStop() {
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
}
