package com.quatavel.agent;

/**
 * The agent program's static log. Until a PLog is built it writes to the console, so the start
 * can log before the settings are read. new PLog(enable) keeps the console, new PLog(enable,
 * file) switches to that file.
 */
public class PLog
{
	private static CLog clog = new CLog(true, null);

	public PLog(boolean bnEnable)
	{
		clog = new CLog(bnEnable, null);
	}

	public PLog(boolean bnEnable, String sFile)
	{
		clog = new CLog(bnEnable, sFile);
	}

	public static void log(String sKey, String sMsg)
	{
		clog.log(sKey, sMsg);
	}

	public static void log(Throwable ex, String sKey, String sMsg)
	{
		clog.log(ex, sKey, sMsg);
	}
}
