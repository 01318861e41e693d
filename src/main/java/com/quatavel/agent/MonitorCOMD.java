/*
 * Runs one shell command on a loop as a monitor thread and raises an alert when the command's
 * standard output lacks the configured search words, or when running it fails. Each cycle runs
 * _sCmdString, collects its standard output into output, and sets a hit flag. Consecutive hits are
 * counted in iCnt. When the count reaches _iCheckCount, the lines of _sCmdFile may be run and an
 * email handed to AsyncMailHandler. The counter is then reset and the thread sleeps for the alert
 * interval. The loop keeps going until _bnIsRunning turns false.
 */
package com.quatavel.agent;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.Vector;

/**
 * Description: Monitor command
 */

public class MonitorCOMD extends AgentMonitor {
	/**
	 * Appears in the email subject after the device name.
	 */
	public final String _sAgentType = "COMD";

	public String _sCmdString = "";

	/**
	 * An empty or null search word is left out of the check; when both are empty, output alone
	 * never causes a hit.
	 */
	public String _sSearchWord1 = "";

	public String _sSearchWord2 = "";
	
    public CLog clog;
    /**
     * Standard output of the latest run, shared between the check, the hit log line and the email
     * text; cleared at the start of each cycle.
     */
    private String output = "";

	public MonitorCOMD(AgentParam param) {
		// ---------- Begin Init AgentMonitor ----------
		_sDeviceName = param._sDeviceName;
		// ---------- End Init AgentMonitor ----------

		// ---------- Begin Init AgentMonitorCOMD ----------
		_sCmdString = param._sCmdString;
		_sSearchWord1 = param._sSearchWord1;
		_sSearchWord2 = param._sSearchWord2;
		// ---------- End Init AgentMonitorCOMD ----------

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
		// The log file name joins the base name, a yyyyMMddHHmmss timestamp and the zero-padded
		// agent id; for example, base "mon" and agent 7 give "mon_<timestamp>_007.log".
		clog = new CLog(_bnLogEnable,(_sLogFile + "_" + PUtil.getLocalTime() + "_" + df.format(_iAgentID) + ".log"));
		clog.log(getClass().getName(), "AgentParam=[\r\n" + param + "]");
		// ---------- End Init log ----------
	}

	// Implement run() method for Thread
	@Override
	public void run() {
		Runtime rt = null;
		StreamManager osm = null;
		StreamManager esm = null;
		int iRet = 0;
		int iPos = 0;
		int iCnt = 0;
		boolean bnIsHit = false;

		while (_bnIsRunning) {
			try {
				// ---------- Position add & hit reset ----------
				iPos++;
				bnIsHit = false;
				// Cleared so that a failed run does not report the previous cycle's output.
				output = "";

				// ---------- Check item ----------
				String sCheckString = "";

				try {
					// ---------- Exec Command ----------
					rt = Runtime.getRuntime();
					// Runtime.exec(String) splits the command on whitespace and starts it
					// directly, without a shell, so pipes and redirections are not interpreted.
					Process process = rt.exec(_sCmdString);

					// ---------- Get OUTPUT & ERROR ----------
					esm = new StreamManager(process.getErrorStream(), (_sCmdString + "_es_" + iPos), clog);
					// Standard error is drained on its own thread while standard output is read
					// here, so a full pipe on either stream cannot stall the child.
					esm.start();

					BufferedReader br = new BufferedReader(new InputStreamReader(process.getInputStream()));
					String line = null;
					// Standard output is read to its end before waitFor, so the whole text is
					// checked.
					while ((line = br.readLine()) != null)
						output += line + "\r\n";
					br.close();
					process.getOutputStream().close();

					// ---------- Wait Command end ----------
					process.waitFor();

					// ---------- Check output: a hit means the search words were not all found ----------
					if (_sSearchWord1 != null && _sSearchWord1.length() > 0) {
						if (_sSearchWord2 != null && _sSearchWord2.length() > 0) {
							// A hit unless both words appear; for example, with words "up" and
							// "ok", output containing only "up" is a hit.
							bnIsHit = !(output != null && output.indexOf(_sSearchWord1) > -1 && output.indexOf(_sSearchWord2) > -1);
						} else {
							bnIsHit = !(output != null && output.indexOf(_sSearchWord1) > -1);
						}
					} else if (_sSearchWord2 != null && _sSearchWord2.length() > 0) {
						bnIsHit = !(output != null && output.indexOf(_sSearchWord2) > -1);
					} else {
						bnIsHit = false;
					}
				} catch (Exception ex) {
					// A failure to run or read is a failed check, so it counts as a hit.
					clog.log(ex, getClass().getName(), "run(), Exception, cmdString=" + _sCmdString);
					// Output may be partial or empty here, and it is logged as it stands.
					bnIsHit = true;
				}

				// ---------- bnIsHit ----------
				if (bnIsHit) {
					iCnt++;
					clog.log(getClass().getName(),
							"Hit!!!, iPos=" + iPos + ", iCnt=" + iCnt + ", cmdString=" + _sCmdString + ", Msg=[\r\n" + output + "]");

					// With _iCheckCount 3, hits on three cycles in a row raise the alert on the
					// third; any OK cycle in between sets iCnt back to 0.
					if (iCnt >= _iCheckCount) {
						clog.log(getClass().getName(), "iCnt >= _iCheckCount, iCnt=" + iCnt + ", _iCheckCount" + _iCheckCount);

						// ---------- Run command ----------
						// ---------- Add Msg to Email ----------
						String sCmdPrefix = ">>> cmdString=";
						String sCmdCrLf = "\r\n";
						// Starts with the checked output; each configured command then appends its
						// own numbered result line.
						String sEmailMsg = sCheckString + sCmdPrefix + _sCmdString + ", Msg=[\r\n" + output + "]" + sCmdCrLf + sCmdCrLf;

						// ---------- _bnCmdEnable ----------
						if (_bnCmdEnable) {
							clog.log(getClass().getName(), "_bnCmdEnable, iCnt=" + iCnt);
							BufferedReader cmdReader = null;
							try {
								String sCmd = "";
								int iSize = 0;

								rt = Runtime.getRuntime();
								cmdReader = new BufferedReader(new InputStreamReader(new FileInputStream(_sCmdFile)));

								// ----------Loop getting every line in FILE ----------
								while (cmdReader.ready()) {
									sCmd = cmdReader.readLine();

									// Blank lines and lines starting with '#' are skipped, so the
									// command file may hold comments.
									if((sCmd!=null) && (sCmd.length()!=0) && (sCmd.indexOf("#")!=0) )
									{
										// ---------- Exec command ----------
										Process process = rt.exec(sCmd);

										// ---------- Setup Error Stream & Input Stream ----------
										esm = new StreamManager(process.getErrorStream(), (sCmd + "_es_" + iPos), clog);
										// Both streams are drained by their own threads so that
										// waitFor can return.
										osm = new StreamManager(process.getInputStream(), (sCmd + "_os_" + iPos), clog);
										esm.start();
										osm.start();

										// ---------- Check return value of command ----------
										iRet = process.waitFor();

										// Builds an entry such as "1. <command>, iRet=0, iPos=5",
										// numbered only over the commands actually run.
										sCmd = ++iSize + ". " + sCmd + ", iRet=" + iRet + ", iPos=" + iPos;
										sEmailMsg = sEmailMsg + sCmd + sCmdCrLf + sCmdCrLf;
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
							// The To, Cc and Bcc lists travel as one field, joined by "~!@".
							String sEmailTo = _sEmailTo + "~!@" + _sEmailCc + "~!@" + _sEmailBcc;
							String sEmailBody = _sEmailBody;

							// The command results are added to the body only when commands are
							// enabled.
							if ( _bnCmdEnable )
								sEmailBody = _sEmailBody + sCmdCrLf + sCmdCrLf + sEmailMsg;
							
							// ---------- email list ----------
							Vector<String> sEmailArg = new Vector<String>();
							// The argument list is positional, with fourteen entries; the order
							// and the empty placeholders must stay as they are for sendMail.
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
							// The boolean is passed as the text "true" or "false".
							sEmailArg.add(_bnEmailAuth + "");
							sEmailArg.add(_sEmailUser);
							sEmailArg.add(_sEmailPass);

							AsyncMailHandler mailHandler = AsyncMailHandler.getInstance();
							mailHandler.sendMail(sEmailArg, clog);
							clog.log(getClass().getName(), "Start sending email to " + sEmailTo);
						}
						
						// ---------- Sleep _iAlertSleepSec seconds ----------
						iCnt = 0;
						// After an alert the thread sleeps for the alert interval and then for the
						// check interval below, so the next check waits for their sum.
						Thread.sleep(_iAlertSleepSec * 1000);
					} // if ( iCnt >= _iCheckCount)
				} else {
					// On OK cycles a status line is written only when iPos is a multiple of
					// _iCheckLogCount; with 10, a line comes after ten cycles.
					if (iPos % _iCheckLogCount == 0) {
						clog.log(getClass().getName(), "OK, iPos=" + iPos + ", iCnt=" + iCnt + ", cmdString=" + _sCmdString);
						iPos = 0;
					}
					// Any OK cycle ends the run of consecutive hits.
					iCnt = 0;
				}

				// ---------- Sleep _iCheckSleepSec seconds ----------
				Thread.sleep(_iCheckSleepSec * 1000);
			} catch (Exception ex) {
				// An exception outside the check, such as an interrupted sleep, is logged, and the
				// check interval is waited before the loop tries again.
				clog.log(ex, getClass().getName(), "Global#1 Exception");
				try {
					Thread.sleep(_iCheckSleepSec * 1000);
				} catch (Exception ex2) {
					clog.log(ex2, getClass().getName(), "Global#2 Exception");
				}
			}
		} // while(bnIsRunning)
	} // run()
}
