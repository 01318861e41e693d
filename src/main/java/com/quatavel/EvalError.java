/*
 * Turns an error code into an error response: non-negative codes pass through as true, negative
 * ones redirect to the error page or write a script call to the parent frame and give false.
 */
package com.quatavel;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class EvalError {
	public EvalError() {
	}
	
	public boolean eval( HttpServletRequest req, HttpServletResponse res, int iErrorNo ) {
		if ( iErrorNo >= 0 ) return true;
		
		try {
			String sSvrAddr = "";
			if ( req.getRequestURL() != null ) {
				int nCommaPrev = req.getRequestURL().indexOf("//");
				int nCommaNext = req.getRequestURL().indexOf("/", nCommaPrev+2);
				sSvrAddr = req.getRequestURL().substring(0, nCommaNext);
			}
			String sRoot = ServerConfig.getInstance().getConfigValue("INFOROOT");
			res.sendRedirect(sSvrAddr + sRoot + "/common/error.jsp?errorid=" + iErrorNo);
		} catch ( Exception e ) {
			if ( PLog.debugEnable )
				PLog.log( e, getClass().getName() , "goErrorPage(), res.sendRedirect()");
		}
		return false;
	}
	
	public boolean eval_topPage( HttpServletRequest req, HttpServletResponse res, int iErrorNo ) {
		if ( iErrorNo >= 0 ) return true;
		
		PrintWriter out = null;
		try {
			out = res.getWriter();
		} catch ( Exception e ) {
			if ( PLog.debugEnable )
				PLog.log( e, getClass().getName() , "eval_topPage(), res.getWriter()");
			return false;
		}
		
		String sErrorMsg = "";
		ErrorHandler obj;
		obj = ErrorHandler.getInstance();
		if ( obj != null )
			sErrorMsg = obj.getErrorMsg(iErrorNo);
		
		// A stored message of the literal text null is shown as empty.
		if ( sErrorMsg == null || sErrorMsg.equals("null") )
			sErrorMsg = "";
		res.setContentType("text/html; charset=utf-8");
		
		out.println("<script>");
		out.println("parent.check_eval('" + iErrorNo + "','','"+ sErrorMsg + "');");
		out.println("</script>");
		
		out.close();
		
		return false;
	}
	
	/**
	 * Returns the message without writing anything, empty when none is found or the handler failed
	 * to load.
	 */
	public String getErrorVal( int iErrorNo ) {
		String sErrorMsg = "";
		ErrorHandler obj;
		obj = ErrorHandler.getInstance();
		if ( obj != null )
			sErrorMsg = obj.getErrorMsg(iErrorNo);
		
		if ( sErrorMsg == null || sErrorMsg.equals("null") )
			sErrorMsg = "";
		return sErrorMsg;
	}
}
