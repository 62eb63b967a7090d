/*
 * Lays out child views as a grid of col cells per row and moves a separately painted focus frame
 * between them on up, down, left and right calls. Each cell's placement is its base rectangle p
 * offset by its column times hSpace and its row times vSpace. The move methods update cur and
 * curRow under the layout's lock and then queue a glide target, a page-scroll distance or an edge
 * bounce. A single background thread plays those out by stepping fpos and posting scrollBy calls
 * to the UI thread, and the PaintableView given to setFv draws the frame at fpos. setCol and setFv
 * must run before add, postAdd or remove, because those methods divide by col and invalidate the
 * focus view.
 */
package com.dalvino.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.view.View;
import android.widget.RelativeLayout;

import base.device.ScreenAdapter;
import base.event.PaintListener;
import base.layout.RelativeLayoutHelper;
import base.main.MainActivity;
import base.nview.PaintableView;

import com.coocaa.dalvino.R;
import com.cyradex.cesu.util.NinePatchHelper;

import java.util.ArrayList;

public class ScrollRelativeLayout extends RelativeLayout {
	/**
	 * First visible row when paging is on (showRow > 0); restore also uses it to rebuild the
	 * scroll offset.
	 */
	private int startRow;
	private int curRow;
	private int cur;
	private int scrolledY;
	/**
	 * Row count, kept as the ceiling of child count over col by every add and remove.
	 */
	private int row;
	private int col;
	private int scrollStep = 24;
	private int bufferSize = 32;
	/**
	 * Edge bounce direction: 1 after down at the last row, -1 after up at row 0, 0 when idle.
	 */
	private int shake;
	private boolean hide;
	private boolean scroling;
	/**
	 * True from the moment scroll posts a scrollBy until the UI thread has run it; the animation
	 * thread sleeps meanwhile so scroll steps never stack up.
	 */
	private boolean syncing;
	private Thread scroller;
	private MainActivity activity = MainActivity.getInstance();
	private PaintableView focusView;
	private boolean isSquare = false;
	private boolean isInDialog = false;
	private int hSpace;
	private int vSpace;
	/**
	 * Unscaled content offset built up in free-scroll mode (showRow == 0); the animation thread
	 * subtracts it from a cell's y to get the frame's on-screen y.
	 */
	private int mDistanceY = 0;
	/**
	 * showRow 0 selects free scrolling. dir is 1 for an upward page scroll and 2 for a downward
	 * one, and the two distances are scaled pixels still left to scroll.
	 */
	private int showRow, dir, downDistance, upDistance;
	protected int[] loc;
	/**
	 * Set when a glide or page scroll ends; the animation thread then snaps fpos to the current
	 * cell and clears it.
	 */
	private boolean moved = false;
	/**
	 * Defaults for the free-scroll thresholds in down(); the setters below replace them.
	 */
	private int mScreenHeight=840;
	private int mFocusLastPos=720;
	// 翻页焦点前位置
	private int mLastCur = 0;
	private ArrayList<View> child = new ArrayList<View>();
	private ArrayList<int[]> pos = new ArrayList<int[]>();
	/**
	 * Focus frame as x, y, width, height in unscaled units, relative to the scrolled content's
	 * top.
	 */
	private int[] fpos = new int[4];
	/**
	 * Queue of cell indices for the frame to glide to, read from the head by the animation thread.
	 */
	private ArrayList<Integer> targets = new ArrayList<Integer>();
	public void setScreenHeight(int height){
		mScreenHeight=height;
	}
	public void setFocusLastPos(int height){
		mFocusLastPos=height;
	}
	public ScrollRelativeLayout(Context context) {
		super(context);
	}

	/**
	 * With col 3 and hSpace 10, the child at index 4 sits in column 1 and row 1, so it is placed
	 * at p[0] + 10 and p[1] + vSpace. Seven children give row = 2 + 1 = 3.
	 */
	public void add(View v, int[] p) {
		int index = pos.size();
		// The first cell seeds the frame, and so does any later cell while the frame still has no
		// height.
		if (index == 0 || fpos[3] <= 0) {
			fpos[0] = p[0];
			fpos[1] = p[1];
			fpos[2] = p[2];
			fpos[3] = p[3];
			focusView.invalidate();
		}
		child.add(v);
		pos.add(p);
		super.addView(v, RelativeLayoutHelper.createSizedLayoutParams(p[0] + index % col * hSpace,
				p[1] + index / col * vSpace, p[2], p[3], false));
		row = child.size() / col + (child.size() % col > 0 ? 1 : 0);
	}


	/**
	 * Places a view at p as given, without recording it in child or pos, so it never takes focus.
	 */
	public void addX(View v, int[] p) {
		
		super.addView(v, RelativeLayoutHelper.createSizedLayoutParams(p[0],p[1], p[2], p[3], false));
	}

	/* 向下移动焦点 */
	public boolean down() {
		synchronized (this) {
			// In free mode a move waits until glides, bounces, snaps and page scrolls have all
			// finished; in paged mode it only waits for glides and bounces.
			if ((showRow == 0 && !scroling && shake == 0 && !moved&& dir == 0)
					|| (!scroling && shake==0 && showRow != 0  )) {
				if (curRow < row - 1) {
					// A short last row clamps focus to the last child: with col 4 and 10 children,
					// cur 7 moves to 9, not 11.
					if (cur + col < child.size()) {
						mLastCur = cur;
						cur += col;
					} else {
						mLastCur = cur;
						cur = child.size() - 1;
					}
					if (showRow == 0) {
						// If the new cell lies below mScreenHeight and the frame is already at or
						// below mFocusLastPos, the content scrolls by the y gap between the two
						// cells while the frame stays in place.
						if (pos.get(cur)[1] > mScreenHeight && fpos[1] >= mFocusLastPos) {
							mDistanceY += (pos.get(cur)[1] - pos.get(mLastCur)[1]);
							this.downDistance = ScreenAdapter.scaleHeight(pos.get(cur)[1] - pos.get(mLastCur)[1]);
							dir = 2;
						} else {
							targets.add(cur);
							// The glide starts at a tenth of the scaled cell height plus gap; the
							// animation thread adds 4 to it on each frame.
							scrollStep = ScreenAdapter.scaleHeight(pos.get(cur)[3] + vSpace) / 10;
						}
					} else {
						// Focus is on the last visible row and rows remain below, so the page
						// advances by one row: the height of the old start row's first cell plus
						// vSpace.
						if (curRow - startRow == showRow - 1 && startRow < row - showRow) {
							this.downDistance += ScreenAdapter.scaleHeight(pos.get(startRow * col)[3] + vSpace);
							startRow++;
							dir = 2;
						} else {
							targets.add(cur);
							scrollStep = ScreenAdapter.scaleHeight(pos.get(cur)[3] + vSpace) / 10;
						}
					}
					this.curRow++;
					this.startScroll();
					if (isInDialog) {
						if (BaseDialog.getInstance() != null) {
							BaseDialog.getInstance().setFocus((String) child.get(cur).getTag());
						}
					} else {
						activity.setFocus((String) child.get(cur).getTag());
					}
					return true;
				} else if (shake==0) {
					shake=1;
					this.startScroll();
				}
			}
			return false;
		}
	}
	
	public boolean up() {
		synchronized (this) {
			if ((showRow == 0 && !scroling && shake==0&& !moved && dir == 0)
					|| (!scroling && shake==0&&showRow!=0 )) {
				if (curRow > 0) {
					mLastCur = cur;
					cur -= col;
					if (showRow == 0) {
						// A frame within 10 units of the top scrolls the content back by the gap
						// between the two cells; mDistanceY shrinks because the new cell's y is
						// smaller.
						if (fpos[1] <= 10&&cur!=0) {
							mDistanceY += (pos.get(cur)[1]- pos.get(mLastCur)[1]);
							this.upDistance = ScreenAdapter.scaleHeight(pos.get(mLastCur)[1] - pos.get(cur)[1]);
							dir = 1;
						} else if(cur ==0){
							this.upDistance =ScreenAdapter.scaleHeight(mDistanceY);
							mDistanceY = 0;
							dir = 1;
						}else {
							targets.add(cur);
							scrollStep = ScreenAdapter.scaleHeight(pos.get(cur)[3] + vSpace) / 10;
						}
					} else {
						// Focus on the first visible row with rows above it steps the page back
						// one row.
						if (curRow - startRow == 0 && startRow > 0) {
							startRow--;
							this.upDistance += ScreenAdapter.scaleHeight(pos.get(startRow * col)[3] + vSpace);
							dir = 1;
						} else {
							targets.add(cur);
							scrollStep = ScreenAdapter.scaleHeight(pos.get(cur)[3] + vSpace) / 10;
						}
					}
					this.curRow--;
					this.startScroll();
					if (isInDialog) {
						if (BaseDialog.getInstance() != null) {
							BaseDialog.getInstance().setFocus((String) child.get(cur).getTag());
						}
					} else {
						activity.setFocus((String) child.get(cur).getTag());
					}
					return true;
				} else if (shake==0){
					shake=-1;
					this.startScroll();
				}
			}
			return false;
		}
	}
	
	public boolean right() {
		synchronized (this) {
			// Moves right only within the same row and never past the last child; paging and
			// scrolling are never involved.
			if (cur % col < col - 1 && cur < child.size() - 1) {
				cur++;
				targets.add(cur);
				scrollStep = ScreenAdapter.scaleWidth(pos.get(cur)[2] + hSpace) / 10;
				this.startScroll();
				if (isInDialog) {
					if (BaseDialog.getInstance() != null) {
						BaseDialog.getInstance().setFocus((String) child.get(cur).getTag());
					}
				} else {
					activity.setFocus((String) child.get(cur).getTag());
				}
				return true;
			}
			return false;
		}
	}
	
	public boolean left() {
		synchronized (this) {
			if (cur % col > 0 && cur > 0) {
				cur--;
				targets.add(cur);
				scrollStep = ScreenAdapter.scaleWidth(pos.get(cur)[2] + hSpace) / 10;
				this.startScroll();
				if (isInDialog) {
					if (BaseDialog.getInstance() != null) {
						BaseDialog.getInstance().setFocus((String) child.get(cur).getTag());
					}
				} else {
					activity.setFocus((String) child.get(cur).getTag());
				}
				return true;
			}
			return false;
		}
	}
	/**
	 * True exactly when a down() in paged mode would advance the page.
	 */
	public boolean isBottom(){
		if (curRow - startRow == showRow - 1 && startRow < row - showRow) {
		
			return true;
		}
		return false;
	}
	public void setCol(int col) {
		this.col = col;
	}

	// 开启动画线程
	private void startScroll() {
		// Only one animation thread runs at a time. It loops while the layout is shown and clears
		// scroller on exit, so the next move starts a new one.
		if (scroller == null) {
			scroller = new Thread(new Runnable() {
				private boolean smoved;
				private int stepCount;
				private int[] targetPos, startPos;
				private int targetX, targetY;
				@Override
				public void run() {
					try {
						while (isShown()) {
							if (syncing) {
								Thread.sleep(10);
							} else if (shake != 0) {
								if (stepCount % 2 == 0) {
									scroll(shake * bufferSize);
								} else {
									scroll(-bufferSize * shake);
								}
								stepCount ++;
								if (stepCount >= 2) {
									stepCount = 0;
									shake = 0;
								} else {
									Thread.sleep(120);
								}
							} else if (hide) {
								Thread.sleep(30);
							} else if (!scroling && targets.size() > 0) {
								int ti;
								synchronized (ScrollRelativeLayout.this) {
									ti = targets.get(0);
								}
								int si = startRow * col;
								// An index that is out of range, for example after a remove, drops
								// the target and falls through to a snap.
								if (ti < pos.size() && si < pos.size()) {
									try {
										targetPos = pos.get(ti);
										startPos = pos.get(si);
									} catch (Exception e) {
										e.printStackTrace();
										removeTarget();
										scroling = false;
										scrollStep = 24;
										moved = true;
										continue;
									}
									targetX = targetPos[0] + ti % col * hSpace;
									targetY = targetPos[1]+ ti / col * vSpace;
									int sy = showRow == 0 ? mDistanceY : startPos[1]+ si / col * vSpace;
									targetY -= sy;
									scroling = true;
								}else {
									removeTarget();
									scroling = false;
									scrollStep = 24;
									moved = true;
								}
							} else if (scroling) {
								// Each axis moves toward its target by scrollStep without
								// overshooting, and the step grows by 4 every 15 ms frame, so the
								// glide speeds up.
								if (targetX > fpos[0] ) {
									fpos[0]=Math.min(fpos[0] + scrollStep,targetX);
								}else if (targetX < fpos[0]) {
									fpos[0]=Math.max(fpos[0] - scrollStep,targetX);
								}
								if (targetY > fpos[1]) {
									fpos[1]=Math.min(fpos[1]+scrollStep,targetY);
								}else if (targetY < fpos[1]) {
									fpos[1]=Math.max(fpos[1]-scrollStep,targetY);
								}
								scrollStep+=4;
								// On arrival the target is popped, the step resets to 24, and
								// moved triggers a final snap.
								if (targetX==fpos[0]&&targetY==fpos[1]) {
									removeTarget();
									scroling = false;
									scrollStep = 24;
									moved = true;
								}
								focusView.postInvalidate();
								Thread.sleep(15);
							} else if (dir == 1) {
								// Scrolls at most twice scrollStep per 30 ms. With upDistance 100
								// and step 24 it scrolls 48, then min(52, 56) = 52, and finishes
								// on the next pass.
								int ss = scrollStep * 2;
								if (upDistance > 0) {
									scroll(-Math.min(upDistance, ss));
									upDistance -= Math.min(upDistance, ss);
									scrollStep += 4;
								} else if (downDistance > 0) {
									scroll(Math.min(downDistance, ss));
									downDistance -=Math.min(downDistance, ss);
									scrollStep += 4;
								} else {
									dir = 0;
									scrollStep = 24;
									moved = smoved = true;
								}
								focusView.postInvalidate();
								Thread.sleep(30);
							} else if (dir == 2) {
								int ss = scrollStep * 2;
								if (downDistance > 0) {
									scroll(Math.min(downDistance, ss));
									downDistance -= Math.min(downDistance, ss);
									scrollStep += 4;
								} else if (upDistance > 0) {
									scroll(-Math.min(upDistance, ss));
									upDistance -= Math.min(upDistance, ss);
									scrollStep += 4;
								} else {
									dir = 0;
									scrollStep = 24;
									moved = smoved = true;
								}
								focusView.postInvalidate();
								Thread.sleep(30);
							} else if (moved) {
								int si = startRow * col;
								startPos = pos.get(si);
								int[] ttPos = pos.get(cur);
								int tx = ttPos[0] + cur % col* hSpace;
								int ty = ttPos[1] + cur / col* vSpace;
								int sy = showRow == 0 ? mDistanceY : startPos[1]+ si / col * vSpace;
								ty -= sy;
								if (smoved) {
									// After a page scroll the content is realigned by the
									// difference between the scaled top offset and the running
									// total in scrolledY.
									if (scrolledY > 0) {
										smoved = false;
										int vey = ScreenAdapter.scaleHeight(sy) - scrolledY;
										scroll(vey);
									}
								}
								fpos[0]=tx;
								fpos[1]=ty;
								fpos[2]=ttPos[2];
								fpos[3]=ttPos[3];
								focusView.postInvalidate();
								moved = false;
								Thread.sleep(30);
							} else {
								Thread.sleep(50);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					scroller = null;
				}
			});
			scroller.start();
		}
	}
	
	/**
	 * Synchronized on the layout, the same lock the move methods hold while adding to targets.
	 */
	private synchronized void removeTarget() {
		targets.remove(0);
	}

	/* 按指定距离滑动 */
	public void scroll(final int y) {
		syncing = true;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				scrollBy(0, y);
				scrolledY += y;
				syncing = false;
			}
		});
	}
	
	public int getCount() {
		return child.size();
	}
	
	/**
	 * Installs the painter that draws the frame at fpos. Nothing is drawn while the width is 0 or
	 * hide is set.
	 */
	public void setFv(PaintableView fv) {
		focusView = fv;
		fv.setPaintable(new PaintListener() {
			Rect src = new Rect();
			Rect dst = new Rect();
			@Override
			public void paint(Canvas canvas) {
				if(fpos[2] != 0 && !hide) {
					if (isSquare) {
						drawFocusForPop(canvas, fpos[0] + 6,fpos[1] + 6,fpos[2] - 12, fpos[3] - 10);
					} else {
						drawFocus(canvas, fpos[0], fpos[1] + 1,fpos[2], fpos[3] - 2);
					}
				}
			}
			/* 绘制焦点 */
			@SuppressWarnings("deprecation")

			private void drawFocus(Canvas canvas, int x, int y, int w, int h) {
				// The nine-patch stretch area is taken from the bitmap's own size: a quarter of
				// its width from the left and half of its height from the top.
				Bitmap abitmap= BitmapFactory .decodeResource(MainActivity.getInstance() .getResources(),R.drawable.liebiao_focus_light233);
				NinePatch focusPatch = NinePatchHelper.createNinePatch(MainActivity.getInstance() .getResources(), abitmap,
						abitmap.getWidth() / 4, abitmap.getHeight() / 2,
						abitmap.getWidth() - abitmap.getHeight() / 2,
						abitmap.getHeight() - abitmap.getWidth() / 4,
						"");
				if(abitmap==null){
					focusView.invalidate();
				}else {
					// Frame units are scaled to pixels and shifted by the layout's screen
					// position, cached in loc.
					x = ScreenAdapter.scaleWidth(x);
					y = ScreenAdapter.scaleHeight(y);
					w = ScreenAdapter.scaleWidth(w);
					h = ScreenAdapter.scaleHeight(h);
				if (loc  == null) {
					loc = new int[2];
					ScrollRelativeLayout.this.getLocationOnScreen(loc);
				}
				x = x + loc[0];
				y = y + loc[1];
				dst.left = x;
				dst.top = y;
				dst.right = x + w;
				dst.bottom = y + h;
				Bitmap bitmap = activity.getCurScr().getImageCache().getBitmap("liebiao_focus.png");
				if (bitmap != null) 
				{
					canvas.drawBitmap(bitmap, null,dst, null);
				}
				
				// The halo reaches past the cell by half of a margin on each side: 80 scaled units
				// when the screen width is exactly 1920, 118 otherwise. So the left edge is x -
				// M/2 and the width is w + M.
				if(ScreenAdapter.getScreenWidth() == 1920){
					dst.left = x - ScreenAdapter.scaleWidth(80) / 2;
					dst.top = y - ScreenAdapter.scaleHeight(80)
							/ 2;
					dst.right = dst.left + w+ ScreenAdapter.scaleWidth(80);
					dst.bottom = dst.top + h
							+ ScreenAdapter.scaleHeight(80);
				}else{
					dst.left = x - ScreenAdapter.scaleWidth(118) / 2;
					dst.top = y - ScreenAdapter.scaleHeight(118)
							/ 2;
					dst.right = dst.left + w
							+ ScreenAdapter.scaleWidth(118);
					dst.bottom = dst.top + h
							+ ScreenAdapter.scaleHeight(118);
				}
				focusPatch.draw(canvas, dst);
				}
			}

			/* 高亮镜框绘制 */
			private void drawFocusForPop(Canvas canvas, int x, int y, int w, int h) { 
				
				Bitmap bitmap = activity.getCurScr().getImageCache().getBitmap("focus.png");
				if (bitmap == null) {
					return;
				}

				x = ScreenAdapter.scaleWidth(x);
				y = ScreenAdapter.scaleHeight(y);
				w = ScreenAdapter.scaleWidth(w);
				h = ScreenAdapter.scaleHeight(h);

				if (loc == null) {
					loc = new int[2];
					ScrollRelativeLayout.this.getLocationOnScreen(loc);
				}
				x = x + loc[0];
				y = y + loc[1];
				dst.left = x;
				dst.top = y;
				dst.right = x + w;
				dst.bottom = y + h;
				Bitmap buttonbg = activity.getCurScr().getImageCache().getBitmap("liebiao_focus.png");
				if (buttonbg != null)
				{
					canvas.drawBitmap(buttonbg, null,dst, null);
				}
				
				// 左上角
				src.left = 0;
				src.top = 0;
				src.right = 66;
				src.bottom = 66;
				dst.left = x - ScreenAdapter.scaleMin(39);
				dst.top = y - ScreenAdapter.scaleMin(39);
				dst.right = dst.left + ScreenAdapter.scaleMin(50);
				dst.bottom = dst.top + ScreenAdapter.scaleMin(50);
				canvas.drawBitmap(bitmap, src, dst, null);

				// 右上角
				src.left = 126;
				src.top = 0;
				src.right = 192;
				src.bottom = 66;
				dst.left = x + w
						+ ScreenAdapter.scaleMin(-11);
				dst.top = y - ScreenAdapter.scaleMin(39);
				dst.right = dst.left + ScreenAdapter.scaleMin(50);
				dst.bottom = dst.top + ScreenAdapter.scaleMin(50);
				canvas.drawBitmap(bitmap, src, dst, null);

				// 左下角
				src.left = 0;
				src.top = 126;
				src.right = 66;
				src.bottom = 192;
				dst.left = x - ScreenAdapter.scaleMin(39);
				dst.top = y + h
						+ ScreenAdapter.scaleMin(-11);
				dst.right = dst.left + ScreenAdapter.scaleMin(50);
				dst.bottom = dst.top + ScreenAdapter.scaleMin(50);
				canvas.drawBitmap(bitmap, src, dst, null);

				// 右下角
				src.left = 126;
				src.top = 126;
				src.right = 192;
				src.bottom = 192;
				dst.left = x + w
						+ ScreenAdapter.scaleMin(-11);
				dst.top = y + h
						+ ScreenAdapter.scaleMin(-11);
				dst.right = dst.left + ScreenAdapter.scaleMin(50);
				dst.bottom = dst.top + ScreenAdapter.scaleMin(50);
				canvas.drawBitmap(bitmap, src, dst, null);

				// 上边
				src.left = 66;
				src.top = 0;
				src.right = 126;
				src.bottom = 66;
				dst.left = x + ScreenAdapter.scaleMin(11);
				dst.top = y - ScreenAdapter.scaleMin(39);
				dst.right = x + w
						+ ScreenAdapter.scaleMin(-11);
				dst.bottom = dst.top + ScreenAdapter.scaleMin(50);
				canvas.drawBitmap(bitmap, src, dst, null);

				// 下边
				src.left = 66;
				src.top = 126;
				src.right = 126;
				src.bottom = 192;
				dst.left = x + ScreenAdapter.scaleMin(11);
				dst.top = y + h
						+ ScreenAdapter.scaleMin(-11);
				dst.right = x + w
						+ ScreenAdapter.scaleMin(-11);
				dst.bottom = dst.top + ScreenAdapter.scaleMin(50);
				canvas.drawBitmap(bitmap, src, dst, null);

				// 左边
				src.left = 0;
				src.top = 66;
				src.right = 66;
				src.bottom = 126;
				dst.left = x - ScreenAdapter.scaleMin(39);
				dst.top = y + ScreenAdapter.scaleMin(11);
				dst.right = dst.left + ScreenAdapter.scaleMin(50);
				dst.bottom = y + h
						+ ScreenAdapter.scaleMin(-11);
				canvas.drawBitmap(bitmap, src, dst, null);

				// 右边
				src.left = 126;
				src.top = 66;
				src.right = 192;
				src.bottom = 126;
				dst.left = x + w
						+ ScreenAdapter.scaleMin(-11);
				dst.top = y + ScreenAdapter.scaleMin(11);
				dst.right = dst.left + ScreenAdapter.scaleMin(50);
				dst.bottom = y + h
						+ ScreenAdapter.scaleMin(-11);
				canvas.drawBitmap(bitmap, src, dst, null);
			}
		});
	}
	
	public void setShowRow(int r) {
		showRow = r;
	}
	
	public void setHide(boolean hide) {
		this.hide = hide;
		focusView.invalidate();
	}
	
	public void setHs(int s) {
		hSpace = s;
	}
	
	public void setVs(int s) {
		vSpace = s;
	}
	
	public int getStartRow() {
		return startRow;
	}
	
	/**
	 * Expects seven space-separated integers: startRow, curRow, cur and the four fpos values. For
	 * each start row it adds the scaled height of the start row's first cell plus vSpace, then
	 * scrolls by the total.
	 */
	public void restore(String ss) {
		if(ss != null) {
			String[] temp = ss.split(" ");
			startRow = Integer.parseInt(temp[0]);
			curRow = Integer.parseInt(temp[1]);
			cur = Integer.parseInt(temp[2]);
			fpos[0] = Integer.parseInt(temp[3]);
			fpos[1] = Integer.parseInt(temp[4]);
			fpos[2] = Integer.parseInt(temp[5]);
			fpos[3] = Integer.parseInt(temp[6]);
			int dy = 0;
			for (int i = 0; i < startRow; i++) {
				dy += ScreenAdapter.scaleHeight(pos.get(startRow * col)[3] + vSpace);
			}
			scroll(dy);
		}
	}
	
	public View getChild(int i) {
		return child.get(i);
	}
	
	public int getCur() {
		return cur;
	}
	
	public String getCurTag() {
		// cur is -1 once the last child is removed, and then no tag is returned.
		return cur < 0 ? null : (String)child.get(cur).getTag();
	}
	
	/**
	 * Same bookkeeping as add, done at once on the caller's thread, with the view attached later
	 * on the UI thread. Only the first cell seeds the frame here.
	 */
	public void postAdd(final View v, final int[] p) {
		final int index = pos.size();
		if (index == 0) {
			fpos[0] = p[0];
			fpos[1] = p[1];
			fpos[2] = p[2];
			fpos[3] = p[3];
			focusView.postInvalidate();
		}
		child.add(v);
		pos.add(p);
		row = child.size() / col + (child.size() % col > 0 ? 1 : 0);
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				addView(v, RelativeLayoutHelper.createSizedLayoutParams(
						p[0] + index % col * hSpace, p[1] + index / col * vSpace,
						p[2], p[3], false));
			}
		});
	}
	
	/**
	 * Each tile from the match onward copies its successor, and then the last view and the last
	 * position are dropped, so each slot keeps its place while the contents shift left.
	 */
	public synchronized void remove(String pn, boolean fv) {
		int i = 0;
		boolean found = false;
		for (; i < child.size(); i++) {
			if (pn.equals(((Tile)child.get(i)).getPn())) {
				found = true;
				break;
			}
		}
		if (found) {
			for (; i < child.size() - 1; i++) {
				((Tile)child.get(i)).copy((Tile)child.get(i + 1));
			}
			int last = child.size() - 1;
			pos.remove(last);
			final View v = child.remove(last);
			row = child.size() / col + (child.size() % col > 0 ? 1 : 0);
			// An empty grid hides the frame and parks it off screen.
			if (child.size() == 0) {
				hide = true;
				cur = -1;
				fpos[0] = -1000;
				focusView.postInvalidate();
			} else if (cur >= child.size()) {
				// Rows here are counted by col. If the clamped focus moves
				// into an earlier row, the page scrolls up by one row.
				int sr = cur / col;
				cur = child.size() - 1;
				targets.add(cur);
				int er = cur / col;
				scrollStep = ScreenAdapter.scaleWidth(pos.get(cur)[2] + hSpace) / 10;
				startScroll();
				if (sr > er) {
					if (curRow > 0) {
						curRow--;
					}
					if (startRow > 0) {
						startRow--;
						upDistance += ScreenAdapter.scaleHeight(pos.get(startRow * col)[3] + vSpace);
						dir = 1;
						startScroll();
					}
				}
				if (fv) {
					activity.setFocus((String)child.get(cur).getTag());
				}
			}
			// The view leaves the hierarchy on the UI thread, after the lists have already been
			// updated.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					removeView(v);
				}
			});
		}
	}
	
	/**
	 * Same as remove with fv true, so app focus follows the clamped cell.
	 */
	public synchronized void remove(String pn) {
		remove(pn, true);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		loc = new int[2];
		ScrollRelativeLayout.this.getLocationOnScreen(loc);
		focusView.invalidate();
	}
	
	public ArrayList<View> getChild() {
		return child;
	}
	
	public void setBufferSize(int bufferSize) {
		this.bufferSize = bufferSize;
	}
	
	public void setBase(MainActivity b) {
		activity = b;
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

	public void setCurRow(int curRow) {
		this.curRow = curRow;
	}

	public void setStartRow(int startRow) {
		this.startRow = startRow;
	}

	/**
	 * Sets the scroll total without scrolling; the snap after a page scroll measures against this
	 * value.
	 */
	public void setDy(int dy) {
		this.scrolledY = dy;
	}
	
	public void setCur(int cur) {
		this.cur = cur;
	}
}
