/*
 * Loads name-value settings from an XML properties file into a shared table and answers lookups
 * with trimmed values. getInstance creates the single instance on first use and loads the static
 * configFile through init, setConfigMap and getProperties. If loading fails, the instance is
 * cleared and left null, so the next getInstance call tries again. configFile must be set first,
 * by getInstance(String) or the one-argument constructor.
 */
package com.quatavel.agent;

import java.io.FileInputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

public class AgentConfig
{
	private static AgentConfig instance = null;
	protected Hashtable < String, String > propMaps = null;
	/**
	 * Shared by all instances and read by init. getInstance(String) overwrites it on every call,
	 * but an instance that already exists is not reloaded.
	 */
	public static String configFile = "";
	
	public AgentConfig()
	{
		propMaps = new Hashtable < String, String >(); 
	}
	public AgentConfig(String sConfFile)
	{
		propMaps = new Hashtable < String, String >();
		configFile = sConfFile;
	}

	public static synchronized AgentConfig getInstance()
	{
		if(instance == null)
		{
			instance = new AgentConfig();

			if (!instance.init())
			{
				instance = null;

			}
		}
		return instance;
	}

	public static synchronized AgentConfig getInstance(String sConfFile)
	{
		configFile = sConfFile;

		if (instance == null)
		{
			instance = new AgentConfig();
			if (!instance.init())
			{
				instance = null;
			}
		}
		return instance;
	}


	/**
	 * On failure, reset clears both the static instance and propMaps; getInstance then drops its
	 * own reference as well.
	 */
	public boolean init()
	{
		if(!setConfigMap(configFile))
		{
			reset();
			return false;
		}
		return true;
	}

	public void reset()
	{

		if(instance != null)
		{

			 instance = null;
		}
		propMaps = null;
	}


	/**
	 * Returns false only when the file cannot be read; each value is trimmed as it is stored.
	 */
	public boolean setConfigMap(String sFileName)
	{
		// properties contains name-value mapping of the configuration 
		Properties properties;

		if ((properties = getProperties(sFileName)) == null) //properties file not found
		{
			return false;
		}

		
		Enumeration enume = properties.propertyNames();
		while(enume.hasMoreElements()) 
		{
			String key = (String) enume.nextElement();
			String value = properties.getProperty(key);
			propMaps.put(key, value.trim());
		}
		return true;
	}


	public java.util.Properties getProperties(String sFileName)
	{
		//properties contains name-value mapping of the configuration
		Properties properties = new Properties();
		try
		{
			try (FileInputStream fis = new FileInputStream(sFileName))
			{
				// loadFromXML expects the Java properties XML format; a missing file or bad XML is
				// caught below and yields null.
				properties.loadFromXML(fis);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace(System.out);
			System.out.println("Can't read the xml file. Make sure " + sFileName + " is in the PATH" );
			return null;
		}
		return properties;
	}


	/**
	 * A missing key returns the key itself, not null: an absent "SMTPAUTH" yields "SMTPAUTH". A
	 * "yes".equalsIgnoreCase check on the result therefore reads a missing flag as off.
	 */
	public String getConfigValue(String sKey)
	{
		if (propMaps == null)
		{

			return null;
		}
		if (!isValid(sKey))
		{

			return null;
		}
		if (!propMaps.containsKey(sKey))
		{

			return sKey;
		}

		String sRtnVal = null;
		sRtnVal = propMaps.get(sKey);
		if (sRtnVal != null)
		{
			sRtnVal = sRtnVal.trim();
		}

		return sRtnVal;
	}


	/**
	 * Falls back to sDef when nothing is loaded, the key is null or empty, or the key is absent.
	 */
	public String getConfigValue(String sKey, String  sDef)
	{
		if (propMaps == null)
		{

			return sDef;
		}
		if (!isValid(sKey))
		{

			return sDef;
		}
		if (!propMaps.containsKey(sKey))
		{

			return sDef;
		}

		String sRtnVal = null;
		sRtnVal = propMaps.get(sKey);
		if (sRtnVal != null)
		{
			sRtnVal = sRtnVal.trim();
		}
		else
		{
			sRtnVal = sDef;
		}
		return sRtnVal;
	}


	/*
	** isValid method returns false if a null value is passed or
	** returns false if a String value with zero length is passed.
	** Otherwise, it returns true.
	*/
	public boolean isValid(Object obj)
	{
		if(obj == null)
			return false;
		if (obj instanceof String)
		{
			if(((String)obj).length() == 0)
				return false;
		}
		return true;
	}

}
