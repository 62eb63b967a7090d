/*
 * Scales, shifts horizontally and rotates each ViewPager page about Y by its offset from the
 * current page, where 0 is centered and ±1 is one page right or left. Any effect whose amount is 0
 * is skipped and leaves that property unchanged.
 */
package com.dalvino.widget;

import android.support.v4.view.ViewPager;
import android.view.View;

public class StackPageTransformer implements ViewPager.PageTransformer {
	public float scaleAmount = 0.0f; // 缩放量
	public float translateAmount = 0.0f; // 移动量
	public float translateLimit = 0.0f; // 附加移动量
	private float rotateAmount = 0.0f;  // 旋转量

	public StackPageTransformer(float scale, float translate, float limit, float rotate) {
		scaleAmount = scale;
		translateAmount = translate;
		translateLimit = limit;
		rotateAmount = rotate;
	}

	private float clamp(float value, float min, float max) {
		return Math.min( max, Math.max( min, value ) );
	}

	@Override
	//实现效果
	public void transformPage(View page, float pagePosition) { 
		if (scaleAmount != 0) {
			// Example: scaleAmount 0.2 gives 0.8 at offset 1; offset 5 gives 0, clamped up to 0.3.
			float mScale = 1 - Math.abs( scaleAmount * pagePosition );
			float scaleFactor = clamp( mScale, 0.3f, 1.0f );

			// 控件缩放系数
			page.setScaleX( scaleFactor);
			page.setScaleY( scaleFactor);
		}

		if (translateAmount != 0) {
			float translateFactor = translateAmount * pagePosition;
			if (translateLimit != 0) {
				
				// Example: translateAmount 100, limit 30, offset 2 give 200 + min(60, 50) = 250;
				// offset -2 gives -250.
				float transLimit = clamp( Math.abs( translateLimit * pagePosition ), 0, 50 ); //封顶 50
				translateFactor += pagePosition > 0 ? transLimit : -transLimit;
			}
			
			//控件移动 量
			page.setTranslationX( translateFactor );

		}
		if (rotateAmount != 0) {   // 绕Y轴旋转
			float rot = Math.abs( rotateAmount * pagePosition );
			// Pages left of center get a positive rotation and pages right of it a negative one.
			page.setRotationY( pagePosition < 0 ? rot : -rot );
		}

	}
}
