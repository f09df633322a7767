/*
 * An unnamed Element whose add methods append children and return the list itself, so calls chain.
 * The string form wraps its value in an unnamed StringElem.
 */
package core;

public class ListElem extends Element
{
    public ListElem()
    {
        super(null);
    }

    public ListElem
    add(Element eChild)
    {
        _lChildren.add(eChild);
        return this;
    }

    public ListElem
    add(String sValue)
    {
        return add(new StringElem(null, sValue));
    }
}
