/*
 * Handles item form posts that may carry file uploads. doPost parses the request once with
 * FileUploadComm and uses its "formtype" field to choose a register, update or commit handler.
 * Each handler copies form fields into an HP_ItemInfo, sends it to the ORBUtil singleton, and
 * checks the numeric result through EvalError. On success it redirects to SmartForward.jsp and,
 * when the EMAILENABLE setting is "yes", first queues a notification through AsyncMailHandler. The
 * parser and the EvalError are created per request and passed down as arguments; the servlet keeps
 * no state of its own.
 */
package com.quatavel;

import HPM_DBManager.HP_ItemInfo;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Vector;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.omg.CORBA.StringHolder;

/**
 * Declares no instance fields, so concurrent requests share nothing through the servlet object;
 * all per-request state lives in locals and arguments.
 */
public class FileUploadProc extends HttpServlet {

	/**
	 * Overriding init(ServletConfig) still has to call super.init so the container's config stays
	 * available through getServletConfig.
	 */
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
	}

	/**
	 * GET requests take exactly the same path as POST, including multipart parsing and form-type
	 * dispatch.
	 */
	public void doGet(HttpServletRequest req, HttpServletResponse res) throws IOException {
		doPost(req, res);
	}

	/**
	 * Each handler writes its outcome through res, either a redirect or an EvalError evaluation,
	 * so doPost itself writes no body. The writer is closed after the handler returns.
	 */
	public void doPost(HttpServletRequest req, HttpServletResponse res) throws IOException {
		PrintWriter out = null;
		EvalError retErr = null;

		// The content type and charset must be set before getWriter, because the writer's encoding
		// is fixed when it is obtained.
		res.setContentType("text/html; charset=utf-8");
		out = res.getWriter();
		retErr = new EvalError();
		try {
			// upload file , 파라미터 폼데이터찾기
			FileUploadComm oUpload = new FileUploadComm();
			// Parsing must come before any getParameter call, since every field, including
			// formtype, is read from oUpload rather than from req.
			oUpload.parseRequest(req);

			String sFormType = oUpload.getParameter("formtype");
			if (PLog.debugEnable) {
				PLog.log(this.getClass().getName(), "doPost(),sFormType=[" + sFormType + "]");
			}

			// Matching ignores case, so "ItemRegForm" and "itemregform" both reach the register
			// handler.
			if(sFormType!=null && "itemregform".equalsIgnoreCase(sFormType)) {
				doItemRegForm(oUpload, res, req, retErr);
			} else if(sFormType!=null && "itemupdateform".equalsIgnoreCase(sFormType)) {
				DoItemUpdateForm(oUpload, res, req, retErr);
			} else if(sFormType!=null && "itemcommitform".equalsIgnoreCase(sFormType)) {
				DoItemCommitForm(oUpload, res, req, retErr);
			} else {
				// A missing formtype (null) or an unrecognised one lands here and is reported as
				// INVALID_FORM_TYPE.
				retErr.eval(req, res, Define.INVALID_FORM_TYPE);
			}

		} catch (Exception e) {
			if (PLog.debugEnable) {
				PLog.log(e, this.getClass().getName(), "doPost(), Exception.");
			}
			// This catch sees failures from parsing and dispatch. The three handlers catch their
			// own exceptions and report them with the same ITEM_PROCESS_FAIL code.
			retErr.eval(req, res, Define.ITEM_PROCESS_FAIL);
		}

		out.close();
	}

	/**
	 * Registers a new item, or a customer when infoname is "customer". It rejects a duplicate
	 * PARAM2 for "invitems", stores the record, then redirects to the forward page tagged save=1.
	 * When mail is enabled, it queues a "-NEW" notification before redirecting.
	 */
	protected void doItemRegForm(FileUploadComm oUpload, HttpServletResponse res,	HttpServletRequest req, EvalError retErr) {
		try {
			// Every field starts as "", so any value the form does not supply for the current tab
			// type reaches HP_ItemInfo as an empty string.
			String sTabType = "";
			String sInfoname = "";
			String sStatus = "";
			String sName = "";
			String sContent = "";
			String sFile1 = "";
			String sFile2 = "";
			String sParam1 = "";
			String sParam2 = "";
			String sOperator = "";
			String sEmailTo = "";
			String sEmailToAdd = "";
			String sInfoTitle = "";

			String sVar0 = "";
			String sVar1 = "";
			String sVar2 = "";
			String sVar3 = "";
			String sVar4 = "";
			String sVar5 = "";
			String sVar6 = "";
			String sVar7 = "";
			String sVar8 = "";
			String sVar9 = "";
			String sText0 = "";
			String sText1 = "";
			String sInteger0 = "";
			String sInteger1 = "";
			String sInteger2 = "";
			String sInteger3 = "";
			String sInteger4 = "";
			String sFloat0 = "";
			String sFloat1 = "";

			sTabType = oUpload.getParameter("tabtype");
			sInfoname = oUpload.getParameter("infoname");
			sInfoTitle = oUpload.getParameter("infotitle");
			sEmailTo = oUpload.getParameter("emailto");

			sName = oUpload.getParameter("name");
			sStatus = oUpload.getParameter("status");
			sOperator = oUpload.getParameter("operator");
			sParam1 = oUpload.getParameter("param1");
			sParam2 = oUpload.getParameter("param2");
			// For "invitems" only, registration stops with DUP_MFG_SERIAL when GetItemCntByColData
			// reports one or more items whose PARAM2 column equals this form's param2. Nothing is
			// stored and no redirect happens.
			if("invitems".equalsIgnoreCase(sInfoname)){
				int nCnt = 0;
				nCnt = ORBUtil.getInstance().GetItemCntByColData(sInfoname, "PARAM2", sParam2, "");
				if(nCnt>0){
					retErr.eval(req, res, Define.DUP_MFG_SERIAL);
					return;
				}
			}

			String sCust_street = "";
			String sCust_city = "";
			String sCust_state = "";
			String sCust_country = "";
			String sCust_zip = "";
			// The five address fields are read only for customers; they are later packed into the
			// UPDATED field.
			if("customer".equalsIgnoreCase(sInfoname)) {

				sCust_street = oUpload.getParameter("cust_street");
				sCust_city = oUpload.getParameter("cust_city");
				sCust_state = oUpload.getParameter("cust_state");
				sCust_country = oUpload.getParameter("cust_country");
				sCust_zip = oUpload.getParameter("cust_zip");
			}

			// Only tab type "B" reads the var, text, integer and float fields. Numeric values stay
			// strings here and are passed on unconverted.
			if("B".equalsIgnoreCase(sTabType)) {
				sVar0 = oUpload.getParameter("var0");
				sVar1 = oUpload.getParameter("var1");
				sVar2 = oUpload.getParameter("var2");
				sVar3 = oUpload.getParameter("var3");
				sVar4 = oUpload.getParameter("var4");
				sVar5 = oUpload.getParameter("var5");
				sVar6 = oUpload.getParameter("var6");
				sVar7 = oUpload.getParameter("var7");
				sVar8 = oUpload.getParameter("var8");
				sVar9 = oUpload.getParameter("var9");
				sText0 = oUpload.getParameter("text0");
				sText1 = oUpload.getParameter("text1");
				sInteger0 = oUpload.getParameter("integer0");
				sInteger1 = oUpload.getParameter("integer1");
				sInteger2 = oUpload.getParameter("integer2");
				sInteger3 = oUpload.getParameter("integer3");
				sInteger4 = oUpload.getParameter("integer4");
				sFloat0 = oUpload.getParameter("float0");
				sFloat1 = oUpload.getParameter("float1");
			}

			// File fields use the two-argument getParameter, which also receives the info name.
			sFile1 = oUpload.getParameter("file1", sInfoname);
			sFile2 = oUpload.getParameter("file2", sInfoname);
			sContent = oUpload.getParameter("contents");
			sEmailToAdd = oUpload.getParameter("emailtoadd");

			HP_ItemInfo itemInfo = new HP_ItemInfo();
			itemInfo.ID = "";
			itemInfo.STATUS = sStatus;
			itemInfo.NAME = sName;
			itemInfo.CONTENTS = sContent;
			itemInfo.FILE1 = sFile1;
			itemInfo.FILE2 = sFile2;
			itemInfo.PARAM1 = sParam1;
			itemInfo.PARAM2 = sParam2;
			itemInfo.OPERATOR = sOperator;
			itemInfo.UPDATED = "";
			// With emailto "A" and emailtoadd "B", the stored value is "A;B". An empty emailtoadd
			// still leaves the separator, giving "A;".
			itemInfo.EMAILTO = sEmailTo+";"+sEmailToAdd; //공급자+추가가 같이 저장됨.

			itemInfo.VAR0 = sVar0;
			itemInfo.VAR1 = sVar1;
			itemInfo.VAR2 = sVar2;
			itemInfo.VAR3 = sVar3;
			itemInfo.VAR4 = sVar4;
			itemInfo.VAR5 = sVar5;
			itemInfo.VAR6 = sVar6;
			itemInfo.VAR7 = sVar7;
			itemInfo.VAR8 = sVar8;
			itemInfo.VAR9 = sVar9;
			itemInfo.TEXT0 = sText0;
			itemInfo.TEXT1 = sText1;
			itemInfo.INTEGER0 = sInteger0;
			itemInfo.INTEGER1 = sInteger1;
			itemInfo.INTEGER2 = sInteger2;
			itemInfo.INTEGER3 = sInteger3;
			itemInfo.INTEGER4 = sInteger4;
			itemInfo.FLOAT0 = sFloat0;
			itemInfo.FLOAT1 = sFloat1;

			// itemId is passed to the register call and read back afterwards for the redirect, the
			// mail subject and the mail link. Everything after registration relies on that call
			// setting itemId.value.
			StringHolder itemId = new StringHolder();
			int nRet = 0;
			if("customer".equalsIgnoreCase(sInfoname)) {
				// Packs the address in a fixed order with "|" separators. For example street "Main
				// St", city "Town", state "ST", country "US" and zip "12345" give "Main
				// St|Town|ST|US|12345".
				String upd = sCust_street+"|"+sCust_city+"|"+sCust_state+"|"+sCust_country+"|"+sCust_zip;
				itemInfo.UPDATED = upd;
				nRet = ORBUtil.getInstance().CustRegister(sInfoname, sTabType, itemInfo, itemId);
				// When eval returns false the method returns at once, so no mail is queued and no
				// redirect is sent.
				if(!retErr.eval(req, res, nRet))
					return;
			} else {
				nRet = ORBUtil.getInstance().ItemRegister(sInfoname, sTabType, itemInfo, itemId);
				if(!retErr.eval(req, res, nRet))
					return;
			}


			// Mail is on only when the setting equals "yes" ignoring case. A missing setting
			// returns null, which equalsIgnoreCase treats as a mismatch, so mail stays off.
			if(!"yes".equalsIgnoreCase(ServerConfig.getInstance().getConfigValue("EMAILENABLE"))) {
				if (PLog.debugEnable) {
					PLog.log(this.getClass().getName(),"doItemRegForm(), Email service is not enabled.");
				}

				res.sendRedirect("../common/SmartForward.jsp?infoname="+sInfoname+"&itemid="+itemId.value+"&save=1");
			} else {

				String sInfoRoot = ServerConfig.getInstance().getConfigValue("INFOROOT");
				String sMailServer = ServerConfig.getInstance().getConfigValue("MAILSERVER");
				String sSmtpPort = ServerConfig.getInstance().getConfigValue("SMTPPORT");

				// Turns the config flag into "true" or "false". Anything other than "yes",
				// including a missing value, becomes "false".
				String sSmtpAuth = ServerConfig.getInstance().getConfigValue("SMTPAUTH");
				if(sSmtpAuth!=null && "yes".equalsIgnoreCase(sSmtpAuth)) {
					sSmtpAuth = "true";
				} else {	sSmtpAuth = "false";	}

				String sSmtpUser = ServerConfig.getInstance().getConfigValue("SMTPUSER");
				String sSmtpPass = ServerConfig.getInstance().getConfigValue("SMTPPASS");

				String sServerUrl = "";
				if (req.getRequestURL()!=null) {
					int index1 = req.getRequestURL().indexOf("//");
					int index2 = req.getRequestURL().indexOf("/",index1+2);
					sServerUrl = req.getRequestURL().substring(0,index2);
				}

				String sMasterEmailAddr = ServerConfig.getInstance().getConfigValue("MASTEREMAILADDR");

				// Joins the trimmed supplier and additional addresses with ";" and wraps the
				// result in "~!@" markers at both ends. "A" and "B" become "~!@A;B~!@".
				String sTargetEmailList = "~!@"+sEmailTo.trim()+";"+sEmailToAdd.trim()+"~!@";

				String sRemoteAddr = req.getRemoteAddr();
				// Builds the link to the item's history page from the configured INFOROOT, not
				// from the request host.
				String sTargetUrl = sInfoRoot+"/common/email/EmailItemHistory.jsp?infoname="+sInfoname+"&itemid="+itemId.value;

				// The vector carries no keys, so each value is identified only by its position.
				// The three handlers add the same fourteen entries in the same order, with empty
				// strings at 0-based positions 8 and 9.
				Vector<String> vecParams = new Vector<String>();
				vecParams.add(sMailServer);
				vecParams.add(sServerUrl);
				vecParams.add(sMasterEmailAddr);
				vecParams.add(sTargetEmailList);
				// Subject format is "[title-id-NEW] name"; for example title "Orders", id "17" and
				// name "Widget" give "[Orders-17-NEW] Widget".
				vecParams.add("["+sInfoTitle+"-"+itemId.value + "-NEW] " +sName);
				vecParams.add(sTargetUrl);
				vecParams.add(sRemoteAddr);
				vecParams.add(itemId.value);
				vecParams.add("");
				vecParams.add("");
				vecParams.add(sSmtpPort);
				vecParams.add(sSmtpAuth);//smtpAuth
				vecParams.add(sSmtpUser);//smtpUser
				vecParams.add(sSmtpPass);//smtpPass

				AsyncMailHandler mailHandler = AsyncMailHandler.getInstance();
				// The mail is handed to the AsyncMailHandler singleton, and the logs record that
				// sending has started, not that it completed.
				mailHandler.sendMail(vecParams);

				if (PLog.debugEnable) {
					PLog.log(this.getClass().getName(),"doItemRegForm(), [" + itemId.value + "] Start sending a mail to " +sTargetEmailList);
				}
				if (PLog.mailLogEnable) {
					PLog.mlog(this.getClass().getName(),"doItemRegForm(), [" + itemId.value + "] Start sending a mail to " +sTargetEmailList);
				}

				// Both branches end with the same redirect, so the browser reaches the same
				// forward page whether or not mail is enabled.
				res.sendRedirect("../common/SmartForward.jsp?infoname="+sInfoname+"&itemid="+itemId.value+"&save=1");
			}
		} catch (Exception e) {
			if (PLog.debugEnable) {
				PLog.log(e, this.getClass().getName(), "doPost(), doItemRegForm() fail");
			}
			// Any exception in registration, including one raised while building or queueing mail,
			// ends here with ITEM_PROCESS_FAIL.
			retErr.eval(req, res, Define.ITEM_PROCESS_FAIL);
		}
	}


	/**
	 * Updates an existing item identified by the form's itemid. It follows the registration flow
	 * but calls ItemUpdate, has no customer-address branch, and tags mail with "-UPD".
	 */
	protected void DoItemUpdateForm(FileUploadComm oUpload, HttpServletResponse res,	HttpServletRequest req, EvalError retErr) {
		try {
			String sTabType = "";
			String sInfoname = "";
			String sItemId = "";
			String sStatus = "";
			String sName = "";
			String sContent = "";
			String sFile1 = "";
			String sFile2 = "";
			String sParam1 = "";
			String sParam2 = "";
			String sOperator = "";
			String sEmailTo = "";
			String sEmailToAdd = "";
			String sInfoTitle = "";

			String sVar0 = "";
			String sVar1 = "";
			String sVar2 = "";
			String sVar3 = "";
			String sVar4 = "";
			String sVar5 = "";
			String sVar6 = "";
			String sVar7 = "";
			String sVar8 = "";
			String sVar9 = "";
			String sText0 = "";
			String sText1 = "";
			String sInteger0 = "";
			String sInteger1 = "";
			String sInteger2 = "";
			String sInteger3 = "";
			String sInteger4 = "";
			String sFloat0 = "";
			String sFloat1 = "";

			sTabType = oUpload.getParameter("tabtype");
			sInfoname = oUpload.getParameter("infoname");
			sInfoTitle = oUpload.getParameter("infotitle");
			sEmailTo = oUpload.getParameter("emailto");
			// The item id comes from the form here, unlike registration where it is returned by
			// the register call.
			sItemId = oUpload.getParameter("itemid");
			sName = oUpload.getParameter("name");
			sStatus = oUpload.getParameter("status");
			sOperator = oUpload.getParameter("operator");
			sParam1 = oUpload.getParameter("param1");
			sParam2 = oUpload.getParameter("param2");
			if("invitems".equalsIgnoreCase(sInfoname)){
				int nCnt = 0;
				// The duplicate check passes this item's own id as the last argument, where
				// registration passes "". The same count above zero still stops with
				// DUP_MFG_SERIAL.
				nCnt = ORBUtil.getInstance().GetItemCntByColData(sInfoname, "PARAM2", sParam2, sItemId);
				if(nCnt>0){
					retErr.eval(req, res, Define.DUP_MFG_SERIAL);
					return;
				}
			}

			if("B".equalsIgnoreCase(sTabType)) {
				sVar0 = oUpload.getParameter("var0");
				sVar1 = oUpload.getParameter("var1");
				sVar2 = oUpload.getParameter("var2");
				sVar3 = oUpload.getParameter("var3");
				sVar4 = oUpload.getParameter("var4");
				sVar5 = oUpload.getParameter("var5");
				sVar6 = oUpload.getParameter("var6");
				sVar7 = oUpload.getParameter("var7");
				sVar8 = oUpload.getParameter("var8");
				sVar9 = oUpload.getParameter("var9");
				sText0 = oUpload.getParameter("text0");
				sText1 = oUpload.getParameter("text1");
				sInteger0 = oUpload.getParameter("integer0");
				sInteger1 = oUpload.getParameter("integer1");
				sInteger2 = oUpload.getParameter("integer2");
				sInteger3 = oUpload.getParameter("integer3");
				sInteger4 = oUpload.getParameter("integer4");
				sFloat0 = oUpload.getParameter("float0");
				sFloat1 = oUpload.getParameter("float1");
			}

			sFile1 = oUpload.getParameter("file1", sInfoname);
			sFile2 = oUpload.getParameter("file2", sInfoname);
			sContent = oUpload.getParameter("contents");
			sEmailToAdd = oUpload.getParameter("emailtoadd");

			HP_ItemInfo itemInfo = new HP_ItemInfo();
			// ID selects which record ItemUpdate changes; UPDATED is sent empty on every update.
			itemInfo.ID = sItemId;
			itemInfo.STATUS = sStatus;
			itemInfo.NAME = sName;
			itemInfo.CONTENTS = sContent;
			itemInfo.FILE1 = sFile1;
			itemInfo.FILE2 = sFile2;
			itemInfo.PARAM1 = sParam1;
			itemInfo.PARAM2 = sParam2;
			itemInfo.OPERATOR = sOperator;
			itemInfo.UPDATED = "";
			itemInfo.EMAILTO = sEmailTo+";"+sEmailToAdd; //공급자+추가가 같이 저장됨.


			itemInfo.VAR0 = sVar0;
			itemInfo.VAR1 = sVar1;
			itemInfo.VAR2 = sVar2;
			itemInfo.VAR3 = sVar3;
			itemInfo.VAR4 = sVar4;
			itemInfo.VAR5 = sVar5;
			itemInfo.VAR6 = sVar6;
			itemInfo.VAR7 = sVar7;
			itemInfo.VAR8 = sVar8;
			itemInfo.VAR9 = sVar9;
			itemInfo.TEXT0 = sText0;
			itemInfo.TEXT1 = sText1;
			itemInfo.INTEGER0 = sInteger0;
			itemInfo.INTEGER1 = sInteger1;
			itemInfo.INTEGER2 = sInteger2;
			itemInfo.INTEGER3 = sInteger3;
			itemInfo.INTEGER4 = sInteger4;
			itemInfo.FLOAT0 = sFloat0;
			itemInfo.FLOAT1 = sFloat1;

			// A result that eval rejects returns before mail or redirect, the same as
			// registration.
			int nRet = ORBUtil.getInstance().ItemUpdate(sInfoname, sTabType, itemInfo);
			if(!retErr.eval(req, res, nRet))
				return;

			if(!"yes".equalsIgnoreCase(ServerConfig.getInstance().getConfigValue("EMAILENABLE"))) {
				if (PLog.debugEnable) {
					PLog.log(this.getClass().getName(),"DoItemUpdateForm(), Email service is not enabled.");
				}

				res.sendRedirect("../common/SmartForward.jsp?infoname="+sInfoname+"&itemid="+sItemId+"&save=1");
			} else {

				String sInfoRoot = ServerConfig.getInstance().getConfigValue("INFOROOT");
				String sMailServer = ServerConfig.getInstance().getConfigValue("MAILSERVER");
				String sSmtpPort = ServerConfig.getInstance().getConfigValue("SMTPPORT");

				String sSmtpAuth = ServerConfig.getInstance().getConfigValue("SMTPAUTH");
				if(sSmtpAuth!=null && "yes".equalsIgnoreCase(sSmtpAuth)) {
					sSmtpAuth = "true";
				} else {	sSmtpAuth = "false";	}

				String sSmtpUser = ServerConfig.getInstance().getConfigValue("SMTPUSER");
				String sSmtpPass = ServerConfig.getInstance().getConfigValue("SMTPPASS");

				String sServerUrl = "";
				if (req.getRequestURL()!=null) {
					int index1 = req.getRequestURL().indexOf("//");
					int index2 = req.getRequestURL().indexOf("/",index1+2);
					sServerUrl = req.getRequestURL().substring(0,index2);
				}

				String sMasterEmailAddr = ServerConfig.getInstance().getConfigValue("MASTEREMAILADDR");

				// The recipients are derived the same way as at registration, wrapped in "~!@"
				// markers.
				String sTargetEmailList = "~!@"+sEmailTo.trim()+";"+sEmailToAdd.trim()+"~!@";

				String sRemoteAddr = req.getRemoteAddr();
				String sTargetUrl = sInfoRoot+"/common/email/EmailItemHistory.jsp?infoname="+sInfoname+"&itemid="+sItemId;

				Vector<String> vecParams = new Vector<String>();
				vecParams.add(sMailServer);
				vecParams.add(sServerUrl);
				vecParams.add(sMasterEmailAddr);
				vecParams.add(sTargetEmailList);
				// The "-UPD" tag distinguishes update mails from "-NEW" and "-COM" mails built in
				// the same layout.
				vecParams.add("["+sInfoTitle+"-"+sItemId + "-UPD] " +sName);
				vecParams.add(sTargetUrl);
				vecParams.add(sRemoteAddr);
				vecParams.add(sItemId);
				vecParams.add("");
				vecParams.add("");
				vecParams.add(sSmtpPort);
				vecParams.add(sSmtpAuth);//smtpAuth
				vecParams.add(sSmtpUser);//smtpUser
				vecParams.add(sSmtpPass);//smtpPass

				AsyncMailHandler mailHandler = AsyncMailHandler.getInstance();
				mailHandler.sendMail(vecParams);

				if (PLog.debugEnable) {
					PLog.log(this.getClass().getName(),"DoItemUpdateForm(), [" + sItemId + "] Start sending a mail to " +sTargetEmailList);
				}
				if (PLog.mailLogEnable) {
					PLog.mlog(this.getClass().getName(),"DoItemUpdateForm(), [" + sItemId + "] Start sending a mail to " +sTargetEmailList);
				}

				// Redirects with the form's item id and save=1, matching the disabled-mail branch.
				res.sendRedirect("../common/SmartForward.jsp?infoname="+sInfoname+"&itemid="+sItemId+"&save=1");
			}
		} catch (Exception e) {
			if (PLog.debugEnable) {
				PLog.log(e, this.getClass().getName(), "doPost(), DoItemUpdateForm() fail");
			}
			// Update failures are reported with the same ITEM_PROCESS_FAIL code as the other
			// handlers.
			retErr.eval(req, res, Define.ITEM_PROCESS_FAIL);
		}
	}


	/**
	 * Commits an item. It stores the form data with a fixed status, commits line items for
	 * "invtrans" and "invoice", then redirects. When mail is enabled it first queues a "-COM"
	 * notification.
	 */
	protected void DoItemCommitForm(FileUploadComm oUpload, HttpServletResponse res,	HttpServletRequest req, EvalError retErr) {
		try {
			String sTabType = "";
			String sInfoname = "";
			String sItemId = "";
			String sName = "";
			String sContent = "";
			String sFile1 = "";
			String sFile2 = "";
			String sParam1 = "";
			String sParam2 = "";
			String sOperator = "";
			String sEmailTo = "";
			String sEmailToAdd = "";
			String sInfoTitle = "";

			String sVar0 = "";
			String sVar1 = "";
			String sVar2 = "";
			String sVar3 = "";
			String sVar4 = "";
			String sVar5 = "";
			String sVar6 = "";
			String sVar7 = "";
			String sVar8 = "";
			String sVar9 = "";
			String sText0 = "";
			String sText1 = "";
			String sInteger0 = "";
			String sInteger1 = "";
			String sInteger2 = "";
			String sInteger3 = "";
			String sInteger4 = "";
			String sFloat0 = "";
			String sFloat1 = "";

			sTabType = oUpload.getParameter("tabtype");
			sInfoname = oUpload.getParameter("infoname");
			sInfoTitle = oUpload.getParameter("infotitle");
			sEmailTo = oUpload.getParameter("emailto");
			sItemId = oUpload.getParameter("itemid");
			sName = oUpload.getParameter("name");
			sOperator = oUpload.getParameter("operator");
			sParam1 = oUpload.getParameter("param1");
			sParam2 = oUpload.getParameter("param2");

			if("B".equalsIgnoreCase(sTabType)) {
				sVar0 = oUpload.getParameter("var0");
				sVar1 = oUpload.getParameter("var1");
				sVar2 = oUpload.getParameter("var2");
				sVar3 = oUpload.getParameter("var3");
				sVar4 = oUpload.getParameter("var4");
				sVar5 = oUpload.getParameter("var5");
				sVar6 = oUpload.getParameter("var6");
				sVar7 = oUpload.getParameter("var7");
				sVar8 = oUpload.getParameter("var8");
				sVar9 = oUpload.getParameter("var9");
				sText0 = oUpload.getParameter("text0");
				sText1 = oUpload.getParameter("text1");
				sInteger0 = oUpload.getParameter("integer0");
				sInteger1 = oUpload.getParameter("integer1");
				sInteger2 = oUpload.getParameter("integer2");
				sInteger3 = oUpload.getParameter("integer3");
				sInteger4 = oUpload.getParameter("integer4");
				sFloat0 = oUpload.getParameter("float0");
				sFloat1 = oUpload.getParameter("float1");
			}

			sFile1 = oUpload.getParameter("file1", sInfoname);
			sFile2 = oUpload.getParameter("file2", sInfoname);
			sContent = oUpload.getParameter("contents");
			sEmailToAdd = oUpload.getParameter("emailtoadd");

			HP_ItemInfo itemInfo = new HP_ItemInfo();
			itemInfo.ID = sItemId;
			// The status is always "3" here, whatever the submitted form contains.
			itemInfo.STATUS = "3";
			itemInfo.NAME = sName;
			itemInfo.CONTENTS = sContent;
			itemInfo.FILE1 = sFile1;
			itemInfo.FILE2 = sFile2;
			itemInfo.PARAM1 = sParam1;
			itemInfo.PARAM2 = sParam2;
			itemInfo.OPERATOR = sOperator;
			itemInfo.UPDATED = "";
			itemInfo.EMAILTO = sEmailTo+";"+sEmailToAdd; //공급자+추가가 같이 저장됨.

			itemInfo.VAR0 = sVar0;
			itemInfo.VAR1 = sVar1;
			itemInfo.VAR2 = sVar2;
			itemInfo.VAR3 = sVar3;
			itemInfo.VAR4 = sVar4;
			itemInfo.VAR5 = sVar5;
			itemInfo.VAR6 = sVar6;
			itemInfo.VAR7 = sVar7;
			itemInfo.VAR8 = sVar8;
			itemInfo.VAR9 = sVar9;
			itemInfo.TEXT0 = sText0;
			itemInfo.TEXT1 = sText1;
			itemInfo.INTEGER0 = sInteger0;
			itemInfo.INTEGER1 = sInteger1;
			itemInfo.INTEGER2 = sInteger2;
			itemInfo.INTEGER3 = sInteger3;
			itemInfo.INTEGER4 = sInteger4;
			itemInfo.FLOAT0 = sFloat0;
			itemInfo.FLOAT1 = sFloat1;

			// The item record is updated first, and a rejected result stops before any line-item
			// commit.
			int nRet = ORBUtil.getInstance().ItemUpdate(sInfoname, sTabType, itemInfo);
			if(!retErr.eval(req, res, nRet))
				return;

			// invtrans and invoice also commit their line items
			if("invtrans".equalsIgnoreCase(sInfoname)) {
				// Passes param1, var8, the item id and the operator. sVar8 is read only for tab
				// type "B", so for other tab types this call receives "".
				nRet = ORBUtil.getInstance().InvTransItemCommit("invtransitems", "S", sParam1, sVar8, sItemId, sOperator);
				if(!retErr.eval(req, res, nRet))
					return;
			} else if("invoice".equalsIgnoreCase(sInfoname)) {
				// Passes text1, which is likewise "" unless the tab type is "B". If this commit is
				// rejected, the item update above has already been made; the method still returns
				// without mail or redirect.
				nRet = ORBUtil.getInstance().InvoiceItemCommit("invoiceitems", "B", sText1, sItemId, sOperator);
				if(!retErr.eval(req, res, nRet))
					return;
			}



			if(!"yes".equalsIgnoreCase(ServerConfig.getInstance().getConfigValue("EMAILENABLE"))) {
				if (PLog.debugEnable) {
					PLog.log(this.getClass().getName(),"DoItemCommitForm(), Email service is not enabled.");
				}

				res.sendRedirect("../common/SmartForward.jsp?infoname="+sInfoname+"&itemid="+sItemId+"&save=1");
			} else {

				String sInfoRoot = ServerConfig.getInstance().getConfigValue("INFOROOT");
				String sMailServer = ServerConfig.getInstance().getConfigValue("MAILSERVER");
				String sSmtpPort = ServerConfig.getInstance().getConfigValue("SMTPPORT");

				String sSmtpAuth = ServerConfig.getInstance().getConfigValue("SMTPAUTH");
				if(sSmtpAuth!=null && "yes".equalsIgnoreCase(sSmtpAuth)) {
					sSmtpAuth = "true";
				} else {	sSmtpAuth = "false";	}

				String sSmtpUser = ServerConfig.getInstance().getConfigValue("SMTPUSER");
				String sSmtpPass = ServerConfig.getInstance().getConfigValue("SMTPPASS");

				String sServerUrl = "";
				if (req.getRequestURL()!=null) {
					int index1 = req.getRequestURL().indexOf("//");
					int index2 = req.getRequestURL().indexOf("/",index1+2);
					sServerUrl = req.getRequestURL().substring(0,index2);
				}

				String sMasterEmailAddr = ServerConfig.getInstance().getConfigValue("MASTEREMAILADDR");

				String sTargetEmailList = "~!@"+sEmailTo.trim()+";"+sEmailToAdd.trim()+"~!@";

				String sRemoteAddr = req.getRemoteAddr();
				String sTargetUrl = sInfoRoot+"/common/email/EmailItemHistory.jsp?infoname="+sInfoname+"&itemid="+sItemId;

				Vector<String> vecParams = new Vector<String>();
				vecParams.add(sMailServer);
				vecParams.add(sServerUrl);
				vecParams.add(sMasterEmailAddr);
				vecParams.add(sTargetEmailList);
				// The subject uses the "-COM" tag; the other thirteen vector entries are built as
				// in the other two handlers.
				vecParams.add("["+sInfoTitle+"-"+sItemId + "-COM] " +sName);
				vecParams.add(sTargetUrl);
				vecParams.add(sRemoteAddr);
				vecParams.add(sItemId);
				vecParams.add("");
				vecParams.add("");
				vecParams.add(sSmtpPort);
				vecParams.add(sSmtpAuth);//smtpAuth
				vecParams.add(sSmtpUser);//smtpUser
				vecParams.add(sSmtpPass);//smtpPass

				AsyncMailHandler mailHandler = AsyncMailHandler.getInstance();
				mailHandler.sendMail(vecParams);

				if (PLog.debugEnable) {
					PLog.log(this.getClass().getName(),"DoItemCommitForm(), [" + sItemId + "] Start sending a mail to " +sTargetEmailList);
				}
				if (PLog.mailLogEnable) {
					PLog.mlog(this.getClass().getName(),"DoItemCommitForm(), [" + sItemId + "] Start sending a mail to " +sTargetEmailList);
				}

				res.sendRedirect("../common/SmartForward.jsp?infoname="+sInfoname+"&itemid="+sItemId+"&save=1");
			}
		} catch (Exception e) {
			if (PLog.debugEnable) {
				PLog.log(e, this.getClass().getName(), "doPost(), DoItemCommitForm() fail");
			}
			// Failures in the update, line-item commits or mail setup all end here with
			// ITEM_PROCESS_FAIL.
			retErr.eval(req, res, Define.ITEM_PROCESS_FAIL);
		}
	}
}
