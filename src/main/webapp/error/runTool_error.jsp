<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<html>
<head><title>工具运行出错</title></head>
<body>
<h3>工具运行出错：被调用工具ID不合法，或没有配置平台地址(wtbURL)。</h3>
</body>
</html>
