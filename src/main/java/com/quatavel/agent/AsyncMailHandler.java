/*
 * Singleton that sends each mail on its own new AsyncMailer thread and returns true at once,
 * whatever the send result. The parameter Vector is cloned first, so the caller may reuse it; the
 * clone is shallow, so its elements are still shared.
 */
package com.quatavel.agent;

import java.util.Vector;

public class AsyncMailHandler
{
	private static AsyncMailHandler instance = null;

	public static synchronized AsyncMailHandler getInstance()
	{
		if(instance == null)
		{
			instance = new AsyncMailHandler();
		}

		return(instance);
	}

	public boolean sendMail(Vector paramsMailer)
	{
		AsyncMailer mailer = new AsyncMailer();

		// 執行寄出郵件的動作, 多開一條執行緒處理
		mailer.sendMail((Vector)paramsMailer.clone());

		// 立刻執行, 並由另一條執行緒去進行, 互不影響
		mailer.start();
		return true;
	}

	public boolean sendMail(Vector paramsMailer, CLog csLog)
	{
		AsyncMailer mailer = new AsyncMailer();

		// 執行寄出郵件的動作, 多開一條執行緒處理
		mailer.sendMail((Vector)paramsMailer.clone(), csLog);

		// 立刻執行, 並由另一條執行緒去進行, 互不影響
		mailer.start();
		return true;
	}
}
