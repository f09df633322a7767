/*
 * Looks up the remote Server once, in the constructor, and forwards each call to it. Every failure
 * to reach the server becomes ServerConnectionException, while ServerOperationException passes
 * through unchanged. A changed server.host or server.port only takes effect for a newly built
 * instance.
 */
package beans;

import java.rmi.Naming;
import java.rmi.RemoteException;

import core.Element;
import core.ListElem;

/**
 * The connection to the security server, found in the RMI registry at the system properties
 * server.host (default localhost) and server.port (default 1099).
 */
public class ServerBean
{
    private Server _server;

    public ServerBean() throws ServerConnectionException
    {
        try {
            // Builds a URL such as //localhost:1099/Server. Any lookup failure, such as a
            // malformed port, nothing listening or nothing bound under that name, becomes
            // ServerConnectionException carrying only the cause's text.
            _server = (Server) Naming.lookup("//"
                + System.getProperty("server.host", "localhost") + ":"
                + System.getProperty("server.port", "1099") + "/Server");
        }
        catch (Exception e) {
            throw new ServerConnectionException(e.toString());
        }
    }

    public Element
    callRule(String sRule, ListElem leArgs)
        throws ServerConnectionException, ServerOperationException
    {
        try {
            return _server.callRule(sRule, leArgs);
        }
        catch (RemoteException re) {
            // Only the message text survives; the cause and its stack trace are dropped.
            throw new ServerConnectionException(re.toString());
        }
    }

    public Element
    callMethod(String sObject, String sMethod, ListElem leArgs)
        throws ServerConnectionException, ServerOperationException
    {
        try {
            return _server.callMethod(sObject, sMethod, leArgs);
        }
        catch (RemoteException re) {
            throw new ServerConnectionException(re.toString());
        }
    }
}
