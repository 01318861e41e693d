package com.quatavel;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Mail Hostname Verifier Class
 */
public final class MailHostnameVerifier implements HostnameVerifier {

	// the owning mailer (the web or the agent AsyncMailer) is not used
	public MailHostnameVerifier( final Thread mailer ) {
	}

	@Override
	public final boolean verify( final String urlHostname, final SSLSession session) {
		if ( PLog.mailLogEnable ) PLog.log( getClass().getName(), "Warning: URL Host: " + urlHostname + " vs. " + session.getPeerHost() );
		// This only logs the URL host against the peer host; the JVM default verifier makes the
		// decision.
		return HttpsURLConnection.getDefaultHostnameVerifier().verify( urlHostname, session );
	}
}
