<%@ taglib uri="http://jakarta.apache.org/struts/tags-html" prefix="html" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-bean" prefix="bean" %>
<html>
<body>
<html:messages id="message" message="true">
  <pre><bean:write name="message"/></pre>
</html:messages>
</body>
</html>
