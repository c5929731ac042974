package se.selrelix.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 *
 * Helper class for opening a TLS connection with unauthentic cert.
 * 
 */
public class UnsafeConn {

	/**
	 * Will open a TLS connection to the specified url without trying to 
	 * authenticate the servers certificate.
	 * @param url The https:// url to open
	 * @return 	  The InputStream to read from
	 * @throws 	  IOException
	 * @throws 	  KeyManagementException
	 * @throws 	  NoSuchAlgorithmException
	 */
	public static InputStream open(URL url) 
		throws IOException, KeyManagementException, NoSuchAlgorithmException {
		TrustManager trm[] = { new X509TrustManager() {
			
		      public final X509Certificate[] getAcceptedIssuers() { 
		          return null;
		      }
		      public final void checkClientTrusted(X509Certificate[] certs, String authType) { }
		      public final void checkServerTrusted(X509Certificate[] certs, String authType) { }
		} };        
		SSLContext sc = SSLContext.getInstance("SSL");
		sc.init(null, trm, new SecureRandom());
        HttpsURLConnection urlcon;
        (urlcon = (HttpsURLConnection) url.openConnection()).setUseCaches(false); 
        urlcon.setSSLSocketFactory(sc.getSocketFactory());
        urlcon.setHostnameVerifier(new HostnameVerifier() { 
            public final boolean verify(String urlHostName, SSLSession session) { 
                return true;
            } 
        });
		return urlcon.getInputStream();		
	}
}
