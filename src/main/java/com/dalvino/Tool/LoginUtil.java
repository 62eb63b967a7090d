package com.dalvino.Tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import base.device.Md5Util;
import base.utils.HashUtil;
import base.utils.SharedPrefsUtil;

import com.dalsaria.www.okhttp.manager.OkHttpClientManager;
import com.dalvino.api.HttpManager;
import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.bean.LoginDkeyBean;
import com.dalvino.base.utils.layout.ScaleUtils;
import com.dalvino.helper.LoginHelper;
import com.dalvino.httpnewbean.LoginZndsQRimageBean;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import okhttp3.Request;

import org.json.JSONObject;

/**
 * The older screens' login: forum (ZNDS) account by QR code or typed name and password, WeChat by
 * QR code, and the forum coin balance. It goes through HttpManager's forum requests and keeps the
 * login in the same stores LoginHelper reads ("acc", "uid", "dkey", "isLoginByZnds" as
 * "flag##headUrl"). A QR login is asked for every 3 s until the user scans it or it is cancelled.
 */
public class LoginUtil extends LoginUtilAbs {

    private static final long LISTEN_PERIOD = 3000;
    private static LoginUtil instance;

    private Timer zndsTimer;
    private Timer weixinTimer;
    /** The dkey the forum gave for the QR code on show. */
    private String zndsDkey;
    /** This WeChat QR code's own part of the login state. */
    private String weixinState;

    public static synchronized LoginUtil getInstance() {
        if (instance == null) {
            instance = new LoginUtil();
        }
        return instance;
    }

    public String getUserName() {
        return loadInLocalFile("acc");
    }

    public String getUid() {
        return loadInLocalFile("uid");
    }

    /** The stored login, or onNoUserInfo when there is no account and user id. */
    public void isAlreadyLogin(IUserInfoListener listener) {
        String acc = loadInLocalFile("acc");
        String uid = loadInLocalFile("uid");
        if (acc == null || uid == null) {
            listener.onNoUserInfo();
            return;
        }
        String flag = loadInLocalFile("isLoginByZnds");
        String[] parts = flag == null ? new String[]{"true"} : flag.split("##", 2);
        listener.onUserInfo(acc, uid, parts.length > 1 ? parts[1] : "", "true".equals(parts[0]));
    }

    /** Stops listening and forgets the login; a WeChat login also tells the server about the device. */
    public void logOut(Context context, boolean reportDevice) {
        cancelZndsBackgroundListenerTask();
        cancelWeixinBackgroundListenerTask();
        LoginHelper.getInstance().logout(context, reportDevice);
    }

    /** A forum login with a typed account: a fresh dkey first, then the account and password. */
    public void loginByInput(final String name, final String password, final IUserInfoListener listener) {
        requestDkey(new DkeyListener() {
            @Override
            public void onDkey(String time, String cktime, final String dkey) {
                HttpManager.Login(LoginUtil.this, dkey, cktime, name, password, new StringCallback() {
                    @Override
                    public void onText(String text) {
                        if (!saveUser(text, dkey, true, listener)) {
                            listener.onNoUserInfo();
                        }
                    }

                    @Override
                    public void onFail() {
                        listener.onNoUserInfo();
                    }
                });
            }

            @Override
            public void onFail(int requestCode) {
                listener.onNoUserInfo();
            }
        });
    }

    /** The forum's login QR code: a dkey, the address the forum gives for it, drawn as a QR code. */
    public void getZndsQRImage(final IRQImageLoadListener listener) {
        requestDkey(new DkeyListener() {
            @Override
            public void onDkey(String time, String cktime, final String dkey) {
                HttpManager.getLoginZndsQRImageUrl(LoginUtil.this, time, cktime, dkey,
                        new OkHttpClientManager.ResultCallback<LoginZndsQRimageBean>() {
                            @Override
                            public void onError(Request request, Exception e) {
                                listener.onImageLoadFail(3);
                            }

                            @Override
                            public void onResponse(String response) {
                            }

                            @Override
                            public void onSuccess(LoginZndsQRimageBean bean) {
                                if (bean == null || TextUtils.isEmpty(bean.url)) {
                                    listener.onImageLoadFail(3);
                                    return;
                                }
                                zndsDkey = dkey;
                                LoginHelper.getInstance().generateQrCode(ScaleUtils.scale(490), ScaleUtils.scale(490),
                                        bean.url, QRImageType.znds, qrCallback(listener));
                            }
                        });
            }

            @Override
            public void onFail(int requestCode) {
                listener.onImageLoadFail(requestCode);
            }
        });
    }

    /** Asks the forum every 3 s whether the QR code on show was scanned. */
    public void loginByZndsQRImage(final IUserInfoListener listener) {
        cancelZndsBackgroundListenerTask();
        final String dkey = zndsDkey;
        if (dkey == null) {
            return;
        }
        zndsTimer = new Timer();
        zndsTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                HttpManager.getLoginZndsUser(LoginUtil.this, dkey, HashUtil.hash(dkey + "<MDDKEY_SALT>"), new StringCallback() {
                    @Override
                    public void onText(String text) {
                        if (zndsTimer != null && dkey.equals(zndsDkey) && saveUser(text, dkey, true, listener)) {
                            cancelZndsBackgroundListenerTask();
                        }
                    }
                });
            }
        }, LISTEN_PERIOD, LISTEN_PERIOD);
    }

    public void cancelZndsBackgroundListenerTask() {
        if (zndsTimer != null) {
            zndsTimer.cancel();
            zndsTimer = null;
        }
    }

    /** The WeChat login QR code, made by LoginHelper for this device. */
    public void getWeixinQRImage(Context context, IRQImageLoadListener listener) {
        weixinState = UUID.randomUUID().toString().replace("-", "");
        LoginHelper.getInstance().showWeixinLoginQr(context, qrCallback(listener), weixinState);
    }

    /** Asks the forum every 3 s for the WeChat user that scanned this device's QR code. */
    public void loginByWeiXin(Context context, final IUserInfoListener listener) {
        cancelWeixinBackgroundListenerTask();
        final String deviceId = LoginHelper.getInstance().getDeviceId(context);
        final String sign = HashUtil.hash(deviceId + "YOUR_SIGN_SALT");
        weixinTimer = new Timer();
        weixinTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                HttpManager.getLoginWeixinUserInfo(LoginUtil.this, deviceId, sign, new StringCallback() {
                    @Override
                    public void onText(String text) {
                        if (weixinTimer != null && saveUser(text, null, false, listener)) {
                            cancelWeixinBackgroundListenerTask();
                        }
                    }
                });
            }
        }, LISTEN_PERIOD, LISTEN_PERIOD);
    }

    public void cancelWeixinBackgroundListenerTask() {
        if (weixinTimer != null) {
            weixinTimer.cancel();
            weixinTimer = null;
        }
    }

    /** The forum coin balance: the answer's "zb", or the answer itself when it is a bare number. */
    public void getZB(String userId, final IZBListener listener) {
        HttpManager.getLoginZB(this, userId, new StringCallback() {
            @Override
            public void onText(String text) {
                String zb = null;
                try {
                    zb = new JSONObject(text).optString("zb", null);
                } catch (Exception e) {
                    if (text.trim().matches("-?\\d+")) {
                        zb = text.trim();
                    }
                }
                if (zb == null) {
                    listener.onGetZbFail();
                } else {
                    listener.onGetZB(zb);
                }
            }

            @Override
            public void onFail() {
                listener.onGetZbFail();
            }
        });
    }

    /** A login value from preferences or its file under the storage dir, null when neither has it. */
    public String loadInLocalFile(String key) {
        return LoginHelper.getInstance().loadValue(key);
    }

    /** Keeps a login value in preferences and in a file of its name under the storage dir. */
    public void saveInLocalFile(String key, String value) {
        if (value == null) {
            return;
        }
        SharedPrefsUtil.put(key, value);
        try {
            FileOutputStream fos = new FileOutputStream(new File(AppConfig.getStorageDir(), key));
            try {
                fos.write(value.getBytes());
            } finally {
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the user of a forum answer ("uid", "username", "avatar") and reports it; false when the
     * answer holds no user, as while a QR code is not scanned yet.
     */
    private boolean saveUser(String text, String dkey, boolean byZnds, IUserInfoListener listener) {
        JSONObject json;
        try {
            json = new JSONObject(text);
        } catch (Exception e) {
            return false;
        }
        String uid = json.optString("uid", null);
        String name = json.optString("username", null);
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(name)) {
            return false;
        }
        String head = json.optString("avatar", "");
        saveInLocalFile("acc", name);
        saveInLocalFile("uid", uid);
        saveInLocalFile("dkey", dkey != null ? dkey : json.optString("dkey", null));
        saveInLocalFile("isLoginByZnds", byZnds + "##" + head);
        listener.onUserInfo(name, uid, head, byZnds);
        return true;
    }

    /** The forum's time, its check key and a dkey for it, or the step that failed (1 time, 2 dkey). */
    private void requestDkey(final DkeyListener listener) {
        HttpManager.getLoginGettime(this, new StringCallback() {
            @Override
            public void onText(String text) {
                final String time = text.trim();
                final String cktime = Md5Util.md5(time + "YOUR_CHKEY_SALT");
                HttpManager.getLoginDkey(LoginUtil.this, time, cktime, new OkHttpClientManager.ResultCallback<LoginDkeyBean>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        listener.onFail(2);
                    }

                    @Override
                    public void onResponse(String response) {
                    }

                    @Override
                    public void onSuccess(LoginDkeyBean bean) {
                        if (bean == null || TextUtils.isEmpty(bean.dkey)) {
                            listener.onFail(2);
                        } else {
                            listener.onDkey(time, cktime, bean.dkey);
                        }
                    }
                });
            }

            @Override
            public void onFail() {
                listener.onFail(1);
            }
        });
    }

    private static QRCallback qrCallback(final IRQImageLoadListener listener) {
        return new QRCallback() {
            @Override
            public void onResult(int code) {
                listener.onImageLoadFail(code);
            }

            @Override
            public void onImageReady(QRImageType type, Bitmap image) {
                listener.onImageLoaded(type, image);
            }
        };
    }

    private interface DkeyListener {
        void onDkey(String time, String cktime, String dkey);

        void onFail(int requestCode);
    }

    /** A text answer (requests without a parser deliver only onResponse); an empty one or an error goes to onFail. */
    private abstract static class StringCallback extends OkHttpClientManager.ResultCallback<String> {
        public abstract void onText(String text);

        public void onFail() {
        }

        @Override
        public void onError(Request request, Exception e) {
            onFail();
        }

        @Override
        public void onResponse(String response) {
            if (TextUtils.isEmpty(response)) {
                onFail();
            } else {
                onText(response);
            }
        }

        @Override
        public void onSuccess(String response) {
        }
    }
}
