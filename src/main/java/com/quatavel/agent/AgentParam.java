/*
 * Plain holder for one agent's settings. AgentServer.main fills it from the agent XML and the
 * properties file, then passes it to a MonitorORBD or MonitorCOMD constructor. toString gives one
 * "name=value" pair per line for logging.
 */
package com.quatavel.agent;

public class AgentParam
{
	public String _sDeviceName;
	public int _iAgentID;
	/**
	 * AgentServer accepts only "ORBD" or "COMD", compared ignoring case, and keeps the case as
	 * written in the XML.
	 */
	public String _sAgentType;
	public int _iCheckCount;
	public int _iCheckLogCount;
	public int _iCheckSleepSec;
	public int _iAlertSleepSec;
	public boolean _bnLogEnable;
	public String _sLogFile;
	public boolean _bnCmdEnable;
	public String _sCmdFile;
	public boolean _bnEmailEnable;
	public String _sEmailSmtpServer;
	public String _sEmailSmtpPort;
	public boolean _bnEmailAuth;
	public String _sEmailUser;
	public String _sEmailPass;
	public String _sEmailFrom;
	public String _sEmailTo;
	public String _sEmailCc;
	public String _sEmailBcc;
	public String _sEmailSubject;
	public String _sEmailBody;
	/**
	 * Set only for ORBD agents; AgentServer falls back to -1001 when the XML value is not an
	 * integer.
	 */
	public int _iReturnValue;
	/**
	 * Set only for ORBD agents; falls back to 3 when the XML value is not an integer.
	 */
	public int _iOperator;
	/**
	 * Set only for COMD agents, where AgentServer skips the agent if the value is null or empty.
	 */
	public String _sCmdString;
	public String _sSearchWord1;
	public String _sSearchWord2;

	@Override
	public final String toString()
	{
		// Pairs are joined with "\r\n" and the last pair has no trailing separator. A null string
		// field prints as "null".
		return new StringBuilder()
				.append("_sDeviceName=").append(_sDeviceName).append("\r\n")
				.append("_iAgentID=").append(_iAgentID).append("\r\n")
				.append("_sAgentType=").append(_sAgentType).append("\r\n")
				.append("_iCheckCount=").append(_iCheckCount).append("\r\n")
				.append("_iCheckLogCount=").append(_iCheckLogCount).append("\r\n")
				.append("_iCheckSleepSec=").append(_iCheckSleepSec).append("\r\n")
				.append("_iAlertSleepSec=").append(_iAlertSleepSec).append("\r\n")
				.append("_bnLogEnable=").append(_bnLogEnable).append("\r\n")
				.append("_sLogFile=").append(_sLogFile).append("\r\n")
				.append("_bnCmdEnable=").append(_bnCmdEnable).append("\r\n")
				.append("_sCmdFile=").append(_sCmdFile).append("\r\n")
				.append("_bnEmailEnable=").append(_bnEmailEnable).append("\r\n")
				.append("_sEmailSmtpServer=").append(_sEmailSmtpServer).append("\r\n")
				.append("_sEmailSmtpPort=").append(_sEmailSmtpPort).append("\r\n")
				.append("_bnEmailAuth=").append(_bnEmailAuth).append("\r\n")
				.append("_sEmailUser=").append(_sEmailUser).append("\r\n")
				// 不要印出密碼
				.append("_sEmailFrom=").append(_sEmailFrom).append("\r\n")
				.append("_sEmailTo=").append(_sEmailTo).append("\r\n")
				.append("_sEmailCc=").append(_sEmailCc).append("\r\n")
				.append("_sEmailBcc=").append(_sEmailBcc).append("\r\n")
				.append("_sEmailSubject=").append(_sEmailSubject).append("\r\n")
				.append("_sEmailBody=").append(_sEmailBody).append("\r\n")
				.append("_iReturnValue=").append(_iReturnValue).append("\r\n")
				.append("_iOperator=").append(_iOperator).append("\r\n")
				.append("_sCmdString=").append(_sCmdString).append("\r\n")
				.append("_sSearchWord1=").append(_sSearchWord1).append("\r\n")
				.append("_sSearchWord2=").append(_sSearchWord2).toString();
	}
}
