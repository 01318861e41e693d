<%@ page contentType="text/html; charset=utf-8" session="false" import="com.quatavel.EvalError, com.quatavel.PUtil" %><%
	int iErrorId = 0;
	try {
		iErrorId = Integer.parseInt(request.getParameter("errorid"));
	} catch (Exception e) {
	}
%><html>
<head><title>Error</title></head>
<body>
<h3>Error <%= iErrorId %></h3>
<p><%= PUtil.htmlConv(new EvalError().getErrorVal(iErrorId)) %></p>
</body>
</html>
