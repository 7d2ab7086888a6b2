/*
 * Builds TLS socket factories paired with an X509 trust manager. createSslConfig can load an
 * optional client key store and optional trusted certificates. When no trust manager is passed in,
 * it uses the one built from those certificates, or else the platform default one.
 * getDefaultSslConfig passes nothing, so it relies only on the platform trust store without a
 * client key. The shared trust manager and hostname verifier delegate every check to the platform
 * defaults.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SslUtils {

	/**
	 * Holds the socket factory together with the trust manager it was built from, since both are
	 * needed to set up the same connection.
	 */
	public static class SslConfig {
		public SSLSocketFactory socketFactory;
		public X509TrustManager trustManager;
	}
	
	/**
	 * Every check is handed to the platform trust manager. If that manager cannot be loaded, both
	 * checks throw CertificateException, so no chain is accepted, and the issuer list is empty.
	 */
	public static X509TrustManager trustAllManager = new X509TrustManager() {

		public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
			requireSystemTrustManager().checkClientTrusted(chain, authType);
		}

		public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
			requireSystemTrustManager().checkServerTrusted(chain, authType);
		}

		public X509Certificate[] getAcceptedIssuers() {
			X509TrustManager systemTrustManager = getSystemTrustManager();
			return systemTrustManager != null ? systemTrustManager.getAcceptedIssuers() : new X509Certificate[0];
		}
	};

	/**
	 * Turns the null returned by a failed lookup into a CertificateException, so callers reject
	 * the chain.
	 */
	private static X509TrustManager requireSystemTrustManager() throws CertificateException {
		X509TrustManager systemTrustManager = getSystemTrustManager();
		if (systemTrustManager == null) {
			throw new CertificateException("No system trust manager available");
		}
		return systemTrustManager;
	}

	/**
	 * Delegates to the default verifier of HttpsURLConnection for every host.
	 */
	public static HostnameVerifier strictHostnameVerifier = new HostnameVerifier() {
		public boolean verify(String host, SSLSession sslSession) {
			return HttpsURLConnection.getDefaultHostnameVerifier().verify(host, sslSession);
		}
	};

	/**
	 * Only an explicit trustManager stops the fallback below. The key managers are null unless
	 * both a key store stream and a password are given, and SSLContext.init then uses its defaults
	 * for keys.
	 */
	private static SslConfig createSslConfig(X509TrustManager trustManager, InputStream appCertStream, String appCertPwd,
			InputStream... trustCertStreams) {
		SslConfig sslConfig = new SslConfig();

		try {
			KeyManager[] keyManagers = createKeyManagers(appCertStream, appCertPwd);
			TrustManager[] trustManagers = createTrustManagers(trustCertStreams);

			// The certificate-based managers are null when no streams are given or loading fails,
			// and the platform default is then used.
			if (trustManager == null) {
				if (trustManagers != null) {
					trustManager = findX509TrustManager(trustManagers);
				} else {
					trustManager = getSystemTrustManager();
				}
			}

			SSLContext sslContext = SSLContext.getInstance("TLS");
			sslContext.init(keyManagers, new TrustManager[] { trustManager }, null);

			sslConfig.socketFactory = sslContext.getSocketFactory();
			sslConfig.trustManager = trustManager;
		} catch (NoSuchAlgorithmException e) {
			throw new AssertionError(e);
		} catch (KeyManagementException e) {
			throw new AssertionError(e);
		}

		return sslConfig;
	}

	// Trust manager backed by the platform's default trust store
	private static X509TrustManager getSystemTrustManager() {
		// Initialising with a null KeyStore loads the platform's default trusted certificates. Any
		// failure is logged and gives null.
		try {
			TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			trustManagerFactory.init((KeyStore) null);
			return findX509TrustManager(trustManagerFactory.getTrustManagers());
		} catch (Exception e) {
			LogHelper.logError(e);
			return null;
		}
	}

	private static TrustManager[] createTrustManagers(InputStream... trustCertStreams) {
		// Returns null for no streams, and also on any failure below, which signals the caller to
		// use the system manager.
		if (trustCertStreams == null || trustCertStreams.length <= 0) {
			return null;
		}

		try {
			CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");

			KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
			trustStore.load(null);

			int i = 0;
			for (InputStream cer : trustCertStreams) {
				// Certificates are stored under aliases "0", "1" and so on, in the order given,
				// and each stream is closed once it has been read.
				trustStore.setCertificateEntry(Integer.toString(i++), certificateFactory.generateCertificate(cer));

				if (cer != null) {
					try {
						cer.close();
					} catch (IOException e) {
						LogHelper.logError(e);
					}
				}

			}

			TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			trustManagerFactory.init(trustStore);
			return trustManagerFactory.getTrustManagers();
		} catch (Exception e) {
			LogHelper.logError(e);
			return null;
		}
	}

	/**
	 * Returns the first X509 manager in array order, or null when there is none.
	 */
	private static X509TrustManager findX509TrustManager(TrustManager[] trustManagers) {
		for (TrustManager trustManager : trustManagers) {
			if (trustManager instanceof X509TrustManager) {
				return (X509TrustManager) trustManager;
			}
		}

		return null;
	}

	private static KeyManager[] createKeyManagers(InputStream appCertStream, String appCertPwd) {
		if (appCertStream == null || appCertPwd == null) {
			return null;
		}

		try {
			// Expects a BKS key store, and the same password unlocks both the store and its keys.
			KeyStore clientKeyStore = KeyStore.getInstance("BKS");
			clientKeyStore.load(appCertStream, appCertPwd.toCharArray());

			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(clientKeyStore, appCertPwd.toCharArray());

			return kmf.getKeyManagers();
		} catch (Exception e) {
			LogHelper.logError(e);
			return null;
		}
	}

	/**
	 * The three arguments give no trust manager, no key store and an empty certificate list, so
	 * the result uses only the platform trust store.
	 */
	public static SslConfig getDefaultSslConfig() {
		SslConfig config = createSslConfig(null, null, null);
		return config;
	}
}
