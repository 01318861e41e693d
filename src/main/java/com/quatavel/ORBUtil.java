/*
 * Keeps one CORBA connection for the whole process to two remote interfaces, HPI_Admin and
 * HPI_Operation, found through the naming service. Instance wrappers forward calls to them and
 * return an int code. The private constructor creates or reuses the static ORB, resolves both
 * references and stores them in static fields, so every ORBUtil instance shares one connection.
 * getInstance returns the cached instance, or null while no connection could be made. Each wrapper
 * presets -1001, forwards its arguments unchanged, and on any exception logs and rebinds by
 * constructing a new ORBUtil before returning. Static helpers recode strings between a UTF-8
 * reading and an ISO-8859-1 reading, and the class-name overload of ConvUTF8 applies that recoding
 * field by field to the holder types the query wrappers take.
 */
package com.quatavel;

import HPM_DBManager.HPI_Admin;
import HPM_DBManager.HPI_AdminHelper;
import HPM_DBManager.HPI_Operation;
import HPM_DBManager.HPI_OperationHelper;
import HPM_DBManager.HP_Gateway;
import HPM_DBManager.HP_GatewayArrHolder;
import HPM_DBManager.HP_InfoDesc;
import HPM_DBManager.HP_InfoDescArrHolder;
import HPM_DBManager.HP_InfoDescHolder;
import HPM_DBManager.HP_InfoHead;
import HPM_DBManager.HP_InfoHeadArrHolder;
import HPM_DBManager.HP_InfoHeadHolder;
import HPM_DBManager.HP_InfoStat;
import HPM_DBManager.HP_InfoStatArrHolder;
import HPM_DBManager.HP_InfoStatHolder;
import HPM_DBManager.HP_InvItemInfoHolder;
import HPM_DBManager.HP_ItemInfo;
import HPM_DBManager.HP_ItemInfoArrHolder;
import HPM_DBManager.HP_ItemInfoHolder;
import HPM_DBManager.HP_ParamInfoArrHolder;
import HPM_DBManager.HP_ParamInfoHolder;
import HPM_DBManager.HP_SessionInfoHolder;
import HPM_DBManager.HP_UserCont;
import HPM_DBManager.HP_UserContArrHolder;
import HPM_DBManager.HP_UserContHolder;
import HPM_DBManager.HP_UserInfo;
import HPM_DBManager.HP_UserInfoArrHolder;
import HPM_DBManager.HP_UserInfoHolder;
import HPM_DBManager.HP_UserRoleArrHolder;
import HPM_DBManager.HP_UserRoleHolder;

import java.io.UnsupportedEncodingException;
import java.util.Properties;

import org.omg.CORBA.ORB;
import org.omg.CORBA.StringHolder;
import org.omg.CosNaming.NamingContextExt;
import org.omg.CosNaming.NamingContextExtHelper;

/**
 * Instances carry no state of their own: every field is static, so any two instances reach the
 * same ORB and the same two remote references.
 */
public class ORBUtil {
		
	/**
	 * Survives successful reconnects, which reuse it; null means no ORB exists yet or the last
	 * connect destroyed it, and getInstance reads null as failure.
	 */
	private static ORB orb = null;
	/**
	 * Only an intermediate of the constructor, the NameService reference before narrowing; nothing
	 * outside the constructor reads it.
	 */
	private static org.omg.CORBA.Object orbObject = null;
	/**
	 * Set on each constructor run that gets past the NameService lookup, and read only by the
	 * constructor to resolve the two names.
	 */
	private static NamingContextExt namingContext = null;
	/**
	 * Public and static, so outside code can call it directly; such calls bypass the wrappers'
	 * -1001 default and reconnect. It stays null until a constructor run gets through the admin
	 * lookup.
	 */
	public static HPI_Admin hpiAdmin = null;
	/**
	 * Used by every query wrapper from GetSessionInfoByLoginID on; while it is null, each of them
	 * catches the NullPointerException and takes the reconnect path.
	 */
	public static HPI_Operation hpiOperation = null;
	
	/**
	 * Written by getInstance and by every wrapper's catch block. The wrappers store the new object
	 * whether or not its connection worked, so a non-null value alone does not mean a connection
	 * exists.
	 */
	private static ORBUtil instance = null;
	
	/**
	 * Private; reached only through getInstance or the reconnect in the wrappers. It never throws:
	 * any failure is logged only with debug on and leaves orb null. It holds the class lock, as
	 * getInstance does, so two reconnects cannot overwrite the shared ORB and bindings at once.
	 */
	private ORBUtil()
	{
		// This is the same lock as the static synchronized getInstance. When getInstance
		// constructs, it already holds the lock and simply reenters it; a wrapper's reconnect must
		// acquire it and waits while another connect is running.
		synchronized (ORBUtil.class) {
			try {
				// All three settings are trimmed, so surrounding spaces never reach the ORB
				// properties or the names looked up. The POA value becomes the suffix of both
				// names: with POA 1 they are HPM_DBManager.HPI_Admin.1 and
				// HPM_DBManager.HPI_Operation.1.
				String sPOA = ServerConfig.getInstance().getConfigValue("POA", "1").trim();
				String sOrbHost = ServerConfig.getInstance().getConfigValue("ORB_HOST", "127.0.0.1").trim();
				String sOrbPort = ServerConfig.getInstance().getConfigValue("ORB_PORT", "2500").trim();
			
				// Logged before any connection attempt, so a later failure can be matched to the
				// host, port and suffix that were tried.
				if (PLog.debugEnable)
					PLog.log(this.getClass().getName(), "sPOA=" + sPOA + ", " + "sOrbHost=" + sOrbHost + ", " + "sOrbPort=" + sOrbPort);

				// A fresh Properties object is built on every run, but it only matters when
				// ORB.init runs; an existing ORB keeps the settings it was created with.
				Properties props = new Properties();
				// The standard OMG initial host and port properties tell
				// resolve_initial_references where to reach the naming service.
				props.put("org.omg.CORBA.ORBInitialHost", sOrbHost);
				props.put("org.omg.CORBA.ORBInitialPort", sOrbPort);
				// Two vendor-specific codeset lists, for char and for wchar data, name the same
				// two values in opposite orders; they act only in an ORB that reads com.sun.CORBA
				// keys.
				props.put("com.sun.CORBA.codeset.charsets", "0x05010001, 0x00010109");
				props.put("com.sun.CORBA.codeset.wcharsets", "0x00010109, 0x05010001");
			
				// Null args means the ORB takes its settings only from props. One ORB serves every
				// reconnect; a new one is made only after a failed lookup has destroyed the last.
				if (orb == null)
					orb = ORB.init((String[])null, props);
				// A naming service that cannot be reached may fail here or at the narrow below,
				// because a Helper narrow queries the remote object's type; the catch handles both
				// cases.
				orbObject = orb.resolve_initial_references("NameService");
				namingContext = NamingContextExtHelper.narrow(orbObject);

				// 1. Binding HPI_Admin.
				org.omg.CORBA.Object objectHPA = namingContext.resolve_str("HPM_DBManager.HPI_Admin." + sPOA);
				// narrow throws BAD_PARAM if the resolved object does not support HPI_Admin, and
				// the catch treats that like any other failure.
				hpiAdmin = HPI_AdminHelper.narrow(objectHPA);
			
				// 2. Binding HPI_Operation.
				org.omg.CORBA.Object objectHPO = namingContext.resolve_str("HPM_DBManager.HPI_Operation." + sPOA);
				// Reached only after the admin binding succeeded, so a run that ends normally has
				// replaced both references.
				hpiOperation = HPI_OperationHelper.narrow(objectHPO);
			} catch (Exception ex) {
				// With debug off, a failed connect leaves no trace from this block; the only log
				// line is the unconditional retry message the wrappers write.
				if (PLog.debugEnable)
					PLog.log(ex, this.getClass().getName(), "ORBUtil(), Exception.");
				// A null orb is the failure signal that getInstance checks; the failed ORB is destroyed
				// first, so its threads and sockets go with it. If only the second lookup fails,
				// hpiAdmin already holds the new reference while hpiOperation keeps whatever it held
				// before, possibly null.
				if (orb != null)
					orb.destroy();
				// Cleared whether or not destroy ran. The next constructor run then calls ORB.init
				// again with freshly read settings, so a changed host or port takes effect only
				// after such a failure.
				orb = null;
			}
		}
	}
	
	/**
	 * Returns null when the connect failed, so callers must test the result before calling a
	 * wrapper on it.
	 */
	public static synchronized ORBUtil getInstance()
	{
		// A live instance is returned as is, and nothing here tests whether its connection still
		// works. A stale connection is replaced only by the reconnect in the wrappers; when that
		// reconnect failed too (orb null), the connection is tried again here.
		if (instance == null || orb == null) {
			// Runs the connect under the lock this method already holds, so two threads cannot
			// both build an instance here at once.
			instance = new ORBUtil();
			// The failed object is dropped rather than cached, so the next call connects again
			// instead of handing out an instance whose references may be null.
			if (orb == null)
				instance = null;
		}
		return instance;
	}
		
    /**
     * Re-reads the UTF-8 bytes of a string as ISO-8859-1, one char per byte. For example é
     * (U+00E9) has UTF-8 bytes C3 A9 and comes back as the two chars U+00C3 U+00A9, so the result
     * is never shorter than the input. ConvUTF8(String) undoes it for any input without unpaired
     * surrogates.
     */
    public static String Conv8859(String str) throws UnsupportedEncodingException
	{
		if (str == null || str.equals(""))
			return str;
		// 8859_1 maps each byte value 0x00 to 0xFF to the char with the same value, so no byte is
		// lost in this step.
		return new String(str.getBytes("UTF8"), "8859_1");
	}
    
    /**
     * The inverse of Conv8859: each char is encoded as one ISO-8859-1 byte and the bytes are
     * decoded as UTF-8, so the two chars U+00C3 U+00A9 become é again. Chars above U+00FF have no
     * ISO-8859-1 byte and become '?', and byte runs that are not valid UTF-8 decode to U+FFFD.
     * Plain ASCII passes through unchanged.
     */
    public static String ConvUTF8(String str)
	{
		try {
			// Null and empty strings come back as they are, which lets the struct overload call
			// this on fields the server left null.
			if (str == null || str.equals(""))
				return str;
		
			return new String(str.getBytes("8859_1"), "UTF8");
		} catch (UnsupportedEncodingException e) {
			// T is inferred as RuntimeException, so no throws clause is needed, and the
			// UnsupportedEncodingException reaches the caller unwrapped. Every Java platform must
			// support both charsets, so this branch is not expected to run.
			throw ORBUtil.<RuntimeException>sneakyThrow(e);
		}
	}

    /**
     * Converts in place the string fields of the struct, or of the struct array, inside a holder,
     * chosen by exact match of ClassName against the holder's fully qualified name. obj, cnt and
     * ClassName must agree. A ClassName naming another type than obj makes the cast throw
     * ClassCastException. For array holders, a cnt above value.length throws
     * ArrayIndexOutOfBoundsException after the earlier elements were already converted.
     */
    public static void ConvUTF8(Object obj, int cnt, String ClassName)
	{
		// A null obj, or a null or empty ClassName, returns with nothing changed and nothing
		// logged, unlike an unknown name, which reaches the debug log in the final else.
		if (obj == null || ClassName == null || ClassName.equals(""))
			return;
		
		// For single-struct holders cnt only acts as a switch: any value above zero converts the
		// one struct once. A zero or negative cnt fails every branch test and ends in the else,
		// which logs even a known name as not found.
		if (ClassName.equals("HPM_DBManager.HP_UserInfoHolder") && cnt > 0) 
		{
			((HP_UserInfoHolder)obj).value.LOGINID = ConvUTF8(((HP_UserInfoHolder)obj).value.LOGINID);
			((HP_UserInfoHolder)obj).value.PASSWD = ConvUTF8(((HP_UserInfoHolder)obj).value.PASSWD);
			((HP_UserInfoHolder)obj).value.FIRSTNAME = ConvUTF8(((HP_UserInfoHolder)obj).value.FIRSTNAME);
			((HP_UserInfoHolder)obj).value.MIDDLENAME = ConvUTF8(((HP_UserInfoHolder)obj).value.MIDDLENAME);
			((HP_UserInfoHolder)obj).value.LASTNAME = ConvUTF8(((HP_UserInfoHolder)obj).value.LASTNAME);
			((HP_UserInfoHolder)obj).value.PHONE = ConvUTF8(((HP_UserInfoHolder)obj).value.PHONE);
			((HP_UserInfoHolder)obj).value.EMAIL = ConvUTF8(((HP_UserInfoHolder)obj).value.EMAIL);
			((HP_UserInfoHolder)obj).value.SECQUESTION = ConvUTF8(((HP_UserInfoHolder)obj).value.SECQUESTION);
			((HP_UserInfoHolder)obj).value.SECANSWER = ConvUTF8(((HP_UserInfoHolder)obj).value.SECANSWER);
			((HP_UserInfoHolder)obj).value.OPERATOR = ConvUTF8(((HP_UserInfoHolder)obj).value.OPERATOR);
		}
		else if (ClassName.equals("HPM_DBManager.HP_UserInfoArrHolder") && cnt > 0) 
		{
			// Converts only elements 0 to cnt-1: with value.length 10 and cnt 3, elements 3 to 9
			// keep their raw text. A null element throws NullPointerException.
			for (int i = 0; i < cnt; i ++) {
				((HP_UserInfoArrHolder)obj).value[i].LOGINID = ConvUTF8(((HP_UserInfoArrHolder)obj).value[i].LOGINID);
				((HP_UserInfoArrHolder)obj).value[i].PASSWD = ConvUTF8(((HP_UserInfoArrHolder)obj).value[i].PASSWD);
				((HP_UserInfoArrHolder)obj).value[i].FIRSTNAME = ConvUTF8(((HP_UserInfoArrHolder)obj).value[i].FIRSTNAME);
				((HP_UserInfoArrHolder)obj).value[i].MIDDLENAME = ConvUTF8(((HP_UserInfoArrHolder)obj).value[i].MIDDLENAME);
				((HP_UserInfoArrHolder)obj).value[i].LASTNAME = ConvUTF8(((HP_UserInfoArrHolder)obj).value[i].LASTNAME);
				((HP_UserInfoArrHolder)obj).value[i].PHONE = ConvUTF8(((HP_UserInfoArrHolder)obj).value[i].PHONE);
				((HP_UserInfoArrHolder)obj).value[i].EMAIL = ConvUTF8(((HP_UserInfoArrHolder)obj).value[i].EMAIL);
				((HP_UserInfoArrHolder)obj).value[i].SECQUESTION = ConvUTF8(((HP_UserInfoArrHolder)obj).value[i].SECQUESTION);
				((HP_UserInfoArrHolder)obj).value[i].SECANSWER = ConvUTF8(((HP_UserInfoArrHolder)obj).value[i].SECANSWER);
				((HP_UserInfoArrHolder)obj).value[i].OPERATOR = ConvUTF8(((HP_UserInfoArrHolder)obj).value[i].OPERATOR);
			}
		}
		else if (ClassName.equals("HPM_DBManager.HP_SessionInfoHolder") && cnt > 0) 
		{
			((HP_SessionInfoHolder)obj).value.LOGINID = ConvUTF8(((HP_SessionInfoHolder)obj).value.LOGINID);
			((HP_SessionInfoHolder)obj).value.PASSWD = ConvUTF8(((HP_SessionInfoHolder)obj).value.PASSWD);
			((HP_SessionInfoHolder)obj).value.FIRSTNAME = ConvUTF8(((HP_SessionInfoHolder)obj).value.FIRSTNAME);
			((HP_SessionInfoHolder)obj).value.MIDDLENAME = ConvUTF8(((HP_SessionInfoHolder)obj).value.MIDDLENAME);
			((HP_SessionInfoHolder)obj).value.LASTNAME = ConvUTF8(((HP_SessionInfoHolder)obj).value.LASTNAME);
		}
		else if (ClassName.equals("HPM_DBManager.HP_InfoDescHolder") && cnt > 0) 
		{
			((HP_InfoDescHolder)obj).value.NAME = ConvUTF8(((HP_InfoDescHolder)obj).value.NAME);
			((HP_InfoDescHolder)obj).value.TITLE = ConvUTF8(((HP_InfoDescHolder)obj).value.TITLE);
			((HP_InfoDescHolder)obj).value.EMAILTO = ConvUTF8(((HP_InfoDescHolder)obj).value.EMAILTO);
			((HP_InfoDescHolder)obj).value.CONFIGS = ConvUTF8(((HP_InfoDescHolder)obj).value.CONFIGS);
			((HP_InfoDescHolder)obj).value.OPERATOR = ConvUTF8(((HP_InfoDescHolder)obj).value.OPERATOR);
		}
		else if (ClassName.equals("HPM_DBManager.HP_InfoDescArrHolder") && cnt > 0) 
		{
			// Each element gets the same five fields as the single HP_InfoDescHolder branch, so
			// the two branches must be changed together.
			for (int i = 0; i < cnt; i ++) {
				((HP_InfoDescArrHolder)obj).value[i].NAME = ConvUTF8(((HP_InfoDescArrHolder)obj).value[i].NAME);
				((HP_InfoDescArrHolder)obj).value[i].TITLE = ConvUTF8(((HP_InfoDescArrHolder)obj).value[i].TITLE);
				((HP_InfoDescArrHolder)obj).value[i].EMAILTO = ConvUTF8(((HP_InfoDescArrHolder)obj).value[i].EMAILTO);
				((HP_InfoDescArrHolder)obj).value[i].CONFIGS = ConvUTF8(((HP_InfoDescArrHolder)obj).value[i].CONFIGS);
				((HP_InfoDescArrHolder)obj).value[i].OPERATOR = ConvUTF8(((HP_InfoDescArrHolder)obj).value[i].OPERATOR);
			}
		}
		else if (ClassName.equals("HPM_DBManager.HP_ItemInfoHolder") && cnt > 0) 
		{
			((HP_ItemInfoHolder)obj).value.NAME = ConvUTF8(((HP_ItemInfoHolder)obj).value.NAME);
			((HP_ItemInfoHolder)obj).value.CONTENTS = ConvUTF8(((HP_ItemInfoHolder)obj).value.CONTENTS);
			((HP_ItemInfoHolder)obj).value.FILE1 = ConvUTF8(((HP_ItemInfoHolder)obj).value.FILE1);
			((HP_ItemInfoHolder)obj).value.FILE2 = ConvUTF8(((HP_ItemInfoHolder)obj).value.FILE2);
			((HP_ItemInfoHolder)obj).value.PARAM1 = ConvUTF8(((HP_ItemInfoHolder)obj).value.PARAM1);
			((HP_ItemInfoHolder)obj).value.PARAM2 = ConvUTF8(((HP_ItemInfoHolder)obj).value.PARAM2);
			((HP_ItemInfoHolder)obj).value.OPERATOR = ConvUTF8(((HP_ItemInfoHolder)obj).value.OPERATOR);
			((HP_ItemInfoHolder)obj).value.EMAILTO = ConvUTF8(((HP_ItemInfoHolder)obj).value.EMAILTO);
			((HP_ItemInfoHolder)obj).value.VAR0 = ConvUTF8(((HP_ItemInfoHolder)obj).value.VAR0);
			((HP_ItemInfoHolder)obj).value.VAR1 = ConvUTF8(((HP_ItemInfoHolder)obj).value.VAR1);
			((HP_ItemInfoHolder)obj).value.VAR2 = ConvUTF8(((HP_ItemInfoHolder)obj).value.VAR2);
			((HP_ItemInfoHolder)obj).value.VAR3 = ConvUTF8(((HP_ItemInfoHolder)obj).value.VAR3);
			((HP_ItemInfoHolder)obj).value.VAR4 = ConvUTF8(((HP_ItemInfoHolder)obj).value.VAR4);
			((HP_ItemInfoHolder)obj).value.VAR5 = ConvUTF8(((HP_ItemInfoHolder)obj).value.VAR5);
			((HP_ItemInfoHolder)obj).value.VAR6 = ConvUTF8(((HP_ItemInfoHolder)obj).value.VAR6);
			((HP_ItemInfoHolder)obj).value.VAR7 = ConvUTF8(((HP_ItemInfoHolder)obj).value.VAR7);
			((HP_ItemInfoHolder)obj).value.VAR8 = ConvUTF8(((HP_ItemInfoHolder)obj).value.VAR8);
			((HP_ItemInfoHolder)obj).value.VAR9 = ConvUTF8(((HP_ItemInfoHolder)obj).value.VAR9);
			((HP_ItemInfoHolder)obj).value.TEXT0 = ConvUTF8(((HP_ItemInfoHolder)obj).value.TEXT0);
			((HP_ItemInfoHolder)obj).value.TEXT1 = ConvUTF8(((HP_ItemInfoHolder)obj).value.TEXT1);
		}
		else if (ClassName.equals("HPM_DBManager.HP_ItemInfoArrHolder") && cnt > 0) 
		{
			// Twenty fields per element, matching the single HP_ItemInfoHolder branch field for
			// field; a field added to only one branch converts on only one path.
			for (int i = 0; i < cnt; i ++) {
				((HP_ItemInfoArrHolder)obj).value[i].NAME = ConvUTF8(((HP_ItemInfoArrHolder)obj).value[i].NAME);
				((HP_ItemInfoArrHolder)obj).value[i].CONTENTS = ConvUTF8(((HP_ItemInfoArrHolder)obj).value[i].CONTENTS);
				((HP_ItemInfoArrHolder)obj).value[i].FILE1 = ConvUTF8(((HP_ItemInfoArrHolder)obj).value[i].FILE1);
				((HP_ItemInfoArrHolder)obj).value[i].FILE2 = ConvUTF8(((HP_ItemInfoArrHolder)obj).value[i].FILE2);
				((HP_ItemInfoArrHolder)obj).value[i].PARAM1 = ConvUTF8(((HP_ItemInfoArrHolder)obj).value[i].PARAM1);
				((HP_ItemInfoArrHolder)obj).value[i].PARAM2 = ConvUTF8(((HP_ItemInfoArrHolder)obj).value[i].PARAM2);
				((HP_ItemInfoArrHolder)obj).value[i].OPERATOR = ConvUTF8(((HP_ItemInfoArrHolder)obj).value[i].OPERATOR);
				((HP_ItemInfoArrHolder)obj).value[i].EMAILTO = ConvUTF8(((HP_ItemInfoArrHolder)obj).value[i].EMAILTO);
				((HP_ItemInfoArrHolder)obj).value[i].VAR0 = ConvUTF8(((HP_ItemInfoArrHolder)obj).value[i].VAR0);
				((HP_ItemInfoArrHolder)obj).value[i].VAR1 = ConvUTF8(((HP_ItemInfoArrHolder)obj).value[i].VAR1);
				((HP_ItemInfoArrHolder)obj).value[i].VAR2 = ConvUTF8(((HP_ItemInfoArrHolder)obj).value[i].VAR2);
				((HP_ItemInfoArrHolder)obj).value[i].VAR3 = ConvUTF8(((HP_ItemInfoArrHolder)obj).value[i].VAR3);
				((HP_ItemInfoArrHolder)obj).value[i].VAR4 = ConvUTF8(((HP_ItemInfoArrHolder)obj).value[i].VAR4);
				((HP_ItemInfoArrHolder)obj).value[i].VAR5 = ConvUTF8(((HP_ItemInfoArrHolder)obj).value[i].VAR5);
				((HP_ItemInfoArrHolder)obj).value[i].VAR6 = ConvUTF8(((HP_ItemInfoArrHolder)obj).value[i].VAR6);
				((HP_ItemInfoArrHolder)obj).value[i].VAR7 = ConvUTF8(((HP_ItemInfoArrHolder)obj).value[i].VAR7);
				((HP_ItemInfoArrHolder)obj).value[i].VAR8 = ConvUTF8(((HP_ItemInfoArrHolder)obj).value[i].VAR8);
				((HP_ItemInfoArrHolder)obj).value[i].VAR9 = ConvUTF8(((HP_ItemInfoArrHolder)obj).value[i].VAR9);
				((HP_ItemInfoArrHolder)obj).value[i].TEXT0 = ConvUTF8(((HP_ItemInfoArrHolder)obj).value[i].TEXT0);
				((HP_ItemInfoArrHolder)obj).value[i].TEXT1 = ConvUTF8(((HP_ItemInfoArrHolder)obj).value[i].TEXT1);
			}
		}
		else if (ClassName.equals("HPM_DBManager.HP_InfoStatHolder") && cnt > 0) 
		{
			((HP_InfoStatHolder)obj).value.INFONAME = ConvUTF8(((HP_InfoStatHolder)obj).value.INFONAME);
			((HP_InfoStatHolder)obj).value.NAME = ConvUTF8(((HP_InfoStatHolder)obj).value.NAME);
			((HP_InfoStatHolder)obj).value.COLOR = ConvUTF8(((HP_InfoStatHolder)obj).value.COLOR);
			((HP_InfoStatHolder)obj).value.OPERATOR = ConvUTF8(((HP_InfoStatHolder)obj).value.OPERATOR);
		}
		else if (ClassName.equals("HPM_DBManager.HP_InfoStatArrHolder") && cnt > 0) 
		{
			// Four fields per element, as in the HP_InfoStatHolder branch; with cnt 0 the loop is
			// never reached, because the branch test requires cnt > 0.
			for (int i = 0; i < cnt; i ++) {
				((HP_InfoStatArrHolder)obj).value[i].INFONAME = ConvUTF8(((HP_InfoStatArrHolder)obj).value[i].INFONAME);
				((HP_InfoStatArrHolder)obj).value[i].NAME = ConvUTF8(((HP_InfoStatArrHolder)obj).value[i].NAME);
				((HP_InfoStatArrHolder)obj).value[i].COLOR = ConvUTF8(((HP_InfoStatArrHolder)obj).value[i].COLOR);
				((HP_InfoStatArrHolder)obj).value[i].OPERATOR = ConvUTF8(((HP_InfoStatArrHolder)obj).value[i].OPERATOR);
			}
		}
		else if (ClassName.equals("HPM_DBManager.HP_InfoHeadHolder") && cnt > 0) 
		{
			((HP_InfoHeadHolder)obj).value.HEAD_ID = ConvUTF8(((HP_InfoHeadHolder)obj).value.HEAD_ID);
			((HP_InfoHeadHolder)obj).value.HEAD_STATUS = ConvUTF8(((HP_InfoHeadHolder)obj).value.HEAD_STATUS);
			((HP_InfoHeadHolder)obj).value.HEAD_NAME = ConvUTF8(((HP_InfoHeadHolder)obj).value.HEAD_NAME);
			((HP_InfoHeadHolder)obj).value.HEAD_CONTENTS = ConvUTF8(((HP_InfoHeadHolder)obj).value.HEAD_CONTENTS);
			((HP_InfoHeadHolder)obj).value.HEAD_FILE1 = ConvUTF8(((HP_InfoHeadHolder)obj).value.HEAD_FILE1);
			((HP_InfoHeadHolder)obj).value.HEAD_FILE2 = ConvUTF8(((HP_InfoHeadHolder)obj).value.HEAD_FILE2);
			((HP_InfoHeadHolder)obj).value.HEAD_PARAM1 = ConvUTF8(((HP_InfoHeadHolder)obj).value.HEAD_PARAM1);
			((HP_InfoHeadHolder)obj).value.HEAD_PARAM2 = ConvUTF8(((HP_InfoHeadHolder)obj).value.HEAD_PARAM2);
			((HP_InfoHeadHolder)obj).value.HEAD_OPERATOR = ConvUTF8(((HP_InfoHeadHolder)obj).value.HEAD_OPERATOR);
			((HP_InfoHeadHolder)obj).value.HEAD_UPDATED = ConvUTF8(((HP_InfoHeadHolder)obj).value.HEAD_UPDATED);
			((HP_InfoHeadHolder)obj).value.HEAD_VAR0 = ConvUTF8(((HP_InfoHeadHolder)obj).value.HEAD_VAR0);
			((HP_InfoHeadHolder)obj).value.HEAD_VAR1 = ConvUTF8(((HP_InfoHeadHolder)obj).value.HEAD_VAR1);
			((HP_InfoHeadHolder)obj).value.HEAD_VAR2 = ConvUTF8(((HP_InfoHeadHolder)obj).value.HEAD_VAR2);
			((HP_InfoHeadHolder)obj).value.HEAD_VAR3 = ConvUTF8(((HP_InfoHeadHolder)obj).value.HEAD_VAR3);
			((HP_InfoHeadHolder)obj).value.HEAD_VAR4 = ConvUTF8(((HP_InfoHeadHolder)obj).value.HEAD_VAR4);
			((HP_InfoHeadHolder)obj).value.HEAD_VAR5 = ConvUTF8(((HP_InfoHeadHolder)obj).value.HEAD_VAR5);
			((HP_InfoHeadHolder)obj).value.HEAD_VAR6 = ConvUTF8(((HP_InfoHeadHolder)obj).value.HEAD_VAR6);
			((HP_InfoHeadHolder)obj).value.HEAD_VAR7 = ConvUTF8(((HP_InfoHeadHolder)obj).value.HEAD_VAR7);
			((HP_InfoHeadHolder)obj).value.HEAD_VAR8 = ConvUTF8(((HP_InfoHeadHolder)obj).value.HEAD_VAR8);
			((HP_InfoHeadHolder)obj).value.HEAD_VAR9 = ConvUTF8(((HP_InfoHeadHolder)obj).value.HEAD_VAR9);
			((HP_InfoHeadHolder)obj).value.HEAD_TEXT0 = ConvUTF8(((HP_InfoHeadHolder)obj).value.HEAD_TEXT0);
			((HP_InfoHeadHolder)obj).value.HEAD_TEXT1 = ConvUTF8(((HP_InfoHeadHolder)obj).value.HEAD_TEXT1);
			((HP_InfoHeadHolder)obj).value.HEAD_INTEGER0 = ConvUTF8(((HP_InfoHeadHolder)obj).value.HEAD_INTEGER0);
			((HP_InfoHeadHolder)obj).value.HEAD_INTEGER1 = ConvUTF8(((HP_InfoHeadHolder)obj).value.HEAD_INTEGER1);
			((HP_InfoHeadHolder)obj).value.HEAD_INTEGER2 = ConvUTF8(((HP_InfoHeadHolder)obj).value.HEAD_INTEGER2);
			((HP_InfoHeadHolder)obj).value.HEAD_INTEGER3 = ConvUTF8(((HP_InfoHeadHolder)obj).value.HEAD_INTEGER3);
			((HP_InfoHeadHolder)obj).value.HEAD_INTEGER4 = ConvUTF8(((HP_InfoHeadHolder)obj).value.HEAD_INTEGER4);
			((HP_InfoHeadHolder)obj).value.HEAD_FLOAT0 = ConvUTF8(((HP_InfoHeadHolder)obj).value.HEAD_FLOAT0);
			((HP_InfoHeadHolder)obj).value.HEAD_FLOAT1 = ConvUTF8(((HP_InfoHeadHolder)obj).value.HEAD_FLOAT1);
			((HP_InfoHeadHolder)obj).value.OPERATOR = ConvUTF8(((HP_InfoHeadHolder)obj).value.OPERATOR);
		}
		else if (ClassName.equals("HPM_DBManager.HP_InfoHeadArrHolder") && cnt > 0) 
		{
			// Thirty fields per element, all treated as text, including the HEAD_INTEGER and
			// HEAD_FLOAT fields, which are Strings here because ConvUTF8 takes and returns String.
			// Their digits are ASCII and come back unchanged.
			for (int i = 0; i < cnt; i ++) {
				((HP_InfoHeadArrHolder)obj).value[i].HEAD_ID = ConvUTF8(((HP_InfoHeadArrHolder)obj).value[i].HEAD_ID);
				((HP_InfoHeadArrHolder)obj).value[i].HEAD_STATUS = ConvUTF8(((HP_InfoHeadArrHolder)obj).value[i].HEAD_STATUS);
				((HP_InfoHeadArrHolder)obj).value[i].HEAD_NAME = ConvUTF8(((HP_InfoHeadArrHolder)obj).value[i].HEAD_NAME);
				((HP_InfoHeadArrHolder)obj).value[i].HEAD_CONTENTS = ConvUTF8(((HP_InfoHeadArrHolder)obj).value[i].HEAD_CONTENTS);
				((HP_InfoHeadArrHolder)obj).value[i].HEAD_FILE1 = ConvUTF8(((HP_InfoHeadArrHolder)obj).value[i].HEAD_FILE1);
				((HP_InfoHeadArrHolder)obj).value[i].HEAD_FILE2 = ConvUTF8(((HP_InfoHeadArrHolder)obj).value[i].HEAD_FILE2);
				((HP_InfoHeadArrHolder)obj).value[i].HEAD_PARAM1 = ConvUTF8(((HP_InfoHeadArrHolder)obj).value[i].HEAD_PARAM1);
				((HP_InfoHeadArrHolder)obj).value[i].HEAD_PARAM2 = ConvUTF8(((HP_InfoHeadArrHolder)obj).value[i].HEAD_PARAM2);
				((HP_InfoHeadArrHolder)obj).value[i].HEAD_OPERATOR = ConvUTF8(((HP_InfoHeadArrHolder)obj).value[i].HEAD_OPERATOR);
				((HP_InfoHeadArrHolder)obj).value[i].HEAD_UPDATED = ConvUTF8(((HP_InfoHeadArrHolder)obj).value[i].HEAD_UPDATED);
				((HP_InfoHeadArrHolder)obj).value[i].HEAD_VAR0 = ConvUTF8(((HP_InfoHeadArrHolder)obj).value[i].HEAD_VAR0);
				((HP_InfoHeadArrHolder)obj).value[i].HEAD_VAR1 = ConvUTF8(((HP_InfoHeadArrHolder)obj).value[i].HEAD_VAR1);
				((HP_InfoHeadArrHolder)obj).value[i].HEAD_VAR2 = ConvUTF8(((HP_InfoHeadArrHolder)obj).value[i].HEAD_VAR2);
				((HP_InfoHeadArrHolder)obj).value[i].HEAD_VAR3 = ConvUTF8(((HP_InfoHeadArrHolder)obj).value[i].HEAD_VAR3);
				((HP_InfoHeadArrHolder)obj).value[i].HEAD_VAR4 = ConvUTF8(((HP_InfoHeadArrHolder)obj).value[i].HEAD_VAR4);
				((HP_InfoHeadArrHolder)obj).value[i].HEAD_VAR5 = ConvUTF8(((HP_InfoHeadArrHolder)obj).value[i].HEAD_VAR5);
				((HP_InfoHeadArrHolder)obj).value[i].HEAD_VAR6 = ConvUTF8(((HP_InfoHeadArrHolder)obj).value[i].HEAD_VAR6);
				((HP_InfoHeadArrHolder)obj).value[i].HEAD_VAR7 = ConvUTF8(((HP_InfoHeadArrHolder)obj).value[i].HEAD_VAR7);
				((HP_InfoHeadArrHolder)obj).value[i].HEAD_VAR8 = ConvUTF8(((HP_InfoHeadArrHolder)obj).value[i].HEAD_VAR8);
				((HP_InfoHeadArrHolder)obj).value[i].HEAD_VAR9 = ConvUTF8(((HP_InfoHeadArrHolder)obj).value[i].HEAD_VAR9);
				((HP_InfoHeadArrHolder)obj).value[i].HEAD_TEXT0 = ConvUTF8(((HP_InfoHeadArrHolder)obj).value[i].HEAD_TEXT0);
				((HP_InfoHeadArrHolder)obj).value[i].HEAD_TEXT1 = ConvUTF8(((HP_InfoHeadArrHolder)obj).value[i].HEAD_TEXT1);
				((HP_InfoHeadArrHolder)obj).value[i].HEAD_INTEGER0 = ConvUTF8(((HP_InfoHeadArrHolder)obj).value[i].HEAD_INTEGER0);
				((HP_InfoHeadArrHolder)obj).value[i].HEAD_INTEGER1 = ConvUTF8(((HP_InfoHeadArrHolder)obj).value[i].HEAD_INTEGER1);
				((HP_InfoHeadArrHolder)obj).value[i].HEAD_INTEGER2 = ConvUTF8(((HP_InfoHeadArrHolder)obj).value[i].HEAD_INTEGER2);
				((HP_InfoHeadArrHolder)obj).value[i].HEAD_INTEGER3 = ConvUTF8(((HP_InfoHeadArrHolder)obj).value[i].HEAD_INTEGER3);
				((HP_InfoHeadArrHolder)obj).value[i].HEAD_INTEGER4 = ConvUTF8(((HP_InfoHeadArrHolder)obj).value[i].HEAD_INTEGER4);
				((HP_InfoHeadArrHolder)obj).value[i].HEAD_FLOAT0 = ConvUTF8(((HP_InfoHeadArrHolder)obj).value[i].HEAD_FLOAT0);
				((HP_InfoHeadArrHolder)obj).value[i].HEAD_FLOAT1 = ConvUTF8(((HP_InfoHeadArrHolder)obj).value[i].HEAD_FLOAT1);
				((HP_InfoHeadArrHolder)obj).value[i].OPERATOR = ConvUTF8(((HP_InfoHeadArrHolder)obj).value[i].OPERATOR);
			}
		}
		else if (ClassName.equals("HPM_DBManager.HP_UserRoleHolder") && cnt > 0) 
		{
			((HP_UserRoleHolder)obj).value.TITLE = ConvUTF8(((HP_UserRoleHolder)obj).value.TITLE);
		}
		else if (ClassName.equals("HPM_DBManager.HP_UserRoleArrHolder") && cnt > 0) 
		{
			// Only TITLE is converted, as in the single-role branch above.
			for (int i = 0; i < cnt; i ++) {
				((HP_UserRoleArrHolder)obj).value[i].TITLE = ConvUTF8(((HP_UserRoleArrHolder)obj).value[i].TITLE);
			}
		}
		else if (ClassName.equals("HPM_DBManager.HP_UserContHolder") && cnt > 0) 
		{
			((HP_UserContHolder)obj).value.CONTACT = ConvUTF8(((HP_UserContHolder)obj).value.CONTACT);
			((HP_UserContHolder)obj).value.EMAILS = ConvUTF8(((HP_UserContHolder)obj).value.EMAILS);
		}
		else if (ClassName.equals("HPM_DBManager.HP_UserContArrHolder") && cnt > 0) 
		{
			// CONTACT and EMAILS for each element, matching the HP_UserContHolder branch.
			for (int i = 0; i < cnt; i ++) {
				((HP_UserContArrHolder)obj).value[i].CONTACT = ConvUTF8(((HP_UserContArrHolder)obj).value[i].CONTACT);
				((HP_UserContArrHolder)obj).value[i].EMAILS = ConvUTF8(((HP_UserContArrHolder)obj).value[i].EMAILS);
			}
		}
		else if (ClassName.equals("HPM_DBManager.HP_InvItemInfoHolder") && cnt > 0) 
		{
			((HP_InvItemInfoHolder)obj).value.NAME = ConvUTF8(((HP_InvItemInfoHolder)obj).value.NAME);
			((HP_InvItemInfoHolder)obj).value.CONTENTS = ConvUTF8(((HP_InvItemInfoHolder)obj).value.CONTENTS);
			((HP_InvItemInfoHolder)obj).value.FILE1 = ConvUTF8(((HP_InvItemInfoHolder)obj).value.FILE1);
			((HP_InvItemInfoHolder)obj).value.FILE2 = ConvUTF8(((HP_InvItemInfoHolder)obj).value.FILE2);
			((HP_InvItemInfoHolder)obj).value.PARAM1 = ConvUTF8(((HP_InvItemInfoHolder)obj).value.PARAM1);
			((HP_InvItemInfoHolder)obj).value.PARAM2 = ConvUTF8(((HP_InvItemInfoHolder)obj).value.PARAM2);
			((HP_InvItemInfoHolder)obj).value.OPERATOR = ConvUTF8(((HP_InvItemInfoHolder)obj).value.OPERATOR);
		}
		else if (ClassName.equals("HPM_DBManager.HP_ParamInfoHolder") && cnt > 0) 
		{
			((HP_ParamInfoHolder)obj).value.PARAMETER = ConvUTF8(((HP_ParamInfoHolder)obj).value.PARAMETER);
			((HP_ParamInfoHolder)obj).value.VALUE = ConvUTF8(((HP_ParamInfoHolder)obj).value.VALUE);
			((HP_ParamInfoHolder)obj).value.DISPLAY = ConvUTF8(((HP_ParamInfoHolder)obj).value.DISPLAY);
			((HP_ParamInfoHolder)obj).value.DISPORDER = ConvUTF8(((HP_ParamInfoHolder)obj).value.DISPORDER);
			((HP_ParamInfoHolder)obj).value.OPERATOR = ConvUTF8(((HP_ParamInfoHolder)obj).value.OPERATOR);
			((HP_ParamInfoHolder)obj).value.UPDATED = ConvUTF8(((HP_ParamInfoHolder)obj).value.UPDATED);
		}
		else
		{
			// Reached for any name that has no branch, for example
			// HPM_DBManager.HP_GatewayArrHolder or HPM_DBManager.HP_ParamInfoArrHolder, and for
			// known names with cnt of zero or less. With debug off the call then does nothing at
			// all.
			if (PLog.debugEnable)
				PLog.log("ORBUtil", "ConvUTF8, Class, " + ClassName + ", not found." );
		}
	}
    
// HPI_Admin //////////////////////////////////////////////////////////////////////////////////////////////////////
    // 사용자 전송 함수들.
	public int InfoRegister(HP_InfoDesc InfoDesc, StringHolder errMsg)
	{
		// -1001 is what the caller gets whenever the call throws, so it cannot be told apart from
		// a server reply with the same value. This includes the NullPointerException raised while
		// hpiAdmin is still null, which takes the same reconnect path.
		int iErrorCode = -1001;
		try {
			// errMsg is a CORBA holder, the IDL mapping for an out or inout parameter. The stub
			// writes its value from the reply; on the catch path nothing here touches it, so after
			// -1001 it still holds what the caller put in.
			iErrorCode = hpiAdmin.InfoRegister(InfoDesc, errMsg);
		} catch (Exception ex) {
			if (PLog.debugEnable)
				PLog.log(ex, this.getClass().getName(), "InfoRegister(), Exception.");
			
			// Written regardless of the debug flag, so every reconnect attempt leaves one line in
			// the log.
			PLog.log(this.getClass().getName(), "Retry to connect ORBD.");
			// Every wrapper reconnects the same way. A new ORBUtil rebinds hpiAdmin and
			// hpiOperation through the static orb, so later calls through any instance obtained
			// earlier use the new references. The failed call is not repeated: the caller still gets -1001 and
			// must call again itself.
			instance = new ORBUtil(); 
		}
		return iErrorCode;
	}
	
	/**
	 * Forwards the struct as given; no Conv8859 or other recoding is applied on the way out, so
	 * any text conversion is up to the caller.
	 */
	public int InfoUpdate(HP_InfoDesc InfoDesc)
	{
		int iErrorCode = -1001;
		try {
			iErrorCode = hpiAdmin.InfoUpdate(InfoDesc);
		} catch (Exception ex) {
			if (PLog.debugEnable)
				PLog.log(ex, this.getClass().getName(), "InfoUpdate(), Exception.");

			PLog.log(this.getClass().getName(), "Retry to connect ORBD.");
			// This reconnect runs on the calling thread and blocks on the class lock while
			// getInstance or another reconnect is connecting.
			instance = new ORBUtil(); 
		}
		return iErrorCode;
	}
	
	/**
	 * Name goes to the server unchanged. If the stub throws while sending it, for example on a
	 * null Name, the result is -1001 and a reconnect like any remote failure.
	 */
	public int InfoDelete(String Name)
	{
		int iErrorCode = -1001;
		try {
			iErrorCode = hpiAdmin.InfoDelete(Name);
		} catch (Exception ex) {
			if (PLog.debugEnable)
				PLog.log(ex, this.getClass().getName(), "InfoDelete(), Exception.");

			PLog.log(this.getClass().getName(), "Retry to connect ORBD.");
			instance = new ORBUtil(); 
		}
		return iErrorCode;
	}
	
	/**
	 * The struct is an in parameter, so the reply carries only the int code; nothing the server
	 * does to InfoHead is copied back into the caller's object.
	 */
	public int InfoHeadUpdate(HP_InfoHead InfoHead)
	{
		int iErrorCode = -1001;
		try {
			iErrorCode = hpiAdmin.InfoHeadUpdate(InfoHead);
		} catch (Exception ex) {
			if (PLog.debugEnable)
				PLog.log(ex, this.getClass().getName(), "InfoHeadUpdate(), Exception.");

			PLog.log(this.getClass().getName(), "Retry to connect ORBD.");
			instance = new ORBUtil(); 
		}
		return iErrorCode;
	}
	
	/**
	 * ItemID is a holder the stub fills from the reply, while ItemInfo only travels in, so the
	 * caller's struct is not updated.
	 */
	public int ItemRegister(String InfoName, String UserID, HP_ItemInfo ItemInfo, StringHolder ItemID)
	{
		int iErrorCode = -1001;
		try {
			iErrorCode = hpiAdmin.ItemRegister(InfoName, UserID, ItemInfo, ItemID);
		} catch (Exception ex) {
			if (PLog.debugEnable)
				PLog.log(ex, this.getClass().getName(), "ItemRegister(), Exception.");

			PLog.log(this.getClass().getName(), "Retry to connect ORBD.");
			// The reconnect rebinds both references, although this call used only hpiAdmin.
			instance = new ORBUtil(); 
		}
		return iErrorCode;
	}
	
	/**
	 * InfoName and UserID are forwarded as given; nothing here checks that they name an existing
	 * record, so such errors come back only as the server's code.
	 */
	public int ItemUpdate(String InfoName, String UserID, HP_ItemInfo ItemInfo)
	{
		int iErrorCode = -1001;
		try {
			iErrorCode = hpiAdmin.ItemUpdate(InfoName, UserID, ItemInfo);
		} catch (Exception ex) {
			if (PLog.debugEnable)
				PLog.log(ex, this.getClass().getName(), "ItemUpdate(), Exception.");

			PLog.log(this.getClass().getName(), "Retry to connect ORBD.");
			instance = new ORBUtil(); 
		}
		return iErrorCode;
	}
	
	/**
	 * Version is a String on this interface, so a numeric version must be formatted by the caller
	 * before the call.
	 */
	public int ItemDelete(String InfoName, String ItemID, String Version)
	{
		int iErrorCode = -1001;
		try {
			iErrorCode = hpiAdmin.ItemDelete(InfoName, ItemID, Version);
		} catch (Exception ex) {
			if (PLog.debugEnable)
				PLog.log(ex, this.getClass().getName(), "ItemDelete(), Exception.");

			PLog.log(this.getClass().getName(), "Retry to connect ORBD.");
			instance = new ORBUtil(); 
		}
		return iErrorCode;
	}
	
	/**
	 * Takes the same HP_ItemInfo struct as ItemRegister but fills a separate CustID holder; the
	 * two wrappers differ only in the remote operation they reach.
	 */
	public int CustRegister(String InfoName, String UserID, HP_ItemInfo ItemInfo, StringHolder CustID)
	{
		int iErrorCode = -1001;
		try {
			iErrorCode = hpiAdmin.CustRegister(InfoName, UserID, ItemInfo, CustID);
		} catch (Exception ex) {
			if (PLog.debugEnable)
				PLog.log(ex, this.getClass().getName(), "CustRegister(), Exception.");

			PLog.log(this.getClass().getName(), "Retry to connect ORBD.");
			instance = new ORBUtil(); 
		}
		return iErrorCode;
	}
	
	/**
	 * Status is a holder the stub writes from the reply; after -1001 it keeps its previous
	 * content.
	 */
	public int StatusRegister(HP_InfoStat StatInfo, StringHolder Status)
	{
		int iErrorCode = -1001;
		try {
			iErrorCode = hpiAdmin.StatusRegister(StatInfo, Status);
		} catch (Exception ex) {
			if (PLog.debugEnable)
				PLog.log(ex, this.getClass().getName(), "StatusRegister(), Exception.");

			PLog.log(this.getClass().getName(), "Retry to connect ORBD.");
			instance = new ORBUtil(); 
		}
		return iErrorCode;
	}
	
	/**
	 * The INFONAME, NAME, COLOR and OPERATOR text goes out as the caller built it; these are the
	 * same four fields ConvUTF8 converts for HP_InfoStatHolder on reads.
	 */
	public int StatusUpdate(HP_InfoStat StatInfo)
	{
		int iErrorCode = -1001;
		try {
			iErrorCode = hpiAdmin.StatusUpdate(StatInfo);
		} catch (Exception ex) {
			if (PLog.debugEnable)
				PLog.log(ex, this.getClass().getName(), "StatusUpdate(), Exception.");

			PLog.log(this.getClass().getName(), "Retry to connect ORBD.");
			instance = new ORBUtil(); 
		}
		return iErrorCode;
	}
	
	/**
	 * Takes a plain info name rather than an HP_InfoStat, unlike StatusRegister and StatusUpdate.
	 */
	public int StatusDelete(String InfoName)
	{
		int iErrorCode = -1001;
		try {
			iErrorCode = hpiAdmin.StatusDelete(InfoName);
		} catch (Exception ex) {
			if (PLog.debugEnable)
				PLog.log(ex, this.getClass().getName(), "StatusDelete(), Exception.");

			PLog.log(this.getClass().getName(), "Retry to connect ORBD.");
			instance = new ORBUtil(); 
		}
		return iErrorCode;
	}
	
	/**
	 * UserID is filled through the holder; after -1001 it keeps the caller's own value, so the
	 * code must be checked before the value is used as an ID.
	 */
	public int UserRegister(HP_UserInfo UserInfo, StringHolder UserID)
	{
		int iErrorCode = -1001;
		try {
			iErrorCode = hpiAdmin.UserRegister(UserInfo, UserID);
		} catch (Exception ex) {
			if (PLog.debugEnable)
				PLog.log(ex, this.getClass().getName(), "UserRegister(), Exception.");

			PLog.log(this.getClass().getName(), "Retry to connect ORBD.");
			instance = new ORBUtil(); 
		}
		return iErrorCode;
	}
	
	/**
	 * HP_UserInfo goes out with the ten text fields ConvUTF8 handles for HP_UserInfoHolder, in
	 * whatever encoding the caller left them.
	 */
	public int UserUpdate(HP_UserInfo UserInfo)
	{
		int iErrorCode = -1001;
		try {
			iErrorCode = hpiAdmin.UserUpdate(UserInfo);
		} catch (Exception ex) {
			if (PLog.debugEnable)
				PLog.log(ex, this.getClass().getName(), "UserUpdate(), Exception.");

			PLog.log(this.getClass().getName(), "Retry to connect ORBD.");
			instance = new ORBUtil(); 
		}
		return iErrorCode;
	}
	
	/**
	 * The delete is not repeated after the reconnect, so it reaches the server at most once per
	 * call; a second attempt after -1001 is up to the caller.
	 */
	public int UserDelete(String UserID)
	{
		int iErrorCode = -1001;
		try {
			iErrorCode = hpiAdmin.UserDelete(UserID);
		} catch (Exception ex) {
			if (PLog.debugEnable)
				PLog.log(ex, this.getClass().getName(), "UserDelete(), Exception.");

			PLog.log(this.getClass().getName(), "Retry to connect ORBD.");
			instance = new ORBUtil(); 
		}
		return iErrorCode;
	}
	
	/**
	 * ChangeRole is forwarded unchanged; its format is decided by the server and not checked here.
	 */
	public int RoleUpdate(String UserID, String ChangeRole)
	{
		int iErrorCode = -1001;
		try {
			iErrorCode = hpiAdmin.RoleUpdate(UserID, ChangeRole);
		} catch (Exception ex) {
			if (PLog.debugEnable)
				PLog.log(ex, this.getClass().getName(), "RoleUpdate(), Exception.");

			PLog.log(this.getClass().getName(), "Retry to connect ORBD.");
			instance = new ORBUtil(); 
		}
		return iErrorCode;
	}
	
	/**
	 * Register, update and delete of contacts all take the whole HP_UserCont struct, the delete
	 * included.
	 */
	public int ContactRegister(HP_UserCont UserCont)
	{
		int iErrorCode = -1001;
		try {
			iErrorCode = hpiAdmin.ContactRegister(UserCont);
		} catch (Exception ex) {
			if (PLog.debugEnable)
				PLog.log(ex, this.getClass().getName(), "ContactRegister(), Exception.");

			PLog.log(this.getClass().getName(), "Retry to connect ORBD.");
			instance = new ORBUtil(); 
		}
		return iErrorCode;
	}
	
	/**
	 * CONTACT and EMAILS, the two fields ConvUTF8 converts for this type on reads, are sent as the
	 * caller holds them.
	 */
	public int ContactUpdate(HP_UserCont UserCont)
	{
		int iErrorCode = -1001;
		try {
			iErrorCode = hpiAdmin.ContactUpdate(UserCont);
		} catch (Exception ex) {
			if (PLog.debugEnable)
				PLog.log(ex, this.getClass().getName(), "ContactUpdate(), Exception.");

			PLog.log(this.getClass().getName(), "Retry to connect ORBD.");
			instance = new ORBUtil(); 
		}
		return iErrorCode;
	}
	
	/**
	 * A failure here rebinds hpiOperation as well, so one failing delete also refreshes the
	 * reference the query wrappers use.
	 */
	public int ContactDelete(HP_UserCont UserCont)
	{
		int iErrorCode = -1001;
		try {
			iErrorCode = hpiAdmin.ContactDelete(UserCont);
		} catch (Exception ex) {
			if (PLog.debugEnable)
				PLog.log(ex, this.getClass().getName(), "ContactDelete(), Exception.");

			PLog.log(this.getClass().getName(), "Retry to connect ORBD.");
			instance = new ORBUtil(); 
		}
		return iErrorCode;
	}
	
	/**
	 * ConvUTF8 has no branch for gateway holders, so gateway text read back through GetGateway
	 * stays as received unless the caller recodes it with the String overload.
	 */
	public int GatewayRegister(HP_Gateway Gateway)
	{
		int iErrorCode = -1001;
		try {
			iErrorCode = hpiAdmin.GatewayRegister(Gateway);
		} catch (Exception ex) {
			if (PLog.debugEnable)
				PLog.log(ex, this.getClass().getName(), "GatewayRegister(), Exception.");

			PLog.log(this.getClass().getName(), "Retry to connect ORBD.");
			instance = new ORBUtil(); 
		}
		return iErrorCode;
	}
	
	/**
	 * Same shape as GatewayRegister: the struct goes in, an int code comes out, and any exception
	 * gives -1001 plus a reconnect.
	 */
	public int GatewayUpdate(HP_Gateway Gateway)
	{
		int iErrorCode = -1001;
		try {
			iErrorCode = hpiAdmin.GatewayUpdate(Gateway);
		} catch (Exception ex) {
			if (PLog.debugEnable)
				PLog.log(ex, this.getClass().getName(), "GatewayUpdate(), Exception.");

			PLog.log(this.getClass().getName(), "Retry to connect ORBD.");
			instance = new ORBUtil(); 
		}
		return iErrorCode;
	}
	
	/**
	 * Identifies the gateway by a whole HP_Gateway, as the register and update calls do.
	 */
	public int GatewayDelete(HP_Gateway Gateway)
	{
		int iErrorCode = -1001;
		try {
			iErrorCode = hpiAdmin.GatewayDelete(Gateway);
		} catch (Exception ex) {
			if (PLog.debugEnable)
				PLog.log(ex, this.getClass().getName(), "GatewayDelete(), Exception.");

			PLog.log(this.getClass().getName(), "Retry to connect ORBD.");
			instance = new ORBUtil(); 
		}
		return iErrorCode;
	}
	
	/**
	 * All six arguments are strings, quantities and amounts included; nothing here parses or
	 * validates them, so a malformed number reaches the server as text.
	 */
	public int InvTransItemCommit(String InfoName, String ItemID, String ItemVer, String ItemQty, String TransAmnt, String ItemLoc)
	{
		int iErrorCode = -1001;
		try {
			iErrorCode = hpiAdmin.InvTransItemCommit(InfoName, ItemID, ItemVer, ItemQty, TransAmnt, ItemLoc);
		} catch (Exception ex) {
			if (PLog.debugEnable)
				PLog.log(ex, this.getClass().getName(), "InvTransItemCommit(), Exception.");

			PLog.log(this.getClass().getName(), "Retry to connect ORBD.");
			instance = new ORBUtil(); 
		}
		return iErrorCode;
	}
	
	/**
	 * Five strings go out in declaration order; since all have the same type, a swapped pair
	 * compiles and is forwarded unnoticed.
	 */
	public int InvoiceItemCommit(String InfoName, String ItemID, String ItemVer, String InvoiceItemID, String InvoiceItemVer)
	{
		int iErrorCode = -1001;
		try {
			iErrorCode = hpiAdmin.InvoiceItemCommit(InfoName, ItemID, ItemVer, InvoiceItemID, InvoiceItemVer);
		} catch (Exception ex) {
			if (PLog.debugEnable)
				PLog.log(ex, this.getClass().getName(), "InvoiceItemCommit(), Exception.");

			PLog.log(this.getClass().getName(), "Retry to connect ORBD.");
			instance = new ORBUtil(); 
		}
		return iErrorCode;
	}
	
	/**
	 * Seven strings, with rate, hour and minute as text; as with the other commit calls, no range
	 * check happens here.
	 */
	public int InvoiceRateUpdate(String InfoName, String ItemID, String ItemVer, String LastRate, String LastHour, String LastMinute, String LastCommand)
	{
		int iErrorCode = -1001;
		try {
			iErrorCode = hpiAdmin.InvoiceRateUpdate(InfoName, ItemID, ItemVer, LastRate, LastHour, LastMinute, LastCommand);
		} catch (Exception ex) {
			if (PLog.debugEnable)
				PLog.log(ex, this.getClass().getName(), "InvoiceRateUpdate(), Exception.");

			PLog.log(this.getClass().getName(), "Retry to connect ORBD.");
			instance = new ORBUtil(); 
		}
		return iErrorCode;
	}

	/**
	 * Sits on hpiAdmin like the other write calls, so a failure here also rebinds both references.
	 */
	public int ResetUserPassByEmail(String UserID, String EMail)
	{
		int iErrorCode = -1001;
		try {
			iErrorCode = hpiAdmin.ResetUserPassByEmail(UserID, EMail);
		} catch (Exception ex) {
			if (PLog.debugEnable)
				PLog.log(ex, this.getClass().getName(), "ResetUserPassByEmail(), Exception.");

			PLog.log(this.getClass().getName(), "Retry to connect ORBD.");
			instance = new ORBUtil(); 
		}
		return iErrorCode;
	}

// HPI_Operation //////////////////////////////////////////////////////////////////////////////////////////////////////
	// 사용자 조회 함수들.
	public int GetSessionInfoByLoginID(String UserLoginID, HP_SessionInfoHolder SessionInfo)
	{
		// The caller's SessionInfo holder is written by the stub. Its text can then be recoded
		// with ConvUTF8(SessionInfo, 1, "HPM_DBManager.HP_SessionInfoHolder"), where any cnt above
		// zero converts the single struct.
		int iErrorCode = -1001;
		try {
			iErrorCode = hpiOperation.GetSessionInfoByLoginID(UserLoginID, SessionInfo);
		} catch (Exception ex) {
			if (PLog.debugEnable)
				PLog.log(ex, this.getClass().getName(), "GetSessionInfoByLoginID(), Exception.");

			PLog.log(this.getClass().getName(), "Retry to connect ORBD.");
			instance = new ORBUtil(); 
		}
		return iErrorCode;
	}

	/**
	 * The result serves as both count and code, so a caller that sizes a page or a loop with it
	 * must screen out -1001 first.
	 */
	public int GetAllInfoDescCnt()
	{
		int iErrorCode = -1001;
		try {
			iErrorCode = hpiOperation.GetAllInfoDescCnt();
		} catch (Exception ex) {
			if (PLog.debugEnable)
				PLog.log(ex, this.getClass().getName(), "GetAllInfoDescCnt(), Exception.");

			PLog.log(this.getClass().getName(), "Retry to connect ORBD.");
			instance = new ORBUtil(); 
		}
		return iErrorCode;
	}
	
	/**
	 * Start and Count go to the server unchanged. After the call, AllInfo.value has whatever
	 * length the reply gave it, and that length, not Count, bounds the cnt passed to ConvUTF8 with
	 * HP_InfoDescArrHolder.
	 */
	public int GetAllInfoDesc(int Start, int Count, HP_InfoDescArrHolder AllInfo)
	{
		int iErrorCode = -1001;
		try {
			iErrorCode = hpiOperation.GetAllInfoDesc(Start, Count, AllInfo);
		} catch (Exception ex) {
			if (PLog.debugEnable)
				PLog.log(ex, this.getClass().getName(), "GetAllInfoDesc(), Exception.");

			PLog.log(this.getClass().getName(), "Retry to connect ORBD.");
			instance = new ORBUtil(); 
		}
		return iErrorCode;
	}
	
	/**
	 * Fills one HP_InfoDesc through nInfoDesc; it can be recoded with the HP_InfoDescHolder branch
	 * of ConvUTF8 and any positive cnt.
	 */
	public int GetInfoDescAllByName(String InfoName, HP_InfoDescHolder nInfoDesc)
	{
		int iErrorCode = -1001;
		try {
			iErrorCode = hpiOperation.GetInfoDescAllByName(InfoName, nInfoDesc);
		} catch (Exception ex) {
			if (PLog.debugEnable)
				PLog.log(ex, this.getClass().getName(), "GetInfoDescAllByName(), Exception.");

			PLog.log(this.getClass().getName(), "Retry to connect ORBD.");
			instance = new ORBUtil(); 
		}
		return iErrorCode;
	}
	
	/**
	 * The thirty text fields of InfoHead, numeric columns included, are covered by the
	 * HP_InfoHeadHolder branch of ConvUTF8.
	 */
	public int GetInfoHeadByName(String InfoName, HP_InfoHeadHolder InfoHead)
	{
		int iErrorCode = -1001;
		try {
			iErrorCode = hpiOperation.GetInfoHeadByName(InfoName, InfoHead);
		} catch (Exception ex) {
			if (PLog.debugEnable)
				PLog.log(ex, this.getClass().getName(), "GetInfoHeadByName(), Exception.");

			PLog.log(this.getClass().getName(), "Retry to connect ORBD.");
			instance = new ORBUtil(); 
		}
		return iErrorCode;
	}
	
	/**
	 * Fills five separate StringHolder outputs rather than a struct. ConvUTF8 has no branch for
	 * StringHolder, so each value is recoded with the String overload, for example
	 * ConvUTF8(Title.value).
	 */
	public int GetInfoDescByName(String InfoName, StringHolder Title, StringHolder CustFlag, StringHolder Configs, StringHolder DescVision, StringHolder DescMission)
	{
		int iErrorCode = -1001;
		try {
			iErrorCode = hpiOperation.GetInfoDescByName(InfoName, Title, CustFlag, Configs, DescVision, DescMission);
		} catch (Exception ex) {
			if (PLog.debugEnable)
				PLog.log(ex, this.getClass().getName(), "GetInfoDescByName(), Exception.");

			PLog.log(this.getClass().getName(), "Retry to connect ORBD.");
			instance = new ORBUtil(); 
		}
		return iErrorCode;
	}
	
	/**
	 * A count call keyed only by InfoName; unlike the list calls it takes no Descs argument.
	 */
	public int GetInfoListCntByName(String InfoName)
	{
		int iErrorCode = -1001;
		try {
			iErrorCode = hpiOperation.GetInfoListCntByName(InfoName);
		} catch (Exception ex) {
			if (PLog.debugEnable)
				PLog.log(ex, this.getClass().getName(), "GetInfoListCntByName(), Exception.");

			PLog.log(this.getClass().getName(), "Retry to connect ORBD.");
			instance = new ORBUtil(); 
		}
		return iErrorCode;
	}
	
	/**
	 * Descs is forwarded as a plain string whose format the server fixes. The stub writes
	 * InfoList, and ConvUTF8 with HP_ItemInfoArrHolder converts its first cnt elements.
	 */
	public int GetInfoListByName(String InfoName, String Descs, int Start, int Count, HP_ItemInfoArrHolder InfoList)
	{
		int iErrorCode = -1001;
		try {
			iErrorCode = hpiOperation.GetInfoListByName(InfoName, Descs, Start, Count, InfoList);
		} catch (Exception ex) {
			if (PLog.debugEnable)
				PLog.log(ex, this.getClass().getName(), "GetInfoListByName(), Exception.");

			PLog.log(this.getClass().getName(), "Retry to connect ORBD.");
			instance = new ORBUtil(); 
		}
		return iErrorCode;
	}
	
	/**
	 * Adds an ItemIDs string before Start to the GetInfoListByName arguments; all three strings
	 * are forwarded unchanged.
	 */
	public int GetInfoListByNameColumn(String InfoName, String Descs, String ItemIDs, int Start, int Count, HP_ItemInfoArrHolder InfoList)
	{
		int iErrorCode = -1001;
		try {
			iErrorCode = hpiOperation.GetInfoListByNameColumn(InfoName, Descs, ItemIDs, Start, Count, InfoList);
		} catch (Exception ex) {
			if (PLog.debugEnable)
				PLog.log(ex, this.getClass().getName(), "GetInfoListByNameColumn(), Exception.");

			PLog.log(this.getClass().getName(), "Retry to connect ORBD.");
			instance = new ORBUtil(); 
		}
		return iErrorCode;
	}
	
	/**
	 * Status and StartDate are strings; no date format is checked or converted here.
	 */
	public int GetInfoListByNameKey(String InfoName, String Descs, String Status, String StartDate, int Start, int Count, HP_ItemInfoArrHolder InfoList)
	{
		int iErrorCode = -1001;
		try {
			iErrorCode = hpiOperation.GetInfoListByNameKey(InfoName, Descs, Status, StartDate, Start, Count, InfoList);
		} catch (Exception ex) {
			if (PLog.debugEnable)
				PLog.log(ex, this.getClass().getName(), "GetInfoListByNameKey(), Exception.");

			PLog.log(this.getClass().getName(), "Retry to connect ORBD.");
			instance = new ORBUtil(); 
		}
		return iErrorCode;
	}

	/**
	 * Takes the same five filter strings, in the same order, as GetSearchListByNameKey, so a count
	 * and a page describe the same set only when the caller passes identical strings to both.
	 */
	public int GetSearchListCntByNameKey(String InfoName, String Descs, String Status, String Field0, String SearchKeyword)
	{
		int iErrorCode = -1001;
		try {
			iErrorCode = hpiOperation.GetSearchListCntByNameKey(InfoName, Descs, Status, Field0, SearchKeyword);
		} catch (Exception ex) {
			if (PLog.debugEnable)
				PLog.log(ex, this.getClass().getName(), "GetSearchListCntByNameKey(), Exception.");

			PLog.log(this.getClass().getName(), "Retry to connect ORBD.");
			instance = new ORBUtil(); 
		}
		return iErrorCode;
	}

	/**
	 * Start and Count follow the five filters, eight arguments in all; the keyword is neither
	 * escaped nor recoded here.
	 */
	public int GetSearchListByNameKey(String InfoName, String Descs, String Status, String Field0, String SearchKeyword, int Start, int Count, HP_ItemInfoArrHolder InfoList)
	{
		int iErrorCode = -1001;
		try {
			iErrorCode = hpiOperation.GetSearchListByNameKey(InfoName, Descs, Status, Field0, SearchKeyword, Start, Count, InfoList);
		} catch (Exception ex) {
			if (PLog.debugEnable)
				PLog.log(ex, this.getClass().getName(), "GetSearchListByNameKey(), Exception.");

			PLog.log(this.getClass().getName(), "Retry to connect ORBD.");
			instance = new ORBUtil(); 
		}
		return iErrorCode;
	}
	
	/**
	 * Like the other count wrappers it has no out parameter, so the int is the only result and a
	 * reconnect leaves nothing else to reset.
	 */
	public int GetInvItemCntByMFGSer(String InfoName, String MFGSerial)
	{
		int iErrorCode = -1001;
		try {
			iErrorCode = hpiOperation.GetInvItemCntByMFGSer(InfoName, MFGSerial);
		} catch (Exception ex) {
			if (PLog.debugEnable)
				PLog.log(ex, this.getClass().getName(), "GetInvItemCntByMFGSer(), Exception.");

			PLog.log(this.getClass().getName(), "Retry to connect ORBD.");
			instance = new ORBUtil(); 
		}
		return iErrorCode;
	}
	
	/**
	 * KeyName and KeyValue are sent as given; the caller decides which column KeyName names, and
	 * nothing here quotes or checks it.
	 */
	public int GetItemCntByColData(String InfoName, String Descs, String KeyName, String KeyValue)
	{
		int iErrorCode = -1001;
		try {
			iErrorCode = hpiOperation.GetItemCntByColData(InfoName, Descs, KeyName, KeyValue);
		} catch (Exception ex) {
			if (PLog.debugEnable)
				PLog.log(ex, this.getClass().getName(), "GetItemCntByColData(), Exception.");

			PLog.log(this.getClass().getName(), "Retry to connect ORBD.");
			instance = new ORBUtil(); 
		}
		return iErrorCode;
	}

	/**
	 * Uses the same InfoName and ItemID keys as GetItemByItemID, which also takes Descs and a
	 * single-struct holder.
	 */
	public int GetItemCntByItemID(String InfoName, String ItemID)
	{
		int iErrorCode = -1001;
		try {
			iErrorCode = hpiOperation.GetItemCntByItemID(InfoName, ItemID);
		} catch (Exception ex) {
			if (PLog.debugEnable)
				PLog.log(ex, this.getClass().getName(), "GetItemCntByItemID(), Exception.");

			PLog.log(this.getClass().getName(), "Retry to connect ORBD.");
			instance = new ORBUtil(); 
		}
		return iErrorCode;
	}

	/**
	 * InfoList is a single HP_ItemInfoHolder despite its name, so ConvUTF8 needs the
	 * HP_ItemInfoHolder name; passing the array name would throw ClassCastException.
	 */
	public int GetItemByItemID(String InfoName, String Descs, String ItemID, HP_ItemInfoHolder InfoList)
	{
		int iErrorCode = -1001;
		try {
			iErrorCode = hpiOperation.GetItemByItemID(InfoName, Descs, ItemID, InfoList);
		} catch (Exception ex) {
			if (PLog.debugEnable)
				PLog.log(ex, this.getClass().getName(), "GetItemByItemID(), Exception.");

			PLog.log(this.getClass().getName(), "Retry to connect ORBD.");
			instance = new ORBUtil(); 
		}
		return iErrorCode;
	}
	
	/**
	 * This count and the array filled by GetDetailItemByItemID come from separate remote calls, so
	 * changes made between them can make the count and the array length differ.
	 */
	public int GetDetailItemCntByItemID(String InfoName, String ItemID)
	{
		int iErrorCode = -1001;
		try {
			iErrorCode = hpiOperation.GetDetailItemCntByItemID(InfoName, ItemID);
		} catch (Exception ex) {
			if (PLog.debugEnable)
				PLog.log(ex, this.getClass().getName(), "GetDetailItemCntByItemID(), Exception.");

			PLog.log(this.getClass().getName(), "Retry to connect ORBD.");
			instance = new ORBUtil(); 
		}
		return iErrorCode;
	}

	/**
	 * Unlike GetItemByItemID this fills an array holder, so the matching ConvUTF8 name is
	 * HPM_DBManager.HP_ItemInfoArrHolder.
	 */
	public int GetDetailItemByItemID(String InfoName, String Descs, String ItemID, int Start, int Count, HP_ItemInfoArrHolder InfoList)
	{
		int iErrorCode = -1001;
		try {
			iErrorCode = hpiOperation.GetDetailItemByItemID(InfoName, Descs, ItemID, Start, Count, InfoList);
		} catch (Exception ex) {
			if (PLog.debugEnable)
				PLog.log(ex, this.getClass().getName(), "GetDetailItemByItemID(), Exception.");

			PLog.log(this.getClass().getName(), "Retry to connect ORBD.");
			instance = new ORBUtil(); 
		}
		return iErrorCode;
	}
	
	/**
	 * ItemID and StartDate sit between Descs and Start, where GetInfoListByNameKey has Status and
	 * StartDate.
	 */
	public int GetInvItemListByNameKeyCol(String InfoName, String Descs, String ItemID, String StartDate, int Start, int Count, HP_ItemInfoArrHolder InfoList)
	{
		int iErrorCode = -1001;
		try {
			iErrorCode = hpiOperation.GetInvItemListByNameKeyCol(InfoName, Descs, ItemID, StartDate, Start, Count, InfoList);
		} catch (Exception ex) {
			if (PLog.debugEnable)
				PLog.log(ex, this.getClass().getName(), "GetInvItemListByNameKeyCol(), Exception.");

			PLog.log(this.getClass().getName(), "Retry to connect ORBD.");
			instance = new ORBUtil(); 
		}
		return iErrorCode;
	}
		
	/**
	 * Takes no argument; a reconnect triggered here is the same full rebind any other wrapper
	 * does.
	 */
	public int GetAllInfoStatCnt()
	{
		int iErrorCode = -1001;
		try {
			iErrorCode = hpiOperation.GetAllInfoStatCnt();
		} catch (Exception ex) {
			if (PLog.debugEnable)
				PLog.log(ex, this.getClass().getName(), "GetAllInfoStatCnt(), Exception.");

			PLog.log(this.getClass().getName(), "Retry to connect ORBD.");
			instance = new ORBUtil(); 
		}
		return iErrorCode;
	}
	
	/**
	 * The elements of InfoList are recoded through the HP_InfoStatArrHolder branch of ConvUTF8,
	 * four fields each.
	 */
	public int GetAllInfoStat(int Start, int Count, HP_InfoStatArrHolder InfoList)
	{
		int iErrorCode = -1001;
		try {
			iErrorCode = hpiOperation.GetAllInfoStat(Start, Count, InfoList);
		} catch (Exception ex) {
			if (PLog.debugEnable)
				PLog.log(ex, this.getClass().getName(), "GetAllInfoStat(), Exception.");

			PLog.log(this.getClass().getName(), "Retry to connect ORBD.");
			instance = new ORBUtil(); 
		}
		return iErrorCode;
	}
	
	/**
	 * Fills one HP_UserInfo; the HP_UserInfoHolder branch of ConvUTF8 converts its ten text
	 * fields, PASSWD among them.
	 */
	public int GetUserInfoByID(String UserID, HP_UserInfoHolder UserInfo)
	{
		int iErrorCode = -1001;
		try {
			iErrorCode = hpiOperation.GetUserInfoByID(UserID, UserInfo);
		} catch (Exception ex) {
			if (PLog.debugEnable)
				PLog.log(ex, this.getClass().getName(), "GetUserInfoByID(), Exception.");

			PLog.log(this.getClass().getName(), "Retry to connect ORBD.");
			instance = new ORBUtil(); 
		}
		return iErrorCode;
	}
	
	public int GetAllUserInfoCnt()
	{
		int iErrorCode = -1001;
		try {
			iErrorCode = hpiOperation.GetAllUserInfoCnt();
		} catch (Exception ex) {
			if (PLog.debugEnable)
				PLog.log(ex, this.getClass().getName(), "GetAllUserInfoCnt(), Exception.");

			PLog.log(this.getClass().getName(), "Retry to connect ORBD.");
			instance = new ORBUtil(); 
		}
		return iErrorCode;
	}
	
	/**
	 * The parameter is named UserInfo but is an array holder, so the matching ConvUTF8 name is
	 * HPM_DBManager.HP_UserInfoArrHolder.
	 */
	public int GetAllUserInfo(int Start, int Count, HP_UserInfoArrHolder UserInfo)
	{
		int iErrorCode = -1001;
		try {
			iErrorCode = hpiOperation.GetAllUserInfo(Start, Count, UserInfo);
		} catch (Exception ex) {
			if (PLog.debugEnable)
				PLog.log(ex, this.getClass().getName(), "GetAllUserInfo(), Exception.");

			PLog.log(this.getClass().getName(), "Retry to connect ORBD.");
			instance = new ORBUtil(); 
		}
		return iErrorCode;
	}
	
	public int GetUserRoleCntByUserID(String UserID)
	{
		int iErrorCode = -1001;
		try {
			iErrorCode = hpiOperation.GetUserRoleCntByUserID(UserID);
		} catch (Exception ex) {
			if (PLog.debugEnable)
				PLog.log(ex, this.getClass().getName(), "GetUserRoleCntByUserID(), Exception.");

			PLog.log(this.getClass().getName(), "Retry to connect ORBD.");
			instance = new ORBUtil(); 
		}
		return iErrorCode;
	}
	
	/**
	 * The holder parameter is named UserInfo but is an HP_UserRoleArrHolder; ConvUTF8 converts
	 * only TITLE in each element.
	 */
	public int GetUserRoleByUserID(String UserID, int Start, int Count, HP_UserRoleArrHolder UserInfo)
	{
		int iErrorCode = -1001;
		try {
			iErrorCode = hpiOperation.GetUserRoleByUserID(UserID, Start, Count, UserInfo);
		} catch (Exception ex) {
			if (PLog.debugEnable)
				PLog.log(ex, this.getClass().getName(), "GetUserRoleByUserID(), Exception.");

			PLog.log(this.getClass().getName(), "Retry to connect ORBD.");
			instance = new ORBUtil(); 
		}
		return iErrorCode;
	}
	
	public int GetUserContactCntByUserID(String UserID)
	{
		int iErrorCode = -1001;
		try {
			iErrorCode = hpiOperation.GetUserContactCntByUserID(UserID);
		} catch (Exception ex) {
			if (PLog.debugEnable)
				PLog.log(ex, this.getClass().getName(), "GetUserContactCntByUserID(), Exception.");

			PLog.log(this.getClass().getName(), "Retry to connect ORBD.");
			instance = new ORBUtil(); 
		}
		return iErrorCode;
	}
	
	/**
	 * Also a parameter named UserInfo, but it holds contacts; recode it with the
	 * HP_UserContArrHolder name.
	 */
	public int GetUserContactByUserID(String UserID, int Start, int Count, HP_UserContArrHolder UserInfo)
	{
		int iErrorCode = -1001;
		try {
			iErrorCode = hpiOperation.GetUserContactByUserID(UserID, Start, Count, UserInfo);
		} catch (Exception ex) {
			if (PLog.debugEnable)
				PLog.log(ex, this.getClass().getName(), "GetUserContactByUserID(), Exception.");

			PLog.log(this.getClass().getName(), "Retry to connect ORBD.");
			instance = new ORBUtil(); 
		}
		return iErrorCode;
	}

	/**
	 * Writes its answer into the ItemID holder, which keeps the caller's value after -1001.
	 */
	public int GetItemIDByVersion(String InfoName, String Version, StringHolder ItemID)
	{
		int iErrorCode = -1001;
		try {
			iErrorCode = hpiOperation.GetItemIDByVersion(InfoName, Version, ItemID);
		} catch (Exception ex) {
			if (PLog.debugEnable)
				PLog.log(ex, this.getClass().getName(), "GetItemIDByVersion(), Exception.");

			PLog.log(this.getClass().getName(), "Retry to connect ORBD.");
			instance = new ORBUtil(); 
		}
		return iErrorCode;
	}
	
	/**
	 * RevisedID is a StringHolder; if its value needs recoding, use the String overload of
	 * ConvUTF8.
	 */
	public int GetItemIDByConfig(String InfoName, String OldConfig, StringHolder RevisedID)
	{
		int iErrorCode = -1001;
		try {
			iErrorCode = hpiOperation.GetItemIDByConfig(InfoName, OldConfig, RevisedID);
		} catch (Exception ex) {
			if (PLog.debugEnable)
				PLog.log(ex, this.getClass().getName(), "GetItemIDByConfig(), Exception.");

			PLog.log(this.getClass().getName(), "Retry to connect ORBD.");
			instance = new ORBUtil(); 
		}
		return iErrorCode;
	}
	
	public int GetGatewayCnt()
	{
		int iErrorCode = -1001;
		try {
			iErrorCode = hpiOperation.GetGatewayCnt();
		} catch (Exception ex) {
			if (PLog.debugEnable)
				PLog.log(ex, this.getClass().getName(), "GetGatewayCnt(), Exception.");

			PLog.log(this.getClass().getName(), "Retry to connect ORBD.");
			instance = new ORBUtil(); 
		}
		return iErrorCode;
	}
	
	/**
	 * No ConvUTF8 branch covers HP_GatewayArrHolder, so passing that name only reaches the debug
	 * log.
	 */
	public int GetGateway(int Start, int Count, HP_GatewayArrHolder Gateway)
	{
		int iErrorCode = -1001;
		try {
			iErrorCode = hpiOperation.GetGateway(Start, Count, Gateway);
		} catch (Exception ex) {
			if (PLog.debugEnable)
				PLog.log(ex, this.getClass().getName(), "GetGateway(), Exception.");

			PLog.log(this.getClass().getName(), "Retry to connect ORBD.");
			instance = new ORBUtil(); 
		}
		return iErrorCode;
	}
	
	/**
	 * WhereClause is forwarded as text; nothing here escapes or validates it, so it reaches the
	 * server exactly as the caller built it.
	 */
	public int GetItemListByInfoName(String InfoName, String Descs, String WhereClause, int Start, int Count, HP_ItemInfoArrHolder InfoList)
	{
		int iErrorCode = -1001;
		try {
			iErrorCode = hpiOperation.GetItemListByInfoName(InfoName, Descs, WhereClause, Start, Count, InfoList);
		} catch (Exception ex) {
			if (PLog.debugEnable)
				PLog.log(ex, this.getClass().getName(), "GetItemListByInfoName(), Exception.");

			PLog.log(this.getClass().getName(), "Retry to connect ORBD.");
			instance = new ORBUtil(); 
		}
		return iErrorCode;
	}
	
	/**
	 * Fills the same HP_UserInfoHolder type as GetUserInfoByID, so the same ConvUTF8 call applies.
	 */
	public int GetUserInfoByEmail(String EMail, HP_UserInfoHolder UserInfo)
	{
		int iErrorCode = -1001;
		try {
			iErrorCode = hpiOperation.GetUserInfoByEmail(EMail, UserInfo);
		} catch (Exception ex) {
			if (PLog.debugEnable)
				PLog.log(ex, this.getClass().getName(), "GetUserInfoByEmail(), Exception.");

			PLog.log(this.getClass().getName(), "Retry to connect ORBD.");
			instance = new ORBUtil(); 
		}
		return iErrorCode;
	}

	/**
	 * Contents is a StringHolder with no ConvUTF8 branch of its own; its text is recoded with
	 * ConvUTF8(Contents.value).
	 */
	public int GetDescByVariableValue(String VarName, String VarCont, StringHolder Contents)
	{
		int iErrorCode = -1001;
		try {
			iErrorCode = hpiOperation.GetDescByVariableValue(VarName, VarCont, Contents);
		} catch (Exception ex) {
			if (PLog.debugEnable)
				PLog.log(ex, this.getClass().getName(), "GetDescByVariableValue(), Exception.");

			PLog.log(this.getClass().getName(), "Retry to connect ORBD.");
			instance = new ORBUtil(); 
		}
		return iErrorCode;
	}

	/**
	 * ConvUTF8 has a branch for HP_ParamInfoHolder but none for the HP_ParamInfoArrHolder filled
	 * here, so the class-name overload leaves these elements as received.
	 */
	public int GetParamInfoByParamValue(String ParamValue, String DescList, int nStartRows, int nNumRows, HP_ParamInfoArrHolder ParamInfoArr)
	{
		int iErrorCode = -1001;
		try {
			iErrorCode = hpiOperation.GetParamInfoByParamValue(ParamValue, DescList, nStartRows, nNumRows, ParamInfoArr);
		} catch (Exception ex) {
			if (PLog.debugEnable)
				PLog.log(ex, this.getClass().getName(), "GetParamInfoByParamValue(), Exception.");

			PLog.log(this.getClass().getName(), "Retry to connect ORBD.");
			instance = new ORBUtil(); 
		}
		return iErrorCode;
	}

	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		// The cast to T is unchecked and erased, so nothing is checked at runtime and the original
		// Throwable is thrown as it is. The RuntimeException return type only lets callers write
		// throw sneakyThrow(e), so the compiler sees that branch end.
		throw (T) thrown;
	}
		
}
