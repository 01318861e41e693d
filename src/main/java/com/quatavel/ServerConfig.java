/*
 * Holds server settings read from an XML properties file in a lazily created shared instance, and
 * applies the logging settings to PLog when that instance is built. getInstance builds it, and
 * init fills propMaps from Define.STR_CONFIG_MAIN, after which the log writers and flags are set
 * from LOGDIR, LOGFILE, MAILLOGFILE, DEBUG and MAILLOG. If loading fails or no log writer results,
 * the instance is discarded so a later getInstance call tries again. Lookups come in two forms:
 * one returns the key itself when it is missing, the other returns a given default.
 */
package com.quatavel;

import java.io.FileInputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

public class ServerConfig
{
	private static ServerConfig instance = null;

	protected Hashtable propMaps = null;

	public ServerConfig()
	{
		propMaps = new Hashtable();
	}

	/**
	 * Synchronized so concurrent first calls build only one instance; callers must handle null
	 * when init fails.
	 */
	public static synchronized ServerConfig getInstance()
	{
		if (instance == null)
		{
			instance = new ServerConfig();
			if (!instance.init()) {
				instance = null;
			}
		}
		return instance;
	}

	public boolean init() {
		// Returns false only when the file cannot be read or parsed, since getProperties then
		// returns null.
		boolean getConfig = setConfigMap(Define.STR_CONFIG_MAIN);

		if(!getConfig)
		{
			reset();
			return false;
		}

		// The path separator follows the style of LOGDIR: any '/' selects '/', otherwise '\\' is
		// used. A missing LOGDIR key yields the text "LOGDIR" as the directory.
		if ( getConfigValue("LOGDIR").indexOf('/') != -1 ) {
			PLog.setPrintWriter( getConfigValue("LOGDIR") + "/" + getConfigValue("LOGFILE") );
			PLog.setMailPrintWriter( getConfigValue("LOGDIR") + "/" + getConfigValue("MAILLOGFILE") );
		} else {
			PLog.setPrintWriter( getConfigValue("LOGDIR") + "\\" + getConfigValue("LOGFILE") );
			PLog.setMailPrintWriter( getConfigValue("LOGDIR") + "\\" + getConfigValue("MAILLOGFILE") );
		}

		// Case-insensitive, so "yes" or "Yes" enable the flag, and any other value disables it.
		PLog.setDebugEnable( getConfigValue("DEBUG").toUpperCase().equals("YES") );
		PLog.setMailLogEnable( getConfigValue("MAILLOG").toUpperCase().equals("YES") );

		if ( PLog.getPrintWriter() == null ) {
			reset();
			return false;
		}
		return true;
	}

    /**
     * Clears both the shared instance and this object's map, so getConfigValue on this object then
     * returns null or the default.
     */
    public void reset()
    {
    	if( instance != null )
    		instance = null;
        propMaps = null;
    }

    public boolean setConfigMap(String sConfigFileFullName)
    {

        Properties properties = getProperties(sConfigFileFullName);
        if(properties == null)
            return false;

        for(Enumeration enumeration = properties.propertyNames(); enumeration.hasMoreElements();)
        {
            String sKey = (String)enumeration.nextElement();
            String sValue = properties.getProperty(sKey);
            // Values are trimmed when stored, so the trim on lookup changes nothing for entries
            // added here.
            propMaps.put(sKey, sValue.trim());
        }

        return true;
    }

    public String getConfigValue(String sKey)
    {
        if (propMaps == null) {
            return null;
        }

        if ( ! ServerUtil.isValid(sKey) ) {
            return null;
        }

        if ( !propMaps.containsKey(sKey) ) {
	    	return sKey; // 找不到就直接回传 key 这个值
        }

		String sValue = (String)propMaps.get(sKey);
		if (sValue != null)
			sValue = sValue.trim();

		return sValue;

	}

    /**
     * Unlike the one-argument form, a missing key, an invalid key or a cleared map all give
     * sDefaultValue.
     */
    public String getConfigValue(String sKey, String sDefaultValue)
    {
        if (propMaps == null) {
            return sDefaultValue;
        }

        if ( !ServerUtil.isValid(sKey) ) {
            return sDefaultValue;
        }

        if ( !propMaps.containsKey(sKey) ) {
	    	return sDefaultValue;
        }

		String sValue = (String)propMaps.get(sKey);
		if (sValue != null) {
			return sValue.trim();
		} else {
			return sDefaultValue;
		}
    }

    /**
     * Expects the XML properties format; any failure to open or parse is printed to standard
     * output and reported as null.
     */
    public Properties getProperties(String sFileName)
    {
        Properties properties = new Properties();
        try
        {
            try (FileInputStream fileinputstream = new FileInputStream(sFileName)) {
                properties.loadFromXML(fileinputstream);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace(System.out);
            System.out.println("Can't read the xml file. Make sure " + sFileName + " is in the PATH");
            return null;
        }
        return properties;
    }


}
