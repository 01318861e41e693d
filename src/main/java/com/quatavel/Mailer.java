/*
 * Builds a JavaMail SMTP session in the constructor and sends mail through it, either as a single
 * HTML body or as a plain-text part plus an optional file attachment. Both send methods parse one
 * recipient string the same way. They trim it, cut one ';' from each end, split it on "~!@" into
 * TO, CC and BCC groups, and split each group on ';'. Entries with '@' that parse as addresses are
 * kept and compacted by removeNullAddresses. When auth is "true", the constructor stores the user
 * and password on the instance, and SMTPAuthenticator reads them back when the session asks. Send
 * failures are logged through PLog and reported as false, not thrown.
 */
package com.quatavel;

import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class Mailer
{
	/**
	 * Stays null when no mail server was given; isOpen reports this, and both send methods build
	 * their message on it.
	 */
	private Session session = null;
	
	/**
	 * Set only when auth is "true"; SMTPAuthenticator reads these fields each time the session
	 * asks for credentials, so they must hold the values wanted at send time.
	 */
	String user = null;
	String password = null;
	
	/**
	 * sMailServer null returns at once and leaves no session. The settings go into this mailer's
	 * own properties, which fall back to System.getProperties(), so another Mailer does not change
	 * them. The port, auth and user are set only when given.
	 */
	public Mailer(String sMailServer, String sMailServerPort, String sMailServerAuth, String user, String password)
	{
		Properties properties = null;

		if (sMailServer == null)
			return;

		properties = new Properties(System.getProperties());
		properties.put("mail.smtp.host", sMailServer);
		if (sMailServerPort != null)
		{
			properties.put("mail.smtp.port", sMailServerPort);
		}
		// Lowercasing means an argument such as "TRUE" reaches JavaMail as "true", in step with
		// the case-insensitive test below that decides whether an authenticator is attached.
		if (sMailServerAuth != null)
			properties.put("mail.smtp.auth", sMailServerAuth.toLowerCase());
		if (user != null)
			properties.put("mail.smtp.user", user);

		// 인증 사용 시 session에 접속하기 위한 ID와 password을 설정함
		if (sMailServerAuth != null && "true".equalsIgnoreCase(sMailServerAuth))
		{
			this.user = user;
			this.password = password;
						
			// Session.getInstance, unlike getDefaultInstance, gives each Mailer its own session,
			// so this mailer's properties and authenticator apply only to it.
			session = Session.getInstance(properties, new SMTPAuthenticator(this));
		}
		else
		{
			session = Session.getInstance(properties, null);
		}

		if (session == null)
		{
			if (PLog.mailLogEnable)
				PLog.log(this.getClass().getName(), "getMailSession(), mailSession is null");
			return;
		}

		session.setDebug(false);

		return;
	}
	
	/**
	 * False when the constructor built no session, as when sMailServer was null.
	 */
	public boolean isOpen()
	{
		if(session == null)
			return false;
		else
			return true;
	}
	
	public boolean sendMail(String sFrom, String sTo, String sSubject, String sBody)
	{
		MimeMessage message = null;
		PLog.log(this.getClass().getName(), "sendMail(), Init sTo=" + sTo);

		try
		{
			message = new MimeMessage(this.session);
			message.setFrom(new InternetAddress(sFrom));
			
			// 앞뒤의 ';' 하나씩 제거
			sTo = sTo.trim();
			if (sTo.length() > 0 && sTo.substring(0, 1).equals(";"))
				sTo = sTo.substring(1);
			if (sTo.length() > 0 && sTo.substring(sTo.length() - 1).equals(";"))
				sTo = sTo.substring(0, sTo.length() - 1);
			PLog.log(this.getClass().getName(), "sendMail(), sTo=" + sTo);
			
			if (sTo != null)
			{
				InternetAddress[] iaTo = null;
				String[] saAll_To = sTo.split("~!@");
				String[] saPreTo = null;
				
				// To: 수신처
				if (saAll_To.length > 0 && saAll_To[0] != null && saAll_To[0].indexOf("@") != -1) 
				{
					saPreTo = saAll_To[0].split(";");
					if (saPreTo.length > 0)
					{
						// The array has one slot per split entry; slots for entries lacking '@' or
						// failing to parse stay null until removeNullAddresses compacts them.
						iaTo = new InternetAddress[saPreTo.length];
						for (int i = 0; i < saPreTo.length; i++)
						{
							if (saPreTo[i] != null && saPreTo[i].indexOf("@") != -1)
							{
								try
								{
									iaTo[i] = new InternetAddress(saPreTo[i]);
								}
								catch (Exception e)
								{
									// A bad address is logged and skipped so the other recipients
									// in the group are still sent to.
									PLog.log(e, this.getClass().getName(), "sendMail(), saAddress[" + i + "]=[" + saPreTo[i] + "]");
								}
							}
						}
						
						
						InternetAddress[] iaaTo = removeNullAddresses(iaTo);
						message.setRecipients(Message.RecipientType.TO, iaaTo);
					}
				}
				
				String[] saCC = null;
				// CC: 참조
				if (saAll_To.length > 1 && saAll_To[1] != null && saAll_To[1].indexOf("@") != -1) 
				{
					saCC = saAll_To[1].split(";");
					if (saCC.length > 0) 
					{
						// iaTo gets a fresh array sized to the CC list; the TO recipients already
						// set on the message are not affected.
						iaTo = new InternetAddress[saCC.length];
						for (int i = 0; i < saCC.length; i++)
						{
							if (saCC[i] != null && saCC[i].indexOf("@") != -1)
							{
								try
								{
									iaTo[i] = new InternetAddress(saCC[i]);
								}
								catch (Exception e)
								{
									PLog.log(e, this.getClass().getName(), "sendMail(), saAddress[" + i + "]=[" + saCC[i] + "]");
								}
							}
						}
						
						InternetAddress[] iaaTo = removeNullAddresses(iaTo);
						message.setRecipients(Message.RecipientType.CC, iaaTo);
					}
				}
				
				String[] saBCC = null;
				// BCC: 숨은 참조
				if (saAll_To.length > 2 && saAll_To[2] != null && saAll_To[2].indexOf("@") != -1) 
				{
					saBCC = saAll_To[2].split(";");
					if (saBCC.length > 0) 
					{
						iaTo = new InternetAddress[saBCC.length];
						for (int i = 0; i < saBCC.length; i++)
						{
							if (saBCC[i] != null && saBCC[i].indexOf("@") != -1)
							{
								try
								{
									iaTo[i] = new InternetAddress(saBCC[i]);
								}
								catch (Exception e)
								{
									PLog.log(e, this.getClass().getName(), "sendMail(), saAddress[" + i + "]=[" + saBCC[i] + "]");
								}
							}
						}
						
						InternetAddress[] iaaTo = removeNullAddresses(iaTo);
						message.setRecipients(Message.RecipientType.BCC, iaaTo);
					}
				}	
			}

			// Subject and body are both declared UTF-8, so non-ASCII text is encoded rather than
			// sent raw.
			message.setSubject(sSubject, "utf-8");
			message.setContent(sBody, "text/html; charset=utf-8");
			
			// Transport.send opens the connection from the session's properties, asking
			// SMTPAuthenticator for credentials when auth is on, and throws if the server rejects
			// the message.
			Transport.send(message);

			return true;
		}
		catch (Exception ex)
		{
			// The stack trace is written only in debug mode; the caller learns of the failure only
			// through the false result.
			if (PLog.debugEnable)
				PLog.log(ex, this.getClass().getName(), "sendMail(), Transport.send()");

			return false;
		}
	} //sendMail()

	/**
	 * Same recipient parsing and result rules as sendMail, but the body goes out as plain text in
	 * the first MIME part. A file attachment is added as the second part only when sAttachFile is
	 * neither null nor empty.
	 */
	public boolean sendMailWithAttachFile(String sFrom, String sTo, String sSubject, String sBody, String sAttachFile)
	{
		MimeMessage message = null;

		PLog.log(this.getClass().getName(), "sendMailWithAttachFile(), Init sTo=" + sTo);

		try
		{
			message = new MimeMessage(session);
			message.setFrom(new InternetAddress(sFrom));
			
			// 앞뒤의 ';' 하나씩 제거
			sTo = sTo.trim();
			if (sTo.length() > 0 && sTo.substring(0, 1).equals(";"))
				sTo = sTo.substring(1);
			if (sTo.length() > 0 && sTo.substring(sTo.length() - 1).equals(";"))
				sTo = sTo.substring(0, sTo.length() - 1);
			PLog.log(this.getClass().getName(), "sendMailWithAttachFile(), sTo=" + sTo);
			
			if (sTo != null)
			{
				InternetAddress[] iaTo = null;
				String[] saAll_To = sTo.split("~!@");
				String[] saPreTo = null;
				
				// To: 수신처
				if (saAll_To.length > 0 && saAll_To[0] != null && saAll_To[0].indexOf("@") != -1) 
				{
					saPreTo = saAll_To[0].split(";");
					if (saPreTo.length > 0)
					{
						iaTo = new InternetAddress[saPreTo.length];
						for (int i = 0; i < saPreTo.length; i++)
						{
							if (saPreTo[i] != null && saPreTo[i].indexOf("@") != -1)
							{
								try
								{
									iaTo[i] = new InternetAddress(saPreTo[i]);
								}
								catch (Exception e)
								{
									PLog.log(e, this.getClass().getName(), "sendMail(), saAddress[" + i + "]=[" + saPreTo[i] + "]");
								}
							}
						}
						
						
						InternetAddress[] iaaTo = removeNullAddresses(iaTo);
						message.setRecipients(Message.RecipientType.TO, iaaTo);
					}
				}
				
				String[] saCC = null;
				// CC: 참조
				if (saAll_To.length > 1 && saAll_To[1] != null && saAll_To[1].indexOf("@") != -1) 
				{
					saCC = saAll_To[1].split(";");
					if (saCC.length > 0) 
					{
						iaTo = new InternetAddress[saCC.length];
						for (int i = 0; i < saCC.length; i++)
						{
							if (saCC[i] != null && saCC[i].indexOf("@") != -1)
							{
								try
								{
									iaTo[i] = new InternetAddress(saCC[i]);
								}
								catch (Exception e)
								{
									PLog.log(e, this.getClass().getName(), "sendMail(), saAddress[" + i + "]=[" + saCC[i] + "]");
								}
							}
						}
						
						InternetAddress[] iaaTo = removeNullAddresses(iaTo);
						message.setRecipients(Message.RecipientType.CC, iaaTo);
					}
				}
				
				String[] saBCC = null;
				// BCC: 숨은 참조
				if (saAll_To.length > 2 && saAll_To[2] != null && saAll_To[2].indexOf("@") != -1) 
				{
					saBCC = saAll_To[2].split(";");
					if (saBCC.length > 0) 
					{
						iaTo = new InternetAddress[saBCC.length];
						for (int i = 0; i < saBCC.length; i++)
						{
							if (saBCC[i] != null && saBCC[i].indexOf("@") != -1)
							{
								try
								{
									iaTo[i] = new InternetAddress(saBCC[i]);
								}
								catch (Exception e)
								{
									PLog.log(e, this.getClass().getName(), "sendMail(), saAddress[" + i + "]=[" + saBCC[i] + "]");
								}
							}
						}
						
						InternetAddress[] iaaTo = removeNullAddresses(iaTo);
						message.setRecipients(Message.RecipientType.BCC, iaaTo);
					}
				}
			}
			
			message.setSubject(sSubject, "utf-8");
	
			Multipart mp = new MimeMultipart();
	
			MimeBodyPart mbp1 = new MimeBodyPart();		//텍스트 파트 정의
			// setText marks this part as plain text, unlike sendMail, so HTML in sBody shows as
			// markup.
			mbp1.setText(sBody);
			mp.addBodyPart(mbp1);
			
			if (sAttachFile != null && !"".equals(sAttachFile))
			{
				MimeBodyPart mbp2 = new MimeBodyPart();		//첨부 파일 정의
				FileDataSource fds = new FileDataSource(sAttachFile);
				mbp2.setDataHandler(new DataHandler(fds));
				// FileDataSource.getName gives the file's last path component, so "/tmp/r.pdf" is
				// attached as "r.pdf".
				mbp2.setFileName(fds.getName());
				mp.addBodyPart(mbp2);
			}
	
			message.setContent(mp);
			Transport.send(message);
	
			return true;
		}
		catch (Exception ex)
		{
			if (PLog.debugEnable)
				PLog.log(ex, this.getClass().getName(), "sendMailWithAttachFile(), Transport.send()");
			return false;
		}
	} //sendMailWithAttachFile()
	
	// null 항목을 뺀 주소 배열을 돌려줌
	private InternetAddress[] removeNullAddresses(InternetAddress[] iaSrcAddr)
	{
		// Two passes, counting the non-null entries and then copying them in order, so [a, null,
		// b] becomes [a, b] with no empty slots passed to setRecipients.
		int iAddrCount = 0;
		InternetAddress[] iaRet = null;
		try
		{
			for(int i = 0; i < iaSrcAddr.length; ++i)
			{
				if(iaSrcAddr[i] != null)
					iAddrCount++;
			}
			
			iaRet = new InternetAddress[iAddrCount];
			int j = 0;
			for(int i = 0; i < iaSrcAddr.length; ++i)
			{
				if(iaSrcAddr[i] != null)
					iaRet[j++] = iaSrcAddr[i];
			}
		}
		catch (Exception e)
		{
			PLog.log(e, this.getClass().getName(), "removeNullAddresses()");
			iaRet = null;
		}
		
		if (PLog.debugEnable)
		{
			PLog.log(this.getClass().getName(), "removeNullAddresses(), iaRet.length=" + iaRet.length);
			for(int i = 0; i < iaRet.length; ++i)
			{
				PLog.log(this.getClass().getName(), "removeNullAddresses(), iaRet[" + i + "]=[" + iaRet[i] + "]");
			}
		}
		return iaRet;
	}
	
	/**
	 * Static nested class that holds a Mailer reference and reads its user and password fields
	 * each time credentials are asked for, not a copy taken at construction.
	 */
	private static class SMTPAuthenticator extends Authenticator
	{
		private Mailer mailer = null;
		
		public SMTPAuthenticator(Mailer mailer)
		{
			super();
			this.mailer = mailer;
		}
		
		public PasswordAuthentication getPasswordAuthentication()
		{
			return new PasswordAuthentication(mailer.user, mailer.password);
		}
	}
}
