package com.dalvino.base.utils.layout;

import static org.junit.Assert.assertEquals;

import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Design sizes (1920x1080) on a 1280x800 screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class ScaleUtilsTest {
    @Before
    public void readScreen() {
        ScaleUtils.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void positionsScaleByTheirAxisAndSizesByTheSmallerRatio() {
        assertEquals(1280, ScaleUtils.getCurrentWidth());
        assertEquals(800, ScaleUtils.getCurrentHeight());
        assertEquals(640, ScaleUtils.scaleX(960));
        assertEquals(400, ScaleUtils.scaleY(540));
        // 1280/1920 < 800/1080: a square stays a square that fits
        assertEquals(120, ScaleUtils.scale(180));
        assertEquals(1, ScaleUtils.scaleLineWidth(1));
    }

    @Test
    public void layoutParamsScaleMarginsAndSizesAndTakeMinusOneAsWrapAndMinusTwoAsFill() {
        RelativeLayout.LayoutParams p = LayoutUtils.createParams(96, 108, 300, 270, false);
        assertEquals(64, p.leftMargin);
        assertEquals(80, p.topMargin);
        assertEquals(200, p.width);
        assertEquals(200, p.height);

        p = LayoutUtils.createParams(0, 0, 300, 270, true);
        assertEquals(200, p.width);
        assertEquals(180, p.height);

        p = LayoutUtils.createParams(0, 0, -1, -2);
        assertEquals(RelativeLayout.LayoutParams.WRAP_CONTENT, p.width);
        assertEquals(RelativeLayout.LayoutParams.MATCH_PARENT, p.height);
    }

    @Test
    public void textSizesAreScaledPixels() {
        TextView tv = new TextView(RuntimeEnvironment.getApplication());
        ScaleUtils.setTextSize(tv, 30);
        assertEquals(20f, tv.getTextSize(), 0.01f);
        tv.setTextSize(ScaleUtils.scaleTextSize(30));
        assertEquals(20f, tv.getTextSize(), 0.01f);
    }
}
