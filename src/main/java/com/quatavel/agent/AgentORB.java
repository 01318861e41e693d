package com.quatavel.agent;

import HPM_DBManager.HPI_Operation;
import HPM_DBManager.HPI_OperationHelper;

import java.util.Properties;

import org.omg.CORBA.ORB;
import org.omg.CORBA.StringHolder;
import org.omg.CosNaming.NamingContextExt;
import org.omg.CosNaming.NamingContextExtHelper;

/**
 * Holds one ORB connection to the naming service and the resolved HPI_Operation reference.
 * getInstance returns null while no connection can be made.
 */
public class AgentORB
{
	private String poaId = "1";
	private String orbHost = "127.0.0.1";
	private String orbPort = "2500";
	
	private static ORB orb = null;
	private static org.omg.CORBA.Object rootContext = null;
	private static NamingContextExt namingContext = null;
	
	public static HPI_Operation hpiOperation = null;

	private static AgentORB instance = null;

	private AgentORB()
	{
		try
		{
			// Settings come from the shared AgentConfig, so it must have loaded before this runs.
			// Missing keys use these defaults.
			this.poaId = AgentConfig.getInstance().getConfigValue("POA", "1").trim();
			this.orbHost = AgentConfig.getInstance().getConfigValue("ORB_HOST", "127.0.0.1").trim();
			this.orbPort = AgentConfig.getInstance().getConfigValue("ORB_PORT", "2500").trim();
			PLog.log(getClass().getName(), "sPOA=" + this.poaId + ", sOrbHost=" + this.orbHost + ", sOrbPort=" + this.orbPort);

			Properties prop = new Properties();
			prop.put("org.omg.CORBA.ORBInitialHost", this.orbHost);
			prop.put("org.omg.CORBA.ORBInitialPort", this.orbPort);
			// The codeset properties are set only in this constructor. An ORB that the CLog variant
			// makes has the ORB defaults.
			prop.put("com.sun.CORBA.codeset.charsets", "0x05010001, 0x00010109");        // Default codeset for char data
			prop.put("com.sun.CORBA.codeset.wcharsets", "0x00010109, 0x05010001");       // Default codeset for wchar data

			// initialize the ORB, unless the last one still serves: a new one is made only after a
			// failed lookup has destroyed it.
			if(orb == null)
				orb = ORB.init((String[])null, prop);
			rootContext = orb.resolve_initial_references("NameService");
			namingContext = NamingContextExtHelper.narrow(rootContext);

			// The bound name ends with the POA value, e.g. POA=1 gives
			// HPM_DBManager.HPI_Operation.1.
			hpiOperation = HPI_OperationHelper.narrow(namingContext.resolve_str("HPM_DBManager.HPI_Operation." + this.poaId));
		}
		catch(Exception ex)
		{
			PLog.log(ex, this.getClass().getName(), "AgentORB(), Exception.");
			// A null orb is the failure signal that getInstance checks; the failed ORB is destroyed
			// first, so its threads and sockets go with it.
			if(orb != null)
				orb.destroy();
			orb = null;
		}
	}

	private AgentORB(CLog csLog)
	{
		try
		{
			this.poaId = AgentConfig.getInstance().getConfigValue("POA", "1").trim();
			this.orbHost = AgentConfig.getInstance().getConfigValue("ORB_HOST", "127.0.0.1").trim();
			this.orbPort = AgentConfig.getInstance().getConfigValue("ORB_PORT", "2500").trim();
			csLog.log(this.getClass().getName(), "sPOA=" + this.poaId + ", sOrbHost=" + this.orbHost + ", sOrbPort=" + this.orbPort);

			Properties prop = new Properties();
			prop.put("org.omg.CORBA.ORBInitialHost", this.orbHost);
			prop.put("org.omg.CORBA.ORBInitialPort", this.orbPort);

			// initialize the ORB, unless the last one still serves
			if(orb == null)
				orb = ORB.init((String[])null, prop);
			rootContext = orb.resolve_initial_references("NameService");
			namingContext = NamingContextExtHelper.narrow(rootContext);
			hpiOperation = HPI_OperationHelper.narrow(namingContext.resolve_str("HPM_DBManager.HPI_Operation." + this.poaId));
		}
		catch(Exception ex)
		{
			csLog.log(ex, this.getClass().getName(), "AgentORB(), Exception.");
			if(orb != null)
				orb.destroy();
			orb = null;
		}
	}

	public static synchronized AgentORB getInstance()
	{
		// A retry in GetSvrTimeStr or GetSvrState that failed too leaves orb null; the connection
		// is then tried again here, so no broken instance is returned.
		if(instance == null || orb == null)
		{
			instance = new AgentORB();

			// A failed constructor leaves orb null, so no instance is kept and the next call
			// retries.
			if(orb == null)
			{
				instance = null;
			}
		}

		return instance;
	}

	public static synchronized AgentORB getInstance(CLog csLog)
	{
		if(instance == null || orb == null)
		{
			instance = new AgentORB(csLog);

			if(orb == null)
			{
				instance = null;
			}
		}

		return instance;
	}

	public int GetSvrTimeStr(StringHolder serverTime)
	{
		// -1001 is returned whenever the lookup or the call throws.
		int rCode = -1001;

		try
		{
			// The name is looked up again on each call rather than reusing the reference resolved
			// at construction.
			rootContext = orb.resolve_initial_references("NameService");
			namingContext = NamingContextExtHelper.narrow(rootContext);
			hpiOperation = HPI_OperationHelper.narrow(namingContext.resolve_str("HPM_DBManager.HPI_Operation." + this.poaId));
			rCode = hpiOperation.GetSvrTimeStr(serverTime);
		}
		catch(Exception ex)
		{
			PLog.log(ex, this.getClass().getName(), "GetSvrTimeStr(), Exception.");
			PLog.log(this.getClass().getName(), "Retry to connect ORBD.");

			// The instance is replaced by a fresh connection for later getInstance calls. This
			// call still returns -1001.
			instance = new AgentORB();
		}

		return rCode;
	}

	public int GetSvrState(CLog csLog)
	{
		int rCode = -1001;

		try
		{
			rootContext = orb.resolve_initial_references("NameService");
			namingContext = NamingContextExtHelper.narrow(rootContext);
			hpiOperation = HPI_OperationHelper.narrow(namingContext.resolve_str("HPM_DBManager.HPI_Operation." + this.poaId));
			rCode = hpiOperation.GetSvrState();
		}
		catch(Exception ex)
		{
			csLog.log(ex, this.getClass().getName(), "GetSvrState(), Exception.");
			csLog.log(this.getClass().getName(), "Retry to connect ORBD.");

			// Same retry as GetSvrTimeStr, but through the CLog constructor.
			instance = new AgentORB(csLog);
		}

		return rCode;
	}
}
