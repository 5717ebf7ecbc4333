/*
 * Builds an Apache HttpClient connection manager that serves https on port 443 through the default
 * SSL socket factory and plain http on port 80, sharing connections across threads through
 * ThreadSafeClientConnManager. Any exception during setup makes it return null, so callers must
 * check the result.
 */
package com.prirorel.huhuhui.util;

import com.prirorel.huhuhui.SOApplication;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpParams;

public class HttpsUtil {
	public static ClientConnectionManager getHttpsClientConnectionManager(
			HttpParams params) {
		InputStream in = null;
		boolean hasFile = false;
		SOApplication.getAppContext();
		try {
			SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
			// Host names are checked with the lenient browser-compatible rules, under which a
			// wildcard certificate also matches deeper subdomains.
			sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
			Scheme sch = new Scheme("https", sf, 443);
			// Plain "http" URLs go to port 80 without TLS.
			Scheme schHttp = new Scheme("http", PlainSocketFactory.getSocketFactory(), 80);

			SchemeRegistry schReg = new SchemeRegistry();
			schReg.register(sch);
			schReg.register(schHttp);
			return new ThreadSafeClientConnManager(params, schReg);
		} catch (Exception e) {
			return null;
		} finally {
			if (hasFile) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
