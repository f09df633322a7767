/*
 * Declares the two remote calls: one runs a named rule, the other calls a method on a named server
 * object. Each takes a list of argument elements and returns one Element; RemoteException marks a
 * transport failure and ServerOperationException a call the server refused.
 */
package beans;

import java.rmi.Remote;
import java.rmi.RemoteException;

import core.Element;
import core.ListElem;

/**
 * The security server's remote interface, bound as "Server" in its RMI registry.
 */
public interface Server extends Remote
{
    public Element
    callRule(String sRule, ListElem leArgs)
        throws RemoteException, ServerOperationException;

    public Element
    callMethod(String sObject, String sMethod, ListElem leArgs)
        throws RemoteException, ServerOperationException;
}
