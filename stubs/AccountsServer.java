/*
 * A stand-in for the security server, not the server itself: it serves the accounts of a
 * properties file over RMI, bound as "Server", for the web app and its tests.
 */
package stubs;

import java.io.FileInputStream;
import java.io.IOException;
import java.rmi.registry.LocateRegistry;
import java.rmi.server.UnicastRemoteObject;
import java.util.Enumeration;
import java.util.Properties;

import beans.Server;
import beans.ServerOperationException;
import core.BooleanElem;
import core.Element;
import core.ListElem;
import core.StringElem;

public class AccountsServer extends UnicastRemoteObject implements Server
{
    private static final String EXPIRY_LEAD = "The password of this user will expire in ";
    private static final String EXPIRY_TAIL = " time.";
    private Properties _pAccounts = new Properties();
    private String _sCurrentUser;

    public AccountsServer(String sAccountsFile) throws IOException
    {
        FileInputStream in = new FileInputStream(sAccountsFile);
        _pAccounts.load(in);
        in.close();
    }

    public static void
    main(String[] args) throws Exception
    {
        int iPort = args.length > 1 ? Integer.parseInt(args[1]) : 1099;
        System.setProperty("java.rmi.server.hostname", "localhost");
        LocateRegistry.createRegistry(iPort).rebind("Server", new AccountsServer(args[0]));
        System.out.println("AccountsServer ready on port " + iPort);
    }

    public Element
    callRule(String sRule, ListElem leArgs) throws ServerOperationException
    {
        if (sRule.equals("GetAccounts"))
            return new StringElem(null, "accounts");
        if (sRule.equals("SetCurrentUser")) {
            _sCurrentUser = arg(leArgs, 0);
            System.out.println("Current user: " + _sCurrentUser);
            return new BooleanElem(null, true);
        }
        throw new ServerOperationException("No rule " + sRule);
    }

    public Element
    callMethod(String sObject, String sMethod, ListElem leArgs)
        throws ServerOperationException
    {
        String sAdmin = _pAccounts.getProperty("admin");
        int iColon = sAdmin == null ? -1 : sAdmin.indexOf(':');
        if (sObject.equals("accounts")) {
            if (sMethod.equals("getUsers")) {
                ListElem leUsers = new ListElem();
                for (Enumeration e = _pAccounts.propertyNames(); e.hasMoreElements();) {
                    String sKey = (String) e.nextElement();
                    if (sKey.startsWith("user."))
                        leUsers.add(sKey.substring(5));
                }
                return leUsers;
            }
            if (sMethod.equals("getAdmin") && iColon >= 0)
                return new StringElem(null, "admin");
            if (sMethod.equals("getUser") && _pAccounts.containsKey("user." + arg(leArgs, 0)))
                return new StringElem(null, arg(leArgs, 0));
            if (sMethod.equals("verifyUser"))
                return verify(leArgs, "user.");
            if (sMethod.equals("verifyLdapUser"))
                return verify(leArgs, "ldap.");
            if (sMethod.equals("verifyAdmin") && iColon >= 0)
                return new BooleanElem(null, sAdmin.substring(0, iColon).equals(arg(leArgs, 0))
                    && sAdmin.substring(iColon + 1).equals(arg(leArgs, 1)));
        }
        else if (sObject.equals("admin") && iColon >= 0) {
            if (sMethod.equals("getLdapStatus"))
                return new BooleanElem(null, "true".equals(_pAccounts.getProperty("ldap")));
            if (sMethod.equals("getName"))
                return new StringElem(null, sAdmin.substring(0, iColon));
        }
        throw new ServerOperationException("No method " + sObject + "." + sMethod);
    }

    private Element
    verify(ListElem leArgs, String sPrefix)
    {
        String sName = arg(leArgs, 0);
        boolean bState = _pAccounts.containsKey(sPrefix + sName)
            && _pAccounts.getProperty(sPrefix + sName).equals(arg(leArgs, 1));
        ListElem leResult = new ListElem().add(new BooleanElem("state", bState));
        String sDays = _pAccounts.getProperty("expiry." + sName);
        if (!bState)
            leResult.add(new StringElem("message", "badPassword"));
        else if (sDays != null)
            leResult.add(new StringElem("message",
                EXPIRY_LEAD + sDays + " days" + EXPIRY_TAIL));
        return leResult;
    }

    private static String
    arg(ListElem leArgs, int iIndex)
    {
        return leArgs.getChild(iIndex).stringValue();
    }
}
