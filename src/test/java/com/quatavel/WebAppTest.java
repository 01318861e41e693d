/*
 * Runs the web application from src/main/webapp in an embedded Jetty with GreenMail as its SMTP
 * server, drives it over HTTP with a client that keeps cookies, and reads stored items back
 * through ORBUtil. The tests depend on their order: loginErrors first logs in while ORB_PORT
 * points at a port where nothing listens, then starts the DBManagerServer the later tests use;
 * myAccountUpdate leaves the user's password changed; registerUpdateCommitAndMail expects the
 * first mail GreenMail receives.
 */
package com.quatavel;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.IOException;
import java.net.CookieManager;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.annotations.AnnotationConfiguration;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import HPM_DBManager.DBManagerServer;
import HPM_DBManager.HP_ItemInfoHolder;

/** The servlets and pages through Jetty with the real web.xml and JSPs, the DB manager stand-in and GreenMail. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class WebAppTest {
	/**
	 * Null until loginErrors starts it, which is why stop checks it.
	 */
	static DBManagerServer dbManager;
	static GreenMail greenMail;
	static Server jetty;
	static String sBase;
	static int iOrbPort;
	/**
	 * JUnit makes a new instance per test, so each test gets a fresh client and cookie store and
	 * must log in itself.
	 */
	HttpClient client = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();

	/** Only for the error and session checks: the page calls that no page of the app makes yet. */
	public static class CheckServlet extends HttpServlet {
		/**
		 * With an admin parameter it runs the administrator session check, else it renders the
		 * error answer for the numeric code parameter; a missing or non-numeric code throws
		 * NumberFormatException.
		 */
		protected void doGet(HttpServletRequest req, HttpServletResponse res) throws IOException {
			if (req.getParameter("admin") != null)
				new SessionCheck().isEvaluateAdmin(req, res);
			else
				new EvalError().eval_topPage(req, res, Integer.parseInt(req.getParameter("code")));
		}
	}

	@BeforeAll
	static void start() throws Exception {
		iOrbPort = ORBUtilTest.freePort();
		int iSmtpPort = ORBUtilTest.freePort();
		ServerConfig config = ServerConfig.getInstance();
		// the DB manager is not up yet: the first test logs in against a port where nothing listens
		config.propMaps.put("ORB_PORT", String.valueOf(ORBUtilTest.freePort()));
		// SMTP goes to GreenMail's port and mail sending is switched on before the app starts.
		config.propMaps.put("SMTPPORT", String.valueOf(iSmtpPort));
		config.propMaps.put("EMAILENABLE", "yes");
		greenMail = new GreenMail(new ServerSetup(iSmtpPort, "127.0.0.1", "smtp"));
		greenMail.start();

		jetty = new Server(new InetSocketAddress("127.0.0.1", 0));
		// Adds annotation scanning to Jetty's default configurations, ahead of the jetty-web.xml
		// step.
		Configuration.ClassList.setServerDefault(jetty).addBefore("org.eclipse.jetty.webapp.JettyWebXmlConfiguration", AnnotationConfiguration.class.getName());
		WebAppContext context = new WebAppContext(System.getProperty("basedir") + "/src/main/webapp", "/info");
		// Parent-first loading makes the app share the test's classes, so its ServerConfig is the
		// instance the test changes, which loginErrors relies on when it moves ORB_PORT.
		context.setParentLoaderPriority(true);
		context.addServlet(new ServletHolder(new CheckServlet()), "/test/check");
		jetty.setHandler(context);
		jetty.start();
		// Port 0 lets Jetty pick a free port; the real one is read back after start.
		sBase = "http://127.0.0.1:" + jetty.getURI().getPort() + "/info";
	}

	@AfterAll
	static void stop() throws Exception {
		jetty.stop();
		greenMail.stop();
		if (dbManager != null)
			dbManager.stop();
	}

	static Map<String, String> form(String... kv) {
		Map<String, String> map = new java.util.LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2)
			map.put(kv[i], kv[i + 1]);
		return map;
	}

	HttpResponse<String> get(String sPath) throws Exception {
		return client.send(HttpRequest.newBuilder(URI.create(sBase + sPath)).build(), HttpResponse.BodyHandlers.ofString());
	}

	HttpResponse<String> post(String sPath, Map<String, String> form) throws Exception {
		StringBuilder body = new StringBuilder();
		// Values are URL-encoded as UTF-8 and keys are sent as they are; the LinkedHashMap from
		// form keeps field order.
		form.forEach((k, v) -> body.append(body.length() > 0 ? "&" : "").append(k).append('=').append(URLEncoder.encode(v, StandardCharsets.UTF_8)));
		return client.send(HttpRequest.newBuilder(URI.create(sBase + sPath)).header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString(body.toString())).build(), HttpResponse.BodyHandlers.ofString());
	}

	/** A multipart form; values of the form "file:name:content" are sent as files. */
	HttpResponse<String> upload(Map<String, String> form) throws Exception {
		String sBoundary = "----b0undary";
		StringBuilder body = new StringBuilder();
		form.forEach((k, v) -> {
			body.append("--").append(sBoundary).append("\r\nContent-Disposition: form-data; name=\"").append(k).append('"');
			if (v.startsWith("file:")) {
				// The limit of 3 keeps any colons in the file content, e.g. "file:a.txt:x:y" sends
				// a.txt with content x:y. The boundary text must not appear in any value.
				String[] parts = v.split(":", 3);
				body.append("; filename=\"").append(parts[1]).append("\"\r\nContent-Type: application/octet-stream\r\n\r\n").append(parts[2]).append("\r\n");
			} else {
				body.append("\r\n\r\n").append(v).append("\r\n");
			}
		});
		body.append("--").append(sBoundary).append("--\r\n");
		return client.send(HttpRequest.newBuilder(URI.create(sBase + "/servlet/FileUploadProc")).header("Content-Type", "multipart/form-data; boundary=" + sBoundary)
				.POST(HttpRequest.BodyPublishers.ofString(body.toString())).build(), HttpResponse.BodyHandlers.ofString());
	}

	static String location(HttpResponse<String> res) {
		// Every servlet answer checked here is a redirect; the body is shown in the failure
		// message when it is not.
		assertEquals(302, res.statusCode(), res.body());
		return res.headers().firstValue("Location").orElse("");
	}

	void login(String sId, String sPasswd) throws Exception {
		assertEquals(sBase + "/common/welcome.jsp", location(post("/servlet/LoginProcess", form("id", sId, "passwd", sPasswd))));
	}

	String sessionId() {
		// get() fails when no JSESSIONID cookie has been set yet.
		return ((CookieManager) client.cookieHandler().get()).getCookieStore().getCookies().stream()
				.filter(c -> c.getName().equals("JSESSIONID")).findFirst().get().getValue();
	}

	String register(Map<String, String> form) throws Exception {
		String sLocation = location(upload(form));
		assertTrue(sLocation.contains("/common/SmartForward.jsp?infoname=" + form.get("infoname") + "&itemid="), sLocation);
		// The new item id is the seven digits after itemid= in the redirect.
		return sLocation.replaceAll(".*itemid=(\\d{7}).*", "$1");
	}

	static HP_ItemInfoHolder item(String sInfoName, String sItemId) {
		HP_ItemInfoHolder holder = new HP_ItemInfoHolder();
		// Reads straight from the DB manager with tab type "B", without going through the web app.
		assertEquals(1, ORBUtil.getInstance().GetItemByItemID(sInfoName, "B", sItemId, holder));
		return holder;
	}

	@Test
	@Order(1)
	void loginErrors() throws Exception {
		// Nothing listens on ORB_PORT yet, so this login fails before the server is started.
		assertTrue(location(post("/servlet/LoginProcess", form("id", "admin", "passwd", "admin123"))).endsWith("/common/error.jsp?errorid=-3010"));

		// From here on the app and the test reach the same server.
		ServerConfig.getInstance().propMaps.put("ORB_PORT", String.valueOf(iOrbPort));
		dbManager = DBManagerServer.start(iOrbPort, "1");
		assertTrue(location(post("/servlet/LoginProcess", form("id", "admin", "passwd", "wrong"))).endsWith("/common/error.jsp?errorid=-3006"));
		assertTrue(location(post("/servlet/LoginProcess", form("id", "admin", "passwd", ""))).endsWith("/common/error.jsp?errorid=-3001"));
		// -3006 is the answer for a wrong password, as errorMessages shows; the other two codes
		// come from an empty password and an unknown login id.
		assertTrue(location(post("/servlet/LoginProcess", form("id", "nobody", "passwd", "x"))).endsWith("/common/error.jsp?errorid=-3016"));
	}

	@Test
	@Order(2)
	void loginWelcomesTheUserAndPagesCheckTheSession() throws Exception {
		// no session sends the browser to the site root
		String sRoot = sBase.replace("/info", "");
		// Without a session the page sends the browser to the site root, the base URL without
		// /info.
		assertTrue(get("/common/welcome.jsp").body().contains("document.location.replace('" + sRoot + "');"));
		assertTrue(get("/test/check?admin=1").body().contains("document.location.replace("));

		login("user", "user123");
		String sWelcome = get("/common/welcome.jsp").body();
		assertTrue(sWelcome.contains("Welcome, Uma User"), sWelcome);
		assertFalse(sWelcome.contains("document.location.replace"));
		// a plain user is sent away from admin pages, an administrator is not
		assertTrue(get("/test/check?admin=1").body().contains("document.location.replace("));
		// the session id held before a login is not kept after it
		String sSessionId = sessionId();
		login("admin", "admin123");
		// A new session id after login shows the old session is not reused.
		assertNotEquals(sSessionId, sessionId());
		assertFalse(get("/test/check?admin=1").body().contains("document.location.replace("));
	}

	@Test
	@Order(3)
	void myAccountUpdate() throws Exception {
		login("user", "user123");
		// The first post gives a wrong current password; the second drops status, which gives its
		// own error; the third succeeds and changes the password to new456.
		Map<String, String> form = (form("formtype", "myaccountupdate", "id", "U0002", "status", "1", "type", "3", "loginid", "user",
				"firstname", "Uma", "lastname", "Userin", "email", "user@localhost", "passwd", "wrong", "newpasswd", "new456"));
		assertTrue(location(post("/servlet/RegManager", form)).endsWith("/common/error.jsp?errorid=-3006"));
		form.remove("status");
		assertTrue(location(post("/servlet/RegManager", form)).endsWith("/common/error.jsp?errorid=-3019"));
		form.put("status", "1");
		form.put("passwd", "user123");
		assertEquals(sBase + "/common/SmartForward.jsp?infoname=myaccount&save=1", location(post("/servlet/RegManager", form)));
		login("user", "new456");
		assertTrue(get("/common/welcome.jsp").body().contains("Welcome, Uma Userin"));
		// An unknown form type gives -3009.
		assertTrue(location(post("/servlet/RegManager", form("formtype", "other"))).endsWith("/common/error.jsp?errorid=-3009"));
	}

	@Test
	@Order(4)
	void registerUpdateCommitAndMail() throws Exception {
		login("admin", "admin123");
		// the mail leaves a key store password that the deployment set as it is
		System.setProperty("javax.net.ssl.keyStorePassword", "own-secret");
		// an item with two files
		String sId = register(form("formtype", "itemregform", "tabtype", "B", "infoname", "invoice", "infotitle", "Invoice", "name", "Order 42",
				"status", "1", "operator", "admin", "emailto", "to@localhost;cc2@localhost", "text1", "INV-42",
				"file1", "file:notes.txt:first file", "file2", "file:scan.v2.pdf:%PDF-1.4 second"));
		HP_ItemInfoHolder stored = item("invoice", sId);
		assertEquals("Order 42", stored.value.NAME);
		// Uploaded files go to the fixed upload folder for the info name; FILE1 and FILE2 hold the
		// stored paths.
		File dir = new File("C:/INFO/web/upload/invoice");
		assertEquals("first file", Files.readString(new File(stored.value.FILE1).toPath()));
		assertEquals(dir.getCanonicalPath(), new File(stored.value.FILE2).getParentFile().getCanonicalPath());

		// the mail carries the item page; "~!@to;add~!@" puts the list in CC, as Mailer splits it
		assertTrue(greenMail.waitForIncomingEmail(10000, 1));
		javax.mail.internet.MimeMessage mail = greenMail.getReceivedMessages()[0];
		assertEquals("[Invoice-" + sId + "-NEW] Order 42", mail.getSubject());
		// The whole emailto list arrives in the Cc header.
		assertEquals("to@localhost, cc2@localhost", String.join(", ", mail.getHeader("Cc")[0]));
		assertTrue(GreenMailUtil.getBody(mail).contains("Order 42"), GreenMailUtil.getBody(mail));
		assertEquals("own-secret", System.clearProperty("javax.net.ssl.keyStorePassword"));
		// a mailer without authentication needs no user
		assertTrue(new Mailer("127.0.0.1", ServerConfig.getInstance().getConfigValue("SMTPPORT"), "false", null, null).sendMail("info@localhost", "nouser@localhost", "No user", "body"));

		// a customer goes through CustRegister with its address in UPDATED
		String sCust = register(form("formtype", "itemregform", "tabtype", "B", "infoname", "customer", "name", "ACME", "cust_street", "1 Road",
				"cust_city", "Town", "cust_state", "CA", "cust_country", "USA", "cust_zip", "99999"));
		// The five address fields are stored in UPDATED joined by pipes, in street, city, state,
		// country, zip order.
		assertEquals("1 Road|Town|CA|USA|99999", item("customer", sCust).value.UPDATED);

		// a second invitems with the same serial is refused, also on update
		String sStock = register(form("formtype", "itemregform", "tabtype", "B", "infoname", "invitems", "name", "Bolt", "param2", "SER-1"));
		// A duplicate serial in param2 is refused with -3018 on register and on updating another
		// item, while updating an item with its own serial is accepted.
		assertTrue(location(upload(form("formtype", "itemregform", "tabtype", "B", "infoname", "invitems", "name", "Nut", "param2", "SER-1"))).endsWith("errorid=-3018"));
		String sNut = register(form("formtype", "itemregform", "tabtype", "B", "infoname", "invitems", "name", "Nut", "param2", "SER-2"));
		assertTrue(location(upload(form("formtype", "itemupdateform", "tabtype", "B", "infoname", "invitems", "itemid", sNut, "name", "Nut", "param2", "SER-1"))).endsWith("errorid=-3018"));
		assertEquals(sStock, register(form("formtype", "itemupdateform", "tabtype", "B", "infoname", "invitems", "itemid", sStock, "name", "Bolt M8", "param2", "SER-1", "status", "2")));
		assertEquals("Bolt M8", item("invitems", sStock).value.NAME);
		// Updating an item id that does not exist gives -3016.
		assertTrue(location(upload(form("formtype", "itemupdateform", "tabtype", "B", "infoname", "invitems", "itemid", "9999999", "name", "x"))).endsWith("errorid=-3016"));

		// committing an invoice sets status 3 on it and on its line items (NAME = its TEXT1)
		String sLine = register(form("formtype", "itemregform", "tabtype", "B", "infoname", "invoiceitems", "name", "INV-42", "status", "1", "emailto", "Bolts|2|1.50|N|"));
		// Commit uses the invoice's text1 to find its line items by NAME.
		register(form("formtype", "itemcommitform", "tabtype", "B", "infoname", "invoice", "itemid", sId, "name", "Order 42", "text1", "INV-42"));
		assertEquals("3", item("invoice", sId).value.STATUS);
		assertEquals("3", item("invoiceitems", sLine).value.STATUS);
		assertTrue(location(upload(form("formtype", "nosuchform"))).endsWith("errorid=-3009"));

		// download by infoname and file name, the type taken after the last dot
		String sFile2 = new File(stored.value.FILE2).getName();
		// Content-Type follows the extension after the last dot of the stored name, so scan.v2.pdf
		// is sent as application/pdf.
		HttpResponse<String> file = get("/servlet/Download?infoname=invoice&filename=" + sFile2);
		assertEquals("application/pdf", file.headers().firstValue("Content-Type").orElse(""));
		assertEquals("attachment; filename=\"" + sFile2 + "\"", file.headers().firstValue("Content-Disposition").orElse(""));
		assertEquals("%PDF-1.4 second", file.body());
		assertTrue(location(get("/servlet/Download?infoname=invoice&filename=missing.txt")).endsWith("errorid=-3011"));
		// A file that does not exist and a name leading out of the upload folder both give -3011.
		assertTrue(location(get("/servlet/Download?infoname=invoice&filename=../../conf/info.xml")).endsWith("errorid=-3011"));
	}

	@Test
	@Order(5)
	void errorMessages() throws Exception {
		String sPage = get("/common/error.jsp?errorid=-3006").body();
		assertTrue(sPage.contains("Error -3006") && sPage.contains("The password is not correct."), sPage);
		// getErrorVal gives the message text for a code and an empty string for one it does not
		// know.
		assertEquals("The DB manager server did not answer. Please try again.", new EvalError().getErrorVal(-1001));
		assertEquals("", new EvalError().getErrorVal(-1));
		// The error answer calls parent.check_eval with the code, an empty second argument and the
		// message.
		assertTrue(get("/test/check?code=-3016").body().contains("parent.check_eval('-3016','','The item was not found.');"));
	}
}
