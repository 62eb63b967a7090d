/*
 * Shows a static PNG or JPEG ad image in a full-size FIT_XY ImageView, which the constructor adds
 * to rootView before starting the load. The image comes through Glide with full disk caching when
 * the engine's isGildeContain flag is set; otherwise it comes through AsyncImage, which reports
 * back via the AsyncImageListener callbacks. Both paths finish by marking startTime, telling the
 * listener the player started and, if a timer flag is set, starting the 300 ms tick that reports
 * elapsed milliseconds. A failed load reports PlayerError and resets the position. pauseView,
 * resumeView, stop and destroy share startTime, playerPosition and pausePostition to keep the
 * elapsed count across pauses.
 */
package com.nornezo.ad.vast.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.nornezo.ad.WasuAdEngine;
import com.nornezo.ad.vast.util.AsyncImage;
import com.nornezo.ad.vast.util.AsyncImageListener;
import com.nornezo.ad.vast.util.FileUtil;
import com.nornezo.ad.vast.util.NormalADLogUtil;

import java.util.Arrays;
import java.util.List;

public class VASTImagePlayer extends VASTPlayer implements AsyncImageListener {
    private final static String TAG = "VASTImagePlayer";

    private Context context;
    private VASTPlayerListener playerListener;
    private AsyncImage asyncImage;
    private String imageUrl;
    private ImageView imageView;
    private int containerWidth = 0;
    private int containerHeight = 0;
    private boolean needTimer;
    /**
     * isCompatibleWith matches these strings exactly, so a type such as "image/gif" or
     * "image/JPEG" is not accepted.
     */
    protected final List<String> MEDIA_TYPES =
            Arrays.asList("image/png", "image/jpeg");
    private int imageWidth = 0;
    private int imageHeight = 0;
    private long startTime = 0;
    private int playerPosition = 0;
    private boolean isfirst = true;
    private boolean needShowTime = false;
    private int pausePostition = 0;
    private boolean shouldfinsh = false;
    private ViewGroup rootView;

    /**
     * Starts loading at once. A defaultresId above 0 fills the view with that placeholder until
     * the real image replaces it; otherwise a black background is set, but only when shouldfinsh
     * is true.
     */
    public VASTImagePlayer(ViewGroup rootView, Context context, VASTPlayerListener playerListener, String imageUrl, int defaultresId, boolean needTimer, boolean needShowTime,  boolean shouldfinsh) {

        this.rootView = rootView;

        this.context = context;
        this.playerListener = playerListener;
        this.imageUrl = imageUrl;
        this.needTimer = needTimer;
        this.needShowTime = needShowTime;
        this.shouldfinsh = shouldfinsh;

        imageView = new ImageView(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setLayoutParams(params);
        if (defaultresId > 0){
            setDefaultImage(defaultresId);
        } else      {
            if (shouldfinsh)
                imageView.setBackgroundColor(Color.BLACK);
        }


        // Because the view is attached here, play sees a parent and does not add it a second time.
        this.rootView.addView(imageView);

        play(imageUrl);
    }

    /**
     * The container size is stored only after the delegated constructor has already begun loading,
     * and no code here reads it.
     */
    public VASTImagePlayer(ViewGroup rootView,Context context, VASTPlayerListener playerListener, String imageUrl, int containerWidth, int containerHeight, int defaultresId, boolean needTimer, boolean needShowTime, boolean shouldfinsh) {
        this(rootView, context, playerListener, imageUrl, defaultresId, needTimer,needShowTime,shouldfinsh);
        this.containerWidth = containerWidth;
        this.containerHeight = containerHeight;
    }

    @Override
    public boolean isCompatibleWith(String mediaType) {
        return MEDIA_TYPES.contains(mediaType);
    }

    @Override
    public void play(String mediaUrl) {
        NormalADLogUtil.d(TAG, "show image "+ mediaUrl);
        if (imageView != null) {
            // Re-attaches the view if it was removed, so play can be called again after the view
            // was taken out of rootView.
            if (imageView.getParent() == null){
                rootView.addView(imageView);
            }

            if (WasuAdEngine.getInstance().isGildeContain) {

                // DiskCacheStrategy.ALL keeps both the downloaded data and the transformed result,
                // so a repeat request for the same URL can be served from disk.
                RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);

                Glide.with(imageView)
                        .load(mediaUrl.trim())
                        .apply(options)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                // Reports the error, resets the position counters and drops any
                                // pending tick. Returning false still lets Glide apply its own
                                // failure handling to the target.
                                playerListener.PlayerError(VASTImagePlayer.this);
                                stop();
                                if (mediaTimerHandler != null){
                                    mediaTimerHandler.removeCallbacksAndMessages(null);
                                }
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                NormalADLogUtil.d(TAG, "image loaded");
                                // If destroy set the view to null before the load finished, the
                                // start notice and the timer are skipped.
                                if (imageView != null) {
                                    startTime = System.currentTimeMillis();
                                    playerListener.PlayerStarted(VASTImagePlayer.this);
                                    if (needTimer || needShowTime){
                                        startTimer();
                                    }
                                    isfirst = false;
                                }
                                // Returning false lets Glide put the drawable into imageView as
                                // usual.
                                return false;
                            }
                        }).into(imageView);

            } else {
                // The needTimer flag is passed on to AsyncImage. This player then receives
                // onImageStart, onImageComplete, onImageFailed or onImageCancelled.
                asyncImage = new AsyncImage(imageView, needTimer,  this);
                asyncImage.getImage(mediaUrl.trim());
            }

        }

    }

    @Override
    public void pauseView() {

        //关闭timer
        stopTimer();
        // Keeps the last ticked position. Removing every queued message also drops the tick
        // already posted, which stopTimer alone would let run once more.
        pausePostition = playerPosition;

        //关闭timer
        if (mediaTimerHandler != null){
            mediaTimerHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void stop() {

        //关闭timer
        stopTimer();
        // Unlike pauseView, stop discards the elapsed time, so a later start counts from 0 again.
        pausePostition = 0;
        startTime = 0;
        playerPosition = 0;
    }

    @Override
    public void destroy() {
        stop();
        NormalADLogUtil.d(TAG, "destroy()");
        if (asyncImage != null) {
            asyncImage.cancel();
        }
        asyncImage = null;
        // The view is released only when it is attached. The handler is also cleared here, and
        // startTimer would create a new one if called again.
        if (imageView != null && imageView.getParent() != null){
            rootView.removeView(imageView);
            imageView = null;
        }

        if (mediaTimerHandler != null){
            mediaTimerHandler.removeCallbacksAndMessages(null);
            mediaTimerHandler = null;
        }
    }

    @Override
    public void resize(int mediaWidth, int mediaHeight) {
        NormalADLogUtil.d(TAG,  "entered resize width/height "+ mediaWidth +"/"+ mediaHeight);
        // Max bounds are applied only when imageWidth and imageHeight are both nonzero. A
        // non-positive width or height leaves that bound unchanged.
        if (imageWidth != 0 && imageHeight != 0) {
            if (mediaHeight > 0){
                imageView.setMaxHeight(mediaHeight);
            }

            if (mediaWidth > 0){
                imageView.setMaxWidth(mediaWidth);
            }

        } else {
            NormalADLogUtil.e(TAG,  "media width or mediaHeight is 0, skipping calculateAspectRatio");
        }
    }


    @Override
    public void onImageStart() {
        NormalADLogUtil.d(TAG, "start loading image");

    }

    @Override
    public void onImageComplete() {

        NormalADLogUtil.d(TAG, "image loaded");
        if (imageView != null) {
            // startTime is taken right away, while View.post runs the start notice and the timer
            // start on the UI thread through the view's message queue.
            startTime = System.currentTimeMillis();
            imageView.post(new Runnable() {
                @Override
                public void run() {
                    playerListener.PlayerStarted(VASTImagePlayer.this);

                    if (needTimer || needShowTime){
                        startTimer();
                    }

                    isfirst = false;
                }
            });
        }
    }

    @Override
    public void onImageFailed() {
        NormalADLogUtil.d(TAG, "image load failed");
        playerListener.PlayerError(this);
        stop();
        if (mediaTimerHandler != null){
            mediaTimerHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onImageCancelled() {
        NormalADLogUtil.d(TAG, "image load cancelled");
    }

    @Override
    protected void onTimerTick() {

        if(!mediaTimerNeedStop) {
            try {
                // Example: with startTime at T and a previous pause at 900 ms, a tick at T + 300
                // gives 300 + 900 = 1200.
                playerPosition = (int) (System.currentTimeMillis() - startTime) + pausePostition;

                if (needShowTime){
                    playerListener.PlayerProgressChanged(this, playerPosition);
                }

                if (needTimer){
                    playerListener.PlayerImageProgressChanged(this, playerPosition);
                }


                //发送循环
                if (mediaTimerHandler != null){
                    mediaTimerHandler.removeCallbacks(mediaTimerRunnable);
                    mediaTimerHandler.postDelayed(mediaTimerRunnable, 300);
                }

            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }


    @Override
    public void resumeView() {
        // Only the tick restarts; the image view itself is left as it is.
        if (needTimer || needShowTime){
            startTime = System.currentTimeMillis();
            startTimer();
        }
    }

    private void setDefaultImage(int rid) {

        // A null bitmap leaves the view unchanged.
        Bitmap bitmap = FileUtil.readBitMap(context, rid);
        if (bitmap != null) {
            // A bitmap decoded from a .9 resource carries a nine-patch chunk. Setting the resource
            // id then lets the framework build a stretchable nine-patch drawable instead of
            // drawing the plain bitmap.
            byte[] chunk = bitmap.getNinePatchChunk();
            if (chunk != null){
                if (NinePatch.isNinePatchChunk(chunk)) {

                    NormalADLogUtil.d("VASTImagePlayer","setDefaultImage: is .9");
                    imageView.setImageResource(rid);

                } else {
                    NormalADLogUtil.d("VASTImagePlayer","setDefaultImage: is normal");
                    imageView.setImageBitmap(bitmap);
                }
            } else {
                NormalADLogUtil.d("VASTImagePlayer","setDefaultImage: is normal");
                imageView.setImageBitmap(bitmap);
            }
        }
    }
}
