package com.tv.filemanager.tools;

import android.widget.RelativeLayout;

/**
 * Layout params for the file manager's views, given in design units of a 1920x1080 screen
 * (FileConfig.width x FileConfig.height) and scaled to the real screen.
 */
public class Factory {

	/**
	 * x and y become the left and top margins. A width or height of -1 (MATCH_PARENT) or -2
	 * (WRAP_CONTENT) is kept as it is; any other value is scaled like the margins.
	 */
	public static RelativeLayout.LayoutParams createRelativeLayoutParams(int x, int y, int width, int height) {
		int w = width < 0 ? width : FileConfig.scaleX(width);
		int h = height < 0 ? height : FileConfig.scaleY(height);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
		params.leftMargin = FileConfig.scaleX(x);
		params.topMargin = FileConfig.scaleY(y);
		return params;
	}
}
