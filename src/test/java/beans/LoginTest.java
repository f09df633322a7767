/*
 * Drives the login action end to end: a mock Struts servlet serves POSTs to /login.do against an
 * AccountsServer bound in an RMI registry. Each test checks the forwarded page, the User left in
 * the session and the first message saved. start must run first, and before each test a fresh stub
 * is bound from the sample accounts file. serve swaps in other account data for the rest of one
 * test.
 */
package beans;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.rmi.registry.LocateRegistry;

import org.apache.struts.Globals;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.apache.struts.action.ActionServlet;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;

import stubs.AccountsServer;

public class LoginTest
{
    /**
     * This is not the RMI default port, so the test's registry does not clash with one already
     * running on 1099.
     */
    private static final int PORT = 10990;
    /**
     * Resolves web-app resources from src/main/webapp on disk, so the servlet reads the app's own
     * configuration.
     */
    private static MockServletContext _context =
        new MockServletContext("src/main/webapp", new FileSystemResourceLoader());
    private static ActionServlet _servlet = new ActionServlet();
    private MockHttpServletRequest _request;

    @BeforeClass
    public static void
    start() throws Exception
    {
        // The registry is created once per JVM, because creating a second one on the same port
        // fails. Setting server.port then points every later ServerBean lookup at it.
        AccountsServer.main(new String[] {"stubs/accounts.properties", "" + PORT});
        System.setProperty("server.port", "" + PORT);
        _servlet.init(new MockServletConfig(_context, "action"));
    }

    @Before
    public void
    serveSample() throws Exception
    {
        // Rebinding a new stub undoes any serve from the previous test and also clears the stub's
        // current-user state.
        LocateRegistry.getRegistry(PORT).rebind("Server",
            new AccountsServer("stubs/accounts.properties"));
    }

    private static void
    serve(String sAccounts) throws Exception
    {
        // Writes the text to a temporary properties file, deleted at exit. The new stub is bound
        // under the same name "Server", so the next ServerBean finds it.
        File f = File.createTempFile("accounts", ".properties");
        f.deleteOnExit();
        FileWriter w = new FileWriter(f);
        w.write(sAccounts);
        w.close();
        LocateRegistry.getRegistry(PORT).rebind("Server", new AccountsServer(f.getPath()));
    }

    private String
    login(String sUsername, String sPassword, String sReferrer) throws Exception
    {
        // Each call builds a new request, and so a new session, so user() only ever sees what this
        // login stored.
        _request = new MockHttpServletRequest(_context, "POST", "/login.do");
        // Struts derives the action path from the servlet path, which the mock request otherwise
        // leaves empty.
        _request.setServletPath("/login.do");
        _request.addParameter("username", sUsername);
        _request.addParameter("password", sPassword);
        _request.addParameter("referrer", sReferrer);
        MockHttpServletResponse response = new MockHttpServletResponse();
        _servlet.service(_request, response);
        // This is null when the action did not forward.
        return response.getForwardedUrl();
    }

    private User
    user()
    {
        return (User) _request.getSession().getAttribute("User");
    }

    private ActionMessage
    saved(String sKey)
    {
        // Returns the first message saved under the key; it throws if the action saved none.
        return (ActionMessage) ((ActionMessages) _request.getAttribute(sKey)).get().next();
    }

    @Test
    public void
    signsInAndReturnsToReferrer() throws Exception
    {
        // A good login forwards to the referrer and stores a User named after the login name.
        assertEquals("/page.jsp", login("alice", "alicepw", "/page.jsp"));
        assertEquals("alice", user().getName());
    }

    @Test
    public void
    hasUsers() throws Exception
    {
        // The admin-only file has no user entries, so getUsers returns an empty list and hasUsers
        // is expected to be false.
        assertTrue(new LoginBean(new ServerBean()).hasUsers());
        serve("admin=root:pw\n");
        assertFalse(new LoginBean(new ServerBean()).hasUsers());
    }

    @Test
    public void
    badPasswordAndUnknownOrEmptyNameSignNobodyIn() throws Exception
    {
        // A failed login returns to /login.jsp. A wrong password for a known name is told apart
        // from an unknown or empty name by the error key.
        assertEquals("/login.jsp", login("alice", "bobpw", ""));
        assertEquals("login.error.badPassword", saved(Globals.ERROR_KEY).getKey());
        assertNull(user());
        login("carol", "alicepw", "");
        assertEquals("login.error.badUsername", saved(Globals.ERROR_KEY).getKey());
        assertNull(user());
        login("", "", "");
        assertEquals("login.error.badUsername", saved(Globals.ERROR_KEY).getKey());
    }

    @Test
    public void
    expiryWarning() throws Exception
    {
        // An expiry message in the verify result sends the user to /messages.jsp instead of the
        // referrer. For example, the stub's text "...will expire in 3 days time." is expected to
        // yield just "3 days", the part between its lead and its tail.
        assertEquals("/messages.jsp", login("bob", "bobpw", "/page.jsp"));
        ActionMessage m = saved(Globals.MESSAGE_KEY);
        assertEquals("parameters.message.pwdExpiryWarning", m.getKey());
        assertEquals("3 days", m.getValues()[0]);
        assertEquals("bob", user().getName());
    }

    @Test
    public void
    ldapPasswordReplacesLocalOne() throws Exception
    {
        // With ldap=true, the local user.alice password no longer signs in; only the ldap.alice
        // password does.
        serve("admin=root:pw\nldap=true\nuser.alice=alicepw\nldap.alice=dirpw\n");
        login("alice", "alicepw", "");
        assertNull(user());
        login("alice", "dirpw", "");
        assertEquals("alice", user().getName());
    }

    @Test
    public void
    administratorFallback() throws Exception
    {
        // Relies on the sample file naming root as administrator: its admin password signs in, and
        // a wrong one gives badPassword rather than badUsername.
        login("root", "rootpw", "");
        assertEquals("root", user().getName());
        login("root", "alicepw", "");
        assertEquals("login.error.badPassword", saved(Globals.ERROR_KEY).getKey());
        assertNull(user());
    }

    @Test
    public void
    operationErrorShowsStackTrace() throws Exception
    {
        // With no admin line, the stub throws ServerOperationException for getAdmin, verifyAdmin
        // and every admin call. The test expects the failure to reach /messages.jsp with the stack
        // trace text as the message's second value.
        serve("user.alice=alicepw\n");
        assertEquals("/messages.jsp", login("carol", "pw", ""));
        ActionMessage m = saved(Globals.MESSAGE_KEY);
        assertEquals("operationError.operation", m.getKey());
        assertTrue(((String) m.getValues()[1]).indexOf("ServerOperationException") >= 0);
    }

    @Test
    public void
    noConnection() throws Exception
    {
        // Nothing listens on port 1, so the lookup fails. The finally block restores the port
        // whatever the assertion does, so later tests still connect.
        System.setProperty("server.port", "1");
        try {
            assertEquals("/noConnection.jsp", login("alice", "alicepw", ""));
        }
        finally {
            System.setProperty("server.port", "" + PORT);
        }
    }

    @Test
    public void
    referrerRules() throws Exception
    {
        // Dots after the query mark are allowed. The bad list holds a host-relative URL, dot
        // segments, a backslash, WEB-INF, a lower-case meta-inf and a path without a leading
        // slash; each is expected to fall back to /login.jsp.
        assertEquals("/a/b.jsp?next=/../x", login("alice", "alicepw", "/a/b.jsp?next=/../x"));
        String[] asBad = {"//host/a", "/a/../b", "/a/.", "/a\\b", "/WEB-INF/web.xml",
            "/meta-inf/x", "page.jsp"};
        // The referrer itself is the assertion message, so a failure names its case.
        for (int i = 0; i < asBad.length; i++)
            assertEquals(asBad[i], "/login.jsp", login("alice", "alicepw", asBad[i]));
    }
}
