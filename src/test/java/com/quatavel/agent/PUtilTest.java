package com.quatavel.agent;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Agent helpers. */
class PUtilTest {
	@Test
	void timeConversions() {
		long lA = PUtil.time2Long("20261217093000");
		long lB = PUtil.time2Long("20261217093105");
		// milliseconds are those of the moment of the call, so compare whole seconds
		assertEquals(65, lB / 1000 - lA / 1000);

		TimeZone tz = TimeZone.getDefault();
		try {
			TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
			assertEquals("20261217120000", PUtil.getGMTTimeByTimeDiffDaylight("20261217200000", 8, false));
			// in December there is no daylight time: the same answer
			assertEquals("20261217120000", PUtil.getGMTTimeByTimeDiffDaylight("20261217200000", 8, true));
			// in July daylight time subtracts one more hour, across midnight
			assertEquals("20260630230000", PUtil.getGMTTimeByTimeDiffDaylight("20260701080000", 8, true));
			assertEquals("20260701130000", PUtil.getGMTTimeByTimeDiffDaylight("20260701080000", -5, false));
		} finally {
			TimeZone.setDefault(tz);
		}
	}

	@Test
	void hexAndBase64Files(@TempDir Path dir) throws Exception {
		byte[] b = PUtil.str2ByteArr("1AFF7", 4);
		assertArrayEquals(new byte[] {0x1A, (byte) 0xFF, 0x70, 0x00}, b);
		assertEquals("1AFF7000", PUtil.byteArr2Str(b, 4));
		// lower case and other characters count as 0
		assertArrayEquals(new byte[] {0x00, 0x0A}, PUtil.str2ByteArr("ffxA", 2));

		String sFile = dir.resolve("cmd.b64").toString();
		assertEquals(0, PUtil.encodeFile(sFile, "echo hi\nls /"));
		assertEquals("echo hi\nls /", PUtil.decodeFileToStr(sFile));
		assertEquals(-1, PUtil.encodeFile("", "x"));
		assertEquals(-2, PUtil.encodeFile(sFile, ""));
		assertNull(PUtil.decodeFileToStr(null));
	}
}
