<%@ page contentType="text/html; charset=utf-8" session="false" import="com.quatavel.SessionCheck, com.quatavel.SessionInfo, com.quatavel.PUtil" %><%
	new SessionCheck().isEvaluate(request, response);
	HttpSession httpSession = request.getSession(false);
	SessionInfo sessUI = httpSession == null ? null : (SessionInfo) httpSession.getAttribute("sessionUI");
	if (sessUI == null || !sessUI.getLoginState())
		return;
%><html>
<head><title>Welcome</title></head>
<body>
<h3>Welcome, <%= PUtil.htmlConv(sessUI.getFirstName() + " " + sessUI.getLastName()) %></h3>
<p>Logged in as <%= PUtil.htmlConv(sessUI.getLoginID()) %> (<%= PUtil.getUserTypeStr(sessUI.getType()) %>).</p>
</body>
</html>
