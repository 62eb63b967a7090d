/*
 * A SurfaceView for ad video that fills its parent by default and, once the player has given it
 * the video size, takes the parent's measure spec sizes as its own.
 */
package com.nornezo.ad.vast.player;

import android.content.Context;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.nornezo.ad.vast.util.NormalADLogUtil;

public class VastAdSurfaceView extends SurfaceView {
	private static final String TAG = "VASTVideoPlayer";
	/**
	 * Set by VASTVideoPlayer from MediaPlayer; 0 until the video size is known.
	 */
	private int mVideoWidth;
	private int mVideoHeight;

	public VastAdSurfaceView(Context context) {
		super(context);
		initVideoView();
	}

	/**
	 * Before the video size is known, getDefaultSize yields the spec size, or 0 for an UNSPECIFIED
	 * spec; once both sizes are positive they serve only as a switch, and the spec sizes are taken
	 * whatever the mode.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int width = getDefaultSize(mVideoWidth, widthMeasureSpec);
		int height = getDefaultSize(mVideoHeight, heightMeasureSpec);

		if (mVideoWidth > 0 && mVideoHeight > 0) {

			int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
			int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

			NormalADLogUtil.d(TAG, "onMeasure  widthSpecSize:" + widthSpecSize);
			NormalADLogUtil.d(TAG, "onMeasure  heightSpecSize:" + heightSpecSize);

			setMeasuredDimension(widthSpecSize, heightSpecSize);

		} else {
			setMeasuredDimension(width, height);
		}
	}

	private void initVideoView() {
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		mVideoWidth = 0;
		mVideoHeight = 0;
	}

	public void setmVideoWidth(int mVideoWidth) {
		this.mVideoWidth = mVideoWidth;
	}

	public void setmVideoHeight(int mVideoHeight) {
		this.mVideoHeight = mVideoHeight;
	}

	

}
