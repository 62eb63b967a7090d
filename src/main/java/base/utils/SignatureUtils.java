/*
 * Reads the serial number of the first signing certificate, either for an installed package
 * through PackageManager signatures or for an APK file through the certificates on its manifest
 * jar entry. Both paths return the serial as a decimal string, or null when anything fails.
 */
package base.utils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.dalvino.activity.CurrentActivity;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class SignatureUtils {
	/**
	 * Only signatures[0] is used; a missing package or an unparsable certificate returns null.
	 */
	public static String getSignatureSerial(String packageName) {
		try {
		 	PackageInfo packageInfo = CurrentActivity.getInstance().getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
			Signature[] signatures = packageInfo.signatures;
			byte[] cert = signatures[0].toByteArray();
			InputStream input = new ByteArrayInputStream(cert);
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			X509Certificate c = (X509Certificate) cf.generateCertificate(input);
			return c.getSerialNumber().toString();
		} catch (Exception e) {
			return null;
		}
	}

	public static String getApkSignatureSerial(String apkPath) {
		// try-with-resources closes the jar, and only the first certificate of the manifest entry
		// is used; an unsigned or unreadable APK gives null.
		try (JarFile jarFile = new JarFile(apkPath)) {
			JarEntry manifestEntry = jarFile.getJarEntry("AndroidManifest.xml");
			Certificate[] certs = readCertificates(jarFile, manifestEntry, new byte[8192] );
			if (certs != null) {
				InputStream input = new ByteArrayInputStream(certs[0].getEncoded());
				CertificateFactory cf = CertificateFactory.getInstance("X.509");
				X509Certificate c = (X509Certificate) cf.generateCertificate(input);
				return c.getSerialNumber().toString();
			}
		} catch (Exception e) {

		}
		return null;
	}

	/**
	 * 尝试读取jar包入口所持有的{@link java.security.cert.Certificate 证书},
	 *
	 */
	private static Certificate[] readCertificates(JarFile jarFile, JarEntry je,
			byte[] readBuffer) {
		Certificate[] certs = null;
		try {
			InputStream is = jarFile.getInputStream(je);
			// JarEntry.getCertificates returns certificates only after the entry's data has been
			// read to the end, so the stream is drained and the bytes are discarded.
			while (is.read(readBuffer, 0, readBuffer.length) != -1) {
				;
			}
			is.close();
			certs = je != null ? je.getCertificates() : null;
		} catch (Exception e) {
			// On any exception the stack trace is printed and null is returned.
			ThrowableExtension.printStackTrace(e);
		}
		return certs;
	}
}
