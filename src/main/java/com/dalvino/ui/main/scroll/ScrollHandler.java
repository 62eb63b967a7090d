/*
 * Splits scrolls into 35 px steps sent as delayed Handler messages 10 ms apart, passes each one to
 * the listener and invalidates the attached view. It follows the same scheme as
 * DiscoverScrollHandler, with these differences: the Handler is created in the constructor, the
 * view is invalidated without a null check, scrollBackward takes a positive distance, and a run's
 * trailing message is marked by carrying this handler as obj.
 */
package com.dalvino.ui.main.scroll;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import base.nview.PaintableView;

/**
 * 滚动处理器
 *
 *
 */
public class ScrollHandler {

	public interface ScrollListener {
		void jinpinScroll(int type, Message msg);// 精品的滚动
	}

	private ScrollListener listener;
	private PaintableView view;
	private Handler handler;
	private final int MSG_FIRST = 1;// 精品的滚动
	private final int MSG_SECOND = 2;
	private final int MSG_THIRD = 3;
	private final int MSG_FOURTH = 4;

	private int scrollOffset;

	/**
	 * The Handler binds to the constructing thread's Looper, so construction must happen on a
	 * thread that has one.
	 */
	public ScrollHandler(Context context, ScrollListener listener) {
		handler = new Handler() {
			@Override
			public void dispatchMessage(Message msg) {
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
				// This has no null check, so setView must be called before the first message is
				// delivered.
				view.invalidate();
			}
		};
		this.listener = listener;
	}

	public void setView(PaintableView view) {
		this.view = view;
	}

	/**
	 * 1 精品的滚动
	 */
	public void stopFirstScroll(int currentCount) {
		if (handler.hasMessages(MSG_FIRST))
			handler.removeMessages(MSG_FIRST);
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
	 * 向前走
	 */
	public void scrollForward(int dis) {
		if (handler.hasMessages(MSG_THIRD))
			handler.removeMessages(MSG_THIRD);
		if (dis <= 0)
			return;
		int speed = 35;
		int count = dis / speed + 1;
		for (int i = 0; i < count; i++) {
			Message msg = handler.obtainMessage(MSG_THIRD, count, i);
			msg.getData().putInt("ss", dis - i * speed);
			handler.sendMessageDelayed(msg, 5 + i * 10);
		}
	}

	/**
	 * 向后走
	 */
	public void scrollBackward(int dis) {


		if (handler.hasMessages(MSG_FOURTH))
			handler.removeMessages(MSG_FOURTH);
		// A non-positive distance only cancels the pending backward run.
		if (dis <= 0)
			return;
		// The remaining distance of an interrupted backward run is added. For example, 100 with
		// offset 70 becomes 170, giving count 5 and "ss" values 170, 135, 100, 65, 30.
		if (scrollOffset>0){
			dis+=scrollOffset;
		}


		int speed = 35;
		int count = dis / speed + 1;
		for (int i = 0; i < count; i++) {
			Message msg = handler.obtainMessage(MSG_FOURTH, count, i);
			msg.getData().putInt("ss", dis - i * speed);
			handler.sendMessageDelayed(msg, 5 + i * 10);
		}
	}


	/**
	 * 下一步
	 *
	 * @param type
	 *            所对应的滚动
	 * @param msg
	 *            内容见[sendMessageDelayed]
	 */
	public void onScrollStep(int type, Message msg) {
		switch (type) {
		case MSG_FIRST:
			// On the last step (arg2 == arg1 - 1), one more message with arg1 1 and arg2 0 is
			// queued after 20 ms. That message carries this handler as obj and queues nothing more.
			if (msg.arg1 == msg.arg2 + 1 && msg.obj != this) {
				handler.sendMessageDelayed(handler.obtainMessage(MSG_FIRST, 1, 0, this), 20);
			}
			break;
		case MSG_SECOND:
			if (msg.arg1 == msg.arg2 + 1 && msg.obj != this) {
				handler.sendMessageDelayed(handler.obtainMessage(MSG_SECOND, 1, 0, this), 20);
			}
			break;
		case MSG_THIRD:
			if (msg.arg1 == msg.arg2 + 1 && msg.obj != this) {
				handler.sendMessageDelayed(handler.obtainMessage(MSG_THIRD, 1, 0, this), 20);
			}
			break;
		case MSG_FOURTH:
			// The offset is the steps remaining after this one, times 35. It goes to 0 on the last
			// step and on the trailing message.
			scrollOffset = (msg.arg1 - msg.arg2 -1) * 35;
			if (msg.arg1 == msg.arg2 + 1 && msg.obj != this) {
				handler.sendMessageDelayed(handler.obtainMessage(MSG_FOURTH, 1, 0, this), 20);
			}
			break;
		}
	}

	/**
	 *
	 * @param type
	 *            表示滚动的类型
	 * @param count
	 *            表示滚动分的步数
	 */
	public void dispatchScrollSteps(int type, int count) {
		switch (type) {
		// Types 5 and 6 queue count steps at 5 + 10*i ms; any other type queues nothing.
		case 5:
			for (int i = 0; i < count; i++)
				handler.sendMessageDelayed(handler.obtainMessage(MSG_FIRST, count, i), 5 + i * 10);
			break;
		case 6:
			for (int i = 0; i < count; i++)
				handler.sendMessageDelayed(handler.obtainMessage(MSG_SECOND, count, i), 5 + i * 10);
			break;
		}
	}

}
