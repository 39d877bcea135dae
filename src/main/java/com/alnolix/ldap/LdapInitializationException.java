package com.alnolix.ldap;

/**
 * Exception when Ldap configuration process exception occurs
 *
 */
@SuppressWarnings("serial")
public class LdapInitializationException extends Exception
{

    /**
     * no parameter constructor
     */
    public LdapInitializationException()
    {
        super();
    }

    /**
     * constructor with message parameter
     * 
     * @param msg
     */
    public LdapInitializationException(String msg)
    {
        super(msg);
    }

    /**
     * constructor with throwable parameter
     * 
     * @param cause
     */
    public LdapInitializationException(Throwable cause)
    {
        super(cause);
    }

    /**
     * constructor with message and Throwable parameter
     * 
     * @param msg
     * @param cause
     */
    public LdapInitializationException(String msg, Throwable cause)
    {
        super(msg, cause);
    }

}
