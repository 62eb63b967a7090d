package com.dalvino.ui.main.mine;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import base.main.MainActivity;
import base.nview.FocusDrawView;

import com.dalvino.activity.ActivityLauncher;
import com.dalvino.base.utils.layout.LayoutUtils;
import com.dalvino.base.utils.layout.ScaleUtils;
import com.dalvino.flagment.CardGridLayout;
import com.dalvino.ui.myapp.MyAppIconTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The "mine" (我的) tab of the home screen: the apps installed on the device that can be started,
 * five to a row. OK starts the focused app, the menu key opens the uninstall manager, and the
 * list follows installs and removals (onLocalAppChange).
 */
public class MineFragment extends CardGridLayout<MyAppIconTextView> {
    private static final int LEFT = 90;
    private static final int CARD_W = 330;
    private static final int CARD_H = 200;
    private static final int GAP = 20;
    private static final int COLUMNS = 5;

    /** The page the home screen shows, for the package receiver and the focus layouts. */
    public static MineFragment instance;

    public MineFragment(Context context) {
        super(context);
        instance = this;
    }

    @Override
    public void initFirstTag(int tabId) {
        this.tabId = tabId;
        fv = new FocusDrawView(getContext());
        fv.setIFocusView(canvas -> drawFocus(canvas));
        addView(fv, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        loadApps();
    }

    /** An app was installed (true) or removed (false): the list is built again. */
    public static void onLocalAppChange(String packageName, boolean install) {
        final MineFragment page = instance;
        if (page != null) {
            page.post(page::loadApps);
        }
    }

    private void loadApps() {
        PackageManager pm = getContext().getPackageManager();
        List<PackageInfo> packages = new ArrayList<>(pm.getInstalledPackages(0));
        List<String[]> apps = new ArrayList<>();
        for (PackageInfo info : packages) {
            if (info.packageName.equals(getContext().getPackageName()) || pm.getLaunchIntentForPackage(info.packageName) == null) {
                continue;
            }
            ApplicationInfo app = info.applicationInfo;
            String label = app == null ? info.packageName : String.valueOf(app.loadLabel(pm));
            apps.add(new String[]{label, info.packageName, info.versionName});
        }
        Collections.sort(apps, (a, b) -> a[0].compareTo(b[0]));
        for (MyAppIconTextView card : cards) {
            removeView(card);
        }
        cards.clear();
        for (String[] app : apps) {
            int i = cards.size();
            int x = LEFT + (i % COLUMNS) * (CARD_W + GAP);
            int y = (i / COLUMNS) * (CARD_H + GAP);
            MyAppIconTextView card = new MyAppIconTextView(getContext());
            card.setTag(FOCUS_TAG_PREFIX + (tabId * 100 + i));
            card.setPos(new int[]{x, y, CARD_W, CARD_H});
            card.setName(app[0]);
            card.setPn(app[1]);
            card.setVer(app[2]);
            card.setIcon(iconOf(pm, app[1]));
            cards.add(card);
            addView(card, LayoutUtils.createLayoutParams(x, y, CARD_W, CARD_H, false));
        }
        fv.bringToFront();
        requestLayout();
    }

    private static Bitmap iconOf(PackageManager pm, String packageName) {
        try {
            Drawable drawable = pm.getApplicationIcon(packageName);
            if (drawable instanceof BitmapDrawable) {
                return ((BitmapDrawable) drawable).getBitmap();
            }
            int w = Math.max(1, drawable.getIntrinsicWidth());
            int h = Math.max(1, drawable.getIntrinsicHeight());
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, w, h);
            drawable.draw(canvas);
            return bitmap;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** Focus went to the card tagged tag: the frame follows it. */
    public void switchMarquee(View previous, String tag) {
        if (findViewWithTag(tag) != null) {
            moveto(tag);
        }
    }

    @Override
    protected void focus(MyAppIconTextView next) {
        int[] p = next.getPos();
        int bottom = ScaleUtils.scaleY(p[1] + p[3] + GAP);
        int height = ScaleUtils.getScreenHeight() - ScaleUtils.scaleY(195);
        if (bottom - ox > height) {
            scrollY(bottom - height - ox);
        } else if (ScaleUtils.scaleY(p[1]) < ox) {
            scrollY(ScaleUtils.scaleY(p[1]) - ox);
        }
        MainActivity.getInstance().setFocus((String) next.getTag());
    }

    /** Starts the focused app. */
    @Override
    public void ok() {
        MyAppIconTextView card = current();
        if (card == null) {
            return;
        }
        Intent intent = getContext().getPackageManager().getLaunchIntentForPackage(card.getPn());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        }
    }

    /** The menu key manages the installed apps. */
    @Override
    public void menu() {
        ActivityLauncher.openAppUninstallDefault();
    }

    public void back() {
        reset(tabId);
        setUpFocusTab();
    }

    @Override
    public void toEnd(boolean toRight) {
        if (cards.isEmpty()) {
            setUpFocusTab();
            return;
        }
        toEndOpe(toRight, (String) cards.get(0).getTag(), (String) cards.get(Math.min(COLUMNS, cards.size()) - 1).getTag());
    }

    @Override
    public int getMw() {
        return ScaleUtils.scaleX(LEFT * 2 + COLUMNS * (CARD_W + GAP));
    }

    @Override
    public int getMh() {
        return ScaleUtils.scaleY(((cards.size() + COLUMNS - 1) / COLUMNS) * (CARD_H + GAP));
    }
}
