/*
 * Draws a full-screen network speed test panel in two phases chosen by the stopped flag. While
 * running, it shows caller-supplied loading text, a progress bar filled by advanceProgress and a
 * status line. Once stopped, it shows the final speed, a bandwidth range, a quality tier and two
 * buttons. An embedded Handler drives the switch: startAnimation fades the running phase out
 * (message 2), setIsStop flips the phase, and message 1 slides and fades the result text in, stage
 * by stage. onDraw reads finalSpeed, the bound texts and speedLevelName on every frame, so it
 * shows whatever setFinalText and updateSpeedLevel stored last. Button taps and remote-control
 * keys are reported through OnButtonClickListener, and animation milestones through
 * AnimationListener.
 */
package com.dalvino.view.speed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;

import base.utils.Logger;

import com.dalvino.R;
import com.dalvino.base.utils.bitmap.ImageLoader2;
import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.base.utils.layout.ScaleUtils;
import com.dalvino.helper.MusicHelper;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.text.DecimalFormat;

/**
 * View that keeps all speed-test state in plain fields. Several setters only store a value without
 * invalidating, so their effect appears on the next redraw triggered elsewhere.
 */
public class SpeedTestView2 extends BaseCanvasView {

    private static String TAG = "SpeedView";

    /**
     * Scratch rectangle reused for each element in onDraw. Its bounds are overwritten before every
     * use, so values from one element never carry into the next.
     */
    private Rect drawRect = new Rect();
    /**
     * Filled in by drawButtons on every frame. The touch handler does not read these and computes
     * its own hit areas.
     */
    private Rect leftButtonRect = new Rect();
    private Rect rightButtonRect = new Rect();
    /** 正在加载中的测速文字 */
    private String text = "...";

    /**
     * Final measured speed in MB/s shown in the result phase. It is formatted with at most two
     * decimals only when drawn.
     */
    private float finalSpeed = 0.15f;

    /** 测试上下界 */
    private String lowerBoundText = "...";
    /**
     * Both bound strings get an "M" suffix when drawn. updateSpeedLevel sets them and reset
     * restores the placeholder.
     */
    private String upperBoundText = "...";
    /** 评价档次名 */
    private String speedLevelName = "...";
    /** 右边按钮的文字 */
    private String wifiText = "";

    /**
     * Selects the layout in onDraw: false draws the running phase, and true draws the result phase
     * and enables button input. It becomes true only through setIsStop, which applies it on a
     * later looper pass.
     */
    private boolean stopped = false;
    /**
     * Rows are indexed by AppConfig.language and columns by the tier chosen in updateSpeedLevel,
     * so language must be 0 or 1 and each row needs four entries.
     */
    private String[][] speedLevelNames = {
            new String[]{"标清视频", "高清视频", "超清视频", "极清视频"},
            new String[]{"標清视频", "高清视频", "超清视频", "極清視頻"}
    };
    /** 进度条进度 */
    private long progress = 0;
    /** 进度条最大长度 */
    private long maxProgress = 450;
    /** 速度渐变出现 */
    private float textOffsetY = 0f;
    /** 带宽文字渐变出现 */
    private float unitOffsetY = 0f;
    /** 档次文字渐变出现 */
    private float levelOffsetY = 0f;
    /** 画笔过滤 */
    protected PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0,
            Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    /** 加载未结束的速度文字透明度 */
    private int progressAlpha = 255;
    /** 加载结束后速度文字透明度 */
    private int textAlpha = 0;
    /** 带宽等文字透明度 */
    private int bandwidthAlpha = 0;
    /** 测速档次名透明度 */
    private int levelAlpha = 0;
    /** 测速文字画笔 */
    private Paint textPaint = new Paint();
    /** 带宽文字画笔 */
    private Paint unitPaint = new Paint();
    /** 测速档次名画笔 */
    private Paint levelPaint = new Paint();
    /** 按钮画笔 */
    private Paint buttonPaint = new Paint();
    /** 左边按钮被选中 */
    private boolean leftFocused = false;
    /** 是否启动了测速结束流程 */
    private boolean startNotified = false;
    /** 是否按下过按钮 */
    private boolean touched = false;

    /** 重新测速 */
    private String speedName = "重新测速";
    /** 按钮文字 */
    private String buttonText = "测速中...";
    /** 按钮文字宽度 */
    private int buttonTextOffset = 90;

    /**
     * Indexed by AppConfig.language like speedLevelNames. onDraw uses column 0 as the speed label
     * and column 3 as the tier prompt.
     */
    private String[][] buttonTexts = {
            new String[]{"下载速度 :", "击败了全国", "%的用户", "您的网速可以收看:", "退出"},
            new String[]{"下載速度 :", "擊敗了全國", "%的用戶", "您的網速可以收看:", "退出"}
    };

    /**
     * Set through setDownView. The touch and key handlers call it once the view is stopped, so it
     * must be set before the result phase accepts input.
     */
    private OnButtonClickListener buttonClickListener;

    /**
     * Clip rectangle for the filled part of the progress bar, recomputed each frame from progress.
     */
    private Rect barRect = new Rect();

    /**
     * Receives onStart when the running phase has faded out, and onFinished on the first step of
     * the result fade-in.
     */
    private AnimationListener animationListener;

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that
     * constructs the view. Both animations are driven by messages it sends to itself: message 2
     * fades the running phase out and message 1 fades the result phase in.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1:
                    // Each step posts a Runnable that reschedules message 1 with no delay, so the
                    // fade-in advances once per looper pass until the tier text reaches its final
                    // offset.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // startNotified makes onFinished fire only once per run even though
                            // this block repeats; reset clears it for the next test.
                            if (!startNotified) {
                                if (animationListener != null) {
                                    animationListener.onFinished();
                                }
                                startNotified = true;
                            }

                            // Terminal condition: once the last stage has slid scaleY(50), the
                            // loop stops rescheduling and pins the tier text fully opaque.
                            if (levelOffsetY >= ScaleUtils.scaleY(50)) {
                                Logger.d(TAG, "退出。。。。。。。。。");
                                levelAlpha = 255;
                                levelOffsetY = ScaleUtils.scaleY(50);
                                postInvalidate();
                                return;
                            }


                            if (textOffsetY >= ScaleUtils.scaleY(50)) {
                                textAlpha = 255;
                                textOffsetY = ScaleUtils.scaleY(50);
                            }
                            // Speed text stage: opacity rises by 30 per step, so from 0 it reaches
                            // 255 on the ninth step (8 × 30 = 240, then clamped). Its offset grows
                            // by scaleY(5) per step.
                            textAlpha = Math.min(255, textAlpha + (30));
                            textOffsetY += ScaleUtils.scaleY(5);

                            if (textAlpha >= 255) {
                                textAlpha = 255;
                            }

                            if (unitOffsetY >= ScaleUtils.scaleY(50)) {
                                bandwidthAlpha = 255;
                                unitOffsetY = ScaleUtils.scaleY(50);
                            }
                            // The stages are chained. The bandwidth line starts once the speed
                            // text passes alpha 170, which with steps of 30 happens on the sixth
                            // step (180). The tier line starts the same way after the bandwidth
                            // line.
                            if (textAlpha >= 170) {
                                bandwidthAlpha = Math.min(255, bandwidthAlpha + (30));
                                unitOffsetY += ScaleUtils.scaleY(5);
                            }

                            if (bandwidthAlpha >= 170) {
                                levelAlpha = Math.min(255, levelAlpha + (30));
                                levelOffsetY += ScaleUtils.scaleY(5);
                            }

                            postInvalidate();
                            handler.sendEmptyMessageDelayed(1, 0);
                        }
                    });
                    break;
                case 2:
                    // Fade-out: every 100 ms the running-phase text loses 15 alpha and the bar
                    // bitmaps lose 6 percent. From 255 the text needs 17 steps (about 1.7 s), and
                    // the bar is clamped to 0 by the same step (100 − 17 × 6 < 0).
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressAlpha = Math.max(0, progressAlpha - 15);
                            bitmapAlphaPercent = Math.max(0, bitmapAlphaPercent - 6);
                            // When the text reaches zero, the phase switch is requested, the
                            // listener is told, and the fade-in starts after a 1000 ms pause.
                            if (progressAlpha == 0) {
                                progressAlpha = 0;
                                bitmapAlphaPercent = 0;
                                setIsStop(true);
                                if (animationListener != null) {
                                    animationListener.onStart();
                                }
                                handler.sendEmptyMessageDelayed(1, 1000);
                            } else {
                                postInvalidate();
                                Logger.d(TAG, "进行。。。。。。。。。");
                                handler.sendEmptyMessageDelayed(2, 100);
                            }
                        }
                    });
                    break;
                default:
                    break;
            }


        }
    };

    /**
     * Identifiers passed to OnButtonClickListener.onClick. They are instance fields, so callers
     * compare against a given view's values.
     */
    public int BUTTON_LEFT = 1;
    public int BUTTON_RIGHT = 2;

    /**
     * Focus is requested so that key events from a remote reach onKeyDown and onKeyUp.
     */
    public SpeedTestView2(Context context) {
        super(context);
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
    }

    /**
     * Sets which button carries the selection highlight; true marks the left button. It takes
     * effect on the next redraw.
     */
    public void setOne(boolean flag) {
        leftFocused = flag;
    }

    /**
     * Opacity percentage for the progress bar bitmaps once the bar is full; message 2 lowers it
     * from 100 to 0.
     */
    private int bitmapAlphaPercent = 100;

    /**
     * Recomputes every position from the view size and ScaleUtils on each frame, so nothing is
     * cached between frames except the animation fields. Images are loaded through ImageLoader2 on
     * every call, and any that come back null are skipped.
     */
    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        // Anti-aliasing and bitmap filtering apply to everything drawn below, including the scaled
        // bitmaps.
        canvas.setDrawFilter(drawFilter);

        basePaint.setTypeface(Typeface.DEFAULT);

        int width = super.getWidth();
        int height = super.getHeight();

        Paint paint = new Paint();
        paint.setAlpha(0);
        drawRect.left = 0;
        drawRect.top = 0;
        drawRect.right = drawRect.left + width;
        drawRect.bottom = drawRect.top + height;
        Bitmap bitmap = ImageLoader2.loadBitmapFromResource(R.drawable.new_cs_bg);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, null, drawRect, paint);
        }

        drawRect.left = ScaleUtils.scaleX(79);
        drawRect.top = ScaleUtils.scaleY(38);
        drawRect.right = drawRect.left + ScaleUtils.scaleX(50);
        drawRect.bottom = drawRect.top + ScaleUtils.scaleX(50);
        bitmap = ImageLoader2.loadBitmapFromResource(R.drawable.logo_1);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, null, drawRect, paint);
        }

        canvas.clipRect(0, 0, width, height);

        float per;
        Bitmap bg;
        Bitmap fg;
        if (!stopped) {// 加载测试速度动画期间

            basePaint.setAlpha(progressAlpha);

            int w, h, x, y;

            // draw speed
            drawRect.left = (width - ScaleUtils.scaleX(204)) / 2 + ScaleUtils.scaleX(10);
            drawRect.top = ScaleUtils.scaleY(380);
            drawRect.right = drawRect.left + ScaleUtils.scaleX(204);
            drawRect.bottom = drawRect.top + ScaleUtils.scaleY(74);
            // Packs alpha into the top byte of opaque white, so the loading text fades with the
            // message 2 loop. For example, progressAlpha 255 gives 0xFFFFFFFF and 128 gives
            // 0x80FFFFFF.
            basePaint.setColor(progressAlpha << 24 | 0x00FFFFFF);
            basePaint.setTextSize(ScaleUtils.scaleY(90));
            w = (int) basePaint.measureText(text);
            h = (int) basePaint.getTextSize();
            // Centres the text horizontally in a scaleX(204) box. The baseline sits half the spare
            // height above the box bottom, then 3 pixels higher.
            x = drawRect.left + (ScaleUtils.scaleX(204) - w) / 2;
            y = drawRect.bottom - (ScaleUtils.scaleY(74) - h) / 2;
            y -= 3;

            canvas.drawText(text, x, y, basePaint);

            // draw mb/s
            drawRect.left = (width - ScaleUtils.scaleX(220)) / 2 + ScaleUtils.scaleX(10);
            drawRect.top = ScaleUtils.scaleY(450);
            drawRect.right = drawRect.left + ScaleUtils.scaleX(220);
            drawRect.bottom = drawRect.top + ScaleUtils.scaleY(74);
            basePaint.setColor(progressAlpha << 24 | 0x00FFFFFF);
            // Overrides the previous colour: keeps the RGB of #7e81fb and replaces its alpha with
            // progressAlpha.
            basePaint.setColor(progressAlpha << 24 | (Color.parseColor("#7e81fb") & 0x00FFFFFF));
            basePaint.setTextSize(ScaleUtils.scaleY(35));
            w = (int) basePaint.measureText(text);
            h = (int) basePaint.getTextSize();
            x = drawRect.left + (ScaleUtils.scaleX(220) - w) / 2;
            y = drawRect.bottom - (ScaleUtils.scaleY(74) - h) / 2;
            x -= 12;
            y -= 3;

            canvas.drawText("MB/S", x, y, basePaint);

            // draw bar
            drawRect.left = ScaleUtils.scaleX(53);
            drawRect.top = ScaleUtils.scaleY(700);
            drawRect.right = width - ScaleUtils.scaleX(50) - ScaleUtils.scaleX(3);
            drawRect.bottom = drawRect.top + ScaleUtils.scaleY(10);

            // Fraction of the bar that is filled; for example, progress 225 of 450 gives 0.5. The
            // float cast avoids integer division truncating every partial value to 0.
            per = (float) progress / maxProgress;

            bg = ImageLoader2.loadBitmapFromResource(R.drawable.cesu_progress_2);
            fg = ImageLoader2.loadBitmapFromResource(R.drawable.cesu_progress_1);

            if (bg != null) {
                // Before the bar is full the bitmaps are drawn as they are. After that, each frame
                // builds a copy at bitmapAlphaPercent opacity so the bar fades with the text.
                if (per < 1) {
                    canvas.drawBitmap(bg, null, drawRect, basePaint);
                } else {
                    try {
                        canvas.drawBitmap(applyAlpha(bg, bitmapAlphaPercent), null, drawRect, basePaint);
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }

                }
            }

            if (fg != null) {
                barRect.left = drawRect.left;
                barRect.top = drawRect.top;
                // The whole foreground bitmap is drawn into the bar but clipped to this width, so
                // it is revealed rather than stretched; with per at 0.5 only the left half shows.
                barRect.right = drawRect.left + (int) ((drawRect.right - drawRect.left) * per);
                barRect.bottom = drawRect.bottom;

                // save and restore keep the bar clip from limiting the drawing that follows.
                canvas.save();
                canvas.clipRect(barRect);
                if (per < 1) {
                    canvas.drawBitmap(fg, null, drawRect, basePaint);
                } else {
                    try {
                        canvas.drawBitmap(applyAlpha(fg, bitmapAlphaPercent), null, drawRect, basePaint);
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }

                }
                canvas.restore();
            }

            drawRect.left = (width - ScaleUtils.scaleX(204)) / 2;
            drawRect.top = ScaleUtils.scaleY(690);
            drawRect.right = drawRect.left + ScaleUtils.scaleX(204);
            drawRect.bottom = drawRect.top + ScaleUtils.scaleY(146);

            // draw text
            basePaint.setColor(progressAlpha << 24 | 0x00FFFFFF);
            basePaint.setTextSize(ScaleUtils.scaleY(36));

            // buttonTextOffset is the caller-supplied text width, so subtracting half of it
            // centres the status line on the box middle.
            x = drawRect.left + ScaleUtils.scaleX(204) / 2 - buttonTextOffset / 2;
            y = drawRect.bottom - ScaleUtils.scaleY(74) / 2 - 3;

            canvas.drawText(buttonText, x, y, basePaint);
        } else {
            // Result phase: each text group has its own paint and alpha, so the three stages fade
            // in independently.
            textPaint.setAlpha(textAlpha);

            // draw label
            textPaint.setColor(Color.argb(textAlpha, 203, 204, 245));
            textPaint.setTextSize(ScaleUtils.scaleY(40));
            String s = buttonTexts[AppConfig.language][0];
            // The baseline is scaleY(351) + scaleX(50) minus textOffsetY, so the label moves up as
            // it becomes opaque during the fade-in.
            canvas.drawText(s, width / 2 - ScaleUtils.scaleX(110) - ScaleUtils.scaleX(230) + ScaleUtils.scaleX(5),
                    ScaleUtils.scaleY(351) + ScaleUtils.scaleX(50) - textOffsetY, textPaint);

            // draw speed
            textPaint.setTextSize(ScaleUtils.scaleY(110));
            textPaint.setColor(Color.argb(textAlpha, 239, 242, 249));
            // "#.##" keeps up to two decimals and drops trailing zeros; for example, 3.456 gives
            // "3.46" and 12.0 gives "12".
            String str = new DecimalFormat("#.##").format(finalSpeed);
            int ww = (int) textPaint.measureText(str);
            // The shorter the number, the further it shifts right. Below 10 it moves by a quarter
            // of its width, from 10 to under 100 by a sixth, and from 100 up not at all.
            float pianyi = 0;
            if (finalSpeed >= 100) {
                pianyi = 0;
            } else if (finalSpeed >= 10) {
                pianyi = ww / 6;
            } else {
                pianyi = ww / 4;
            }
            canvas.drawText(str,
                    width / 2 + ScaleUtils.scaleX(130) - ScaleUtils.scaleX(300) + pianyi,
                    ScaleUtils.scaleY(351) + ScaleUtils.scaleX(50) - textOffsetY, textPaint);

            // draw mb/s
            textPaint.setColor(Color.argb(textAlpha, 126, 129, 251));
            textPaint.setTextSize(ScaleUtils.scaleY(40));
            // w is measured with basePaint and reused below to shift the tier prompt and tier name
            // left.
            int w = (int) basePaint.measureText(s);
            canvas.drawText("MB/S",
                    width / 2 + ScaleUtils.scaleX(330) - ScaleUtils.scaleX(50) - ScaleUtils.scaleX(115) + ScaleUtils.scaleX(10),
                    ScaleUtils.scaleY(351) + ScaleUtils.scaleX(50) - textOffsetY, textPaint);

            // draw 相当于
            unitPaint.setColor(Color.argb(bandwidthAlpha, 203, 204, 245));
            unitPaint.setTextSize(ScaleUtils.scaleY(37));
            // The text is right-aligned scaleX(120) left of the centre line because its own
            // measured width is subtracted.
            canvas.drawText("相当于",
                    width / 2 - (int) unitPaint.measureText("相当于") - ScaleUtils.scaleX(120),
                    ScaleUtils.scaleY(441) + ScaleUtils.scaleX(50) - unitOffsetY,
                    unitPaint);

            // draw lowerBound
            unitPaint.setColor(Color.argb(bandwidthAlpha, 11, 227, 148));
            unitPaint.setTextSize(ScaleUtils.scaleY(40));
            String s1 = lowerBoundText + "M";
            canvas.drawText(s1, width / 2 - (int) basePaint.measureText(s1) - ScaleUtils.scaleX(20),
                    ScaleUtils.scaleY(441) + ScaleUtils.scaleX(50) - unitOffsetY,
                    unitPaint);

            // draw -
            unitPaint.setColor(Color.argb(bandwidthAlpha, 203, 204, 245));
            unitPaint.setTextSize(ScaleUtils.scaleY(40));
            canvas.drawText("-", width / 2 - (int) basePaint.measureText("-") + ScaleUtils.scaleX(20),
                    ScaleUtils.scaleY(441) + ScaleUtils.scaleX(50) - unitOffsetY,
                    unitPaint);

            // draw upperBound
            unitPaint.setColor(Color.argb(bandwidthAlpha, 11, 227, 148));
            unitPaint.setTextSize(ScaleUtils.scaleY(40));
            String s2 = upperBoundText + "M";
            canvas.drawText(s2, width / 2 - (int) basePaint.measureText(s2)
                            + ScaleUtils.scaleX(130),
                    ScaleUtils.scaleY(441) + ScaleUtils.scaleX(50) - unitOffsetY,
                    unitPaint);

            // draw text
            unitPaint.setColor(Color.argb(bandwidthAlpha, 203, 204, 245));
            unitPaint.setTextSize(ScaleUtils.scaleY(40));
            canvas.drawText("宽带", width / 2 - (int) basePaint.measureText(s)
                            + ScaleUtils.scaleX(330),
                    ScaleUtils.scaleY(441) + ScaleUtils.scaleX(50) - unitOffsetY,
                    unitPaint);

            // draw line
            drawRect.left = ScaleUtils.scaleX(0);
            drawRect.top = ScaleUtils.scaleY(350);
            drawRect.right = drawRect.left + ScaleUtils.scaleX(652) + ScaleUtils.scaleX(250);
            drawRect.bottom = drawRect.top + ScaleUtils.scaleY(300);
            // Drawn with textPaint, so the line image fades in together with the speed text.
            bitmap = ImageLoader2.loadBitmapFromResource(R.drawable.cesu_line);
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, null, drawRect, textPaint);
            }

            // draw eval text
            levelPaint.setColor(Color.argb(levelAlpha, 203, 204, 245));
            levelPaint.setTextSize(ScaleUtils.scaleY(50));
            s = buttonTexts[AppConfig.language][3];
            // The tier prompt and tier name share the levelOffsetY slide, so they rise together in
            // the last stage.
            canvas.drawText(s, (width - (int) levelPaint.measureText(s))
                            / 2 - w + ScaleUtils.scaleX(30),
                    ScaleUtils.scaleY(612) + ScaleUtils.scaleX(50) - levelOffsetY, levelPaint);

            levelPaint.setColor(Color.argb(levelAlpha, 239, 242, 249));
            levelPaint.setTextSize(ScaleUtils.scaleY(68));
            s = speedLevelName;
            canvas.drawText(s, (width - (int) levelPaint.measureText(s))
                            / 2 - w + ScaleUtils.scaleX(400),
                    ScaleUtils.scaleY(612) + ScaleUtils.scaleX(50) - levelOffsetY, levelPaint);

            drawRect.left = (width - ScaleUtils.scaleX(306)) / 2;
            drawRect.top = ScaleUtils.scaleY(720);
            drawRect.right = drawRect.left + ScaleUtils.scaleX(306);
            drawRect.bottom = drawRect.top + ScaleUtils.scaleY(146);

            drawButtons(canvas);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }


    /**
     * Draws two same-sized buttons on either side of the centre, then overlays the selected
     * background and front images on the one picked by leftFocused. speedName is centred in the
     * left button, and wifiText in the right one only when it is non-empty. Everything uses
     * buttonPaint at textAlpha, so the buttons fade in with the speed text.
     */
    public void drawButtons(Canvas canvas) {
        buttonPaint.setAlpha(textAlpha);

        String buttomText;
        Rect textBounds;
        int textWidth, tmpx, tmpy;
        Paint.FontMetrics fontMetrics;

        int width = super.getWidth();

        // The left button starts scaleX(700)/2 left of the centre and the right one scaleX(60)/2
        // right of it; both are scaleX(326) wide.
        leftButtonRect.left = (width - ScaleUtils.scaleX(700)) / 2;
        leftButtonRect.top = ScaleUtils.scaleY(655);
        leftButtonRect.right = leftButtonRect.left + ScaleUtils.scaleX(326);
        leftButtonRect.bottom = leftButtonRect.top + ScaleUtils.scaleY(170);

        Bitmap buttonBitmap = ImageLoader2.loadBitmapFromResource(R.drawable.cesu_button_2);
        if (buttonBitmap != null) {
            canvas.drawBitmap(buttonBitmap, null, leftButtonRect, buttonPaint);
        }

        rightButtonRect.left = (width + ScaleUtils.scaleX(60)) / 2;
        rightButtonRect.top = ScaleUtils.scaleY(655);
        rightButtonRect.right = rightButtonRect.left + ScaleUtils.scaleX(326);
        rightButtonRect.bottom = rightButtonRect.top + ScaleUtils.scaleY(170);
        if (buttonBitmap != null) {
            canvas.drawBitmap(buttonBitmap, null, rightButtonRect, buttonPaint);
        }

        Bitmap selectedBackBitmap = ImageLoader2.loadBitmapFromResource(R.drawable.cesu_button_3);
        if (selectedBackBitmap != null) {
            canvas.drawBitmap(selectedBackBitmap, null, leftFocused ? leftButtonRect : rightButtonRect, buttonPaint);
        }

        Bitmap selectedFrontBitmap = ImageLoader2.loadBitmapFromResource(R.drawable.cesu_button_1);
        if (selectedFrontBitmap != null) {
            canvas.drawBitmap(selectedFrontBitmap, null, leftFocused ? leftButtonRect : rightButtonRect, buttonPaint);
        }

        textBounds = new Rect();
        buttonPaint.setTextSize(ScaleUtils.scaleY(36));
        buttonPaint.setColor(Color.argb(textAlpha, 239, 242, 249));
        buttomText = speedName;
        buttonPaint.getTextBounds(buttomText, 0, buttomText.length(), textBounds);
        fontMetrics = buttonPaint.getFontMetrics();
        textWidth = textBounds.width();
        // Line height from the font metrics, combined with half the button height to place the
        // baseline near the button's vertical middle.
        int hht = (int) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
        tmpx = leftButtonRect.left + (ScaleUtils.scaleX(326) - textWidth) / 2;
        tmpy = leftButtonRect.top + ScaleUtils.scaleY(146) / 2 + hht / 2
                - ScaleUtils.scaleY(8) + ScaleUtils.scaleY(10);

        canvas.drawText(buttomText, tmpx, tmpy, buttonPaint);

        if (!TextUtils.isEmpty(wifiText)) {
            buttonPaint.getTextBounds(wifiText, 0, wifiText.length(), textBounds);
            tmpx = rightButtonRect.left + (ScaleUtils.scaleX(326) - textBounds.width()) / 2;
            tmpy = rightButtonRect.top + ScaleUtils.scaleY(146) / 2 + hht / 2
                    - ScaleUtils.scaleY(8) + ScaleUtils.scaleY(10);

            canvas.drawText(wifiText, tmpx, tmpy, buttonPaint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Stores the running-phase text without invalidating, so it appears on the next redraw.
     */
    public void setText(String text) {
        this.text = text;
    }

    /** 更新交互按钮显示的文案 */
    public void updateButtonText(int offset, String buttonText) {
        // Clearing stopped returns onDraw to the running-phase layout with the new status text.
        stopped = false;

        buttonTextOffset = offset;
        this.buttonText = buttonText;
        postInvalidate();
    }

    public void setWifiText(String text) {
        wifiText = text;
    }

    public void setFinalText(float text) {
        finalSpeed = text;
    }

    /** 停止测速 */
    public void setIsStop(final boolean stopped) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                SpeedTestView2.this.stopped = stopped;
                progressAlpha = 0;
                postInvalidate();
            }
        });
    }

    /**
     * Advances one step per call up to maxProgress, so 450 calls fill the bar. Further calls do
     * nothing and do not redraw.
     */
    public void advanceProgress() {
        if (progress >= maxProgress) {
            return;
        }

        progress++;

        postInvalidate();
    }

    public String getText() {
        return text;
    }

    public long getprogress() {
        return progress;
    }

    public boolean isFinished() {
        return progress >= maxProgress;
    }

    /**
     * Returns the view to its pre-test state: placeholders, an empty bar, full loading opacity and
     * hidden result text. Selection, wifiText, finalSpeed, the status text and speedName are kept.
     */
    public void reset() {
        stopped = false;
        startNotified = false;

        touched = false;

        text = "...";
        lowerBoundText = "...";
        upperBoundText = "...";
        speedLevelName = "...";

        progress = 0;
        progressAlpha = 255;
        textAlpha = 0;
        bandwidthAlpha = 0;
        levelAlpha = 0;
        bitmapAlphaPercent = 100;

        textOffsetY = 0f;
        unitOffsetY = 0f;
        levelOffsetY = 0f;

        postInvalidate();
    }

    /**
     * Maps a speed in MB/s to a tier name, a bandwidth range and a returned type: 1 up to 2.5, 2
     * above 2.5 up to 6.25, and 3 above that. Each upper bound is eight times the threshold that
     * selects it. For example, 3.0 falls in (2.5, 6.25], giving tier index 2, bounds "20" to "50"
     * (6.25 × 8 = 50) and type 2. A negative speed gets tier index 0 and type 1 but leaves the
     * bounds unchanged.
     */
    public int updateSpeedLevel(float spe) {
        double speed = spe;
        int speedType = 3;
        if (speed <= 0.5) {
            speedLevelName = speedLevelNames[AppConfig.language][0];
            speedType = 1;
        } else if (speed <= 1.25) {
            speedLevelName = speedLevelNames[AppConfig.language][1];
            speedType = 1;
        } else if (speed <= 2.5) {
            speedLevelName = speedLevelNames[AppConfig.language][2];
            speedType = 1;
        } else if (speed <= 6.25) {
            speedLevelName = speedLevelNames[AppConfig.language][2];
            speedType = 2;
        } else if (speed <= 12.5) {
            speedLevelName = speedLevelNames[AppConfig.language][3];
        } else if (speed <= 37.5) {
            speedLevelName = speedLevelNames[AppConfig.language][3];
        } else if (speed <= 62.5) {
            speedLevelName = speedLevelNames[AppConfig.language][3];
        } else {
            speedLevelName = speedLevelNames[AppConfig.language][3];
        }
        Logger.d(TAG, "speedStr=====" + spe);
        if (spe >= 0) {
            if (speed <= 0.5) {
                lowerBoundText = "1";
                upperBoundText = "4";
            } else if (speed > 0.5 && speed <= 1.25) {
                lowerBoundText = "4";
                upperBoundText = "10";
            } else if (speed > 1.25 && speed <= 2.5) {
                lowerBoundText = "10";
                upperBoundText = "20";
            } else if (speed > 2.5 && speed <= 6.25) {
                lowerBoundText = "20";
                upperBoundText = "50";
            } else if (speed > 6.25 && speed <= 12.5) {
                lowerBoundText = "50";
                upperBoundText = "100";
            } else if (speed > 12.5 && speed <= 37.5) {
                lowerBoundText = "100";
                upperBoundText = "300";
            } else if (speed > 37.5 && speed <= 62.5) {
                lowerBoundText = "300";
                upperBoundText = "500";
            } else if (speed > 62.5) {
                lowerBoundText = "500";
                upperBoundText = "1000";
            }
        }
        return speedType;
    }

    /**
     * Receives BUTTON_LEFT or BUTTON_RIGHT from taps and from enter or centre key releases in the
     * result phase.
     */
    public interface OnButtonClickListener {
        void onClick(int ButtonType);
    }

    /**
     * onStart fires when the running phase has faded out; onFinished fires once at the start of
     * the result fade-in.
     */
    public interface AnimationListener {
        void onStart();

        void onFinished();
    }

    /**
     * Starts the fade-out chain by sending message 2. From there the handler switches phase and
     * runs the fade-in without further calls.
     */
    public void startAnimation() {
        progressAlpha = 255;
        postInvalidate();

        handler.sendEmptyMessage(2);
    }

    /**
     * Acts only on ACTION_UP and only in the result phase, and always returns true so the view
     * keeps receiving the gesture. Hit areas start at scaleY(715) with height scaleY(146). A tap
     * on the right-hand area clears leftFocused and reports BUTTON_LEFT; a tap on the left-hand
     * area sets it and reports BUTTON_RIGHT, matching the mapping in onKeyUp.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (!touched) {
                touched = true;
            }
            int x, y, left, top, right, bottom;
            x = (int) event.getX();
            y = (int) event.getY();

            left = (super.getWidth() + ScaleUtils.scaleX(60)) / 2;
            top = ScaleUtils.scaleY(715);
            right = left + ScaleUtils.scaleX(326);
            bottom = top + ScaleUtils.scaleY(146);

            if (stopped && x >= left && x <= right && y >= top && y <= bottom) {
                leftFocused = false;
                postInvalidate();
                buttonClickListener.onClick(BUTTON_LEFT);
            }

            left = (super.getWidth() - ScaleUtils.scaleX(700)) / 2;
            top = ScaleUtils.scaleY(715);
            right = left + ScaleUtils.scaleX(326);
            bottom = top + ScaleUtils.scaleY(146);

            if (stopped && x >= left && x <= right && y >= top && y <= bottom) {
                leftFocused = true;
                postInvalidate();
                buttonClickListener.onClick(BUTTON_RIGHT);
            }
        }
        return true;
    }

    /**
     * Time of the last key that played a sound, used to limit sounds to one per 250 ms.
     */
    private long lastKeyTime;

    /**
     * Only plays feedback sounds and never moves the selection. In the result phase, enter and
     * centre play the confirm sound and back plays its own sound. Other keys play Fangxiang when
     * they point toward the other button (right while the left is selected, left otherwise) and
     * Bianyuan otherwise. While running, every key except back plays Bianyuan. Enter and centre
     * are consumed when stopped, and the click is reported in onKeyUp.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Logger.d(TAG, "onKeyDown========================");
        if (System.currentTimeMillis() - lastKeyTime > 250) {
            if (stopped) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                    case KeyEvent.KEYCODE_ENTER:
                        MusicHelper.getInstance().play(MusicHelper.MusicType.Queding);
                        break;
                    case KeyEvent.KEYCODE_BACK:
                        MusicHelper.getInstance().play(MusicHelper.MusicType.Fanhui);
                        break;
                    default:
                        if (leftFocused) {
                            MusicHelper.getInstance().play(
                                    keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ?
                                            MusicHelper.MusicType.Fangxiang :
                                            MusicHelper.MusicType.Bianyuan
                            );
                        } else {
                            MusicHelper.getInstance().play(
                                    keyCode == KeyEvent.KEYCODE_DPAD_LEFT ?
                                            MusicHelper.MusicType.Fangxiang :
                                            MusicHelper.MusicType.Bianyuan
                            );
                        }
                }
            } else {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        MusicHelper.getInstance().play(MusicHelper.MusicType.Fanhui);
                        break;
                    default:
                        MusicHelper.getInstance().play(MusicHelper.MusicType.Bianyuan);
                }
            }
            lastKeyTime = System.currentTimeMillis();
        }

        if (stopped && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
            postInvalidate();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * In the result phase, releasing enter or centre reports BUTTON_LEFT when leftFocused is false
     * and BUTTON_RIGHT when it is true, then consumes the key. Other keys go to the superclass.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        if (stopped && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {

            if (!touched) {
                touched = true;
            }

            if (!leftFocused) {
                buttonClickListener.onClick(BUTTON_LEFT);
            } else {
                buttonClickListener.onClick(BUTTON_RIGHT);
            }
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    public void setIAnimation(AnimationListener i) {
        this.animationListener = i;
    }

    public void setSpeedName(String speedName) {
        this.speedName = speedName;
    }

    /**
     * A null listener is ignored and the previous one is kept.
     */
    public void setDownView(OnButtonClickListener listener) {
        if (listener != null) {
            this.buttonClickListener = listener;
        }
    }

    /**
     * Reflects the flag only after the post queued by setIsStop has run.
     */
    public boolean getIsStop() {
        return stopped;
    }


    /**
     * Builds a new ARGB_8888 bitmap of the same size with every pixel's alpha replaced by
     * alphaPercent scaled to 0–255; for example, 50 gives 50 × 255 / 100 = 127 by integer
     * division. The source's per-pixel alpha is discarded, not multiplied. onDraw calls it on
     * every frame while the full bar fades.
     */
    public static Bitmap applyAlpha(Bitmap source, final int alphaPercent) {
        int[] pixels = new int[source.getWidth() * source.getHeight()];
        source.getPixels(pixels, 0, source.getWidth(), 0, 0, source.getWidth(), source.getHeight());
        int alpha = alphaPercent * 255 / 100;
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = ((pixels[i] & 0x00FFFFFF) | (alpha << 24));
        }
        source = Bitmap.createBitmap(pixels, source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        return source;
    }
}
