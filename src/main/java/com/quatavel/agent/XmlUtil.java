package com.quatavel.agent;

import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.xml.xpath.XPathFactory;

import org.xml.sax.InputSource;

/**
 * Reads the agents XML file and picks values out of its text by XPath.
 */
public class XmlUtil
{
	public static String ReadXmlFile(String sPath) throws Exception
	{
		return new String(Files.readAllBytes(Paths.get(sPath)), StandardCharsets.UTF_8);
	}

	// The text at sXPath, or "" where there is none.
	public static String ReadXmlText(String sXmlText, String sXPath) throws Exception
	{
		return XPathFactory.newInstance().newXPath().evaluate(sXPath, new InputSource(new StringReader(sXmlText)));
	}
}
