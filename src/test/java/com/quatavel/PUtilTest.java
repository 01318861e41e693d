/*
 * Checks that PUtil writes a settings XML file, reads it back as a sorted map and backs up the
 * file it replaces, and checks its string, date and encoding helpers; config first makes sure
 * ServerConfig can load from the working directory.
 */
package com.quatavel;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.TreeMap;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Settings file edit and text helpers. */
class PUtilTest {
	@BeforeAll
	static void config() {
		assertNotNull(ServerConfig.getInstance(), "tests run from the folder where C:/INFO/web/conf leads to conf/");
	}

	@Test
	void configMapIsReadWrittenAndBackedUp(@TempDir Path dir) throws Exception {
		String sConf = dir.resolve("site.xml").toString();
		String sXml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<!DOCTYPE properties SYSTEM \"http://java.sun.com/dtd/properties.dtd\">\n"
				+ "<properties><entry key=\"B\"> two </entry><entry key=\"A\">één</entry></properties>";
		// A successful write returns the length of the XML text, counted in characters.
		assertEquals(sXml.length(), PUtil.writeConfigMap(sConf, sXml, "admin"));
		TreeMap map = PUtil.readConfigMap(sConf);
		// Keys come back sorted and values trimmed, so " two " reads as "two", and non-ASCII text
		// survives.
		assertEquals("[A, B]", map.keySet().toString());
		assertEquals("two", map.get("B"));
		assertEquals("één", map.get("A"));

		// a second write keeps the first file as site.xml.admin.<time>
		assertTrue(PUtil.writeConfigMap(sConf, sXml.replace(" two ", "three"), "admin") > 0);
		assertEquals("three", PUtil.readConfigMap(sConf).get("B"));
		// Only the replaced file is kept as a backup, named after the settings file and the user.
		File[] backups = dir.toFile().listFiles((d, n) -> n.startsWith("site.xml.admin"));
		assertEquals(1, backups.length);
		assertTrue(Files.readString(backups[0].toPath()).contains(" two "));

		assertNull(PUtil.readConfigMap(dir.resolve("missing.xml").toString()));
		// A null path fails at the rename step and a path in a missing directory at the write
		// step, each with its own Define code.
		assertEquals(Define.CONFIG_RENAME_FAIL, PUtil.writeConfigMap(null, sXml, "admin"));
		assertEquals(Define.CONFIG_WRITE_FAIL, PUtil.writeConfigMap(dir.resolve("no/such/dir.xml").toString(), sXml, "admin"));
	}

	@Test
	void textHelpers() {
		// A trailing separator yields an empty last item, a multi-character separator works, and
		// empty input gives null.
		assertArrayEquals(new String[] {"a", "b", ""}, PUtil.ExtractItem("a,b,", ","));
		assertArrayEquals(new String[] {"a", "b"}, PUtil.ExtractItem("a::b", "::"));
		assertNull(PUtil.ExtractItem("", ","));
		assertEquals("a &lt;b&gt; &amp;amp; \"q\"", PUtil.htmlConv("a <b> &amp; \"q\""));
		assertEquals("&#34;x&#34; &lt;", PUtil.htmlValConv("\"x\" <"));
		assertEquals("abc-def-g", PUtil.getWrapStr("abcdefg", "-", 3));
		assertEquals("abc", PUtil.getWrapStr("abc", "-", 3));
		assertEquals("12/17/2026 09:30:05", PUtil.getDateTimeStr("20261217093005"));
		assertEquals("12/17/2026", PUtil.getDateStr("20261217093005"));
		// A time string shorter than 14 digits gives an empty date.
		assertEquals("", PUtil.getDateStr("2026121709300"));
		assertEquals("a<br>b\nc", PUtil.getTextAreaStr("a\r\nb\nc"));
		assertEquals("Administrator", PUtil.getUserTypeStr((byte) 1));
		assertEquals("Unkwon", PUtil.getUserTypeStr((byte) 9));
		assertEquals("ab", PUtil.getLimitedStr("abc", 2));
		assertEquals("abc", PUtil.getLimitedStr("abc", 9));
		assertEquals("C:/up/f.txt", PUtil.getAbsFilePathStr("C:/up", "f.txt"));
		assertEquals("C:\\up\\f.txt", PUtil.getAbsFilePathStr("C:\\up", "f.txt"));
		assertEquals("héllo", PUtil.decodeString(PUtil.encodeString("héllo")));
		assertEquals("0AFF", PUtil.bytesToHex(new byte[] {0x0A, (byte) 0xFF}));
		String sPass = PUtil.getNewPass(6, 8);
		assertTrue(sPass.length() >= 6 && sPass.length() <= 8 && sPass.chars().allMatch(c -> c >= 65 && c <= 122));
	}
}
