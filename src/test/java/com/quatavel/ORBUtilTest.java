package com.quatavel;

import static org.junit.jupiter.api.Assertions.*;

import java.net.ServerSocket;

import org.junit.jupiter.api.Test;

import HPM_DBManager.DBManagerServer;
import HPM_DBManager.HP_SessionInfoHolder;
import HPM_DBManager.HP_UserInfo;

/** DB manager access through ORBUtil, against the stand-in. */
public class ORBUtilTest {
	public static int freePort() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	@Test
	void forwardsFailsWithMinus1001AndReconnects() throws Exception {
		int iPort = freePort();
		ServerConfig.getInstance().propMaps.put("ORB_PORT", String.valueOf(iPort));
		assertNull(ORBUtil.getInstance(), "nothing listens yet");

		DBManagerServer server = DBManagerServer.start(iPort, "1");
		ORBUtil orbUtil = ORBUtil.getInstance();
		assertNotNull(orbUtil);
		HP_SessionInfoHolder holder = new HP_SessionInfoHolder();
		assertEquals(1, orbUtil.GetSessionInfoByLoginID("admin", holder));
		assertEquals("admin123", holder.value.PASSWD);
		assertEquals(1, holder.value.TYPE);
		assertEquals(-3016, orbUtil.GetSessionInfoByLoginID("nobody", new HP_SessionInfoHolder()));
		// calls that throw (here a user with no fields set) reconnect without leaving an ORB's threads behind each time
		int iThreads = Thread.activeCount();
		for (int i = 0; i < 10; i++)
			assertEquals(-1001, orbUtil.UserUpdate(new HP_UserInfo()));
		assertEquals(4, orbUtil.GetAllInfoStatCnt());
		assertTrue(Thread.activeCount() < iThreads + 5, Thread.activeCount() + " threads, " + iThreads + " before");

		server.stop();
		assertEquals(-1001, orbUtil.GetSessionInfoByLoginID("admin", new HP_SessionInfoHolder()));

		server = DBManagerServer.start(iPort, "1");
		try {
			// the failed call rebuilt the connection; a call after the server is back retries it once more
			int iRet = ORBUtil.getInstance().GetAllInfoStatCnt();
			if (iRet == -1001)
				iRet = ORBUtil.getInstance().GetAllInfoStatCnt();
			assertEquals(4, iRet);
		} finally {
			server.stop();
		}
	}
}
