/*
 * Wraps a native library that signs CDN playback URLs and provides native digest, encryption and
 * decryption calls. The public fetchCdnUrl checks its three string inputs, renames any userId and
 * domain query keys already in the URL, and passes the URL to the private native overload together
 * with the calibrated time from the WatchDog singleton. The static block must have loaded the
 * library before any native method is called.
 */
package com.nornezo.decode;

import android.content.Context;
import android.text.TextUtils;

public class DecryptUtil {
    // Used to load the 'WasuDecrypt' library on application startup.
    static {
        try {
            System.loadLibrary("WasuDecrypt");
        } catch (Exception e) {
            e.printStackTrace();
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    /**
     * 备份地址中已有的 userId/domain 参数后交给本地方法签名，成功时追加渠道信息作为 domain
     */
    public static String fetchCdnUrl(Context context, final String url, final String userId, final String channelInfo) {
        if(TextUtils.isEmpty(url)){
            throw new IllegalArgumentException("防盗链播放地址为空");
        }
        if(TextUtils.isEmpty(userId)){
            throw new IllegalArgumentException("防盗链播用户ID为空");
        }
        if(TextUtils.isEmpty(channelInfo)){
            throw new IllegalArgumentException("防盗链播渠道信息为空");
        }
        // The rename is case-insensitive, so the caller's own keys cannot clash with the ones the
        // signer adds. For example, "a?UserID=7" becomes "a?userId_backup=7".
        String url1 = url.replaceAll("(?i)userId=", "userId_backup=")
                .replaceAll("(?i)domain=", "domain_backup=");
        // The fourth argument is WatchDog's server-adjusted clock in milliseconds. Before any
        // successful sync it is the device clock.
        String result = fetchCdnUrl(context, url1, userId, WatchDog.getInstance().getWatchParam());
        // An empty result, or one equal to the renamed input, is returned as is, without the
        // domain suffix.
        if (TextUtils.isEmpty(result) || result.equalsIgnoreCase(url1)) {
            return result;
        }
        return result + "&domain=" + channelInfo;
    }

    public static native String decrypt(Context context, int requestId, String content);

    public static native String msgDigest(String param);

    public static native String msgDigestSha(String param);

    public static native int init(String prefix);

    public static native byte[] upmEncrypt(byte[] content, String prefix);

    public static native String upmDecrypt(byte[] content, String prefix);

    public native static String sign(final Context context);

    private native static String fetchCdnUrl(Context context, final String url, final String userId, final long currentTime);
}
