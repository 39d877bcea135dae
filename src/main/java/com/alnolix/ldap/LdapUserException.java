package com.alnolix.ldap;

import javax.security.auth.login.LoginException;

/**
 * Exception when Ldap User exception occurs
 *
 */
@SuppressWarnings("serial")
public class LdapUserException extends LoginException
{

    /**
     * no parameter constructor
     */
    public LdapUserException()
    {
        super();
    }

    /**
     * constructor with msg parameter
     * 
     * @param msg
     */
    public LdapUserException(String msg)
    {
        super(msg);
    }

    /**
     * constructor with Throwable parameter
     * 
     * @param cause
     */
    public LdapUserException(Throwable cause)
    {
        initCause(cause);
    }

    /**
     * constructor with string and Throwable parameter
     * 
     * @param msg
     * @param cause
     */
    public LdapUserException(String msg, Throwable cause)
    {
        super(msg);
        initCause(cause);
    }

}
