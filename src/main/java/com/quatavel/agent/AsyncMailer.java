/*
 * Sends one mail on a background thread. A caller first loads the message data into the fields
 * through one of the sendMail overloads, which read a positional Vector, and then starts the
 * thread. run() gets a Mailer for the configured server. It then either sends the supplied text
 * body with an attachment, or fetches a template over a URL and sends the fetched text as the
 * body. Log output goes to the CLog handed to the second overload, otherwise to PLog.
 */
package com.quatavel.agent;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Vector;

import javax.net.ssl.HttpsURLConnection;

import com.quatavel.MailHostnameVerifier;

/**
 * One instance carries one message: sendMail writes the fields on the caller's thread and run()
 * reads them on the new thread, so sendMail must be called before start().
 */
public class AsyncMailer extends Thread {

	/**
	 * Stays null unless the two-argument sendMail sets it; run() checks it once to choose between
	 * this logger and PLog.
	 */
	public CLog	clog = null;
	
	// vPerSession 객체 안의 메일 전송 정보
	private String sMailServer;
	private String sServerName;
	private String	sMasterEmailAddr;
	private String	sEmail;
	private String	sSubject;
	private String	sMailTemplateName;
	private String	sRemoteAddr;
	private String	sItemID;
	private String	sAttachFile;
	private String	sTextBody;
	/**
	 * The port, auth, user and password fields stay null when the Vector is too short, and are
	 * passed to Mailer.getMailer as they are.
	 */
	private String	sPort;
	private String	sAuth;
	private String	sUser;
	private String	sPass;

	/**
	 * Thread 시작 전 Vector 객체에서 메일 전송 정보를 설정함. PLog 사용.
	 */
	public void sendMail(Vector vPerSession) {
		// Indices 0 to 7 are required: a shorter Vector throws ArrayIndexOutOfBoundsException, and
		// a null element throws NullPointerException from toString().
		sMailServer = vPerSession.get(0).toString();
		sServerName = vPerSession.get(1).toString();
		sMasterEmailAddr = vPerSession.get(2).toString(); 
		sEmail = vPerSession.get(3).toString(); 
		sSubject = vPerSession.get(4).toString(); 
		sMailTemplateName = vPerSession.get(5).toString();
		sRemoteAddr = vPerSession.get(6).toString();
		sItemID = vPerSession.get(7).toString();
		// Each optional index is read only when the Vector reaches it. For example, size 10 sets
		// the attach file and text body but leaves port, auth, user and password unchanged, which
		// is null on a fresh instance.
		if (vPerSession.size() > 8)
			sAttachFile = vPerSession.get(8).toString();
		if (vPerSession.size() > 9)
			sTextBody = vPerSession.get(9).toString();
		if (vPerSession.size() > 10)
			sPort = vPerSession.get(10).toString();
		if (vPerSession.size() > 11)
			sAuth = vPerSession.get(11).toString();
		if (vPerSession.size() > 12)
			sUser = vPerSession.get(12).toString();
		if (vPerSession.size() > 13)
			sPass = vPerSession.get(13).toString(); 
		// The password value is masked in the log, while every other field is written in full.
		PLog.log(getClass().getName(),
			"sendMail(), sMailServer=[" + sMailServer + "]"+
			", sServerName=[" + sServerName + "]" +
			", sMasterEmailAddr=[" + sMasterEmailAddr + "]" +
			", sEmail=[" + sEmail + "]" +
			", sSubject=[" + sSubject + "]" +
			", sMailTemplateName=[" + sMailTemplateName + "]" +
			", sRemoteAddr=[" + sRemoteAddr + "]" +
			", sItemID=[" + sItemID + "]" +
			", sAttachFile=[" + sAttachFile + "]" +
			", sTextBody=[" + sTextBody + "]" +
			", sPort=[" + sPort + "]" +
			", sAuth=[" + sAuth + "]" +
			", sUser=[" + sUser + "]" +
			", sPass=[****]"
			);
	}

	/**
	 * Thread 시작 전 Vector 객체에서 메일 전송 정보를 설정함. 전달받은 CLog 사용.
	 */
	public void sendMail(Vector vPerSession, CLog clog) {
		sMailServer = vPerSession.get(0).toString();
		sServerName = vPerSession.get(1).toString();
		sMasterEmailAddr = vPerSession.get(2).toString(); 
		sEmail = vPerSession.get(3).toString(); 
		sSubject = vPerSession.get(4).toString(); 
		sMailTemplateName = vPerSession.get(5).toString();
		sRemoteAddr = vPerSession.get(6).toString();
		sItemID = vPerSession.get(7).toString();
		if (vPerSession.size() > 8)
			sAttachFile = vPerSession.get(8).toString();
		if (vPerSession.size() > 9)
			sTextBody = vPerSession.get(9).toString();
		if (vPerSession.size() > 10)
			sPort = vPerSession.get(10).toString();
		if (vPerSession.size() > 11)
			sAuth = vPerSession.get(11).toString();
		if (vPerSession.size() > 12)
			sUser = vPerSession.get(12).toString();
		if (vPerSession.size() > 13)
			sPass = vPerSession.get(13).toString(); 
		// The stored logger is reused by run(); passing null here fails on the next line with
		// NullPointerException.
		this.clog = clog;
		this.clog.log(getClass().getName(),
			"sendMail(), sMailServer=[" + sMailServer + "]"+
			", sServerName=[" + sServerName + "]" +
			", sMasterEmailAddr=[" + sMasterEmailAddr + "]" +
			", sEmail=[" + sEmail + "]" +
			", sSubject=[" + sSubject + "]" +
			", sMailTemplateName=[" + sMailTemplateName + "]" +
			", sRemoteAddr=[" + sRemoteAddr + "]" +
			", sItemID=[" + sItemID + "]" +
			", sAttachFile=[" + sAttachFile + "]" +
			", sTextBody=[" + sTextBody + "]" +
			", sPort=[" + sPort + "]" +
			", sAuth=[" + sAuth + "]" +
			", sUser=[" + sUser + "]" +
			", sPass=[****]"
			);
	}
	
	public void run() {

		String sText = "";
		boolean bCloggerExist = false;

		// Decided once, so every later log call in run() goes to the same destination.
		if (this.clog != null) bCloggerExist = true;

		if (bCloggerExist)
			this.clog.log(getClass().getName(), "run(), Start AsyncMailer");
		else
			PLog.log(getClass().getName(), "run(), Start AsyncMailer");

		try {
  		Mailer mailerInst;
  		if (bCloggerExist)
  			mailerInst = Mailer.getMailer(sMailServer, sPort, sAuth, sUser, sPass, this.clog);
  		else
  			mailerInst = Mailer.getMailer(sMailServer, sPort, sAuth, sUser, sPass);
			// Without a Mailer the thread logs and ends without sending anything.
			if (mailerInst == null) {
				if (bCloggerExist)
					this.clog.log(getClass().getName(), "run(), mailerInst is null");
				else
					PLog.log(getClass().getName(), "run(), mailerInst is null");
				return;
			}
  		
  		// A null or empty body selects the template path; the fetched text in sText is used only
  		// in that case.
  		if (sTextBody == null || "".equals(sTextBody)) {
	  		// 본문이 없으면 메일 템플릿 URL에서 본문을 읽어옴. keyStore/trustStore 기본값 설정.
				String sKeyStore = System.getProperty("javax.net.ssl.keyStore");
		  	if (bCloggerExist)
		  		this.clog.log(getClass().getName(), "run(), sKeyStore=" + sKeyStore);
		  	else
		  		PLog.log(getClass().getName(), "run(), sKeyStore=" + sKeyStore);
				// Fills in a keystore path only when none or an empty one is set, so a path from
				// the JVM command line is kept; this property is JVM-wide and affects other
				// threads too.
				if (sKeyStore == null || "".equals(sKeyStore))
					System.setProperty("javax.net.ssl.keyStore", "C:\\.keystore");
				
				// A password set by the deployment is kept; only a missing one gets the default.
				if (System.getProperty("javax.net.ssl.keyStorePassword") == null)
					System.setProperty("javax.net.ssl.keyStorePassword", "changeit");

				String sTrustStore = System.getProperty("javax.net.ssl.trustStore");
		  	if (bCloggerExist)
		  		this.clog.log(getClass().getName(), "run(), sTrustStore=" + sTrustStore);
		  	else
		  		PLog.log(getClass().getName(), "run(), sTrustStore=" + sTrustStore);
				// Same rule for the trust store: an existing non-empty path is left alone.
				if (sTrustStore == null || "".equals(sTrustStore))
					System.setProperty("javax.net.ssl.trustStore", "C:\\.keystore");
				
				if (System.getProperty("javax.net.ssl.trustStorePassword") == null)
					System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
	  		
	  	// 템플릿 URL 연결에 사용할 HostnameVerifier
				MailHostnameVerifier mhV = new MailHostnameVerifier(this);
				
				URL url = null;
				URLConnection conn = null;
	
				try {
	  			String sURL = sServerName + sMailTemplateName;
					if (bCloggerExist)
						this.clog.log(getClass().getName(), "run(), sURL=[" + sURL + "]");
					else
						PLog.log(getClass().getName(), "run(), sURL=[" + sURL + "]");
	
	     		url = new URL(sURL);
			  	conn = url.openConnection();
			  	// Only HTTPS connections get the verifier; other URL schemes are used unchanged.
			  	if (conn instanceof HttpsURLConnection)
			  		((HttpsURLConnection) conn).setHostnameVerifier(mhV);
			  	
				} catch(Exception e) {
					if (bCloggerExist)
						this.clog.log(e, getClass().getName(), "run(), url.openConnection()");
					else
						PLog.log(e, getClass().getName(), "run(), url.openConnection()");
					// Any failure building the URL or opening the connection ends the thread
					// without sending.
					return;
				}
		  	// These settings take effect because they are applied before getInputStream actually
		  	// connects.
		  	conn.setDoOutput(true);
		  	conn.setDoInput(true);
		  	conn.setUseCaches(false);
		  	conn.setRequestProperty("Content-Type", "text/plain");
	
			  InputStream in = null;
			  try {
					in = conn.getInputStream();
			  } catch (Exception e) {
					if (bCloggerExist)
						this.clog.log(e, getClass().getName(), "run(), conn.getInputStream()");
					else
						PLog.log(e, getClass().getName(), "run(), conn.getInputStream()");
					return;
			  }
			  
			  try {
			  	InputStreamReader isr = new InputStreamReader(in);
			  	BufferedReader br = new BufferedReader(isr);
			  
			  	// Each line gets CRLF appended, so a template "a\nb" becomes "a\r\nb\r\n"; the
			  	// reader decodes with the platform default charset.
			  	for (String line = "" ; (line = br.readLine()) != null ; )
					sText += line + "\r\n";
			  } catch (Exception e) {
			  	if (bCloggerExist)
			  		this.clog.log(e, getClass().getName(), "run(), BufferedReader.readLine()");
			  	else
			  		PLog.log(e, getClass().getName(), "run(), BufferedReader.readLine()");
					return;
						} finally {
							// An IOException from close() is not handled here; it reaches the
							// outer catch, which logs it, and no mail is sent.
							in.close();
						}
  		}

			// send the mail; with attachment when a text body is given
			if (sTextBody != null && !"".equals(sTextBody)) {
				// The attachment path sends sTextBody; sAttachFile is null when the Vector had
				// fewer than 9 elements.
				if (bCloggerExist)
					mailerInst.sendMailWithAttachFile(mailerInst.getOpenedMailSession(), sMasterEmailAddr, sEmail, sSubject, sTextBody, sAttachFile, this.clog);
				else
					mailerInst.sendMailWithAttachFile(mailerInst.getOpenedMailSession(), sMasterEmailAddr, sEmail, sSubject, sTextBody, sAttachFile);
			} else {
				// Sends the fetched template text, which is empty when the template had no lines.
				if (bCloggerExist)
					mailerInst.sendMail(mailerInst.getOpenedMailSession(), sMasterEmailAddr, sEmail, sSubject, sText, this.clog);
				else
					mailerInst.sendMail(mailerInst.getOpenedMailSession(), sMasterEmailAddr, sEmail, sSubject, sText);
			}
			
			// Reached only when the send call returned without throwing.
			if (bCloggerExist)
				this.clog.log(getClass().getName(), "run(), [" + sItemID + "] Mail is sent to " + sEmail);
			else
				PLog.log(getClass().getName(), "run(), [" + sItemID + "] Mail is sent to " + sEmail);
			
  	} catch (Exception e) {
  		// Any exception from getMailer or the send calls ends up here; it is logged and the thread
  		// finishes.
  		if (bCloggerExist)
  			this.clog.log(e, getClass().getName(), "run(), run check!!!");
  		else
  			PLog.log(e, getClass().getName(), "run(), run check!!!");
  	}
	}
	
}
