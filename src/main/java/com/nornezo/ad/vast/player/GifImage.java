/*
 * Displays GIF bytes in an ImageView and picks one of two decoders by platform level. Above API 14
 * a GifDrawable becomes the view's drawable and animates itself. Otherwise an
 * android.graphics.Movie is decoded, and onDraw renders it frame by frame: updateAnimationTime
 * picks the frame time from elapsed uptime, and playMovie paints that frame scaled to the view.
 * pause and start toggle the shared stop flag and shift mMovieStart so the Movie resumes on the
 * same frame. destroy drops both decoders, so later draws fall back to plain ImageView drawing.
 */
package com.nornezo.ad.vast.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.Rect;
import android.os.Build;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;

import com.nornezo.ad.vast.util.NormalADLogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import pl.droidsonroids.gif.GifDrawable;

public class GifImage extends ImageView {

	private int mImageWidth = 0;

	private int mImageHeight = 0;

	private Movie mMovie;//用于获取gif信息

	private int mCurrentAnimationTime = 0;

	/**
	 * src covers the whole movie frame and dst the view bounds, so drawBitmap stretches each frame
	 * to fill the view.
	 */
	Rect src;
	Rect dst;

	/**
	 * Uptime in ms at which the current animation cycle began; 0 makes the next
	 * updateAnimationTime start a new cycle at the current time.
	 */
	private long mMovieStart;//开始播放时间

	GifDrawable gifFromBytes = null;

	private boolean isPlaying;

	private final static String TAG = "VASTGifPlayer";

	private boolean isAutoPlay = true;//是否自动播放

	private VASTPlayerListener playerListener;

	public GifImage(Context context) {
		super(context);
	}
	public GifImage(Context context, VASTPlayerListener playerListener){
		super(context);
		this.playerListener = playerListener;
	}

	/**
	 * 读取网络资源
	 * @param bytes gif数据
	 */
	public void setNetResource(byte[] bytes) {
		if (android.os.Build.VERSION.SDK_INT > 14) {
			try {
				gifFromBytes = new GifDrawable(bytes);
				gifFromBytes.setLoopCount(10000);
				this.setImageDrawable(gifFromBytes);
				gifFromBytes.start();
			} catch (IOException e) {
				e.printStackTrace();
				// Data GifDrawable cannot decode is shown as a static bitmap, as in the Movie branch.
				Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
				if (bmp != null) {
					this.setImageBitmap(bmp);
				}
			}
		} else {
			// When Movie decoding returns null, the same bytes are shown as a static ARGB_8888
			// bitmap instead.
			mMovie = Movie.decodeByteArray(bytes, 0, bytes.length);
			if (mMovie != null) {
				NormalADLogUtil.d(TAG, "setResurce decode succeed ");
				mImageWidth = mMovie.width();
				mImageHeight = mMovie.height();
				src = new Rect(0, 0, mMovie.width(), mMovie.height());
				// dst takes the view size at the moment of the call and is refreshed on each draw.
				dst = new Rect(0, 0, this.getWidth(), this.getHeight());
				requestLayout();
			}else{
				NormalADLogUtil.d(TAG, "setResurce movie is null");
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
				Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length,opts);
				if(null!=bmp){
					mImageWidth = bmp.getWidth();
					mImageHeight = bmp.getHeight();
				}
				if(bmp!=null) {
					this.setImageBitmap(bmp);
				}
			}
		}
	}

	private boolean stop = false;
	@Override
	protected void onDraw(Canvas canvas) {
		// Without a Movie, normal ImageView drawing shows the GifDrawable or static bitmap set
		// earlier.
		if(mMovie==null) {
			super.onDraw(canvas);
			return;
		}else{
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB) {
				setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}
			// While stopped, the frame at mCurrentAnimationTime is painted with no invalidate, so
			// the picture freezes; otherwise invalidate schedules the next draw and keeps the
			// animation running.
			if (stop) {
				playMovie(canvas);
			}else{
				updateAnimationTime();

				playMovie(canvas);
				invalidate();
			}
		}
    }

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * 逐帧绘制gif图
	 * @return true if a full animation cycle has elapsed since mMovieStart
	 */
	private boolean playMovie(Canvas canvas) {


		//获取当前时间
		long curTime = SystemClock.uptimeMillis();
		// A zero duration is treated as 1000 ms here and in updateAnimationTime, so the modulo
		// there never divides by zero.
		int duration = mMovie.duration();
		if(duration==0) {
			duration =1000;
		}
		mMovie.setTime(mCurrentAnimationTime);

		// The frame is rendered at native size into a temporary bitmap, scaled onto the view
		// canvas, then recycled on every draw.
		Bitmap frame = Bitmap.createBitmap(mMovie.width(), mMovie.height(), Bitmap.Config.ARGB_8888);
		Canvas frameCanvas = new Canvas(frame);
		mMovie.draw(frameCanvas, 0, 0);


		dst.set(0, 0, getWidth(), getHeight());
		canvas.drawBitmap(frame, src, dst, null);
		frame.recycle();

		// After a whole duration since mMovieStart, resetting it to 0 makes the next
		// updateAnimationTime begin a fresh cycle.
		if((curTime - mMovieStart) >= duration) {
			mMovieStart = 0;
			return true;
		}
		return false;

	}

	/**
	 * 计算当前动画时间
	 */
	private void updateAnimationTime() {
		long nowTime = SystemClock.uptimeMillis();
		if(mMovieStart==0) {
			mMovieStart = nowTime;
		}
		int duration = mMovie.duration();
		if(duration==0) {
			duration = 1000;
		}
		// Example: duration 800 ms and 1900 ms elapsed give frame time 300.
		mCurrentAnimationTime =(int) ((nowTime - mMovieStart) % duration);
	}

    public void destroy(){
        // With mMovie null, onDraw takes the plain ImageView path.
        mMovie = null;
		if(gifFromBytes!=null){
			gifFromBytes.stop();
			gifFromBytes.recycle();
			gifFromBytes = null;
		}
    }



	/**
	 * Reads in 1024-byte chunks until read returns zero or less; any exception yields null rather
	 * than partial data.
	 */
	private static final byte[] getByte(InputStream is) {
		ByteArrayOutputStream baos;
		try {
			baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			while (true) {
				int iReadLen = is.read(buffer);
				if (iReadLen > 0) {
					baos.write(buffer, 0, iReadLen);
				} else {
					break;
				}
			}
			return baos.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			NormalADLogUtil.d("VASTGifPlayer", "getByte fail");
		}
		return null;
	}

	public void pause(){
		if(mMovie!=null){
			stop = true;
			// The redraw paints the held frame once without scheduling more.
			invalidate();
		}
		if(gifFromBytes!=null) {
			gifFromBytes.pause();
		}
	}

	public void start(){
		if(mMovie!=null&&stop) {
			stop = false;
			// Backdating the start keeps the position: paused at 300 ms and resumed at uptime
			// 10000, mMovieStart becomes 9700 and the next frame time is about 300.
			mMovieStart = SystemClock.uptimeMillis() - mCurrentAnimationTime;
			invalidate();
		}
		if(gifFromBytes!=null) {
			gifFromBytes.start();
		}
	}
}
