/*
 * Draws one app tile with five layers: a background, a status badge, the app icon, its title and,
 * while a download is paused, a covering stop image with a label. setData stores the package info
 * and starts an asynchronous icon load; its callback keeps the bitmap and requests a redraw.
 * updateStatus asks DownloadAppStatusUtils for the app's status and redraws. It runs whenever the
 * window becomes visible and whenever NecessaryInstalledTile invalidates.
 */
package com.dalvino.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import base.config.AppConfig;
import base.device.ScreenAdapter;
import base.model.ImageRequest;
import base.main.MainActivity;

import com.dalsaria.www.image.load.callback.BitmapCallback;
import com.dalsaria.www.image.ImageLoader2;
import com.dalvino.Tool.DownloadAppStatusUtils;
import com.dalvino.bean.LocalAppPkgInfo;
import com.dalvino.download.ImageDownloader;
import com.dalvino.utils.CustomUtil;

public class NecessaryInstalledBaseTile extends Tile {

	private LocalAppPkgInfo mLocalAppInfo;

	private String iconUrl;
	private Bitmap bimgs;
	private Rect dst = new Rect();
	private Paint paint = new Paint();
	/**
	 * Holds two variants of the paused label, one per row. AppConfig.errorCount picks the row in
	 * onDraw, so it has to be 0 or 1 or the lookup throws.
	 */
	private String[][] lang = { { "已暂停" }, { "已暫停" } };

	/**
	 * onDraw reads this public field. Its initial unknown value draws neither a badge nor the
	 * paused overlay.
	 */
	public DownloadAppStatusUtils.EnumAppStatus mAppStatus = DownloadAppStatusUtils.EnumAppStatus.AppStatus_unknow;

	@SuppressLint("ClickableViewAccessibility")
	public NecessaryInstalledBaseTile(Context context) {
		super(context);
		super.setOnTouchListener(null);

		// Registers the four asset images with the current screen. Any exception here is ignored,
		// so the tile is still built.
		try {
			MainActivity.getInstance().getCurScr()
					.addCommonImage(new ImageRequest("zj_b.png", this));
			MainActivity
					.getInstance()
					.getCurScr()
					.addCommonImage(new ImageRequest("zj_stop.png", this));

			MainActivity
                    .getInstance()
                    .getCurScr()
                    .addCommonImage(new ImageRequest("tag_in.png", this));

			MainActivity
					.getInstance()
					.getCurScr()
					.addCommonImage(new ImageRequest("tag_up.png", this));

		} catch (Exception localException) {

		}

	}

	public void setData(LocalAppPkgInfo info) {
		// A null info is ignored. A new info replaces the icon once its bitmap arrives.
		if (info != null) {
			mLocalAppInfo = info;
			iconUrl = mLocalAppInfo.getAppPackageInfo().getAppico();
			ImageDownloader.getInstance().start(iconUrl);
			ImageLoader2.getInstance().loadImage(iconUrl, this, new BitmapCallback() {
				@Override
				public void bitmapCallBack(Bitmap bitmap) {
					bimgs = bitmap;
					// postInvalidate works from any thread, so the redraw does not depend on which
					// thread ImageLoader2 calls back on.
					postInvalidate();
				}
			});
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		dst.left = 0;
		dst.top = 0;
		dst.right = super.getWidth();
		dst.bottom = super.getHeight();

		Bitmap bimg = CustomUtil.getBitmapFromAsset(getContext(), "zj_b.png", true);
		if (bimg != null) {
			canvas.drawBitmap(bimg, null, dst, null);
		}

		// The installed and needs-update states share one badge slot in the top-right corner. It
		// runs from scaleWidth(90) to scaleWidth(4) in from the right edge and from scaleHeight(4)
		// to scaleHeight(36) down.
		if (mAppStatus == DownloadAppStatusUtils.EnumAppStatus.AppStatus_installed) {
			bimg = CustomUtil.getBitmapFromAsset(getContext(), "tag_in.png", true);
			if (bimg != null) {
				dst.left = super.getWidth() - ScreenAdapter.scaleWidth(90);
				dst.top = ScreenAdapter.scaleHeight(4);
				dst.right = super.getWidth() - ScreenAdapter.scaleWidth(4);
				dst.bottom = ScreenAdapter.scaleHeight(36);
				canvas.drawBitmap(bimg, null, dst, null);
			}
		} else if (mAppStatus == DownloadAppStatusUtils.EnumAppStatus.AppStatus_need_update) {
			bimg = CustomUtil.getBitmapFromAsset(getContext(), "tag_up.png", true);
			if (bimg != null) {
				dst.left = super.getWidth() - ScreenAdapter.scaleWidth(90);
				dst.top = ScreenAdapter.scaleHeight(4);
				dst.right = super.getWidth() - ScreenAdapter.scaleWidth(4);
				dst.bottom = ScreenAdapter.scaleHeight(36);
				canvas.drawBitmap(bimg, null, dst, null);
			}
		}

		// The icon box is a scaleMin(160) square, centered horizontally and scaleHeight(33) down;
		// at width 262 and scale 1 it spans 51 to 211.
		dst.left = (super.getWidth() - ScreenAdapter.scaleMin(160)) / 2;
		dst.top = ScreenAdapter.scaleHeight(33);
		dst.right = dst.left + ScreenAdapter.scaleMin(160);
		dst.bottom = dst.top + ScreenAdapter.scaleMin(160);

		if (bimgs != null) {
			canvas.drawBitmap(bimgs, null, dst, null);
		}

		if (mLocalAppInfo != null && mLocalAppInfo.getAppPackageInfo().getApptitle() != null) {
			paint.setColor(0xffffffff);
			paint.setTextSize(ScreenAdapter.scaleMin(32));
			int w = (int) paint.measureText(mLocalAppInfo.getAppPackageInfo().getApptitle());
			int x = (super.getWidth() - w) / 2;
			int y = ScreenAdapter.scaleHeight(248);
			canvas.drawText(mLocalAppInfo.getAppPackageInfo().getApptitle(), x, y, paint);
		}

		// The stop image is drawn after the icon and title, so it covers them. The paused label is
		// centered on top of it, with its baseline at scaleHeight(124).
		if (mAppStatus == DownloadAppStatusUtils.EnumAppStatus.AppStatus_downloadTask_pause) {
			bimg = CustomUtil.getBitmapFromAsset(getContext(), "zj_stop.png", true);
			dst.left = 0;
			dst.top = 0;
			dst.right = super.getWidth();
			dst.bottom = super.getHeight();

			if (bimg != null) {
				canvas.drawBitmap(bimg, null, dst, null);
			}
			
			int count =AppConfig.errorCount;
			String str = lang[count][0];
			paint.setColor(0xffffffff);
			paint.setTextSize(ScreenAdapter.scaleMin(32));
			int w = (int) paint.measureText(str);
			int x = (super.getWidth() - w) / 2;
			int y = ScreenAdapter.scaleHeight(124);
			canvas.drawText(str, x, y, paint);
		}
	}

	@Override
	public String getUrl() {
		return mLocalAppInfo == null ? null : mLocalAppInfo.getAppPackageInfo().getView();
	}

	
	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		// Refreshing on each return to visible makes a status change that happened while hidden
		// show up.
		if (visibility == VISIBLE) {
			updateStatus();
		}
	}

	public void updateStatus() {
		if(mLocalAppInfo!=null){
			// appid must parse as an int, or Integer.parseInt throws NumberFormatException. Before
			// setData has run, nothing happens. The invalidate call needs the UI thread.
			mAppStatus = DownloadAppStatusUtils.getInstance()
					.getAppStatus(mLocalAppInfo.getAppPackageInfo().getPackname(),
							Integer.parseInt(mLocalAppInfo.getAppPackageInfo().getAppid()));
			invalidate();
		}
	}

}
