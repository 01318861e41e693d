/*
 * Holds the path of the main configuration file and the integer error codes that the servlets pass
 * to EvalError, which looks up their text through ErrorHandler.
 */
package com.quatavel;

public final class Define {			// final - can't be subclass
	public static final String STR_CONFIG_MAIN					= "C:/INFO/web/conf/info.xml";
	
	/**
	 * Every code is negative because EvalError treats any value of zero or more as success; a new
	 * code must stay negative, and to show a message it needs an entry keyed by its decimal text,
	 * such as -3006, in the error file.
	 */
	public static final int LOGINID_PASSWD_NULL 				= -3001;
	public static final int SESSION_NULL 						= -3002;
	public static final int HTTPSESSION_NULL 					= -3003;
	public static final int OPERATION_CLASS_NULL 				= -3004;
	public static final int INIT_ORB_FAIL 						= -3005;
	public static final int WRONG_PASSWORD 						= -3006;
	public static final int USER_PRIORITY_INVALID 				= -3007;
	public static final int BIND_ORB_FAIL 						= -3008;
	public static final int INVALID_FORM_TYPE 					= -3009;
	public static final int ORB_NULL 							= -3010;
	public static final int FILE_NOT_FOUND 						= -3011;
	public static final int DOWNLOADING_FAIL 					= -3012;
	public static final int DOWNLOAD_POSTING_FAIL 				= -3013;
	public static final int NO_READ_PERMISSION 					= -3014;
	public static final int NO_WRITE_PERMISSION 				= -3015;
	public static final int ITEM_NOT_FOUND 						= -3016;
	public static final int PDF_GENERATION_FAIL 				= -3017;
	public static final int DUP_MFG_SERIAL 						= -3018;
	public static final int UPDATE_MYACCT_FAIL 					= -3019;
	public static final int SEC_ANSWER_NOT_MATCH				= -3020;
	public static final int EMAIL_SVC_DISABLED					= -3021;
	public static final int CONFIG_RENAME_FAIL					= -3022;
	public static final int CONFIG_WRITE_FAIL					= -3023;
	public static final int ITEM_PROCESS_FAIL					= -3024;
}
