/*
 * Static helpers for a servlet web UI: building and reformatting timestamps, hex and Base64
 * encoding, splitting and wrapping strings, HTML escaping, making random passwords, and reading
 * and writing an XML properties config with a backup. Most HTML builders page through
 * ORBUtil.getInstance() 100 records at a time and stop on a negative count or a short page. They
 * escape text with htmlConv and single-quoted attribute values with attrConv. The status builders
 * also refill the shared mapStatus cache, which getStatusStr and getStatusColorStr read and fill
 * lazily. All of these methods synchronize on the class. getCurDateStr and getCurDateTimeStr
 * reformat the 14-digit stamp from getLocalTime.
 */
package com.quatavel;

import HPM_DBManager.HP_GatewayArrHolder;
import HPM_DBManager.HP_InfoDescArrHolder;
import HPM_DBManager.HP_InfoStatArrHolder;
import HPM_DBManager.HP_UserContArrHolder;
import HPM_DBManager.HP_UserRoleArrHolder;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Properties;
import java.util.TimeZone;
import java.util.TreeMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.codec.binary.Base64;

public class PUtil {
    
    /**
     * Shared formatter for getSimpleTime, using the JVM default zone. SimpleDateFormat is not
     * thread-safe, so getSimpleTime formats under its lock.
     */
    public static SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd EEE HH:mm:ss z");
    /**
     * Shared commons-codec Base64 codec used by encodeString and decodeString.
     */
    public static Base64 base64 = new Base64();
    /**
     * Keys are status IDs as strings, and values are "NAME|COLOR". Every getItemStatus variant
     * clears and refills the map. getStatusStr and getStatusColorStr fill it only when it is
     * empty. All of them are synchronized on PUtil, so no reader sees the map half refilled.
     */
    public static HashMap mapStatus = new HashMap();
    
    public static String getLocalTime() {
        // Passing the default zone's ID gives the same stamp format as getGmtTime, in local time.
        TimeZone tz = TimeZone.getDefault();
        String sTimeZone = tz.getID();
        return getTimeByTimeZone(sTimeZone);
    }
    
    public static String getGmtTime() {
        return getTimeByTimeZone("GMT");
    }
    
    /**
     * Builds a yyyyMMddHHmmss stamp that the getDateStr family slices by fixed positions. A null
     * zone means the JVM default. An unknown ID falls back to GMT, as TimeZone.getTimeZone does.
     */
    public static String getTimeByTimeZone(String sTimeZone) {
        Calendar cal = null;
        // The "00" pattern left-pads each field to two digits, so every field after the year is
        // exactly two characters wide.
        DecimalFormat df = new DecimalFormat("00");
        
        if (sTimeZone != null) {
            cal = Calendar.getInstance(TimeZone.getTimeZone(sTimeZone));
        } else {
            cal = Calendar.getInstance();
        }
        String sTime = cal.get(Calendar.YEAR) +
                    df.format(cal.get(Calendar.MONTH)+1) +
                    df.format(cal.get(Calendar.DATE)) +
                    df.format(cal.get(Calendar.HOUR_OF_DAY)) +
                    df.format(cal.get(Calendar.MINUTE)) +
                    df.format(cal.get(Calendar.SECOND));
        return sTime;
    }
    
    public static String getSimpleTime() {
        synchronized (sdf) {
            return sdf.format(new Date());
        }
    }
    
    /**
     * Each byte becomes two uppercase hex digits, so the result is twice the array's length; an
     * empty array gives "".
     */
    public static String bytesToHex(byte[] buf) {
        StringBuffer strbuf = new StringBuffer();
        for (int i =0; i < buf.length; i++) {
            strbuf.append(byteToHex(buf[i]).toUpperCase());
        }
        return strbuf.toString();
    }
    
    public static String byteToHex(byte byteval) {
        StringBuffer strbuf = new StringBuffer();
        // The byte is sign-extended to an int, and masking with 0x0f keeps just the high nibble.
        // For example, (byte)0xAF gives 0xA here and 0xF on the next line, so byteToHex returns
        // "af" and bytesToHex returns "AF".
        strbuf.append(toHexChar((byteval >>> 4) & 0x0f));
        strbuf.append(toHexChar(byteval & 0x0f));
        return strbuf.toString();
    }

    /**
     * Expects a nibble from 0 to 15: 0..9 map to '0'..'9' and 10..15 map to lowercase 'a'..'f'.
     */
    public static char toHexChar(int intval) {
        if (0 <= intval && intval <= 9) {
            return (char) (intval + '0');
        } else {
            return (char) (('a') + (intval - 0xa));
        }
    }

    public static String getCurDateTimeStr() {
        return getDateTimeStr(getLocalTime());
    }
    
    public static String getCurDateStr() {
        return getDateStr(getLocalTime());
    }
    
    /**
     * Maps the numeric type codes 1 to 4 to display names; every other code falls to the default
     * label.
     */
    public static String getUserTypeStr(byte type) {
        String sType = null;
        switch(type) {
            case 1:
                sType = "Administrator";
                break;
            case 2:
                sType = "System";
                break;
            case 3:
                sType = "User";
                break;
            case 4:
                sType = "Guest";
                break;
            default:
                sType = "Unkwon";
                break;
        }
        return sType;
    }
    
    /**
     * Truncates to at most iLen characters; null gives "". iLen must be non-negative, or substring
     * throws.
     */
    public static String getLimitedStr(String sOri, int iLen) {
        String sRetStr = "";
        int iStrLen = 0;
        if (sOri != null) {
            iStrLen = iLen > sOri.length() ? sOri.length() : iLen;
            sRetStr = sOri.substring(0,iStrLen);
        }
        return sRetStr;
        
    }
    
    public static String getDateStr(String sOri) {
        String sRetStr = "";
        // Any input that is not exactly 14 characters yields "". Characters 4-6 become the month,
        // 6-8 the day and 0-4 the year, giving MM/DD/YYYY.
        if (sOri != null && sOri.length() == 14) {
            sRetStr = sOri.substring(4,6) + "/" + 
                      sOri.substring(6,8) + "/" +
                      sOri.substring(0,4);
        }
        return sRetStr;
    }
    
    public static String getDateTimeStr(String sOri) {
        String sRetStr = "";
        // Same slicing as getDateStr, with hours, minutes and seconds from characters 8-14 added
        // as HH:mm:ss.
        if (sOri != null && sOri.length() == 14) {
            sRetStr = sOri.substring(4,6) + "/" + 
                      sOri.substring(6,8) + "/" +
                      sOri.substring(0,4) + " " + 
                      sOri.substring(8,10) + ":" +
                      sOri.substring(10,12) + ":" +
                      sOri.substring(12,14);
        }
        return sRetStr;
    }
    
    public static String getTextAreaStr(String sOri) {
        String sRetStr = sOri;
        int i = 0;
        if (sOri != null) {
           // Each pass rebuilds the string with one CRLF turned into <br>, so "a\r\nb" becomes
           // "a<br>b". A lone \n or \r is left as it is, and null is returned unchanged.
           while ((i = sRetStr.indexOf("\r\n")) != -1) {
                sRetStr = sRetStr.substring(0,i) + "<br>" + sRetStr.substring(i+2);
           }
        }
        return sRetStr;
    }
    
    public static String getAbsFilePathStr(String spath, String sfilename) {
        String sPathStr = null;
        // A path containing '/' is joined with '/'; anything else, null included, is joined with a
        // backslash.
        if (spath != null && spath.indexOf('/') != -1) {
            sPathStr = spath + "/" + sfilename;
        } else {
            sPathStr = spath + "\\" + sfilename;
        }
        return sPathStr;
        
    }
    
    /**
     * sOri must be non-null. Breaks the string into chunks of nLenOfLine characters joined by the
     * separator, with no separator after the last chunk.
     */
    public static String getWrapStr(String sOri, String seperator, int nLenOfLine) {
        if (sOri.length() <= nLenOfLine) {
            return sOri;
        } else {
            String sRetStr = "";
            for (int i = 0; i < sOri.length(); i += nLenOfLine) {
                // For example, "abcdefg" with "-" and 3 gives "abc-def-g". For "abcdef", the test
                // is 6 < 6 at i=3, which fails, so the result is "abc-def" with no trailing
                // separator.
                if ((i+nLenOfLine) < sOri.length()) {
                    sRetStr += sOri.substring(i,i+nLenOfLine) + seperator;
                } else {
                    sRetStr += sOri.substring(i,sOri.length());
                }
            }
            return sRetStr;
        }
    }
    
    // Returns the count of the last page read, or a negative error code
    public static synchronized int getItemStatus() {
        // Fetches statuses 100 per page. With 250 statuses the pages return 100, 100 and 50, and
        // 50 is returned. With exactly 200 statuses a third empty page returns 0.
        int iNum = 0;
        if (mapStatus == null) {
            mapStatus = new HashMap();
        } else {
            // The map is cleared before the fetch, so a status removed from the source does not
            // linger. If the fetch fails, the map is left empty.
            mapStatus.clear();
        }
        HP_InfoStatArrHolder itemStat = new HP_InfoStatArrHolder();
        int iPg = 1;
        do {
            iNum = ORBUtil.getInstance().GetAllInfoStat(iPg, 100, itemStat);
            if (iNum < 0) {
                break;
            }
            for (int i = 0; i < iNum; i++) {
                mapStatus.put(itemStat.value[i].ID + "", itemStat.value[i].NAME + "|" + itemStat.value[i].COLOR);
            }
            iPg++;
            if (iNum < 100) break;
        } while (iNum > -1);
        return iNum;
    }
    
    public static synchronized String getItemStatus(String sname) {
        if (sname == null || sname.equals("")) return null;
        // The fixed "Updated" option always comes first and is preselected. Matching statuses are
        // appended after it, so a failed fetch still returns this one option.
        String sOptionList = "<option value='3' selected>Updated</option>";
        int iNum = 0;
        if (mapStatus == null) {
            mapStatus = new HashMap();
        } else {
            mapStatus.clear();
        }
        HP_InfoStatArrHolder itemStat = new HP_InfoStatArrHolder();
        int iPg = 1;
        do {
            iNum = ORBUtil.getInstance().GetAllInfoStat(iPg, 100, itemStat);
            if (iNum < 0) {
                break;
            }
            for (int i = 0; i < iNum; i++) {
                mapStatus.put(itemStat.value[i].ID+"", itemStat.value[i].NAME + "|" + itemStat.value[i].COLOR);
                // Only statuses whose INFONAME equals sname, ignoring case, become options, but
                // every status still goes into mapStatus.
                if (sname.equalsIgnoreCase(itemStat.value[i].INFONAME)) {
                    sOptionList += "<option value='" + attrConv(itemStat.value[i].ID + "") + "'>" + htmlConv(itemStat.value[i].NAME) + "</option>";
                }
            }
            iPg++;
            if (iNum < 100) break;
        } while (iNum > -1);
        return sOptionList;
    }
    
    public static synchronized String getItemStatusNew(String sname) {
        if (sname == null || sname.equals("")) return null;
        // Same as getItemStatus(String), except that the leading fixed option is "Created" and is
        // not preselected.
        String sOptionList = "<option value='3'>Created</option>";
        int iNum = 0;
        if (mapStatus == null) {
            mapStatus = new HashMap();
        } else {
            mapStatus.clear();
        }
        HP_InfoStatArrHolder itemStat = new HP_InfoStatArrHolder();
        int iPg = 1;
        do {
            iNum = ORBUtil.getInstance().GetAllInfoStat(iPg, 100, itemStat);
            if (iNum < 0) {
                break;
            }
            for (int i = 0; i < iNum; i++) {
                mapStatus.put(itemStat.value[i].ID+"", itemStat.value[i].NAME + "|" + itemStat.value[i].COLOR);
                if (sname.equalsIgnoreCase(itemStat.value[i].INFONAME)) {
                    sOptionList += "<option value='" + attrConv(itemStat.value[i].ID + "") + "'>" + htmlConv(itemStat.value[i].NAME) + "</option>";
                }
            }
            iPg++;
            if (iNum < 100) break;
        } while (iNum > -1);
        if (PLog.debugEnable) PLog.log("PUtil","getItemStatus(), mapStatus=" + mapStatus);
        return sOptionList;
    }
    
    public static synchronized String getItemStatusEdit(String sname, boolean bDel) {
        // Returns "" rather than null for a blank name, unlike the two option builders above.
        if (sname == null || sname.equals("")) return "";
        String sOptionList = "";
        String sslist = "";
        int iNum = 0;
        if (mapStatus == null) {
            mapStatus = new HashMap();
        } else {
            mapStatus.clear();
        }
        HP_InfoStatArrHolder itemStat = new HP_InfoStatArrHolder();
        int iPg = 1;
        do {
            iNum = ORBUtil.getInstance().GetAllInfoStat(iPg, 100, itemStat);
            if (iNum < 0) {
                break;
            }
            for (int i = 0; i < iNum; i++) {
                mapStatus.put(itemStat.value[i].ID + "", itemStat.value[i].NAME + "|" + itemStat.value[i].COLOR);
                // Each matching status becomes an editable table row. The field names carry the
                // index i within the current page, so non-matching entries leave gaps in the
                // suffixes, and the suffixes start again at 0 on each page.
                if (sname.equalsIgnoreCase(itemStat.value[i].INFONAME)) {
                    sOptionList += "<tr class=TR_FormTR> \n" +
"  <input type=hidden name=id_" + i + " value='" + attrConv(itemStat.value[i].ID + "") + "'> \n" +
"  <input type=hidden name=prev_name_" + i + " value='" + attrConv(itemStat.value[i].NAME) + "'> \n" +
"  <input type=hidden name=prev_color_" + i + " value='" + attrConv(itemStat.value[i].COLOR) + "'> \n" +
"  <td align=right> \n" +
"     <p>" + htmlConv(itemStat.value[i].ID + "") + "&nbsp;</p> \n" +
"  </td> \n" +
"  <td align=left> \n" +
"     <input type=text name=name_" + i + " size=20 maxlength=20 class=Input value='" + attrConv(itemStat.value[i].NAME) + "'> \n" +
"  </td> \n" +
"  <td align=left> \n" +
"     <input type=text name=color_" + i + " size=20 maxlength=10 class=Input value='" + attrConv(itemStat.value[i].COLOR) + "'> \n" +
"  </td> \n" +
"  <td class=TD_Status bgcolor='" + attrConv(itemStat.value[i].COLOR) + "' align=center> \n" +
"    <p>" + htmlConv(itemStat.value[i].NAME) + "</p> \n" +
"  </td> \n" +
"  <td class=TD_Title align=center> \n" +
"    <img src='../images/icon_save.gif' style='cursor:hand' width=20 height=20 border=0 name=save alt='Save' onClick=\"UpdateItemStatus('" + i +"')\"> \n";
                    // The delete icon is added only when bDel is true; the save icon is always
                    // present.
                    if (bDel) {
                        sOptionList += "    <img src='../images/icon_delete.gif' style='cursor:hand' width=20 height=20 border=0 name=delete alt='Delete' onClick=\"DeleteItemStatus('" + i +"')\"> \n";
                    }
                    sOptionList +=
"  </td> \n" +
"</tr> \n";
                    // Collects the matching statuses as NAME@COLOR|. Two matches give "A@x|B@y|",
                    // and this goes into the statuslist hidden field below.
                    sslist += itemStat.value[i].NAME + "@" + itemStat.value[i].COLOR + "|";
                }
            }
            iPg++;
            if (iNum < 100) break;
        } while (iNum > -1);
        sOptionList += "<input type=hidden name=statuslist value='" + attrConv(sslist) + "'> \n";
        if (PLog.debugEnable) PLog.log("PUtil","getItemStatus(), mapStatus=" + mapStatus);
        return sOptionList;
    }
    
    public static synchronized String getStatusStr(String skey) {
        String sRet="";
        // Fetches the statuses lazily, only when the cache is empty. A zero count is not a
        // failure, so an empty source gives "" here and is fetched again on the next call.
        if (mapStatus == null || mapStatus.size() == 0) {
            int iRet = getItemStatus();
            if (iRet < 0) return "";
        }
        // Map values have the form NAME|COLOR. "Open|ff0000" yields "Open" here, and
        // getStatusColorStr yields "#ff0000". A missing key gives "".
        sRet = (String)mapStatus.get(skey);
        if (sRet == null) return "";
        int i;
        i = sRet.indexOf("|");
        if (i != -1) {
            return sRet.substring(0,i);
        } else {
            return sRet;
        }
    }
    
    public static synchronized String getStatusColorStr(String skey) {
        String sRet="";
        if (mapStatus == null || mapStatus.size() == 0) {
            int iRet = getItemStatus();
            if (iRet < 0) return "";
        }
        // Same lookup as getStatusStr, but returns the text after '|' with "#" in front. A value
        // with no '|' gives "".
        sRet = (String)mapStatus.get(skey);
        if (sRet == null) return "";
        int i;
        i = sRet.indexOf("|");
        if (i != -1) {
            return "#" + sRet.substring(i+1);
        } else {
            return "";
        }
    }
    
    // Get user's role list
    public static String getUserRoleList(String suid, HttpServletRequest req, HttpServletResponse res) {
        // Builds "INFOTYPE_ROLE@" for each role, for example "A_1@B_2@". If ee.eval rejects any
        // page's result, the method returns "" and discards the roles already gathered.
        String sRetStr = "";
        if (suid == null || suid.length() == 0) return "";
        EvalError ee = new EvalError();
        HP_UserRoleArrHolder userrole = new HP_UserRoleArrHolder();
	int iPg = 1, iLen = 100, iRet = 0;
        do {
            iRet = ORBUtil.getInstance().GetUserRoleByUserID(suid, iPg, iLen, userrole);
            if (!ee.eval(req,res,iRet)) {
                return "";
            }
            for (int i = 0; i < iRet; i++) {
                sRetStr += userrole.value[i].INFOTYPE + "_" + userrole.value[i].ROLE + "@";
            }
            if (iRet < iLen) {
                break;
            }
            iPg ++;
            // Resetting iRet to 0 keeps the while test true. The loop therefore ends only through
            // the short-page break or a failed eval.
            iRet = 0;
        } while(iRet > -1);
        return sRetStr;
    }
    
    public static boolean isRollAccepted(String suid, String stype, String srole, HttpServletRequest req, HttpServletResponse res) {
        String sRoles = "";
        
        // A null or empty user or type, or a null role, is rejected before any fetch. An empty
        // role string is still allowed through.
        if (suid == null || suid.length() == 0 || stype == null || stype.length() == 0 || srole == null) return false;
        // With sRoles "A_1@B_2@", the string searched is "@A_1@B_2@". The leading '@' lets the
        // first entry match, and the '@' on both sides keeps "B_2" from matching an entry such as
        // "AB_22".
        sRoles = getUserRoleList(suid, req, res);
        if (sRoles == null || sRoles.length() == 0) return false;
        // True when "stype_srole" is one whole entry of the @-joined role string.
        if (("@" + sRoles).indexOf("@" + stype + "_" + srole + "@") != -1 ) {
            return true;
        }
        return false;
    }
    
    public static String getUserContactEdit(String suid) {
        if (suid == null || suid.equals("")) return "";
        String sOptionList = "";
        String sclist = "";
        int iNum = 0;
        HP_UserContArrHolder usercont = new HP_UserContArrHolder();
        int iPg = 1;
        do {
            // Each contact row holds the contact as a hidden field and its emails as an editable
            // input, indexed by the position within the page.
            iNum = ORBUtil.getInstance().GetUserContactByUserID(suid, iPg, 100, usercont);
            if (iNum < 0) {break;}
            for (int i = 0; i < iNum; i++) {
                sOptionList += "<tr class=TR_FormTR> \n" + 
"  <input type=hidden name=contact_" + i + " value='" + attrConv(usercont.value[i].CONTACT) + "'> \n" + 
"  <td width=149 align=left> \n" + 
"    <p>" + htmlConv(usercont.value[i].CONTACT) + "</p> \n" + 
"  </td> \n" + 
"  <td class=TD_Title align=center> \n" + 
"    <input type=text name=emails_" + i + " size=58 maxlength=4000 class=Input value='" + attrConv(usercont.value[i].EMAILS) + "'> \n" + 
"  </td> \n" + 
"  <td class=TD_Title align=center align=center> \n" + 
"    <img src='../images/icon_save.gif' style='cursor:hand' width=20 height=20 border=0 name=save alt=Save onClick=\"UpdateContactInfo('" + i + "')\"> \n" + 
"    <img src='../images/icon_delete.gif' style='cursor:hand' width=20 height=20 border=0 name=delete alt=Delete onClick=\"DeleteContactInfo('" + i + "')\"> \n" + 
"  </td> \n" + 
"</tr> \n";
                // The contact names are joined with '|' and written into the contactlist hidden
                // field after the loop.
                sclist += usercont.value[i].CONTACT + "|";
            }
            iPg ++;
            if (iNum < 100) break;
        } while (iNum > -1);
        sOptionList += "<input type=hidden name=contactlist value='" + attrConv(sclist) + "'> \n";
        return sOptionList;
    }
    
    public static String getUserContactSel(String suid) {
        if (suid == null || suid.equals("")) return "";
        String sOptionList = "";
        int iNum = 0;
        HP_UserContArrHolder usercont = new HP_UserContArrHolder();
        int iPg = 1;
        do {
            iNum = ORBUtil.getInstance().GetUserContactByUserID(suid, iPg, 100, usercont);
            if (iNum < 0) {break;}
            for (int i = 0; i < iNum; i++) {
                // The option value is the EMAILS field, and the label shows the contact and its
                // emails.
                sOptionList += "<option value='" + attrConv(usercont.value[i].EMAILS) + "'>" + htmlConv(usercont.value[i].CONTACT) + " - " + htmlConv(usercont.value[i].EMAILS) + "</option> \n";
            }
            iPg ++;
            if (iNum < 100) break;
        } while (iNum > -1);
        if (PLog.debugEnable) PLog.log("PUtil","getUserContactSel(), sOutput=" + sOptionList);
        return sOptionList;
    }
    
    public static String getInfoTypeSel(String sDef) {
        // A null default becomes "", so no option is preselected. An option is selected only when
        // its NAME equals sDef exactly.
        if (sDef == null) sDef = "";
        String sOptionList = "";
        HP_InfoDescArrHolder infotypes = new HP_InfoDescArrHolder();
        int iPg = 1;
        int iNum = 0;
        do {
            iNum = ORBUtil.getInstance().GetAllInfoDesc(iPg, 100, infotypes);
            if (iNum < 0) {break;}
            for (int i = 0; i < iNum; i++) {
                String flag = "";
                if (sDef.equals(infotypes.value[i].NAME)) {
                    flag = "selected";
                }
                // The TITLE is uppercased for display, and the NAME is the submitted value.
                sOptionList += "<option value='" + attrConv(infotypes.value[i].NAME) + "' " + flag +">" + htmlConv(infotypes.value[i].TITLE.toUpperCase()) + "</option>";
            }
            iPg++;
            if (iNum < 100) break;
        } while (iNum > -1);
        if (PLog.debugEnable) PLog.log("PUtil","getInfoTypeSel(), sOutput=" + sOptionList);
        return sOptionList;
    }
    
    public static String getGatewayEdit() {
        String sOptionList = "";
        String sclist = "";
        int iNum = 0;
        HP_GatewayArrHolder gw = new HP_GatewayArrHolder();
        int iPg = 1;
        do {
            iNum = ORBUtil.getInstance().GetGateway(iPg, 100, gw);
            if (iNum < 0) {break;}
            for (int i = 0; i < iNum; i++) {
                // One editable row per gateway: the ID goes into a hidden field and is also shown,
                // and the NAME is an input. The IDs are joined with '|' into the gatewaylist
                // hidden field.
                sOptionList += "<tr class=TR_FormTR> \n" + 
"  <input type=hidden name=id_" + i + " value='" + attrConv(gw.value[i].ID + "") + "'> \n" + 
"  <td width=149 align=left> \n" + 
"    <p>" + htmlConv(gw.value[i].ID + "") + "</p> \n" + 
"  </td> \n" + 
"  <td class=TD_Title align=center> \n" + 
"    <input type=text name=name_" + i + " size=58 maxlength=100 class=Input value='" + attrConv(gw.value[i].NAME) + "'> \n" + 
"  </td> \n" + 
"  <td class=TD_Title align=center> \n" + 
"    <img src='../images/icon_save.gif' style='cursor:hand' width=30 height=24 border=0 name=save alt=Save onClick=\"UpdateGatewayInfo('" + i + "')\"> \n" + 
"    <img src='../images/icon_delete.gif' style='cursor:hand' width=30 height=24 border=0 name=delete alt=Delete onClick=\"DeleteGatewayInfo('" + i + "')\"> \n" + 
"  </td> \n" + 
"</tr> \n";
                sclist += gw.value[i].ID + "|";
            }
            iPg ++;
            if (iNum < 100) break;
        } while (iNum > -1);
        sOptionList += "<input type=hidden name=gatewaylist value='" + attrConv(sclist) + "'> \n";
        if (PLog.debugEnable) PLog.log("PUtil","getGatewayEdit(), sOutput=" + sOptionList);
        return sOptionList;
    }
    
    public static String getGatewaySel(String sDef) {
        String sOptionList = "";
        HP_GatewayArrHolder gw = new HP_GatewayArrHolder();
        int iPg = 1;
        int iNum = 0;
        do {
            iNum = ORBUtil.getInstance().GetGateway(iPg,100,gw);
            if (iNum < 0) break;
            for (int i = 0; i < iNum; i++) {
                // sDef is a list of IDs, each followed by ';'. A gateway is preselected when sDef
                // contains its ID followed by ';'.
                if (sDef != null && sDef.indexOf(gw.value[i].ID + ";") != -1) {
                    sOptionList += "<option value='" + attrConv(gw.value[i].ID + "") + "' selected>" + htmlConv(gw.value[i].ID + "") + " - " + htmlConv(gw.value[i].NAME) + "</option> \n";
                } else {
                    sOptionList += "<option value='" + attrConv(gw.value[i].ID + "") + "'>" + htmlConv(gw.value[i].ID + "") + " - " + htmlConv(gw.value[i].NAME) + "</option> \n";
                }
            }
            iPg++;
            if (iNum < 100) break;
        } while (iNum > -1);
        if (PLog.debugEnable) PLog.log("PUtil","getGatewaySel(), sOutput=" + sOptionList);
        return sOptionList;
    }
    
    public static String encodeString(String sSrc) {
       if (sSrc == null || sSrc.length() == 0) {
           return "";
       }
       // getBytes() and new String use the platform default charset in both directions, so
       // encodeString and decodeString stay symmetric only on the same platform. Null or empty
       // input gives "".
       return new String(base64.encode(sSrc.getBytes()));
    }

    public static String decodeString(String sSrc) {
       if (sSrc == null || sSrc.length() == 0) {
           return "";
       }
       return new String(base64.decode(sSrc.getBytes()));
    }

    public static String[] ExtractItem(String sList, String seperator) {
        
        // A null or empty list or separator gives null rather than an empty array.
        if (sList == null || seperator == null || sList.equals("") || seperator.equals("")) return null;
        String[] sRetList;
        int iNum = 1;
        String stmp = sList;
        //Get number of item
        while(stmp.indexOf(seperator) != -1) {
            stmp = stmp.substring(stmp.indexOf(seperator)+seperator.length());
            iNum ++;
        }
        sRetList = new String[iNum];
        int i = 0;
        //Fill each item into the array
        while(sList.indexOf(seperator) != -1 && i < iNum) {
            sRetList[i] = sList.substring(0,sList.indexOf(seperator));
            sList = sList.substring(sList.indexOf(seperator)+seperator.length());
            i++;
        }
        // The text after the last separator, or the whole string if there is none, fills the final
        // slot. The slot count is separators plus one, so i is always in range here.
        sRetList[i] = sList;
        return sRetList;

	}
    
    public static String htmlConv(String sSrc) {
        if (sSrc == null || sSrc.equals("")) return "";
        String retStr = sSrc;
        // '&' must be replaced first. If it were replaced after '<', the "&lt;" just produced
        // would become "&amp;lt;". For example, "<a&b>" becomes "&lt;a&amp;b&gt;".
        retStr = retStr.replaceAll("&", "&amp;");
        retStr = retStr.replaceAll("<", "&lt;");
        retStr = retStr.replaceAll(">", "&gt;");
        return retStr; 
    }
    
    public static String htmlValConv(String sSrc) {
        String retStr = PUtil.htmlConv(sSrc);
        // Adds escaping of double quotes so the text can sit inside a double-quoted attribute.
        // Null gives "" from htmlConv.
        retStr = retStr.replaceAll("\"", "&#34;");
        return retStr; 
    }
    
    public static String xmlConv(String sSrc) {
        // Uses the same three replacements as htmlConv.
        String retStr = PUtil.htmlConv(sSrc);
        return retStr; 
    }
    
    public static String xmlValConv(String sSrc) {
        String retStr = PUtil.xmlConv(sSrc);
        retStr = retStr.replaceAll("\"", "&#34;");
        return retStr; 
    }
    
    /**
     * Also escapes the apostrophe. The builders above put attribute values in single quotes, so a
     * bare ' in the data would end the attribute.
     */
    private static String attrConv(String sSrc) {
        String retStr = PUtil.htmlValConv(sSrc);
        retStr = retStr.replaceAll("'", "&#39;");
        return retStr;
    }
    
    public static String getNewPass(int minLen, int maxLen) {
        // The length is drawn from minLen to maxLen inclusive, and each character is a byte value
        // from 65 to 122 inclusive.
        int length = randomInRange(minLen, maxLen);
        byte[] pass = new byte[length];
        for (int i = 0; i < length; i++) {
            pass[i] = (byte)randomInRange(65, 122);
        }
        return new String(pass);
    }
    
    /**
     * rng counts the integers from min to max inclusive. nextInt() % rng falls in (-rng, rng), and
     * folding negatives gives 0..rng-1. With min 8 and max 12, rng is 5, the remainder is -4..4,
     * and the result is 8..12.
     */
    private static int randomInRange(int min, int max) {
        SecureRandom rand = new SecureRandom();
        int rng = max - min + 1;
        int random = rand.nextInt() % rng;
        if (random < 0)
            random = -random;
        return min + random;
    }
    
    /**
     * Loads an XML properties file and returns its entries with values trimmed, in a TreeMap
     * sorted by key. Any failure, including a missing file or bad XML, returns null.
     */
    public static TreeMap readConfigMap(String config) {
        try {
            Properties configProp = new Properties();
            // try-with-resources closes the stream even when loadFromXML throws.
            try (FileInputStream fis=new FileInputStream(config)) {
                configProp.loadFromXML(fis);
            }
                    
            TreeMap configMap = new TreeMap();
            Enumeration e = configProp.propertyNames();
            while (e.hasMoreElements()) {
                String key = (String) e.nextElement();
                String value = configProp.getProperty(key).trim();
                configMap.put(key, value);
            }
            return configMap;
        } catch (Exception e) {
            if (PLog.debugEnable) PLog.log(e, "PUtil","readConfigMap(), Exception");
            return null;
        }
    }
    
    /**
     * Renames an existing file to config.user.time, then writes newconfig in UTF-8. Returns -3022
     * if the rename fails and -3023 if the write throws.
     */
    public static int writeConfigMap(String config, String newconfig, String sUserName) {
        // Rename File
        try {
            // A missing config file skips the backup and goes straight to writing.
            File file = new File(config);
            if (file.exists()) {
                // The backup name carries a timestamp to the second. If that name already exists,
                // waiting one second gives a new timestamp.
                File file2rename = new File(config + "." + sUserName + "." + PUtil.getLocalTime());
                if (file2rename.exists()) {
                    Thread.sleep(1000);
                    file2rename = new File(config + "." + sUserName + "." + PUtil.getLocalTime());
                }
                // Without the backup the old settings would be overwritten, so a failed rename
                // stops here.
                if (!file.renameTo(file2rename)) return Define.CONFIG_RENAME_FAIL;
            }
        } catch (Exception e) {
            if (PLog.debugEnable) PLog.log(e, "PUtil","writeConfigMap(), rename failed, Exception");
            return Define.CONFIG_RENAME_FAIL;
        }

        // Save Configuration
        try {
            // try-with-resources flushes and closes the writer, so an error while closing also
            // leads to CONFIG_WRITE_FAIL.
            try (BufferedWriter bw=new BufferedWriter(new OutputStreamWriter(new FileOutputStream(config),"utf-8"))) {
                bw.write(newconfig);
            }
        } catch (Exception e) {
            if (PLog.debugEnable) PLog.log(e, "PUtil","writeConfigMap(), config write failed, Exception");
            return Define.CONFIG_WRITE_FAIL;
        }
        // Success returns the character count of newconfig, not the number of UTF-8 bytes. It is
        // zero or more, which callers can tell apart from the negative error codes.
        return newconfig.length();
    }
    
}
