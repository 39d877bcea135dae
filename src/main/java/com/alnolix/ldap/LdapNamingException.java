package com.alnolix.ldap;

/**
 * Exception when Ldap Naming exception occurs
 * 
 *
 */
@SuppressWarnings("serial")
public class LdapNamingException extends Exception
{

    /**
     * no parameter constructor
     */
    public LdapNamingException()
    {
        super();
    }

    /**
     * constructor with String parameter
     * 
     * @param msg
     */
    public LdapNamingException(String msg)
    {
        super(msg);
    }

    /**
     * constructor with Throwable parameter
     * 
     * @param cause
     */
    public LdapNamingException(Throwable cause)
    {
        super(cause);
    }

    /**
     * constructor with String and Throwable parameter
     * 
     * @param msg
     * @param cause
     */
    public LdapNamingException(String msg, Throwable cause)
    {
        super(msg, cause);
    }

}
