/*
 * Login guards for servlets. Each one either lets the request through silently or answers with a
 * small script that sends the whole browser window to the site root. Both read the "sessionUI"
 * session attribute as a SessionInfo: isEvaluate needs its login state set, and isEvaluateAdmin
 * also needs type 1. The root URL is escaped before it is placed in a single-quoted script string.
 */
package com.quatavel;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class SessionCheck {
    public SessionCheck() {
    }

    /**
     * Same escaping as ServerUtil's private helper, so the URL can sit inside a single-quoted
     * JavaScript string.
     */
    private static String escapeScriptString(String text) {
        StringBuffer buf = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            switch (ch) {
                case '\\': buf.append("\\\\"); break;
                case '\'': buf.append("\\'"); break;
                case '"':  buf.append("\\\""); break;
                case '\n': buf.append("\\n"); break;
                case '\r': buf.append("\\r"); break;
                default:
                    if (ch < 0x20 || ch == '<' || ch == '>' || ch == '&'
                            || ch == 0x2028 || ch == 0x2029) {
                        String hex = Integer.toHexString(ch);
                        buf.append("\\u");
                        for (int k = hex.length(); k < 4; k++) {
                            buf.append('0');
                        }
                        buf.append(hex);
                    }
                    else {
                        buf.append(ch);
                    }
            }
        }
        return buf.toString();
    }


    public void isEvaluate(HttpServletRequest req,
                           HttpServletResponse resp) throws java.io.IOException {
        // The writer is taken before any check. A caller that continues after a pass must write
        // through getWriter, because the servlet API refuses getOutputStream once the writer is in
        // use.
        PrintWriter writer = resp.getWriter();
        resp.setContentType("text/html; charset=utf-8");
        String url = "";
        if (req.getRequestURL() != null) {
            int index = req.getRequestURL().indexOf("//") ;
            int last = req.getRequestURL().indexOf("/", index +2 );
            url = req.getRequestURL().substring(0, last) ;
        }
        url = escapeScriptString(url);
        // getSession(false) creates no session, so a visitor without one is redirected.
        HttpSession session = req.getSession(false);
        if (session == null) {
            writer.println("<script language='JavaScript'>");
            writer.println("document.location.target='_top'");
            writer.println("document.location.replace('" + url + "');");
            writer.println("</script>");
            // Closing the writer commits the redirect. When the check passes, nothing is written
            // and the writer stays open.
            writer.close();
        }
        else {
            Object loginInfo = session.getAttribute("sessionUI");
            if (loginInfo == null) {
                writer.println("<script language='JavaScript'>");
                writer.println("document.location.target='_top'");
                writer.println("document.location.replace('" + url +
                               "');");
                writer.println("</script>");
                writer.close();
            }
            else if(!(((SessionInfo) loginInfo).getLoginState())) {
                writer.println("<script language='JavaScript'>");
                writer.println("document.location.target='_top'");
                writer.println("document.location.replace('" + url +
                               "');");
                writer.println("</script>");
                writer.close();
            }

        }

    }



    /**
     * Same flow as isEvaluate, but only a logged-in user whose type is 1 passes. Anyone else,
     * including a logged-in user of another type, is redirected.
     */
    public void isEvaluateAdmin(HttpServletRequest req,
                                HttpServletResponse resp) throws java.io.IOException {
        PrintWriter writer = resp.getWriter();
        resp.setContentType("text/html; charset=utf-8");
        String url = "";
        if (req.getRequestURL() != null) {
            int index = req.getRequestURL().indexOf("//") ;
            int last = req.getRequestURL().indexOf("/", index +2 );
            url = req.getRequestURL().substring(0, last) ;
        }
        url = escapeScriptString(url);
        HttpSession session = req.getSession(false);
        if (session == null) {
            writer.println("<script language='JavaScript'>");
            writer.println("document.location.target='_top'");
            writer.println("document.location.replace('" + url + "');");
            writer.println("</script>");
            writer.close();
        }
        else {
            Object loginInfo = session.getAttribute("sessionUI");
            if (loginInfo == null) {
                writer.println("<script language='JavaScript'>");
                writer.println("document.location.target='_top'");
                writer.println("document.location.replace('" + url +
                               "');");
                writer.println("</script>");
                writer.close();
            }
            else if((((SessionInfo) loginInfo).getLoginState()) &&
                    (((SessionInfo) loginInfo).getType() == 1)) {
                // logged-in administrator: nothing to do
            }
            else {
                writer.println("<script language='JavaScript'>");
                writer.println("document.location.target='_top'");
                writer.println("document.location.replace('" + url +
                               "');");
                writer.println("</script>");
                writer.close();
            }

        }


    }


}
