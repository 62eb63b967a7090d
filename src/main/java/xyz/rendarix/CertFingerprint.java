package xyz.rendarix;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

/**
 * The SHA-1 fingerprint ("AA:BB:...") of the running app's signing certificate, next to the
 * fingerprints it is expected to match ("#"-separated). sha1 is "" when the app has no signature.
 */
public class CertFingerprint {
    public String sha1 = "";
    public String expected;

    @SuppressWarnings("deprecation")
    public CertFingerprint(Context context, String expected) {
        this.expected = expected;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures != null && signatures.length > 0) {
                byte[] d = MessageDigest.getInstance("SHA-1").digest(signatures[0].toByteArray());
                StringBuilder sb = new StringBuilder();
                for (byte b : d) {
                    if (sb.length() > 0) sb.append(':');
                    sb.append(String.format("%02X", b & 0xff));
                }
                sha1 = sb.toString();
            }
        } catch (Exception e) {
            sha1 = "";
        }
    }
}
