/*
 * Sends one mail on its own thread. sendMail only copies fixed vector positions into fields and
 * must be called before start(), since run() reads those fields. run() opens a Mailer; with no
 * text body it fetches serverName plus templateName over a URL connection and mails the fetched
 * text, otherwise it mails the text body with the attachment path. Every failure is caught inside
 * run() and at most logged, so the caller never learns of it.
 */
package com.quatavel;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Vector;

import javax.net.ssl.HttpsURLConnection;

public class AsyncMailer extends Thread {
	private String mailServer;
	private String serverName;
	private String masterEmail;
	private String email;
	private String subject;
	private String templateName;
	private String remoteAddr;
	private String itemId;
	private String attachFile;
    private String textBody;
    private String port;
    private String auth;
    private String user;
    private String password;
	
    /**
     * Positions 0 to 7 are required and a missing one throws; positions 8 to 13 are read only when
     * present, so a vector of size 10 sets attachFile and textBody and leaves port, auth, user and
     * password null. A null element throws on toString().
     */
    public void sendMail( Vector in_vData ) {
		mailServer = in_vData.get(0).toString();
		serverName = in_vData.get(1).toString();
		masterEmail = in_vData.get(2).toString();
		email = in_vData.get(3).toString();
		subject = in_vData.get(4).toString();
		templateName = in_vData.get(5).toString();
		remoteAddr = in_vData.get(6).toString();
		itemId = in_vData.get(7).toString();
		
		if ( in_vData.size() > 8 )
			attachFile = in_vData.get(8).toString();
		if ( in_vData.size() > 9 )
			textBody = in_vData.get(9).toString();
		if ( in_vData.size() > 10 )
			port = in_vData.get(10).toString();
		if ( in_vData.size() > 11 )
			auth = in_vData.get(11).toString();
		if ( in_vData.size() > 12 )
			user = in_vData.get(12).toString();
		if ( in_vData.size() > 13 )
			password = in_vData.get(13).toString();
		
		if ( PLog.mailLogEnable ) {
			PLog.log( getClass().getName() , "sendMail(), " + 
					"sMailServer=[" + mailServer +
					"], sServerName=[" + serverName +
					"], sMasterEmailAddr=[" + masterEmail +
					"], sEmail=[" + email +
					"], sSubject=[" + subject +
					"], sMailTemplateName=[" + templateName +
					"], sRemoteAddr=[" + remoteAddr +
					"], sItemID=[" + itemId +
					"], sAttachFile=[" + attachFile +
					"], sTextBody=[" + textBody + 
					"], sPort=[" + port + 
					"], sAuth=[" + auth +
					"], sUser=[" + user + 
					"], sPass=[****]");
		}
    }
	
	public void run() {
		Mailer mailerInst;
		PLog.log( getClass().getName() , "run(), Start AsyncMailer" );
		
		try {
			mailerInst = new Mailer(mailServer, port, auth,user, password);
			// A mailer that did not open ends the thread with no fetch and no mail.
			if ( !mailerInst.isOpen() ) {
				if ( PLog.mailLogEnable )
					PLog.log( getClass().getName() , "run(), mailerInst is not open");
				return;
			}
			
			BufferedReader reader = null;
			String line = "";
			String str = "";
			// The template fetch runs only when no text body was given, with null and empty
			// counting the same.
			if ( textBody == null || "".equals(textBody) ) {
				// Trust self-signed certificate
				// keytool -import -alias "alias name" -file fileName -keypass changeit -keypass changeit -keystore C:\\INFO\\web\\installpkg\\info.keystore (certificate name is include)
				String sKeyStore = System.getProperty("javax.net.ssl.keyStore");
				if ( PLog.mailLogEnable )
					PLog.log( getClass().getName() , "run(), sKeyStore=" + sKeyStore );
				// System properties are JVM-wide, so these defaults fill in only unset or empty
				// store paths and then hold for every later TLS connection in the process.
				if ( sKeyStore == null || "".equals(sKeyStore) ) {
					System.setProperty("javax.net.ssl.keyStore",
							"C:/INFO/web/installpkg/info.keystore");
				}
				// A password set by the deployment is kept; only a missing one gets the default.
				if ( System.getProperty("javax.net.ssl.keyStorePassword") == null )
					System.setProperty("javax.net.ssl.keyStorePassword",
							"changeit");
				String sTrustStore = System.getProperty("javax.net.ssl.trustStore");
				if ( PLog.mailLogEnable )
					PLog.log( getClass().getName() , "run(), sTrustStore=" + sTrustStore );
				if ( sTrustStore == null || "".equals(sTrustStore) ) {
					System.setProperty("javax.net.ssl.trustStore",
							"C:/INFO/web/installpkg/info.keystore");
				}
				if ( System.getProperty("javax.net.ssl.trustStorePassword") == null )
					System.setProperty("javax.net.ssl.trustStorePassword",
							"changeit");		
				// Replaces the default verifier for all HttpsURLConnection instances opened
				// afterwards in the JVM, not just this one.
				HttpsURLConnection.setDefaultHostnameVerifier(new MailHostnameVerifier(this));
				URLConnection conn = null;
				try {
					String sURL = serverName + templateName;
					if ( PLog.mailLogEnable )
						PLog.log( getClass().getName() , "run(), sURL=[" + sURL +"]" );
					URL url = new URL( sURL );
					conn = url.openConnection();
				} catch ( Exception e ) {
					PLog.log( e, getClass().getName() , "run(), url.openConnection()");
					return;
				}
				
				conn.setDoOutput(true);
				conn.setDoInput(true);
				conn.setUseCaches(false);
				conn.setRequestProperty("Content-Type", "text/plain");
				
				InputStream is;
				try
				{
					is = conn.getInputStream();
				}
				catch (Exception e) {
					if ( PLog.mailLogEnable )
						PLog.log( e, getClass().getName() , "run(), conn.getInputStream()");
					return;
				}
				
				try {
				reader = new BufferedReader(new InputStreamReader(is));
				// Each line, including the last, gets CRLF appended, so lines a and b become
				// a\r\nb\r\n.
				while((line = reader.readLine()) != null) {
					str += line + "\r\n";
				}
				} catch ( Exception e ) {
					if ( PLog.mailLogEnable )
						PLog.log( e, getClass().getName() , "run(), BufferedReader.readLine()");
					return;
				} finally {
					is.close();
				}
			}
			
			// The same empty test as above picks the branch, so str holds the fetched page here
			// and is unused in the other branch.
			if ( textBody == null || "".equals(textBody))
				mailerInst.sendMail(masterEmail, email, subject, str);
			else
				mailerInst.sendMailWithAttachFile(masterEmail, email, subject, textBody, attachFile);
			if ( PLog.debugEnable )
				PLog.log( getClass().getName() , "run(), [" + itemId + "] Mail is sent to " + email );
			if ( PLog.mailLogEnable )
				PLog.mlog( getClass().getName() , "run(), [" + itemId + "] Mail is sent to " + email );
			
		} catch (Exception e) {
			// Errors from building the Mailer, closing the stream or sending end up here and are
			// logged only when mail logging is on.
			if ( PLog.mailLogEnable )
				PLog.log( e, getClass().getName() , "run(), run check!!!");
		}
		
	}
}
