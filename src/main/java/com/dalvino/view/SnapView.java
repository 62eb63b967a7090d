/*
 * Shows screenshots full screen as a paged slider, with a dot indicator below it. Each page holds
 * one centred image and, where they exist, narrow previews of the previous and next images at the
 * sides. The cur field tracks the page and is kept in step with the pager and the dots from both
 * swipes, through onPageSelected, and key presses, through setCur. setImages must run before any
 * page change or key press, since po is first created there and both paths dereference it.
 */
package com.dalvino.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import base.event.ViewListener;
import base.layout.RelativeLayoutHelper;
import base.main.MainActivity;
import base.config.AppConfig;
import base.nview.ViewPagerAdapter;
import base.nview.NViewPager;

import com.dalvino.helper.MusicHelper;

public class SnapView extends RelativeLayout {
    private NViewPager pager;
    private ViewPagerAdapter pagerAdapter;
    private Points po;
    private int count;
    private int cur;
    private ViewListener listener;

    public SnapView(Context context) {
        super(context);
        // The alpha of 0xe0 lets the screen behind show through dimly.
        super.setBackgroundColor(0xe0000000);

        pager = new NViewPager(context);
        {
            // The pager fills the design-space area from y 75 downward; the dots go below it at y
            // 960.
            LayoutParams lp = RelativeLayoutHelper.createSizedLayoutParams(0, 75, 1920, 929, false);
            addView(pager, lp);
            pager.setId(0x76D);
        }
        pagerAdapter = new ViewPagerAdapter();
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int state) {
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            public void onPageSelected(int position) {
                cur = position;
                po.setCur(position);
            }
        });
    }

    public void setImages(String[] images) {
        Context context = super.getContext();
        for (int i = 0; i < images.length; i++) {
            RelativeLayout rl = new RelativeLayout(context);
            String image = images[i];
            // The centred image is tagged "ss-" plus its index and shows default_snap.png until
            // its own image is in the cache.
            ImageTile it = new ImageTile(MainActivity.getInstance());
            it.setTag("ss-" + i);
            it.setBack("default_snap.png");
            it.setImage(image, 0);
            it.postAdd(rl, 330, 160, 1230, 691, false);
            pagerAdapter.addView2(rl);
            if (i > 0) {
                ImageTile it2 = new ImageTile(context);
                // The left preview's key is the previous image's file name without folder or
                // extension, plus a fixed suffix; "a/b/shot1.png" gives "shot1#H#80#100". Each
                // path needs a '.' after its last '/', or substring throws.
                it2.setBack(images[i - 1].substring(images[i - 1].lastIndexOf('/') + 1, images[i - 1].lastIndexOf('.')) + "#H#80#100");
                it2.postAdd(rl, 0, 160, 246, 691, false);
            }
            // The right preview is added only when a next image exists, and is placed flush with
            // the right edge of the screen.
            if (i < images.length - 1) {
                ImageTile it2 = new ImageTile(context);
                it2.setBack(images[i + 1].substring(images[i + 1].lastIndexOf('/') + 1, images[i + 1].lastIndexOf('.')) + "#H#0#20");
                it2.postAdd(rl, AppConfig.screenWidth - 246, 160, 246, 691, false);
            }
        }
        // Pages are added one by one above, so the adapter is told once, after all of them are in.
        pagerAdapter.notifyDataSetChanged();
        po = new Points(context);
        po.setNum(images.length);
        count = images.length;
        {
            // Each dot is 32 wide with 5-pixel gaps, so 4 images give 4*32 + 3*5 = 143; the row is
            // centred horizontally.
            int w = images.length * 32 + 5 * (images.length - 1);
            LayoutParams lp = RelativeLayoutHelper.createSizedLayoutParams((AppConfig.screenWidth - w) / 2, 960, w, 32, false);
            addView(po, lp);
        }
    }

    /**
     * No wrap: on the last page nothing changes.
     */
    public void next() {
        if (cur + 1 < pagerAdapter.getCount()) {
            cur++;
            setCur(cur);
        }
    }

    public void last() {
        if (cur > 0) {
            cur--;
            setCur(cur);
        }
    }

    public void setCur(int cur) {
        this.cur = cur;
        pager.setCurrentItem(this.cur);
        po.setCur(this.cur);
    }

    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // On the first page the edge sound plays and last() then does nothing; on the
                    // last page, right does the same.
                    if (cur == 0) {
                        MusicHelper.getInstance().play(MusicHelper.MusicType.Bianyuan);
                    } else {
                        MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxinag);
                    }
                    last();
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (cur == count - 1) {
                        MusicHelper.getInstance().play(MusicHelper.MusicType.Bianyuan);
                    } else {
                        MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxinag);
                    }
                    next();
                    break;
                case KeyEvent.KEYCODE_BACK:
                    // The view hides itself before the listener is told, for both back and
                    // confirm.
                    setVisibility(View.GONE);
                    if (listener != null) {
                        listener.back(this);
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    MusicHelper.getInstance().play(MusicHelper.MusicType.Fanhui);
                    setVisibility(View.GONE);
                    if (listener != null) {
                        listener.onViewClick(this);
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    MusicHelper.getInstance().play(MusicHelper.MusicType.Bianyuan);
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    MusicHelper.getInstance().play(MusicHelper.MusicType.Bianyuan);
                    break;
            }
        }
        // Every key event is consumed, including key-ups and unlisted keys, so none reaches other
        // handlers while this view has them.
        return true;
    }

    public void setOnViewListener(ViewListener listener) {
        this.listener = listener;
    }
}
