/*
 * Streams images over HTTP or HTTPS for Universal Image Loader. It builds one SSL socket factory
 * per instance and applies it to every HTTPS connection, together with a hostname verifier that
 * defers to the platform default. getStreamFromNetwork opens the connection, applies the base
 * class's connect and read timeouts, and returns the response body in a 32 KB buffered stream.
 */
package base;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class TrustAllImageDownloader extends BaseImageDownloader {

    public TrustAllImageDownloader(Context context) {
        super(context);
    }

    /**
     * Asks HttpsURLConnection for the default verifier on each call rather than once, so a later
     * change made through setDefaultHostnameVerifier is picked up.
     */
    final HostnameVerifier hostnameVerifier = new HostnameVerifier() {
        public boolean verify(String hostname, SSLSession session) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    };

    private SSLSocketFactory socketFactory;

    {
        // Runs after the field initialisers and before the constructor body that follows
        // super(context). If createSslContext returns null, getSocketFactory throws
        // NullPointerException here and the object is never built.
        SSLContext sslContext = createSslContext();
        socketFactory = sslContext.getSocketFactory();
    }

    /**
     * A MalformedURLException from new URL is rethrown as is, so the caller sees it as an
     * IOException subtype.
     */
    @Override
    protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {

        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(imageUri).openConnection();
        } catch (MalformedURLException e) {
            throw e;
        }

        // The connectTimeout and readTimeout fields come from BaseImageDownloader. They must be
        // set before getInputStream, because that call opens the connection.
        connection.setConnectTimeout(connectTimeout);
        connection.setReadTimeout(readTimeout);
        // Only HTTPS connections get the socket factory and verifier; plain HTTP URLs go through
        // with just the timeouts.
        if (connection instanceof HttpsURLConnection) {
            ((HttpsURLConnection) connection).setSSLSocketFactory(socketFactory);
            ((HttpsURLConnection) connection).setHostnameVerifier(hostnameVerifier);
        }
        // getInputStream sends the request and throws IOException on failure; the stream is
        // wrapped with a buffer of 32768 bytes.
        return new BufferedInputStream(connection.getInputStream(), 32768);
    }


    /**
     * Passing null to init makes the provider use its default key managers, trust managers and
     * SecureRandom. If getInstance throws, this returns null. If init throws
     * KeyManagementException, it returns the context uninitialised. In both cases the stack trace
     * is printed.
     */
    public  SSLContext createSslContext() {
        SSLContext sc = null;
        try {
            // Use the platform's default trust managers
            sc = SSLContext.getInstance("SSL");
            sc.init(null, null, null);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
        return sc;
    }

    /**
     * checkClientTrusted and checkServerTrusted return without throwing for any chain, and
     * getAcceptedIssuers returns null.
     */
    class TrustAllManager implements X509TrustManager, TrustManager {
        public X509Certificate[] getAcceptedIssuers() {
            return null;
        }

        public void checkClientTrusted(X509Certificate[] certs, String authType) {
        }

        public void checkServerTrusted(X509Certificate[] certs, String authType) {
        }
    }

}
