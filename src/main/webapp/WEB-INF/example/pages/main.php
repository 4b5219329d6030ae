<?php
$request = quercus_servlet_request();
?>
<html>
<head><title>示例PHP工具</title></head>
<body>
<h3>示例PHP工具</h3>
<ul>
<li>toolName: <?php echo $request->getAttribute("toolName"); ?></li>
<li>param: <?php echo $request->getAttribute("param"); ?></li>
<li>resourceUrl: <?php echo $request->getAttribute("resourceUrl"); ?></li>
<li>fyPHPurl: <?php echo $request->getAttribute("fyPHPurl"); ?></li>
</ul>
</body>
</html>
