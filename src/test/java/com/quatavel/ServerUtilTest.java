package com.quatavel;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Hashtable;

import org.junit.jupiter.api.Test;

/** W15 typed pack/unpack, splitting and script dialogs. */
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

		StringBuffer buf = new StringBuffer(ServerUtil.packObject(outer));
		Hashtable back = (Hashtable) ServerUtil.unpackObject(buf);
		assertEquals(0, buf.length());
		assertEquals("a|b 한글", back.get("name"));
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
		assertEquals(3, ServerUtil.getStrSepSize("a|b|c", '|'));
		assertEquals(2, ServerUtil.getStrSepSize("a|b|", '|'));
		assertArrayEquals(new String[] {"", "a", "", "b"}, ServerUtil.getStrSep("|a||b", '|'));
		String[] res = new String[2];
		assertEquals(2, ServerUtil.getStrSep("x|y|", '|', res));
		assertArrayEquals(new String[] {"x", "y"}, res);
		assertNull(ServerUtil.getStrSep("", '|'));
		assertEquals(ServerUtil.ERROR, ServerUtil.getStrSep(null, '|', res));
	}

	@Test
	void dialogsEscapeForScriptStrings() {
		assertEquals("<script language='JavaScript'>\n\talert('it\\'s \\u003cb\\u003e\\n');\n\tdocument.location.href='a.jsp?x=1\\u0026y=\\\"2\\\"';\n</script>",
				ServerUtil.showAlertDialog("it's <b>\n", "a.jsp?x=1&y=\"2\""));
		assertTrue(ServerUtil.showAlertDialog("m", null).contains("href='javascript:history.back()'"));
		assertNull(ServerUtil.showAlertDialog("", "p"));
		assertTrue(ServerUtil.closeDialog("bye\\").contains("alert('bye\\\\');\n\tthis.close();"));
	}
}
