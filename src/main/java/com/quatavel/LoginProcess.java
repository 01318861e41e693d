/*
 * Logs a user in from the id and passwd parameters. It checks configuration, fetches the stored
 * account through the ORB, compares passwords, then issues a new session id, stores a SessionInfo
 * under sessionUI and redirects to the welcome page. Each failure goes through EvalError, which
 * redirects to the error page and returns false for every negative code, so each such branch ends
 * the request.
 */
package com.quatavel;

import HPM_DBManager.HP_SessionInfoHolder;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class LoginProcess extends HttpServlet {
	public void doGet(HttpServletRequest req, HttpServletResponse res) throws IOException {
		PrintWriter out;
		out = res.getWriter();
		res.setContentType("text/html; charset=utf-8");
		
		String sRemoteHost = req.getRemoteHost();
		String sSvrName = req.getServerName();
		String sSvrPort = req.getServerPort()+"";
		String sParamID = req.getParameter("id");
		String sParamPassword= req.getParameter("passwd");
		
		try {
			if ( ServerConfig.getInstance() == null ) {
				res.sendRedirect("/error.html");
				out.close();
				return;
			}
		} catch ( Exception e ) {
			res.sendRedirect("/error.html");
			out.close();
			return;
		}
		
		EvalError evalObj = new EvalError();
		
		// An empty id passes this test; only the password must be at least one character long.
		if ( sParamID != null && sParamPassword != null && sParamPassword.length() >= 1 ) {
			SessionInfo sessUI = new SessionInfo();
			HttpSession session = req.getSession( true );
			
			if ( session == null ){
				if ( PLog.debugEnable )
					PLog.log( getClass().getName() , "sRemoteHost=[" + sRemoteHost + "], " + "session=[" + session + "]" );
				// Define codes are all negative, so this eval always redirects and returns.
				if ( !evalObj.eval(req, res, Define.HTTPSESSION_NULL) ) return;
			}
			
			HP_SessionInfoHolder SessInfoHolder = new HP_SessionInfoHolder();
			if ( ORBUtil.getInstance() == null ){
				if ( PLog.debugEnable )
					PLog.log( getClass().getName() , "sRemoteHost=[" + sRemoteHost + "], ORBUtil.getInstance() is null" );
				if ( !evalObj.eval(req, res, Define.ORB_NULL) ) return;
			}
			// A negative return redirects to the error page and stops; zero or more fills the
			// holder and continues.
			int nReturn = ORBUtil.getInstance().GetSessionInfoByLoginID(sParamID, SessInfoHolder);
			
			if ( PLog.debugEnable )
				PLog.log( getClass().getName() , "sRemoteHost=[" + sRemoteHost + "], " + "GetSessionInfoByLoginID(), return=[" + nReturn + "]" );
			if ( !evalObj.eval(req, res, nReturn) )
				return;
			
			// The stored password is trimmed but the entered one is not, so trailing spaces in the
			// stored value do not matter while spaces typed by the user make the match fail.
			if ( !sParamPassword.equals(SessInfoHolder.value.PASSWD.trim()) ){
				if ( PLog.debugEnable )
					PLog.log( getClass().getName() , "sRemoteHost=[" + sRemoteHost + "], Incorrect Password" );
				if ( !evalObj.eval(req, res, Define.WRONG_PASSWORD) ) return;
			}
			
			// A session id set before the login is not kept: the logged-in session gets a new one
			req.changeSessionId();
			
			sessUI.setLoginState(true);
			sessUI.setID(SessInfoHolder.value.ID);
			sessUI.setType(SessInfoHolder.value.TYPE);
			sessUI.setLoginID(SessInfoHolder.value.LOGINID);
			sessUI.setFirstName(SessInfoHolder.value.FIRSTNAME);
			sessUI.setMiddleName(SessInfoHolder.value.MIDDLENAME);
			sessUI.setLastName(SessInfoHolder.value.LASTNAME);
			
			session.setAttribute("sessionUI", sessUI);
			
			if ( PLog.debugEnable )
				PLog.log( getClass().getName() , "sRemoteHost=[" + sRemoteHost + "], sParamID=[" + sParamID + "], TYPE=[" + SessInfoHolder.value.TYPE + "]" );
			
			// Same scheme, host and port extraction as EvalError.eval, so the redirect keeps the
			// port of the incoming request.
			String sSvrAddr = "";
			if ( req.getRequestURL() != null ) {
				int nCommaPrev = req.getRequestURL().indexOf("//");
				int nCommaNext = req.getRequestURL().indexOf("/", nCommaPrev+2);
				sSvrAddr = req.getRequestURL().substring(0, nCommaNext);
			}
			if ( PLog.debugEnable ) {
				PLog.log( getClass().getName() , "req.getRequestURL()=[" + req.getRequestURL() + "]" );
				PLog.log( getClass().getName() , "sSvrAddr=[" + sSvrAddr + "]" );
			}
			
			// 1800 seconds: the session ends after 30 minutes without a request.
			session.setMaxInactiveInterval(1800);
			
			String sRoot = ServerConfig.getInstance().getConfigValue("INFOROOT");
			res.sendRedirect(sSvrAddr + sRoot + "/common/welcome.jsp");
			out.close();
		}
		else {
			if ( PLog.debugEnable )
				PLog.log( getClass().getName() , "sRemoteHost=[" + sRemoteHost + "], sParamID=[" + sParamID + "]" );
			if ( !evalObj.eval(req, res, Define.LOGINID_PASSWD_NULL) )
				return;
		}
	}
	
	/**
	 * POST takes the same path as GET.
	 */
	public void doPost(HttpServletRequest req, HttpServletResponse res) throws IOException {
		doGet(req, res);
	}
}
