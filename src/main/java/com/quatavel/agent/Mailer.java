/*
 * Keeps one shared Mailer that holds a JavaMail Session built from an SMTP host, an optional port
 * and, when Auth is "true", a username and password. The credentials live in static fields, and
 * the inner authenticator reads them when the session asks for a login. Callers first call
 * getMailer, which creates and initialises the instance only once. They then pass
 * getOpenedMailSession() into a send method; reset clears the shared state so that the next
 * getMailer builds again. Each operation has a PLog overload and a CLog overload that differ only
 * in where they log, and every send method reports failure by returning false rather than
 * throwing.
 */
package com.quatavel.agent;

import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Authenticator;
import javax.mail.Message.RecipientType;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * The implicit constructor is public, so other Mailer objects can exist. Only the one stored in
 * sharedInstance is set up by getMailer and cleared by reset.
 */
public class Mailer {

	/**
	 * Written only under the Mailer.class lock, by getMailer and reset, and set back to null when
	 * init fails.
	 */
	private static Mailer sharedInstance  = null;	
	/**
	 * Holds the Session from the last successful init. It is null before that, after a failed
	 * init, and after reset on the shared instance.
	 */
	private Session mailSession = null;
	/**
	 * These are static, so every Mailer shares them. They are set only on the authenticated path
	 * of init and cleared on failure or reset.
	 */
	static String smtpUser = null;
	static String smtpPassword = null;
	
    /**
     * As an inner class it is created from the Mailer running init. It is attached only to
     * sessions built with Auth "true".
     */
    public class SMTPAuthenticator extends Authenticator {
        /**
         * Reads the static fields each time JavaMail asks, so it reflects the latest init or reset
         * rather than the values present when the session was created.
         */
        public PasswordAuthentication getPasswordAuthentication() {
           return new PasswordAuthentication(smtpUser, smtpPassword);
        }
    }	
	
	// static singleton instance
	public synchronized static  Mailer getMailer( String SMTPServer, String Port, String Auth, String User, String Password ) {
		
		// The instance is built only when none exists, and that includes after a failed init or a
		// reset cleared it. Otherwise the existing object is returned as is.
		if( sharedInstance == null ) 
		{
			sharedInstance =  new Mailer( );
			
			// default init
			sharedInstance.init( SMTPServer, Port, Auth,  User,  Password );
		}	
		// Returns null when init failed, because init clears sharedInstance on that path. For
		// example, a null SMTPServer makes this return null.
		return sharedInstance;
	}

	public synchronized static  Mailer getMailer( String SMTPServer, String Port, String Auth, String User, String Password, CLog clog) {
		
		// Same as the overload above, but failures are logged to clog. The arguments of the first
		// successful call win.
		if( sharedInstance == null ) 
		{
			sharedInstance =  new Mailer( );
			
			// default init
			sharedInstance.init( SMTPServer, Port, Auth,  User,  Password, clog );
		}	
		// Also returns null after a failed init. With a null clog, that failure throws
		// NullPointerException out of this call instead.
		return sharedInstance;
	}	
	
	// init , getMailSession()
	private boolean init(String SMTPServer, String Port, String Auth, String User, String Password)
	{
		boolean bResult = true;
		// The single-pass loop lets each check break straight to the shared failure handling below
		// the loop.
		do
		{
			if( SMTPServer == null ) 
			{
				 bResult = false;
				 break;
			}
			
			// The keys below go into this session's own properties, which fall back to the system
			// properties, so a later init after reset does not find the settings of an earlier one.
			Properties props   = new Properties(System.getProperties());
			// Port stays unset when it is null, which leaves any system property value or
			// JavaMail's default SMTP port.
			props.put("mail.smtp.host", SMTPServer);
			if( Port !=null ) props.put("mail.smtp.port",Port);
			
			// Any Auth other than "true" in some letter case, null and "false" included, builds a
			// session with no authenticator and no user property.
			if (Auth != null && "true".equalsIgnoreCase(Auth)) 
			{
				// This always stores "true", because the check above admits only that word; "TRUE"
				// becomes "true".
				props.put("mail.smtp.auth", Auth.toLowerCase());
				props.put("mail.smtp.user",User);
				// The credentials are stored before the session is created because the
				// authenticator reads these static fields rather than keeping its own copies.
				smtpUser   = User;
			    smtpPassword  = Password;
				// getInstance makes a new Session instead of the process-wide default one, so each
				// init gets its own properties and authenticator.
				mailSession = Session.getInstance( props, new SMTPAuthenticator()); 
			}
			else
			{
				mailSession = Session.getInstance( props, null); 
			}
			if( mailSession == null )
			{
				PLog.log( this.getClass().getName(), "getMailSession(), mailSession is null"); 
				bResult=false;
				break;
			}
			mailSession.setDebug( false);
		}while( false );
		
		if( bResult == false )
		{
			mailSession = null;
			// Clearing sharedInstance makes the calling getMailer return null and lets a later
			// getMailer try again from the start.
			sharedInstance =null;
			smtpUser=null; smtpPassword = null;
			// The failure log includes the server, port, auth flag and user, but not the password.
			PLog.log( this.getClass().getName(), "init(), getMailSession() is fail,Server="+SMTPServer+",Port="+Port+",Auth="+Auth+",User="+User);
		}
		
		return bResult;	
	}
	
	// init , getMailSession()
		private boolean init(String SMTPServer, String Port, String Auth, String User, String Password, CLog clog)
		{
			// Follows the PLog init step for step; the only difference is that both failure
			// messages go to clog.
			boolean bResult = true;
			do
			{
				if( SMTPServer == null ) 
				{
					 bResult = false;
					 break;
				}
				
				Properties props   = new Properties(System.getProperties());
				props.put("mail.smtp.host", SMTPServer);
				if( Port !=null ) props.put("mail.smtp.port",Port);
				
				if (Auth != null && "true".equalsIgnoreCase(Auth)) 
				{
					props.put("mail.smtp.auth", Auth.toLowerCase());
					props.put("mail.smtp.user",User);
					smtpUser   = User;
				    smtpPassword  = Password;
					mailSession = Session.getInstance( props, new SMTPAuthenticator()); 
				}
				else
				{
					mailSession = Session.getInstance( props, null); 
				}
				if( mailSession == null )
				{
					// clog is only used on failure, so a null clog goes unnoticed when the session
					// is created.
					clog.log( this.getClass().getName(), "getMailSession(), mailSession is null"); 
					bResult=false;
					break;
				}
				mailSession.setDebug( false);
			}while( false );
			
			if( bResult == false )
			{
				mailSession = null;
				sharedInstance =null;
				smtpUser=null; smtpPassword = null;
				clog.log( this.getClass().getName(), "init(), getMailSession() is fail,Server="+SMTPServer+",Port="+Port+",Auth="+Auth+",User="+User); 
			}
			
			return bResult;	
		}
	
	
	// reset 
	public void reset()
	{
		// Nothing is cleared unless this object is the shared instance, so an older instance
		// cannot clear the credentials of the live one. The class lock is the one getMailer holds.
		synchronized( Mailer.class )
		{
			if( sharedInstance != this )
			{
				return;
			}
			// After this, getMailer builds a new instance from whatever arguments it is then
			// given.
			mailSession = null;
			sharedInstance = null;
			smtpUser =null;
			smtpPassword = null;
		}
	}	

	// getOpenedMailSession()
	public Session getOpenedMailSession( )
	{
		// Returns null until init succeeds and again after reset. Callers pass this Session into
		// the send methods.
		return mailSession;
	}

		// send Mail
		public boolean sendMail(Session mailSession, String From, String To, String Subject, String Body) 
		{
			// The mailSession parameter hides the field, so the caller decides which Session
			// carries the message.
			PLog.log( this.getClass().getName(), "sendMail(), Init sTo="+To ); 
			try
			{
				
				// A null To makes the trim below throw inside the try, so the method logs the
				// exception and returns false.
				MimeMessage message = new MimeMessage(mailSession);
				message.setFrom(new InternetAddress(From));
				
				// To, CC, BCC
				String sTo = To.trim();
				if(sTo.length() > 0 )
				{
					if(sTo.substring(0, 1).equals(";") == true )
					{
						sTo = sTo.substring(1);
					}
				}

				// The length check is repeated because ";" is already empty after the first strip,
				// and substring on an empty string would throw.
				if(sTo.length() > 0 )
				{
					if(sTo.substring(sTo.length()-1).equals(";") == true )
					{
						sTo = sTo.substring(0, sTo.length()-1);
					}
				}
											
				PLog.log( this.getClass().getName(), "sendMail(), sTo="+sTo );
				
				if( sTo != null )
				{
					String aTOs[] = sTo.split("~!@");// sTO, sCC, sBCC
					if( aTOs.length >0 && aTOs[0] != null && aTOs[0].indexOf("@") != -1 )
					{
						// split drops trailing empty strings, so a semicolon left just before a
						// "~!@" adds no empty address.
						String aTos[] = aTOs[0].split(";");
						if( aTos.length > 0 )
						{
							InternetAddress iaTOs[] = new InternetAddress[aTos.length];
							
							for(int i=0;i<aTos.length;i++)
							{
								// An address that InternetAddress cannot parse throws
								// AddressException, which abandons the whole message and returns
								// false.
								iaTOs[i] = new InternetAddress(aTos[i]);
								PLog.log( this.getClass().getName(), "sendMail(), iaTOs["+i+"]="+iaTOs[i].toString() );							
							}
							// Setter: TO
							message.setRecipients(RecipientType.TO, iaTOs);
						}
						
					}
					
					if( aTOs.length > 1 && aTOs[1] != null && aTOs[1].indexOf("@") != -1 )
					{
						String aCCs[] = aTOs[1].split(";");
						if( aCCs.length > 0 )
						{
							InternetAddress iaCCs[] = new InternetAddress[aCCs.length];
							
							for(int i=0;i<aCCs.length;i++)
							{
								iaCCs[i] = new InternetAddress(aCCs[i]);
								PLog.log( this.getClass().getName(), "sendMail(), iaCCs["+i+"]="+iaCCs[i].toString() );				
							}
							// Setter: CC
							message.setRecipients(RecipientType.CC, iaCCs);
						}
					}
					
					// The third section is used only when two "~!@" separators are present, so a
					// BCC recipient needs a CC section in front of it, even an empty one.
					if( aTOs.length > 2 && aTOs[2] != null && aTOs[2].indexOf("@") != -1 )
					{
						String aBCCs[] = aTOs[2].split(";");
						if( aBCCs.length > 0 )
						{
							InternetAddress iaBCCs[] = new InternetAddress[aBCCs.length];
							
							for(int i=0;i<aBCCs.length;i++)
							{
								iaBCCs[i] = new InternetAddress(aBCCs[i]);
								PLog.log( this.getClass().getName(), "sendMail(), iaBCCs["+i+"]="+iaBCCs[i].toString() );		
							}
							// Setter: BCC
							message.setRecipients(RecipientType.BCC, iaBCCs);
						}
					}
				}
				
				// The subject is encoded as UTF-8 only when it contains characters that need
				// encoding.
				message.setSubject(Subject, "utf-8");

				// The body is sent as a single UTF-8 HTML part, with no plain-text alternative.
				message.setContent(Body, "text/html; charset=utf-8");
				
				// Transport.send uses the session the message was built with, so host, port and
				// authenticator come from the Session parameter.
				Transport.send(message );
				return true;
				
			}
			catch(Exception ex) 
			{ 
				// Every failure from address parsing through the SMTP exchange ends here. The
				// caller sees only false, and the details go to the log.
				PLog.log(ex, this.getClass().getName(), "sendMail(), Transport.send()");
				return false ;
			}
		}
	
		/**
		 * Parses and sends exactly like the PLog version, but every log line, the exception
		 * included, goes to clog.
		 */
		public boolean sendMail(Session mailSession, String From, String To, String Subject, String Body, CLog clog) 
		{
			// clog is used before the try, so a null clog throws instead of returning false.
			clog.log( this.getClass().getName(), "sendMail(), Init sTo="+To ); 
			try
			{
				
				MimeMessage message = new MimeMessage(mailSession);
				message.setFrom(new InternetAddress(From));
				
				// To, CC, BCC
				String sTo = To.trim();
				if(sTo.length() > 0 )
				{
					if(sTo.substring(0, 1).equals(";") == true )
					{
						sTo = sTo.substring(1);
					}
				}

				if(sTo.length() > 0 )
				{
					if(sTo.substring(sTo.length()-1).equals(";") == true )
					{
						sTo = sTo.substring(0, sTo.length()-1);
					}
				}
											
				clog.log( this.getClass().getName(), "sendMail(), sTo="+sTo );
				
				if( sTo != null )
				{
					// The section split and the per-section checks match the PLog version above,
					// so the same recipient string gives the same TO, CC and BCC.
					String aTOs[] = sTo.split("~!@");// sTO, sCC, sBCC
					if( aTOs.length >0 && aTOs[0] != null && aTOs[0].indexOf("@") != -1 )
					{
						String aTos[] = aTOs[0].split(";");
						if( aTos.length > 0 )
						{
							InternetAddress iaTOs[] = new InternetAddress[aTos.length];
							
							for(int i=0;i<aTos.length;i++)
							{
								iaTOs[i] = new InternetAddress(aTos[i]);
								clog.log( this.getClass().getName(), "sendMail(), iaTOs["+i+"]="+iaTOs[i].toString() );							
							}
							// Setter: TO
							message.setRecipients(RecipientType.TO, iaTOs);
						}
						
					}
					
					if( aTOs.length > 1 && aTOs[1] != null && aTOs[1].indexOf("@") != -1 )
					{
						String aCCs[] = aTOs[1].split(";");
						if( aCCs.length > 0 )
						{
							InternetAddress iaCCs[] = new InternetAddress[aCCs.length];
							
							for(int i=0;i<aCCs.length;i++)
							{
								iaCCs[i] = new InternetAddress(aCCs[i]);
								clog.log( this.getClass().getName(), "sendMail(), iaCCs["+i+"]="+iaCCs[i].toString() );				
							}
							// Setter: CC
							message.setRecipients(RecipientType.CC, iaCCs);
						}
					}
					
					if( aTOs.length > 2 && aTOs[2] != null && aTOs[2].indexOf("@") != -1 )
					{
						String aBCCs[] = aTOs[2].split(";");
						if( aBCCs.length > 0 )
						{
							InternetAddress iaBCCs[] = new InternetAddress[aBCCs.length];
							
							for(int i=0;i<aBCCs.length;i++)
							{
								iaBCCs[i] = new InternetAddress(aBCCs[i]);
								clog.log( this.getClass().getName(), "sendMail(), iaBCCs["+i+"]="+iaBCCs[i].toString() );		
							}
							// Setter: BCC
							message.setRecipients(RecipientType.BCC, iaBCCs);
						}
					}
				}
				
				message.setSubject(Subject, "utf-8");

				message.setContent(Body, "text/html; charset=utf-8");
				
				Transport.send(message );
				return true;
				
			}
			catch(Exception ex) 
			{ 
				clog.log(ex, this.getClass().getName(), "sendMail(), Transport.send()");
				return false ;
			}
		}	
		
		
		
	/**
	 * Builds a multipart message instead of a single HTML body. Recipient parsing and the subject
	 * work as in sendMail.
	 */
	public boolean sendMailWithAttachFile(Session mailSession, String From, String To, String Subject, String Body, String attachedFileName)	
	{
		PLog.log( this.getClass().getName(), "sendMailWithAttachFile(), Init sTo="+To ); 

		try
		{
			MimeMessage message = new MimeMessage(mailSession);
			message.setFrom(new InternetAddress(From));
			
			// To, CC, BCC
			String sTo = To.trim();
			if(sTo.length() > 0 )
			{
				if(sTo.substring(0, 1).equals(";") == true )
				{
					sTo = sTo.substring(1);
				}
			}

			if(sTo.length() > 0 )
			{
				if(sTo.substring(sTo.length()-1).equals(";") == true )
				{
					sTo = sTo.substring(0, sTo.length()-1);
				}
			}
										
			PLog.log( this.getClass().getName(), "sendMailWithAttachFile(), sTo="+sTo );
			
			if( sTo != null )
			{
				String aTOs[] = sTo.split("~!@");// sTO, sCC, sBCC
				if( aTOs.length >0 && aTOs[0] != null && aTOs[0].indexOf("@") != -1 )
				{
					String aTos[] = aTOs[0].split(";");
					if( aTos.length > 0 )
					{
						InternetAddress iaTOs[] = new InternetAddress[aTos.length];
						
						for(int i=0;i<aTos.length;i++)
						{
							iaTOs[i] = new InternetAddress(aTos[i]);
							PLog.log( this.getClass().getName(), "sendMailWithAttachFile(), iaTOs["+i+"]="+iaTOs[i].toString() );							
						}
						// Setter: TO
						message.setRecipients(RecipientType.TO, iaTOs);
					}
					
				}
				
				if( aTOs.length > 1 && aTOs[1] != null && aTOs[1].indexOf("@") != -1 )
				{
					String aCCs[] = aTOs[1].split(";");
					if( aCCs.length > 0 )
					{
						InternetAddress iaCCs[] = new InternetAddress[aCCs.length];
						
						for(int i=0;i<aCCs.length;i++)
						{
							iaCCs[i] = new InternetAddress(aCCs[i]);
							PLog.log( this.getClass().getName(), "sendMailWithAttachFile(), iaCCs["+i+"]="+iaCCs[i].toString() );				
						}
						// Setter: CC
						message.setRecipients(RecipientType.CC, iaCCs);
					}
				}
				
				if( aTOs.length > 2 && aTOs[2] != null && aTOs[2].indexOf("@") != -1 )
				{
					String aBCCs[] = aTOs[2].split(";");
					if( aBCCs.length > 0 )
					{
						InternetAddress iaBCCs[] = new InternetAddress[aBCCs.length];
						
						for(int i=0;i<aBCCs.length;i++)
						{
							iaBCCs[i] = new InternetAddress(aBCCs[i]);
							PLog.log( this.getClass().getName(), "sendMailWithAttachFile(), iaBCCs["+i+"]="+iaBCCs[i].toString() );		
						}
						// Setter: BCC
						message.setRecipients(RecipientType.BCC, iaBCCs);
					}
				}
			}

			message.setSubject(Subject, "utf-8");

			// MimeMultipart defaults to the mixed subtype, so mail readers show the file as an
			// attachment next to the text.
			Multipart multiPart = new MimeMultipart();
			
			// MimeBodyPart wrap with contents and add it to the MultiPart 
			MimeBodyPart tempBodyPart = new MimeBodyPart();
			// setText marks the body as text/plain, unlike the HTML body in sendMail, so markup
			// here is shown as written.
			tempBodyPart.setText(Body);
			// The text part always goes first, and a null or empty attachedFileName leaves it as
			// the only part.
			multiPart.addBodyPart(tempBodyPart);
			
			// attach a file and add it to the MultiPart  
			if( attachedFileName!=null && !"".equals(attachedFileName) )
			{
				MimeBodyPart attachedFilePart = new MimeBodyPart();

				// The file is read only when Transport.send writes the message, so a missing or
				// unreadable file fails there and the method returns false.
				FileDataSource fileDataSourceForAttachedFile = new FileDataSource(attachedFileName);
				attachedFilePart.setDataHandler(new DataHandler(fileDataSourceForAttachedFile));
				// The attachment takes only the last element of the path. For example,
				// "/tmp/r.pdf" is named "r.pdf".
				attachedFilePart.setFileName(fileDataSourceForAttachedFile.getName());

				multiPart.addBodyPart(attachedFilePart);
			}
			
			//set the Multipart as email's content
			message.setContent(multiPart);
			
			// Sending is all or nothing. If any recipient is refused or the attachment cannot be
			// read, nothing is delivered and the method returns false.
			Transport.send(message );
			return true;
				    
		}
		catch(Exception ex) 
		{ 
			PLog.log(ex, this.getClass().getName(), "sendMailWithAttachFile(), Transport.send()");
			return false ;
		}
	}		
		
	/**
	 * Same message layout and parsing as the PLog attachment sender, with all logging sent to
	 * clog.
	 */
	public boolean sendMailWithAttachFile(Session mailSession, String From, String To, String Subject, String Body, String attachedFileName,CLog clog)	
	{
		// clog is used before the try, so a null clog throws instead of returning false.
		clog.log( this.getClass().getName(), "sendMailWithAttachFile(), Init sTo="+To ); 

		try
		{
			MimeMessage message = new MimeMessage(mailSession);
			message.setFrom(new InternetAddress(From));
			
			// To, CC, BCC
			String sTo = To.trim();
			if(sTo.length() > 0 )
			{
				if(sTo.substring(0, 1).equals(";") == true )
				{
					sTo = sTo.substring(1);
				}
			}

			if(sTo.length() > 0 )
			{
				if(sTo.substring(sTo.length()-1).equals(";") == true )
				{
					sTo = sTo.substring(0, sTo.length()-1);
				}
			}
										
			clog.log( this.getClass().getName(), "sendMailWithAttachFile(), sTo="+sTo );
			
			if( sTo != null )
			{
				// The "~!@" split and the per-section @ checks are the same here as in the other
				// send methods.
				String aTOs[] = sTo.split("~!@");// sTO, sCC, sBCC
				if( aTOs.length >0 && aTOs[0] != null && aTOs[0].indexOf("@") != -1 )
				{
					String aTos[] = aTOs[0].split(";");
					if( aTos.length > 0 )
					{
						InternetAddress iaTOs[] = new InternetAddress[aTos.length];
						
						for(int i=0;i<aTos.length;i++)
						{
							iaTOs[i] = new InternetAddress(aTos[i]);
							clog.log( this.getClass().getName(), "sendMailWithAttachFile(), iaTOs["+i+"]="+iaTOs[i].toString() );							
						}
						// Setter: TO
						message.setRecipients(RecipientType.TO, iaTOs);
					}
					
				}
				
				if( aTOs.length > 1 && aTOs[1] != null && aTOs[1].indexOf("@") != -1 )
				{
					String aCCs[] = aTOs[1].split(";");
					if( aCCs.length > 0 )
					{
						InternetAddress iaCCs[] = new InternetAddress[aCCs.length];
						
						for(int i=0;i<aCCs.length;i++)
						{
							iaCCs[i] = new InternetAddress(aCCs[i]);
							clog.log( this.getClass().getName(), "sendMailWithAttachFile(), iaCCs["+i+"]="+iaCCs[i].toString() );				
						}
						// Setter: CC
						message.setRecipients(RecipientType.CC, iaCCs);
					}
				}
				
				if( aTOs.length > 2 && aTOs[2] != null && aTOs[2].indexOf("@") != -1 )
				{
					String aBCCs[] = aTOs[2].split(";");
					if( aBCCs.length > 0 )
					{
						InternetAddress iaBCCs[] = new InternetAddress[aBCCs.length];
						
						for(int i=0;i<aBCCs.length;i++)
						{
							iaBCCs[i] = new InternetAddress(aBCCs[i]);
							clog.log( this.getClass().getName(), "sendMailWithAttachFile(), iaBCCs["+i+"]="+iaBCCs[i].toString() );		
						}
						// Setter: BCC
						message.setRecipients(RecipientType.BCC, iaBCCs);
					}
				}
			}

			message.setSubject(Subject, "utf-8");

			Multipart multiPart = new MimeMultipart();
			
			// MimeBodyPart wrap with contents and add it to the MultiPart 
			MimeBodyPart tempBodyPart = new MimeBodyPart();
			tempBodyPart.setText(Body);
			multiPart.addBodyPart(tempBodyPart);
			
			// attach a file and add it to the MultiPart  
			if( attachedFileName!=null && !"".equals(attachedFileName) )
			{
				MimeBodyPart attachedFilePart = new MimeBodyPart();

				// As in the PLog version, the file is opened only during Transport.send.
				FileDataSource fileDataSourceForAttachedFile = new FileDataSource(attachedFileName);
				attachedFilePart.setDataHandler(new DataHandler(fileDataSourceForAttachedFile));
				attachedFilePart.setFileName(fileDataSourceForAttachedFile.getName());

				multiPart.addBodyPart(attachedFilePart);
			}
			
			//set the Multipart as email's content
			message.setContent(multiPart);
			
			// This is the only network step. Everything above builds the message in memory.
			Transport.send(message );
			return true;
				    
		}
		catch(Exception ex) 
		{ 
			clog.log(ex, this.getClass().getName(), "sendMailWithAttachFile(), Transport.send()");
			return false ;
		}
	}			
		
}
