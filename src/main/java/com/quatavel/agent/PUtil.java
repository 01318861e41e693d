/*
 * Static helpers for the monitor agents: compact yyyyMMddHHmmss timestamps and their parsing or
 * shifting by an hour offset, conversion between uppercase hex text and bytes, Base64 encoding of
 * strings and files, and splitting text on a token. The formatter and the commons-codec Base64
 * instance are static and shared by every caller. The file helpers read and write whole files at
 * once, and the string helpers encode through the platform default charset.
 */
package com.quatavel.agent;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.apache.commons.codec.binary.Base64;

public class PUtil{
	public static SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd EEE HH:mm:ss z");
	public static Base64 base64 = new Base64();
	
	/**
	 * Get Local TimeZone String 
	 * @return String
	 */
	public static String getLocalTime() {
		// Uses the JVM default time zone's ID, so the result follows the host's local clock.
		return getTimeByTimeZone(TimeZone.getDefault().getID());
	}
	
	/**
	 * Get GMT TimeZone String 
	 * @return String
	 */
	public static String getGmtTime() {
		return getTimeByTimeZone("GMT");
	}

	/**
	 * Get yyyyMMddHHmmss String of the given TimeZone
	 * @return String
	 */
	public static String getTimeByTimeZone(String sTzID) {
		// A null ID falls back to the default zone; an unknown ID gives GMT through
		// TimeZone.getTimeZone.
		Calendar cdr = null;
		DecimalFormat df = new DecimalFormat("00");
		
		if (sTzID != null)
			cdr = Calendar.getInstance(TimeZone.getTimeZone(sTzID));
		else
			cdr = Calendar.getInstance();

		// Calendar months are zero-based, hence the +1; the year is not padded, the other fields
		// are padded to two digits.
		return cdr.get(Calendar.YEAR) + 
				df.format(cdr.get(Calendar.MONTH) + 1) + 
				df.format(cdr.get(Calendar.DAY_OF_MONTH)) + 
				df.format(cdr.get(Calendar.HOUR_OF_DAY)) + 
				df.format(cdr.get(Calendar.MINUTE)) + 
				df.format(cdr.get(Calendar.SECOND));
	}
	
	/**
	 * Get "yyyy/MM/dd EEE HH:mm:ss z" String; the shared formatter is used under its lock, as
	 * monitor threads log at the same time
	 * @return String
	 */
	public static String getSimpleTime() {
		synchronized (sdf) {
			return sdf.format(new Date());
		}
	}
	
	/**
	 * Parse yyyyMMddHHmmss to long
	 * @return long
	 */
	public static long time2Long(String sTime) {
		Calendar cdr = Calendar.getInstance();
		// Needs at least fourteen digits in yyyyMMddHHmmss order and reads them in the default
		// time zone; everything from position 12 on is taken as seconds.
		cdr.set(Integer.valueOf(sTime.substring(0, 4)) ,
							Integer.valueOf(sTime.substring(4, 6)) - 1 ,
							Integer.valueOf(sTime.substring(6, 8)) ,
							Integer.valueOf(sTime.substring(8, 10)) ,
							Integer.valueOf(sTime.substring(10, 12)) ,
							Integer.valueOf(sTime.substring(12)) );

		Date d = cdr.getTime();
		return d.getTime();
	}

	/**
	 * Get and reCalculate yyyyMMddHHmmss
	 * @return String
	 */
	public static String getGMTTimeByTimeDiffDaylight(String sOrg, int iDiff, boolean bnEnableDaylight) {
		int iDaylightSecs = 0;
		DecimalFormat df = new DecimalFormat("0000");
		DecimalFormat df2 = new DecimalFormat("00");
		// The text is read as a local time in the default zone, with the month made zero-based.
		Calendar cdr = new GregorianCalendar( Integer.parseInt(sOrg.substring(0, 4)),
				Integer.parseInt(sOrg.substring(4, 6)) - 1,
				Integer.parseInt(sOrg.substring(6, 8)),
				Integer.parseInt(sOrg.substring(8, 10)),
				Integer.parseInt(sOrg.substring(10, 12)),
				Integer.parseInt(sOrg.substring(12)));

		if (bnEnableDaylight) {
			iDaylightSecs = 3600;
			
			// The extra hour is applied only if the default zone is in daylight time at that
			// instant.
			if (!TimeZone.getDefault().inDaylightTime(cdr.getTime()))
				iDaylightSecs = 0;
			
			// Subtracts the offset; for example, iDiff 8 with daylight off removes 28800 seconds,
			// so 12:00 becomes 04:00, and an extra 3600 seconds is removed when daylight time
			// applies.
			iDiff = 0 - (iDiff * 3600 + iDaylightSecs);
		} else iDiff = 0 - (iDiff * 3600);

		cdr.add(Calendar.SECOND, iDiff);

		return df.format(cdr.get(Calendar.YEAR)) + 
				df2.format(cdr.get(Calendar.MONTH) + 1) + 
				df2.format(cdr.get(Calendar.DAY_OF_MONTH)) +
				df2.format(cdr.get(Calendar.HOUR_OF_DAY)) + 
				df2.format(cdr.get(Calendar.MINUTE)) + 
				df2.format(cdr.get(Calendar.SECOND));
	}

	/**
	 * Convert hex String to byte array
	 * @return byte[]
	 */
	public static byte[] str2ByteArr(String sOrg, int iLength) {
		int iStart = 0;
		int iEnd = 0;
		byte[] bArr = new byte[iLength];
		String sZero = "";
		String sTmp1 = null ;
		String sTmp2 = null ;

		// Create the zero String
		for (int i=0;i<iLength;i++)
			sZero = sZero + "00" ;

		// Shorter input is padded with '0' up to 2*iLength characters; for example, iLength 2 and
		// "A" become "A000".
		if (sOrg.length() < iLength << 1) {
			sOrg = sOrg + sZero.substring(sOrg.length());
		}

		for(int i=0;i<iLength;i++) {
			// Each byte takes the two characters at positions 2i and 2i+1.
			iStart = i << 1;
			iEnd = i << 1;
			sTmp1 = sOrg.substring(iStart,iStart+1);
			sTmp2 = sOrg.substring(iEnd+1,iEnd+2);

			// Only uppercase digits are matched; any other character counts as 0.
			if (sTmp1.equals("0")) {
				iStart = 0 ;
			} else if ( sTmp1.equals("1") ) {
				iStart = 16;
			} else if ( sTmp1.equals("2") ) {
				iStart = 32;
			} else if ( sTmp1.equals("3") ) {
				iStart = 48;
			} else if ( sTmp1.equals("4") ) {
				iStart = 64;
			} else if ( sTmp1.equals("5") ) {
				iStart = 80;
			} else if ( sTmp1.equals("6") ) {
				iStart = 96;
			} else if ( sTmp1.equals("7") ) {
				iStart = 112;
			} else if ( sTmp1.equals("8") ) {
				iStart = 128;
			} else if ( sTmp1.equals("9") ) {
				iStart = 144;
			} else if ( sTmp1.equals("A") ) {
				iStart = 160;
			} else if ( sTmp1.equals("B") ) {
				iStart = 176;
			} else if ( sTmp1.equals("C") ) {
				iStart = 192;
			} else if ( sTmp1.equals("D") ) {
				iStart = 208;
			} else if ( sTmp1.equals("E") ) {
				iStart = 224;
			} else if ( sTmp1.equals("F") ) {
				iStart = 240;
			} else
				iStart = 0;

			// The low nibble is added to the high one; for example, "3F" gives 48 + 15 = 63.
			if (sTmp2.equals("0")) {
				iEnd = iStart;
			} else if ( sTmp2.equals("1") ) {
				iEnd = iStart+1;
			} else if ( sTmp2.equals("2") ) {
				iEnd = iStart+2;
			} else if ( sTmp2.equals("3") ) {
				iEnd = iStart+3;
			} else if ( sTmp2.equals("4") ) {
				iEnd = iStart+4;
			} else if ( sTmp2.equals("5") ) {
				iEnd = iStart+5;
			} else if ( sTmp2.equals("6") ) {
				iEnd = iStart+6;
			} else if ( sTmp2.equals("7") ) {
				iEnd = iStart+7;
			} else if ( sTmp2.equals("8") ) {
				iEnd = iStart+8;
			} else if ( sTmp2.equals("9") ) {
				iEnd = iStart+9;
			} else if ( sTmp2.equals("A") ) {
				iEnd = iStart+10;
			} else if ( sTmp2.equals("B") ) {
				iEnd = iStart+11;
			} else if ( sTmp2.equals("C") ) {
				iEnd = iStart+12;
			} else if ( sTmp2.equals("D") ) {
				iEnd = iStart+13;
			} else if ( sTmp2.equals("E") ) {
				iEnd = iStart+14;
			} else if ( sTmp2.equals("F") ) {
				iEnd = iStart+15;
			} else
				iEnd = iStart+0;

			// Values above 127 wrap to negative bytes; for example, "A0" is 160 and is stored as
			// -96.
			bArr[i] = (byte)iEnd;
		} // for

		return bArr;
	}

	/**
	 * Convert byte array to String
	 * @return String
	 */
	public static String byteArr2Str(byte[] bArr, int iLength) {
		int i = 0;
		String sHex = "";
		String[] s = new String[] {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "A", "B", "C", "D", "E", "F"};

		for (i = 0; i < iLength; i++) {
			// The mask removes sign extension; for example, byte -96 shifted right by 4 is -6, and
			// masking gives 10, which prints as "A".
			sHex = sHex + s[(bArr[i]>>4)&0x0f];
			sHex = sHex + s[bArr[i]&0x0f];
		}
		return sHex;
	}

	/**
	 * Encode file with Base64
	 * @return int
	 */
	public static int encodeFile(String sFileSrc, String sSrc) throws IOException {
		// Returns -1 for a missing path and -2 for empty content; 0 means the file was written.
		if(sFileSrc == null || sFileSrc.length() == 0)
			return -1;

		if(sSrc == null || sSrc.length() == 0)
			return -2;

		// Encode
		File f = new File(sFileSrc);
		// FileWriter replaces any existing file with the encoded text.
		PrintWriter out = new PrintWriter(new FileWriter(f), true);
		out.print(encodeString(sSrc));
		out.close();
		return 0;
	}

	/**
	 * Decode file and Save to String
	 * @return String
	 */
	public static String decodeFileToStr(String sFileSrc) throws IOException {
		if (sFileSrc == null || sFileSrc.length() == 0)
			return null;

		// Decode
		FileInputStream inf = null;
		byte[] b = null;
		int iLen = 0;

		inf = new FileInputStream(new File(sFileSrc));
		// The buffer is sized from available() and filled by a single read call; the bytes are
		// then taken as UTF-8 Base64 text.
		iLen = inf.available();
		b = new byte[iLen];
		inf.read(b);
		inf.close();

		return PUtil.decodeString(new String(b, "UTF-8"));
	}

	/**
	 * Decode file and Save to InputStream
	 * @return InputStream
	 */
	public static InputStream decodeFile(String sFileSrc) throws IOException {
		if (sFileSrc == null || sFileSrc.length() == 0)
			return null;

		// Decode
		FileInputStream inf = null;
		byte[] barr = null;
		int iLen = 0;
		InputStream is = null;

		inf = new FileInputStream(new File(sFileSrc));
		iLen = inf.available();

		// An empty file decodes to "", which gives an empty stream.
		if(iLen != -1)
		{
			barr = new byte[iLen];
			inf.read(barr);
			inf.close();

			String sDe = PUtil.decodeString(new String(barr, "UTF-8"));
			is = new ByteArrayInputStream(sDe.getBytes("UTF-8"));
		}


		return is;
	}

	/**
	 * Encode String
	 * @return String
	 */
	public static String encodeString(String sSrc) {
		// Empty or null input gives "" without touching the codec.
		return (sSrc == null || sSrc.length() == 0)? "" : new String(base64.encode(sSrc.getBytes()));
	}

	/**
	 * Decode String
	 * @return String
	 */
	public static String decodeString(String sSrc) {
		return (sSrc == null || sSrc.length() == 0)? "" : new String(base64.decode(sSrc.getBytes()));
	}
	
	/**
	 * Convert a String to Double
	 * @return double
	 */
	public static double convertStrToDbl(String sItem) {
		return Double.parseDouble(sItem);
	}
	
	/**
	 * Convert a String to Short
	 * @return short
	 */
	public static short convertStrToSht(String sItem) {
		return Short.parseShort(sItem);
	}

	/**
	 * Extract items from strSrc with token
	 * @return String[]
	 */
	public static String[] ExtractItem(String strSrc, String token) {
		// Returns null when the text or the token is null or empty.
		if(strSrc==null || token==null || strSrc.equals("") || token.equals(""))
			return null;

		String strArr[] = null;
		int iNum = 1;
		int i = 0;

		// Count the items on a copy so strSrc stays intact for the split
		String strTmp = strSrc;
		while(strTmp.indexOf(token)!=-1)
		{
			strTmp = strTmp.substring(strTmp.indexOf(token) + token.length());
			// iNum ends as the number of token occurrences plus one; "a,b,,c" with "," gives 4.
			iNum++;
		}

		strArr = new String[iNum];

		i = 0;
		while((strSrc.indexOf(token)!=-1) && (i<iNum))
		{
			strArr[i] = strSrc.substring(0, strSrc.indexOf(token));
			strSrc = strSrc.substring(strSrc.indexOf(token) + token.length());
			i++;
		}
		// The text after the last token fills the final slot, so empty pieces are kept; ",a" gives
		// "" and "a".
		strArr[i] = strSrc;

		return strArr;
	}
}
