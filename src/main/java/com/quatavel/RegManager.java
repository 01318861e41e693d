/*
 * Handles a single "my account" update form by reading request parameters into an HP_UserInfo,
 * sending it to the server via ORBUtil.getInstance().UserUpdate, and passing the integer result to
 * EvalError. GET requests take the same path as POST. When EvalError accepts the result, the
 * browser is redirected to SmartForward.jsp with save=1. Any unknown form type, bad numeric field
 * or thrown exception is reported through EvalError with a fixed Define error code instead.
 */
package com.quatavel;

import HPM_DBManager.HP_UserInfo;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RegManager extends HttpServlet
{
    public void init(ServletConfig config) throws ServletException
    {
        super.init(config);
    }//init

    /**
     * GET is not handled separately, so a query-string submission is processed exactly like a
     * posted form.
     */
    public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        doPost(request, response);
    }

    public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        response.setContentType("text/html; charset=utf-8");
        PrintWriter out = response.getWriter();

        String sRequestURL = "";
        if (request.getRequestURL() != null) {
            int i = request.getRequestURL().indexOf("//");
            int j = request.getRequestURL().indexOf("/", i + 2);
            sRequestURL = request.getRequestURL().substring(0, j);
        }
        sRequestURL += request.getRequestURI();
        if (PLog.debugEnable) {
            PLog.log(this.getClass().getName(), "doPost(),sRequestURL=[" +sRequestURL+ "]");
        }

        EvalError error = new EvalError();
        // Must run before the first getParameter call, or the parameters are decoded with the
        // container's default charset instead of UTF-8.
        if (request.getCharacterEncoding() == null)
            request.setCharacterEncoding("utf-8");

        try {
            String sFormType = request.getParameter("formtype");
            if (PLog.debugEnable) {
                PLog.log(this.getClass().getName(), "doPost(),sFormType=[" +sFormType+ "]");
            }
            // Only "myaccountupdate" is accepted, in any letter case; a missing formtype is null
            // and falls through to INVALID_FORM_TYPE.
            if (sFormType != null && sFormType.equalsIgnoreCase("myaccountupdate")) {
                try {
                    String sID = request.getParameter("id");
                    if (sID == null) sID = "";
                    // Byte.parseByte throws NumberFormatException when status or type is missing,
                    // non-numeric or outside -128..127; the inner catch turns that into
                    // UPDATE_MYACCT_FAIL.
                    byte bStatus = Byte.parseByte(request.getParameter("status"));
                    byte bType = Byte.parseByte(request.getParameter("type"));
                    // Absent text fields become empty strings, so none of the string fields set on
                    // HP_UserInfo below are null.
                    String sLoginID = request.getParameter("loginid");
                    if (sLoginID == null) sLoginID = "";
                    String sFirstName = request.getParameter("firstname");
                    if (sFirstName == null) sFirstName = "";
                    String sMiddleName = request.getParameter("middlename");
                    if (sMiddleName == null) sMiddleName = "";
                    String sLastName = request.getParameter("lastname");
                    if (sLastName == null) sLastName = "";
                    String sPhone = request.getParameter("phone");
                    if (sPhone == null) sPhone = "";
                    String sEmail = request.getParameter("email");
                    if (sEmail == null) sEmail = "";
                    String sSecQuestion = request.getParameter("secquestion");
                    if (sSecQuestion == null) sSecQuestion = "";
                    String sSecAnswer = request.getParameter("secanswer");
                    if (sSecAnswer == null) sSecAnswer = "";
                    String sPasswd = request.getParameter("passwd");
                    if (sPasswd == null) sPasswd = "";
                    String sNewPasswd = request.getParameter("newpasswd");
                    if (sNewPasswd == null) sNewPasswd = "";
                    String sOperator = request.getParameter("operator");
                    if (sOperator == null) sOperator = "";

                    HP_UserInfo info = new HP_UserInfo();
                    info.ID = sID;
                    info.STATUS = bStatus;
                    info.TYPE = bType;
                    info.LOGINID = sLoginID;
                    info.PASSWD = sPasswd;
                    info.FIRSTNAME = sFirstName;
                    info.MIDDLENAME = sMiddleName;
                    info.LASTNAME = sLastName;
                    info.PHONE = sPhone;
                    info.EMAIL = sEmail;
                    info.SECQUESTION = sSecQuestion;
                    info.SECANSWER = sSecAnswer;
                    info.OPERATOR = sOperator;
                    // the new password is passed to the server in the UPDATED field
                    info.UPDATED = sNewPasswd;
                    // Written whether or not debug is enabled; the password, new password and
                    // security answer appear only as ***.
                    PLog.log(this.getClass().getName(),
                            "DoMyAccountUpdate(), sID=" + sID + ", bStatus=" + bStatus + ", bType="
                            + bType + ", sLoginID=" + sLoginID + ", sPasswd=***, sFirstName="
                            + sFirstName + ", sMiddleName=" + sMiddleName + ", sLastName=" + sLastName + ", sPhone="
                            + sPhone + ", sEmail=" + sEmail + ", sSecQuestion=" + sSecQuestion + ", sSecAnswer=***"
                            + ", sOperator=" + sOperator + ", sNewPasswd=***");
                    // The returned code is not inspected here; EvalError.eval decides from it
                    // whether the update succeeded.
                    int iRet = ORBUtil.getInstance().UserUpdate(info);
                    PLog.log(this.getClass().getName(), "DoMyAccountUpdate(),iRet=[" + iRet + "]");
                    // The redirect is sent only when eval returns true; otherwise the response is
                    // left to what eval did with it.
                    if (error.eval(request, response, iRet)) {
                        response.sendRedirect("../common/SmartForward.jsp?infoname=myaccount&save=1");
                    }
                } catch (Exception e) {
                    if (PLog.debugEnable) {
                        PLog.log(e, this.getClass().getName(), "doPost(), DoMyAccountUpdate() fail");
                    }
                    error.eval(request, response, Define.UPDATE_MYACCT_FAIL);
                }
            } else {
                error.eval(request, response, Define.INVALID_FORM_TYPE);
            }
        } catch (Exception e) {
            if (PLog.debugEnable) {
                PLog.log(e, this.getClass().getName(), "doPost(), Exception.");
            }
            error.eval(request, response, Define.UPDATE_MYACCT_FAIL);
        }
        // Reached on every path, including after a redirect or an error response.
        out.close();
    }//doPost

}//class RegManager
