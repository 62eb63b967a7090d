/*
 * Builds a popup for a shortcut tile with two stacked buttons, replace and delete. cur holds the
 * focused button, and the KeyListener moves focus with up and down. ok either calls
 * Manager.toMyAppActivity with the tile's position or deletes the tile, then closes the popup.
 * show adds the popup with its key listener to the current screen, remove takes both off again,
 * and touching a button focuses it and runs the same ok path.
 */
package com.dalvino.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import base.main.MainActivity;
import base.config.AppConfig;
import base.event.KeyListener;
import base.layout.RelativeLayoutHelper;

import com.coocaa.dalvino.R;
import com.dalvino.activity.Manager;

public class ShortMenu extends RelativeLayout {
	private FButton5 replaceButton;
	private FButton5 deleteButton;
	private ShortTile tile;
	private FButton5 cur;
	private KeyListener key;

	/**
	 * Rows are chosen by AppConfig.errorCount, which must be 0 or 1; the third entry is passed to
	 * Manager.toMyAppActivity.
	 */
	private String[][] lang = { { "替换", "删除", "全部应用" }, { "替換", "刪除", "全部應用" } };

	public ShortMenu(Context context, ShortTile tile) {
		super(context);
		super.setBackgroundResource(R.drawable.it_bg);
		this.tile = tile;
		init(context);
	}

	private void init(Context context) {
		replaceButton = new FButton5(context);
		replaceButton.setTag("sm-0");
		replaceButton.setFs(40);
		replaceButton.setCx(0.4924925f);
		replaceButton.setCy(0.61538464f);
		replaceButton.setBack("db1_1.png");
		replaceButton.setFront("db1_2.png");
		replaceButton.setText(lang[AppConfig.errorCount][0]);
		addView(replaceButton, RelativeLayoutHelper.createSizedLayoutParams(43,
				108, 333, 130, false));
		replaceButton.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (cur != replaceButton) {
						cur.focusChanged(false);
						cur = replaceButton;
						cur.focusChanged(true);
					}
					// key is assigned later in init, but before the view can be shown and touched,
					// so it is set by the time a touch arrives.
					key.ok();
				}
				return true;
			}
		});
		// Replace starts focused. cur must be set before any key or touch handler runs, because
		// those handlers call cur.focusChanged without a null check.
		replaceButton.focusChanged(true);
		cur = replaceButton;

		deleteButton = new FButton5(context);
		deleteButton.setTag("sm-0");
		deleteButton.setFs(40);
		deleteButton.setCx(0.4924925f);
		deleteButton.setCy(0.61538464f);
		deleteButton.setBack("db1_1.png");
		deleteButton.setFront("db1_2.png");
		deleteButton.setText(lang[AppConfig.errorCount][1]);
		addView(deleteButton, RelativeLayoutHelper.createSizedLayoutParams(43,
				278, 333, 130, false));
		deleteButton.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (cur != deleteButton) {
						cur.focusChanged(false);
						cur = deleteButton;
						cur.focusChanged(true);
					}
					key.ok();
				}
				return true;
			}
		});

		key = new KeyListener() {

			@Override
			public void right() {
			}

			@Override
			public void up() {
				if (cur != replaceButton) {
					cur.focusChanged(false);
					cur = replaceButton;
					cur.focusChanged(true);
				}
			}

			@Override
			public void ok() {
				// When tile is null, ok only closes the popup.
				if (tile != null) {
					if (cur == replaceButton) {
						Manager.toMyAppActivity(tile.getPosition(),
								lang[AppConfig.errorCount][2]);
					} else {
						tile.delete();
					}
				}
				remove();
			}

			@Override
			public void menu() {
			}

			@Override
			public void left() {
			}

			@Override
			public void down() {
				if (cur != deleteButton) {
					cur.focusChanged(false);
					cur = deleteButton;
					cur.focusChanged(true);
				}
			}

			@Override
			public void back() {
				remove();
			}
		};

	}

	public void show() {
		// The offsets centre the popup using the configured screen width and height.
		MainActivity
				.getInstance()
				.getCurScr()
				.addPopView(
						this,
						RelativeLayoutHelper.createSizedLayoutParams(
								(AppConfig.screenWidth - 420) / 2,
								(AppConfig.screenHeight - 525) / 2, 420, 515,
								false), key);
	}

	public void remove() {
		MainActivity.getInstance().getCurScr().removePopView(this, key);
	}

}
