package com.dalvino.flagment;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import base.config.AppConfig;
import base.device.ScreenAdapter;
import base.event.PaintListener;
import base.layout.RelativeLayoutHelper;
import base.main.MainActivity;
import base.nview.PaintableView;

import com.dalvino.view.FilmTile;

import org.json.JSONObject;

/**
 * The film strip of a film recommendation page (FilmTjScreen): tiles "fm-0" up to "fm-(n-1)",
 * filled from the page's JSON keys "1" up to "n" (each with pid, pname and ppic), as the game
 * topic strip reads its page. OK on a tile opens that film in the page's player app.
 */
public class FilmFlagment extends FilmZtFlagment2 {

	/** the player app of the page ("packname") */
	private String pn;

	public FilmFlagment(Context context) {
		super(context);
	}

	public void setData(final JSONObject json) {
		pn = json.optString("packname", null);
		MainActivity.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					n = 0;
					while (json.has(String.valueOf(n + 1))) {
						JSONObject item = json.getJSONObject(String.valueOf(n + 1));
						View tile = newTile(item, new int[] { 120 + 338 * n, 50, 310, 410 });
						tile.setTag("fm-" + n);
						addView(tile, RelativeLayoutHelper.createSizedLayoutParams(120 + 338 * n, 50, 310, 520, false));
						n++;
					}
					int width = Math.max(AppConfig.screenWidth, 120 + 338 * n);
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

	/** A tile of the strip showing this item, placed at pos (x, y, width, height of its focus frame). */
	protected View newTile(JSONObject item, int[] pos) {
		FilmTile tile = new FilmTile(MainActivity.getInstance());
		tile.setData(item);
		tile.setPos(pos);
		return tile;
	}

	@Override
	public void ok() {
		String cur = MainActivity.getInstance().getCurScr().getCur();
		View v = cur == null ? null : findViewWithTag(cur);
		if (v instanceof FilmTile && pn != null) {
			startView(pn, ((FilmTile) v).getPid());
		}
	}

	@Override
	public void right() {
		String cur = MainActivity.getInstance().getCurScr().getCur();
		if (cur.startsWith("fm-")) {
			int idx = Integer.parseInt(cur.split("-")[1]);
			if (idx < n - 1) {
				String to = "fm-" + (idx + 1);
				MainActivity.getInstance().setFocus(to);
				int[] vps = new int[2];
				findViewWithTag(cur).getLocationOnScreen(vps);
				if (getMw() - ox > ScreenAdapter.getScreenWidth() && vps[0] >= ScreenAdapter.getScreenWidth() * 0.6f) {
					dx += 338;
					startScroller();
				}
			}
		}
	}

	@Override
	public void left() {
		String cur = MainActivity.getInstance().getCurScr().getCur();
		if (cur.startsWith("fm-")) {
			int idx = Integer.parseInt(cur.split("-")[1]);
			if (idx > 0) {
				MainActivity.getInstance().setFocus("fm-" + (idx - 1));
				int[] vps = new int[2];
				findViewWithTag(cur).getLocationOnScreen(vps);
				if (ox > 0 && vps[0] <= ScreenAdapter.getScreenWidth() * 0.4f) {
					dx -= 338;
					if (idx == 1) {
						dx -= ScreenAdapter.scaleWidth(120);
					}
					startScroller();
				}
			}
		}
	}
}
