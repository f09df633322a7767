/*
 * Base of the serializable values passed over RMI, made of an optional name and children kept in
 * insertion order. The value accessors throw UnsupportedOperationException unless a subtype
 * overrides them, so callers must know which subtype they hold.
 */
package core;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A value that travels to the server and back. It may carry a name and hold named children.
 */
public class Element implements Serializable
{
    private String _sName;
    /**
     * This list is protected so that ListElem can append to it.
     */
    protected List _lChildren = new ArrayList();

    public Element(String sName)
    {
        _sName = sName;
    }

    public String
    stringValue()
    {
        throw new UnsupportedOperationException("not a string");
    }

    public boolean
    booleanValue()
    {
        throw new UnsupportedOperationException("not a boolean");
    }

    public Element
    getChild(int iIndex)
    {
        // An index outside 0 to getNumChildren()-1 throws IndexOutOfBoundsException.
        return (Element) _lChildren.get(iIndex);
    }

    public Element
    getChild(String sName)
    {
        // A linear scan that returns the first child with a matching name. Unnamed children never
        // match, and a null sName throws NullPointerException.
        for (int i = 0; i < _lChildren.size(); i++) {
            if (sName.equals(getChild(i)._sName))
                return getChild(i);
        }
        return null;
    }

    public boolean
    hasChild(String sName)
    {
        return getChild(sName) != null;
    }

    public int
    getNumChildren()
    {
        return _lChildren.size();
    }
}
