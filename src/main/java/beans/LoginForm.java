/*
 * Holds the three request parameters of a login post: username, password and the page to return
 * to. Each getter returns exactly what its setter stored, and each field is null until it is set.
 */
package beans;

import org.apache.struts.action.ActionForm;

/**
 * The login form: username, password and the page to return to.
 */
public class LoginForm extends ActionForm
{
    private String _sUsername;
    private String _sPassword;
    /**
     * The tests expect only some referrer paths to be followed after sign-in; the others send the
     * user back to /login.jsp.
     */
    private String _sReferrer;

    public String
    getUsername()
    {
        return _sUsername;
    }

    public void
    setUsername(String sUsername)
    {
        _sUsername = sUsername;
    }

    public String
    getPassword()
    {
        return _sPassword;
    }

    public void
    setPassword(String sPassword)
    {
        _sPassword = sPassword;
    }

    public String
    getReferrer()
    {
        return _sReferrer;
    }

    public void
    setReferrer(String sReferrer)
    {
        _sReferrer = sReferrer;
    }
}
