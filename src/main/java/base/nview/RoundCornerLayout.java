/*
 * A RelativeLayout whose first child is a full-size view that fills its bounds with a rounded
 * rectangle in one colour, so later children sit on top of a rounded background.
 */
package base.nview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.widget.RelativeLayout;
import com.dalvino.base.utils.layout.LayoutUtils;

public class RoundCornerLayout extends RelativeLayout {

    private RoundCornerView roundView;

    public RoundCornerLayout(Context context, int color, float rx, float ry) {
        super(context);
        initRoundView(color, rx, ry);
    }

    private void initRoundView(int color, float rx, float ry) {
        roundView = new RoundCornerView(getContext(), color, rx, ry);
        // Added first, so children added later draw above it.
        addView(roundView, LayoutUtils.createLayoutParams(0, 0, -1, -1, false));
    }

    private static class RoundCornerView extends View {

        private Paint paint;
        private float radiusX, radiusY;
        private int color;

        public RoundCornerView(Context context, int color, float rx, float ry) {
            super(context);
            this.color = color;
            radiusX = rx;
            radiusY = ry;
            paint = new Paint();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            paint.setColor(color);
            // rx and ry are the corner radii on the two axes; the rectangle follows the view's
            // current size on each draw.
            canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), radiusX, radiusY, paint);
        }
    }
}
