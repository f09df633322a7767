<%@ taglib uri="http://jakarta.apache.org/struts/tags-html" prefix="html" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-bean" prefix="bean" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-logic" prefix="logic" %>
<html>
<body>
<logic:present name="User" scope="session">
  <p>Signed in as <bean:write name="User" property="name"/>.</p>
</logic:present>
<html:errors/>
<html:form action="/login">
  <p>Username <html:text property="username"/></p>
  <p>Password <html:password property="password"/></p>
  <html:hidden property="referrer" value="<%= request.getParameter(\"referrer\") %>"/>
  <html:submit value="Sign in"/>
</html:form>
</body>
</html>
