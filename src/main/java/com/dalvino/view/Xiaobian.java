/*
 * Picks one recommended item from a list and draws its icon, title and description at fixed scaled
 * positions on a scaled tile. setData stores the list and calls switchApp, which chooses the item
 * in three passes: the first entry whose tag type is not "0" or whose package is not installed,
 * else the first tag "0" entry needing an update, else the first entry. The choice lands in
 * dataBean, which onDraw and getUrl read. The icon then loads asynchronously into imgBitmap and
 * triggers a delayed redraw.
 */
package com.dalvino.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;

import base.device.InstalledAppLoader;
import base.device.ScreenAdapter;

import com.dalsaria.www.image.ImageLoader2;
import com.dalsaria.www.image.load.callback.BitmapCallback;
import com.dalvino.Tool.AppUpdateUtil;
import com.dalvino.bean.JingPingHomeItemBean;
import com.dalvino.bean.JingPingHomeItemBeanEx;

import java.util.List;

public class Xiaobian extends ScaleTile {
	
	protected Rect dst = new Rect();
	protected Paint paint = new Paint();
	private Bitmap imgBitmap;
	private List<JingPingHomeItemBeanEx> dataList;
	private JingPingHomeItemBeanEx dataBean;
	
	/**
	 * Scaled from 102x102 design units; also passed as the requested size to the image loader, so
	 * the setters change only drawing and later loads.
	 */
	private int iconWidth = ScreenAdapter.scaleWidth(102);
	private int iconHeight = ScreenAdapter.scaleHeight(102);
	
	public Xiaobian(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isDataVailed()) {
			if (dataBean.getApptitle() != null) {
				paint.setColor(0xFFFFFFFF);
				paint.setTextSize(ScreenAdapter.scaleMin(32));
				int nX = ScreenAdapter.scaleWidth(170);
				// ascent is negative, so its magnitude is added to turn the scaled 53 offset into
				// the text's top edge rather than its baseline.
				int nY =  ScreenAdapter.scaleHeight(53) + (int)Math.abs(paint.ascent());
				canvas.drawText(dataBean.getApptitle(), nX, nY, paint);
			}

			if (dataBean.getTjdes() != null) {
				paint.setColor(0x99FFFFFF);
				paint.setTextSize(ScreenAdapter.scaleMin(24));
				int nX = ScreenAdapter.scaleWidth(170);
				int nY = ScreenAdapter.scaleHeight(98) + (int)Math.abs(paint.ascent());
				canvas.drawText(dataBean.getTjdes(), nX, nY, paint);
			}
			if (imgBitmap != null) {
				dst.left = ScreenAdapter.scaleWidth(50);
				dst.top = ScreenAdapter.scaleHeight(39);
				dst.right = dst.left + iconWidth;
				dst.bottom = dst.top + iconHeight;
				// A null source rect draws the whole bitmap stretched into dst.
				canvas.drawBitmap(imgBitmap, null, dst, null);
			}
		}
	}
	
	/**
	 * True only once switchApp has chosen an item.
	 */
	public boolean isDataVailed() {
		return dataBean != null;
	}

	@Override
	public String getUrl() {
		if (isDataVailed()) {
			return dataBean.getView();
		}
		return null;
	}
	

	public JingPingHomeItemBeanEx getDataBean() {
		return dataBean;
	}

	public Bitmap getImgBitmap() {
		return imgBitmap;
	}

	public int getIconWidth() {
		return iconWidth;
	}

	public void setIconWidth(int iconWidth) {
		this.iconWidth = iconWidth;
	}

	public int getIconHeight() {
		return iconHeight;
	}

	public void setIconHeight(int iconHeight) {
		this.iconHeight = iconHeight;
	}

	public <T extends JingPingHomeItemBean> void setData(List<T> lislist) {
		if (lislist == null || lislist.size() == 0) {
			return;
		}
		// Empties a different previous list in place before the new one is stored; an empty or null
		// argument keeps the current data.
		if (this.dataList != lislist) {
			clear();
		}
		// Unchecked cast: the loops in switchApp read the elements as JingPingHomeItemBeanEx, so
		// callers must pass elements of that type.
		this.dataList = (List<JingPingHomeItemBeanEx>) lislist;
		switchApp();
	}

	/**
	 * Empties the caller's list object itself; dataBean and imgBitmap are kept, so the tile keeps
	 * drawing the last item.
	 */
	public void clear() {
		if (dataList != null) {
			dataList.clear();
			dataList = null;
		}
	}
	
	/**
	 * Running it again on the same list re-checks installed and update status.
	 */
	public void switchApp() {
		if (dataList == null || dataList.size() == 0) {
			return;
		}
		
		JingPingHomeItemBeanEx data = null;
		for (JingPingHomeItemBeanEx bean: dataList) {
			// TagType不为0（非apk），或者是apk且没有安装。
			if (!bean.getTagtype().equals("0") || !InstalledAppLoader.isInstalled(bean.getPackname())) {
				data = bean;
				break;
			}
		}
		if (data == null) {
			// Reached only when every entry has tag type "0" and is installed.
			for (JingPingHomeItemBeanEx bean: dataList) {
				// 如果TagType为0，是apk，并且有更新。
				if (bean.getTagtype().equals("0") && AppUpdateUtil.getInstance().isNeedUpdate(bean.getPackname())) {
					data = bean;
					break;
				}
			}
		}
		if (data == null) {
			// Every entry is installed with no update pending, so the first one is shown.
			data = dataList.get(0);
		}
		
		dataBean = data;
		if (dataBean != null) {
			// Text draws now; the icon follows when its load completes.
			postInvalidate();
			if (!TextUtils.isEmpty(dataBean.getAppico())) {
				ImageLoader2.getInstance().loadImage(dataBean.getAppico(), this, iconWidth, iconHeight, new BitmapCallback() {

					@Override
					public void bitmapCallBack(Bitmap bitmap) {
						imgBitmap = bitmap;
						postInvalidateDelayed(50);
					}
				});
			} else {
				// Without this, the previous item's icon would be drawn beside the new item's
				// text.
				imgBitmap = null;
			}
		}
	}
}
