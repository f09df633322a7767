/*
 * Stores only the name; the password passed to the constructor is dropped and never kept.
 */
package beans;

/**
 * The signed-in user, kept in the session under "User".
 */
public class User
{
    private String _sName;

    public User(String sName, String sPassword)
    {
        _sName = sName;
    }

    public String
    getName()
    {
        return _sName;
    }
}
