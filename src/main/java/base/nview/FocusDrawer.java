package base.nview;

import android.graphics.Canvas;

/**
 * 
 * 自定义绘制接口
 * 用法：自定义绘图类继承该接口并重写draw方法 自定义焦点绘制根据主要根据
 * （1）在控件中设置IFocusView() 设置该接口引用
 * （2）在FocusDrawView 的onDraw方法中通过接口的draw方法绘制
 */
public interface FocusDrawer {
	/**
	 * Called from FocusDrawView.onDraw with that view's canvas on every redraw.
	 */
	void draw(Canvas canvas);

}
