package com.quatavel.agent;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

/**
 * One agent's own log file. Lines are written as com.quatavel.PLog writes them: time, key and
 * message, with the stack trace after. A disabled log writes nothing; a null file name writes to
 * the console (PLog uses that).
 */
public class CLog
{
	private boolean bnLogEnable = false;
	private PrintWriter m_PrintWriter = null;

	public CLog(boolean bnEnable, String sFile)
	{
		bnLogEnable = bnEnable;
		if(!bnLogEnable)
			return;

		if(sFile == null)
		{
			m_PrintWriter = new PrintWriter(System.out, true);
			return;
		}

		try
		{
			m_PrintWriter = new PrintWriter(new BufferedWriter(new OutputStreamWriter(new FileOutputStream(sFile, true), "utf-8")), true);
		}
		catch(IOException ex)
		{
			System.err.println(PUtil.getSimpleTime() + ": Can't open the log file: " + sFile);
			m_PrintWriter = new PrintWriter(System.err, true);
		}
	}

	public synchronized void log(String sKey, String sMsg)
	{
		if(!bnLogEnable)
			return;
		m_PrintWriter.println(PUtil.getSimpleTime() + ": " + sKey + ": " + sMsg);
	}

	public synchronized void log(Throwable ex, String sKey, String sMsg)
	{
		if(!bnLogEnable)
			return;
		m_PrintWriter.println(PUtil.getSimpleTime() + ": " + sKey + ": " + sMsg);
		ex.printStackTrace(m_PrintWriter);
	}
}
