/*
 * Spreads a scroll over a burst of delayed Handler messages, passes each one to the listener and
 * invalidates the attached view after every message. scrollForward, scrollBackward and
 * dispatchScrollSteps queue runs of steps 10 ms apart, tagged with the step count in arg1 and the
 * step index in arg2. The stop methods drop pending steps and report code 5 or 6. onScrollStep,
 * given a delivered step, records how far a backward run still has to go and queues one trailing
 * message after a run's last step.
 */
package com.dalvino.ui.main.discover;

import android.os.Handler;
import android.os.Message;

import base.nview.PaintableView;

public class DiscoverScrollHandler {
    /**
     * The listener may be null; every dispatch checks it before calling.
     */
    public DiscoverScrollHandler(DiscoverScrollListener listener){
        this.listener = listener;
    }

    public interface DiscoverScrollListener {
        void jinpinScroll(int type, Message msg);// 精品的滚动
    }

    private DiscoverScrollListener listener;
    private PaintableView view;
    private Handler handler;
    private final int MSG_FIRST = 1;// 精品的滚动
    private final int MSG_SECOND = 2;
    private final int MSG_THIRD = 3;// 向前移动
    private final int MSG_FOURTH = 4;// 向后移动

    private int scrollOffset;

    {
        // The instance initializer runs before the constructor body, and the no-argument Handler
        // binds to the constructing thread's Looper, so this class must be built on a thread that
        // has one.
        handler = new Handler() {
            @Override
            public void dispatchMessage(Message msg) {
                // The default handling runs first; the message is then routed to the listener by
                // its what value.
                super.dispatchMessage(msg);
                switch (msg.what) {
                    case MSG_FIRST:
                        if (listener != null)
                            listener.jinpinScroll(MSG_FIRST, msg);
                        break;
                    case MSG_SECOND:
                        if (listener != null)
                            listener.jinpinScroll(MSG_SECOND, msg);
                        break;
                    case MSG_THIRD:
                        if (listener != null)
                            listener.jinpinScroll(MSG_THIRD, msg);
                        break;
                    case MSG_FOURTH:
                        if (listener != null)
                            listener.jinpinScroll(MSG_FOURTH, msg);
                        break;
                }
                // The view is optional; without setView, steps reach the listener but nothing is
                // invalidated.
                if (view != null) {
                    view.invalidate();
                }
            }
        };
    }

    public void setView(PaintableView view) {
        this.view = view;
    }

    /**
     * 1 精品的滚动
     */
    public void stopFirstScroll() {
        if (handler.hasMessages(MSG_FIRST))
            handler.removeMessages(MSG_FIRST);
        // The codes 5 and 6 match the types that dispatchScrollSteps accepts.
        if (listener != null)
            listener.jinpinScroll(5, null);
    }

    public void stopSecondScroll() {
        if (handler.hasMessages(MSG_SECOND))
            handler.removeMessages(MSG_SECOND);
        if (listener != null)
            listener.jinpinScroll(6, null);
    }

    /**
     * 向前走(位移值大于0)
     */
    public void scrollForward(int dis) {
        if (handler.hasMessages(MSG_THIRD))
            handler.removeMessages(MSG_THIRD);
        // The pending forward run is cancelled before this check, so a non-positive distance
        // simply stops the current forward scroll.
        if (dis <= 0)
            return;
        int speed = 35;
        // Steps are 35 px. For example, dis 100 gives count 3, with "ss" values 100, 65 and 30
        // delivered at 5, 15 and 25 ms.
        int count = dis / speed + 1;
        for (int i = 0; i < count; i++) {
            Message msg = handler.obtainMessage(MSG_THIRD, count, i);
            msg.getData().putInt("ss", dis - i * speed);
            handler.sendMessageDelayed(msg, 5 + i * 10);
        }
    }

    /**
     * 向后走(位移值小于0)
     */
    public void scrollBackward(int dis) {
        if (handler.hasMessages(MSG_FOURTH))
            handler.removeMessages(MSG_FOURTH);

        // Adds the offset left by an unfinished backward scroll. For example, -100 with a 70
        // offset becomes -170.
        dis -= scrollOffset;

        int speed = 35;
        // There is no sign check here. dis -100 gives "ss" 100, 65, 30, while a positive dis such
        // as 70 gives growing values 70, 105, 140.
        int count = Math.abs(dis) / speed + 1;
        for (int i = 0; i < count; i++) {
            Message msg = handler.obtainMessage(MSG_FOURTH, count, i);
            msg.getData().putInt("ss", Math.abs(dis + i * speed));
            handler.sendMessageDelayed(msg, 5 + i * 10);
        }
    }


    /**
     * 下一步
     *
     * @param type 所对应的滚动
     * @param msg  内容见[sendMessageDelayed]
     */
    public void onScrollStep(int type, Message msg) {
        switch (type) {
            case MSG_FIRST:
                // On the last step, one more message with arg1 1 and arg2 0 is queued after 20 ms.
                // That message carries a non-null obj, so it does not pass this same check.
                if (msg.arg1 == msg.arg2 + 1 && msg.obj == null) {
                    handler.sendMessageDelayed(handler.obtainMessage(MSG_FIRST, 1, 0, Boolean.TRUE), 20);
                }
                break;
            case MSG_SECOND:
                if (msg.arg1 == msg.arg2 + 1 && msg.obj == null) {
                    handler.sendMessageDelayed(handler.obtainMessage(MSG_SECOND, 1, 0, Boolean.TRUE), 20);
                }
                break;
            case MSG_THIRD:
                if (msg.arg1 == msg.arg2 + 1 && msg.obj == null) {
                    handler.sendMessageDelayed(handler.obtainMessage(MSG_THIRD, 1, 0, Boolean.TRUE), 20);
                }
                break;
            case MSG_FOURTH:
                // The offset is the number of steps still to come after this one, times 35. Count
                // 3 at step 0 gives 70, and the last step gives 0. scrollBackward adds this offset
                // if it interrupts the run.
                scrollOffset = (msg.arg1 - msg.arg2 - 1) * 35;
                if (msg.arg1 == msg.arg2 + 1 && msg.obj == null) {
                    handler.sendMessageDelayed(handler.obtainMessage(MSG_FOURTH, 1, 0, Boolean.TRUE), 20);
                }
                break;
        }
    }

    /**
     * @param type  表示滚动的类型
     * @param count 表示滚动分的步数
     */
    public void dispatchScrollSteps(int type, int count) {
        // Only types 5 and 6 queue steps; any other type does nothing. These messages carry no
        // "ss" entry.
        switch (type) {
            case 5:
                for (int i = 0; i < count; i++) {
                    handler.sendMessageDelayed(handler.obtainMessage(MSG_FIRST, count, i), 5 + i * 10);
                }
                break;
            case 6:
                for (int i = 0; i < count; i++) {
                    handler.sendMessageDelayed(handler.obtainMessage(MSG_SECOND, count, i), 5 + i * 10);
                }
                break;
        }
    }

}
