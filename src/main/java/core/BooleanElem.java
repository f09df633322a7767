/*
 * An Element that carries one boolean and overrides booleanValue, which throws in Element.
 */
package core;

public class BooleanElem extends Element
{
    private boolean _bValue;

    public BooleanElem(String sName, boolean bValue)
    {
        super(sName);
        _bValue = bValue;
    }

    public boolean
    booleanValue()
    {
        return _bValue;
    }
}
