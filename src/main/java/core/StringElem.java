/*
 * An Element carrying one string, which may be null, returned by stringValue.
 */
package core;

public class StringElem extends Element
{
    private String _sValue;

    public StringElem(String sName, String sValue)
    {
        super(sName);
        _sValue = sValue;
    }

    public String
    stringValue()
    {
        return _sValue;
    }
}
