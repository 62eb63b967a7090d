/*
 * Drives a two-page screen that shows and changes the DNS servers of the connected Wi-Fi network
 * through WIFIConfig. Page 0 shows one button, and ok() on it opens page 1 when Wi-Fi is connected
 * or shows a hint overlay when it is not. Page 1 lists the current DNS pair and four focusable
 * rows tagged dn-0 to dn-3: three preset pairs and a restore row. Choosing a preset applies its
 * pair. Choosing restore re-applies the pair first saved for the current SSID in a cache file
 * named after that SSID. A remote JSON download may replace the preset rows, and setData decides
 * which row is marked from the shared fields page, data, savedDns1 and restore.
 */
package com.dalvino.dnsoptimize;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import base.config.AppConfig;
import base.device.ScreenAdapter;
import base.layout.RelativeLayoutHelper;
import base.main.MainActivity;
import base.screen.BaseScreen;

import com.coocaa.dalvino.R;
import com.dalvino.activity.Manager;
import com.dalvino.download.Complete;
import com.dalvino.download.JSONDownloader;
import com.dalvino.view.FButton5;
import com.dalvino.view.Image;
import com.dalvino.view.Line;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * The key handlers move focus by tag string through MainActivity and read the focused tag from the
 * inherited cur field. The page field selects which handler branch runs.
 */
public class DNSScreen extends BaseScreen {

    /**
     * Rows are indexed by AppConfig.languageIndex and columns by purpose. Column 0 is the page 0
     * title and button, 1 is the page 1 title and change label, 2 is the current-DNS label, 3 and
     * 4 name the two DNS rows, 5 to 7 name the presets, 8 is restore, 9 is the prefix for remote
     * titles and 10 is the back button. initPage uses page as the column, so page 0 gets column 0
     * and page 1 gets column 1.
     */
    private static final String[][] LANG = {
            {"DNS优选", "修改 DNS", "当前DNS", "DNS1", "DNS2", "设置为114DNS", "设置为阿里DNS", "设置为纯净DNS", "还原默认", "设置为", "返回"}
            ,
            {"DNS優選", "修改DNS", "當前DNS", "DNS1", "DNS2", "設定為114DNS", "設定為阿裡DNS", "設定為純淨DNS", "還原默認", "設定為", "返回"}
    };

    /**
     * Stays null until dnsPage runs, so wifiConnected only updates it once page 1 exists.
     */
    private TextView wifiName;
    /**
     * Holds the pair taken from the chosen row in ok(); dnsPage resets both fields to null.
     */
    private String chosenDns1 = "114.114.114.114";
    private String chosenDns2 = "114.114.114.114";
    /**
     * All row fields below are created only in dnsPage; getDNS, setDNS and setData dereference
     * them and must not run before it.
     */
    private DNSItem2 itemRestore;
    private DNSItem1 dns1;
    private DNSItem1 dns2;
    private DNSItem2 item114;
    private DNSItem2 itemAli;
    private DNSItem2 itemPure;
    /**
     * While true, ok() acts as back().
     */
    private boolean isShowDialog;
    /**
     * Set when the restore row is chosen; it makes setData mark the restore row even if the active
     * DNS matches a preset.
     */
    protected boolean restore;
    /**
     * Remote JSON with keys "1", "2" and "3", each holding title, dns1 and dns2; null until the
     * download completes.
     */
    protected JSONObject data;
    private int page;
    /**
     * First DNS of the pair stored for the current SSID, filled by readDNS at startup or by
     * saveDNS when the file is first written. ok() needs it non-null before attempting a restore.
     */
    private String savedDns1;
    /**
     * Created once and reused by later showDialog calls.
     */
    private RelativeLayout hintView;
    /**
     * When non-null, back() opens this activity instead of the main one and then clears it.
     */
    public static Class clazz;

    public DNSScreen(Context context) {
        super(context);
    }

    /**
     * Builds page 0, starts the asynchronous download, then loads the saved DNS for the connected
     * SSID so the restore row has a value before page 1 is built.
     */
    @Override
    public void init() {
        infoPage();
        loadDNS();
        readDNS(WIFIConfig.getConnectedSSID());
    }

    /**
     * Wipes every child and reruns the base init, then adds the back icon, title and divider
     * shared by both pages. The page field must already be set because it selects the title
     * column.
     */
    private void initPage() {
        removeAllViews();
        super.init();

        final Context context = getContext();

        Image img = new Image(getContext());
        img.setImg("liebiao_top_back.png", -1);
        addView(img, RelativeLayoutHelper.createSizedLayoutParams(60, 50, 20,
                32, false));

        TextView tv = new TextView(getContext());
        tv.setText(LANG[AppConfig.languageIndex][page]);
        // scaleMin yields pixels and setTextSize takes sp, so dividing by scaledDensity converts.
        // For example, 46 px at a scaled density of 2.0 becomes 23 sp.
        float sp = ScreenAdapter.scaleMin(46);
        float den = context.getResources().getDisplayMetrics().scaledDensity;
        tv.setTextSize(sp / den);
        tv.setTextColor(0xffffffff);
        addView(tv, RelativeLayoutHelper.createSizedLayoutParams(90, 30, 600,
                55, false));

        Line line = new Line(getContext());
        line.setColor(0x66ffffff);
        addView(line, RelativeLayoutHelper.createSizedLayoutParams(0, 120,
                AppConfig.screenWidth, 2, false));

    }

    private void infoPage() {
        // Set before initPage so the title uses column 0.
        page = 0;
        initPage();

        Context context = getContext();

        Image im1 = new Image(context);
        im1.setImg("dns_ip.png");
        addView(im1, RelativeLayoutHelper.createLayoutParams(0, 0, -2, -2));

        FButton5 optimizeButton = new FButton5(context);
        optimizeButton.setFs(45);
        optimizeButton.setCx(0.4924925f);
        optimizeButton.setCy(0.61538464f);
        optimizeButton.setType(Typeface.DEFAULT_BOLD);
        optimizeButton.setBack("db1_1.png");
        optimizeButton.setFront("db1_2.png");
        optimizeButton.setText(LANG[AppConfig.languageIndex][0]);
        // The top edge sits 284 units above the screen bottom, so a screenHeight of 1080 puts it
        // at 796.
        addView(optimizeButton, RelativeLayoutHelper.createLayoutParams(765, AppConfig.screenHeight - 154
                - 130, 326, 146));
        // This is the only control on page 0, and ok() there does not check cur, so the button is
        // simply drawn as focused.
        optimizeButton.focusChanged(true);
    }

    /**
     * Builds page 1 and resets restore and the chosen pair. When Wi-Fi is connected, it reads the
     * live DNS into the rows, records that pair for the SSID and marks the matching row. The tags
     * dn-0 to dn-3 set here are the ids used by the key handlers and by findViewWithTag in ok().
     */
    protected void dnsPage() {
        page = 1;

        restore = false;

        chosenDns1 = null;
        chosenDns2 = null;

        initPage();
        Context context = getContext();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();

        wifiName = new TextView(context);
        // Starts with the LANG label; wifiConnected later replaces it with the SSID text.
        wifiName.setText(LANG[AppConfig.languageIndex][2]);
        wifiName.setTextColor(0xffffffff);
        wifiName.setTypeface(Typeface.DEFAULT_BOLD);
        wifiName.setSingleLine(true);
        // A marquee only scrolls while its view is focused or selected, hence the focusable flag;
        // -1 repeats it forever.
        wifiName.setFocusable(true);
        wifiName.setMarqueeRepeatLimit(-1);
        wifiName.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        wifiName.setTextSize(ScreenAdapter.scaleHeight(36) / dm.scaledDensity);
        addView(wifiName, RelativeLayoutHelper.createLayoutParams(335, 160,
                1000, 70));

        dns1 = new DNSItem1(context);
        dns1.setName1(LANG[AppConfig.languageIndex][3]);
        addView(dns1, RelativeLayoutHelper.createLayoutParams(335, 225, 1258,
                93));

        dns2 = new DNSItem1(context);
        dns2.setName1(LANG[AppConfig.languageIndex][4]);
        addView(dns2, RelativeLayoutHelper.createLayoutParams(335, 315, 1258,
                93));

        TextView changeDnsLabel = new TextView(context);
        changeDnsLabel.setText(LANG[AppConfig.languageIndex][1]);
        changeDnsLabel.setTextColor(0xffffffff);
        changeDnsLabel.setTypeface(Typeface.DEFAULT_BOLD);
        changeDnsLabel.setTextSize(ScreenAdapter.scaleHeight(36) / dm.scaledDensity);
        addView(changeDnsLabel, RelativeLayoutHelper.createLayoutParams(335, 450, 400, 70));

        item114 = new DNSItem2(context);
        item114.setTag("dn-0");
        item114.setBack("gl_dns_list.png");
        item114.setFront("gl_dns_focus.png");
        item114.setName(LANG[AppConfig.languageIndex][5]);
        // These preset addresses are defaults that setData overwrites when the remote data has
        // arrived.
        item114.setIp1("114.114.114.114");
        item114.setIp2("114.114.115.115");
        item114.setSetted(false);
        addView(item114, RelativeLayoutHelper.createLayoutParams(310, 530,
                1318, 157));

        itemAli = new DNSItem2(context);
        itemAli.setTag("dn-1");
        itemAli.setBack("gl_dns_list.png");
        itemAli.setFront("gl_dns_focus.png");
        itemAli.setName(LANG[AppConfig.languageIndex][6]);
        itemAli.setIp1("223.5.5.5");
        itemAli.setIp2("223.6.6.6");
        itemAli.setSetted(false);
        addView(itemAli, RelativeLayoutHelper.createLayoutParams(310, 651,
                1318, 157));

        itemPure = new DNSItem2(context);
        itemPure.setTag("dn-2");
        itemPure.setBack("gl_dns_list.png");
        itemPure.setFront("gl_dns_focus.png");
        itemPure.setName(LANG[AppConfig.languageIndex][7]);
        itemPure.setIp1("123.57.38.208");
        itemPure.setIp2("0.0.0.0");
        itemPure.setSetted(false);
        addView(itemPure, RelativeLayoutHelper.createLayoutParams(310, 772,
                1318, 157));

        // The restore row carries no addresses; ok() handles dn-3 on its own path and never reads
        // its IPs.
        itemRestore = new DNSItem2(context);
        itemRestore.setTag("dn-3");
        itemRestore.setBack("gl_dns_list.png");
        itemRestore.setFront("gl_dns_focus.png");
        itemRestore.setName(LANG[AppConfig.languageIndex][8]);
        addView(itemRestore, RelativeLayoutHelper.createLayoutParams(310, 893,
                1318, 157));

        MainActivity.getInstance().setFocus("dn-0");

        if (WIFIConfig.isWifiOpenAndConnected()) {
            getDNS();
            // saveDNS returns early if the SSID file already exists, so the first pair seen for a
            // network is the one kept. Restore returns to that pair even after later changes.
            saveDNS(WIFIConfig.getConnectedSSID(), dns1.getIp1(),
                    dns2.getIp1());
            setData();
        }

    }

    /**
     * After 5 seconds, switches to page 1 unless it is already shown or the activity has stopped.
     * Timer runs its task on a background thread, so view work is posted to the UI thread.
     */
    private void startBack() {
        new Timer().schedule(new TimerTask() {

            @Override
            public void run() {
                if (MainActivity.getInstance().isRunning()
                        && DNSScreen.this.page != 1) {
                    MainActivity.getInstance().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            dnsPage();
                        }
                    });
                }
            }
        }, 5000);
    }

    /**
     * Copies the live DNS pair into the two display rows and marks the first preset whose ip1 is
     * contained in DNS1, checked in the order 114, Ali, Pure. It only sets marks to true, relying
     * on dnsPage having just created every row unmarked. It expects WIFIConfig.getDNS to return at
     * least two non-empty strings.
     */
    private void getDNS() {
        String[] currentDns = WIFIConfig.getDNS();
        if (currentDns[0].charAt(0) == '/') {
            currentDns[0] = currentDns[0].substring(1);
        }
        if (currentDns[1].charAt(0) == '/') {
            currentDns[1] = currentDns[1].substring(1);
        }

        dns1.setIp1(currentDns[0]);
        dns2.setIp1(currentDns[1]);

        dns1.postInvalidate();
        dns2.postInvalidate();

        if (currentDns[0].indexOf(item114.getIp1()) >= 0) {
            item114.setSetted(true);
            item114.postInvalidate();
        } else if (currentDns[0].indexOf(itemAli.getIp1()) >= 0) {
            itemAli.setSetted(true);
            itemAli.postInvalidate();
        } else if (currentDns[0].indexOf(itemPure.getIp1()) >= 0) {
            itemPure.setSetted(true);
            itemPure.postInvalidate();
        }

    }

    /**
     * Writes {"dns1":..,"dns2":..} to a file named after the SSID in the cache path, but only if
     * no such file exists yet. It skips the name "NULL". savedDns1 changes only when a file is
     * actually written. Any exception is printed and swallowed.
     */
    private void saveDNS(String name, String dns1, String dns2) {
        if (name.equals("NULL")) {
            return;
        }
        try {
            FileOutputStream out = null;
            File f = new File(AppConfig.getCachePath(), name);
            if (f.exists()) {
                return;
            }
            f.createNewFile();
            savedDns1 = dns1;
            JSONObject data = new JSONObject();
            data.put("dns1", dns1);
            data.put("dns2", dns2);
            out = new FileOutputStream(f, false);
            out.write(data.toString().getBytes());
            try {
                out.close();
            } catch (Exception e) {
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads the SSID file and applies its pair through setDNS, returning setDNS's result. It
     * returns false for the name "NULL", a missing file or any exception, so ok() then shows no
     * toast.
     */
    private boolean restoreDNS(String name) {
        if (name.equals("NULL")) {
            return false;
        }
        try {
            FileInputStream in = null;
            File f = new File(AppConfig.getCachePath(), name);
            if (!f.exists()) {
                return false;
            }
            in = new FileInputStream(f);
            byte[] buf = new byte[in.available()];
            in.read(buf);
            String json = new String(buf);
            JSONObject data = new JSONObject(json);
            boolean changed = setDNS(data.getString("dns1"), data.getString("dns2"));
            try {
                in.close();
            } catch (Exception e) {
            }
            return changed;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;

    }

    /**
     * Same file format as restoreDNS, but it only loads savedDns1 and applies nothing.
     */
    private void readDNS(String name) {
        if (name.equals("NULL")) {
            return;
        }
        try {
            FileInputStream in = null;
            File f = new File(AppConfig.getCachePath(), name);
            if (!f.exists()) {
                return;
            }
            in = new FileInputStream(f);
            byte[] buf = new byte[in.available()];
            in.read(buf);
            String json = new String(buf);
            JSONObject data = new JSONObject(json);
            savedDns1 = data.getString("dns1");

            try {
                in.close();
            } catch (Exception e) {
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private boolean setDNS(String dns1, String dns2) {
        if (dns1 == null && dns2 == null) {
            return false;
        }
        if (dns1 == null) {
            dns1 = "0.0.0.0";
        }
        if (dns2 == null) {
            dns2 = "0.0.0.0";
        }

        if (!WIFIConfig.setDNS(dns1, dns2)) {
            return false;
        }

        // The parameters shadow the row fields, so the this prefix is what reaches the views.
        this.dns1.setIp1(dns1);
        this.dns2.setIp1(dns2);

        this.dns1.postInvalidate();
        this.dns2.postInvalidate();
        return true;

    }

    /**
     * The download completes asynchronously. If page 1 is already built, the callback refreshes
     * the rows at once; otherwise dnsPage calls setData later with the stored data.
     */
    private void loadDNS() {
        JSONDownloader.start("http://www.market.example/api/dns.php",
                new Complete() {

                    @Override
                    public void complete(Object data) {
                        if (data != null) {
                            try {
                                // The cast sits inside the try, so a result that is not a
                                // JSONObject is caught and printed.
                                DNSScreen.this.data = (JSONObject) data;
                                if (DNSScreen.this.page == 1) {
                                    setData();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * First replaces the three preset rows with remote entries "1" to "3", prefixing each title
     * with column 9. It then marks exactly one row: the first preset whose ip1 is contained in the
     * displayed DNS1, otherwise the restore row, and always the restore row when restore is set. A
     * missing key throws a JSONException, which skips everything after it, including the redraws.
     */
    @SuppressWarnings("static-access")
    private void setData() {
        try {
            if (data != null) {
                JSONObject data1 = data.getJSONObject("1");
                item114.setName(LANG[AppConfig.languageIndex][9] + data1.getString("title"));
                item114.setIp1(data1.getString("dns1"));
                item114.setIp2(data1.getString("dns2"));

                JSONObject data2 = data.getJSONObject("2");
                itemAli.setName(LANG[AppConfig.languageIndex][9] + data2.getString("title"));
                itemAli.setIp1(data2.getString("dns1"));
                itemAli.setIp2(data2.getString("dns2"));

                JSONObject data3 = data.getJSONObject("3");
                itemPure.setName(LANG[AppConfig.languageIndex][9] + data3.getString("title"));
                itemPure.setIp1(data3.getString("dns1"));
                itemPure.setIp2(data3.getString("dns2"));
            }

            // Falls back to savedDns1 when the display row has no address yet.
            String dns1 = null;
            if (this.dns1.getIp1() == null) {
                dns1 = this.savedDns1;
            } else {
                dns1 = this.dns1.getIp1();
            }

            if (dns1 != null) {
                if (dns1.indexOf(item114.getIp1()) >= 0) {
                    item114.setSetted(true);
                    itemAli.setSetted(false);
                    itemPure.setSetted(false);
                    itemRestore.setSetted(false);
                } else if (dns1.indexOf(itemAli.getIp1()) >= 0) {
                    itemAli.setSetted(true);
                    item114.setSetted(false);
                    itemPure.setSetted(false);
                    itemRestore.setSetted(false);
                } else if (dns1.indexOf(itemPure.getIp1()) >= 0) {
                    itemPure.setSetted(true);
                    itemAli.setSetted(false);
                    item114.setSetted(false);
                    itemRestore.setSetted(false);
                } else {
                    itemPure.setSetted(false);
                    itemAli.setSetted(false);
                    item114.setSetted(false);
                    itemRestore.setSetted(true);
                }

                if (restore) {
                    itemPure.setSetted(false);
                    itemAli.setSetted(false);
                    item114.setSetted(false);
                    itemRestore.setSetted(true);
                }
            }

            // postInvalidate queues a redraw and may be called from any thread.
            item114.postInvalidate();
            itemAli.postInvalidate();
            itemPure.postInvalidate();
            itemRestore.postInvalidate();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void down() {
        if (page == 1) {
            if (cur == null) {
                MainActivity.getInstance().setFocus("dn-0");
                return;
            }
            if (cur.equals("dn-0")) {
                MainActivity.getInstance().setFocus("dn-1");
            } else if (cur.equals("dn-1")) {
                MainActivity.getInstance().setFocus("dn-2");
            } else if (cur.equals("dn-2")) {
                MainActivity.getInstance().setFocus("dn-3");
            }

        } else if (page == 2) {
            if (cur == null) {
                MainActivity.getInstance().setFocus("d2-0");
                return;
            }
            if (cur.equals("d2-0")) {
                MainActivity.getInstance().setFocus("d2-1");
            }
        }

    }

    @Override
    public void up() {
        if (page == 1) {
            if (cur == null) {
                MainActivity.getInstance().setFocus("dn-0");
                return;
            }
            if (cur.equals("dn-3")) {
                MainActivity.getInstance().setFocus("dn-2");
            } else if (cur.equals("dn-2")) {
                MainActivity.getInstance().setFocus("dn-1");
            } else if (cur.equals("dn-1")) {
                MainActivity.getInstance().setFocus("dn-0");
            }

        } else if (page == 2) {
            if (cur == null) {
                MainActivity.getInstance().setFocus("d2-0");
                return;
            }
            if (cur.equals("d2-1")) {
                MainActivity.getInstance().setFocus("d2-0");
            }
        }

    }

    @Override
    public void right() {
        if (page == 1) {
            if (cur == null) {
                MainActivity.getInstance().setFocus("dn-0");
                return;
            }
        } else if (page == 2) {
            if (cur == null) {
                MainActivity.getInstance().setFocus("d2-0");
                return;
            }
        }

    }

    @Override
    public void left() {
        if (page == 1) {
            if (cur == null) {
                MainActivity.getInstance().setFocus("dn-0");
                return;
            }
        } else if (page == 2) {
            if (cur == null) {
                MainActivity.getInstance().setFocus("d2-0");
                return;
            }
        }

    }

    @Override
    public void ok() {
        if (isShowDialog) {
            back();
            return;
        }

        if (page == 0) {
            if (!WIFIConfig.isWifiOpenAndConnected()) {
                showDialog();
            } else {
                dnsPage();

            }

        } else if (page == 1) {
            if (cur == null) {
                MainActivity.getInstance().setFocus("dn-0");
                return;
            }

            if (cur.equals("dn-0") || cur.equals("dn-1") || cur.equals("dn-2")) {
                // The tags dn-0 to dn-2 always belong to DNSItem2 rows built in dnsPage, so the
                // cast holds.
                DNSItem2 v = (DNSItem2) findViewWithTag(cur);
                chosenDns1 = v.getIp1();
                chosenDns2 = v.getIp2();

                if (WIFIConfig.isWifiOpenAndConnected()) {
                    // Cleared so setData marks the preset that now matches instead of the restore
                    // row.
                    restore = false;
                    if (setDNS(chosenDns1, chosenDns2)) {
                        setData();
                        ShowToast();
                    }
                } else {
                    showDialog();
                }

            } else if (cur.equals("dn-3")) {
                if (WIFIConfig.isWifiOpenAndConnected()) {
                    if (savedDns1 != null || savedDns1 != null) {
                        // Set before the attempt so the following setData marks the restore row.
                        restore = true;
                        if (restoreDNS(WIFIConfig.getConnectedSSID())) {
                            setData();
                            ShowToast();
                        }
                    }
                } else {
                    showDialog();
                }

            }

        }
    }

    @SuppressWarnings("static-access")
    @Override
    public void back() {
        // Back hides the overlay only on page 1. Otherwise it leaves this screen, either for clazz
        // with a zoom-in and fade transition or for the main activity, and finishes the current
        // activity in both cases.
        if (page == 1 && isShowDialog) {
            hideDialog();
        } else {
            if (clazz != null) {
                MainActivity activity = MainActivity.getInstance();
                Intent intent = new Intent(MainActivity.getInstance(), clazz);
                MainActivity.getInstance().startActivity(intent);
                activity.overridePendingTransition(R.anim.zoomin, R.anim.fade);
                activity.finish();
                // Cleared so a later exit falls back to the main activity.
                clazz = null;
            } else {
                MainActivity activity = MainActivity.getInstance();
                Manager.toMainActivity(false);
                activity.finish();
            }
        }

    }

    @Override
    public void menu() {

    }

    public void showDialog() {
        // The flag keeps a second call from adding the overlay twice.
        if (!isShowDialog) {
            if (hintView == null) {
                hintView = new RelativeLayout(MainActivity.getInstance());
            }
            // A mostly opaque black fill dims the page behind the hint.
            hintView.setBackgroundColor(0xdf000000);

            ImageView backImg = new ImageView(MainActivity.getInstance());
            backImg.setBackgroundResource(R.drawable.tip_tangchuang_1);
            backImg.setScaleType(ImageView.ScaleType.FIT_XY);

            hintView.addView(backImg, RelativeLayoutHelper
                    .createSizedLayoutParams(572, 310, 776, 460, false));

            FButton5 backButton = new FButton5(getContext());
            backButton.setFs(45);
            backButton.setCx(0.4924925f);
            backButton.setCy(0.61538464f);
            backButton.setType(Typeface.DEFAULT_BOLD);
            backButton.setBack("db1_1.png");
            backButton.setFront("db1_2.png");
            backButton.setText(LANG[AppConfig.languageIndex][10]);
            // Uses the same position and size as the page 0 button, so the overlay's button covers
            // it.
            hintView.addView(backButton, RelativeLayoutHelper.createLayoutParams(765, AppConfig.screenHeight - 154
                    - 130, 326, 146));
            backButton.focusChanged(true);

            addView(hintView, RelativeLayoutHelper.createSizedLayoutParams(0, 0,
                    -2, -2, false));
            isShowDialog = true;
        }

    }

    public void hideDialog() {
        // Removes the overlay from the screen; hintView itself is kept for reuse.
        if (isShowDialog) {
            if (hintView != null) {
                removeView(hintView);
            }
            isShowDialog = false;
        }
    }

    public void wifiConnected() {
        // May be called from outside the UI thread, so the update is posted to it. The label
        // exists only on page 1, so on page 0 nothing changes and the overlay stays.
        MainActivity.getInstance().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (wifiName != null) {
                    // Shows the SSID when connected, otherwise a fixed not-connected text. This
                    // string is not taken from LANG.
                    wifiName.setText("当前 WIFI ( "
                            + (WIFIConfig.isWifiOpenAndConnected() ? WIFIConfig
                            .getConnectedSSID() : "未连接") + " )");
                    hideDialog();
                }

            }
        });

    }

    /**
     * Shows a short toast whose only content is a 352 by 77 background image placed near the
     * bottom. A duration of 0 equals Toast.LENGTH_SHORT.
     */
    private void ShowToast() {
        RelativeLayout mRootView = new RelativeLayout(
                MainActivity.getInstance());

        ImageView backgroundImg = new ImageView(MainActivity.getInstance());
        backgroundImg.setBackgroundResource(R.drawable.tip_tangchuang_21);
        backgroundImg.setScaleType(ImageView.ScaleType.FIT_XY);
        mRootView.addView(backgroundImg, RelativeLayoutHelper
                .createSizedLayoutParams(0, 0, 352, 77,
                        false));

        Toast p_Toast = new Toast(MainActivity.getInstance());
        p_Toast.setDuration(0);
        p_Toast.setGravity(Gravity.BOTTOM, 17, ScreenAdapter.scaleHeight(180));
        p_Toast.setView(mRootView);
        p_Toast.show();
    }

}
