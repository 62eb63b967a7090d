package com.dalvino.ui.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import base.callback.SwitchListener;
import base.event.FocusListener;
import base.utils.Event;
import base.utils.SystemUtil;
import base.utils.device.StatisticsReporter;

import com.dalvino.R;
import com.dalvino.adapter.MessageAdapter;
import com.dalvino.activity.CurrentActivity;
import com.dalvino.base.utils.bitmap.ImageLoader2;
import com.dalvino.base.utils.layout.ScaleUtils;
import com.dalvino.bean.ALLMessagePageData;
import com.dalvino.bean.MessageData;
import com.dalvino.download.me.database.MessageHistoryEntity;
import com.dalvino.download.me.database.MessageHistoryDao;
import com.dalvino.helper.ClickHelper;
import com.dalvino.activity.MessageActivity;
import com.dalvino.activity.MessageDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class MessageEntryView extends FrameLayout implements SwitchListener, FocusListener {
    ImageView backgroundView;
    protected boolean focused;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private MessageAdapter adapter;
    private TextView emptyText;
    private ImageView dotView;
    private boolean openedAll;
    private Bitmap cacheBitmap;
    private Rect srcRect = new Rect();
    private Rect dstRect = new Rect();
    private int switchInterval = 5000;
    private boolean hasUnread = false;
    private int listInitialized = 0;
    private boolean autoSwitch = true;
    private List<MessageData> allMessages = new ArrayList<>();
    private List<MessageData> pendingMessages = new ArrayList<>();
    private List<MessageData> actItems = new ArrayList<>();
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 10001) {
                if (hasUnread) {
                    dotView.setVisibility(View.VISIBLE);
                } else {
                    dotView.setVisibility(View.GONE);
                }
                if (allMessages == null || allMessages.size() <= 0) {
                    showEmpty();
                } else {
                    if (pendingMessages != null && pendingMessages.size() > 0) {
                        recyclerView.setVisibility(View.VISIBLE);
                        emptyText.setVisibility(View.GONE);
                        updateState();
                        if (listInitialized == 0) {
                            adapter.updateData(pendingMessages, 0);
                            listInitialized = 1;
                        } else {
                            //轮播：把第一条消息移到末尾
                            int from = 0;
                            MessageData data = pendingMessages.remove(from);
                            if (data != null) {
                                pendingMessages.add(data);
                            }
                            adapter.updateData(pendingMessages, 1);
                        }
                        if (pendingMessages.size() > 1 && autoSwitch) {
                            handler.sendEmptyMessageDelayed(10001, switchInterval);
                        }
                    } else {
                        showEmpty();
                    }
                }

            }
        }

    };

    public MessageEntryView(@NonNull Context context) {
        this(context, null);
    }

    public MessageEntryView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessageEntryView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        //显示消息
        backgroundView = new ImageView(context);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.WHITE);
        drawable.setCornerRadius(ScaleUtils.scaleSize(70));
        drawable.setStroke(0, 0);
        drawable.setAlpha(30);
        backgroundView.setImageDrawable(drawable);
        LayoutParams backgroundLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScaleUtils.scaleHeight(70));
        backgroundLayoutParams.leftMargin = ScaleUtils.scaleWidth(33);
        backgroundLayoutParams.rightMargin = ScaleUtils.scaleWidth(33);
        backgroundLayoutParams.topMargin = ScaleUtils.scaleHeight(33);
        addView(backgroundView, backgroundLayoutParams);
        //先显示小铃铛
        ImageView iconView = new ImageView(context);
        iconView.setBackgroundResource(R.drawable.icon_massage);
        LayoutParams iconLayoutParams = new LayoutParams(ScaleUtils.scaleSize(40), ScaleUtils.scaleSize(40));
        iconLayoutParams.leftMargin = ScaleUtils.scaleWidth(57);
        iconLayoutParams.topMargin = ScaleUtils.scaleHeight(48);
        addView(iconView, iconLayoutParams);
        //红点点
        dotView = new ImageView(context);
        dotView.setBackgroundResource(R.drawable.main_message_dot);
        dotView.setVisibility(View.GONE);
        LayoutParams dotLayoutParams = new LayoutParams(ScaleUtils.scaleSize(14), ScaleUtils.scaleSize(14));
        dotLayoutParams.leftMargin = ScaleUtils.scaleWidth(88);
        dotLayoutParams.topMargin = ScaleUtils.scaleHeight(45);
        addView(dotView, dotLayoutParams);
        View view = new View(context);
        LayoutParams viewLayoutParams = new LayoutParams(2, ScaleUtils.scaleHeight(42));
        viewLayoutParams.leftMargin = ScaleUtils.scaleWidth(116);
        viewLayoutParams.topMargin = ScaleUtils.scaleHeight(47);
        view.setAlpha(0.14f);
        view.setBackgroundColor(Color.WHITE);
        addView(view, viewLayoutParams);
        //没有消息显示的文字
        emptyText = new TextView(context);
        emptyText.setVisibility(View.GONE);
        emptyText.setGravity(Gravity.CENTER_VERTICAL);
        emptyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScaleUtils.scaleSize(30));
        emptyText.setTextColor(Color.WHITE);
        emptyText.setText("消息");
        LayoutParams emptyTextLayoutParams = new LayoutParams(ScaleUtils.scaleWidth(80), ScaleUtils.scaleHeight(70));
        emptyTextLayoutParams.leftMargin = ScaleUtils.scaleWidth(133);
        emptyTextLayoutParams.topMargin = ScaleUtils.scaleHeight(33);
        emptyTextLayoutParams.rightMargin = ScaleUtils.scaleHeight(33);
        addView(emptyText, emptyTextLayoutParams);
        //设置最小宽度
        setMinimumWidth(ScaleUtils.scaleWidth(255));

        LayoutParams lp = new LayoutParams(ScaleUtils.scaleWidth(500), ScaleUtils.scaleHeight(70));
        lp.leftMargin = ScaleUtils.scaleWidth(133);
        lp.topMargin = ScaleUtils.scaleHeight(33);

        recyclerView = new RecyclerView(context);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setPadding(0, 0, ScaleUtils.scaleWidth(20), 0);
        addView(recyclerView, lp);
        adapter = new MessageAdapter(context);
        recyclerView.setAdapter(adapter);
        if (allMessages != null && allMessages.size() > 0) {
            if (handler != null && !handler.hasMessages(10001)) {
                handler.sendEmptyMessage(10001);
            }
        }
    }

    @Override
    public void onSwitchChanged(boolean on) {
        focused = on;
        updateState();
    }

    @Override
    public boolean isSwitchOn() {
        return focused;
    }

    /** The home screen's focus (its "top-message" tag) switches the entry on and off. */
    @Override
    public void focusChanged(boolean focuzed) {
        onSwitchChanged(focuzed);
    }

    @Override
    public boolean isFocuzed() {
        return isSwitchOn();
    }

    public void setUnread(boolean hasUnread) {
        if (dotView != null) {
            if (hasUnread) {
                dotView.setImageResource(R.drawable.main_message_dot);
            } else {
                dotView.setImageResource(0);
                if (this.hasUnread) {
                    pendingMessages.clear();
                    handler.removeMessages(10001);
                    handler.sendEmptyMessage(10001);
                }
            }
        }
        this.hasUnread = hasUnread;
    }

    public void setMessageData(List<MessageData> pendingMessages, ALLMessagePageData allMessagePageData) {
        if (allMessagePageData != null) {
            actItems = allMessagePageData.getActitems();
        }
        if (pendingMessages == null) {
            return;
        }
        allMessages.addAll(pendingMessages);
        for (int x = 0; x < pendingMessages.size(); x++) {
            if (!pendingMessages.get(x).getIsSave()) {
                this.pendingMessages.add(pendingMessages.get(x));
            }
        }
        if (this.pendingMessages.size() == 0) {
            showEmpty();
            return;
        }

        String interval = "5";
        if (allMessagePageData != null && !TextUtils.isEmpty(allMessagePageData.getSwitch_time())) {
            interval = allMessagePageData.getSwitch_time();
        }
        switchInterval = Integer.parseInt(interval) * 1000;
        handler.removeMessages(10001);
        handler.sendEmptyMessage(10001);
    }


    private void updateState() {
        updateWidth();
    }

    private void showEmpty() {
        recyclerView.setVisibility(View.GONE);
        emptyText.setVisibility(View.VISIBLE);
        updateState();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    public void setAutoSwitch(boolean autoSwitch) {
        if (getVisibility() != View.VISIBLE) {
            this.autoSwitch = false;
            handler.removeMessages(10001);
            return;
        }
        if (autoSwitch && pendingMessages.size() >= 1) {
            this.autoSwitch = true;
            if (handler != null && !handler.hasMessages(10001)) {
                handler.sendEmptyMessage(10001);
            }
        } else {
            this.autoSwitch = false;
            if (handler != null) {
                handler.removeMessages(10001);
            }
            if (pendingMessages.size() == 0){
                showEmpty();
            }
        }
    }

    public void onMessageClick() {
        if (hasUnread) {
            MessageHistoryEntity data = new MessageHistoryEntity();
            int position = layoutManager.findFirstVisibleItemPosition();
            if (position < 0 || position >= pendingMessages.size()) {
                return;
            }
            data.setTitle(pendingMessages.get(layoutManager.findFirstVisibleItemPosition()).getTitle());
            if (pendingMessages != null && pendingMessages.size() > 0 && pendingMessages.get(layoutManager.findFirstVisibleItemPosition()).getOpenid() != null && SystemUtil.isNumeric(pendingMessages.get(layoutManager.findFirstVisibleItemPosition()).getOpenid())) {
                data.setId(SystemUtil.parseIntOrDefault(pendingMessages.get(layoutManager.findFirstVisibleItemPosition()).getOpenid(), 0));
            }
            MessageHistoryDao.getInstance().insert(data);
            if (handler != null) {
                handler.removeMessages(10001);
            }
            for (int i = 0; i < allMessages.size(); i++) {
                if (pendingMessages.get(layoutManager.findFirstVisibleItemPosition()).getOpenid().equals(allMessages.get(i).getOpenid())) {
                    allMessages.get(i).setIsSave(true);
                }
            }
            ClickHelper.onClick("xiaoxi");
            MessageData messageData = pendingMessages.get(layoutManager.findFirstVisibleItemPosition());
            if (messageData != null) {
                if (!TextUtils.isEmpty(messageData.getOpenid())) {
                    for (int i = 0; i < allMessages.size(); i++) {
                        if (messageData.getOpenid().equals(allMessages.get(i).getOpenid())) {
                            CurrentActivity.onEvent("xiaoxi_" + (i + 1));
                            CurrentActivity.onEvent("xiaoxi_total");
                            break;
                        }
                    }
                }
                MessageDetailActivity.start(CurrentActivity.getInstance(), messageData, pendingMessages, 1,true);
                StatisticsReporter.reportEvent("dbsc_home_top", "open", System.currentTimeMillis(), StatisticsReporter.messageParams(messageData.getOpenid(), messageData.getTitle(), messageData.getType()));
            }

        } else {
            openedAll = true;
            ClickHelper.onClick("xiaoxi");
            MessageActivity.Launch_MessageActivity(CurrentActivity.getInstance(), new ArrayList<>(allMessages));
            StatisticsReporter.reportEvent("dbsc_home_top", "click", System.currentTimeMillis(), StatisticsReporter.buildFunctionParams("message_btn"));
        }
    }

    public void onMessageEvent(Event event) {
        switch (event.getCode()) {
            case 4097:
                pendingMessages.clear();
                List<MessageHistoryEntity> messageHistoryEntities = MessageHistoryDao.getInstance().queryAll();
                if (messageHistoryEntities != null) {
                    for (int i = 0; i < allMessages.size(); i++) {
                        for (int x = 0; x < messageHistoryEntities.size(); x++) {
                            if (allMessages.get(i).getOpenid().equals("" + messageHistoryEntities.get(x).getId())) {
                                allMessages.get(i).setIsSave(true);
                            }
                        }
                    }
                    for (int x = 0; x < allMessages.size(); x++) {
                        if (!allMessages.get(x).getIsSave()) {
                            pendingMessages.add(allMessages.get(x));
                        }
                    }
                }

                hasUnread = pendingMessages.size() > 0 ? true : false;
                if (handler != null) {
                    handler.removeMessages(10001);
                    handler.sendEmptyMessage(10001);
                }
                break;
            case 4098:
                if (handler != null) {
                    handler.removeMessages(10001);
                    handler.sendEmptyMessage(10001);
                }
                break;
        }
    }

    //获取焦点时绘制背景：左端、拉伸的中段、右端
    private void drawBackground(Canvas canvas) {
        if (!focused)
            return;
        if (cacheBitmap == null || cacheBitmap.isRecycled()) {
            cacheBitmap = ImageLoader2.loadBitmapFromResource(R.drawable.main_message_small_bg_focus);
        }
        if (cacheBitmap == null) {
            invalidate();
            return;
        }
        srcRect.left = 0;
        srcRect.top = 0;
        srcRect.right = ScaleUtils.scaleWidth(70);
        srcRect.bottom = cacheBitmap.getHeight();

        dstRect.left = 0;
        dstRect.top = 0;
        dstRect.right = ScaleUtils.scaleWidth(70);
        dstRect.bottom = getHeight();

        canvas.drawBitmap(cacheBitmap, srcRect, dstRect, null);

        srcRect.left = ScaleUtils.scaleWidth(70);
        srcRect.top = 0;
        srcRect.right = cacheBitmap.getWidth() - ScaleUtils.scaleWidth(70);
        srcRect.bottom = cacheBitmap.getHeight();

        dstRect.left = ScaleUtils.scaleWidth(70);
        dstRect.top = 0;
        dstRect.right = getWidth() - ScaleUtils.scaleWidth(70);
        dstRect.bottom = getHeight();

        canvas.drawBitmap(cacheBitmap, srcRect, dstRect, null);

        srcRect.left = cacheBitmap.getWidth() - ScaleUtils.scaleWidth(70);
        srcRect.top = 0;
        srcRect.right = cacheBitmap.getWidth();
        srcRect.bottom = cacheBitmap.getHeight();

        dstRect.left = getWidth() - ScaleUtils.scaleWidth(70);
        dstRect.top = 0;
        dstRect.right = getWidth();
        dstRect.bottom = getHeight();

        canvas.drawBitmap(cacheBitmap, srcRect, dstRect, null);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        drawBackground(canvas);
        super.dispatchDraw(canvas);
    }

    public void updateWidth() {
        if (pendingMessages.size() > 0) {
            int actualWidth = ScaleUtils.scaleWidth(665);
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            layoutParams.width = actualWidth;

            LayoutParams recyclerViewLayoutParams = (LayoutParams) recyclerView.getLayoutParams();
            recyclerViewLayoutParams.width = actualWidth - ScaleUtils.scaleWidth(165);
            recyclerViewLayoutParams.leftMargin = ScaleUtils.scaleWidth(133);
            recyclerViewLayoutParams.topMargin = ScaleUtils.scaleHeight(33);
            recyclerView.setLayoutParams(recyclerViewLayoutParams);
        } else {
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            layoutParams.width = ScaleUtils.scaleWidth(255);
        }
        requestLayout();
        invalidate();
    }
}
