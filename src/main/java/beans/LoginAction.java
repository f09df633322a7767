/*
 * Handles a Struts login submission by clearing the session's user, reusing or creating the
 * session's ServerBean, and asking LoginBean to check the credentials. An error result returns to
 * the input page, and "OK" plus text forwards to a password-expiry warning. A plain "OK" redirects
 * to the form's referrer if isApplicationPath accepts it. Server failures go to the noConnection
 * or operationError forwards.
 */
package beans;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Locale;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

public final class LoginAction extends Action 
{
    public ActionForward
    perform(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response)
        throws IOException, ServletException {
		HttpSession session = request.getSession();
		ActionMessages messages = new ActionMessages();
		// Removed first so that a failed attempt leaves no earlier login active in this session.
		session.removeAttribute("User");

        ActionErrors errors = new ActionErrors();
        LoginForm loginForm = (LoginForm) form;
        String username = loginForm.getUsername();
        String password = loginForm.getPassword();
        String referrer = loginForm.getReferrer();
        // One ServerBean is cached per session; if creating it fails, nothing is stored and the
        // next request tries again.
        ServerBean sb = (ServerBean) session.getAttribute("ServerBean");
        if (sb == null) {
            try {
                sb = new ServerBean();
                session.setAttribute("ServerBean", sb);
            }
            catch (ServerConnectionException sce) {
                return mapping.findForward("noConnection");
            }
        }
        LoginBean lb = new LoginBean(sb);
        try {
            String loginRes = lb.login(username, password);
            // Any result not starting with "OK" is a failure; results lacking the "login.error."
            // prefix, such as a raw server message, get it so they work as a message key.
            if (!loginRes.startsWith(LoginBean.LOGIN_OK)) {
                if (!loginRes.startsWith("login.error.")) {
                    loginRes = new StringBuffer("login.error.")
                                    .append(loginRes)
                                    .toString();
                }
                errors.add("username", new ActionError(loginRes));
                saveErrors(request, errors);
                return (new ActionForward(mapping.getInput()));
            }
            // Stored before the expiry check, so a login with a warning still counts as logged in.
            session.setAttribute("User", new User(username, password));
            // A result such as "OK" plus text carries the warning; substring(2) drops the "OK" and
            // passes the rest as the message argument.
            if (!loginRes.equals(LoginBean.LOGIN_OK))
            {
                messages.add("pwdExpiryWarning",
                    new ActionMessage("parameters.message.pwdExpiryWarning",
                            loginRes.substring(2)));
		        saveMessages(request, messages);
			    return mapping.findForward("messages");
            }
        }
        catch (ServerOperationException soe) {
        	StringWriter stackTraceWriter = new StringWriter();
        	PrintWriter printWriter = new PrintWriter(stackTraceWriter);
        	soe.printStackTrace(printWriter);
        	printWriter.flush();
        	System.out.println(new StringBuffer("stackTrace: ")
        						   .append(stackTraceWriter.toString())
        						   .toString());
        	messages.add("OperationError",
					new ActionMessage("operationError.operation",
									  "LoginAction lb.loging(username, password)",
									  stackTraceWriter.toString()));
            saveMessages(request, messages);
            return mapping.findForward("operationError");
        }
        catch(ServerConnectionException sce) {
        	return mapping.findForward("noConnection");
        }
        if (!isApplicationPath(referrer)) {
            return (new ActionForward(mapping.getInput()));
        }
        return (new ActionForward(referrer));
    }

    /**
     * Accepts only a path starting with exactly one slash, with no backslash or "." or ".."
     * segment before any query, and not under /WEB-INF or /META-INF in any letter case.
     * "/orders/list?id=3" passes, while "//host/x", "/a/../b" and "/web-inf/x" fail.
     */
    private static boolean isApplicationPath(String path) {
        if (path == null || !path.startsWith("/") || path.startsWith("//")) {
            return false;
        }
        int query = path.indexOf('?');
        String p = query >= 0 ? path.substring(0, query) : path;
        if (p.indexOf('\\') >= 0 || p.indexOf("/./") >= 0
                || p.indexOf("/../") >= 0 || p.endsWith("/..")
                || p.endsWith("/.")) {
            return false;
        }
        String upper = p.toUpperCase(Locale.ENGLISH);
        return !(upper.startsWith("/WEB-INF") || upper.startsWith("/META-INF"));
    }
}
