package com.quatavel;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

/**
 * Supplies the Mailer's current user and password each time the session requests authentication.
 */
class SMTPAuthenticator extends Authenticator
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
