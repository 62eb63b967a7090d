/*
 * Draws a rounded green tile with two translucent scrolling waves, a memory-use percentage in a
 * ring and a caption, and plays a timed cleanup animation. startTimer posts message 2, which after
 * 300 ms and then 200 ms switches to the start state, kills background processes on the thread
 * pool and stamps mStartAnimTime. From then on each onDraw moves through the start, working, pause
 * and stop states by elapsed time, and returns to the normal state 3000 ms after the start.
 * update() reads memory figures on a worker thread, writes cur, per and mWaveProgress under the
 * tile's lock, and posts a redraw. In the normal state with refresh enabled, onDraw calls update
 * again, so the tile polls; focus changes start and stop this loop.
 */
package com.dalvino.view;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.os.Debug;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;

import base.main.MainActivity;
import base.device.ScreenAdapter;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GuanliJiashuTile extends Tile {
    // 背景色
    private static final int BACK_COLOR = 0xFF359D17;
    /**
     * @描述 正常状态
     */
    public static final int RUN_NORMAL_STATUS = 1;
    /**
     * @描述 加速开始状态
     */
    public static final int RUN_START_STATUS = 2;
    /**
     * @描述 加速中状态
     */
    public static final int RUN_WORKING_STATUS = 3;
    /**
     * @描述 加速完成状态
     */
    public static final int RUN_PAUSE_STATUS = 4;
    /**
     * @描述 加速完成状态
     */
    public static final int RUN_STOP_STATUS = 5;
    // 波浪颜色
    private static final int WAVE_PAINT_COLOR1 = 0x4067F635;
    // 波浪颜色
    private static final int WAVE_PAINT_COLOR2 = 0x5967F635;

    private int mTotalWidth, mTotalHeight;

    private float mRX = ScreenAdapter.scaleX(18), mRY = ScreenAdapter.scaleY(18);

    private Paint mPaint;

    /**
     * mWaveLimitY is the wave baseline in pixels from the top, and the waves fill from there to
     * the bottom. mWaveLimitSpeedY is the step that moves the baseline each frame while it sinks
     * or rises.
     */
    private float mWaveLimitY, mWaveLimitSpeedY;

    private Path mRoundRectPath, mWavePath1, mWavePath2;

    /**
     * mSteps is half the width of one rQuadTo segment, so one full wave is 4 steps wide. mStartX
     * is the left x where the wave crests begin; it scrolls right every frame.
     */
    private float mSteps1, mSteps2;
    private float mStartX1, mStartX2;

    /**
     * Offscreen layer holding the background and waves. It is never cleared, so onDraw repaints
     * the background over it every frame before drawing the waves.
     */
    private Bitmap mConBitmap;

    private Canvas mContentCanvs;

    /**
     * Gates postInvalidate in the animation states; when false, those states advance only if
     * something else triggers a redraw.
     */
    private boolean mInvalidate;

    /**
     * Percentage that places the resting baseline at mWaveProgress * height / 100. For example, 35
     * with a height of 300 puts the baseline 105 px down.
     */
    private int mWaveProgress;

    private int mAmplitude;// 振幅

    private float mCycle;// 周期

    /** 判断是否需要刷新 */
    private boolean mIsStopRefresh;
    /**
     * @描述 运行状态
     */
    private int mStatus;
    /**
     * @描述 开始动画时间
     */
    private long mStartAnimTime;
    /**
     * @描述 路径对象
     */
    private Path mBallPath;
    /**
     * @描述 取路径中的点的参数
     */
    private float[] mBallPos = new float[2];
    /**
     * @描述 小球路径测量对象
     */
    private PathMeasure mBallPathMeasure;
    /**
     * @描述 小球半径
     */
    private float mBallRadius = ScreenAdapter.scaleSize(8);
    /**
     * @描述 小圆外切矩形
     */
    private RectF mCircleSmallRect;
    /**
     * @描述 小圆半径
     */
    private float mCircleSmallRadius;
    /**
     * @描述 大圆半径
     */
    private float mCircleBigRadius;
    /**
     * @描述 小球透明度
     */
    private int mBallAlpha;
    /**
     * @描述 小球在路径上的位置
     */
    private float mBallStartLength;
    /** 内存百分比字体大小 */
    private float mPerNumTextSize;
    /** %字体大小 */
    private float mPerSymbolTextSize;
    /** 内存百分比TEXT BASELINE */
    private float mTextY;
    /** 内存百分比符号TEXT BASELINE */
    private float mSymbolY;
    /**
     * @描述 是否显示提速数基数
     */
    private boolean mShowUpSpeed;
    /**
     * @描述 显示提速数时间
     */
    private long mUpSpeedTime;
    /**
     * @描述 已提速内存
     */
    private String mUpSpeedText = "已提速%d%%";

    /**
     * Direction of the animated counter: false counts mTempPer down and true counts it up. It
     * flips at 0 and at 99.
     */
    private boolean mPerState;
    /** 最后一次缓存 */
    private int lastCur = 0;
    /** 最后一次缓存百分比 */
    private int lastPer = 0;
    // 标题文字
    private String[][] lang = { { "一键加速" }, { "一鍵加速" } };

    /**
     * Volatile because worker threads write these fields and the UI thread reads them in onDraw.
     * cur = 360 * used / total and per = 100 * used / total.
     */
    private volatile int cur;

    private volatile int per;
    // 一下系统信息API
    private long totle;
    private long avi;
    private long clean;

    /**
     * Runs update and killTask tasks. It is shut down on detach and recreated on demand.
     */
    private ExecutorService mThreadPool;

    private Handler mHandler;
    /**
     * Value shown instead of per during the start, working and pause states; it bounces by one per
     * frame.
     */
    private int mTempPer = 0;

    /**
     * Last focus state; the end of the stop state re-enables polling only when this is true.
     */
    private boolean mFocus;

    public GuanliJiashuTile(Context context) {
        super(context);
        mThreadPool = Executors.newFixedThreadPool(3);
        // Software rendering for this view; onDraw clips to a rounded path and blits an offscreen
        // bitmap.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mPaint = new Paint();

        mPaint.setAntiAlias(true);
        mPaint.setFilterBitmap(true);
        mCircleSmallRect = new RectF();
        mStatus = RUN_NORMAL_STATUS;
        mRoundRectPath = new Path();
        mBallPath = new Path();
        mWavePath1 = new Path();
        mWavePath2 = new Path();
        // Initial fill level, used until the first update replaces it with the measured
        // percentage.
        mWaveProgress = 35;// 百分比

        mAmplitude = ScreenAdapter.scaleY(40);// 振幅
        mCycle = 2; // 周期

        // Polling starts only once focus arrives and resume clears this flag.
        mIsStopRefresh = true;
        mCircleSmallRadius = ScreenAdapter.scaleSize(80);
    }

    /** 开始动画时长 */
    private final int START_STATE_TIME = 500;
    /** 工作时长 */
    private final int WORKING_STATE_TIME = 1500;
    /** 暂停时长 */
    private final int PAUSE_STATE_TIME = 2500;
    /** 结束时长 */
    private final int STOP_STATE_TIME = 3000;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mTotalWidth = w;
        mTotalHeight = h;
        // addRoundRect appends to the existing path, so the path is rewound first. Every size
        // change therefore leaves only the current rectangle in the clip and background path.
        mRoundRectPath.rewind();
        // mRX and mRY set the corner radii; the wave paths below repeat the same corners at the
        // bottom.
        mRoundRectPath.addRoundRect(new RectF(0, 0, w, h), mRX, mRY,
                Path.Direction.CW);
        // Box of 188 scaled px centred horizontally, spanning y 100–288 scaled. Its centre is the
        // centre of every ring and of the ball's path.
        mCircleSmallRect.left = mTotalWidth / 2 - ScreenAdapter.scaleX(94);
        mCircleSmallRect.top = ScreenAdapter.scaleY(100);
        mCircleSmallRect.right = mTotalWidth / 2 + ScreenAdapter.scaleX(94);
        mCircleSmallRect.bottom = ScreenAdapter.scaleY(288);
        // mCircleBigRadius is still 0 on the first call, so this takes the initialising branch.
        setCircleBigAndBall();
        // A new bitmap per size change, so the layer always matches the view size.
        mConBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        mContentCanvs = new Canvas(mConBitmap);
        setHoriSpeed();

    }

    private void setHoriSpeed() {
        // For example, with a width of 600 and mCycle 2: mSteps1 = 600 / 2 / 6 * 5 = 250, mSteps2
        // = 218.75, mStartX1 = -600 and mStartX2 = -381.25. The different step and start keep the
        // two waves out of phase.
        mSteps1 = mTotalWidth * 1.0f / mCycle / 6 * 5;
        mStartX1 = -mTotalWidth;

        mSteps2 = mSteps1 / 8 * 7;
        mStartX2 = -mTotalWidth + mSteps2;

    }

    /**
     * Called once per size change and once per frame outside the normal state. The ring grows by 5
     * px per frame during start and working up to 120 scaled, and shrinks by 5 during stop down to
     * 80 scaled. The pause state leaves it unchanged.
     */
    private void setCircleBigAndBall() {
        // 如果是第一次进来
        if (mCircleBigRadius < mCircleSmallRadius) {
            mCircleBigRadius = mCircleSmallRadius;
            mPerNumTextSize = ScreenAdapter.scaleY(70);
            mPerSymbolTextSize = ScreenAdapter.scaleY(35);
            mTextY = ScreenAdapter.scaleY(156);
            mSymbolY = ScreenAdapter.scaleY(187);
        } else if (mStatus == RUN_START_STATUS || mStatus == RUN_WORKING_STATUS) {
            mCircleBigRadius += 5;
            if (mCircleBigRadius > ScreenAdapter.scaleY(120)) {
                mCircleBigRadius = ScreenAdapter.scaleY(120);
            }
            mPerNumTextSize += .2f;
            mPerSymbolTextSize += .1f;
            if (mPerNumTextSize > ScreenAdapter.scaleY(90)) {
                mPerNumTextSize = ScreenAdapter.scaleY(90);
            }
            if (mPerSymbolTextSize > ScreenAdapter.scaleY(45)) {
                mPerSymbolTextSize = ScreenAdapter.scaleY(45);
            }
        } else if (mStatus == RUN_STOP_STATUS) {
            mCircleBigRadius -= 5;
            if (mCircleBigRadius < ScreenAdapter.scaleY(80)) {
                mCircleBigRadius = ScreenAdapter.scaleY(80);
            }
            // The number text shrinks by 8 px per frame, so it reaches its 70-scaled floor within
            // a few frames of entering the stop state.
            mPerNumTextSize -= 8;
            mPerSymbolTextSize -= .5f;
            if (mPerNumTextSize < ScreenAdapter.scaleY(70)) {
                mPerNumTextSize = ScreenAdapter.scaleY(70);
            }
            if (mPerSymbolTextSize < ScreenAdapter.scaleY(35)) {
                mPerSymbolTextSize = ScreenAdapter.scaleY(35);
            }
        }
        // The circle is rebuilt and measured again every call, so the ball's path length always
        // matches the current radius.
        mBallPath.rewind();
        mBallPath.addCircle(mCircleSmallRect.left + mCircleSmallRect.width()
                / 2, mCircleSmallRect.top + mCircleSmallRect.height() / 2,
                mCircleBigRadius, Path.Direction.CW);
        mBallPathMeasure = new PathMeasure(mBallPath, false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        long startTime = SystemClock.uptimeMillis();
        // Everything drawn on this canvas afterwards stays inside the rounded rectangle.
        canvas.clipPath(mRoundRectPath);
        // 背景画画
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(BACK_COLOR);
        mPaint.setAlpha(255);
        mContentCanvs.drawPath(mRoundRectPath, mPaint);

        // In the normal state the baseline follows mWaveProgress directly, and the step is set to
        // one tenth of the distance to the bottom. The start state therefore sinks the waves off
        // the bottom in 10 frames. For example, with a height of 300 and a progress of 35:
        // baseline 105, step 19.5.
        if (mStatus == RUN_NORMAL_STATUS) {
            // --- 计算相应百分比的波浪线Y坐标范围
            mWaveLimitY = mWaveProgress * (mTotalHeight / 100f);
            mWaveLimitSpeedY = (mTotalHeight - mWaveLimitY) / 10;
        } else if (mStatus == RUN_START_STATUS) {
            // ---波浪移动
            mWaveLimitY += mWaveLimitSpeedY;
            if (mWaveLimitY >= mTotalHeight) {
                mWaveLimitY = mTotalHeight;
            }
        } else if (mStatus == RUN_STOP_STATUS) {
            mWaveLimitY -= mWaveLimitSpeedY;
            if (mWaveLimitY <= mWaveProgress * (mTotalHeight / 100f)) {
                mWaveLimitY = mWaveProgress * (mTotalHeight / 100f);
            }
        }
        // Once the baseline reaches the bottom, both wave layers are skipped and only the
        // background remains.
        if (mWaveLimitY != mTotalHeight) {
            // 第一个波浪画画
            mWavePath1.rewind();
            // The outline runs down the right edge, around the bottom corners, and up to the
            // baseline at mStartX1 left of the view. It then returns along the crests, and the
            // fill closes it back to the start. Each rQuadTo pair draws one full wave 4 * mSteps1
            // wide with a peak of mAmplitude / 2. The loop draws mCycle * 2 = 4 waves, 16 steps in
            // all, so the curve always reaches past the right edge.
            mWavePath1.moveTo(mTotalWidth, mWaveLimitY);
            mWavePath1.lineTo(mTotalWidth, mTotalHeight - mRY);
            mWavePath1.quadTo(mTotalWidth, mTotalHeight, mTotalWidth - mRX,
                    mTotalHeight);
            mWavePath1.lineTo(mRX, mTotalHeight);
            mWavePath1.quadTo(0, mTotalHeight, 0, mTotalHeight - mRY);
            mWavePath1.lineTo(mStartX1, mWaveLimitY);
            for (int i = 0; i < mCycle * 2; i++) {
                mWavePath1.rQuadTo(mSteps1, mAmplitude, mSteps1 * 2, 0);
                mWavePath1.rQuadTo(mSteps1, -mAmplitude, mSteps1 * 2, 0);
            }
            mPaint.setColor(WAVE_PAINT_COLOR1);
            mContentCanvs.drawPath(mWavePath1, mPaint);
            // 第二个波浪画画
            mWavePath2.rewind();
            mWavePath2.moveTo(mTotalWidth, mWaveLimitY);
            mWavePath2.lineTo(mTotalWidth, mTotalHeight - mRY);
            mWavePath2.quadTo(mTotalWidth, mTotalHeight, mTotalWidth - mRX,
                    mTotalHeight);
            mWavePath2.lineTo(mRX, mTotalHeight);
            mWavePath2.quadTo(0, mTotalHeight, 0, mTotalHeight - mRY);
            mWavePath2.lineTo(mStartX2, mWaveLimitY);
            for (int i = 0; i < mCycle * 2; i++) {
                mWavePath2.rQuadTo(mSteps2, mAmplitude, mSteps2 * 2, 0);
                mWavePath2.rQuadTo(mSteps2, -mAmplitude, mSteps2 * 2, 0);
            }
            mPaint.setColor(WAVE_PAINT_COLOR2);
            mContentCanvs.drawPath(mWavePath2, mPaint);
        }

        // 画内容区域背景
        canvas.drawBitmap(mConBitmap, 0, 0, null);

        // 内容画画
        // 平移
        if (mStatus == RUN_START_STATUS || mStatus == RUN_WORKING_STATUS) {
            mStartX1 += mSteps1 / 20;
            mStartX2 += mSteps2 / 20;

        } else {
            mStartX1 += mSteps1 / 30;
            mStartX2 += mSteps2 / 30;
        }
        if (mStartX1 >= 0) {
            mStartX1 = -mTotalWidth;
        }
        if (mStartX2 >= 0) {
            mStartX2 = -mTotalWidth + mSteps2;
        }

        // 画圆圈
        int index;
        int textWidth;
        String str;
        if (mStatus == RUN_NORMAL_STATUS) {
            // ---绘制圆背景分割线
            mPaint.setColor(0x40A1D58F);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(ScreenAdapter.scaleSize(2));
            canvas.drawCircle(mCircleSmallRect.left + mCircleSmallRect.width()
                    / 2, mCircleSmallRect.top + mCircleSmallRect.height() / 2,
                    mCircleSmallRadius, mPaint);
            // ---绘制圆前景百分比
            // 百分比数字
            mPaint.setTextSize(mPerNumTextSize);
            str = per + "";
            textWidth = (int) mPaint.measureText(str);
            // The digits are centred and then shifted left by 10 scaled px to leave room for the %
            // sign, which follows 6 scaled px after them. Adding |ascent| to the baseline puts the
            // top of the glyphs at mTextY.
            index = (mTotalWidth - textWidth) / 2
                    - ScreenAdapter.scaleX(10);
            mPaint.setColor(0xffffffff);
            mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            canvas.drawText(str, index, mTextY + Math.abs(mPaint.ascent()), mPaint);
            // 百分比符号
            mPaint.setTextSize(mPerSymbolTextSize);
            index = textWidth + ScreenAdapter.scaleX(6) + index;
            mPaint.setStrokeWidth(ScreenAdapter.scaleSize(1));
            canvas.drawText("%", index, mSymbolY
                    + Math.abs(mPaint.ascent()), mPaint);
            // Shown for 3000 ms after the cleanup ends, and only when per fell below the snapshot.
            // For example, lastPer 62 and per 48 give "已提速14%". The value is capped at 99.
            if (lastPer - per > 0
                    && SystemClock.uptimeMillis() - mUpSpeedTime < 3000) {
                mPaint.setColor(0xFFDDFF3E);
                mPaint.setTextSize(ScreenAdapter.scaleY(24));
                index = Math.min(lastPer - per, 99);
                str = String.format(mUpSpeedText, index);
                index = (int) mPaint.measureText(str);
                index = (super.getWidth() - index) / 2;
                canvas.drawText(str, index, ScreenAdapter.scaleY(312)
                                + Math.abs(mPaint.ascent()), mPaint);
            } else if (mShowUpSpeed
                    && SystemClock.uptimeMillis() - mUpSpeedTime >= 3000) {
                mShowUpSpeed = false;
            }
        } else if (mStatus == RUN_START_STATUS || mStatus == RUN_WORKING_STATUS
                || mStatus == RUN_PAUSE_STATUS || mStatus == RUN_STOP_STATUS) {
            // 绘制圆
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(ScreenAdapter.scaleSize(4));
            mPaint.setColor(0xffffffff);
            canvas.drawCircle(mCircleSmallRect.left + mCircleSmallRect.width()
                    / 2, mCircleSmallRect.top + mCircleSmallRect.height() / 2,
                    mCircleBigRadius, mPaint);

            setCircleBigAndBall();
            // 绘制百分比
            if (mPerState == false) {
                // The counter starts at per, counts down to 0, then up to 99 and back, one step
                // per frame.
                mTempPer--;
            } else {
                mTempPer++;
            }
            if (mTempPer <= 0) {
                mTempPer = 0;
                mPerState = true;
            }
            if(mTempPer >= 99){
            	mTempPer = 99;
            	mPerState = false;
            }
            // 百分比数字
            mPaint.setTextSize(mPerNumTextSize);
            // The stop state shows the measured per again instead of the animated counter.
            if (mStatus == RUN_STOP_STATUS) {
                str = per + "";
            } else {
                str = mTempPer + "";
            }

            textWidth = (int) mPaint.measureText(str);
            index = (mTotalWidth - textWidth) / 2
                    - ScreenAdapter.scaleX(10);
            mPaint.setColor(0xffffffff);
            mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            canvas.drawText(str, index, mTextY + Math.abs(mPaint.ascent()), mPaint);
            // 百分比符号
            mPaint.setTextSize(mPerSymbolTextSize);
            index = textWidth + ScreenAdapter.scaleX(6) + index;
            mPaint.setStrokeWidth(ScreenAdapter.scaleSize(1));
            canvas.drawText("%", index, mSymbolY
                    + Math.abs(mPaint.ascent()), mPaint);
            // 绘制圆小球
            if (mStatus == RUN_START_STATUS || mStatus == RUN_WORKING_STATUS) {
                // While cleaning, the ball fades by 1 per frame from 255 and travels 1/40 of the
                // circumference per frame. In pause and stop it regains 20 alpha per frame and
                // slows to 1/100. Its position wraps to 0 after one full lap.
                mBallAlpha--;
                if (mBallAlpha <= 0) {
                    mBallAlpha = 0;
                }
                mBallStartLength += mBallPathMeasure.getLength() / 40;
            } else {
                mBallAlpha += 20;
                if (mBallAlpha >= 255) {
                    mBallAlpha = 255;
                }
                mBallStartLength += mBallPathMeasure.getLength() / 100;
            }
            if (mBallStartLength >= mBallPathMeasure.getLength()) {
                mBallStartLength = 0;
            }
            mBallPathMeasure.getPosTan(mBallStartLength, mBallPos, null); // 取得这段路并保留xy于mBallPos中



            mPaint.setColor(0xffffffff);
            mPaint.setAlpha(mBallAlpha);
            canvas.drawCircle(mBallPos[0], mBallPos[1], mBallRadius, mPaint);
        }

        // 画内存加速
        mPaint.setColor(0xffffffff);
        mPaint.setTextSize(ScreenAdapter.scaleY(50));
        mPaint.setStyle(Paint.Style.FILL);

        // The caption is centred horizontally with its top at 360 scaled px.
        str = lang[0][0];
        index = (int) mPaint.measureText(str);
        index = (mTotalWidth - index) / 2;
        canvas.drawText(str, index, ScreenAdapter.scaleY(360)
                + Math.abs(mPaint.ascent()), mPaint);

        lastCur = cur;

        // In the normal state with polling on, the frame is padded with a sleep to about 80 ms
        // after startTime. It then calls update, whose postInvalidate leads to the next frame, so
        // polling runs at about 12 frames a second.
        if (mStatus == RUN_NORMAL_STATUS) {
            if (!mIsStopRefresh) {
                long passTime = 80 - (SystemClock.uptimeMillis() - startTime);
                if (passTime > 0) {
                    SystemClock.sleep(passTime);
                }
                update();
            }
        } else if (mStatus == RUN_START_STATUS) {
            // Each animation state checks its elapsed-time threshold and moves to the next state.
            // The redraw it posts keeps the frames coming without polling.
            if (SystemClock.uptimeMillis() - mStartAnimTime >= START_STATE_TIME) {
                mStatus = RUN_WORKING_STATUS;
            }
            if (mInvalidate)
                postInvalidate();
        } else if (mStatus == RUN_WORKING_STATUS) {
            if (SystemClock.uptimeMillis() - mStartAnimTime >= WORKING_STATE_TIME) {
                mStatus = RUN_PAUSE_STATUS;
            }
            if (mInvalidate)
                postInvalidate();
            // The working state also re-reads memory every frame, so per reflects the processes
            // killed at the start.
            update();
        } else if (mStatus == RUN_PAUSE_STATUS) {
            if (SystemClock.uptimeMillis() - mStartAnimTime >= PAUSE_STATE_TIME) {
                mStatus = RUN_STOP_STATUS;
            }
            if (mInvalidate)
                postInvalidate();
        } else if (mStatus == RUN_STOP_STATUS) {
            if (SystemClock.uptimeMillis() - mStartAnimTime >= STOP_STATE_TIME) {
                // Back to rest: the wave offsets return to their initial values, and the hint
                // timer starts from now.
                mStatus = RUN_NORMAL_STATUS;
                // 重置
                mStartX1 = -mTotalWidth;
                mStartX2 = -mTotalWidth + mSteps2;
                // 显示提示
                mShowUpSpeed = true;
                mUpSpeedTime = SystemClock.uptimeMillis();
                if (mFocus)
                    mIsStopRefresh = false;
            }
            if (mInvalidate)
                postInvalidate();
        }
    }

    /**
     * If detach shut the pool down, a new pool is created first. Each task locks the tile, so
     * overlapping tasks run one after another and never interleave their writes to the shared
     * fields.
     */
    public void update() {
        if (mThreadPool.isShutdown())
            mThreadPool = Executors.newFixedThreadPool(3);
        mThreadPool.execute(new Runnable() {

            @Override
            public void run() {
                synchronized (GuanliJiashuTile.this) {
                try {
                    // 一个手机总得内存数
                    totle = getTotalMemory() / 1024 / 1024;
                    // 一个手机可用得内存数
                    avi = getAvailMemory() / 1024 / 1024;
                    // 正在执行得任务进程和原有得进程占用得内存数
                    clean = getTaskMemory() / 1024;
                    // Used memory in MB, taken as the larger of the summed private dirty memory
                    // and total minus available.
                    long multiple = Math.max(clean, totle - avi);

                    // 如果一个手机使用了得内存数小雨0那么说明你这个软件读取得系统内内存信息有问题
                    if (totle - avi < 0) {
                        if (clean != 0) {
                            if (clean < 25) {
                                cur = 112;
                                per = 31;
                            } else {
                                cur = 120;
                                per = 33;
                            }
                        } else {
                            //数据没有获取到取上一次数据
                            cur = lastCur;
                            per = lastPer;
                        }
                    } else {
                        // 画圆中的百分比
                        cur = (int) (360 * multiple / totle);
                        per = (int) (multiple * 100 / totle);
                    }

                    // The new per only moves the waves once the state is normal, because only that
                    // state recomputes the baseline from mWaveProgress.
                    mWaveProgress = per;
                    postInvalidate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                }

            }
        });
    }

    // 获取当前可用内存数
    private long getAvailMemory() {
        ActivityManager am = (ActivityManager) MainActivity.getInstance()
                .getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        // availMem is in bytes; update converts it to MB.
        return info.availMem;
    }

    @SuppressLint("NewApi")
    private void killTask() {
        // Runs on the pool. It ends processes whose importance value is above IMPORTANCE_SERVICE,
        // that is, those less important than service processes. Packages whose names contain the
        // fixed prefix are skipped. killBackgroundProcesses needs the KILL_BACKGROUND_PROCESSES
        // permission.
        mThreadPool.execute(new Runnable() {

            @Override
            public void run() {
                ActivityManager activityManager = (ActivityManager) MainActivity.getInstance()
                                .getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> appProcessList = activityManager.getRunningAppProcesses();
                for (ActivityManager.RunningAppProcessInfo appProcessInfo : appProcessList) {
                    if (appProcessInfo.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE) {
                        String[] pkgList = appProcessInfo.pkgList;
                        for (String pkg : pkgList) {
                            if (pkg.indexOf("com.dalsaria") < 0)
                                activityManager.killBackgroundProcesses(pkg);
                        }
                    }
                }

            }
        });
    }

    // 获取当前得任务进程和原有得进程占用得内存数
    private long getTaskMemory() {
        // Sums getTotalPrivateDirty, in KB, over processes less important than services. A process
        // is skipped when its first package name contains the fixed string. It makes one
        // getProcessMemoryInfo call per counted process.
        long size = 0;
        ActivityManager am = (ActivityManager) MainActivity.getInstance().getSystemService(Context.ACTIVITY_SERVICE);

        List<android.app.ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();

        Debug.MemoryInfo[] memInfo;

        for (int i = 0; i < list.size(); i++) {
            android.app.ActivityManager.RunningAppProcessInfo info =
                    list.get(i);
            if (info.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE) {
                if (!(info.pkgList[0].indexOf("com.dalsaria.tvlauncher") >= 0)) {
                    memInfo = am.getProcessMemoryInfo(new int[]{info.pid});
                    size = size + memInfo[0].getTotalPrivateDirty();
                }

            }
        }
        return size;
    }

    // 获取当前得所有手机得内存总数
    private long getTotalMemory() {
        long totalMemorySize = 0;
        BufferedReader reader = null;
        try {
            // The first line of /proc/meminfo has the form "MemTotal: N kB", so field 1 after
            // splitting on whitespace is N. For example, N = 2048000 gives 2097152000 bytes, which
            // update turns into 2000 MB. On IOException the result stays 0.
            reader = new BufferedReader(new FileReader("/proc/meminfo"), 8192);
            String memoryLine = reader.readLine();
            String string = memoryLine.split("\\s+")[1];
            totalMemorySize = Long.valueOf(string) * 1024;
            reader.close();
        } catch (IOException e) {
        }
        return totalMemorySize;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mThreadPool.isShutdown())
            mThreadPool = Executors.newFixedThreadPool(3);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // shutdownNow interrupts running tasks and drops queued ones; onAttachedToWindow or update
        // recreate the pool later.
        mThreadPool.shutdownNow();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Takes one fresh reading each time the window becomes visible, whether or not polling is
        // on.
        if (visibility == View.VISIBLE) {
            update();
        }
    }

    public void startTimer() {
        // Polling stops first, so no update calls from the normal state run into the cleanup.
        // Message 2 arrives after 300 ms.
        stop();
        mHandler.sendEmptyMessageDelayed(2, 300);
    }

    public void stop() {
        mIsStopRefresh = true;
    }

    /**
     * Only the normal state may resume polling. Replacing the pool drops pending tasks before the
     * new update starts the polling loop.
     */
    public void resume() {

        if (mStatus == RUN_NORMAL_STATUS) {
            mIsStopRefresh = false;
            mInvalidate = true;
            mThreadPool.shutdownNow();
            mThreadPool = Executors.newFixedThreadPool(3);
            update();
        }

    }

    @Override
    public void focusChanged(boolean has) {
        // focusChanged stores mFocus only after calling resume or stop, so the stop state reads
        // the latest value on its next check.
        super.focusChanged(has);
        if (has) {
            resume();
        } else {
            stop();
        }
        mFocus = has;
    }

    public void setInvalidate(boolean invalidate) {
        mInvalidate = invalidate;
    }

    {
        // Instance initialisers run before the constructor body, so the handler exists before any
        // startTimer call. The no-argument Handler binds to the Looper of the thread that builds
        // the tile.
        mHandler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                    case 2:
                        mIsStopRefresh = true;
                        // After another 200 ms the cleanup begins. It snapshots per for the hint,
                        // starts the counter at per counting down, makes the ball fully opaque,
                        // starts killing processes, and stamps the time from which every state
                        // threshold is measured.
                        postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                mStatus = RUN_START_STATUS;
                                lastPer = per;
                                mTempPer = per;
                                killTask();
                                mStartAnimTime = SystemClock.uptimeMillis();
                                mBallAlpha = 255;
                                mPerState = false;
                                postInvalidate();
                            }
                        }, 200);
                        break;
                }
            }
        };
    }
}
