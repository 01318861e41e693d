<%@ page contentType="text/html; charset=utf-8" session="false" import="com.quatavel.PUtil" %><html>
<head><title>Saved</title></head>
<body>
<% String sItemId = request.getParameter("itemid"); %>
<p><%= sItemId == null || sItemId.isEmpty() ? "" : "Item " + PUtil.htmlConv(sItemId) + " of " %><%= PUtil.htmlConv(request.getParameter("infoname")) %> was saved.</p>
</body>
</html>
