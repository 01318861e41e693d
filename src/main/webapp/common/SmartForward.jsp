<%@ page contentType="text/html; charset=utf-8" session="false" import="com.quatavel.PUtil" %><html>
<head><title>Saved</title></head>
<body>
<p>Item <%= PUtil.htmlConv(request.getParameter("itemid")) %> of <%= PUtil.htmlConv(request.getParameter("infoname")) %> was saved.</p>
</body>
</html>
