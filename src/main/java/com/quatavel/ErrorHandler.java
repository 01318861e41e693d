/*
 * Loads error messages from an XML properties file named by the ERRORFILE setting and serves them
 * by error code. getInstance builds the shared instance and drops it again when loading fails, so
 * it then returns null and the next call tries again.
 */
package com.quatavel;

import java.io.FileInputStream;
import java.util.Properties;

public class ErrorHandler {
	private String errorFile;
	private Properties properties;
	private static ErrorHandler instance;
	private ErrorHandler() {
		errorFile = ServerConfig.getInstance().getConfigValue("ERRORFILE", "C:/INFO/web/conf/infoerror.xml");
	}
	public static synchronized ErrorHandler getInstance() {
		if ( instance == null ) {
			instance = new ErrorHandler();
			if ( !instance.init() )
				instance = null;
		}
		return instance;
	}
	
	public boolean init() {
		properties = new Properties();
		try {
			// try-with-resources closes the file whether or not parsing succeeds.
			try ( FileInputStream in = new FileInputStream(errorFile) ) {
				properties.loadFromXML(in);
			}
			return true;
		} catch ( Exception e ) {
			if ( PLog.debugEnable )
				PLog.log( e, getClass().getName() , "openErrorFile(), ErrorFile=" + errorFile );
			return false;
		}
	}
	
	public String getErrorMsg( int iErrorNo ) {
		String sMsg = null;
		try {
			// The code becomes its decimal key, so -3006 is looked up under "-3006"; an unknown
			// key yields an empty string.
			sMsg = getErrorMsg(iErrorNo + "");
		} catch ( Exception e ) {
			sMsg = "";
			if ( PLog.debugEnable )
				PLog.log( e, getClass().getName() , "getErrorMsg(), iErrorNo=" + iErrorNo );
		}
		return sMsg;
	}
	
	public String getErrorMsg( String sErrorNo ) {
		String sMsg = null;
		try {
			sMsg = properties.getProperty(sErrorNo);
			if ( sMsg == null )
				sMsg = "";
		} catch ( Exception e ) {
			sMsg = "";
			if ( PLog.debugEnable )
				PLog.log( e, getClass().getName() , "getErrorMsg(), sErrorNo=" + sErrorNo );
		}
		return sMsg;
	}
}
