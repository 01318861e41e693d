<%@ page contentType="text/html; charset=utf-8" session="false" import="com.quatavel.Define, com.quatavel.ORBUtil, com.quatavel.PUtil, HPM_DBManager.HP_ItemInfo, HPM_DBManager.HP_ItemInfoHolder" %><%
	String sInfoName = request.getParameter("infoname");
	String sItemId = request.getParameter("itemid");
	HP_ItemInfoHolder holder = new HP_ItemInfoHolder();
	int iRet = ORBUtil.getInstance() == null ? Define.ORB_NULL : ORBUtil.getInstance().GetItemByItemID(sInfoName, "B", sItemId, holder);
%><html>
<head><title><%= PUtil.htmlConv(sInfoName) %> <%= PUtil.htmlConv(sItemId) %></title></head>
<body>
<% if (iRet <= 0) { %>
<p>Item <%= PUtil.htmlConv(sItemId) %> of <%= PUtil.htmlConv(sInfoName) %> was not found (<%= iRet %>).</p>
<% } else { HP_ItemInfo item = holder.value; %>
<table border=1>
<tr><td>Item</td><td><%= PUtil.htmlConv(item.ID) %></td></tr>
<tr><td>Name</td><td><%= PUtil.htmlConv(item.NAME) %></td></tr>
<tr><td>Status</td><td><%= PUtil.htmlConv(item.STATUS) %></td></tr>
<tr><td>Contents</td><td><%= PUtil.getTextAreaStr(PUtil.htmlConv(item.CONTENTS)) %></td></tr>
<tr><td>Param 1</td><td><%= PUtil.htmlConv(item.PARAM1) %></td></tr>
<tr><td>Param 2</td><td><%= PUtil.htmlConv(item.PARAM2) %></td></tr>
<tr><td>Files</td><td><%= PUtil.htmlConv(item.FILE1) %> <%= PUtil.htmlConv(item.FILE2) %></td></tr>
<tr><td>E-mail to</td><td><%= PUtil.htmlConv(item.EMAILTO) %></td></tr>
<tr><td>Operator</td><td><%= PUtil.htmlConv(item.OPERATOR) %></td></tr>
<tr><td>Updated</td><td><%= PUtil.getDateTimeStr(item.UPDATED) %></td></tr>
</table>
<% } %>
</body>
</html>
