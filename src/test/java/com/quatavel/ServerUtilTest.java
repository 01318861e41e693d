/*
 * Checks ServerUtil's typed text packing of nested Hashtables and primitives, its string
 * splitting, the script text of its alert and close dialogs, posting a form over HTTP, and reading
 * property files.
 */
package com.quatavel;

import static org.junit.jupiter.api.Assertions.*;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Hashtable;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

/** Typed pack/unpack, splitting and script dialogs. */
class ServerUtilTest {
	@Test
	void nestedHashtableSurvivesPackAndUnpack() {
		Hashtable inner = new Hashtable();
		inner.put("pi", Double.valueOf(3.25));
		inner.put("big", Long.valueOf(1L << 40));
		inner.put("s", Short.valueOf((short) -7));
		inner.put("c", Character.valueOf('|'));
		inner.put("ok", Boolean.TRUE);
		Hashtable outer = new Hashtable();
		outer.put("name", "a|b 한글");
		outer.put(Integer.valueOf(5), inner);
		outer.put("empty", "");

		// unpackObject reads from the front of the buffer and removes what it read, so a fully
		// read value leaves it empty.
		StringBuffer buf = new StringBuffer(ServerUtil.packObject(outer));
		Hashtable back = (Hashtable) ServerUtil.unpackObject(buf);
		assertEquals(0, buf.length());
		assertEquals("a|b 한글", back.get("name"));
		// The nested table compares equal, so the Double, Long, Short, Character and Boolean
		// values keep their types, and a pipe and Korean text inside a value survive.
		assertEquals(inner, back.get(Integer.valueOf(5)));
		// an empty string packs as null and its pair is dropped
		assertFalse(back.containsKey("empty"));

		// consecutive values are read one after the other; an unknown tag gives null
		StringBuffer two = new StringBuffer(ServerUtil.packObject(Integer.valueOf(5)) + ServerUtil.packObject("ok"));
		assertEquals(Integer.valueOf(5), ServerUtil.unpackObject(two));
		assertEquals("ok", ServerUtil.unpackObject(two));
		assertNull(ServerUtil.unpackObject(new StringBuffer("Zabc")));
	}

	@Test
	void splitting() {
		// A trailing separator adds no extra count, yet in getStrSep leading and doubled
		// separators give empty strings.
		assertEquals(3, ServerUtil.getStrSepSize("a|b|c", '|'));
		assertEquals(2, ServerUtil.getStrSepSize("a|b|", '|'));
		assertArrayEquals(new String[] {"", "a", "", "b"}, ServerUtil.getStrSep("|a||b", '|'));
		String[] res = new String[2];
		// The array form fills the given array and returns the count; null input returns
		// ServerUtil.ERROR.
		assertEquals(2, ServerUtil.getStrSep("x|y|", '|', res));
		assertArrayEquals(new String[] {"x", "y"}, res);
		assertNull(ServerUtil.getStrSep("", '|'));
		assertEquals(ServerUtil.ERROR, ServerUtil.getStrSep(null, '|', res));
	}

	@Test
	void dialogsEscapeForScriptStrings() {
		assertEquals("<script language='JavaScript'>\n\talert('it\\'s \\u003cb\\u003e\\n');\n\tdocument.location.href='a.jsp?x=1\\u0026y=\\\"2\\\"';\n</script>",
				ServerUtil.showAlertDialog("it's <b>\n", "a.jsp?x=1&y=\"2\""));
		// A null target goes back in history; an empty message gives null.
		assertTrue(ServerUtil.showAlertDialog("m", null).contains("href='javascript:history.back()'"));
		assertNull(ServerUtil.showAlertDialog("", "p"));
		assertTrue(ServerUtil.closeDialog("bye\\").contains("alert('bye\\\\');\n\tthis.close();"));
	}

	@Test
	void sitePagePostsTheFormAndReadsTheAnswer() throws Exception {
		// getSitePage always goes to port 80 of the host; without that port only the POST itself is checked
		HttpServer http;
		// The server binds to port 80 when it can, else to any free port, and the getSitePage
		// check runs only in the first case.
		try {
			http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		} catch (Exception e) {
			http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		}
		http.createContext("/echo", ex -> {
			byte[] body = ("got " + ex.getRequestMethod() + " " + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8) + "\nend").getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		http.start();
		try {
			Properties vars = new Properties();
			vars.setProperty("q", "a b&c");
			int iPort = http.getAddress().getPort();
			try (InputStream in = new ServerUtil().sendPostMessage(new URL("http://127.0.0.1:" + iPort + "/echo"), vars)) {
				// The form body is URL-encoded: space as + and & as %26.
				assertEquals("got POST q=a+b%26c\nend", new String(in.readAllBytes(), StandardCharsets.UTF_8));
			}
			if (iPort == 80)
				assertEquals("got POST q=a+b%26cend", new ServerUtil().getSitePage("127.0.0.1", "/echo", vars));
			// An empty host and a null URL each give null.
			assertNull(new ServerUtil().getSitePage("", "/echo", vars));
			assertNull(new ServerUtil().sendPostMessage(null, vars));
		} finally {
			http.stop(0);
		}
	}

	@Test
	void propertyFiles(@TempDir Path dir) throws Exception {
		Files.writeString(dir.resolve("site.properties"), "host=example\nport = 25\n");
		// The directory is passed with its trailing slash; Properties drops the spaces around "=",
		// so "port = 25" reads as "25". A missing file or a blank directory gives null.
		Properties props = ServerUtil.readPropertyFile(dir + "/", "site.properties");
		assertEquals("example", props.getProperty("host"));
		assertEquals("25", props.getProperty("port"));
		assertNull(ServerUtil.readPropertyFile(dir + "/", "missing.properties"));
		assertNull(ServerUtil.readPropertyFile(" ", "site.properties"));
	}
}
