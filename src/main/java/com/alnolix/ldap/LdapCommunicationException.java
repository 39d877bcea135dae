package com.alnolix.ldap;

/**
 * Exception when Ldap Communication exception occurs
 * 
 *
 */
@SuppressWarnings("serial")
public class LdapCommunicationException extends Exception
{

    /**
     * no parameter constructor
     */
    public LdapCommunicationException()
    {
        super();
    }

    /**
     * constructor with string parameter
     * 
     * @param msg
     */
    public LdapCommunicationException(String msg)
    {
        super(msg);
    }

    /**
     * constructor with Throwable parameter
     * 
     * @param cause
     */
    public LdapCommunicationException(Throwable cause)
    {
        super(cause);
    }

    /**
     * constructor with string and throwable parameter
     * 
     * @param msg
     * @param cause
     */
    public LdapCommunicationException(String msg, Throwable cause)
    {
        super(msg, cause);
    }

}
