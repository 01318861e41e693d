/*
 * Polls a server state code from the AgentORB singleton on a loop and raises an alert when the
 * code meets a configured comparison against _iReturnValue. A failure to get the state is mapped
 * to -1001 and compared like any other code. Consecutive hits are counted; when they reach
 * _iCheckCount, the lines of _sCmdFile may be run and an email handed to AsyncMailHandler. The
 * counter is then reset and the thread sleeps for the alert interval, and the loop runs until
 * _bnIsRunning turns false.
 */
package com.quatavel.agent;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.Vector;

/**
 * Monitor ORBD
 */

public class MonitorORBD extends AgentMonitor {
	public final String _sAgentType = "ORBD";
	/**
	 * Threshold that the state code is compared against, using the operator chosen by _iOperator.
	 */
	public int _iReturnValue = 0;
	/**
	 * Selects the comparison, from 1 to 5; the default 3 (equality) is replaced by the value from
	 * AgentParam in the constructor.
	 */
	public int _iOperator = 3;
	
    public CLog clog;

	public MonitorORBD(AgentParam param) {
		// ---------- Begin Init AgentMonitor ----------
		_sDeviceName = param._sDeviceName;
		// ---------- End Init AgentMonitor ----------

		// ---------- Begin Init AgentMonitorORBD ----------
		_iReturnValue = param._iReturnValue;
		_iOperator = param._iOperator;
		// ---------- End Init AgentMonitorORBD ----------

		_iAgentID = param._iAgentID;
		_iCheckCount = param._iCheckCount;
		_iCheckLogCount = param._iCheckLogCount;

		_iCheckSleepSec = param._iCheckSleepSec;
		_iAlertSleepSec = param._iAlertSleepSec;

		_bnLogEnable = param._bnLogEnable;
		_sLogFile = param._sLogFile;

		_bnCmdEnable = param._bnCmdEnable;
		_sCmdFile = param._sCmdFile;

		_bnEmailEnable = param._bnEmailEnable;
		_sEmailSmtpServer = param._sEmailSmtpServer;
		_sEmailSmtpPort = param._sEmailSmtpPort;
		_bnEmailAuth = param._bnEmailAuth;
		_sEmailUser = param._sEmailUser;
		_sEmailPass = param._sEmailPass;
		_sEmailFrom = param._sEmailFrom;
		_sEmailTo = param._sEmailTo;
		_sEmailCc = param._sEmailCc;
		_sEmailBcc = param._sEmailBcc;
		_sEmailSubject = param._sEmailSubject;
		_sEmailBody = param._sEmailBody;

		// ---------- Init log ----------
		DecimalFormat df = new DecimalFormat("000");
		clog = new CLog(_bnLogEnable,(_sLogFile + "_" + PUtil.getLocalTime() + "_" + df.format(_iAgentID) + ".log"));
		clog.log(getClass().getName(), "AgentParam=[\r\n" + param + "]");
		// ---------- End Init log ----------
	}

	// Implement run() method for Thread
	@Override
	public void run() {
		int iRet = 0;
		int iPos = 0;
		int iCnt = 0;
		boolean bnIsHit = false;
		// Collects the numbered command results for the email body; it is only filled while
		// commands run.
		String sMsg = "";

		while (_bnIsRunning) {
			try {
				// ---------- Position add & hit reset ----------
				iPos++;
				bnIsHit = false;

				// ---------- Check item ----------
				try {
					// The singleton is fetched again on every cycle.
					AgentORB aOrb = AgentORB.getInstance(clog);
					iRet = aOrb.GetSvrState(clog);
				} catch (Exception ex) {
					clog.log(ex, getClass().getName(), "GetSvrState(), Exception");
					// -1001 stands for a failed query, and it counts as a hit only if the
					// comparison says so; with operator 1 and threshold 0 it is a hit, but with
					// operator 3 and threshold 0 it is not.
					iRet = -1001;
				}

				// ---------- _iOperator ----------
				switch (_iOperator) {
					case 1:
						bnIsHit = (iRet < _iReturnValue);
						break;
					case 2:
						bnIsHit = (iRet <= _iReturnValue);
						break;
					case 3:
						bnIsHit = (iRet == _iReturnValue);
						break;
					case 4:
						bnIsHit = (iRet >= _iReturnValue);
						break;
					case 5:
						bnIsHit = (iRet > _iReturnValue);
						break;
					default:
						bnIsHit = false;
						break;
				}
				
				// ---------- bnIsHit ----------
				if (bnIsHit) {
					iCnt++;
					clog.log(getClass().getName(), "bnIsHit, iPos=" + iPos + ", iCnt=" + iCnt + ", iRet=" + iRet);

					// Alerts only after _iCheckCount hits in a row; an OK cycle resets iCnt to 0.
					if (iCnt >= _iCheckCount) {
						clog.log(getClass().getName(), "iCnt >= _iCheckCount, iCnt=" + iCnt + ", _iCheckCount" + _iCheckCount);

						String sCmdCrLf = "\r\n";
						
						// ---------- _bnCmdEnable ----------
						if ( _bnCmdEnable ) {
							clog.log(getClass().getName(), "_bnCmdEnable, iCnt=" + iCnt);
							BufferedReader cmdReader = null;
							try {
								// ---------- Reset command results added to Email ----------
								sMsg = "";
								String sCmd = "";
								int iSize = 0;
								Runtime rt = null;
								StreamManager osm = null;
								StreamManager esm = null;

								rt = Runtime.getRuntime();
								cmdReader = new BufferedReader(new InputStreamReader(new FileInputStream(_sCmdFile)));

								// ----------Loop getting every line in FILE ----------
								while (cmdReader.ready()) {
									sCmd = cmdReader.readLine();
									
									// Blank lines and lines starting with '#' are skipped.
									if((sCmd!=null) && (sCmd.length()!=0) && (sCmd.indexOf("#")!=0) )
									{
										// ---------- Exec command ----------
										Process process = rt.exec(sCmd);

										// ---------- Setup Error Stream & Input Stream ----------
										esm = new StreamManager(process.getErrorStream(), (sCmd + "_es_" + iPos), clog);
										osm = new StreamManager(process.getInputStream(), (sCmd + "_os_" + iPos), clog);
										esm.start();
										osm.start();

										// ---------- Check return value of command ----------
										iRet = process.waitFor();

										sCmd = ++iSize + ". " + sCmd + ", iRet=" + iRet + ", iPos=" + iPos;
										sMsg = sMsg + sCmd + sCmdCrLf + sCmdCrLf;
										clog.log(getClass().getName(), sCmd);
									} // if (sCmd != null ...
								} // while(cmdReader ...
								cmdReader.close();
							} catch (Exception ex) {
								clog.log(ex, getClass().getName(), "Executing commands failed, Exception.");
							} finally {
								if (cmdReader != null)
									cmdReader.close();
							}
						} // if ( _bnCmdEnable )
						
						// ---------- bnEmailEnable ----------
						if ( _bnEmailEnable ) {
							clog.log(getClass().getName(), "_bnEmailEnable, iCnt=" + iCnt);
							// The To, Cc and Bcc lists are joined by "~!@" into one recipient
							// field.
							String sEmailTo = _sEmailTo + "~!@" + _sEmailCc + "~!@" + _sEmailBcc;
							String sEmailBody = _sEmailBody;

							if ( _bnCmdEnable )
								sEmailBody = _sEmailBody + sCmdCrLf + sCmdCrLf + sMsg;
							
							// ---------- email list ----------
							Vector<String> sEmailArg = new Vector<String>();
							// Positional list of fourteen entries; its order and empty
							// placeholders must stay fixed for sendMail.
							sEmailArg.add(_sEmailSmtpServer);
							sEmailArg.add("");
							sEmailArg.add(_sEmailFrom);
							sEmailArg.add(sEmailTo);
							sEmailArg.add("<" + _sDeviceName + "> " + _sAgentType + " problem!!!");
							sEmailArg.add("");
							sEmailArg.add("");
							sEmailArg.add("");
							sEmailArg.add("");
							sEmailArg.add(sEmailBody);
							sEmailArg.add(_sEmailSmtpPort);
							sEmailArg.add(_bnEmailAuth + "");
							sEmailArg.add(_sEmailUser);
							sEmailArg.add(_sEmailPass);

							AsyncMailHandler mailHandler = AsyncMailHandler.getInstance();
							mailHandler.sendMail(sEmailArg, clog);
							clog.log(getClass().getName(), "Start sending email to " + sEmailTo);
						}

						// ---------- Sleep _iAlertSleepSec seconds ----------
						iCnt = 0;
						// Waits for the alert interval, then also for the check interval further
						// below.
						Thread.sleep(_iAlertSleepSec * 1000);
					} // if ( iCnt >= _iCheckCount)
				} else {
					// Logs the state on every _iCheckLogCount-th cycle since the last such line,
					// counting hit cycles too, and then restarts the count.
					if (iPos % _iCheckLogCount == 0) {
						clog.log(getClass().getName(), "GetSvrState(), iRet=" + iRet);
						iPos = 0;
					}
					iCnt = 0;
				}

				// ---------- Sleep _iCheckSleepSec seconds ----------
				Thread.sleep(_iCheckSleepSec * 1000);
			} catch (Exception ex) {
				// The exception is logged and the check interval is waited before the next cycle.
				clog.log(ex, getClass().getName(), "Global#1 Exception");
				try {
					Thread.sleep(_iCheckSleepSec * 1000);
				} catch (Exception ex2) {
					clog.log(ex2, getClass().getName(), "Global#2 Exception");
				}
			}
		}
	}
}
