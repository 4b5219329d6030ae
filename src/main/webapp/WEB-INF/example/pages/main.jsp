<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<html>
<head><title>${requestScope.toolName}</title></head>
<body>
<h3>示例工具</h3>
<ul>
<li>toolName: ${requestScope.toolName}</li>
<li>param: ${requestScope.param}</li>
<li>userAccount: ${requestScope.userAccount}</li>
<li>resourceUrl: ${requestScope.resourceUrl}</li>
<li>fyToolUrl: <a href="${requestScope.fyToolUrl}">${requestScope.fyToolUrl}</a></li>
<li>fyForwardUrl: <a href="${requestScope.fyForwardUrl}&forwardPage=main.jsp">${requestScope.fyForwardUrl}</a></li>
<li>fyCallToolUrl: ${requestScope.fyCallToolUrl}</li>
</ul>
</body>
</html>
