/*
 * Pop-up menu of four sort orders, built as FButton3 children tagged bm-1 to bm-4. cur holds the
 * tag of the focused item, and one item at a time is highlighted to mark the order in use.
 * setFocus and setHighlight keep these two states on the children. keyHandler is registered with
 * the current screen by show and removed by remove. It moves focus with up and down, and ok
 * applies the focused order, reloads the current ListScreen and closes the menu. Touching an item
 * focuses it and then runs the same ok path.
 */
package com.dalvino.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import base.event.KeyEventHandler;
import base.event.KeyListener;
import base.layout.RelativeLayoutHelper;
import base.main.MainActivity;

import com.coocaa.dalvino.R;
import com.dalvino.screen.ListScreen;

public class OrderMenu extends RelativeLayout {

	private int t = 120;

	private String cur;

	private OrderMenuCallBack menuCallback;

	@SuppressLint("ClickableViewAccessibility") public OrderMenu(Context context) {
		super(context);

		// 图片背景
		super.setBackgroundResource(R.drawable.menu_bg);

		// 菜单一默认排序
		FButton3 fButton = new FButton3(context);
		// The first item starts both highlighted and focused, matching cur being set to bm-1
		// below.
		fButton.setHighlight(true);
		fButton.setTag("bm-1");
		fButton.setFront("liebiao_nav_focus.png");
		fButton.setLight("liebiao_nav_focus2.png");
		fButton.setText("默认排序");
		fButton.add(this, 89, 33, 306, 146);

		fButton.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					setFocus("bm-1");
					// keyHandler is a field initializer, which Java runs before this constructor
					// body, so it is already set when these listeners are built. Returning true
					// consumes the touch.
					keyHandler.ok();
				}
				return true;
			}
		});

		fButton.focusChanged(true);
		cur = "bm-1";

		// 菜单二按更新排序
		FButton3 fButton2 = new FButton3(context);
		fButton2.setTag("bm-2");
		fButton2.setFront("liebiao_nav_focus.png");
		fButton2.setLight("liebiao_nav_focus2.png");
		fButton2.setText("按更新排序");
		// Each item's third argument steps by t, giving 33, 153, 273 and 393 for the four items.
		fButton2.add(this, 89, t * 1 + 33, 306, 146);
		fButton2.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					setFocus("bm-2");
					keyHandler.ok();
				}
				return true;
			}
		});

		// 菜单三按热度排序
		FButton3 fButton3 = new FButton3(context);
		fButton3.setTag("bm-3");
		fButton3.setFront("liebiao_nav_focus.png");
		fButton3.setLight("liebiao_nav_focus2.png");
		fButton3.setText("按热度排序");
		fButton3.add(this, 89, t * 2 + 33, 306, 146);
		fButton3.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					setFocus("bm-3");
					keyHandler.ok();
				}
				return true;
			}
		});

		// 菜单四按评分排序
		FButton3 fButton4 = new FButton3(context);
		fButton4.setTag("bm-4");
		fButton4.setFront("liebiao_nav_focus.png");
		fButton4.setLight("liebiao_nav_focus2.png");
		fButton4.setText("按评分排序");
		fButton4.add(this, 89, t * 3 + 33, 306, 146);
		fButton4.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					setFocus("bm-4");
					keyHandler.ok();
				}
				return true;
			}
		});

	}

	public void show(boolean haveFocus) {
		// With focus, both focus and highlight are reset to the first item, even if another order
		// was applied earlier; without focus, the last state is kept.
		if (haveFocus) {
			setFocus("bm-1");

			setHighlight("bm-1");
		}

		MainActivity.getInstance().getCurScr()
				.addPopView(this,
						RelativeLayoutHelper.createSizedLayoutParams(718,
								242, 484, 594, false),
						keyHandler);
	}

	/**
	 * The stored callback also stays in place for later calls to show(boolean).
	 */
	public void show(boolean haveFocus, OrderMenuCallBack callBack) {
		this.menuCallback = callBack;
		show(haveFocus);
	}

	public void remove() {
		// The same keyHandler instance that show registered is passed, so the screen can drop it.
		MainActivity.getInstance().getCurScr().removePopView(this, keyHandler);
	}

	private boolean setFocus(String newTag) {
		boolean b;
		// Returns true only when focus moved. Both tags must belong to children, because the
		// looked-up views are cast to FButton3 and used without checks.
		if (cur.equals(newTag)) {
			b = false;
		} else {
			((FButton3) super.findViewWithTag(cur)).focusChanged(false);
			cur = newTag;
			((FButton3) super.findViewWithTag(cur)).focusChanged(true);
			b = true;
		}
		return b;
	}

	private void setHighlight(String newTag) {
		// Highlights exactly the given item and clears the other three; an unknown tag changes
		// nothing.
		if (newTag.equals("bm-1")) {
			((FButton3) super.findViewWithTag("bm-1")).setHighlight((true));
			((FButton3) super.findViewWithTag("bm-2")).setHighlight((false));
			((FButton3) super.findViewWithTag("bm-3")).setHighlight((false));
			((FButton3) super.findViewWithTag("bm-4")).setHighlight((false));
		} else if (newTag.equals("bm-2")) {
			((FButton3) super.findViewWithTag("bm-1")).setHighlight((false));
			((FButton3) super.findViewWithTag("bm-2")).setHighlight((true));
			((FButton3) super.findViewWithTag("bm-3")).setHighlight((false));
			((FButton3) super.findViewWithTag("bm-4")).setHighlight((false));
		} else if (newTag.equals("bm-3")) {
			((FButton3) super.findViewWithTag("bm-1")).setHighlight((false));
			((FButton3) super.findViewWithTag("bm-2")).setHighlight((false));
			((FButton3) super.findViewWithTag("bm-3")).setHighlight((true));
			((FButton3) super.findViewWithTag("bm-4")).setHighlight((false));
		} else if (newTag.equals("bm-4")) {
			((FButton3) super.findViewWithTag("bm-1")).setHighlight((false));
			((FButton3) super.findViewWithTag("bm-2")).setHighlight((false));
			((FButton3) super.findViewWithTag("bm-3")).setHighlight((false));
			((FButton3) super.findViewWithTag("bm-4")).setHighlight((true));
		}
	}

	private KeyListener keyHandler = new KeyEventHandler() {

		@Override
		public void down() {
			boolean b = false;
			// Focus stops at the last item without wrapping, so from bm-4 b stays false.
			if (cur.equals("bm-1")) {
				b = setFocus("bm-2");
			} else if (cur.equals("bm-2")) {
				b = setFocus("bm-3");
			} else if (cur.equals("bm-3")) {
				b = setFocus("bm-4");
			}
			// The flag is true when focus did not move. left and right always pass true, since the
			// menu has a single column.
			super.playKeyCodeDpadMusic(!b);
		}

		@Override
		public void up() {
			boolean b = false;
			if (cur.equals("bm-2")) {
				b = setFocus("bm-1");

			} else if (cur.equals("bm-3")) {
				b = setFocus("bm-2");
			} else if (cur.equals("bm-4")) {
				b = setFocus("bm-3");
			}
			super.playKeyCodeDpadMusic(!b);
		}

		@Override
		public void right() {
			super.playKeyCodeDpadMusic(true);
		}

		@Override
		public void left() {
			super.playKeyCodeDpadMusic(true);
		}

		@Override
		public void ok() {
			// The current screen must be a ListScreen here, or the cast fails.
			ListScreen curScr = (ListScreen) MainActivity.getInstance().getCurScr();
			if (cur.equals("bm-1")) {
				FButton3 button = findViewWithTag(cur);
				// Choosing the order that is already highlighted does nothing and leaves the menu
				// open. Otherwise the callback gets the item number 1 to 4 and the highlight
				// moves. The screen then reloads with a query fragment such as order=default& plus
				// the same number, and the menu closes.
				if (!button.isHighlight()) {

					if (menuCallback != null) {
						menuCallback.onMenuItemClicked(1);
					}

					setHighlight("bm-1");

					curScr.reload("order=default&", 1);

					remove();
				}
			} else if (cur.equals("bm-2")) {
				FButton3 button = findViewWithTag(cur);
				if (!button.isHighlight()) {

					if (menuCallback != null) {
						menuCallback.onMenuItemClicked(2);
					}

					setHighlight("bm-2");
					curScr.reload("order=pubdate&", 2);
					remove();
				}
			} else if (cur.equals("bm-3")) {
				FButton3 button = findViewWithTag(cur);
				if (!button.isHighlight()) {

					if (menuCallback != null) {
						menuCallback.onMenuItemClicked(3);
					}

					setHighlight("bm-3");
					curScr.reload("order=view&", 3);
					remove();
				}
			} else if (cur.equals("bm-4")) {
				FButton3 button = findViewWithTag(cur);
				if (!button.isHighlight()) {

					if (menuCallback != null) {
						menuCallback.onMenuItemClicked(4);
					}

					setHighlight("bm-4");
					curScr.reload("order=pfen&", 4);
					remove();
				}
			}
		}

		@Override
		public void back() {
			remove();
		}

		@Override
		public void menu() {
			remove();
		}

	};

	// 菜单选项监听接口
	public interface OrderMenuCallBack {
		/**
		 * item is 1 to 4, matching the bm tag suffix of the chosen entry.
		 */
		void onMenuItemClicked(int item);
	}

}
