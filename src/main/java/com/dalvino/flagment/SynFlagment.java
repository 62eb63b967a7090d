package com.dalvino.flagment;

import android.content.Context;
import android.graphics.Canvas;

import base.config.AppConfig;
import base.event.PaintListener;
import base.layout.RelativeLayoutHelper;
import base.main.MainActivity;
import base.nview.PaintableView;

import com.dalvino.activity.Manager;
import com.dalvino.view.TextTile;

/**
 * The cloud-sync screen's row of actions, tagged "sn-0" backup, "sn-1" restore and "sn-2" delete;
 * ok opens the chosen list (SynItemActivity with that number and title).
 */
public class SynFlagment extends BaseFlagment {

	private static final String[][] NAMES = {{"云备份", "云恢复", "云删除"},
			{"云備份", "云恢復", "云刪除"}};

	public SynFlagment(Context context) {
		super(context);
		for (int i = 0; i < 3; i++) {
			TextTile tile = new TextTile(context);
			tile.setTag("sn-" + i);
			tile.setText(NAMES[AppConfig.errorCount][i]);
			tile.setCenterVertical(true);
			tile.setmBackImg("db1_1.png");
			tile.setPos(new int[]{40 + 420 * i, 60, 390, 260});
			addView(tile, RelativeLayoutHelper.createSizedLayoutParams(40 + 420 * i, 60, 390, 260, false));
		}
		fv = new PaintableView(context);
		fv.setPaintable(new PaintListener() {
			@Override
			public void paint(Canvas canvas) {
				drawFocus(canvas);
			}
		});
		addView(fv, RelativeLayoutHelper.createSizedLayoutParams(0, 0, AppConfig.screenWidth, 650, false));
		setHide(true);
	}

	@Override
	public void ok() {
		int idx = index(MainActivity.getInstance().getCurScr().getCur());
		if (idx >= 0) {
			Manager.toSynItemActivity(idx, NAMES[AppConfig.errorCount][idx], true);
		}
	}

	@Override
	public void right() {
		int idx = index(MainActivity.getInstance().getCurScr().getCur());
		if (idx >= 0 && idx < 2) {
			MainActivity.getInstance().setFocus("sn-" + (idx + 1));
		}
	}

	@Override
	public void left() {
		int idx = index(MainActivity.getInstance().getCurScr().getCur());
		if (idx > 0) {
			MainActivity.getInstance().setFocus("sn-" + (idx - 1));
		}
	}

	/** The number of an "sn-" tag, -1 for any other. */
	private static int index(String tag) {
		return tag != null && tag.startsWith("sn-") ? Integer.parseInt(tag.substring(3)) : -1;
	}
}
