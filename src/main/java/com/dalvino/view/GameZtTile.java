/*
 * Shows a topic banner whose picture comes from a JSON "img" URL. setData starts the download and
 * registers the image under its bare file name. onDraw paints a shared "zt_b.png" background with
 * that picture over it. The title and "view" values are only stored for callers.
 */
package com.dalvino.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import base.model.ImageRequest;
import base.device.ScreenAdapter;
import base.main.MainActivity;

import com.dalvino.download.ImageDownloader;

import org.json.JSONObject;

public class GameZtTile extends Tile {
	private String name;
	private String viewUrl;
	private Rect dst = new Rect();
	private String pic;

	public GameZtTile(Context context) {
		super(context);
	}

	@Override
	public void setData(JSONObject json) {
		try {
			MainActivity.getInstance().getCurScr().addCommonImage(new ImageRequest("zt_b.png", this));
			name = json.optString("title");
			viewUrl = json.optString("view");
			String img = json.optString("img");
			// The key is the file name without folder or extension: ".../topics/top.png" gives
			// "top". With no '.', or a '.' before the last '/', substring throws. pic then keeps
			// its previous value, though name and viewUrl are already set.
			pic = img.substring(img.lastIndexOf('/')+1, img.lastIndexOf('.'));
			ImageDownloader.getInstance().start(img);
			MainActivity.getInstance().getCurScr().addImage(super.getImageIndex(), new ImageRequest(pic, this));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		dst.left = 0;
		dst.top = 0;
		dst.right = super.getWidth();
		// Both images fill the full width and a scaleHeight(410) strip from the top, whatever the
		// tile's height. The picture is drawn second, so it covers the background.
		dst.bottom = dst.top + ScreenAdapter.scaleHeight(410);
		Bitmap zt_b = MainActivity.getInstance().getCurScr().getImageCache().getBitmap("zt_b.png");
		if(zt_b!=null){
			 canvas.drawBitmap(zt_b, null, dst, null);
		}
		if(pic!=null){
			Bitmap pic_b = MainActivity.getInstance().getCurScr().getImageCache().getBitmap(pic);
			if(pic_b!=null){
				 canvas.drawBitmap(pic_b, null, dst, null);
			}
		}

	
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getViewUrl() {
		return viewUrl;
	}

	public void setViewUrl(String viewUrl) {
		this.viewUrl = viewUrl;
	}
	
	
	
}
