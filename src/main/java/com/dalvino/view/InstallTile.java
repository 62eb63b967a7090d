/*
 * A list row for an installable package. It stretches a box image over the row, draws the icon in
 * a square of scaled 130 at the left, then the name, version and size, and optionally a selected
 * or unselected mark. A name too wide for its column scrolls as a two-copy marquee while the tile
 * is focused, kept moving by a helper thread that redraws every 100 ms. copy takes all row data
 * from another InstallTile, and install passes the package name and file path to InstallTip.
 */
package com.dalvino.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import base.device.ScreenAdapter;
import base.main.MainActivity;

import java.io.File;

public class InstallTile extends Tile {
	private Bitmap icon;
	private String name;
	private String size;
	private String ver;
	private String pn;
	
	private Rect dst = new Rect();
	
	private Paint paint = new Paint();
	
	private long delay;
	private long delay1;
	private int x1;
	private int x2;
	
	private boolean select;
	
	private String filePath;
	
	private Thread update;
	
	private boolean showSel;
	
	public InstallTile(Context context) {
		super(context);
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.clipRect(0, 0, super.getWidth(), super.getHeight());
		dst.left = 0;
		dst.top = 0;
		dst.right = super.getWidth();
		dst.bottom = super.getHeight();
		Bitmap b = MainActivity.getInstance().getCurScr().getImageCache().getBitmap("liebiao_box.png");
		if(b!=null){
			canvas.drawBitmap(b, null, dst, null);
		}
		
		// m centres the 130 icon square vertically and is reused as its left margin, e.g. height
		// 170 at scale 1 gives m = 20.
		int m = (super.getHeight() - ScreenAdapter.scaleMin(130))/2;
		
		if(icon!=null && !icon.isRecycled()){
			dst.left = m;
			dst.top = dst.left;
			dst.right = dst.left + ScreenAdapter.scaleMin(130);
			dst.bottom = dst.top + ScreenAdapter.scaleMin(130);
			canvas.drawBitmap(icon, null, dst, null);
		}
		
		// The text column starts scaled 10 to the right of the icon.
		int tx = m + ScreenAdapter.scaleMin(140);

		if(name!=null){
			paint.setColor(0xffffffff);
			paint.setTextSize(ScreenAdapter.scaleMin(38));
			// xx is the width left for the name, keeping a 28 pixel gap at the right edge.
			int xx = super.getWidth() - tx - 28;
			int w = (int) paint.measureText(name);
			// A name wider than the space scrolls as a marquee while focused
			if(w>xx && super.isFocuzed()){
				
				// delay of 0 means the marquee has not started: record the start time and place
				// the two copies w + 40 apart.
				if(delay==0){
					delay = System.currentTimeMillis();
					delay1 = delay;
					x1 = tx;
					
					 x2 = tx + w + 40;
				}else{
					// For the first second both copies are held at their start positions before
					// scrolling begins.
					if(System.currentTimeMillis() - delay1 <= 1000){
						x1 = tx;
						x2 = tx + w + 40;
					}else{
						// Afterwards both copies move 10 pixels left every 200 ms; a copy that
						// passes tx - w wraps to w + 40 past the other, so the two trail each other
						// by w + 40.
						if(System.currentTimeMillis() - delay > 200 && super.isFocuzed()){
							delay = System.currentTimeMillis();
						
							x1 -= 10;
							x2 -= 10;
							if(x1<tx-w){
								x1 = x2+40 + w;
							}
							
							if(x2<tx-w){
								x2 = x1+40 + w;
							}
						}else if(!super.isFocuzed()){
							// On losing focus the copies snap back to their start positions.
							x1 = tx;
							x2 = tx + w + 40;
						}
					}
				}

				canvas.save();
				// Clipping to the text column hides the scrolling copies outside it.
				canvas.clipRect(tx,0, tx+xx, super.getHeight());
				 canvas.drawText(name, x1, m + Math.abs(paint.ascent()), paint);
				
				 canvas.drawText(name, x2, m + Math.abs(paint.ascent()), paint);
				 canvas.restore();
				
				// Keeps redraws coming while the marquee runs; nothing new starts if the helper
				// thread is already alive.
				startupdate();
			}else{
				// Resetting delay makes the next overflow while focused start again with the
				// one-second pause.
				delay = 0;
				 canvas.save();
					canvas.clipRect(tx,0, tx+xx, super.getHeight());
				 canvas.drawText(name, tx, m + Math.abs(paint.ascent()), paint);
				 canvas.restore();
			}
			
		}
		
		canvas.clipRect(0,0, super.getWidth(), super.getHeight());

		paint.setTextSize(ScreenAdapter.scaleMin(24));
		paint.setColor(0x99ffffff);
		// The version sits scaled 58 below m and the size another 43 below it.
		int y = m + ScreenAdapter.scaleHeight(58);
		if(ver!=null){
			canvas.drawText(ver, 
					tx, 
					y + Math.abs(paint.ascent()), 
					paint);
		}
		y = y + ScreenAdapter.scaleHeight(43);
		if(size!=null){
			canvas.drawText(size, 
					tx, 
					y + Math.abs(paint.ascent()), 
					paint);
		}
		
		if(showSel){
			// The mark sits in the top-right corner, 53x54 scaled, 5 in from the top and right
			// edges.
			dst.left = super.getWidth() - ScreenAdapter.scaleMin(58);
			dst.top = ScreenAdapter.scaleWidth(5);
			dst.right = dst.left + ScreenAdapter.scaleMin(53);
			dst.bottom = dst.top + ScreenAdapter.scaleMin(54);
			Bitmap b1 = MainActivity.getInstance().getCurScr().getImageCache().getBitmap(select?"sel.png":"usel.png");
			if(b1!=null){
				canvas.drawBitmap(b1, null, dst, null);
			}
		}
	}
	
	@Override
	public void copy(Tile b){
		super.copy(b);
		// b must be an InstallTile, or the cast throws ClassCastException; the icon bitmap is
		// shared by reference, not duplicated.
		InstallTile t = (InstallTile)b;
		icon = t.icon;
		name = t.name;
		size = t.size;
		pn = t.pn;
		ver = t.ver;
		select = t.select;	
		filePath = t.filePath;
		showSel = t.showSel;
		
		super.postInvalidate();
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
		super.postInvalidate();
	}

	public boolean isShowSel() {
		return showSel;
	}

	public void setShowSel(boolean showSel) {
		// Unlike toggleShowSel, this does not redraw.
		this.showSel = showSel;
	}
	
	public void toggleShowSel(){
		this.showSel = !showSel;
		super.postInvalidate();
	}
	
	private void startupdate(){
		if(update==null){
			// Redraws every 100 ms while focused, then clears update and redraws once more so the
			// unfocused layout is drawn, or a focus that came back starts a new thread.
			update =new Thread(new Runnable() {
				
				@Override
				public void run() {
					try{
						
						while(isFocuzed()){
							postInvalidate();
							Thread.sleep(100);
						}
					}catch(Exception e){
						e.printStackTrace();
					}
					
					update = null;
					postInvalidate();
				}
			});
			update.start();
		}
	}
	
	public void install(){
		// filePath and pn must be set first; new File(null) throws NullPointerException.
		File f = new File(filePath);
		// Only the part before the first "&&" is passed on, e.g. "a.b&&x" gives "a.b".
		String p = pn.split("&&")[0];
		InstallTip.setInstallData(MainActivity.getInstance().getApplication(),p, f.getAbsolutePath(),0,false);
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	@Override
	public String getPn() {
		return pn;
	}

	public void setPn(String pn) {
		this.pn = pn;
	}

	public Bitmap getIcon() {
		return icon;
	}

	public void setIcon(Bitmap icon) {
		this.icon = icon;
	}

	public String getVer() {
		return ver;
	}

	public void setVer(String ver) {
		this.ver = ver;
	}
}
