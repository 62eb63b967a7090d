package com.dalvino.flagment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.view.View;

import base.config.AppConfig;
import base.device.ScreenAdapter;
import base.event.PaintListener;
import base.layout.RelativeLayoutHelper;
import base.main.MainActivity;
import base.nview.PaintableView;

import com.dalvino.bean.ChoiceTopicDetailBean;
import com.dalvino.view.FProgressZhuanti;
import com.dalvino.view.Tile;
import com.dalvino.view.ZhuangtiTileWithTag;

/**
 * The app strip of a topic page (ZhuangtiScreen): for each app of the topic a tile "zd-i" and
 * under it its download button "pb-i". Left and right move along the row the focus is in, down
 * goes from a tile to its button and up back.
 */
public class ZhuangtiFlagment extends BaseFlagment {

	/** the number of apps (columns) */
	private int n;

	public ZhuangtiFlagment(Context context) {
		super(context);
		super.setImageIndex(0);
	}

	public int getN() {
		return n;
	}

	public void setData(final ChoiceTopicDetailBean data) {
		if (data == null || data.list == null) {
			return;
		}
		MainActivity.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Context c = MainActivity.getInstance();
				n = data.list.size();
				for (int i = 0; i < n; i++) {
					ChoiceTopicDetailBean.ChoiceTopicDetail item = data.list.get(i);
					int x = 120 + 338 * i;
					ZhuangtiTileWithTag tile = new ZhuangtiTileWithTag(c);
					tile.setTag("zd-" + i);
					tile.setData(item);
					tile.checkAppState();
					tile.setPos(new int[] { x, 20, 310, 410 });
					addView(tile, RelativeLayoutHelper.createSizedLayoutParams(x, 20, 310, 410, false));

					FProgressZhuanti button = new FProgressZhuanti(c);
					button.setTag("pb-" + i);
					button.setFs(36);
					button.setCx(0.5f);
					button.setCy(0.6f);
					button.setImageSize(260, 80);
					button.setType(Typeface.DEFAULT_BOLD);
					button.setBack("button_zhuanti.png", "download_bj.png");
					button.setFront("db1_2.png");
					button.setBar("f_bar.png");
					button.setShowBack(true);
					button.setData(item);
					button.setPos(new int[] { x, 450, 310, 140 });
					addView(button, RelativeLayoutHelper.createSizedLayoutParams(x, 450, 310, 140, false));
					button.updateAppStatusText();
				}
				fv = new PaintableView(c);
				fv.setPaintable(new PaintListener() {
					@Override
					public void paint(Canvas canvas) {
						drawFocus(canvas);
					}
				});
				addView(fv, RelativeLayoutHelper.createSizedLayoutParams(0, 0, Math.max(AppConfig.screenWidth, 120 + 338 * n), AppConfig.screenHeight, false));
			}
		});
	}

	@Override
	public int getMw() {
		return ScreenAdapter.scaleWidth(Math.max(AppConfig.screenWidth, 120 + 338 * n));
	}

	@Override
	public void down() {
		String cur = MainActivity.getInstance().getCurScr().getCur();
		if (cur != null && cur.startsWith("zd-")) {
			MainActivity.getInstance().setFocus("pb-" + cur.split("-")[1]);
		}
	}

	@Override
	public void up() {
		String cur = MainActivity.getInstance().getCurScr().getCur();
		if (cur != null && cur.startsWith("pb-")) {
			MainActivity.getInstance().setFocus("zd-" + cur.split("-")[1]);
		}
	}

	@Override
	public void right() {
		String cur = MainActivity.getInstance().getCurScr().getCur();
		if (cur == null || !(cur.startsWith("zd-") || cur.startsWith("pb-"))) {
			return;
		}
		String[] p = cur.split("-");
		int idx = Integer.parseInt(p[1]);
		if (idx < n - 1) {
			String to = p[0] + "-" + (idx + 1);
			MainActivity.getInstance().setFocus(to);
			int[] vps = new int[2];
			findViewWithTag(cur).getLocationOnScreen(vps);
			if (getMw() - ox > ScreenAdapter.getScreenWidth() && vps[0] >= ScreenAdapter.getScreenWidth() * 0.6f) {
				dx += ((Tile) findViewWithTag(to)).getPos()[0] - ((Tile) findViewWithTag(cur)).getPos()[0];
				startScroller();
			}
		}
	}

	@Override
	public void left() {
		String cur = MainActivity.getInstance().getCurScr().getCur();
		if (cur == null || !(cur.startsWith("zd-") || cur.startsWith("pb-"))) {
			return;
		}
		String[] p = cur.split("-");
		int idx = Integer.parseInt(p[1]);
		if (idx > 0) {
			MainActivity.getInstance().setFocus(p[0] + "-" + (idx - 1));
			View v = findViewWithTag(cur);
			int[] vps = new int[2];
			v.getLocationOnScreen(vps);
			if (ox > 0 && vps[0] <= ScreenAdapter.getScreenWidth() * 0.4f) {
				dx -= ((Tile) v).getPos()[0] - ((Tile) findViewWithTag(p[0] + "-" + (idx - 1))).getPos()[0];
				if (idx == 1) {
					dx -= ScreenAdapter.scaleWidth(120);
				}
				startScroller();
			}
		}
	}
}
