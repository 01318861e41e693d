/*
 * Base thread for one monitoring agent, holding its device, timing, log, command and email
 * settings as public fields. stopMonitor only clears _bnIsRunning and does not interrupt the
 * thread, so the thread stops only when its running code reads the flag.
 */
package com.quatavel.agent;

abstract public class AgentMonitor extends Thread
{

	public boolean		_bnIsRunning	= true;

	public String		_sDeviceName	= "";
	public int			_iAgentID		= 0;

	/**
	 * These defaults match the fallbacks AgentServer uses when checkCount and checkLogCount fail
	 * to parse.
	 */
	public int			_iCheckCount	= 5;
	public int			_iCheckLogCount	= 100;

	public int			_iCheckSleepSec	= 5;
	public int			_iAlertSleepSec	= 5;

	public boolean		_bnLogEnable	= false;
	public String		_sLogFile		= "";

	public boolean		_bnCmdEnable	= false;
	public String		_sCmdFile		= "";

	public boolean		_bnEmailEnable	= false;
	public String		_sEmailSmtpServer	= "";
	public String		_sEmailSmtpPort    = "25";
	public boolean		_bnEmailAuth       = false;
	public String       _sEmailUser        = "";
	public String       _sEmailPass        = "";
	public String       _sEmailFrom        = "";
	public String       _sEmailTo          = "";
	public String       _sEmailCc          = "";
	public String       _sEmailBcc         = "";
	public String       _sEmailSubject     = "";
	public String       _sEmailBody        = "";

	public void stopMonitor()
	{
		_bnIsRunning = false;
	}

}
