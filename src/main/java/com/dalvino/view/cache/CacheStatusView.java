/*
 * Shows one centered line of status text over a translucent rounded backdrop. A caller passes a
 * status code, plus an optional size and file name, to setStatus. setStatus stores them and
 * rebuilds the text. The message comes from the texts row chosen by AppConfig.language, with
 * colored or bold spans placed around the size or file name. onDraw then sizes the backdrop to the
 * text view's current width, so the backdrop follows whatever text was last set.
 */
package com.dalvino.view.cache;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.utils.CommonUtils;
import base.utils.SpanUtil;

import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.base.utils.layout.ScaleUtils;

/**
 * 缓存状态显示
 */
public class CacheStatusView extends RelativeLayout {

    /**
     * Read only by status 2, where it is formatted into the cleared-size message.
     */
    private long sizeBytes;
    /**
     * Read only by statuses 5 and 6, where it is wrapped in double quotes; a null value shows as
     * the word null in quotes.
     */
    private String fileName;
    private int statusType;

    private TextView statusText;
    private Paint backgroundPaint;
    private final int cornerX, cornerY;
    private final int paddingX;
    private int[] colors = new int[]{ 0xffdddee2, 0xff0be394, 0xffffffff };
    /**
     * Two rows of the same fifteen messages, with the row chosen by AppConfig.language, so that
     * value must be 0 or 1; entry 5 is a format pattern with one %s slot.
     */
    private String[][] texts = new String[][]{{"暂无缓存可清理！", "已清理", "缓存！", "清理过程出现了错误，请重试！", "很抱歉，您的设备暂不支持该功能",
            "正在下载%s，请稍等片刻", "安装完成！", "点评成功", "已点评过", "点评失败", "正在下载...",
            "暂无更多评论", "请重新扫码登录", "正在配置", "稍等片刻, 精彩内容马上呈现"}, {"暫無緩存可清理！", "已清理", "緩存！", "清理過程出現了錯誤，請重試！", "很抱歉，您的設備暫不支持該功能",
            "正在下載%s，請稍等片刻", "安裝完成！", "點評成功", "已點評過", "點評失敗", "正在下載...",
            "暫無更多評論", "請重新掃碼登錄", "正茬配置", "稍等片刻, 精彩內容馬上呈現"}};
    private RectF backgroundRect;

    public CacheStatusView(Context context) {
        super(context);
        backgroundPaint = new Paint();
        // Corner radii and horizontal padding are scaled once here because onDraw reuses them on
        // every draw.
        cornerX = ScaleUtils.scaleWidth(45);
        cornerY = ScaleUtils.scaleHeight(45);
        paddingX = ScaleUtils.scaleWidth(100);
        backgroundRect = new RectF();
        // Must run after the fields above are set; it adds the only child, the centered text view.
        initViews();
    }

    /**
     * 设置状态
     */
    public void setStatus(int statusType, long sizeBytes, String fileName) {
        this.statusType = statusType;
        this.sizeBytes = sizeBytes;
        this.fileName = fileName;
        updateText();
    }

    private void initViews() {
        setBackgroundColor(Color.TRANSPARENT);
        statusText = new TextView(getContext());
        statusText.setGravity(Gravity.CENTER);
        statusText.setTextSize(ScaleUtils.scaleTextSize(32));
        statusText.setTextColor(colors[0]);
        // Wrap-content width lets onDraw read the real text width to size the backdrop, and
        // match-parent height makes the text view as tall as this layout.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        params.addRule(CENTER_IN_PARENT);
        addView(statusText, params);
    }

    private void updateText() {
        // Status codes 0 and 14, and any code not listed below, leave the previous text in place.
        switch (statusType) {
            // 状态值即文案下标
            case 3:
            case 4:
            case 13:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 7: {
                // Example: status 9 shows entry 9 of the current language row.
                statusText.setText(texts[AppConfig.language][statusType]);
                break;
            }
            // Status 1 does not follow the index rule and shows entry 0.
            case 1: {
                statusText.setText(texts[AppConfig.language][0]);
                break;
            }
            case 2: {
                String clearSize = CommonUtils.formatSize(sizeBytes);
                // Builds prefix + size + suffix, and the color span covers only the size; if the
                // formatted size were 5 characters, the span would run from 3 (the prefix length)
                // to 8.
                String text = texts[AppConfig.language][1] + clearSize + texts[AppConfig.language][2];
                SpannableString span = new SpannableString(text);
                SpanUtil.applyColorSpan(span, colors[1], texts[AppConfig.language][1].length(), (texts[AppConfig.language][1] + clearSize).length());
                statusText.setTextColor(colors[0]);
                statusText.setText(span);
                break;
            }
            case 5: {
                String filename = "\"" + fileName + "\"";
                // The quoted name fills the %s slot; indexOf then finds where it landed, so the
                // color and bold spans cover exactly the name and its quotes.
                String text = String.format(texts[AppConfig.language][5], filename);
                int start = text.indexOf(filename);
                SpannableString spannable = new SpannableString(text);
                SpanUtil.applyColorSpan(spannable, colors[2], start, start + filename.length());
                SpanUtil.applyStyleSpan(spannable, android.graphics.Typeface.BOLD, start, start + filename.length());
                statusText.setTextColor(colors[0]);
                statusText.setText(spannable);
                break;
            }
            case 6: {
                String filename = "\"" + fileName + "\"";
                // Here the quoted name comes first, then two spaces and entry 6, so its spans
                // start at 0.
                SpannableString ss = new SpannableString(filename + "  " + texts[AppConfig.language][6]);
                SpanUtil.applyColorSpan(ss, colors[2], 0, filename.length());
                SpanUtil.applyStyleSpan(ss, android.graphics.Typeface.BOLD, 0, filename.length());
                statusText.setTextColor(colors[0]);
                statusText.setText(ss);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no text, no backdrop is drawn and the layout stays fully transparent.
        if (statusText == null || TextUtils.isEmpty(statusText.getText())) {
            return;
        }

        backgroundPaint.setColor(0xcc030113);

        float textWidth = statusText.getWidth();
        // The backdrop is centered on the text and extends paddingX past each side; with a width
        // of 1000, a text width of 400 and a paddingX of 100, left is 200 and right is 800.
        backgroundRect.left = (getWidth() - textWidth) / 2.0f - paddingX;
        backgroundRect.top = 0;
        backgroundRect.right = backgroundRect.left + textWidth + paddingX * 2;
        backgroundRect.bottom = getHeight();
        // onDraw runs before the children are drawn, so this rectangle sits behind the text.
        canvas.drawRoundRect(backgroundRect, cornerX, cornerY, backgroundPaint);
    }


}
