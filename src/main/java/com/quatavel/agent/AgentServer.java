/*
 * Starts the monitoring agents from two sources: a properties file, read through AgentConfig, and
 * an agent XML file named by its AGENT_XML_CONFIG key. For each id from 1 to agentCount, main
 * fills an AgentParam from that agent's XML elements plus SMTP settings shared by all agents. It
 * then starts a MonitorORBD or MonitorCOMD thread for the agent and records the thread in a map.
 * main then joins every recorded thread and loops to read the XML and build the agents again.
 */
package com.quatavel.agent;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

public class AgentServer
{
	public static void main(String args[])
	{
		// Everything restarts after all threads end, or after any exception with a 3 second pause.
		// The program exits only on a bad argument count, empty XML text, an invalid agent count
		// or no valid agent.
		while(true)
		{
			try
			{
				// A relative path, resolved against the working directory.
				String sConfigFile = "../conf/agent.conf";
				if(args.length > 1)
				{
					System.err.println("\nAgentServer: " + new Date() + "\nUsage: java [-classpath] [class_dir] AgentServer [configfile]" + "\nEx: java AgentServer C:\\INFO\\conf\\agent.conf");
					return;
				}
				else if(args.length == 1)
				{
					sConfigFile = args[0];
				}

				// Must come first, because it stores the path that the later no-argument calls
				// use. If the file cannot be read, the instance stays null and the next
				// getConfigValue call throws NullPointerException. The outer catch then retries
				// after 3 seconds. On later passes the instance already exists, so the properties
				// file is not read again.
				AgentConfig.getInstance(sConfigFile);
				boolean bnLogEnable = "yes".equalsIgnoreCase(AgentConfig.getInstance().getConfigValue("AGENT_LOG_ENABLE"));

				String sAgentLogFile = AgentConfig.getInstance().getConfigValue("AGENT_LOG_FILE");

				// getConfigValue returns the key text itself for a missing key, so this test is
				// false only for an empty value. An AGENT_LOG_FILE of "agent" gives "agent_" plus
				// PUtil.getLocalTime() plus ".log".
				if(sAgentLogFile != null && !"".equals(sAgentLogFile))
				{
					new PLog(bnLogEnable, sAgentLogFile + "_" + PUtil.getLocalTime() + ".log");
				}
				else
				{
					new PLog(bnLogEnable);
				}

				
				
				String sXmlText = XmlUtil.ReadXmlFile(AgentConfig.getInstance().getConfigValue("AGENT_XML_CONFIG"));

				if(sXmlText == null || sXmlText.equals(""))
				{
					PLog.log(AgentServer.class.getSimpleName(), "XmlText is null");
					return;
				}

				AgentParam agentParam = null;
				String sValue = XmlUtil.ReadXmlText(sXmlText, "//agents/agentCount");

				int iAgents = 0;

				try
				{
					// A null or non-numeric agentCount throws here and ends the program, as does a
					// count below 1, such as "0".
					iAgents = Integer.parseInt(sValue);

					if(iAgents < 1)
					{
						PLog.log(AgentServer.class.getSimpleName(), "Invalid agent count, agentCount=" + sValue);
						return;
					}
				}
				catch(Exception ex)
				{
					PLog.log(ex, AgentServer.class.getSimpleName(), "Exception, agentCount=" + sValue);
					return;
				}

				Thread th = null;
				HashMap<String, Thread> hm = new HashMap<String, Thread>();

				for(int i = 1; i <= iAgents; i++)
				{
					// The id is wrapped in quotes to make an XPath string literal: for i = 2 the
					// lookup reads //agents/agent[@id="2"]/agentType.
					String sAgent = "\"" + i + "\"";
					agentParam = new AgentParam();

					agentParam._sAgentType = XmlUtil.ReadXmlText(sXmlText, "//agents/agent[@id=" + sAgent + "]/agentType");

					if("ORBD".equalsIgnoreCase(agentParam._sAgentType))
					{
						sValue = XmlUtil.ReadXmlText(sXmlText, "//agents/agent[@id=" + sAgent + "]/returnValue");

						try
						{
							agentParam._iReturnValue = Integer.parseInt(sValue);
						}
						catch(Exception ex)
						{
							PLog.log(ex, AgentServer.class.getSimpleName(), "Thread #" + i + ": Exception, returnValue=" + sValue);
							agentParam._iReturnValue = -1001;
						}

						sValue = XmlUtil.ReadXmlText(sXmlText, "//agents/agent[@id=" + sAgent + "]/operator");

						try
						{
							agentParam._iOperator = Integer.parseInt(sValue);
						}
						catch(Exception ex)
						{
							PLog.log(ex, AgentServer.class.getSimpleName(), "Thread #" + i + ": Exception, operator=" + sValue);
							agentParam._iOperator = 3;
						}
					}
					else if("COMD".equalsIgnoreCase(agentParam._sAgentType))
					{
						agentParam._sCmdString = XmlUtil.ReadXmlText(sXmlText, "//agents/agent[@id=" + sAgent + "]/cmdString");

						if(agentParam._sCmdString == null || agentParam._sCmdString.length() < 1)
						{
							PLog.log(AgentServer.class.getSimpleName(), "Thread #" + i + ": cmdString is invalid, cmdString=[" + agentParam._sCmdString + "]");
							// An agent without a command is skipped and gets no thread, but the
							// remaining ids are still read.
							continue;
						}

						agentParam._sSearchWord1 = XmlUtil.ReadXmlText(sXmlText, "//agents/agent[@id=" + sAgent + "]/searchWord1");
						agentParam._sSearchWord2 = XmlUtil.ReadXmlText(sXmlText, "//agents/agent[@id=" + sAgent + "]/searchWord2");
					}
					else
					{
						PLog.log(AgentServer.class.getSimpleName(), "Thread #" + i + ": agentType is invalid, agentType=" + agentParam._sAgentType);
						continue;
					}

					// Read from //agents/deviceName, not from the agent element, so every agent
					// shares one device name.
					agentParam._sDeviceName = XmlUtil.ReadXmlText(sXmlText, "//agents/deviceName");

					agentParam._iAgentID = i;

					sValue = XmlUtil.ReadXmlText(sXmlText, "//agents/agent[@id=" + sAgent + "]/checkCount");

					try
					{
						agentParam._iCheckCount = Integer.parseInt(sValue);
					}
					catch(Exception ex)
					{
						PLog.log(ex, AgentServer.class.getSimpleName(), "Thread #" + i + ": Exception, checkCount=" + sValue);
						agentParam._iCheckCount = 5;
					}

					sValue = XmlUtil.ReadXmlText(sXmlText, "//agents/agent[@id=" + sAgent + "]/checkLogCount");

					try
					{
						agentParam._iCheckLogCount = Integer.parseInt(sValue);
					}
					catch(Exception ex)
					{
						PLog.log(ex, AgentServer.class.getSimpleName(), "Thread #" + i + ": Exception, checkLogCount=" + sValue);
						agentParam._iCheckLogCount = 100;
					}

					sValue = XmlUtil.ReadXmlText(sXmlText, "//agents/agent[@id=" + sAgent + "]/checkSleepSec");

					try
					{
						agentParam._iCheckSleepSec = Integer.parseInt(sValue);
					}
					catch(Exception ex)
					{
						PLog.log(ex, AgentServer.class.getSimpleName(), "Thread #" + i + ": Exception, checkSleepSec=" + sValue);
						agentParam._iCheckSleepSec = 5;
					}

					sValue = XmlUtil.ReadXmlText(sXmlText, "//agents/agent[@id=" + sAgent + "]/alertSleepSec");

					try
					{
						agentParam._iAlertSleepSec = Integer.parseInt(sValue);
					}
					catch(Exception ex)
					{
						PLog.log(ex, AgentServer.class.getSimpleName(), "Thread #" + i + ": Exception, alertSleepSec=" + sValue);
						// A failed alertSleepSec parse falls back to 600, while AgentMonitor's
						// field default is 5.
						agentParam._iAlertSleepSec = 600;
					}

					agentParam._bnLogEnable = "yes".equalsIgnoreCase(XmlUtil.ReadXmlText(sXmlText, "//agents/agent[@id=" + sAgent + "]/logEnable"));
					agentParam._sLogFile = XmlUtil.ReadXmlText(sXmlText, "//agents/agent[@id=" + sAgent + "]/logFile");

					agentParam._bnCmdEnable = "yes".equalsIgnoreCase(XmlUtil.ReadXmlText(sXmlText, "//agents/agent[@id=" + sAgent + "]/cmdEnable"));
					agentParam._sCmdFile = XmlUtil.ReadXmlText(sXmlText, "//agents/agent[@id=" + sAgent + "]/cmdFile");

					agentParam._bnEmailEnable = "yes".equalsIgnoreCase(XmlUtil.ReadXmlText(sXmlText, "//agents/agent[@id=" + sAgent + "]/emailEnable"));
					// The SMTP settings come from the properties file, not the XML, so every agent
					// gets the same server, port and credentials.
					agentParam._sEmailSmtpServer = AgentConfig.getInstance().getConfigValue("MAILSERVER");
					agentParam._sEmailSmtpPort = AgentConfig.getInstance().getConfigValue("SMTPPORT");
					agentParam._bnEmailAuth = "yes".equalsIgnoreCase(AgentConfig.getInstance().getConfigValue("SMTPAUTH"));
					agentParam._sEmailUser = AgentConfig.getInstance().getConfigValue("SMTPUSER");
					agentParam._sEmailPass = AgentConfig.getInstance().getConfigValue("SMTPPASS");
					agentParam._sEmailFrom = XmlUtil.ReadXmlText(sXmlText, "//agents/agent[@id=" + sAgent + "]/emailFrom");
					agentParam._sEmailTo = XmlUtil.ReadXmlText(sXmlText, "//agents/agent[@id=" + sAgent + "]/emailTo");
					agentParam._sEmailCc = XmlUtil.ReadXmlText(sXmlText, "//agents/agent[@id=" + sAgent + "]/emailCc");
					agentParam._sEmailBcc = XmlUtil.ReadXmlText(sXmlText, "//agents/agent[@id=" + sAgent + "]/emailBcc");
					agentParam._sEmailSubject = XmlUtil.ReadXmlText(sXmlText, "//agents/agent[@id=" + sAgent + "]/emailSubject");
					agentParam._sEmailBody = XmlUtil.ReadXmlText(sXmlText, "//agents/agent[@id=" + sAgent + "]/emailBody");

					if("ORBD".equalsIgnoreCase(agentParam._sAgentType))
					{
						th = new MonitorORBD(agentParam);
						th.start();
						// The key is the id, a dot and the type as written, such as "2.ORBD".
						// Including the id keeps agents of the same type from replacing each
						// other.
						hm.put(i + "." + agentParam._sAgentType, th);
					}
					else if("COMD".equalsIgnoreCase(agentParam._sAgentType))
					{
						th = new MonitorCOMD(agentParam);
						th.start();
						hm.put(i + "." + agentParam._sAgentType, th);
					}

					PLog.log(AgentServer.class.getSimpleName(), "Thread #" + i + ": " + agentParam._sAgentType + " is added.");
				}

				// Reached when every id was skipped for a bad type or an empty cmdString; the
				// program then exits.
				if(hm.isEmpty())
				{
					PLog.log(AgentServer.class.getSimpleName(), "No valid agent, agentCount=" + iAgents);
					return;
				}

				th = null;

				Iterator<String> keysIt = hm.keySet().iterator();

				// Joins the threads one at a time in HashMap order, not id order, so main blocks
				// until every agent thread has ended. It then falls through to the next pass of
				// the outer loop.
				while(keysIt.hasNext())
				{
					String sKey = keysIt.next();

					if(sKey != null && !"".equals(sKey) && sKey.indexOf(".") != -1)
					{
						PLog.log(AgentServer.class.getSimpleName(), "Wait for Thread, sKey=" + sKey);
						th = hm.get(sKey);

						if(th != null)
						{
							// An InterruptedException here is caught by the outer catch, which
							// pauses and restarts the whole setup.
							th.join();
						}

						PLog.log(AgentServer.class.getSimpleName(), "Thread joined, sKey=" + sKey);
					}
					else
					{
						keysIt.remove();
					}
				}
			}
			catch(Exception ex)
			{
				PLog.log(ex, AgentServer.class.getSimpleName(), "Global#1 Exception");

				try
				{
					// The 3 second pause keeps repeated failures, such as a missing properties
					// file, from retrying in a tight loop.
					Thread.sleep(3 * 1000);
				}
				catch(Exception ex2)
				{
					PLog.log(ex2, AgentServer.class.getSimpleName(), "Global#2 Exception");
				}
			}
		}
	}
}
