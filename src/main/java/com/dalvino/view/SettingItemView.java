/*
 * Draws one row of a settings screen straight onto a Canvas. An integer type picks the row's
 * title, subtitle, value label, arrows, divider and optional badge. setType stores the type and
 * derives the boolean off from app configuration, shared preferences, channel checks or version
 * codes. drawContent then reads type, off, isNew and the global AppConfig.language to pick strings
 * from localizedTexts and place them. Callers can override the derived state with setOff and
 * setNew and read it back with isOff and getType. All layout numbers are design units passed
 * through ScaleUtils, and one Paint and a few scratch Rects are rewritten on every draw.
 */
package com.dalvino.view;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.text.TextUtils;

import base.utils.AndroidUtil;
import base.utils.PackageUtils;
import base.utils.Logger;
import base.utils.SharedPrefsUtil;

import com.dalvino.R;
import com.dalvino.activity.CurrentActivity;
import com.dalvino.base.utils.bitmap.ImageLoader2;
import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.base.utils.layout.ScaleUtils;
import com.dalvino.helper.ChannelChecker;
import com.dalvino.helper.SharePreferenceSaveHelper;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

/**
 * One instance draws one settings row. Before drawing, the row kind must be chosen with setType,
 * because the type field defaults to 0 and would otherwise draw the silent-install row.
 */
public class SettingItemView extends BaseCanvasView {

    /**
     * Row kind. Both drawContent and setType handle 0 to 14. Any other value makes setType leave
     * off unchanged and makes drawContent draw nothing after its fixed setup, since neither switch
     * has a matching branch.
     */
    private int type;
    /**
     * Whether the row's switch or status reads as off. It starts true, so a view drawn before
     * setType shows the closed label. setType overwrites it for most types, but types 7, 11 and 14
     * keep whatever value it already had.
     */
    private boolean off = true;
    /**
     * Static, so the version name is fetched on the first setType(13) call and then shared by all
     * instances. getVersionName returns an empty string rather than null on failure, so even a
     * failed lookup is never retried.
     */
    private static String appVersionName;

    /**
     * Text sizes in design units, scaled by ScaleUtils.scaleTextSize at each use: 32 for the bold
     * white title, 24 for the dimmed subtitle and 28 for the right-aligned value label.
     */
    private final int titleTextSize = 32;
    private final int subTextSize = 24;
    private final int valueTextSize = 28;
    /**
     * Horizontal design offsets measured from titleRect.left. With titleRect.left at 60 and before
     * scaling, the left arrow spans 1210 to 1224, the value label ends at 60 + 1255 = 1315, and
     * the right arrow spans 1325 to 1339. The label therefore sits between the two arrows. Each
     * part is scaled separately, so scaled sums can differ by rounding.
     */
    private final int leftArrowX = 1150;
    private final int rightArrowX = 1265;
    private final int valueRightX = 1255;

    /**
     * Clears no flags and sets 3, which is Paint.ANTI_ALIAS_FLAG (1) plus Paint.FILTER_BITMAP_FLAG
     * (2). Text and the stretched arrow, divider and badge bitmaps drawn through the canvas get
     * smoothing and bitmap filtering.
     */
    private PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, 3);

    /**
     * Writes the same text into both language slots, so the text stays the same whichever of the
     * two languages AppConfig.language selects.
     */
    public void setName(String name) {
        names[0] = name;
        names[1] = name;
    }

    /**
     * Controls the new badge for types 3, 4, 5 and 6. setNew sets it, and a type 1 row recomputes
     * it from a stored tag on every draw. It defaults to false, so no badge appears until one of
     * those sets it.
     */
    private boolean isNew;

    /**
     * Per-language text with slot 0 for simplified and slot 1 for traditional Chinese, matching
     * the rows of localizedTexts. setName replaces both entries.
     */
    private String[] names = new String[]{
            "点击登录", "點擊登錄"
    };
    /**
     * 简体与繁体中文对照
     */
    private String[][] localizedTexts = new String[][]{
            {//中文
                    "账号登录", "登录ZNDS账号", "自动安装", "软件下载后无需确认，直接进行安装", "已开启", "已关闭", "自动更新", "应用需要更新时自动开始下载安装", "开机检测更新",
                    "设置开机时显示应用更新提示", "重置当贝", "清除当贝市场缓存数据", "点击重置", "按键音效", "设置按键声音效果", "语言选择", "选择简体与繁体中文", "简体中文",
                    "关于当贝", "发现新版本", "已是最新版本", "自动清理内存", "启动应用时自动清理后台进程", "桌面小助手", "按主页键时弹出我的常用应用",
                    "U盘开关提醒", "U盘插入时是否弹出提示界面", "版本更新", "设备开机启用时提醒应用更新", "当贝市场智能安装功能", "点击设置",
                    "开启智能安装功能后将支持自动安装", "开机内存检测", "设置开机时自动检测并提示内存清理", "远程推送", "开启或关闭远程推送功能",

                    "隐私政策", "隐私协议&用户协议", "点击查看", "消息推送", "开启或关闭消息推送功能"

            },
            {//繁体中文
                    "賬號登錄", "登錄ZNDS賬號", "自動安裝", "軟件下載后無需確認，直接進行安裝", "已開啟", "已關閉", "自動更新", "應用需要更新時自動開始下載安裝", "開機檢測更新",
                    "設置開機時顯示應用更新提示", "重置當貝", "清除當貝市場緩存數據", "點擊重置", "按鍵音效", "設置按鍵聲音效果", "語言選擇", "選擇簡體與繁體中文", "繁體中文",
                    "關於當貝", "發現新版本", "已是最新版本", "自動清理內存", "啟動應用時自動清理後臺進程", "桌面小助手", "按主頁鍵時彈出我的常用應用",
                    "U盤開關提醒", "U盤插入時是否彈出提示介面", "版本更新", "啟動時檢查當貝市場是否有新版本", "當貝市場智能安裝功能", "點擊設定",
                    "開啟智慧安裝功能後將支持自動安裝", "開機內存檢測", "設置開機時自動檢測並提示內存清理", "遠程推送", "開啟或關閉遠程推送功能",

                    "隱私政策", "隱私協議&用戶協議", "點擊查看", "消息推送", "開啟或關閉消息推送功能"
            }
    };

    /**
     * Turns on anti-aliasing once for the shared paint. The paint field is declared below this
     * constructor, but Java runs field initializers before the constructor body, so paint already
     * exists here.
     */
    public SettingItemView(Context context) {
        super(context);
        paint.setAntiAlias(true);
    }

    /**
     * Scratch rectangles, reassigned on every drawContent call. valueRect in particular is moved
     * several times within one branch, so each drawing step depends on the assignments just before
     * it.
     */
    private Rect titleRect = new Rect();
    private Rect valueRect = new Rect();
    private Rect dividerRect = new Rect();
    private Rect iconRect = new Rect();
    /**
     * Both are reloaded from resources on every draw. A null result from ImageLoader2 only skips
     * that image, and the text around it is still drawn.
     */
    private Bitmap dividerBitmap;
    private Bitmap arrowBitmap;
    /**
     * One paint shared by every drawText call. Its color, size, bold flag and alignment carry over
     * from one step to the next and from one draw to the next.
     */
    private Paint paint = new Paint();

    /**
     * Sets fixed rectangles, resets the paint, then runs one branch per type. Most branches keep
     * the same order: bold white title, dimmed subtitle in the initial valueRect, optional left
     * arrow, right-aligned value label, right arrow, divider, optional badge. Reordering steps
     * shifts the layout, because each step reads the valueRect position and paint settings left by
     * the previous one.
     */
    @Override
    public void drawContent(Canvas canvas) {
        // Applies the anti-alias and bitmap-filter flags from drawFilter to everything drawn after
        // this line.
        canvas.setDrawFilter(drawFilter);

        // Loaded before the switch so each branch that draws a divider uses this one lookup.
        // Branches 2, 10 and 14 never draw it.
        dividerBitmap = ImageLoader2.loadBitmapFromResource(R.drawable.line);

        // titleRect runs from a 60 by 30 design-unit offset to the full view size. Its height is
        // getHeight() minus the scaled 30, and its vertical midpoint anchors the titles and
        // arrows.
        titleRect.left = ScaleUtils.scaleWidth(60);
        titleRect.top = ScaleUtils.scaleHeight(30);
        // Right and bottom come from the view's current size, so this layout is only meaningful
        // once the view has been measured and laid out.
        titleRect.right = super.getWidth();
        titleRect.bottom = super.getHeight();

        // Initial subtitle box, 40 design units below the title top and 28 tall. Only its left
        // edge and vertical middle are read, because text is drawn at a point and not clipped to
        // the box.
        valueRect.left = titleRect.left;
        valueRect.top = titleRect.top + ScaleUtils.scaleHeight(40);
        valueRect.right = valueRect.left + ScaleUtils.scaleWidth(25);
        valueRect.bottom = valueRect.top + ScaleUtils.scaleHeight(28);

        dividerRect.left = ScaleUtils.scaleWidth(60);
        dividerRect.top = ScaleUtils.scaleHeight(119);
        dividerRect.right = super.getWidth() - ScaleUtils.scaleWidth(60);
        dividerRect.bottom = dividerRect.top + ScaleUtils.scaleHeight(2);

        // An 84 by 84 design-unit square whose top-left corner is at 60, 16.
        iconRect.left = ScaleUtils.scaleWidth(60);
        iconRect.top = ScaleUtils.scaleHeight(16);
        iconRect.right = iconRect.left + ScaleUtils.scaleWidth(84);
        iconRect.bottom = iconRect.top + ScaleUtils.scaleHeight(84);

        // Reset on every call because the previous draw may have left the paint dimmed, at another
        // size or right-aligned. The title drawn first in every branch relies on this white, bold,
        // left-aligned state. Fake bold is never cleared, so subtitles and labels drawn later are
        // bold too.
        paint.setColor(Color.WHITE);
        paint.setTextSize(ScaleUtils.scaleTextSize(titleTextSize));
        paint.setFakeBoldText(true);
        paint.setTextAlign(Paint.Align.LEFT);

        // Each case draws one row kind. An unmatched type draws nothing beyond the setup above.
        switch (type) {
            // Silent-install row with title 2 and subtitle 3, both arrows around the on or off
            // label, and a divider.
            case 0:
                // Baseline is the midpoint of titleRect plus half the text ascent, lifted by 32
                // units. Paint.ascent is negative, hence Math.abs. Ignoring scaling, for a
                // 120-unit-tall view: 30 + (120 - 30) / 2 = 75, minus 32 gives 43, plus half the
                // ascent, which puts the title in the upper half of the row.
                canvas.drawText(localizedTexts[AppConfig.language][2], titleRect.left,
                        titleRect.top + (titleRect.bottom - titleRect.top) / 2 + Math.abs(paint.ascent()) / 2.0F -
                                ScaleUtils.scaleHeight(32),
                        paint);
                // 0x66ffffff is white at alpha 0x66 (102 of 255, about 40 percent opacity), giving
                // the dimmed subtitle color.
                paint.setColor(0x66ffffff);
                paint.setTextSize(ScaleUtils.scaleTextSize(subTextSize));
                // Drawn while valueRect still holds its initial box, so the baseline is 40 + 14 =
                // 54 units below the title top plus half the ascent. This must run before
                // valueRect is moved for the arrow.
                canvas.drawText(localizedTexts[AppConfig.language][3], valueRect.left,
                        valueRect.top + (valueRect.bottom - valueRect.top) / 2 + Math.abs(paint.ascent()) / 2.0F,
                        paint);

                // Repurposes valueRect as the 14 by 24 left arrow box. It spans from 22 units
                // above to 2 units below the titleRect midpoint.
                valueRect.left = titleRect.left + ScaleUtils.scaleWidth(leftArrowX);
                valueRect.top = titleRect.top + (titleRect.bottom - titleRect.top) / 2 - ScaleUtils.scaleHeight(22);
                valueRect.right = valueRect.left + ScaleUtils.scaleWidth(14);
                valueRect.bottom = valueRect.top + ScaleUtils.scaleHeight(24);
                // arrowBitmap is reused for each arrow and the badge, so it only ever holds the
                // image for the current step.
                arrowBitmap = ImageLoader2.loadBitmapFromResource(R.drawable.shezhi_zuo);
                if (arrowBitmap != null) {
                    canvas.drawBitmap(arrowBitmap, null, valueRect, null);
                }

                // Moves valueRect back to the left column, 60 units below the title top, because
                // the value label's x and y are derived from it. Without this, the label would be
                // placed relative to the arrow box.
                valueRect.left = titleRect.left;
                valueRect.top = titleRect.top + ScaleUtils.scaleHeight(60);
                valueRect.right = valueRect.left + ScaleUtils.scaleWidth(25);
                valueRect.bottom = valueRect.top + ScaleUtils.scaleHeight(28);

                paint.setColor(Color.WHITE);
                paint.setTextSize(ScaleUtils.scaleTextSize(valueTextSize));
                // Right alignment makes the x passed below the end of the label, so opened and
                // closed labels of different widths both finish at the same point before the right
                // arrow.
                paint.setTextAlign(Paint.Align.RIGHT);
                // The label ends at valueRect.left + 1255. Its baseline is 60 + 14 - 40 = 34 units
                // below the title top plus half the ascent. Branches that skip the reset above use
                // the original 40-unit box minus 20, and 40 + 14 - 20 = 34 too, so both layouts
                // share one baseline up to rounding. off picks index 5 (closed) over index 4
                // (opened).
                canvas.drawText(off ? localizedTexts[AppConfig.language][5] : localizedTexts[AppConfig.language][4], valueRect.left + ScaleUtils.scaleWidth(valueRightX),
                        valueRect.top + (valueRect.bottom - valueRect.top) / 2 + Math.abs(paint.ascent()) / 2.0F - ScaleUtils.scaleHeight(40),
                        paint);

                // Right arrow box at 1265 units from titleRect.left, with the same vertical span
                // as the left arrow.
                valueRect.left = titleRect.left + ScaleUtils.scaleWidth(rightArrowX);
                valueRect.top = titleRect.top + (titleRect.bottom - titleRect.top) / 2 - ScaleUtils.scaleHeight(22);
                valueRect.right = valueRect.left + ScaleUtils.scaleWidth(14);
                valueRect.bottom = valueRect.top + ScaleUtils.scaleHeight(24);
                arrowBitmap = ImageLoader2.loadBitmapFromResource(R.drawable.shezhi_you);
                if (arrowBitmap != null) {
                    canvas.drawBitmap(arrowBitmap, null, valueRect, null);
                }

                // Drawn last, so it lies over anything already painted inside dividerRect.
                if (dividerBitmap != null) {
                    canvas.drawBitmap(dividerBitmap, null, dividerRect, null);
                }
                break;
            // Install-function row: title 29, subtitle 31 and the fixed prompt 30 in place of an
            // on or off label, with only a right arrow.
            case 1:
                // Reads the stored new tag on every draw. "0" turns isNew on, "1" turns it off,
                // and any other value leaves isNew as it was, including a value set through
                // setNew.
                if (SharePreferenceSaveHelper.getNewTag(CurrentActivity.getInstance()).equals("0")) {
                    isNew = true;
                } else if (SharePreferenceSaveHelper.getNewTag(CurrentActivity.getInstance()).equals("1")) {
                    isNew = false;
                }
                // The paint is still in its white, bold, left-aligned title state here, because
                // nothing above changed it.
                canvas.drawText(localizedTexts[AppConfig.language][29], titleRect.left,
                        titleRect.top + (titleRect.bottom - titleRect.top) / 2 + Math.abs(paint.ascent()) / 2.0F -
                                ScaleUtils.scaleHeight(32),
                        paint);
                paint.setColor(0x66ffffff);
                paint.setTextSize(ScaleUtils.scaleTextSize(subTextSize));
                canvas.drawText(localizedTexts[AppConfig.language][31], valueRect.left,
                        valueRect.top + (valueRect.bottom - valueRect.top) / 2 + Math.abs(paint.ascent()) / 2.0F,
                        paint);

                // valueRect was not moved in this branch, so the label uses the initial 40-unit
                // box and subtracts 20 to reach the same baseline as the toggle rows.
                paint.setColor(Color.WHITE);
                paint.setTextSize(ScaleUtils.scaleTextSize(valueTextSize));
                paint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(localizedTexts[AppConfig.language][30], valueRect.left + ScaleUtils.scaleWidth(valueRightX),
                        valueRect.top + (valueRect.bottom - valueRect.top) / 2 + Math.abs(paint.ascent()) / 2.0F - ScaleUtils.scaleHeight(20),
                        paint);

                // Only the right arrow is drawn, so valueRect goes straight from the subtitle box
                // to the right arrow position.
                valueRect.left = titleRect.left + ScaleUtils.scaleWidth(rightArrowX);
                valueRect.top = titleRect.top + (titleRect.bottom - titleRect.top) / 2 - ScaleUtils.scaleHeight(22);
                valueRect.right = valueRect.left + ScaleUtils.scaleWidth(14);
                valueRect.bottom = valueRect.top + ScaleUtils.scaleHeight(24);
                arrowBitmap = ImageLoader2.loadBitmapFromResource(R.drawable.shezhi_you);
                if (arrowBitmap != null) {
                    canvas.drawBitmap(arrowBitmap, null, valueRect, null);
                }

                if (dividerBitmap != null) {
                    canvas.drawBitmap(dividerBitmap, null, dividerRect, null);
                }
                break;
            // Boot update check row with title 8 and subtitle 9, both arrows and the on or off
            // label. off comes from AppConfig.checkUpdate in setType, and no divider is drawn.
            case 2:
                canvas.drawText(localizedTexts[AppConfig.language][8], titleRect.left,
                        titleRect.top + (titleRect.bottom - titleRect.top) / 2 + Math.abs(paint.ascent()) / 2.0F -
                                ScaleUtils.scaleHeight(32),
                        paint);
                paint.setColor(0x66ffffff);
                paint.setTextSize(ScaleUtils.scaleTextSize(subTextSize));
                canvas.drawText(localizedTexts[AppConfig.language][9], valueRect.left,
                        valueRect.top + (valueRect.bottom - valueRect.top) / 2 + Math.abs(paint.ascent()) / 2.0F,
                        paint);

                // Same left arrow span as in the other toggle rows, 22 units above to 2 below the
                // title midpoint.
                valueRect.left = titleRect.left + ScaleUtils.scaleWidth(leftArrowX);
                valueRect.top = titleRect.top + (titleRect.bottom - titleRect.top) / 2 - ScaleUtils.scaleHeight(22);
                valueRect.right = valueRect.left + ScaleUtils.scaleWidth(14);
                valueRect.bottom = valueRect.top + ScaleUtils.scaleHeight(24);
                arrowBitmap = ImageLoader2.loadBitmapFromResource(R.drawable.shezhi_zuo);
                if (arrowBitmap != null) {
                    canvas.drawBitmap(arrowBitmap, null, valueRect, null);
                }

                // Reset needed again before the label, since the left arrow step moved valueRect
                // far to the right.
                valueRect.left = titleRect.left;
                valueRect.top = titleRect.top + ScaleUtils.scaleHeight(60);
                valueRect.right = valueRect.left + ScaleUtils.scaleWidth(25);
                valueRect.bottom = valueRect.top + ScaleUtils.scaleHeight(28);

                paint.setColor(Color.WHITE);
                paint.setTextSize(ScaleUtils.scaleTextSize(valueTextSize));
                paint.setTextAlign(Paint.Align.RIGHT);
                // Shows opened when AppConfig.checkUpdate was true at the last setType call,
                // closed otherwise.
                canvas.drawText(off ? localizedTexts[AppConfig.language][5] : localizedTexts[AppConfig.language][4], valueRect.left + ScaleUtils.scaleWidth(valueRightX),
                        valueRect.top + (valueRect.bottom - valueRect.top) / 2 + Math.abs(paint.ascent()) / 2.0F - ScaleUtils.scaleHeight(40),
                        paint);

                valueRect.left = titleRect.left + ScaleUtils.scaleWidth(rightArrowX);
                valueRect.top = titleRect.top + (titleRect.bottom - titleRect.top) / 2 - ScaleUtils.scaleHeight(22);
                valueRect.right = valueRect.left + ScaleUtils.scaleWidth(14);
                valueRect.bottom = valueRect.top + ScaleUtils.scaleHeight(24);
                arrowBitmap = ImageLoader2.loadBitmapFromResource(R.drawable.shezhi_you);
                if (arrowBitmap != null) {
                    canvas.drawBitmap(arrowBitmap, null, valueRect, null);
                }
                break;
            // Boot memory check row with title 32 and subtitle 33, toggled from
            // AppConfig.memoryCheck, with a divider and the optional new badge.
            case 3:
                canvas.drawText(localizedTexts[AppConfig.language][32], titleRect.left,
                        titleRect.top + (titleRect.bottom - titleRect.top) / 2 + Math.abs(paint.ascent()) / 2.0F -
                                ScaleUtils.scaleHeight(32),
                        paint);
                paint.setColor(0x66ffffff);
                paint.setTextSize(ScaleUtils.scaleTextSize(subTextSize));
                canvas.drawText(localizedTexts[AppConfig.language][33], valueRect.left,
                        valueRect.top + (valueRect.bottom - valueRect.top) / 2 + Math.abs(paint.ascent()) / 2.0F,
                        paint);

                // The left arrow is placed before the label, so the label's reset below must
                // follow this step.
                valueRect.left = titleRect.left + ScaleUtils.scaleWidth(leftArrowX);
                valueRect.top = titleRect.top + (titleRect.bottom - titleRect.top) / 2 - ScaleUtils.scaleHeight(22);
                valueRect.right = valueRect.left + ScaleUtils.scaleWidth(14);
                valueRect.bottom = valueRect.top + ScaleUtils.scaleHeight(24);
                arrowBitmap = ImageLoader2.loadBitmapFromResource(R.drawable.shezhi_zuo);
                if (arrowBitmap != null) {
                    canvas.drawBitmap(arrowBitmap, null, valueRect, null);
                }

                valueRect.left = titleRect.left;
                valueRect.top = titleRect.top + ScaleUtils.scaleHeight(60);
                valueRect.right = valueRect.left + ScaleUtils.scaleWidth(25);
                valueRect.bottom = valueRect.top + ScaleUtils.scaleHeight(28);

                paint.setColor(Color.WHITE);
                paint.setTextSize(ScaleUtils.scaleTextSize(valueTextSize));
                paint.setTextAlign(Paint.Align.RIGHT);
                // The label reflects AppConfig.memoryCheck through off as read at the last setType
                // call, not at draw time.
                canvas.drawText(off ? localizedTexts[AppConfig.language][5] : localizedTexts[AppConfig.language][4], valueRect.left + ScaleUtils.scaleWidth(valueRightX),
                        valueRect.top + (valueRect.bottom - valueRect.top) / 2 + Math.abs(paint.ascent()) / 2.0F - ScaleUtils.scaleHeight(40),
                        paint);

                valueRect.left = titleRect.left + ScaleUtils.scaleWidth(rightArrowX);
                valueRect.top = titleRect.top + (titleRect.bottom - titleRect.top) / 2 - ScaleUtils.scaleHeight(22);
                valueRect.right = valueRect.left + ScaleUtils.scaleWidth(14);
                valueRect.bottom = valueRect.top + ScaleUtils.scaleHeight(24);
                arrowBitmap = ImageLoader2.loadBitmapFromResource(R.drawable.shezhi_you);
                if (arrowBitmap != null) {
                    canvas.drawBitmap(arrowBitmap, null, valueRect, null);
                }

                if (dividerBitmap != null) {
                    canvas.drawBitmap(dividerBitmap, null, dividerRect, null);
                }
                // The badge reuses arrowBitmap and valueRect. It is drawn only when the bitmap
                // loaded and isNew is true; otherwise this branch ends after the divider.
                arrowBitmap = ImageLoader2.loadBitmapFromResource(R.drawable.up_new);
                if (arrowBitmap != null&&isNew) {
                    int dw = ScaleUtils.scaleWidth(72);
                    int dh = ScaleUtils.scaleHeight(29);
                    // x is the width of text 22 measured with the current paint, which is now the
                    // 28-unit bold label paint, plus 110 units. The measured width does not depend
                    // on the right alignment.
                    valueRect.left = ((int) paint.measureText(localizedTexts[AppConfig.language][22])) + ScaleUtils.scaleWidth(110);
                    // Centered in the whole view height, not in titleRect. For example, a 120-unit
                    // view gives (120 - 29) / 2 = 45 with integer division.
                    valueRect.top = (super.getHeight() - dh) / 2;
                    valueRect.right = valueRect.left + dw;
                    valueRect.bottom = valueRect.top + dh;
                    canvas.drawBitmap(arrowBitmap, null, valueRect, null);
                }
                break;
            // Auto-clear row with title 21 and subtitle 22, toggled from AppConfig.autoClear. Same
            // layout as type 3, including the badge measured from text 22.
            case 4:
                canvas.drawText(localizedTexts[AppConfig.language][21], titleRect.left,
                        titleRect.top + (titleRect.bottom - titleRect.top) / 2 + Math.abs(paint.ascent()) / 2.0F -
                                ScaleUtils.scaleHeight(32),
                        paint);
                paint.setColor(0x66ffffff);
                paint.setTextSize(ScaleUtils.scaleTextSize(subTextSize));
                canvas.drawText(localizedTexts[AppConfig.language][22], valueRect.left,
                        valueRect.top + (valueRect.bottom - valueRect.top) / 2 + Math.abs(paint.ascent()) / 2.0F,
                        paint);

                valueRect.left = titleRect.left + ScaleUtils.scaleWidth(leftArrowX);
                valueRect.top = titleRect.top + (titleRect.bottom - titleRect.top) / 2 - ScaleUtils.scaleHeight(22);
                valueRect.right = valueRect.left + ScaleUtils.scaleWidth(14);
                valueRect.bottom = valueRect.top + ScaleUtils.scaleHeight(24);
                arrowBitmap = ImageLoader2.loadBitmapFromResource(R.drawable.shezhi_zuo);
                if (arrowBitmap != null) {
                    canvas.drawBitmap(arrowBitmap, null, valueRect, null);
                }

                valueRect.left = titleRect.left;
                valueRect.top = titleRect.top + ScaleUtils.scaleHeight(60);
                valueRect.right = valueRect.left + ScaleUtils.scaleWidth(25);
                valueRect.bottom = valueRect.top + ScaleUtils.scaleHeight(28);

                paint.setColor(Color.WHITE);
                paint.setTextSize(ScaleUtils.scaleTextSize(valueTextSize));
                paint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(off ? localizedTexts[AppConfig.language][5] : localizedTexts[AppConfig.language][4], valueRect.left + ScaleUtils.scaleWidth(valueRightX),
                        valueRect.top + (valueRect.bottom - valueRect.top) / 2 + Math.abs(paint.ascent()) / 2.0F - ScaleUtils.scaleHeight(40),
                        paint);

                valueRect.left = titleRect.left + ScaleUtils.scaleWidth(rightArrowX);
                valueRect.top = titleRect.top + (titleRect.bottom - titleRect.top) / 2 - ScaleUtils.scaleHeight(22);
                valueRect.right = valueRect.left + ScaleUtils.scaleWidth(14);
                valueRect.bottom = valueRect.top + ScaleUtils.scaleHeight(24);
                arrowBitmap = ImageLoader2.loadBitmapFromResource(R.drawable.shezhi_you);
                if (arrowBitmap != null) {
                    canvas.drawBitmap(arrowBitmap, null, valueRect, null);
                }

                if (dividerBitmap != null) {
                    canvas.drawBitmap(dividerBitmap, null, dividerRect, null);
                }
                // The badge follows the same placement and sizing as in type 3, 72 by 29 design
                // units.
                arrowBitmap = ImageLoader2.loadBitmapFromResource(R.drawable.up_new);
                if (arrowBitmap != null&&isNew) {
                    int dw = ScaleUtils.scaleWidth(72);
                    int dh = ScaleUtils.scaleHeight(29);
                    // The offset comes from the length of text 22, so it changes when the language
                    // row switches between the two string sets.
                    valueRect.left = ((int) paint.measureText(localizedTexts[AppConfig.language][22])) + ScaleUtils.scaleWidth(110);
                    valueRect.top = (super.getHeight() - dh) / 2;
                    valueRect.right = valueRect.left + dw;
                    valueRect.bottom = valueRect.top + dh;
                    canvas.drawBitmap(arrowBitmap, null, valueRect, null);
                }
                break;
            // Desktop helper row with title 23 and subtitle 24, toggled from
            // AppConfig.desktopTool. Its badge is measured from text 24.
            case 5:
                canvas.drawText(localizedTexts[AppConfig.language][23], titleRect.left,
                        titleRect.top + (titleRect.bottom - titleRect.top) / 2 + Math.abs(paint.ascent()) / 2.0F -
                                ScaleUtils.scaleHeight(32),
                        paint);
                paint.setColor(0x66ffffff);
                paint.setTextSize(ScaleUtils.scaleTextSize(subTextSize));
                canvas.drawText(localizedTexts[AppConfig.language][24], valueRect.left,
                        valueRect.top + (valueRect.bottom - valueRect.top) / 2 + Math.abs(paint.ascent()) / 2.0F,
                        paint);

                valueRect.left = titleRect.left + ScaleUtils.scaleWidth(leftArrowX);
                valueRect.top = titleRect.top + (titleRect.bottom - titleRect.top) / 2 - ScaleUtils.scaleHeight(22);
                valueRect.right = valueRect.left + ScaleUtils.scaleWidth(14);
                valueRect.bottom = valueRect.top + ScaleUtils.scaleHeight(24);
                arrowBitmap = ImageLoader2.loadBitmapFromResource(R.drawable.shezhi_zuo);
                if (arrowBitmap != null) {
                    canvas.drawBitmap(arrowBitmap, null, valueRect, null);
                }

                valueRect.left = titleRect.left;
                valueRect.top = titleRect.top + ScaleUtils.scaleHeight(60);
                valueRect.right = valueRect.left + ScaleUtils.scaleWidth(25);
                valueRect.bottom = valueRect.top + ScaleUtils.scaleHeight(28);

                paint.setColor(Color.WHITE);
                paint.setTextSize(ScaleUtils.scaleTextSize(valueTextSize));
                paint.setTextAlign(Paint.Align.RIGHT);
                // Opened or closed here follows AppConfig.desktopTool through off.
                canvas.drawText(off ? localizedTexts[AppConfig.language][5] : localizedTexts[AppConfig.language][4], valueRect.left + ScaleUtils.scaleWidth(valueRightX),
                        valueRect.top + (valueRect.bottom - valueRect.top) / 2 + Math.abs(paint.ascent()) / 2.0F - ScaleUtils.scaleHeight(40),
                        paint);

                valueRect.left = titleRect.left + ScaleUtils.scaleWidth(rightArrowX);
                valueRect.top = titleRect.top + (titleRect.bottom - titleRect.top) / 2 - ScaleUtils.scaleHeight(22);
                valueRect.right = valueRect.left + ScaleUtils.scaleWidth(14);
                valueRect.bottom = valueRect.top + ScaleUtils.scaleHeight(24);
                arrowBitmap = ImageLoader2.loadBitmapFromResource(R.drawable.shezhi_you);
                if (arrowBitmap != null) {
                    canvas.drawBitmap(arrowBitmap, null, valueRect, null);
                }

                if (dividerBitmap != null) {
                    canvas.drawBitmap(dividerBitmap, null, dividerRect, null);
                }

                // Same badge as types 3 and 4, gated by isNew.
                arrowBitmap = ImageLoader2.loadBitmapFromResource(R.drawable.up_new);
                if (arrowBitmap != null&&isNew) {
                    int dw = ScaleUtils.scaleWidth(72);
                    int dh = ScaleUtils.scaleHeight(29);
                    // Measured from text 24, so the badge moves with that string's width at the
                    // 28-unit size.
                    valueRect.left = ((int) paint.measureText(localizedTexts[AppConfig.language][24])) + ScaleUtils.scaleWidth(110);
                    valueRect.top = (super.getHeight() - dh) / 2;
                    valueRect.right = valueRect.left + dw;
                    valueRect.bottom = valueRect.top + dh;
                    canvas.drawBitmap(arrowBitmap, null, valueRect, null);
                }
                break;
            // USB prompt row with title 25 and subtitle 26. setType sets off from the channel list
            // or the usb_tip preference. The badge is measured from text 24.
            case 6:
                canvas.drawText(localizedTexts[AppConfig.language][25], titleRect.left,
                        titleRect.top + (titleRect.bottom - titleRect.top) / 2 + Math.abs(paint.ascent()) / 2.0F -
                                ScaleUtils.scaleHeight(32),
                        paint);
                paint.setColor(0x66ffffff);
                paint.setTextSize(ScaleUtils.scaleTextSize(subTextSize));
                canvas.drawText(localizedTexts[AppConfig.language][26], valueRect.left,
                        valueRect.top + (valueRect.bottom - valueRect.top) / 2 + Math.abs(paint.ascent()) / 2.0F,
                        paint);

                valueRect.left = titleRect.left + ScaleUtils.scaleWidth(leftArrowX);
                valueRect.top = titleRect.top + (titleRect.bottom - titleRect.top) / 2 - ScaleUtils.scaleHeight(22);
                valueRect.right = valueRect.left + ScaleUtils.scaleWidth(14);
                valueRect.bottom = valueRect.top + ScaleUtils.scaleHeight(24);
                arrowBitmap = ImageLoader2.loadBitmapFromResource(R.drawable.shezhi_zuo);
                if (arrowBitmap != null) {
                    canvas.drawBitmap(arrowBitmap, null, valueRect, null);
                }

                valueRect.left = titleRect.left;
                valueRect.top = titleRect.top + ScaleUtils.scaleHeight(60);
                valueRect.right = valueRect.left + ScaleUtils.scaleWidth(25);
                valueRect.bottom = valueRect.top + ScaleUtils.scaleHeight(28);

                paint.setColor(Color.WHITE);
                paint.setTextSize(ScaleUtils.scaleTextSize(valueTextSize));
                paint.setTextAlign(Paint.Align.RIGHT);
                // For listed channels setType forces off, so this label always shows closed for
                // them.
                canvas.drawText(off ? localizedTexts[AppConfig.language][5] : localizedTexts[AppConfig.language][4], valueRect.left + ScaleUtils.scaleWidth(valueRightX),
                        valueRect.top + (valueRect.bottom - valueRect.top) / 2 + Math.abs(paint.ascent()) / 2.0F - ScaleUtils.scaleHeight(40),
                        paint);

                valueRect.left = titleRect.left + ScaleUtils.scaleWidth(rightArrowX);
                valueRect.top = titleRect.top + (titleRect.bottom - titleRect.top) / 2 - ScaleUtils.scaleHeight(22);
                valueRect.right = valueRect.left + ScaleUtils.scaleWidth(14);
                valueRect.bottom = valueRect.top + ScaleUtils.scaleHeight(24);
                arrowBitmap = ImageLoader2.loadBitmapFromResource(R.drawable.shezhi_you);
                if (arrowBitmap != null) {
                    canvas.drawBitmap(arrowBitmap, null, valueRect, null);
                }

                if (dividerBitmap != null) {
                    canvas.drawBitmap(dividerBitmap, null, dividerRect, null);
                }

                // The badge is again gated by isNew and the bitmap loading successfully.
                arrowBitmap = ImageLoader2.loadBitmapFromResource(R.drawable.up_new);
                if (arrowBitmap != null&&isNew) {
                    int dw = ScaleUtils.scaleWidth(72);
                    int dh = ScaleUtils.scaleHeight(29);
                    // Uses the width of text 24 rather than text 26, the subtitle drawn above, so
                    // its position matches type 5 rows.
                    valueRect.left = ((int) paint.measureText(localizedTexts[AppConfig.language][24])) + ScaleUtils.scaleWidth(110);
                    valueRect.top = (super.getHeight() - dh) / 2;
                    valueRect.right = valueRect.left + dw;
                    valueRect.bottom = valueRect.top + dh;
                    canvas.drawBitmap(arrowBitmap, null, valueRect, null);
                }
                break;
            // Language row with title 15 and subtitle 16. Its value is text 17, the name of the
            // active language in that language's own set, so it shows the current choice rather
            // than an on or off state.
            case 7:
                canvas.drawText(localizedTexts[AppConfig.language][15], titleRect.left,
                        titleRect.top + (titleRect.bottom - titleRect.top) / 2 + Math.abs(paint.ascent()) / 2.0F -
                                ScaleUtils.scaleHeight(32),
                        paint);
                paint.setColor(0x66ffffff);
                paint.setTextSize(ScaleUtils.scaleTextSize(subTextSize));
                canvas.drawText(localizedTexts[AppConfig.language][16], valueRect.left,
                        valueRect.top + (valueRect.bottom - valueRect.top) / 2 + Math.abs(paint.ascent()) / 2.0F,
                        paint);

                // The label uses the untouched initial valueRect, so it subtracts 20 rather than
                // 40 to match the toggle-row baseline.
                paint.setColor(Color.WHITE);
                paint.setTextSize(ScaleUtils.scaleTextSize(valueTextSize));
                paint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(localizedTexts[AppConfig.language][17], valueRect.left + ScaleUtils.scaleWidth(valueRightX),
                        valueRect.top + (valueRect.bottom - valueRect.top) / 2 + Math.abs(paint.ascent()) / 2.0F - ScaleUtils.scaleHeight(20),
                        paint);

                // This left arrow starts at 1122 units, 28 units further left than leftArrowX.
                valueRect.left = titleRect.left + ScaleUtils.scaleWidth(1122);
                valueRect.top = titleRect.top + (titleRect.bottom - titleRect.top) / 2 - ScaleUtils.scaleHeight(22);
                valueRect.right = valueRect.left + ScaleUtils.scaleWidth(14);
                valueRect.bottom = valueRect.top + ScaleUtils.scaleHeight(24);
                arrowBitmap = ImageLoader2.loadBitmapFromResource(R.drawable.shezhi_zuo);
                if (arrowBitmap != null) {
                    canvas.drawBitmap(arrowBitmap, null, valueRect, null);
                }

                // The right arrow uses the shared rightArrowX, so only the left arrow differs from
                // the other rows.
                valueRect.left = titleRect.left + ScaleUtils.scaleWidth(rightArrowX);
                valueRect.top = titleRect.top + (titleRect.bottom - titleRect.top) / 2 - ScaleUtils.scaleHeight(22);
                valueRect.right = valueRect.left + ScaleUtils.scaleWidth(14);
                valueRect.bottom = valueRect.top + ScaleUtils.scaleHeight(24);
                arrowBitmap = ImageLoader2.loadBitmapFromResource(R.drawable.shezhi_you);
                if (arrowBitmap != null) {
                    canvas.drawBitmap(arrowBitmap, null, valueRect, null);
                }

                if (dividerBitmap != null) {
                    canvas.drawBitmap(dividerBitmap, null, dividerRect, null);
                }
                break;
            // Key sound row with title 13 and subtitle 14. Unlike the other toggles, setType
            // copies AppConfig.mute into off without negation, so muted shows the closed label.
            case 8:
                canvas.drawText(localizedTexts[AppConfig.language][13], titleRect.left,
                        titleRect.top + (titleRect.bottom - titleRect.top) / 2 + Math.abs(paint.ascent()) / 2.0F -
                                ScaleUtils.scaleHeight(32),
                        paint);
                paint.setColor(0x66ffffff);
                paint.setTextSize(ScaleUtils.scaleTextSize(subTextSize));
                canvas.drawText(localizedTexts[AppConfig.language][14], valueRect.left,
                        valueRect.top + (valueRect.bottom - valueRect.top) / 2 + Math.abs(paint.ascent()) / 2.0F,
                        paint);

                valueRect.left = titleRect.left + ScaleUtils.scaleWidth(leftArrowX);
                valueRect.top = titleRect.top + (titleRect.bottom - titleRect.top) / 2 - ScaleUtils.scaleHeight(22);
                valueRect.right = valueRect.left + ScaleUtils.scaleWidth(14);
                valueRect.bottom = valueRect.top + ScaleUtils.scaleHeight(24);
                arrowBitmap = ImageLoader2.loadBitmapFromResource(R.drawable.shezhi_zuo);
                if (arrowBitmap != null) {
                    canvas.drawBitmap(arrowBitmap, null, valueRect, null);
                }

                valueRect.left = titleRect.left;
                valueRect.top = titleRect.top + ScaleUtils.scaleHeight(60);
                valueRect.right = valueRect.left + ScaleUtils.scaleWidth(25);
                valueRect.bottom = valueRect.top + ScaleUtils.scaleHeight(28);

                paint.setColor(Color.WHITE);
                paint.setTextSize(ScaleUtils.scaleTextSize(valueTextSize));
                paint.setTextAlign(Paint.Align.RIGHT);
                // Closed when muted, opened otherwise.
                canvas.drawText(off ? localizedTexts[AppConfig.language][5] : localizedTexts[AppConfig.language][4], valueRect.left + ScaleUtils.scaleWidth(valueRightX),
                        valueRect.top + (valueRect.bottom - valueRect.top) / 2 + Math.abs(paint.ascent()) / 2.0F - ScaleUtils.scaleHeight(40),
                        paint);

                valueRect.left = titleRect.left + ScaleUtils.scaleWidth(rightArrowX);
                valueRect.top = titleRect.top + (titleRect.bottom - titleRect.top) / 2 - ScaleUtils.scaleHeight(22);
                valueRect.right = valueRect.left + ScaleUtils.scaleWidth(14);
                valueRect.bottom = valueRect.top + ScaleUtils.scaleHeight(24);
                arrowBitmap = ImageLoader2.loadBitmapFromResource(R.drawable.shezhi_you);
                if (arrowBitmap != null) {
                    canvas.drawBitmap(arrowBitmap, null, valueRect, null);
                }

                if (dividerBitmap != null) {
                    canvas.drawBitmap(dividerBitmap, null, dividerRect, null);
                }
                break;
            // off is the negation of the is_use_remote_service preference.
            case 9://启用远程推送
                canvas.drawText(localizedTexts[AppConfig.language][34], titleRect.left,
                        titleRect.top + (titleRect.bottom - titleRect.top) / 2 + Math.abs(paint.ascent()) / 2.0F -
                                ScaleUtils.scaleHeight(32),
                        paint);
                paint.setColor(0x66ffffff);
                paint.setTextSize(ScaleUtils.scaleTextSize(subTextSize));
                canvas.drawText(localizedTexts[AppConfig.language][35], valueRect.left,
                        valueRect.top + (valueRect.bottom - valueRect.top) / 2 + Math.abs(paint.ascent()) / 2.0F,
                        paint);

                valueRect.left = titleRect.left + ScaleUtils.scaleWidth(leftArrowX);
                valueRect.top = titleRect.top + (titleRect.bottom - titleRect.top) / 2 - ScaleUtils.scaleHeight(22);
                valueRect.right = valueRect.left + ScaleUtils.scaleWidth(14);
                valueRect.bottom = valueRect.top + ScaleUtils.scaleHeight(24);
                arrowBitmap = ImageLoader2.loadBitmapFromResource(R.drawable.shezhi_zuo);
                if (arrowBitmap != null) {
                    canvas.drawBitmap(arrowBitmap, null, valueRect, null);
                }

                valueRect.left = titleRect.left;
                valueRect.top = titleRect.top + ScaleUtils.scaleHeight(60);
                valueRect.right = valueRect.left + ScaleUtils.scaleWidth(25);
                valueRect.bottom = valueRect.top + ScaleUtils.scaleHeight(28);

                paint.setColor(Color.WHITE);
                paint.setTextSize(ScaleUtils.scaleTextSize(valueTextSize));
                paint.setTextAlign(Paint.Align.RIGHT);
                // Logs the on state at error level every time this row is drawn.
                Logger.error("settingscreen","onDraw:"+(!off)+" --- ");
                canvas.drawText(off ? localizedTexts[AppConfig.language][5] : localizedTexts[AppConfig.language][4], valueRect.left + ScaleUtils.scaleWidth(valueRightX),
                        valueRect.top + (valueRect.bottom - valueRect.top) / 2 + Math.abs(paint.ascent()) / 2.0F - ScaleUtils.scaleHeight(40),
                        paint);

                valueRect.left = titleRect.left + ScaleUtils.scaleWidth(rightArrowX);
                valueRect.top = titleRect.top + (titleRect.bottom - titleRect.top) / 2 - ScaleUtils.scaleHeight(22);
                valueRect.right = valueRect.left + ScaleUtils.scaleWidth(14);
                valueRect.bottom = valueRect.top + ScaleUtils.scaleHeight(24);
                arrowBitmap = ImageLoader2.loadBitmapFromResource(R.drawable.shezhi_you);
                if (arrowBitmap != null) {
                    canvas.drawBitmap(arrowBitmap, null, valueRect, null);
                }

                if (dividerBitmap != null) {
                    canvas.drawBitmap(dividerBitmap, null, dividerRect, null);
                }
                break;
            // Message push row with title 39 and subtitle 40, toggled from is_use_message_push. No
            // divider is drawn.
            case 10://消息推送功能
                canvas.drawText(localizedTexts[AppConfig.language][39], titleRect.left,
                        titleRect.top + (titleRect.bottom - titleRect.top) / 2 + Math.abs(paint.ascent()) / 2.0F -
                                ScaleUtils.scaleHeight(32),
                        paint);
                paint.setColor(0x66ffffff);
                paint.setTextSize(ScaleUtils.scaleTextSize(subTextSize));
                canvas.drawText(localizedTexts[AppConfig.language][40], valueRect.left,
                        valueRect.top + (valueRect.bottom - valueRect.top) / 2 + Math.abs(paint.ascent()) / 2.0F,
                        paint);

                valueRect.left = titleRect.left + ScaleUtils.scaleWidth(leftArrowX);
                valueRect.top = titleRect.top + (titleRect.bottom - titleRect.top) / 2 - ScaleUtils.scaleHeight(22);
                valueRect.right = valueRect.left + ScaleUtils.scaleWidth(14);
                valueRect.bottom = valueRect.top + ScaleUtils.scaleHeight(24);
                arrowBitmap = ImageLoader2.loadBitmapFromResource(R.drawable.shezhi_zuo);
                if (arrowBitmap != null) {
                    canvas.drawBitmap(arrowBitmap, null, valueRect, null);
                }

                valueRect.left = titleRect.left;
                valueRect.top = titleRect.top + ScaleUtils.scaleHeight(60);
                valueRect.right = valueRect.left + ScaleUtils.scaleWidth(25);
                valueRect.bottom = valueRect.top + ScaleUtils.scaleHeight(28);

                paint.setColor(Color.WHITE);
                paint.setTextSize(ScaleUtils.scaleTextSize(valueTextSize));
                paint.setTextAlign(Paint.Align.RIGHT);
                // Logs the on state at error level on every draw, as the remote push row does.
                Logger.error("settingscreen","onDraw:"+(!off)+" --- ");
                canvas.drawText(off ? localizedTexts[AppConfig.language][5] : localizedTexts[AppConfig.language][4], valueRect.left + ScaleUtils.scaleWidth(valueRightX),
                        valueRect.top + (valueRect.bottom - valueRect.top) / 2 + Math.abs(paint.ascent()) / 2.0F - ScaleUtils.scaleHeight(40),
                        paint);

                valueRect.left = titleRect.left + ScaleUtils.scaleWidth(rightArrowX);
                valueRect.top = titleRect.top + (titleRect.bottom - titleRect.top) / 2 - ScaleUtils.scaleHeight(22);
                valueRect.right = valueRect.left + ScaleUtils.scaleWidth(14);
                valueRect.bottom = valueRect.top + ScaleUtils.scaleHeight(24);
                arrowBitmap = ImageLoader2.loadBitmapFromResource(R.drawable.shezhi_you);
                if (arrowBitmap != null) {
                    canvas.drawBitmap(arrowBitmap, null, valueRect, null);
                }

                break;
            // Reset row with title 10, subtitle 11, the fixed prompt 12 and a right arrow only.
            // off is neither set nor read for this type.
            case 11:
                canvas.drawText(localizedTexts[AppConfig.language][10], titleRect.left,
                        titleRect.top + (titleRect.bottom - titleRect.top) / 2 + Math.abs(paint.ascent()) / 2.0F -
                                ScaleUtils.scaleHeight(32),
                        paint);
                paint.setColor(0x66ffffff);
                paint.setTextSize(ScaleUtils.scaleTextSize(subTextSize));
                canvas.drawText(localizedTexts[AppConfig.language][11], valueRect.left,
                        valueRect.top + (valueRect.bottom - valueRect.top) / 2 + Math.abs(paint.ascent()) / 2.0F,
                        paint);

                paint.setColor(Color.WHITE);
                paint.setTextSize(ScaleUtils.scaleTextSize(valueTextSize));
                paint.setTextAlign(Paint.Align.RIGHT);
                // Drawn from the initial valueRect with the 20-unit lift, landing on the shared
                // label baseline.
                canvas.drawText(localizedTexts[AppConfig.language][12], valueRect.left + ScaleUtils.scaleWidth(valueRightX),
                        valueRect.top + (valueRect.bottom - valueRect.top) / 2 + Math.abs(paint.ascent()) / 2.0F - ScaleUtils.scaleHeight(20),
                        paint);

                valueRect.left = titleRect.left + ScaleUtils.scaleWidth(rightArrowX);
                valueRect.top = titleRect.top + (titleRect.bottom - titleRect.top) / 2 - ScaleUtils.scaleHeight(22);
                valueRect.right = valueRect.left + ScaleUtils.scaleWidth(14);
                valueRect.bottom = valueRect.top + ScaleUtils.scaleHeight(24);
                arrowBitmap = ImageLoader2.loadBitmapFromResource(R.drawable.shezhi_you);
                if (arrowBitmap != null) {
                    canvas.drawBitmap(arrowBitmap, null, valueRect, null);
                }

                if (dividerBitmap != null) {
                    canvas.drawBitmap(dividerBitmap, null, dividerRect, null);
                }
                break;
            // Version update reminder row with title 27 and subtitle 28. off is set from the
            // version_update preference or the channel check in setType.
            case 12:
                canvas.drawText(localizedTexts[AppConfig.language][27], titleRect.left,
                        titleRect.top + (titleRect.bottom - titleRect.top) / 2 + Math.abs(paint.ascent()) / 2.0F -
                                ScaleUtils.scaleHeight(32),
                        paint);
                paint.setColor(0x66ffffff);
                paint.setTextSize(ScaleUtils.scaleTextSize(subTextSize));
                canvas.drawText(localizedTexts[AppConfig.language][28], valueRect.left,
                        valueRect.top + (valueRect.bottom - valueRect.top) / 2 + Math.abs(paint.ascent()) / 2.0F,
                        paint);

                valueRect.left = titleRect.left + ScaleUtils.scaleWidth(leftArrowX);
                valueRect.top = titleRect.top + (titleRect.bottom - titleRect.top) / 2 - ScaleUtils.scaleHeight(22);
                valueRect.right = valueRect.left + ScaleUtils.scaleWidth(14);
                valueRect.bottom = valueRect.top + ScaleUtils.scaleHeight(24);
                arrowBitmap = ImageLoader2.loadBitmapFromResource(R.drawable.shezhi_zuo);
                if (arrowBitmap != null) {
                    canvas.drawBitmap(arrowBitmap, null, valueRect, null);
                }

                valueRect.left = titleRect.left;
                valueRect.top = titleRect.top + ScaleUtils.scaleHeight(60);
                valueRect.right = valueRect.left + ScaleUtils.scaleWidth(25);
                valueRect.bottom = valueRect.top + ScaleUtils.scaleHeight(28);

                paint.setColor(Color.WHITE);
                paint.setTextSize(ScaleUtils.scaleTextSize(valueTextSize));
                paint.setTextAlign(Paint.Align.RIGHT);
                // Closed when the preference holds "false" or the channel matched in setType.
                canvas.drawText(off ? localizedTexts[AppConfig.language][5] : localizedTexts[AppConfig.language][4], valueRect.left + ScaleUtils.scaleWidth(valueRightX),
                        valueRect.top + (valueRect.bottom - valueRect.top) / 2 + Math.abs(paint.ascent()) / 2.0F - ScaleUtils.scaleHeight(40),
                        paint);

                valueRect.left = titleRect.left + ScaleUtils.scaleWidth(rightArrowX);
                valueRect.top = titleRect.top + (titleRect.bottom - titleRect.top) / 2 - ScaleUtils.scaleHeight(22);
                valueRect.right = valueRect.left + ScaleUtils.scaleWidth(14);
                valueRect.bottom = valueRect.top + ScaleUtils.scaleHeight(24);
                arrowBitmap = ImageLoader2.loadBitmapFromResource(R.drawable.shezhi_you);
                if (arrowBitmap != null) {
                    canvas.drawBitmap(arrowBitmap, null, valueRect, null);
                }

                if (dividerBitmap != null) {
                    canvas.drawBitmap(dividerBitmap, null, dividerRect, null);
                }
                break;
            // About row: title 18, a version string as subtitle, and a status label on the right
            // that reads latest (index 20) when off and new version found (index 19) otherwise.
            case 13:
                canvas.drawText(localizedTexts[AppConfig.language][18], titleRect.left,
                        titleRect.top + (titleRect.bottom - titleRect.top) / 2 + Math.abs(paint.ascent()) / 2.0F -
                                ScaleUtils.scaleHeight(32),
                        paint);
                paint.setColor(0x66ffffff);
                paint.setTextSize(ScaleUtils.scaleTextSize(subTextSize));
                // off is true when the installed version code is at least AppConfig.lastTabId. In
                // that case the subtitle is CurrentActivity's getVersion, otherwise
                // AppConfig.appVersion.
                canvas.drawText(off ? CurrentActivity.getInstance().getVersion() : AppConfig.appVersion, valueRect.left,
                        valueRect.top + (valueRect.bottom - valueRect.top) / 2 + Math.abs(paint.ascent()) / 2.0F,
                        paint);

                paint.setColor(Color.WHITE);
                paint.setTextSize(ScaleUtils.scaleTextSize(valueTextSize));
                paint.setTextAlign(Paint.Align.RIGHT);
                // Right-aligned at dividerRect.right, the view width minus 60 units, because this
                // row draws no arrows.
                canvas.drawText(off ? localizedTexts[AppConfig.language][20] : localizedTexts[AppConfig.language][19], dividerRect.right,
                        valueRect.top + (valueRect.bottom - valueRect.top) / 2 + Math.abs(paint.ascent()) / 2.0F - ScaleUtils.scaleHeight(20),
                        paint);

                if (dividerBitmap != null) {
                    canvas.drawBitmap(dividerBitmap, null, dividerRect, null);
                }

                // The badge is drawn only when an activity instance and its current screen exist
                // and the app is full screen. Otherwise the branch ends after the divider.
                if (CurrentActivity.getInstance() == null) {
                    break;
                } else if (CurrentActivity.getInstance().getCurScr() == null) {
                    break;
                } else if (!AppConfig.isFullScreen) {
                    break;
                }
                // Unlike types 3 to 6, this badge does not check isNew.
                arrowBitmap = ImageLoader2.loadBitmapFromResource(R.drawable.up_new);
                if (arrowBitmap != null) {
                    int dw = ScaleUtils.scaleWidth(72);
                    int dh = ScaleUtils.scaleHeight(29);
                    // x is the width of title 18 measured at the current 28-unit label size plus
                    // 100 units, so the badge sits just past the title text.
                    valueRect.left = ((int) paint.measureText(localizedTexts[AppConfig.language][18])) + ScaleUtils.scaleWidth(100);
                    // Placed 3 units below the title top rather than centered in the view, so it
                    // lines up with the title line.
                    valueRect.top = titleRect.top + ScaleUtils.scaleHeight(3);
                    valueRect.right = valueRect.left + dw;
                    valueRect.bottom = valueRect.top + dh;
                    canvas.drawBitmap(arrowBitmap, null, valueRect, null);
                }
                break;
            // Privacy row with title 36, subtitle 37, the fixed prompt 38 and a right arrow only,
            // without a divider.
            case 14:
                canvas.drawText(localizedTexts[AppConfig.language][36], titleRect.left,
                        titleRect.top + (titleRect.bottom - titleRect.top) / 2 + Math.abs(paint.ascent()) / 2.0F -
                                ScaleUtils.scaleHeight(32),
                        paint);
                paint.setColor(0x66ffffff);
                paint.setTextSize(ScaleUtils.scaleTextSize(subTextSize));
                canvas.drawText(localizedTexts[AppConfig.language][37], valueRect.left,
                        valueRect.top + (valueRect.bottom - valueRect.top) / 2 + Math.abs(paint.ascent()) / 2.0F,
                        paint);

                paint.setColor(Color.WHITE);
                paint.setTextSize(ScaleUtils.scaleTextSize(valueTextSize));
                paint.setTextAlign(Paint.Align.RIGHT);
                // Uses the untouched initial valueRect with the 20-unit lift, like the other rows
                // that show a fixed prompt.
                canvas.drawText(localizedTexts[AppConfig.language][38], valueRect.left + ScaleUtils.scaleWidth(valueRightX),
                        valueRect.top + (valueRect.bottom - valueRect.top) / 2 + Math.abs(paint.ascent()) / 2.0F - ScaleUtils.scaleHeight(20),
                        paint);

                valueRect.left = titleRect.left + ScaleUtils.scaleWidth(rightArrowX);
                valueRect.top = titleRect.top + (titleRect.bottom - titleRect.top) / 2 - ScaleUtils.scaleHeight(22);
                valueRect.right = valueRect.left + ScaleUtils.scaleWidth(14);
                valueRect.bottom = valueRect.top + ScaleUtils.scaleHeight(24);
                arrowBitmap = ImageLoader2.loadBitmapFromResource(R.drawable.shezhi_you);
                if (arrowBitmap != null) {
                    canvas.drawBitmap(arrowBitmap, null, valueRect, null);
                }
                break;
        }
    }

    /**
     * Stores the row kind and derives off from current app state for that kind. Call it before
     * drawing and before any setOff, because it overwrites off for most types; types 7, 11 and 14
     * leave off untouched.
     */
    public void setType(int type) {
        this.type = type;

        switch (type) {
            case 0:
                // off is the inverse of whether silent install is enabled for the current
                // activity.
                off = !AndroidUtil.isSilentInstallEnabled(CurrentActivity.getInstance());
                break;
            case 1:
                // Always false for type 1; that row's draw branch does not read off.
                off = false;
                break;
            case 2:
                // Read once here, so a later change to AppConfig.checkUpdate shows only after
                // setType is called again.
                off = !AppConfig.checkUpdate;
                break;
            case 3:
                off = !AppConfig.memoryCheck;
                break;
            case 4:
                off = !AppConfig.autoClear;
                break;
            case 5:
                off = !AppConfig.desktopTool;
                break;
            case 6:
                // Channels in ChannelChecker's list are forced off without reading the preference.
                if (ChannelChecker.getInstance().isInList(PackageUtils.getChannel(CurrentActivity.getInstance()))) {
                    off = true;
                } else {
                    off = false;
                    // For other channels, off is true only when usb_tip holds exactly the string
                    // "true"; a null or any other value leaves it false.
                    String usb = SharePreferenceSaveHelper.getString(getContext().getApplicationContext(), "usb_tip");
                    if (usb != null && usb.equals("true")) {
                        off = true;
                    }
                }
                break;
            case 7:
                break;
            case 8:
                // Not negated: a muted config gives off true.
                off = AppConfig.mute;
                break;
            case 9:
                // The preference defaults to true, so a missing key gives off false and the row
                // shows opened. The cast unboxes the returned value to boolean.
                off=!((boolean)SharedPrefsUtil.get("is_use_remote_service", true));
                Logger.error("settingscreen","setType:"+(off)+" --- ");
                break;
            case 10:
                // Same rule as type 9 for the message push key: missing means opened.
                off=!((boolean)SharedPrefsUtil.get("is_use_message_push", true));
                Logger.error("settingscreen","setType:"+(off)+" --- ");
                break;
            case 11:
                break;
            case 12:
                off = false;
                // The preference is checked first. The exact string "false" sets off. A null or
                // empty value falls through to the channel test, where a matching channel name
                // also sets off. Any other case leaves off false.
                String versionUpdate = SharePreferenceSaveHelper.getString(getContext().getApplicationContext(), "version_update");
                if (!(TextUtils.isEmpty(versionUpdate)) && versionUpdate.equals("false")) {
                    off = true;
                } else if ("renyiping".equals(PackageUtils.getChannel(getContext()))) {
                    off = true;
                }
                break;
            case 13:
                // Filled once through the static field, so later type 13 rows skip the package
                // lookup.
                if (appVersionName == null) {
                    appVersionName = getVersionName(CurrentActivity.getInstance());
                }
                // For example, installed code 120 against lastTabId 118 gives true and the latest
                // label, while 117 gives false and the new-version label.
                off = CurrentActivity.getInstance().getVersionCode() >= AppConfig.lastTabId ? true : false;
                break;
            case 14:
                break;
            default:
                break;
        }
    }

    /**
     * Returns the state derived by setType or forced by setOff.
     */
    public boolean isOff() {
        return off;
    }

    /**
     * Overrides the drawn state until the next setType call recomputes it. Nothing here requests a
     * redraw.
     */
    public void setOff(boolean off) {
        this.off = off;
    }

    /**
     * Returns the last value passed to setType, or 0 before any call.
     */
    public int getType() {
        return type;
    }

    /**
     * Reads versionName for the context's own package from PackageManager.
     */
    public static String getVersionName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            // Flags 0 asks for the basic package info only, which is enough for versionName.
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (Exception e) {
            // Any exception, including one caused by a null context, is caught here. Its stack
            // trace is printed through ThrowableExtension and an empty string is returned.
            ThrowableExtension.printStackTrace(e);
            return "";
        }
    }

    /**
     * Sets the badge flag read by types 3 to 6. For a type 1 row, the next draw may overwrite it
     * from the stored new tag.
     */
    public void setNew(boolean aNew) {
        isNew = aNew;
    }
}
