/*
 * A RelativeLayout grid that places item views in fixed columns and moves a painted focus frame
 * between them in response to directional moves. Each item keeps a base rectangle, and its cell
 * index adds column and row spacing on top of it. moveNext, movePrev, moveLeft and moveRight
 * update cur, curRow and startRow under the view's lock. They then queue glide targets, scroll
 * amounts or an edge bounce and call startAnimation, whose single background thread steps
 * focusRect, scrolls the content on the UI thread and finally snaps the frame to the focused item.
 * setFv and setCol must be called before items are added, since adding touches focusView and
 * divides by columns.
 */
package com.dalvino.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.widget.RelativeLayout;

import base.callback.CanvasDrawable;
import base.nview.PaintableView;

import com.dalvino.R;
import com.dalvino.activity.CurrentActivity;
import com.dalvino.base.utils.bitmap.ImageLoader2;
import com.dalvino.base.utils.layout.LayoutUtils;
import com.dalvino.base.utils.layout.ScaleUtils;

import java.util.ArrayList;

public class FocusGridView extends RelativeLayout {

	/**
	 * Items per row; every index-to-cell calculation divides or takes a remainder by it.
	 */
	private int columns;

	/**
	 * Added once per column to an item's own x, as index % columns * hSpacing; vSpacing does the
	 * same per row for y.
	 */
	private int hSpacing;
	private int vSpacing;
	/**
	 * Number of visible rows when non-zero (paged mode). Zero selects free scrolling, driven by
	 * screenHeight, focusLastPos, displaceY and scrollDistance.
	 */
	private int showRow;

	private PaintableView focusView;

	private boolean hidden;
	/**
	 * Frame rectangle {x, y, width, height} in unscaled layout units, relative to the top of the
	 * visible area; the draw callback scales it and adds the grid's screen location.
	 */
	private int[] focusRect;

	private ArrayList<View> children;
	/**
	 * Base rectangle {x, y, width, height} of each item, as passed in; index-aligned with children
	 * and stored without the cell shift.
	 */
	private ArrayList<int[]> positions;
	/**
	 * Remaining scaled pixels the animation thread still has to scroll upward; pendingScrollDown
	 * holds the downward amount.
	 */
	private int pendingScrollUp;
	private int pendingScrollDown;
	/**
	 * Per-tick step of the glide or scroll; reset to 0x18 after each finished move and raised by 4
	 * on every tick, so motion speeds up.
	 */
	private int speed;

	/**
	 * While non-zero, free-scroll mode refuses vertical moves.
	 */
	private int scrollMode;// 0 none,1 up, 2 down
	/**
	 * Item indices the frame must glide to, in order; the head is removed only when the frame
	 * arrives.
	 */
	private ArrayList<Integer> pendingQueue;
	private boolean moving;

	/**
	 * Index of the focused item; -1 once every item has been removed.
	 */
	private int cur;
	private int curRow;
	private int startRow;
	/**
	 * Rows needed for all items, rounded up: 7 items in 3 columns give 2 + 1 = 3.
	 */
	private int rowCount;

	/**
	 * Total distance passed to scrollContent so far, compared with the expected scroll when the
	 * frame is repositioned.
	 */
	private int scrollOffset;
	/**
	 * True from the moment a scroll is posted until the UI thread has applied it; the animation
	 * thread waits on it so scrolls never pile up.
	 */
	private boolean scrollLocked;
	/**
	 * Distance of the edge bounce: scrolled one way, then back.
	 */
	private int bufferSize = 0x20;
	private CurrentActivity base = CurrentActivity.getInstance();
	private boolean isSquare = false;
	private boolean isInDialog = false;

	/**
	 * Set to 1 by moveNext on the last row and to -1 by movePrev on the first; the animation
	 * thread plays the bounce and clears it, and moves are refused meanwhile.
	 */
	private int edgeDirection;

	/**
	 * Item focused before the last vertical move; free-scroll mode uses the y difference between
	 * the two.
	 */
	private int prevCur = 0;

	/**
	 * Free-scroll mode only: unscaled content height scrolled away so far, subtracted from item y
	 * to give the frame's y.
	 */
	private int scrollDistance = 0;

	/**
	 * Asks the animation thread to snap the frame to cur's exact rectangle; in free-scroll mode it
	 * also blocks vertical moves until done.
	 */
	private boolean repositionPending = false;

	/**
	 * Free-scroll mode scrolls down only when the target item's y exceeds this and the frame is
	 * already at or below focusLastPos.
	 */
	private int screenHeight = 840;

	private int focusLastPos = 720;

	private boolean showFocusContext = true;

	/**
	 * Free-scroll mode scrolls up when the frame's y is within 10 of this value.
	 */
	private int displaceY;

	/**
	 * When true, the edge bounce skips its scrolling but still takes the same two steps.
	 */
	private boolean remotePush = false;

	public void setRemotePush(boolean remotePush) {
		this.remotePush = remotePush;
	}

	public void setScreenHeight(int screenHeight) {
		this.screenHeight = screenHeight;
	}

	public void setFocusLastPos(int focusLastPos) {
		this.focusLastPos = focusLastPos;
	}

	public FocusGridView(Context context) {
		super(context);
		speed = 0x18;
		children = new ArrayList<View>();
		positions = new ArrayList<int[]>();
		focusRect = new int[4];
		pendingQueue = new ArrayList<Integer>();
	}

	/**
	 * Appends a focusable item and lays it out at its base rectangle shifted by its cell. With 3
	 * columns, hSpacing 200 and vSpacing 150, index 4 lands at pos[0] + 200, pos[1] + 150. The
	 * first item, or any item while the frame height is not positive, seeds focusRect so the frame
	 * appears. addView runs directly here, unlike addItemAsync.
	 */
	public void addItem(View c, int[] pos) {
		int index = positions.size();
		if (index == 0 || focusRect[3] <= 0) {
			focusRect[0] = pos[0];
			focusRect[1] = pos[1];
			focusRect[2] = pos[2];
			focusRect[3] = pos[3];
			focusView.invalidate();
		}
		children.add(c);
		positions.add(pos);
		addView(c, LayoutUtils.createLayoutParams(pos[0] + index % columns * hSpacing,
				pos[1] + index / columns * vSpacing, pos[2], pos[3], false));
		rowCount = children.size() / columns
				+ (children.size() % columns > 0 ? 1 : 0);
	}

	/**
	 * The view is not added to children or positions, so focus never lands on it and it is not
	 * counted.
	 */
	public void addFixedView(View c, int[] pos) {
		addView(c, LayoutUtils.createLayoutParams(pos[0], pos[1], pos[2], pos[3], false));
	}

	/**
	 * Moves focus down one row and returns true; returns false when refused or already on the last
	 * row, where it starts an edge bounce. Free-scroll mode also requires no pending reposition
	 * and no running scroll; paged mode only checks moving and edgeDirection.
	 */
	public boolean moveNext() {
		synchronized (this) {
			if ((showRow == 0 && !moving && edgeDirection == 0
					&& !repositionPending && scrollMode == 0)
					|| (!moving && edgeDirection == 0 && showRow != 0)) {
				// If the row below is short, focus falls to the last item: with 3 columns and 8
				// items, cur 4 goes to 7 and cur 5 also goes to 7.
				if (curRow < rowCount - 1) {
					if (cur + columns < children.size()) {
						prevCur = cur;
						cur += columns;
					} else {
						prevCur = cur;
						cur = children.size() - 1;
					}
					if (showRow == 0) {
						// In free-scroll mode the content scrolls by the y difference instead of
						// the frame moving. scrollDistance grows in unscaled units while
						// pendingScrollDown is scaled.
						if (positions.get(cur)[1] > screenHeight
								&& focusRect[1] >= focusLastPos) {
							scrollDistance += positions.get(cur)[1]
									- positions.get(prevCur)[1];
							pendingScrollDown = ScaleUtils.scaleY(positions.get(cur)[1]
									- positions.get(prevCur)[1]);
							scrollMode = 2;
						} else {
							pendingQueue.add(cur);
							// The glide starts at a tenth of the scaled row pitch per tick.
							speed = ScaleUtils.scaleY(positions.get(cur)[3]
									+ vSpacing) / 0xa;
						}
					} else if (curRow - startRow == showRow - 1
							&& startRow < rowCount - showRow) {
						pendingScrollDown += ScaleUtils
								.scaleY(positions.get(startRow * columns)[3]
										+ vSpacing);
						startRow++;
						scrollMode = 2;
					} else {
						pendingQueue.add(cur);
						speed = ScaleUtils.scaleY(positions.get(cur)[3] + vSpacing) / 0xa;
					}
					// Updated after the branches because they test the old curRow.
					curRow++;
					startAnimation();
					// The item's tag is cast to String and reported to the dialog when isInDialog
					// is set, otherwise to the activity.
					if (isInDialog) {
						if (BaseDialog.getInstance() != null) {
							BaseDialog.getInstance().setFocus(
									((String) children.get(cur).getTag()));
						}
					} else {
						base.setFocus((String) children.get(cur).getTag());
					}
					return true;
				} else {
					edgeDirection = 1;
					startAnimation();
				}
			}
			return false;
		}
	}

	/**
	 * Mirror of moveNext for the row above; cur drops by a full row. It is refused under the same
	 * conditions, and on the first row it starts an upward bounce instead.
	 */
	public boolean movePrev() {
		synchronized (this) {
			if ((showRow == 0 && !moving && edgeDirection == 0
					&& !repositionPending && scrollMode == 0)
					|| (!moving && edgeDirection == 0 && showRow != 0)) {
				if (curRow > 0) {
					prevCur = cur;
					cur -= columns;
					if (showRow == 0) {
						// Free-scroll mode: with the frame in the top band and the target not item
						// 0, the content scrolls up by the y difference, which shrinks
						// scrollDistance.
						if (focusRect[1] <= displaceY + 10 && cur != 0) {
							scrollDistance += positions.get(cur)[1]
									- positions.get(prevCur)[1];
							pendingScrollUp = ScaleUtils.scaleY(positions.get(prevCur)[1]
									- positions.get(cur)[1]);
							scrollMode = 1;
						} else {
							// Reaching item 0 scrolls back the whole accumulated scrollDistance at
							// once and zeroes it, returning the content to its origin.
							if (cur == 0) {
								pendingScrollUp = ScaleUtils
										.scaleY(scrollDistance);
								scrollDistance = 0;
								scrollMode = 1;
							} else {
								pendingQueue.add(cur);
								speed = ScaleUtils
										.scaleY(positions.get(cur)[3] + vSpacing)
										/ 0xa;
							}
						}
					} else if (curRow - startRow == 0 && startRow > 0) {
						startRow--;
						pendingScrollUp += ScaleUtils
								.scaleY(positions.get(startRow * columns)[3]
										+ vSpacing);
						scrollMode = 1;
					} else {
						pendingQueue.add(cur);
						speed = ScaleUtils.scaleY(positions.get(cur)[3] + vSpacing) / 0xa;
					}
					curRow--;
					startAnimation();
					if (isInDialog) {
						if (BaseDialog.getInstance() != null) {
							BaseDialog.getInstance().setFocus(
									((String) children.get(cur).getTag()));
						}
					} else {
						base.setFocus((String) children.get(cur).getTag());
					}
					return true;
				} else {
					edgeDirection = -1;
					startAnimation();
				}
			}
			return false;
		}
	}

	/**
	 * Moves one cell right within the row and never past the last item: with 4 columns, cur 3
	 * returns false. It does not wait for a running glide but queues another target. curRow and
	 * prevCur stay unchanged.
	 */
	public boolean moveRight() {
		synchronized (this) {
			if (cur % columns < columns - 1 && cur < children.size() - 1) {
				cur++;
				pendingQueue.add(cur);
				speed = ScaleUtils.scaleX(positions.get(cur)[2] + hSpacing) / 0xa;
				startAnimation();

				if (isInDialog) {
					if (BaseDialog.getInstance() != null) {
						BaseDialog.getInstance()
								.setFocus(((String) children.get(cur).getTag()));
					}
				} else {
					base.setFocus((String) children.get(cur).getTag());
				}
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * Moves one cell left within the row, queuing the target like moveRight; returns false at the
	 * first column.
	 */
	public boolean moveLeft() {
		synchronized (this) {
			if (cur % columns > 0 && cur > 0) {
				cur--;
				pendingQueue.add(cur);
				speed = ScaleUtils.scaleX(positions.get(cur)[2] + hSpacing) / 0xa;
				startAnimation();
				if (isInDialog) {
					if (BaseDialog.getInstance() != null) {
						BaseDialog.getInstance()
								.setFocus(((String) children.get(cur).getTag()));
					}
				} else {
					base.setFocus((String) children.get(cur).getTag());
				}
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * The single animation thread, or null when none is running; the thread clears it itself on
	 * exit.
	 */
	private Thread scrollThread;

	public void setCol(int col) {
		columns = col;
	}

	// Background loop that animates the focus frame and scrolls the content
	private void startAnimation() {
		// A new thread starts only if none is running. Each tick it handles the first case that
		// applies: a pending scroll lock, an edge bounce, hidden, start a glide, continue a glide,
		// scroll up, scroll down, reposition, idle.
		if (scrollThread == null) {
			scrollThread = new Thread(new Runnable() {
				// Counts the two halves of an edge bounce.
				private int step;
				private int x, y;
				private int[] pos;
				private int[] start;
				// Set when a scroll finishes so the next reposition also corrects scrollOffset.
				private boolean resetOffset;

				@Override
				public void run() {
					try {
						// The loop ends once the view is no longer shown or an exception escapes;
						// a later move starts a new thread.
						while (isShown()) {
							if (scrollLocked) {
								Thread.sleep(0xa);
								continue;
							}
							if (edgeDirection != 0) {
								if (!remotePush) {
									// Step 0 scrolls by edgeDirection * bufferSize and step 1
									// reverses it 120 ms later: with the default 0x20, a bounce at
									// the bottom scrolls +32, then -32.
									if (step % 2 == 0) {
										scrollContent(edgeDirection * bufferSize);
									} else {
										scrollContent(-bufferSize
												* edgeDirection);
									}
								}
								step++;
								if (step >= 2) {
									step = 0;
									edgeDirection = 0;
									continue;
								} else {
									Thread.sleep(120);
									continue;
								}
							}
							// Pauses everything while the frame is hidden, keeping the queue
							// intact.
							if (hidden) {
								Thread.sleep(0x1e);
								continue;
							}

							// The head is read but not removed; it stays queued until the frame
							// arrives.
							if (!moving && pendingQueue.size() > 0) {
								int cIndex;
								synchronized (FocusGridView.this) {
									cIndex = pendingQueue.get(0);
								}
								int sc = startRow * columns;
								// An index beyond the list, for example after removals, is dropped
								// and replaced by a reposition request.
								if (cIndex >= positions.size()
										|| sc >= positions.size()) {
									synchronized (FocusGridView.this) {
										pendingQueue.remove(0);
									}
									moving = false;
									speed = 0x18;
									repositionPending = true;
									continue;
								}
								try {
									pos = positions.get(cIndex);
									start = positions.get(sc);
								} catch (Exception e) {
									com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
									synchronized (FocusGridView.this) {
										pendingQueue.remove(0);
									}
									moving = false;
									speed = 0x18;
									repositionPending = true;
									continue;
								}
								// Target in focusRect's coordinates: cell-shifted base position
								// minus the top of the visible area, which is the start row's
								// shifted y in paged mode and scrollDistance in free mode.
								// Example: 3 columns, vSpacing 150, startRow 2, item 7, all base y
								// 0: y = 300 - 300 = 0.
								x = pos[0] + cIndex % columns * hSpacing;
								y = pos[1] + cIndex / columns * vSpacing
										- (showRow != 0 ? (start[1] + sc
												/ columns * vSpacing)
												: scrollDistance);
								moving = true;
							} else if (moving) {
								// Each axis moves toward the target by speed, clamped so it never
								// overshoots. From x 0 toward 300 with speed 30 the frame goes 30,
								// 64, 102.
								if (x > focusRect[0]) {
									focusRect[0] = Math.min(focusRect[0] + speed, x);
								} else if (x < focusRect[0]) {
									focusRect[0] = Math.max(focusRect[0] - speed, x);
								}
								if (y > focusRect[1]) {
									focusRect[1] = Math.min(focusRect[1] + speed, y);
								} else if (y < focusRect[1]) {
									focusRect[1] = Math.max(focusRect[1] - speed, y);
								}
								speed += 4;
								// On arrival the head is popped and a snap to cur is requested.
								// Further queued targets are still handled first, because the
								// queue branch comes before the reposition branch.
								if (x == focusRect[0] && y == focusRect[1]) {
									synchronized (FocusGridView.this) {
										pendingQueue.remove(0);
									}
									moving = false;
									speed = 0x18;
									repositionPending = true;
								}
								focusView.postInvalidate();
								Thread.sleep(0xf);
								continue;
							} else if (scrollMode == 1) {
								int unit = speed * 2;
								if (pendingScrollUp > 0) {
									scrollContent(-Math.min(pendingScrollUp, unit));
									pendingScrollUp -= Math.min(pendingScrollUp,
											unit);
									speed += 4;
								} else if (pendingScrollDown > 0) {
									scrollContent(Math.min(pendingScrollDown, unit));
									pendingScrollDown -= Math.min(pendingScrollDown,
											unit);
									speed += 4;
								} else {
									scrollMode = 0;
									speed = 0x18;
									repositionPending = true;
									resetOffset = true;
								}
								focusView.postInvalidate();
								Thread.sleep(0x1e);
								continue;
							} else if (scrollMode == 2) {
								int unit = speed * 2;
								if (pendingScrollDown > 0) {
									scrollContent(Math.min(pendingScrollDown, unit));
									pendingScrollDown -= Math.min(pendingScrollDown,
											unit);
									speed += 4;
								} else if (pendingScrollUp > 0) {
									scrollContent(-Math.min(pendingScrollUp, unit));
									pendingScrollUp -= Math.min(pendingScrollUp,
											unit);
									speed += 4;
								} else {
									scrollMode = 0;
									speed = 0x18;
									repositionPending = true;
									resetOffset = true;
								}
								focusView.postInvalidate();
								Thread.sleep(0x1e);
								continue;
							} else if (repositionPending) {
								int idx = startRow * columns;
								int[] tl = positions.get(idx);
								int[] pos = positions.get(cur);
								int x, y;
								int top = showRow != 0 ? (tl[1] + idx
										/ columns * vSpacing)
										: scrollDistance;
								x = pos[0] + cur % columns * hSpacing;
								y = pos[1]
										+ cur
										/ columns
										* vSpacing
										- top;
								// After a scroll, any drift between the actual scrollOffset and
								// the scaled expected top is scrolled away: an expected 300
								// against an offset of 296 scrolls by 4.
								if (resetOffset && scrollOffset > 0) {
									resetOffset = false;
									int offset = ScaleUtils.scaleY(top) - scrollOffset;
									scrollContent(offset);
								}
								focusRect[0] = x;
								focusRect[1] = y;
								focusRect[2] = pos[2];
								focusRect[3] = pos[3];
								focusView.postInvalidate();
								repositionPending = false;
								Thread.sleep(0x1e);
								continue;
							} else {
								Thread.sleep(50);
							}
						}
					} catch (Exception e) {
						com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
					}
					// Clearing the field lets the next startAnimation create a fresh thread.
					scrollThread = null;
				}

			});
			scrollThread.start();
		}
	}

	/**
	 * Can be called from any thread. The scrollBy and the scrollOffset update run on the UI
	 * thread, and scrollLocked stays set until they have. A positive distance increases the view's
	 * scroll y.
	 */
	public void scrollContent(final int distance) {
		scrollLocked = true;
		base.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				FocusGridView.this.scrollBy(0, distance);
				scrollOffset += distance;
				scrollLocked = false;
			}
		});
	}

	public int getCount() {
		return children.size();
	}

	public void setShowFocusContext(boolean show) {
		showFocusContext = show;
	}

	/**
	 * Installs a draw callback on the given view, so the frame is painted there from focusRect
	 * rather than inside this layout.
	 */
	public void setFv(PaintableView focus) {
		this.focusView = focus;
		this.focusView.setPaintable(new CanvasDrawable() {
			Rect srcRect = new Rect();
			Rect dstRect = new Rect();

			@Override
			public void draw(Canvas canvas) {
				// Nothing is drawn while the frame has zero width or the grid is hidden.
				if (focusRect[2] != 0 && !hidden) {
					// Square style insets the rectangle by 6 at the left and top and shrinks it by
					// 12 in width and 10 in height; frame style only moves it down 1 and shortens
					// it by 2.
					if (isSquare) {
						drawFocusSquare(canvas, focusRect[0] + 0x6, focusRect[1]
								+ 0x6, focusRect[2] - 0xc, focusRect[3] - 0xa);
					} else {
						drawFocusFrame(canvas, focusRect[0], focusRect[1] + 1,
								focusRect[2], focusRect[3] - 2);
					}
				}
			}

			// Scales the rectangle, moves it to screen coordinates and optionally fills it with
			// the background bitmap. It then draws eight slices of the focus bitmap: four
			// fixed-size corners overhanging outward, top and bottom edges stretched across the
			// width, and left and right edges stretched down the height.
			private void drawFocusFrame(Canvas canvas, int x, int y, int w,
					int h) {
				if (CurrentActivity.getInstance() == null) {
					return;
				}
				Bitmap focus = ImageLoader2.loadBitmapFromResource(R.drawable.focus);
				// A missing bitmap triggers another invalidate, so drawing is retried.
				if (focus == null) {
					FocusGridView.this.focusView.invalidate();
					return;
				}
				x = ScaleUtils.scaleX(x);
				y = ScaleUtils.scaleY(y);
				w = ScaleUtils.scaleX(w);
				h = ScaleUtils.scaleY(h);
				// Normally filled by onSizeChanged; computed here if a draw comes first.
				if (screenLocation == null) {
					screenLocation = new int[2];
					FocusGridView.this.getLocationOnScreen(screenLocation);
				}

				x += screenLocation[0];
				y += screenLocation[1];

				if (showFocusContext) {
					dstRect.left = x;
					dstRect.top = y;
					dstRect.right = x + w;
					dstRect.bottom = y + h;
					Bitmap bg = com.dalvino.base.utils.bitmap.ImageLoader2
							.loadBitmapFromResource(R.drawable.liebiao_focus);
					if (bg != null) {
						canvas.drawBitmap(bg, null, dstRect, null);
					}
				}

				srcRect.left = 0;
				srcRect.top = 0;
				srcRect.right = 0x42;
				srcRect.bottom = 0x42;
				dstRect.left = x - ScaleUtils.scale(0x23);
				dstRect.top = y - ScaleUtils.scale(0x23);
				dstRect.right = dstRect.left + ScaleUtils.scale(0x32);
				dstRect.bottom = dstRect.top + ScaleUtils.scale(0x32);
				canvas.drawBitmap(focus, srcRect, dstRect, null);

				srcRect.left = 0x7e;
				srcRect.top = 0;
				srcRect.right = 0xc0;
				srcRect.bottom = 0x42;
				dstRect.left = x + w + ScaleUtils.scale(-0xf);
				dstRect.top = y - ScaleUtils.scale(0x23);
				dstRect.right = dstRect.left + ScaleUtils.scale(0x32);
				dstRect.bottom = dstRect.top + ScaleUtils.scale(0x32);
				canvas.drawBitmap(focus, srcRect, dstRect, null);

				srcRect.left = 0;
				srcRect.top = 0x7e;
				srcRect.right = 0x42;
				srcRect.bottom = 0xc0;
				dstRect.left = x - ScaleUtils.scale(0x23);
				dstRect.top = y + h + ScaleUtils.scale(-0xf);
				dstRect.right = dstRect.left + ScaleUtils.scale(0x32);
				dstRect.bottom = dstRect.top + ScaleUtils.scale(0x32);
				canvas.drawBitmap(focus, srcRect, dstRect, null);

				srcRect.left = 0x7e;
				srcRect.top = 0x7e;
				srcRect.right = 0xc0;
				srcRect.bottom = 0xc0;
				dstRect.left = x + w + ScaleUtils.scale(-0xf);
				dstRect.top = y + h + ScaleUtils.scale(-0xf);
				dstRect.right = dstRect.left + ScaleUtils.scale(0x32);
				dstRect.bottom = dstRect.top + ScaleUtils.scale(0x32);
				canvas.drawBitmap(focus, srcRect, dstRect, null);

				srcRect.left = 0x42;
				srcRect.top = 0;
				srcRect.right = 0x7e;
				srcRect.bottom = 0x42;
				dstRect.left = x + ScaleUtils.scale(0xf);
				dstRect.top = y - ScaleUtils.scale(0x23);
				dstRect.right = x + w + ScaleUtils.scale(-0xf);
				dstRect.bottom = dstRect.top + ScaleUtils.scale(0x32);
				canvas.drawBitmap(focus, srcRect, dstRect, null);

				srcRect.left = 0x42;
				srcRect.top = 0x7e;
				srcRect.right = 0x7e;
				srcRect.bottom = 0xc0;
				dstRect.left = x + ScaleUtils.scale(0xf);
				dstRect.top = y + h + ScaleUtils.scale(-0xf);
				dstRect.right = x + w + ScaleUtils.scale(-0xf);
				dstRect.bottom = dstRect.top + ScaleUtils.scale(0x32);
				canvas.drawBitmap(focus, srcRect, dstRect, null);

				srcRect.left = 0;
				srcRect.top = 0x42;
				srcRect.right = 0x42;
				srcRect.bottom = 0x7e;
				dstRect.left = x - ScaleUtils.scale(0x23);
				dstRect.top = y + ScaleUtils.scale(0xf);
				dstRect.right = dstRect.left + ScaleUtils.scale(0x32);
				dstRect.bottom = y + h + ScaleUtils.scale(-0xf);
				canvas.drawBitmap(focus, srcRect, dstRect, null);

				srcRect.left = 0x7e;
				srcRect.top = 0x42;
				srcRect.right = 0xc0;
				srcRect.bottom = 0x7e;
				dstRect.left = x + w + ScaleUtils.scale(-0xf);
				dstRect.top = y + ScaleUtils.scale(0xf);
				dstRect.right = dstRect.left + ScaleUtils.scale(0x32);
				dstRect.bottom = y + h + ScaleUtils.scale(-0xf);
				canvas.drawBitmap(focus, srcRect, dstRect, null);
			}

			// Same eight-slice drawing with corners offset by 0x27 and 0xb instead of 0x23 and
			// 0xf. It loads the bitmap only when the activity has a current screen and gives up
			// without retrying if none is available.
			private void drawFocusSquare(Canvas canvas, int x, int y, int w,
					int h) {
				Bitmap focus;
				if (base == null || base.getCurScr() == null) {
					focus = null;
				} else {
					focus = ImageLoader2
							.loadBitmapFromResource(R.drawable.focus);
				}
				if (focus == null) {
					return;
				}
				x = ScaleUtils.scaleX(x);
				y = ScaleUtils.scaleY(y);
				w = ScaleUtils.scaleX(w);
				h = ScaleUtils.scaleY(h);
				if (screenLocation == null) {
					screenLocation = new int[2];
					FocusGridView.this.getLocationOnScreen(screenLocation);
				}

				x += screenLocation[0];
				y += screenLocation[1];

				if (showFocusContext) {
					dstRect.left = x;
					dstRect.top = y;
					dstRect.right = x + w;
					dstRect.bottom = y + h;
					Bitmap bg = com.dalvino.base.utils.bitmap.ImageLoader2
							.loadBitmapFromResource(R.drawable.liebiao_focus);
					if (bg != null) {
						canvas.drawBitmap(bg, null, dstRect, null);
					}
				}

				srcRect.left = 0;
				srcRect.top = 0;
				srcRect.right = 0x42;
				srcRect.bottom = 0x42;
				dstRect.left = x - ScaleUtils.scale(0x27);
				dstRect.top = y - ScaleUtils.scale(0x27);
				dstRect.right = dstRect.left + ScaleUtils.scale(0x32);
				dstRect.bottom = dstRect.top + ScaleUtils.scale(0x32);
				canvas.drawBitmap(focus, srcRect, dstRect, null);

				srcRect.left = 0x7e;
				srcRect.top = 0;
				srcRect.right = 0xc0;
				srcRect.bottom = 0x42;
				dstRect.left = x + w + ScaleUtils.scale(-0xb);
				dstRect.top = y - ScaleUtils.scale(0x27);
				dstRect.right = dstRect.left + ScaleUtils.scale(0x32);
				dstRect.bottom = dstRect.top + ScaleUtils.scale(0x32);
				canvas.drawBitmap(focus, srcRect, dstRect, null);

				srcRect.left = 0;
				srcRect.top = 0x7e;
				srcRect.right = 0x42;
				srcRect.bottom = 0xc0;
				dstRect.left = x - ScaleUtils.scale(0x27);
				dstRect.top = y + h + ScaleUtils.scale(-0xb);
				dstRect.right = dstRect.left + ScaleUtils.scale(0x32);
				dstRect.bottom = dstRect.top + ScaleUtils.scale(0x32);
				canvas.drawBitmap(focus, srcRect, dstRect, null);

				srcRect.left = 0x7e;
				srcRect.top = 0x7e;
				srcRect.right = 0xc0;
				srcRect.bottom = 0xc0;
				dstRect.left = x + w + ScaleUtils.scale(-0xb);
				dstRect.top = y + h + ScaleUtils.scale(-0xb);
				dstRect.right = dstRect.left + ScaleUtils.scale(0x32);
				dstRect.bottom = dstRect.top + ScaleUtils.scale(0x32);
				canvas.drawBitmap(focus, srcRect, dstRect, null);

				srcRect.left = 0x42;
				srcRect.top = 0;
				srcRect.right = 0x7e;
				srcRect.bottom = 0x42;
				dstRect.left = x + ScaleUtils.scale(0xb);
				dstRect.top = y - ScaleUtils.scale(0x27);
				dstRect.right = x + w + ScaleUtils.scale(-0xb);
				dstRect.bottom = dstRect.top + ScaleUtils.scale(0x32);
				canvas.drawBitmap(focus, srcRect, dstRect, null);

				srcRect.left = 0x42;
				srcRect.top = 0x7e;
				srcRect.right = 0x7e;
				srcRect.bottom = 0xc0;
				dstRect.left = x + ScaleUtils.scale(0xb);
				dstRect.top = y + h + ScaleUtils.scale(-0xb);
				dstRect.right = x + w + ScaleUtils.scale(-0xb);
				dstRect.bottom = dstRect.top + ScaleUtils.scale(0x32);
				canvas.drawBitmap(focus, srcRect, dstRect, null);

				srcRect.left = 0;
				srcRect.top = 0x42;
				srcRect.right = 0x42;
				srcRect.bottom = 0x7e;
				dstRect.left = x - ScaleUtils.scale(0x27);
				dstRect.top = y + ScaleUtils.scale(0xb);
				dstRect.right = dstRect.left + ScaleUtils.scale(0x32);
				dstRect.bottom = y + h + ScaleUtils.scale(-0xb);
				canvas.drawBitmap(focus, srcRect, dstRect, null);

				srcRect.left = 0x7e;
				srcRect.top = 0x42;
				srcRect.right = 0xc0;
				srcRect.bottom = 0x7e;
				dstRect.left = x + w + ScaleUtils.scale(-0xb);
				dstRect.top = y + ScaleUtils.scale(0xb);
				dstRect.right = dstRect.left + ScaleUtils.scale(0x32);
				dstRect.bottom = y + h + ScaleUtils.scale(-0xb);
				canvas.drawBitmap(focus, srcRect, dstRect, null);
			}
		});
	}

	/**
	 * Zero selects free scrolling; read on every move, so set it before navigation starts.
	 */
	public void setShowRow(int day) {
		this.showRow = day;
	}

	/**
	 * Hiding also pauses the animation thread without clearing queued moves.
	 */
	public void setHide(boolean hide) {
		this.hidden = hide;
		focusView.invalidate();
	}

	public void setHs(int hs) {
		this.hSpacing = hs;
	}

	public void setVs(int vs) {
		this.vSpacing = vs;
	}

	public int getStartRow() {
		return this.startRow;
	}

	public int getCur() {
		return this.cur;
	}

	/**
	 * Returns null after the grid has been emptied.
	 */
	public String getCurTag() {
		if (cur < 0) {
			return null;
		}
		return (String) children.get(cur).getTag();
	}

	/**
	 * Records the item on the calling thread and posts only addView to the UI thread. count is
	 * captured before the add so the cell matches the item's index. Only the very first item seeds
	 * the frame here, and postInvalidate is used since this may run off the UI thread.
	 */
	public void addItemAsync(final View c, final int[] pos) {
		final int count = positions.size();
		if (count == 0) {
			focusRect[0] = pos[0];
			focusRect[1] = pos[1];
			focusRect[2] = pos[2];
			focusRect[3] = pos[3];
			focusView.postInvalidate();
		}
		children.add(c);
		positions.add(pos);
		rowCount = children.size() / columns
				+ (children.size() % columns > 0 ? 1 : 0);
		base.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				addView(
						c,
						LayoutUtils.createLayoutParams(pos[0] + count % columns * hSpacing,
								pos[1] + count / columns * vSpacing, pos[2],
								pos[3], false));
			}
		});
	}

	/**
	 * Finds the item whose getPn equals pn; an unknown pn does nothing. Later items are copied one
	 * slot back and only the last view and position are removed, so remaining views keep their
	 * cells.
	 */
	public synchronized void removeItem(String pn, boolean focusRestore) {
		int pos = -1;
		for (int i = 0; i < children.size(); i++) {
			if (pn.equals(((BaseCanvasView) children.get(i)).getPn())) {
				pos = i;
				break;
			}
		}

		if (pos < 0) {
			return;
		}

		// shift item contents forward, then drop the last view
		for (int i = pos; i < children.size() - 1; i++) {
			((BaseCanvasView) children.get(i))
					.copyFrom(((BaseCanvasView) children.get(i + 1)));
		}

		positions.remove(children.size() - 1);
		final View c = children.remove(children.size() - 1);

		rowCount = children.size() / columns
				+ (children.size() % columns > 0 ? 1 : 0);
		// With no items left, the frame is hidden, cur becomes -1 and the frame is moved far off
		// to the left.
		if (children.size() == 0) {
			hidden = true;
			cur = -1;
			focusRect[0] = -1000;
			focusView.postInvalidate();
		} else {
			// Focus on the removed tail moves to the new last item. When the index divided by the
			// column count drops, curRow and startRow step back and the content scrolls up one row.
			if (cur >= children.size()) {
				// Example: 3 columns, 7 items reduced to 6, cur 6: sc = 2, cur = 5, ec = 1, so
				// focus changes row.
				int sc = cur / columns;
				cur = children.size() - 1;
				pendingQueue.add(cur);
				int ec = cur / columns;
				speed = ScaleUtils.scaleX(positions.get(cur)[2] + hSpacing) / 0xa;
				startAnimation();
				if (sc > ec) {
					if (curRow > 0) {
						curRow--;
					}
					if (startRow > 0) {
						startRow--;
						pendingScrollUp += ScaleUtils
								.scaleY(positions.get(startRow * columns)[3]
										+ vSpacing);
						scrollMode = 1;
						startAnimation();
					}
				}
				// Reports to the activity only, even when isInDialog is set.
				if (focusRestore) {
					base.setFocus((String) children.get(cur).getTag());
				}
			}
		}

		// The view is removed on the UI thread after the bookkeeping above.
		base.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				removeView(c);
			}
		});

	}

	public synchronized void removeItem(String pn) {
		this.removeItem(pn, true);
	}

	/**
	 * Grid's on-screen position, added to every frame coordinate when drawing.
	 */
	protected int[] screenLocation;

	/**
	 * Refreshes the cached screen location and redraws the frame at it.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		screenLocation = new int[2];
		getLocationOnScreen(screenLocation);
		focusView.invalidate();
	}

	public ArrayList<View> getChild() {
		return children;
	}

	public void setBufferSize(int bufferSize) {
		this.bufferSize = bufferSize;
	}

	public void setBase(CurrentActivity base) {
		this.base = base;
	}

	public void setIsSquare(boolean isSquare) {
		this.isSquare = isSquare;
	}

	public void setIsInDialog(boolean isInDialog) {
		this.isInDialog = isInDialog;
	}

	public int getCurRow() {
		return curRow;
	}

	/**
	 * setCurRow, setStartRow and setCur only assign; nothing scrolls or redraws, and moveNext and
	 * movePrev rely on curRow being the row of cur.
	 */
	public void setCurRow(int curRow) {
		this.curRow = curRow;
	}

	public void setStartRow(int startRow) {
		this.startRow = startRow;
	}

	/**
	 * Sets scrollOffset, the value that reposition compares against the expected scroll.
	 */
	public void setDy(int dy) {
		this.scrollOffset = dy;
	}

	public void setCur(int i) {
		this.cur = i;

	}

	/**
	 * Sets the top band that free-scroll mode's movePrev checks against.
	 */
	public void setDisplaceY(int i) {
		this.displaceY = i;
	}
}
