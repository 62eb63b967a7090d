/*
 * Turns scroll requests into timed Handler messages and hands each one back to a ScrollListener.
 * scrollDown and scrollUp queue one message per 30-pixel step, and scheduleScroll queues a batch
 * of type 1 or type 2 messages. The handler forwards each message type 1 to 4 to the listener and
 * then redraws the host view. onScrollMessage is meant to be called with those messages and queues
 * one more message when the last step of a batch arrives. setHost must be called before the first
 * message is dispatched.
 */
package com.dalvino.ui.main.mine.view;

import android.os.Handler;
import android.os.Message;

import base.nview.PaintableView;

/**
 * 首页滚动控制。
 */
public class MineScrollController {

    /**
     * Message codes 1 to 4, which match the cases in the handler switch, and the base gap in
     * milliseconds between queued steps.
     */
    private final int MSG_1, MSG_2, MSG_3, MSG_4, DELAY_MS;
    private ScrollListener listener;
    private Handler handler;
    private PaintableView host;
    /**
     * Pixels still left in an upward scroll, updated only by onScrollMessage case 4.
     */
    private int scrollOffset;

    public MineScrollController(ScrollListener listener) {
        MSG_1 = 1;
        MSG_2 = 2;
        MSG_3 = 3;
        MSG_4 = 4;
        DELAY_MS = 7;
        // Each message of type 1 to 4 goes to the listener first. host.invalidate() then runs for
        // every message, whatever its type, with no null check on host.
        handler = new Handler() {
            @Override
            public void dispatchMessage(Message msg) {
                super.dispatchMessage(msg);
                switch (msg.what) {
                    case 1:
                        if (MineScrollController.this.listener != null) {
                            MineScrollController.this.listener.mineScroll(1, msg);
                        }
                        break;
                    case 2:
                        if (MineScrollController.this.listener != null) {
                            MineScrollController.this.listener.mineScroll(2, msg);
                        }
                        break;
                    case 3:
                        if (MineScrollController.this.listener != null) {
                            MineScrollController.this.listener.mineScroll(3, msg);
                        }
                        break;
                    case 4:
                        if (MineScrollController.this.listener != null) {
                            MineScrollController.this.listener.mineScroll(4, msg);
                        }
                    default:
                }
                host.invalidate();
            }
        };
        this.listener = listener;
    }

    public void setHost(PaintableView host) {
        this.host = host;
    }

    /**
     * Drops every queued type 2 message and then sends the listener code 6 with a null message.
     */
    public void cancelScroll() {
        if (handler.hasMessages(2)) {
            handler.removeMessages(2);
        }
        if (listener != null) {
            listener.mineScroll(6, null);
        }
    }

    /**
     * 向下滚动至末端。
     *
     * @param offsetY 目标偏移量。
     */
    public void scrollDown(int offsetY) {
        // A new downward scroll replaces any steps still queued from the last one.
        if (handler.hasMessages(3)) {
            handler.removeMessages(3);
        }
        if (offsetY <= 0) {
            return;
        }
        // Any remainder below 30 is dropped. For example, offsetY 95 gives count 3, and offsetY 29
        // gives 0, so no message is sent.
        int count = offsetY / 30;
        com.dalsaria.log.Logger.log("scroll", "down-count:" + count);
        Message message;
        for (int i = 0; i < count; i++) {
            message = handler.obtainMessage(MSG_3, count, i);
            // Each step stores the offset still left before it. With offsetY 95, "ss" takes the
            // values 95, 65 and 35, sent after 5, 12 and 19 ms, with arg1 3 and arg2 0, 1 and 2.
            message.getData().putInt("ss", offsetY - i * 30);
            handler.sendMessageDelayed(message, 5 + i * DELAY_MS);
        }
    }

    /**
     * 向上滚动至指定偏移量。
     *
     * @param offsetY 目标偏移量。
     */
    public void scrollUp(int offsetY) {
        if (handler.hasMessages(4)) {
            handler.removeMessages(4);
        }
        // The sign is dropped, so -90 and 90 both give 3 steps.
        int count = Math.abs(offsetY) / 30;
        com.dalsaria.log.Logger.log("scroll", "up-count:" + count);
        Message message;
        for (int i = 0; i < count; i++) {
            message = handler.obtainMessage(MSG_4, count, i);
            // With offsetY -90, "ss" takes the values 90, 60 and 30, so the value shrinks toward
            // zero. With a positive offsetY, it grows instead.
            message.getData().putInt("ss", Math.abs(i * 30 + offsetY));
            handler.sendMessageDelayed(message, 5 + i * DELAY_MS);
        }
    }

    /**
     * arg1 holds the step count of the batch and arg2 the step index, so arg1 == arg2 + 1 is true
     * only for the last step. That step queues one more message of the same type, with arg1 1 and
     * arg2 0, after DELAY_MS.
     */
    public void onScrollMessage(int what, Message message) {
        switch (what) {
            case 1:
                if (message.arg1 == message.arg2 + 1) {
                    handler.sendMessageDelayed(handler.obtainMessage(MSG_1, 1, 0), DELAY_MS);
                }
                break;
            case 2:
                if (message.arg1 == message.arg2 + 1) {
                    handler.sendMessageDelayed(handler.obtainMessage(MSG_2, 1, 0), DELAY_MS);
                }
                break;
            case 3:
                if (message.arg1 == message.arg2 + 1) {
                    handler.sendMessageDelayed(handler.obtainMessage(MSG_3, 1, 0), DELAY_MS);
                }
                break;
            case 4:
                // Steps left after this one, times 30. With 3 steps, index 0 gives 60, index 1
                // gives 30 and the last step gives 0.
                scrollOffset = (message.arg1 - message.arg2 - 1) * 30;
                if (message.arg1 == message.arg2 + 1) {
                    handler.sendMessageDelayed(handler.obtainMessage(MSG_4, 1, 0), DELAY_MS);
                }
                break;
            default:
        }
    }

    /**
     * Orientation 5 spreads count type 1 messages 7 ms apart, starting at 5 ms. Orientation 6
     * queues count type 2 messages that all fire together at 200 ms. Any other value queues
     * nothing.
     */
    public void scheduleScroll(int scrollOrientation, int count){
        switch (scrollOrientation){
            case 5:
                for (int i = 0; i < count; i++) {
                    handler.sendMessageDelayed(handler.obtainMessage(1, count, i), 5 + i * 7);
                }
                break;
            case 6:
                for(int i = 0; i < count; i++){
                    handler.sendMessageDelayed(handler.obtainMessage(2, count, i), 200);
                }
                break;
        }
    }

    public interface ScrollListener {

        /**
         * 首页滚动。
         *
         * @param what    回调类型。
         * @param message 滚动消息，可能为 null。
         */
        void mineScroll(int what, Message message);
    }
}
