/*
 * RelativeLayout that animates its parent's scroll position rather than its own. The smoothScroll
 * methods start a 200 ms Scroller run, and computeScroll, called while drawing, moves the parent
 * to each intermediate point and invalidates until the run ends.
 */
package base.nview;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Scroller;

public class ScrollerLayout extends RelativeLayout {

	private Scroller scroller;

	public ScrollerLayout(Context context) {
		super(context);
		initScroller();
	}

	private void initScroller() {
		scroller = new Scroller(getContext());
	}

	/**
	 * 水平滚动的动画
	 */
	public void smoothScrollBy(int offsetX) {
		// The parent is cached on first use, so the layout must already be attached to a parent.
		if (parentView == null) {
			parentView = (View) getParent();
		}
		scroller.startScroll(parentView.getScrollX(), // 开始滚动的x坐标
				parentView.getScrollY(), // 开始滚动的y坐标
				offsetX, // 向x轴滚动的偏移量
				0, // 向y轴滚动的偏移量，由于是左右滚动，所以y轴的偏移量设置成0
				200);
		invalidate();
	}

	private View parentView;

	public void smoothScrollToStart() {
		if (parentView == null) {
			parentView = (View) getParent();
		}
		if (parentView.getScrollX() == 0) {// 如果本来就已经是处于最左位置，就不必启动动画了
			return;
		}
		// The offset is minus the current scroll: a scrollX of 300 animates by -300 and ends at 0.
		scroller.startScroll(parentView.getScrollX(), // 开始滚动的x坐标
				parentView.getScrollY(), // 开始滚动的y坐标
				-parentView.getScrollX(), // 向x轴滚动的偏移量
				0, // 向y轴滚动的偏移量，由于是左右滚动，所以y轴的偏移量设置成0
				200);
		invalidate();
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		if (scroller.computeScrollOffset()) {// 判断滚动是否完成
			parentView.scrollTo(scroller.getCurrX(),// 获取当前的x坐标
					scroller.getCurrY());// 获取当前的y坐标
			invalidate();
		}
	}

}
