/*
 * Draws one app tile straight onto a canvas: background, an installed or update tag, the icon, a
 * centred title and, for a paused download, an overlay with localised text. setData stores the app
 * info and starts an asynchronous icon load whose callback repaints the tile. Until that load
 * finishes, drawContent paints a default icon. The status that drawContent checks comes from
 * DownloadAppStatusHelper and is refreshed each time the window becomes visible.
 */
package com.dalvino.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import base.utils.SystemUtil;
import base.utils.TypeConvertUtil;

import com.dalvino.R;
import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.base.utils.bitmap.ImageLoader2;
import com.dalvino.base.utils.layout.ScaleUtils;
import com.dalvino.bean.LocalAppPkgInfo;
import com.dalvino.helper.DownloadAppStatusHelper;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class AppItemView extends BaseCanvasView{

	private LocalAppPkgInfo appInfo;
	//绘制区域
	private Rect drawRect=new Rect();
	private Paint paint = new Paint();
	//应用图标
	private Bitmap iconBitmap;
	//默认图标
	private Bitmap defaultIconBitmap;
	private String iconUrl;
	//"已暂停"文字
	private String[][] pauseLabels ={
			{
				"已暂停"
			},
			{
				"已暫停"
			}
	};
	
	public DownloadAppStatusHelper.EnumAppStatus getmAppStatus() {
		return appStatus;
	}

	public void setmAppStatus(DownloadAppStatusHelper.EnumAppStatus mAppStatus) {
		this.appStatus = mAppStatus;
	}

	// 当前应用状态
	public DownloadAppStatusHelper.EnumAppStatus appStatus=DownloadAppStatusHelper.EnumAppStatus.AppStatus_unknow;
	
	/**
	 * Null info is ignored and the previous data stays. iconBitmap is cleared before the load
	 * starts, so the next draw shows the default icon instead of the previous app's image.
	 */
	public void setData(LocalAppPkgInfo info){
		if(info!=null){
			appInfo=info;
			iconUrl=info.getAppPackageInfo().getAppico();
			iconBitmap=null;
			postInvalidate();
			final String requestUrl=iconUrl;
			ImageLoader2.loadImage(iconUrl, new SimpleImageLoadingListener() {
				
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					// This is a reference check. If setData ran again in the meantime, iconUrl
					// holds a newer string, and this late result is dropped so it cannot overwrite
					// the newer icon.
					if(requestUrl!=iconUrl){
						return;
					}
					iconBitmap=loadedImage;
					postInvalidate();
				}
			});
		}
	}
	
	@SuppressLint("ClickableViewAccessibility")
	public AppItemView(Context context) {
		super(context);
		// Removes any touch listener installed on this view so far.
		super.setOnTouchListener(null);
	}
	

	@Override
	public void drawContent(Canvas canvas) {
		//背景图片
		drawRect.left=0;
		drawRect.top=0;
		drawRect.right=super.getWidth();
		drawRect.bottom=super.getHeight();
		Bitmap bg=ImageLoader2.loadBitmapFromResource(R.drawable.essentials_list_bg);
		if(bg!=null){
			canvas.drawBitmap(bg, null, drawRect, null);
		}
		//标签 更新/已安装
		Bitmap tag=null;
		if(appStatus==DownloadAppStatusHelper.EnumAppStatus.AppStatus_installed){
			tag=ImageLoader2.loadBitmapFromResource(R.drawable.essentials_tag_install);
		}else if(appStatus==DownloadAppStatusHelper.EnumAppStatus.AppStatus_need_update){
			tag=ImageLoader2.loadBitmapFromResource(R.drawable.essentials_tag_update);
		}
		if(tag!=null){
			// The tag sits in the top-right corner, from 58 to 3 scaled units in from the right
			// edge and from 3 to 24 scaled units down.
			drawRect.left=super.getWidth()-ScaleUtils.scaleWidth(58);
			drawRect.top=ScaleUtils.scaleHeight(3);
			drawRect.right=super.getWidth()-ScaleUtils.scaleWidth(3);
			drawRect.bottom=ScaleUtils.scaleHeight(24);
			canvas.drawBitmap(tag, null, drawRect, null);
		}
		//应用图标
		drawRect.left=ScaleUtils.scaleWidth(41);
		drawRect.top=ScaleUtils.scaleHeight(28);
		drawRect.right=drawRect.left+ScaleUtils.scaleWidth(130);
		drawRect.bottom=drawRect.top+ScaleUtils.scaleHeight(130);
		if(iconBitmap!=null){
			canvas.drawBitmap(iconBitmap, null, drawRect, null);
		}else {
			// The default icon is loaded once and kept in the field for later draws.
			if(defaultIconBitmap==null){
				defaultIconBitmap=ImageLoader2.loadBitmapFromResource(R.drawable.tui6);
			}
			if(defaultIconBitmap!=null){
				canvas.drawBitmap(defaultIconBitmap, null, drawRect, null);
			}
		}
		//应用名称
		if(appInfo!=null && appInfo.getAppPackageInfo().getApptitle()!=null){
			paint.setColor(0xffffffff);
			paint.setTextSize(ScaleUtils.scale(25));
			int aw=(int) paint.measureText(appInfo.getAppPackageInfo().getApptitle());
			// Centres the title. For example, a 300-pixel-wide view with a 200-pixel title gives
			// tx = 50. A title wider than the view gets a negative tx and is cut off on both
			// sides.
			int tx=(super.getWidth()-aw)/2;
			int ty=ScaleUtils.scaleHeight(193);
			canvas.drawText(appInfo.getAppPackageInfo().getApptitle(), tx, ty, paint);
		}
		//暂停遮罩
		if(appStatus==DownloadAppStatusHelper.EnumAppStatus.AppStatus_downloadTask_pause){
			Bitmap stop=ImageLoader2.loadBitmapFromResource(R.drawable.zj_stop);
			drawRect.left=0;
			drawRect.top=0;
			drawRect.right=super.getWidth();
			drawRect.bottom=super.getHeight();
			if(stop!=null){
				canvas.drawBitmap(stop, null, drawRect, null);
			}
			String text=pauseLabels[AppConfig.language][0];
			paint.setColor(0xffffffff);
			paint.setTextSize(ScaleUtils.scale(26));
			paint.measureText(text);
			canvas.drawText(text,ScaleUtils.scaleWidth(67), ScaleUtils.scaleHeight(100), paint);
		}
	}
	
	@Override
	public String getUrl() {
		return appInfo==null?null:appInfo.getAppPackageInfo().getView();
	}
	
	
	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		if(visibility==View.VISIBLE){
			refreshAppStatus();
		}
	}


	public void refreshAppStatus(){
		if(appInfo==null){
			return;
		}
		// A blank app id is replaced with "0" before parsing, so an app without an id is looked up
		// with id 0.
		appStatus=DownloadAppStatusHelper.getInstance().getAppStatus(
				appInfo.getAppPackageInfo().getPackname(),
				TypeConvertUtil.parseIntOrDefault(
						SystemUtil.isBlank(appInfo.getAppPackageInfo().getAppid())?"0":appInfo.getAppPackageInfo().getAppid(),0));
		invalidate();
	}
	
}
