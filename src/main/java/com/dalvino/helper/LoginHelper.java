/*
 * Keeps the logged-in account, user id and dkey, draws the QR image used for scan login, and shows
 * the reward popups after login. Every stored value is kept twice, in shared preferences and in a
 * file of the same name under the app storage dir. loadValue reads both copies and fills in
 * whichever one is missing, and logout deletes both. The constructor reads the three values once,
 * so the getters return those cached fields until logout clears them. showWeixinLoginQr builds an
 * authorization URL and passes it to generateQrCode, which reports through QRCallback.
 */
package com.dalvino.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import base.utils.HashUtil;
import base.utils.Logger;
import base.utils.SharedPrefsUtil;
import base.utils.SystemUtil;

import com.dalsaria.edeviceid.EDeviceIdReader;
import com.dalvino.DalsaRiaStoreApplication;
import com.dalvino.R;
import com.dalvino.activity.CurrentActivity;
import com.dalvino.api.ServerApi;
import com.dalvino.api.URLs;
import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.base.utils.layout.ScaleUtils;
import com.dalvino.helper.ToastHelper;
import com.dalvino.provider.dal.db.model.User;
import com.dalvino.ui.main.fuli.popup.PointPopupWindow;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Timer;

public class LoginHelper extends LoginUtilAbsHelper{

    private Timer listenTimer;
    private String account;
    private String userId;
    private String dKey;
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private  static volatile LoginHelper instance;
    private String deviceId;

    public static LoginHelper getInstance() {
        if (instance == null) {
            synchronized (LoginHelper.class) {
                if (instance == null) {
                    instance = new LoginHelper();
                }
            }
        }
        return instance;
    }
    /**
     * Splits the stored login flag on "##" and returns the cached userId only when its first part
     * is not "true". For example, "false##x" gives userId, while "true##x" or a missing flag gives
     * "".
     */
    public String getUserId() {
        String  loginForBBS = loadValue("isLoginByZnds");
        if(loginForBBS!=null){
            try {
                String loginAndType[] = loginForBBS.split("##");
                if(!loginAndType[0].equals("true")){
                    return userId;
                }
            }catch (Exception ignore){}
        }
        return "";
    }

    public LoginHelper() {
        account = loadValue("acc");
        userId = loadValue("uid");
        dKey = loadValue("dkey");
    }

    /**
     * 注销当前用户
     *
     */
    public void logout(Context context, boolean reportDevice) {
        // The device report runs before anything is deleted, and it uses only the device id, which
        // logout does not clear.
        if (reportDevice) {
            reportDeviceId(context);
        }

            // 删除本地用户信息
        SharedPrefsUtil.remove(context, "acc");
        SharedPrefsUtil.remove(context, "dkey");
        SharedPrefsUtil.remove(context, "uid");
        SharedPrefsUtil.remove(context,"isLoginByZnds");
        // The files must be deleted as well as the preferences. If only one copy were removed, the
        // next loadValue would restore the value from the other copy.
        File accFile = new File(AppConfig.getStorageDir(), "acc");
        if (accFile.exists()) {
            accFile.delete();
        }

        File dKeyFile = new File(AppConfig.getStorageDir(), "dkey");
        if (dKeyFile.exists()) {
            dKeyFile.delete();
        }

        File userIdFile = new File(AppConfig.getStorageDir(), "uid");
        if (userIdFile.exists()) {
            userIdFile.delete();
        }

        File loginByZnds = new File(AppConfig.getStorageDir(), "isLoginByZnds");
        if (loginByZnds.exists()) {
            loginByZnds.delete();
        }

        // Clearing the cached fields makes getAccount return null right away.
        dKey = null;
        account = null;
        userId = null;
    }


    /**
     * 微信扫码登陆
     */
    public void showWeixinLoginQr(Context mContext, QRCallback qrCallback, String wyxestr) {
        // This fallback is kept only if URL-encoding the domain throws.
        String encodeBBSURL = "https://www.forum.example/";
        try {
            encodeBBSURL = URLEncoder.encode(URLs.getZndsBBSDomain(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The state parameter joins the device id, four fixed fields, wyxestr and the device code
        // with "|".
        String wxurl =
                "https://open.weixin.qq.com/connect/oauth2/authorize?appid=YOUR_WECHAT_APP_ID&redirect_uri="
                        + encodeBBSURL
                        + URLs.getWechatRedirectUrl()
                        + "&response_type=code&scope=snsapi_userinfo&state="
                        + getDeviceId(mContext)
                        + "|"
                        + "0|0|0|1|"
                        + wyxestr + "|" + SystemUtil.getDeviceCode()
                        + "&connect_redirect=1#wechat_redirect";

        // Both sides are 490 scaled by ScaleUtils, so the image is square.
        generateQrCode(ScaleUtils.scale(490), ScaleUtils.scale(490), wxurl, QRImageType.weixin, qrCallback);
    }

    public void cancelListenTask() {
        Logger.i("test",this.getClass().getName()+"--------------i will cancel listen task");
        if (listenTimer != null) {
            listenTimer.cancel();
            listenTimer = null;
        }
    }


    /**
     * The id is read once and cached, and later calls ignore the context passed in.
     */
    public String getDeviceId(Context context) {
        if (deviceId == null) {
            deviceId = EDeviceIdReader.getDeviceId(context);
        }
        return deviceId;
    }

    private void reportDeviceId(Context context) {
        if (deviceId == null) {
            deviceId = getDeviceId(context);
        }
        // The token is a hash of the device id with a fixed suffix appended, and it is sent
        // together with the id.
        String token = HashUtil.hash(deviceId + "YOUR_SIGN_SALT");

        ServerApi.fetchWeixinLogin(
                null, deviceId, token, null);
    }

    public void generateQrCode(int imageWidth, int imageHeight,
                               String url, final QRImageType imageType, final QRCallback qrCallback) {

        // An empty or null URL reports result 4 and no bitmap is built.
        if (TextUtils.isEmpty(url)) {
            if (qrCallback != null) {
                qrCallback.onResult(4);
            }
            return;
        }

        try {
            Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();

            // 图像数据转换，使用了矩阵转换
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hints.put(EncodeHintType.MARGIN, 1);

            // Encoding at the requested size makes the matrix dimensions equal to the image
            // dimensions, so the loop below can read matrix.get(x, y) for every pixel.
            BitMatrix matrix = new MultiFormatWriter().encode(url,
                    BarcodeFormat.QR_CODE, imageWidth, imageHeight, hints);
            int width = imageWidth;
            int height = imageHeight;
            int[] pixels = new int[width * height];
            // 下面这里按照二维码的算法，逐个生成二维码的图片，
            // 两个for循环是图片横列扫描的结果
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Pixels are stored row-major. With width 490, the point x=3, y=2 lands at
                    // index 2*490+3 = 983.
                    if (matrix.get(x, y)) {
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }
            Bitmap qrBitmap = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);
            // 通过像素数组生成bitmap
            qrBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            if (qrCallback != null) {
                qrCallback.onImageReady(imageType, qrBitmap);
            }
        } catch (WriterException e) {
            if (qrCallback != null) {
                qrCallback.onResult(5);
            }
        }
    }

    /**
     * 保存用户信息到Preference
     */
    private void saveValue(String key, String values) {
        SharedPrefsUtil.put(key, values);
    }

    /**
     * A null value is ignored and leaves any existing file in place.
     */
    private void writeFile(String key, String values) {
        if (values == null) {
            return;
        }
        if (AppConfig.getStorageDir() == null) {
            AppConfig.initStorageDir(DalsaRiaStoreApplication.getInstance());
        }
        try {
            File cacheUserInfoFile = new File(AppConfig.getStorageDir(), key);
            // The old file is deleted and created again so the new content replaces it completely.
            // Write errors are printed and swallowed.
            if (cacheUserInfoFile.exists()) {
                cacheUserInfoFile.delete();
            }
            cacheUserInfoFile.createNewFile();
            FileOutputStream fos = new FileOutputStream(cacheUserInfoFile);
            try {
                fos.write(values.getBytes());
            } finally {
                try {
                    fos.close();
                } catch (Exception ignore) {
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // 同时读取Preference和缓存文件, 缺少的一方用另一方补全
    public String loadValue(String key) {
        String value1 = (String) SharedPrefsUtil.get(key, "");
        String value2 = null;
        // The storage dir is set up from the application instance on first use, so loadValue also
        // works before anything has initialized it.
        if (AppConfig.getStorageDir() == null) {
            AppConfig.initStorageDir(DalsaRiaStoreApplication.getInstance());
        }
        try {
            File cacheUserInfoFile = new File(AppConfig.getStorageDir(), key);
            if (cacheUserInfoFile.exists()) {
                FileInputStream fis = new FileInputStream(cacheUserInfoFile);
                try {
                    // available() is used as the file length, and the whole buffer is filled by
                    // one read call.
                    byte[] buffer = new byte[fis.available()];
                    fis.read(buffer);
                    value2 = new String(buffer);
                } finally {
                    fis.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If both copies are empty the result is null. If the preference is empty and the file
        // holds "abc", "abc" is saved to preferences and returned. If the file is missing and the
        // preference holds "abc", the file is written with "abc".
        if (TextUtils.isEmpty(value1) && TextUtils.isEmpty(value2)) {
            return null;
        } else {
            if (TextUtils.isEmpty(value1)) {
                value1 = value2;
                saveValue(key, value1);
            }
            if (TextUtils.isEmpty(value2)) {
                writeFile(key, value1);
            }
            return TextUtils.isEmpty(value1) ? null : value1;
        }
    }

    public String getAccount() {
        return account;
    }

    /**
     * A first login with reward points shows the login popup, and also the sign-in popup 5 seconds
     * later when the user signed in. A sign-in alone shows only the sign-in popup, and any other
     * case shows a toast.
     */
    public void showLoginRewardDialog(final User user) {

        if ("1".equals(user.getIsfirst()) && !TextUtils.isEmpty(user.getLgnrpoints())) {
            // The prefix before the points is 6 characters long, so the points start at index 6.
            // For example, "20" is highlighted over 6..8.
            SpannableString firstSpan = new SpannableString("首次登录加 " + user.getLgnrpoints() + " 积分");
            firstSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#FF662A")), 6, user.getLgnrpoints().length() + 6, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            firstSpan.setSpan(new AbsoluteSizeSpan(ScaleUtils.scale(40)), 6, user.getLgnrpoints().length() + 6, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            // isDestroyed exists only from API 17, so older devices check only isFinishing before
            // showing the popup.
            if (CurrentActivity.getInstance() != null && (Build.VERSION.SDK_INT < 17 || !CurrentActivity.getInstance().isDestroyed()) && !CurrentActivity.getInstance().isFinishing())
                new PointPopupWindow(CurrentActivity.getInstance().getLayoutInflater(), R.drawable.pup_signin_bg, 510).setPointsText(firstSpan).showAt(CurrentActivity.getInstance().getWindow().getDecorView());
            if ("1".equals(user.getIssignin())) {
                // "签到加 " is 4 characters long and " 积分,明日可领 " is 9, so the next-day value starts
                // at gift length + 13. For example, gift 10 colors 4..6 and nextgift starts at 15.
                final SpannableString secondSpan = new SpannableString("签到加 " + user.getGift() + " 积分,明日可领 " + user.getNextgift() + " 积分");
                secondSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#FF662A")), 4, String.valueOf(user.getGift()).length() + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                secondSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#FF662A")), String.valueOf(user.getGift()).length() + 13, String.valueOf(user.getGift()).length() + 13 + String.valueOf(user.getNextgift()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                secondSpan.setSpan(new AbsoluteSizeSpan(ScaleUtils.scale(40)), 4, String.valueOf(user.getGift()).length() + 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                secondSpan.setSpan(new AbsoluteSizeSpan(ScaleUtils.scale(40)), String.valueOf(user.getGift()).length() + 13, String.valueOf(user.getGift()).length() + 13 + String.valueOf(user.getNextgift()).length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                // The delay lets the sign-in popup follow the first one. The activity is checked
                // again when the callback runs, because it may have changed or closed during the 5
                // seconds.
                if (CurrentActivity.getInstance() != null)
                CurrentActivity.getInstance().getWindow().getDecorView().postDelayed(() -> {
                    if (CurrentActivity.getInstance() != null && (Build.VERSION.SDK_INT < 17 || !CurrentActivity.getInstance().isDestroyed()) && !CurrentActivity.getInstance().isFinishing())
                        new PointPopupWindow
                                (CurrentActivity.getInstance().getLayoutInflater())
                                .setPointsText(secondSpan).showAt(CurrentActivity.getInstance().getWindow().getDecorView());
                }, 5000);
            }

        } else if ("1".equals(user.getIssignin())) {
            // This builds the same text and span offsets as the delayed popup above, but shows it
            // at once.
            SpannableString secondSpan = new SpannableString("签到加 " + user.getGift() + " 积分,明日可领 " + user.getNextgift() + " 积分");
            secondSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#FF662A")), 4, String.valueOf(user.getGift()).length() + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            secondSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#FF662A")), String.valueOf(user.getGift()).length() + 13, String.valueOf(user.getGift()).length() + 13 + String.valueOf(user.getNextgift()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            secondSpan.setSpan(new AbsoluteSizeSpan(ScaleUtils.scale(40)), 4, String.valueOf(user.getGift()).length() + 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            secondSpan.setSpan(new AbsoluteSizeSpan(ScaleUtils.scale(40)), String.valueOf(user.getGift()).length() + 13, String.valueOf(user.getGift()).length() + 13 + String.valueOf(user.getNextgift()).length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            if (CurrentActivity.getInstance() != null && (Build.VERSION.SDK_INT < 17 || !CurrentActivity.getInstance().isDestroyed()) && !CurrentActivity.getInstance().isFinishing())
                new PointPopupWindow(CurrentActivity.getInstance().getLayoutInflater()).setPointsText(secondSpan).showAt(CurrentActivity.getInstance().getWindow().getDecorView());
        } else {
            ToastHelper.show(CurrentActivity.getInstance().getWindow().getDecorView(),
                    "\u767B\u5F55\u6210\u529F");
        }

    }
}
