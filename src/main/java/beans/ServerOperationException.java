/*
 * A checked exception holding only a message text, without any cause.
 */
package beans;

/**
 * The security server refused or failed a call; the message is the server's.
 */
public class ServerOperationException extends Exception
{
    public ServerOperationException(String sMessage)
    {
        super(sMessage);
    }
}
