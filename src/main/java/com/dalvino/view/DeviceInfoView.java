/*
 * Shows a device-information panel: a hardware score at the top and six labelled rows (device
 * name, system version, CPU, memory, storage, GPU), each drawn as a line bitmap with an icon, a
 * label and a right-aligned value. The constructor gathers values into string fields from system
 * properties, /proc files, sysfs and storage statistics, adding to a running score as each source
 * reports. A delayed task can then overwrite CPU, GPU, memory and storage with a per-model spec
 * string. At draw time each row first checks DeviceInfoScreen.deviceInfoMap, whose entries
 * override the gathered value. The score is printed only after three loaders have reported, unless
 * the map supplies one.
 */
package com.dalvino.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.text.TextUtils;
import android.view.View;

import base.utils.DeviceInfoUtil;
import base.utils.PackageUtils;
import base.utils.TypeConvertUtil;

import com.dalvino.R;
import com.dalvino.activity.CurrentActivity;
import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.base.utils.config.XiaomiDevicesInfo;
import com.dalvino.base.utils.bitmap.ImageLoader2;
import com.dalvino.base.utils.layout.ScaleUtils;
import com.dalvino.provider.dal.util.StringUtils;
import com.dalvino.screen.DeviceInfoScreen;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.tv.filemanager.tools.StatUtils;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public class DeviceInfoView extends View {

    /**
     * Gathered display values; each draw method may replace its field with an override from
     * DeviceInfoScreen.deviceInfoMap, so the fields hold whatever was last shown.
     */
    private String deviceName;
    private String sdkVersion;
    private String cpuInfo;
    private String storageInfo;
    private String gpuInfo;
    private String memTotal;
    /**
     * Trimmed output of the cpuinfo_max_freq read, reused by getMaxCpuFreq; an empty value is read
     * again on the next call.
     */
    private String maxCpuFreqCache;

    /**
     * Set on the canvas in onDraw so that scaled bitmaps and text are filtered and anti-aliased.
     */
    protected PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0,
            Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    private android.graphics.Paint paint = new android.graphics.Paint();

    /**
     * Incremented once by getStorage and once by each of the memory and CPU callbacks; drawScore
     * waits for it to reach 3 before printing the computed score.
     */
    private int loadCount;
    /**
     * Running hardware score summed from storage, memory and CPU contributions; compound
     * assignments from float results truncate toward zero into this long.
     */
    private long score;

    public String vendorTag = "bsw";

    /**
     * Shared by every row method; drawDeviceNameRow sets left and right, and the other rows only
     * change top and bottom, so row order in onDraw matters.
     */
    private Rect barRect = new Rect();
    private Rect iconRect = new Rect();

    /**
     * Read once, when the instance is created; drawGpuRow doubles it to choose a core label.
     */
    int coreCount = getNumCores();

    /**
     * Row 0 and row 1 hold the same labels in two scripts, chosen by AppConfig.language; both rows
     * must keep the same index layout, since indexes 2, 3–9 and 10–16 are read by position
     * throughout the class.
     */
    private String[][] labels = {
            {"系统 ", "内置SD ", "核", "硬件得分: ", "设备名称",
                    "系统版本", "运行内存", "存储空间", "显卡", "单核", "双核", "四核", "八核", "十六核", "未知",
                    "六核", "十二核"
            },
            {
                    "系統 ", "內置SD ", "核", "硬件得分: ", "設備名稱", "系統版本",
                    "運行內存", "存儲空間", "顯卡", "單核", "雙核", "四核", "八核", "十六核", "未知",
                    "六核", "十二核"
            }
    };


    @SuppressLint("DefaultLocale")
    public DeviceInfoView(Context context) {
        super(context);

        // getDeviceName must run first: the CPU callback, getStorage and applyCachedInfo all
        // compare deviceName against a fixed model string.
        getDeviceName();
        getSdkVersion();
        getCpuInfo();
        getMemInfo();
        getStorage();

        // A Handler created with no Looper posts to the constructing thread's looper, so
        // applyCachedInfo runs 200 ms later on that thread, after the loaders above have started.
        Handler handler = new Handler();
        handler.postDelayed(() -> {
                    applyCachedInfo();
                }
                , 200L);
    }

    /**
     * Overrides values with a comma-separated spec string for the current model, if one exists.
     * Fields are read by position: 0 is CPU, 1 is GPU, 2 is memory and 3 is storage in megabytes.
     * For example, "2048" at position 3 becomes 2048/1024 = "2.00G". The string needs at least
     * four parts, and the fourth must parse as an int.
     */
    private void applyCachedInfo() {
        if (!TextUtils.isEmpty(XiaomiDevicesInfo.getDeviceSpecs(deviceName))) {
            String[] dinfo = XiaomiDevicesInfo.getDeviceSpecs(deviceName).split(",");
            cpuInfo = dinfo[0];
            gpuInfo = dinfo[1];
            memTotal = dinfo[2];
            storageInfo = String.format("%.2f", (Integer.parseInt(dinfo[3]) / 1024f)) + "G";
            invalidate();
        }
    }

    /**
     * Builds the storage text and adds a storage-based term to the score; loadCount is incremented
     * after the try/catch, so it counts even when an exception stops the work part-way.
     */
    @SuppressLint("DefaultLocale")
    private void getStorage() {
        try {
            HashMap<String, String> infoMap = DeviceInfoUtil.getStorageVolumes(CurrentActivity.getInstance());
            if (infoMap != null) {
                storageInfo = "";
                Set<Map.Entry<String, String>> entries = infoMap.entrySet();
                Iterator<Map.Entry<String, String>> it = entries.iterator();
                // Sum of the sizes of every volume whose lower-cased key contains "sdcard" or
                // "data". Comma decimal separators are turned into dots first so that parseFloat
                // accepts them; this sum feeds only the score, not the displayed text.
                float sdcard = 0;
                while (it.hasNext()) {
                    Map.Entry<String, String> en = it.next();
                    String key = en.getKey();
                    key = key.toLowerCase();
                    String value = en.getValue();
                    if (value.contains(",")) {
                        value = value.replace(",", ".");
                    }

                    if (key.indexOf("sdcard") >= 0) {
                        sdcard += Float.parseFloat(value);
                    } else if (key.indexOf("data") >= 0) {
                        sdcard += Float.parseFloat(value);
                    }
                }
                // The displayed storage text is rebuilt here, so a "devkj" map entry wins.
                // Otherwise "=" joins the two totals when the external and data directories report
                // the same size, and "-" when they differ.
                String kj = findValue(DeviceInfoScreen.deviceInfoMap, "devkj");
                if (TextUtils.isEmpty(kj)) {
                    String sd = StatUtils.getTotalRom(Environment.getExternalStorageDirectory().getAbsolutePath());
                    String data = StatUtils.getTotalRom(Environment.getDataDirectory().getAbsolutePath());
                    if (sd.equals(data)) {
                        storageInfo = "系统" + data + " = 内置SD卡" + sd;
                    } else {
                        storageInfo = "系统" + data + " - 内置SD卡" + sd;
                    }
                } else {
                    storageInfo = kj;
                }

                // An empty max-frequency read adds a fixed 1024 on top of the storage term: for
                // example, sdcard 8 adds 8·1024/10 + 1024 = 1843.2, which truncates to 1843. A
                // matching model adds a fixed 2495 instead, and any other device adds the storage
                // term alone.
                if ("".equals(getMaxCpuFreq())) {
                    score += 1024f * sdcard / 10f + 1024f;
                } else {
                    String devType_bsw1 = "MiTV2";
                    if (deviceName.toLowerCase().equals(devType_bsw1.toLowerCase())) {
                        score += 1024f * sdcard / 10f + (1333f + 1162f);
                    } else {
                        score += (int) 1024f * sdcard / 10f;
                    }
                }
                postInvalidate();
            } else {
                String kj = findValue(DeviceInfoScreen.deviceInfoMap, "devkj");
                if (TextUtils.isEmpty(kj)) {
                    String sd = StatUtils.getTotalRom(Environment.getExternalStorageDirectory().getAbsolutePath());
                    String data = StatUtils.getTotalRom(Environment.getDataDirectory().getAbsolutePath());
                    if (sd.equals(data)) {
                        storageInfo = "系统" + data + " = 内置SD卡" + sd;
                    } else {
                        storageInfo = "系统" + data + " - 内置SD卡" + sd;
                    }
                } else {
                    storageInfo = kj;
                }
            }
        } catch (Exception e) {
        }
        loadCount++;
    }

    /**
     * Asks DeviceInfoUtil to read /proc/meminfo and hands the parsed map to the callback. MemTotal
     * must parse as an int to reach the score; if it does not, the exception is logged and
     * memTotal keeps the raw string. loadCount rises even when the map is null.
     */
    private void getMemInfo() {
        DeviceInfoUtil.readSystemInfo(
                "cat /proc/meminfo",
                map -> {
                    if (map != null) {
                        try {
                            memTotal = map.get("MemTotal");
                            score += Integer.parseInt(memTotal);
                            postInvalidate();
                        } catch (Exception e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                    }
                    loadCount++;
                },
                DeviceInfoUtil.DeviceType.mem);
    }

    /**
     * Builds the CPU text from the "Hardware" entry, trimmed and cut to 16 characters. It falls
     * back to "Processor", and then to the unknown label at index 14. Frequency and a core label
     * are appended, and the CPU term is added to the score.
     */
    private void getCpuInfo() {
        DeviceInfoUtil.readSystemInfo("cat /proc/cpuinfo",
                map -> {
                    if (map != null) {
                        try {
                            cpuInfo = map.get("Hardware");
                            if (StringUtils.isEmpty(cpuInfo)) {
                                cpuInfo = map.get("Processor");
                                if (TextUtils.isEmpty(cpuInfo)) {
                                    cpuInfo = labels[AppConfig.language][14];
                                }
                            } else {
                                cpuInfo = cpuInfo.trim();
                                if (cpuInfo.length() > 16) {
                                    cpuInfo = cpuInfo.substring(0, 16);
                                }
                            }
                            int coreCount = getNumCores();
                            String core = coreLabel(coreCount);
                            // The fixed model gets a fixed 1.45 GHz instead of the sysfs value.
                            String devType_bsw1 = "MiTV2";
                            if (deviceName.toLowerCase().equals(devType_bsw1.toLowerCase())) {
                                // 特殊处理小米tv2
                                cpuInfo += " " + 1.45f + "GHz " + core;
                                score += (long) (1024 * 1.45f * coreCount / 1.5);
                            } else {
                                String cpuMaxFreqStr = getMaxCpuFreq();
                                // The value is in kHz, so it is divided twice by 1000: 1800000
                                // becomes 1.8 GHz. The default 1 gives 0.000001, which the clamp
                                // below raises to 1.45.
                                float ghz = TypeConvertUtil
                                        .parseLongOrDefault(cpuMaxFreqStr, 1L)
                                        / 1000.f / 1000.f;

                                // 频率不低于 1.45GHz
                                float chipHz = 1.45f;
                                if (ghz < chipHz) {
                                    ghz = chipHz;
                                }

                                cpuInfo += " " + String.format("%.1f", ghz) + "GHz "
                                        + core;
                                // Score term is 1024 × GHz × cores / 1.5, so 1.8 GHz on 4 cores
                                // adds 1024·1.8·4/1.5 = 4915.2, truncated to 4915.
                                score += (long) (1024 * ghz * coreCount / 1.5);
                            }
                            postInvalidate();
                        } catch (Exception e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                    }
                    loadCount++;


                }, DeviceInfoUtil.DeviceType.cpu);

    }

    /**
     * 获取CPU最大频率（单位KHZ）
     */
    public String getMaxCpuFreq() {
        // Any non-empty cached value, including "N/A" after a failed read, is returned without
        // starting another process.
        if (!StringUtils.isEmpty(maxCpuFreqCache)) {
            return maxCpuFreqCache;
        }

        String result = "";
        Process process = null;
        InputStream is = null;
        try {
            // 获取CPU最大频率文件
            String[] cmd = {"/system/bin/cat",
                    "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"};

            ProcessBuilder pb = new ProcessBuilder(cmd);
            process = pb.start();

            is = process.getInputStream();
            // Output is read in chunks of 24 bytes and appended until end of stream, so a longer
            // value is still read in full.
            byte[] buffer = new byte[24];

            int n;
            while ((n = is.read(buffer)) != -1) {
                result = result + new String(buffer, 0, n);
            }

            is.close();
        } catch (IOException ex) {
            ThrowableExtension.printStackTrace(ex);
            result = "N/A";
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
            // The finally block closes the stream and destroys the process on both success and
            // failure, so no child process is left running.
            if (process != null) {
                process.destroy();
            }
        }

        // 去掉result中空格、回车、换行符、制表符
        maxCpuFreqCache = result.trim();
        return maxCpuFreqCache;
    }

    /**
     * Draws the score, then the six rows from top to bottom, spaced scaleY(90) apart from
     * scaleY(300). Each row's label sits extral above its line and is indented extraw from the
     * left edge.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.setDrawFilter(drawFilter);

        // The size set here is used for the score label only; drawScore raises it for the number,
        // and each row resets it to 35. Fake bold, once set by a row, stays on for later frames.
        paint.setColor(0xfff1f1f1);
        paint.setTextSize(ScaleUtils.scaleY(50));
        drawScore(canvas);

        int sx = ScaleUtils.scaleX(20);
        int sy = ScaleUtils.scaleY(300);

        int extral = ScaleUtils.scaleY(25);//文字与线条间距
        int extraw = ScaleUtils.scaleX(80); //文字在线条上要偏移的宽度

        Bitmap it = ImageLoader2.getBitmap(R.drawable.line);
        drawDeviceNameRow(canvas, sx, sy, extral, extraw, it);

        sy = sy + ScaleUtils.scaleY(90);
        drawVersionRow(canvas, sx, sy, extral, extraw, it);

        sy = sy + ScaleUtils.scaleY(90);
        drawCpuRow(canvas, sx, sy, extral, extraw, it);

        sy = sy + ScaleUtils.scaleY(90);
        drawMemRow(canvas, sx, sy, extral, extraw, it);


        sy = sy + ScaleUtils.scaleY(90);
        drawStorageRow(canvas, sx, sy, extral, extraw, it);


        sy = sy + ScaleUtils.scaleY(90);
        drawGpuRow(canvas, sx, sy, extral, extraw, it);


    }

    /**
     * The GPU value comes from a "devgpu" map entry if one exists. Otherwise, if gpuInfo is still
     * empty, it is built from the renderer string plus the label for twice the CPU core count: 4
     * cores give the label for 8. Once set, that text is kept for later frames.
     */
    private void drawGpuRow(Canvas canvas, int sx, int sy, int extral, int extraw, Bitmap it) {
        barRect.top = sy;
        barRect.bottom = barRect.top + ScaleUtils.scaleY(2);
        if (it != null) {
            canvas.drawBitmap(it, null, barRect, null);
        }

        paint.setTextSize(ScaleUtils.scaleText(35));
        paint.setFakeBoldText(true);
        String gpu = labels[AppConfig.language][8];
        canvas.drawText(gpu, sx + extraw, sy - extral, paint);
        //画线条左侧图标
        Bitmap iconB = ImageLoader2
                .getBitmap(R.drawable.gpu_icon);
        iconRect.left = ScaleUtils.scaleX(15);
        iconRect.top = sy - ScaleUtils.scaleY(70);
        iconRect.right = iconRect.left + ScaleUtils.scaleX(79);
        iconRect.bottom = iconRect.top + ScaleUtils.scaleY(72);
        if (iconB != null) {
            canvas.drawBitmap(iconB, null, iconRect, null);
        }

        String devgpu = findValue(DeviceInfoScreen.deviceInfoMap, "devgpu");
        if (!StringUtils.isEmpty(devgpu)) {
            gpuInfo = devgpu;
        }
        if (TextUtils.isEmpty(gpuInfo)) {
            String opengl = RendererInfoView.renderer;
            gpuInfo = opengl + " " + coreLabel(coreCount * 2);
        }
        if (!TextUtils.isEmpty(gpuInfo)) {
            int w = (int) paint.measureText(gpuInfo);
            // Values are right-aligned: the measured text width plus 24 px is subtracted from the
            // line's right edge.
            canvas.drawText(gpuInfo, barRect.right - w - 24, sy - extral, paint);
        }
    }

    /**
     * Storage value priority: a "devkj" entry, then a fixed "16G" when the package channel equals
     * vendorTag, then the gathered text. Only on a vendor-brand device with nothing yet is a
     * single size used, the data size if both totals match and the external one otherwise.
     */
    private void drawStorageRow(Canvas canvas, int sx, int sy, int extral, int extraw, Bitmap it) {
        barRect.top = sy;
        barRect.bottom = barRect.top + ScaleUtils.scaleY(2);
        if (it != null) {
            canvas.drawBitmap(it, null, barRect, null);
        }

        paint.setTextSize(ScaleUtils.scaleText(35));
        paint.setFakeBoldText(true);
        String stor = labels[AppConfig.language][7];
        canvas.drawText(stor, sx + extraw, sy - extral, paint);
        //画线条左侧图标
        Bitmap iconB = ImageLoader2
                .getBitmap(R.drawable.sd_icon);
        iconRect.left = ScaleUtils.scaleX(15);
        iconRect.top = sy - ScaleUtils.scaleY(70);
        iconRect.right = iconRect.left + ScaleUtils.scaleX(79);
        iconRect.bottom = iconRect.top + ScaleUtils.scaleY(72);
        if (iconB != null) {
            canvas.drawBitmap(iconB, null, iconRect, null);
        }

        String kj = findValue(DeviceInfoScreen.deviceInfoMap, "devkj");
        if (!StringUtils.isEmpty(kj)) {
            storageInfo = kj;
        } else {
            if (PackageUtils.getChannel(getContext()).equals(vendorTag)) {
                storageInfo = "16G";
            }
        }

        if (TextUtils.isEmpty(storageInfo)) {
            if (DeviceInfoUtil.isVendorBrandDevice()) {
                String sd = StatUtils.getTotalRom(Environment.getExternalStorageDirectory().getAbsolutePath());
                String data = StatUtils.getTotalRom(Environment.getDataDirectory().getAbsolutePath());
                if (sd.equals(data)) {
                    storageInfo = data;
                } else {
                    storageInfo = sd;
                }
            }
        }

        if (!TextUtils.isEmpty(storageInfo)) {
            int w = (int) paint.measureText(storageInfo);
            canvas.drawText(storageInfo, barRect.right - w - 24, sy - extral, paint);
        }
    }

    /**
     * Memory text priority: a "devnc" entry, then a fixed "2G" for the vendorTag channel, then
     * memTotal/1024. On vendor-brand devices sizes in (0,4] are rounded up to a whole number, so
     * 1.6 shows "2.00G". A memTotal that fails to parse leaves the row value blank.
     */
    private void drawMemRow(Canvas canvas, int sx, int sy, int extral, int extraw, Bitmap it) {
        barRect.top = sy;
        barRect.bottom = barRect.top + ScaleUtils.scaleY(2);
        if (it != null) {
            canvas.drawBitmap(it, null, barRect, null);
        }

        paint.setTextSize(ScaleUtils.scaleText(35));
        paint.setFakeBoldText(true);
        String mem = labels[AppConfig.language][6];
        canvas.drawText(mem, sx + extraw, sy - extral, paint);
        //画线条左侧图标
        Bitmap iconB = ImageLoader2
                .getBitmap(R.drawable.arm_icon);
        iconRect.left = ScaleUtils.scaleX(15);
        iconRect.top = sy - ScaleUtils.scaleY(70);
        iconRect.right = iconRect.left + ScaleUtils.scaleX(79);
        iconRect.bottom = iconRect.top + ScaleUtils.scaleY(72);
        if (iconB != null) {
            canvas.drawBitmap(iconB, null, iconRect, null);
        }

        String nc = findValue(DeviceInfoScreen.deviceInfoMap, "devnc");
        String memText = null;
        if (!StringUtils.isEmpty(nc)) {
            memText = nc;
        } else {
            if (PackageUtils.getChannel(getContext()).equals(vendorTag)) {
                memText = "2G";
            }
        }
        try {
            if (TextUtils.isEmpty(memText) && !TextUtils.isEmpty(memTotal)) {
                float size = Integer.parseInt(memTotal) / 1024f;
                if (DeviceInfoUtil.isVendorBrandDevice()) {
                    if (size >= 0 && size <= 1) {
                        size = 1;
                    } else if (size > 1 && size <= 2) {
                        size = 2;
                    } else if (size > 2 && size <= 3) {
                        size = 3;
                    } else if (size > 3 && size <= 4) {
                        size = 4;
                    }
                    memText = String.format("%.2f", size) + "G";
                } else {
                    if (TextUtils.isEmpty(memText)) {
                        memText = String.format("%.2f", size) + "G";
                    }
                }
            }
        } catch (NumberFormatException e) {
        }

        if (!TextUtils.isEmpty(memText)) {
            int w = (int) paint.measureText(memText);
            canvas.drawText(memText, barRect.right - w - 24, sy - extral, paint);
        }
    }

    /**
     * A "devcpu" entry replaces the gathered text on every frame, then "devpl" and a core label
     * from "core" are appended. Because cpuInfo is reset from devcpu first, the additions do not
     * pile up across redraws.
     */
    private void drawCpuRow(Canvas canvas, int sx, int sy, int extral, int extraw, Bitmap it) {
        barRect.top = sy;
        barRect.bottom = barRect.top + ScaleUtils.scaleY(2);
        if (it != null) {
            canvas.drawBitmap(it, null, barRect, null);
        }

        paint.setTextSize(ScaleUtils.scaleText(35));
        paint.setFakeBoldText(true);
        String cpu = "CPU";
        canvas.drawText(cpu, sx + extraw, sy - extral, paint);
        //画线条左侧图标
        Bitmap iconB = ImageLoader2
                .getBitmap(R.drawable.cpu_icon);
        iconRect.left = ScaleUtils.scaleX(15);
        iconRect.top = sy - ScaleUtils.scaleY(70);
        iconRect.right = iconRect.left + ScaleUtils.scaleX(79);
        iconRect.bottom = iconRect.top + ScaleUtils.scaleY(72);
        if (iconB != null) {
            canvas.drawBitmap(iconB, null, iconRect, null);
        }

        String devcpu = findValue(DeviceInfoScreen.deviceInfoMap, "devcpu");
        if (!TextUtils.isEmpty(devcpu)) {
            cpuInfo = devcpu;
            String pl = findValue(DeviceInfoScreen.deviceInfoMap, "devpl");
            if (!StringUtils.isEmpty(pl)) {
                cpuInfo += " " + pl;
            }
            String corecount = findValue(DeviceInfoScreen.deviceInfoMap, "core");
            if (!StringUtils.isEmpty(corecount)) {
                int coreCount = TypeConvertUtil.parseIntOrDefault(corecount, 1);
                String core = coreLabel(coreCount);
                cpuInfo += " " + core;
            }
        }
        if (!TextUtils.isEmpty(cpuInfo)) {
            int w = (int) paint.measureText(cpuInfo);
            canvas.drawText(cpuInfo, barRect.right - w - 24, sy - extral, paint);
        }
    }

    /**
     * Takes the version string from DeviceInfoUtil and requests a redraw, which may arrive from a
     * thread other than the UI thread.
     */
    private void getSdkVersion() {
        sdkVersion = DeviceInfoUtil.getSystemVersion();
        postInvalidate();
    }

    private void drawVersionRow(Canvas canvas, int sx, int sy, int extral, int extraw, Bitmap it) {
        barRect.top = sy;
        barRect.bottom = barRect.top + ScaleUtils.scaleY(2);
        if (it != null) {
            canvas.drawBitmap(it, null, barRect, null);
        }

        paint.setTextSize(ScaleUtils.scaleText(35));
        paint.setFakeBoldText(true);
        String ver = labels[AppConfig.language][5];
        canvas.drawText(ver, sx + extraw, sy - extral, paint);
        //画线条左侧图标
        Bitmap iconB = ImageLoader2
                .getBitmap(R.drawable.ver_icon);
        iconRect.left = ScaleUtils.scaleX(15);
        iconRect.top = sy - ScaleUtils.scaleY(70);
        iconRect.right = iconRect.left + ScaleUtils.scaleX(79);
        iconRect.bottom = iconRect.top + ScaleUtils.scaleY(72);
        if (iconB != null) {
            canvas.drawBitmap(iconB, null, iconRect, null);
        }

        // A "devbb" entry overrides the system version for this frame and for every later one.
        String devbb = findValue(DeviceInfoScreen.deviceInfoMap, "devbb");
        if (!StringUtils.isEmpty(devbb)) {
            sdkVersion = devbb;
        }
        if (!StringUtils.isEmpty(sdkVersion)) {
            int w = (int) paint.measureText(sdkVersion);
            canvas.drawText(sdkVersion, barRect.right - w - 24, sy - extral, paint);
        }
    }

    /**
     * Returns null when the map is null, the key is empty or the key is absent. A present,
     * non-empty value is trimmed; an empty one is returned unchanged.
     */
    private String findValue(HashMap<String, String> deviceinfomap, String key) {
        if (deviceinfomap == null || StringUtils.isEmpty(key) || !deviceinfomap.containsKey(key)) {
            return null;
        }
        String value = deviceinfomap.get(key);
        if (!StringUtils.isEmpty(value)) {
            value = value.trim();
        }

        return value;
    }

    /**
     * Limits the model name to 30 characters before it is drawn and compared.
     */
    private void getDeviceName() {
        deviceName = DeviceInfoUtil.getDeviceModel();
        if (deviceName.length() > 30) {
            deviceName = deviceName.substring(0, 30);
        }
        postInvalidate();
    }

    private void drawDeviceNameRow(Canvas canvas, int sx, int sy, int extral,
                                   int extraw, Bitmap it) {
        // Only this row sets the line's horizontal extent (scaleX(1140) wide from sx), and the
        // rows drawn after it inherit that extent.
        barRect.left = sx;
        barRect.top = sy;
        barRect.right = barRect.left + ScaleUtils.scaleX(1140);
        barRect.bottom = barRect.top + ScaleUtils.scaleY(2);

        if (it != null) {
            canvas.drawBitmap(it, null, barRect, null);
        }

        paint.setTextSize(ScaleUtils.scaleText(35));
        paint.setFakeBoldText(true);
        String model = labels[AppConfig.language][4];
        canvas.drawText(model, sx + extraw, sy - extral, paint);

        //画线条左侧图标
        Bitmap iconB = ImageLoader2
                .getBitmap(R.drawable.sb_icon);
        iconRect.left = ScaleUtils.scaleX(15);
        iconRect.top = sy - ScaleUtils.scaleY(70);
        iconRect.right = iconRect.left + ScaleUtils.scaleX(79);
        iconRect.bottom = iconRect.top + ScaleUtils.scaleY(72);

        if (iconB != null) {
            canvas.drawBitmap(iconB, null, iconRect, null);
        }


        String devname = findValue(DeviceInfoScreen.deviceInfoMap, "devname");
        if (!StringUtils.isEmpty(devname)) {
            deviceName = devname;
        }
        // Upper-cases the stored field itself, so later comparisons see the upper-case form; the
        // score and CPU code lower-case both sides before comparing.
        if (!StringUtils.isEmpty(deviceName)) {
            deviceName = deviceName.toUpperCase();
            int w = (int) paint.measureText(deviceName);
            canvas.drawText(deviceName, barRect.right - w - 24, sy - extral, paint);
        }
    }

    /**
     * A "score" map entry is drawn at once. The computed score appears only once all three loaders
     * have counted in, so a partial sum is never shown. The number starts scaleX(410) plus the
     * label width from the left.
     */
    private void drawScore(Canvas canvas) {


        String scores = labels[AppConfig.language][3];
        canvas.drawText(scores, ScaleUtils.scaleX(370), ScaleUtils.scaleY(133), paint);
        int x_end = (int) paint.measureText(scores);

        String ckscore = findValue(
                DeviceInfoScreen.deviceInfoMap, "score");
        String jscore = null;
        if (!TextUtils.isEmpty(ckscore)) {
            ckscore = ckscore.trim();
            jscore = ckscore;
        }

        if (!TextUtils.isEmpty(jscore)) {
            paint.setTextSize(ScaleUtils.scaleY(89));
            canvas.drawText(jscore, ScaleUtils.scaleX(410) + x_end, ScaleUtils.scaleY(133), paint);
        } else if (loadCount >= 3) {
            String sscore = String.valueOf((int) score);
            paint.setTextSize(ScaleUtils.scaleY(89));
            canvas.drawText(sscore, ScaleUtils.scaleX(410) + x_end, ScaleUtils.scaleY(133), paint);
        }
    }

    /**
     * Creates the view on the activity held by CurrentActivity with id 1 and makes it focusable so
     * it can take key focus.
     */
    public static View getDeviceInfo() {
        DeviceInfoView view = new DeviceInfoView(CurrentActivity.getInstance());
        view.setId(1);
        view.setFocusable(true);
        return view;
    }

    public interface ScoreListener {
        void onScoreReady(int score);
    }

    /**
     * Reports the score at once rather than registering the listener: the map's "score" entry if
     * present, otherwise the current running score, which may still be partial. A non-numeric map
     * entry makes parseInt throw.
     */
    public void setConfigurationListener(
            ScoreListener configurationListener) {
        String ckscore = findValue(
                DeviceInfoScreen.deviceInfoMap, "score");
        String jscore = null;
        if (!TextUtils.isEmpty(ckscore)) {
            ckscore = ckscore.trim();
            jscore = ckscore;
        } else {
            jscore = String.valueOf((int) score);
        }

        int score = 0;
        if (!TextUtils.isEmpty(jscore)) {
            score = Integer.parseInt(jscore);
        }

        if (configurationListener != null) {
            configurationListener.onScoreReady(score);
        }
    }

    /**
     * Gets the number of cores available in this device, across all processors.
     * Requires: Ability to peruse the filesystem at "/sys/devices/system/cpu"
     */
    public static int getNumCores() {
        try {
            // Get directory containing CPU info
            File dir = new File("/sys/devices/system/cpu/");
            // Filter to only list the devices we care about
            File[] files = dir.listFiles(new FileFilter() {
                public boolean accept(File pathname) {
                    //Check if filename is "cpu", followed by a single digit number
                    if (Pattern.matches("cpu[0-9]", pathname.getName())) {
                        return true;
                    }
                    return false;
                }

            });

            // Return the number of cores (virtual CPU devices)
            return files.length;
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            // Default to return 1 core
            return 1;
        }
    }

    public static String get_CpuNames() {
        return android.os.Build.HARDWARE;
    }

    /**
     * Counts of 1, 2, 4, 6, 8 and 12 map to their own labels. Any other positive count, such as 3
     * or 16, becomes the number followed by the label at index 2. Zero or a negative count gives
     * the unknown label.
     */
    public String coreLabel(int core) {
        if (core == 1) {
            return labels[AppConfig.language][9];
        }

        if (core == 2) {
            return labels[AppConfig.language][10];
        }
        if (core == 4) {
            return labels[AppConfig.language][11];
        }
        if (core == 6) {
            return labels[AppConfig.language][15];
        }
        if (core == 8) {
            return labels[AppConfig.language][12];
        }
        if (core == 12) {
            return labels[AppConfig.language][16];
        }
        if (core >= 1) {
            return core + labels[AppConfig.language][2];
        }

        return labels[AppConfig.language][14];
    }

    /**
     * Uses 1024-based thresholds with two decimals: 1536 gives "1.50KB", and 1073741824 gives
     * "1.00G".
     */
    public static String formatSize(long size) {
        DecimalFormat df = new DecimalFormat("#0.00"); //构造方法的字符格式这里如果小数不足2位,会以0补足.

        if (size < 1024L) {
            return df.format((double) size) + "B";
        }
        if (size < 1048576L) {
            return df.format(size / 1024.0) + "KB";
        }
        if (size < 1073741824L) {
            return df.format(size / 1048576.0) + "MB";
        }
        return df.format(size / 1073741824.0) + "G";
    }

    /**
     * Total size of the data partition in bytes: block count times block size.
     */
    public static long get_SysSize() {
        File file = Environment.getDataDirectory();
        StatFs statFs = new StatFs(file.getAbsolutePath());
        long blocSize = statFs.getBlockSize();
        long totalBlocks = statFs.getBlockCount();
        return totalBlocks * blocSize;
    }

    /**
     * Returns the available, not total, bytes on external storage, or -1 when that storage is not
     * mounted.
     */
    public static long get_sdSize() {
        if (isExternalMounted()) {
            File file = Environment.getExternalStorageDirectory();
            StatFs statFs = new StatFs(file.getAbsolutePath());
            long blocSize = statFs.getBlockSize();
            long availableBlocks = statFs.getAvailableBlocks();
            return availableBlocks * blocSize;
        }

        return -1L;
    }

    /**
     * True only for the fully mounted state; read-only and other states count as not mounted.
     */
    public static boolean isExternalMounted() {
        String state = Environment.getExternalStorageState();
        return state.equals(Environment.MEDIA_MOUNTED);
    }
}
