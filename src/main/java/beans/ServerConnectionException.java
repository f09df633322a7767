/*
 * A checked exception that carries only a message, with no cause.
 */
package beans;

/**
 * The security server can't be reached.
 */
public class ServerConnectionException extends Exception
{
    public ServerConnectionException(String sMessage)
    {
        super(sMessage);
    }
}
