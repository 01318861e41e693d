/*
 * A static logging holder with two independent writers: log overloads write to the general writer
 * and mlog overloads to the mail writer. setPrintWriter or setMailPrintWriter must run first,
 * since both writers start null. Each opens fName + "_" + PUtil.getLocalTime() + ".log" in append
 * mode as UTF-8, falling back to System.err if the file can't be opened. Each line is prefixed
 * with PUtil.getSimpleTime(), and stack traces follow their header line. debugEnable and
 * mailLogEnable are flags that callers check; the log methods never consult them.
 */
package com.quatavel;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

public class PLog {
	
	/**************************************
	 * log 파일에 대한 PrintWriter instance
	 **************************************/
	public static PrintWriter m_PrintWriter = null;
	public static PrintWriter m_MailPrintWriter = null;

	/**************************************
	 * debug 모드 여부 설정을 위한 변수
	 **************************************/ 
	public static boolean debugEnable = true;  // debug 모드
	public static boolean mailLogEnable = true;  // mail 로그 모드
	
	public PLog()
	{
		
	}
	/**************************************************************************
	 *FUNCTION   : setPrintWriter
	 *DESC       : 출력 파일을 지정
	 *PARAM      : 파일명
	 **************************************************************************/
	public static void setPrintWriter(String fName)
	{
		String file = fName + "_" + PUtil.getLocalTime() + ".log";
		try
		{
			// Append mode means reopening a name that yields the same file adds to it; autoflush
			// makes each println flush the buffered writer.
			m_PrintWriter = new PrintWriter(new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, true),"utf-8")),true);
		} catch (IOException ex)
		{
			System.err.println(PUtil.getSimpleTime() + ": Can't open the log file: " + file);
			// Any IOException, including a missing directory or an unsupported encoding, switches
			// logging to stderr, so later log calls still have a writer.
			m_PrintWriter = new PrintWriter(System.err, true);
		}
	}

	public static PrintWriter getPrintWriter()
	{
		return m_PrintWriter;
	}
	
	/**
	 * Same file naming, append and fallback rules as setPrintWriter, applied to the mail writer
	 * only.
	 */
	public static void setMailPrintWriter(String fName)
	{
		String file = fName + "_" + PUtil.getLocalTime() + ".log";
		try
		{
			m_MailPrintWriter = new PrintWriter(new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, true),"utf-8")),true);
		} catch (IOException ex)
		{
			System.err.println(PUtil.getSimpleTime() + ": Can't open the mail log file: " + file);
			m_MailPrintWriter = new PrintWriter(System.err, true);
		}
	}

	public static PrintWriter getMailPrintWriter()
	{
		return m_MailPrintWriter;
	}

	/**************************************************************************
	*FUNCTION   : set/getDebugEnable
	*DESC       : Debug 모드 설정/얻어오기
	**************************************************************************/
	// 디버그 모드 설정
	public static void setDebugEnable(boolean bDbgFlag)
	{
		// Changes only what callers see when they test the flag; Mailer checks debugEnable before
		// logging send failures and its address list.
		debugEnable=bDbgFlag;
	}
	
	public static boolean getDebugEnable()
	{
		return debugEnable;
	}

	public static void setMailLogEnable(boolean bDbgFlag)
	{
		mailLogEnable=bDbgFlag;
	}
	
	public static boolean getMailLogEnable()
	{
		return mailLogEnable;
	}
	
	/**************************************************************************
	*FUNCTION   : logChar
	*DESC       : 문자열 출력 함수(줄바꿈 없음)
	**************************************************************************/
	public static void logChar(String sMsg)
	{
		// Autoflush acts only on println, so text from print stays in the buffer until the next
		// log line flushes it.
		m_PrintWriter.print(sMsg);
	}

	/**************************************************************************
	*FUNCTION   : log
	*DESC       : 문자열 출력 함수(4가지 형태)
	**************************************************************************/
	public static void log(String sMsg)
	{
		m_PrintWriter.println(PUtil.getSimpleTime() + ": " + sMsg);
	}
	public static void log(String sKey, String sMsg)
	{
		// Output format is "time: key: message", one line per call.
		m_PrintWriter.println(PUtil.getSimpleTime() + ": " + sKey + ": " + sMsg);
	}
	public static void log(Throwable ex, String sKey)
	{
		m_PrintWriter.println(PUtil.getSimpleTime() + ": " + sKey);
		// The trace goes to the same writer right after the header line, so the two stay together
		// in the file.
		ex.printStackTrace(m_PrintWriter);
	}
	public static void log(Throwable ex, String sKey, String sMsg)
	{
		m_PrintWriter.println(PUtil.getSimpleTime() + ": " + sKey + ": " + sMsg);
		ex.printStackTrace(m_PrintWriter);
	}

	/**************************************************************************
	*FUNCTION   : mlog
	*DESC       : Mail 로그  출력 함수(4가지 형태)
	**************************************************************************/
	public static void mlog(String sMsg)
	{
		// Same formats as the log overloads, but written to the mail writer, which
		// setMailPrintWriter must open first.
		m_MailPrintWriter.println(PUtil.getSimpleTime() + ": " + sMsg);
	}
	public static void mlog(String sKey, String sMsg)
	{
		m_MailPrintWriter.println(PUtil.getSimpleTime() + ": " + sKey + ": " + sMsg);
	}
	public static void mlog(Throwable ex, String sKey)
	{
		m_MailPrintWriter.println(PUtil.getSimpleTime() + ": " + sKey);
		ex.printStackTrace(m_MailPrintWriter);
	}
	public static void mlog(Throwable ex, String sKey, String sMsg)
	{
		m_MailPrintWriter.println(PUtil.getSimpleTime() + ": " + sKey + ": " + sMsg);
		ex.printStackTrace(m_MailPrintWriter);
	}
}
