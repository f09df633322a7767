/*
 * Checks credentials by calling rules and object methods on the server through the ServerBean
 * given to the constructor. login gets the accounts object, confirms the user exists, then
 * verifies the password by LDAP or locally as the admin object's LDAP status says, and on success
 * sets the server's current user. A ServerOperationException from any of those calls switches to
 * an administrator check instead. LoginAction reads the returned strings: "OK", "OK" plus text, or
 * an error.
 */
package beans;

import core.BooleanElem;
import core.Element;
import core.ListElem;
import core.StringElem;

public class LoginBean
{
    /**
     * LOGIN_OK - no need for password change
     * prefix is 'OK'
     */
    public static String LOGIN_OK = "OK";
    
    /**
     * Already carries the "login.error." prefix, so LoginAction uses it unchanged as a message
     * key.
     */
    public static String LOGIN_BAD_USERNAME =
        "login.error.badUsername";
    public static String LOGIN_BAD_PASSWORD =
        "login.error.badPassword";
    private ServerBean _sb;

    /**
     * Returns true when the accounts object's getUsers list has at least one child; server
     * failures propagate to the caller.
     */
    public boolean
    hasUsers() throws ServerConnectionException, ServerOperationException
    {
        String sAccounts =
            ((StringElem) _sb.callRule("GetAccounts", new ListElem())).stringValue();
        ListElem leUsers = (ListElem) _sb.callMethod(sAccounts,
            "getUsers", new ListElem());
            
        if(leUsers.getNumChildren() != 0)
            return true;
        else return false;
    }
    
    public String
    login(String sUsername, String sPassword)
        throws ServerConnectionException, ServerOperationException
    {
        String sAccounts =
            ((StringElem) _sb.callRule("GetAccounts", new ListElem())).stringValue();
        // The getUser result is discarded; the call matters only for whether it throws, which
        // jumps to the administrator check below.
        try {
            ((StringElem) _sb.callMethod(sAccounts, 
                "getUser", new ListElem().add(sUsername))).stringValue();
            // We know the user.
            Element admin = _sb.callMethod(sAccounts, 
                "getAdmin", new ListElem().add(sUsername).add(sPassword));
            // The string value of the getAdmin result names the object whose getLdapStatus chooses
            // between verifyLdapUser and verifyUser.
            Element ldapAuthReqd = _sb.callMethod(
                admin.stringValue(), "getLdapStatus", new ListElem());
                
            Element detailResult;
            if (ldapAuthReqd.booleanValue()) {
                detailResult = _sb.callMethod(sAccounts,
                                   "verifyLdapUser",   
                                   new ListElem().add(sUsername)
                                                 .add(sPassword));
            }
            else {
                detailResult = _sb.callMethod(sAccounts,
                                   "verifyUser",   
                                   new ListElem().add(sUsername)
                                                 .add(sPassword));
            }
            
            // The verify result is a structured element whose "state" child tells success and
            // whose optional "message" child holds text.
            if (detailResult.getChild("state").booleanValue()) {
                _sb.callRule("SetCurrentUser",
                    new ListElem().add(sUsername)
                    .add(sPassword));
                    
                if (detailResult.hasChild("message")) {
                    String msg = detailResult.getChild("message")
                                    .stringValue();
                    
                    // keep only the text between the fixed prefix and suffix
                    String msgSubString = msg.substring(41, msg.length() - 6)
							    				.trim();
                    // For example, trimmed text "expires in 3 days" gives "OKexpires in 3 days",
                    // which LoginAction shows as an expiry warning.
                    return new StringBuffer().append(LOGIN_OK)
                                       .append(msgSubString)
                                       .toString();
                }
                return LOGIN_OK;
            }
            else {
                // A failed verification returns the server's message as is; LoginAction adds the
                // "login.error." prefix if it is missing.
                return
                    detailResult.getChild("message").stringValue();
            }
        }
        // The user could not be found or verified,
        // fall back to checking the administrator account
        catch (ServerOperationException soe) {
            // Check: is the user the administrator?
            String sAdmin = ((StringElem) _sb.callMethod(sAccounts,
                                "getAdmin", new ListElem())).stringValue();
            // Only a username equal to the administrator's name is checked further; failures from
            // these calls are not caught here and reach the caller.
            String adminName =  ((StringElem) _sb.callMethod(sAdmin,
                                    "getName", new ListElem())).stringValue();
            if (adminName.equals(sUsername)) {
                // Check the username & password combination
                boolean bAdmin = 
                    ((BooleanElem) _sb.callMethod(sAccounts,
                                                             "verifyAdmin",
                new ListElem().add(sUsername)
                              .add(sPassword))).booleanValue();
                if (bAdmin) {
                    _sb.callRule("SetCurrentUser", 
                                    new ListElem().add(sUsername)
                                                  .add(sPassword));
                    return LOGIN_OK;
                }
                else {
                    return LOGIN_BAD_PASSWORD;
                }
            }
            else {
                return LOGIN_BAD_USERNAME;
            }
        }
    }
    
    public LoginBean(ServerBean sb)
    {
        _sb = sb;
    }
}
