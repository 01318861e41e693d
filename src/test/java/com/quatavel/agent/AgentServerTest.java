/*
 * Runs the agent program end to end through AgentServer.main, against a DBManagerServer that
 * answers CORBA calls on a free port and a GreenMail SMTP server on another. The single test goes
 * in a fixed order. The program is started before its settings file exists, so the retry messages
 * can be counted on the captured console. Then the agents and settings files are written, and the
 * test waits for the COMD alert mails. It stops the DBManagerServer to trigger the ORBD alert,
 * checks the program and agent logs, runs main again with no valid agent, and finally checks that
 * a reset Mailer can still send.
 */
package com.quatavel.agent;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import javax.mail.Message.RecipientType;
import javax.mail.Multipart;
import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.omg.CORBA.StringHolder;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.quatavel.ORBUtilTest;

import HPM_DBManager.DBManagerServer;

/** The agent through AgentServer.main, with the DB manager stand-in and GreenMail. */
class AgentServerTest {
	/**
	 * Builds one <agent> element: the type and the caller's own elements, then settings shared by
	 * every agent, including an emailBody of "Alert body <id>" that waitForMail uses to tell the
	 * agents' mails apart.
	 */
	static String agent(int iId, String sType, String sElements) {
		return "<agent id=\"" + iId + "\"><agentType>" + sType + "</agentType>" + sElements
				+ "<checkSleepSec>1</checkSleepSec><alertSleepSec>600</alertSleepSec><checkLogCount>100</checkLogCount><logEnable>yes</logEnable>"
				+ "<emailEnable>yes</emailEnable><emailFrom>agent@localhost</emailFrom><emailBody>Alert body " + iId + "</emailBody></agent>";
	}

	/**
	 * Assumes a multipart mail and returns the text of its first part; a single-part mail fails
	 * the cast with ClassCastException.
	 */
	static String body(MimeMessage mail) throws Exception {
		Multipart parts = (Multipart) mail.getContent();
		return parts.getBodyPart(0).getContent().toString();
	}

	/**
	 * Polls up to 150 times, 100 ms apart (about 15 s), for a mail whose subject is equal and
	 * whose body starts with sBody; fail throws, and its generic return type lets it stand in a
	 * return.
	 */
	static MimeMessage waitForMail(GreenMail greenMail, String sSubject, String sBody) throws Exception {
		for (int i = 0; i < 150; i++, Thread.sleep(100))
			for (MimeMessage mail : greenMail.getReceivedMessages())
				if (sSubject.equals(mail.getSubject()) && body(mail).startsWith(sBody))
					return mail;
		return fail("no mail " + sSubject + " " + sBody);
	}

	/**
	 * Requires exactly one file in dir whose name matches the regex, for example program_ plus 14
	 * digits plus .log, and returns its whole text.
	 */
	static String log(Path dir, String sPattern) throws Exception {
		File[] files = dir.toFile().listFiles((d, n) -> n.matches(sPattern));
		assertEquals(1, files.length, sPattern);
		return Files.readString(files[0].toPath());
	}

	@Test
	void agentsStartMonitorAndMailAlerts(@TempDir Path dir) throws Exception {
		ByteArrayOutputStream console = new ByteArrayOutputStream();
		PrintStream out = System.out;
		// The console is captured with autoflush so the retry messages can be counted; the finally
		// block restores the old stream.
		System.setOut(new PrintStream(console, true));
		int iOrbPort = ORBUtilTest.freePort();
		int iSmtpPort = ORBUtilTest.freePort();
		// POA "1" here must equal the POA entry written to agent.conf below, or the names bound in
		// the naming service would not be found.
		DBManagerServer dbManager = DBManagerServer.start(iOrbPort, "1");
		GreenMail greenMail = new GreenMail(new ServerSetup(iSmtpPort, "127.0.0.1", "smtp"));
		greenMail.start();
		try {
			// without its settings file the program logs and retries every 3 s
			Path conf = dir.resolve("agent.conf");
			// A daemon thread, so a main that never returns cannot keep the JVM alive after the
			// test.
			Thread main = new Thread(() -> AgentServer.main(new String[] {conf.toString()}));
			main.setDaemon(true);
			main.start();
			Thread.sleep(3500);
			// split with limit -1 keeps trailing empty pieces, so pieces minus one is the number
			// of matches; in 3.5 s, tries at 0 s and 3 s give 2.
			assertEquals(2, console.toString().split("Global#1 Exception", -1).length - 1, console.toString());

			String sCmdFile = dir.resolve("alert.cmd").toString();
			// The expected lines "1. echo restarted" and "2. false" show that the comment line and
			// the blank line are not numbered.
			Files.writeString(Path.of(sCmdFile), "# alert commands\necho restarted\n\nfalse\n");
			String sLog = "<logFile>" + dir.resolve("agent") + "</logFile><cmdEnable>yes</cmdEnable><cmdFile>" + sCmdFile + "</cmdFile>";
			// agents.xml is written before agent.conf, so that when the retrying main first finds
			// its settings, the agents file is already complete.
			Files.writeString(dir.resolve("agents.xml"), "<agents><agentCount>6</agentCount><deviceName>dev1</deviceName>"
					+ agent(1, "ORBD", "<returnValue>-1001</returnValue><operator>3</operator><checkCount>2</checkCount>" + sLog
							+ "<emailTo>ops@localhost</emailTo><emailCc>lead@localhost</emailCc><emailBcc>audit@localhost</emailBcc>")
					+ agent(2, "COMD", "<cmdString>echo alpha beta</cmdString><searchWord1>alpha</searchWord1><searchWord2>gamma</searchWord2><checkCount>1</checkCount>"
							+ sLog + "<emailTo>ops@localhost</emailTo>")
					+ agent(3, "COMD", "<cmdString>echo alpha beta</cmdString><searchWord1>alpha</searchWord1><searchWord2>beta</searchWord2><checkCount>abc</checkCount>" + sLog)
					+ agent(4, "XYZ", sLog)
					+ agent(5, "COMD", "<checkCount>1</checkCount>" + sLog)
					+ agent(6, "COMD", "<cmdString>no-such-command-here</cmdString><searchWord1>x</searchWord1><checkCount>1</checkCount>" + sLog + "<emailTo>ops@localhost</emailTo>")
					+ "</agents>");
			Files.writeString(conf, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><!DOCTYPE properties SYSTEM \"http://java.sun.com/dtd/properties.dtd\"><properties>"
					+ "<entry key=\"AGENT_LOG_ENABLE\">yes</entry><entry key=\"AGENT_LOG_FILE\">" + dir.resolve("program") + "</entry>"
					+ "<entry key=\"AGENT_XML_CONFIG\">" + dir.resolve("agents.xml") + "</entry><entry key=\"MAILSERVER\">127.0.0.1</entry>"
					+ "<entry key=\"SMTPPORT\">" + iSmtpPort + "</entry><entry key=\"SMTPAUTH\">no</entry><entry key=\"SMTPUSER\"></entry><entry key=\"SMTPPASS\"></entry>"
					+ "<entry key=\"POA\">1</entry><entry key=\"ORB_HOST\">127.0.0.1</entry><entry key=\"ORB_PORT\">" + iOrbPort + "</entry></properties>");

			// the COMD agent whose output lacks "gamma" alerts at once, with the output, to To/CC/BCC as given
			MimeMessage comd = waitForMail(greenMail, "<dev1> COMD problem!!!", "Alert body 2");
			// The body has to carry the command and its output, with CRLF line ends, after the
			// configured body text.
			assertTrue(body(comd).startsWith("Alert body 2") && body(comd).contains(">>> cmdString=echo alpha beta, Msg=[\r\nalpha beta\r\n]"), body(comd));
			assertTrue(body(comd).contains("1. echo restarted, iRet=0") && body(comd).contains("2. false, iRet=1"), body(comd));
			assertEquals("ops@localhost", comd.getHeader("To", ","));
			// a command that cannot be run is a failed check too
			waitForMail(greenMail, "<dev1> COMD problem!!!", "Alert body 6");

			// the server time of the stand-in
			StringHolder time = new StringHolder();
			// The program's AgentORB singleton must reach the same DBManagerServer, whose
			// GetSvrTimeStr gives the current time as 14 digits.
			assertEquals(1, AgentORB.getInstance().GetSvrTimeStr(time));
			assertTrue(time.value.matches("\\d{14}") && Math.abs(PUtil.time2Long(time.value) - System.currentTimeMillis()) < 5000, time.value);

			// no ORBD alert while the stand-in answers; after two failed checks once it is gone
			Thread.sleep(2500);
			// By now only agents 2 and 6 have mailed; agent 3 finds both of its words, and agents
			// 4 and 5 were never added.
			assertEquals(2, greenMail.getReceivedMessages().length);
			// With the ORB shut down, GetSvrState calls from the ORBD agent fail until its
			// two-check limit sends the alert.
			dbManager.stop();
			MimeMessage orbd = waitForMail(greenMail, "<dev1> ORBD problem!!!", "Alert body 1");
			assertTrue(body(orbd).startsWith("Alert body 1") && body(orbd).contains("1. echo restarted, iRet=0"), body(orbd));
			assertEquals("ops@localhost", orbd.getHeader("To", ","));
			assertEquals("lead@localhost", orbd.getHeader("Cc", ","));
			// one copy for each of To, CC and the BCC that no header names
			Thread.sleep(500);
			int iCopies = 0;
			for (MimeMessage mail : greenMail.getReceivedMessages())
				iCopies += mail.getSubject().equals(orbd.getSubject()) ? 1 : 0;
			assertEquals(3, iCopies);
			assertNull(orbd.getRecipients(RecipientType.BCC));

			// each agent has its own log, the program its own; bad agents are skipped, a bad checkCount is 5
			String sProgram = log(dir, "program_\\d{14}\\.log");
			assertTrue(sProgram.contains("Thread #1: ORBD is added.") && sProgram.contains("Thread #3: COMD is added."), sProgram);
			assertTrue(sProgram.contains("Thread #4: agentType is invalid, agentType=XYZ"), sProgram);
			assertTrue(sProgram.contains("Thread #5: cmdString is invalid"), sProgram);
			assertFalse(sProgram.contains("Thread #4: XYZ is added") || sProgram.contains("Thread #5: COMD is added"));
			assertTrue(log(dir, "agent_\\d{14}_001\\.log").contains("GetSvrState(), Exception"));
			assertTrue(log(dir, "agent_\\d{14}_002\\.log").contains("Hit!!!"));
			String sAgent3 = log(dir, "agent_\\d{14}_003\\.log");
			// Agent 3's checkCount "abc" is expected to be read as 5.
			assertTrue(sAgent3.contains("_iCheckCount=5") && !sAgent3.contains("Hit!!!"), sAgent3);
			assertTrue(log(dir, "agent_\\d{14}_006\\.log").contains("Hit!!!"));
			// Four agent logs, from agents 1, 2, 3 and 6: the skipped agents 4 and 5 write none.
			assertEquals(4, dir.toFile().list((d, n) -> n.startsWith("agent_")).length);

			// when no agent is valid the program ends instead of starting over and over
			Files.writeString(dir.resolve("agents.xml"), "<agents><agentCount>1</agentCount>" + agent(1, "XYZ", sLog) + "</agents>");
			// assertTimeoutPreemptively runs main on another thread and fails if it has not
			// returned within 10 s.
			assertTimeoutPreemptively(Duration.ofSeconds(10), () -> AgentServer.main(new String[] {conf.toString()}));

			// a mailer set up again after reset has its own settings, not those of the one before
			Mailer.getMailer("127.0.0.1", "" + iSmtpPort, "false", "", "").reset();
			Mailer.getMailer("127.0.0.1", "" + iSmtpPort, "true", "agent", "secret").reset();
			Mailer mailer = Mailer.getMailer("127.0.0.1", "" + iSmtpPort, "false", null, null);
			assertTrue(mailer.sendMail(mailer.getOpenedMailSession(), "agent@localhost", "ops@localhost", "After reset", "body"));
		} finally {
			System.setOut(out);
			greenMail.stop();
		}
	}
}
