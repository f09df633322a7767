<html>
<body>
<p>The security server can't be reached.</p>
</body>
</html>
