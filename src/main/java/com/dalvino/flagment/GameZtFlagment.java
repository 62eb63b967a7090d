/*
 * A strip of game tiles built from a JSON object whose entries are keyed by 1-based numbers. The
 * overlay for the focus frame is added visible, and left or right keys move the focus by "gm-"
 * tags, scrolling the strip through the base class when the tile nears an edge.
 */
package com.dalvino.flagment;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import base.layout.RelativeLayoutHelper;
import base.main.MainActivity;
import base.event.PaintListener;
import base.device.ScreenAdapter;
import base.config.AppConfig;
import base.nview.PaintableView;

import com.dalvino.view.GameZtTile;

import org.json.JSONObject;

public class GameZtFlagment extends BaseFlagment {

	public GameZtFlagment(Context context) {
		super(context);
		super.setImageIndex(0);
	}

	protected int n;

	/**
	 * Everything runs on the UI thread later, so n and the tiles are not set when this returns.
	 * Only keys "1" to the object's length are checked: with keys "1" and "3" (length 2), "2" is
	 * missing and "3" is never read, so one tile is added.
	 */
	public void setData(final JSONObject json) {
		MainActivity.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// A missing key is skipped and the tiles after it move up, so n counts
					// only the tiles that were added.
					n = json.length() > 0 ? json.length() : 0;
					int c = 0;
					for (int i = 0; i < n; i++) {
						String key = String.valueOf(i + 1);
						if (json.has(key)) {
							JSONObject item = json.getJSONObject(key);
							GameZtTile tile = new GameZtTile(MainActivity.getInstance());
							tile.setTag("gm-" + c);
							tile.setData(item);
							// Sits 20 design units higher than the film strip's frame.
							tile.setPos(new int[] { 120 + 338 * c, 50, 310, 410 });
							addView(tile, RelativeLayoutHelper.createSizedLayoutParams(120 + 338 * c, 50, 310, 520, false));
							c++;
						}
					}
					n = c;

					int width = 120 + 338 * n;
					width = Math.max(AppConfig.screenWidth, width);
					fv = new PaintableView(MainActivity.getInstance());
					fv.setPaintable(new PaintListener() {
						@Override
						public void paint(Canvas canvas) {
							drawFocus(canvas);
						}
					});
					addView(fv, RelativeLayoutHelper.createSizedLayoutParams(0, 0, width, AppConfig.screenHeight, false));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public int getMw() {
		int width = 120 + 338 * n;
		width = ScreenAdapter.scaleWidth(Math.max(AppConfig.screenWidth, width));
		return width;
	}

	public void ok() {
	}

	public void down() {

	}

	public void up() {

	}

	public void right() {
		String cur = MainActivity.getInstance().getCurScr().getCur();

		if (cur.startsWith("gm-")) {

			int idx = Integer.parseInt(cur.split("-")[1]);
			// At the last tile nothing happens.
			if (idx < n - 1) {
				String to = "gm-" + (idx + 1);
				MainActivity.getInstance().setFocus(to);

				View v = findViewWithTag(cur);
				int[] vps = new int[2];
				v.getLocationOnScreen(vps);

				// Same rule as the film strip: scroll while content extends past the right edge
				// and the current tile is at or beyond 60% of the screen.
				if (getMw() - ox > ScreenAdapter.getScreenWidth() && vps[0] >= ScreenAdapter.getScreenWidth() * 0.6f) {
					int[] pos1 = ((GameZtTile) findViewWithTag(cur)).getPos();
					int[] pos2 = ((GameZtTile) findViewWithTag(to)).getPos();

					dx += pos2[0] - pos1[0];
					startScroller();
				}
			}
		}
		else{
			MainActivity.getInstance().setFocus(cur);
		}
	}

	@Override
	public void left() {
		String cur = MainActivity.getInstance().getCurScr().getCur();

		if (cur.startsWith("gm-")) {

			int idx = Integer.parseInt(cur.split("-")[1]);
			// At the first tile nothing happens.
			if (idx > 0) {
				String to = "gm-" + (idx - 1);
				MainActivity.getInstance().setFocus(to);

				View v = findViewWithTag(cur);
				int[] vps = new int[2];
				v.getLocationOnScreen(vps);

				// When scrolling left, the step is the distance to the tile that gets focus, as
				// going right. Moving to the first tile also removes the 120 lead margin.
				if (ox > 0 && vps[0] <= ScreenAdapter.getScreenWidth() * 0.4f) {
					int[] pos = ((GameZtTile) findViewWithTag(cur)).getPos();
					dx -= pos[0] - ((GameZtTile) findViewWithTag(to)).getPos()[0];
					// Index 1 means the target is gm-0.
					if (idx == 1) {
						dx -= ScreenAdapter.scaleWidth(120);
					}
					startScroller();
				}
			}
		}
	}

	public PaintableView getFv() {
		return fv;
	}

}
